/*
 * Converts between a flat commarea string and its parts: a fixed header, an error block that only
 * output messages carry, and the remaining free data. Input messages are header plus data; output
 * messages are header, errors and data, with the header's outlen set to the data length before
 * writing. One UtilMapper is shared for header and error mapping, so each conversion loads the
 * matching rule set into it just before use. Parsing splits the string by the header and error
 * sizes that CommareaHeaderFactory reports and stores the parts in the header, errors and data
 * fields, which the build methods read back.
 */
package it.sai.nss.framework.hc.commarea;

import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.service.common.Log;

import java.io.UnsupportedEncodingException;

public class CommareaManager {

	private static final Log log = Log.get(CommareaManager.class);

	private UtilMapper mapper;
	private UtilMapRule [] headerRules;	
	private UtilMapRule [] errorsRules;	
	private static final String CAMGR_DEFAULT_PAD = " ";
	protected CommareaHeader header = null;
	protected CommareaErrors errors = null;
	protected String data = null;
	
	public CommareaManager() {
		super();
		headerRules 	= CommareaHeaderFactory.createHeaderRules();
		errorsRules 	= CommareaHeaderFactory.createErrorRules();
		// The pad is a single space, so text fields in the header and error block are right-filled
		// with blanks.
		mapper 			= new UtilMapper(CAMGR_DEFAULT_PAD);
	}

	public String buildInput( ) throws CoreException {
		return ( getHeaderString(header) + data );
	}

	public String buildOutput( ) throws CoreException {
		// data must be set first: for example, 120 characters of data set outlen to "120" before
		// the header is written.
		header.setOutlen(Integer.toString(data.length()));
		return ( getHeaderString(header) + getErrorsString(errors) + data  );
	}

	/**
	 * Falls back to the platform default charset when encoding is null, empty or not supported; in
	 * the last case the failure is only logged, never thrown.
	 */
	public static String byteToString(byte [] orig, int offset, int length, String encoding)   {
		if (encoding != null && encoding.length() > 0) {
			try {
				return new String(orig, offset, length, encoding);
			} catch (UnsupportedEncodingException e1) {
				log.error("Character Encoding invalido durante la creazione della stringa", e1);
				log.error("Uso il platform default encoding");				
			}
		}
		return new String(orig, offset, length);
	}

	public String getData() {
		return data;
	}

	public CommareaErrors getErrors() {
		return errors;
	}

	private CommareaErrors getErrorsObject(String errorsStr) throws CoreException {
		CommareaErrors obj = CommareaHeaderFactory.getNewCommareaErrors();
		try {
			mapper.setRules(errorsRules);
			mapper.buildErrorObject(errorsStr, obj);
			return obj;
		} catch( Exception e ) {
			log.error("Errore in getErrorsObject", e );
			throw new CoreException("Errore nella parsificazione della commarea");
		}
	}


	private String getErrorsString(CommareaErrors errors)
			throws CoreException {
		if( errors == null ){
			throw new CoreException("Parametro nullo");
		}
		mapper.setRules(errorsRules);
		try {
			return mapper.buildErrorMessage(errors);
		} catch( Exception e ) {
			log.error("Errore in getErrorsString", e );
			throw new CoreException("Errore nella creazione della commarea");
		}
	}

	public CommareaHeader getHeader() {
		return header;
	}
	
	private CommareaHeader getHeaderObject(String headerStr) throws CoreException {
		CommareaHeader obj = CommareaHeaderFactory.getNewCommareaHeader();
		try {
			mapper.setRules(headerRules);
			mapper.buildObject(headerStr, obj);
			return obj;
		} catch( Exception e ) {
			log.error("Errore in getHeaderObject", e );
			throw new CoreException("Errore nella parsificazione della commarea");
		}
	}
	
	
	private String getHeaderString(CommareaHeader header)
			throws CoreException {
		if( header == null ){
			throw new CoreException("Parametro nullo");
		}
		mapper.setRules(headerRules);
		try {
			return mapper.buildMessage(header);
		} catch( Exception e ) {
			log.error("Errore in getHeaderString" , e );
			throw new CoreException("Errore nella creazione della commarea");
		}
	}
	

	public void parseInput(String commarea) throws CoreException {
		if ( commarea == null ){
			throw new CoreException("Commarea is null"); 
		}
		try {
			header = getHeaderObject(commarea);
			// Data is everything after the header size; if the string is shorter than that,
			// substring throws and the failure is reported as a length error.
			data = commarea.substring(CommareaHeaderFactory.commareaHeaderStringSize());
		} catch( StringIndexOutOfBoundsException f  ){
			log.error("Errore in parseInput", f);
			throw new CoreException("Errore lunghezza commarea");
		}
	}

	public void parseOutput(String commarea) throws CoreException {
		if ( commarea == null ){
			throw new CoreException("Commarea is null");
		}
		try {
			header = getHeaderObject(commarea);
			// The error block is mapped from a substring that starts right after the header,
			// because buildErrorObject reads from offset 0; data then starts after header size
			// plus error size.
			errors = getErrorsObject(commarea.substring(CommareaHeaderFactory.commareaHeaderStringSize(), commarea.length()) );
			data = commarea.substring(CommareaHeaderFactory.commareaHeaderStringSize() + CommareaHeaderFactory.commareaErrorStringSize()); 
		} catch( StringIndexOutOfBoundsException e ){
			log.error("Errore in parseOutput", e);
			throw new CoreException("Errore lunghezza commarea");
		}
	}


	public void setData(String newData) {
		data = newData;
	}

	public void setErrors(CommareaErrors newErrors) {
		errors = newErrors;
	}

	public void setHeader(CommareaHeader newHeader) {
		header = newHeader;
	}

}
