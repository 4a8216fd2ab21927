package it.sai.nss.framework.hc.commarea;

import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.hc.online.CobolService;
import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;

/**
 * Classe per la gestione dell'header di Commarea.
 */
public abstract class CommareaHeader implements Serializable {
	private static final Log log = Log.get(CommareaHeader.class);

	/**
	 * Environment.
	 */
	protected String environment = "";

	/**
	 * SRV.
	 */
	protected String srv = "";

	/**
	 * User.
	 */
	protected String user = "";

	/**
	 * Sessione.
	 */
	protected String sessionId = "";

	/**
	 * Timestamp.
	 */
	protected String timeStamp = "";

	/**
	 * Log Flag.
	 */
	protected String logFlag = "";

	/**
	 * Return code.
	 */
	protected String returnCode = "";

	/**
	 * Lunghezza dell'area dati contenuta nella commarea.
	 */
	protected String outlen = "";

	// dati aggiuntivi
	/**
	 * Luogo di business.
	 */
	protected String business = "";
	
	/**
	 * Canale.
	 */
	protected String canale = "";
	
	/**
	 * Filler.
	 */
	protected String filler = "";
	
	/**
	 * Regole di incapsulamento per l'header.
	 * Vengono inserite il numero delle regole e la loro lunghezza.
	 */
	public abstract UtilMapRule[] createRules();
	
	/**
	 * Ritorna la lunghezza dell'header in formato stringa.
	 * @return the lunghezza dell'header in formato stringa
	 */
	public abstract int stringSize();
	
	/**
	 * Character position where the outlen field starts in the header string. It must agree with
	 * the field order in createRules.
	 */
	protected abstract int getOutlenOffset();
	
	/**
	 * Width of the outlen field. Together with the offset it bounds the substring parsed by
	 * extractOutputLength.
	 */
	protected abstract int getHeaderLenOutlen();
	
	/**
	 * Ritorna il campo canale.
	 * @return the canale
	 */
	public final String getCanale() {
		return canale;
	}
	
	/**
	 * Ritorna il campo filler (per allineamento).
	 * @return the filler
	 */
	public String getFiller() {
		return filler;
	}
	
	/**
	 * Ritorna il campo logFlag.
	 * @return the logFlag
	 */
	public String getLogFlag() {
		return logFlag;
	}

	/**
	 * Ritorna il campo environment.
	 * 
	 * @return the environment
	 */
	public final String getEnvironment() {
		return environment;
	}

	/**
	 * Ritorna il campo return code.
	 * 
	 * @return the return code
	 */
	public final String getReturnCode() {
		return returnCode;
	}

	/**
	 * Ritorna il campo SRV.
	 * 
	 * @return the SRV
	 */
	public final String getSrv() {
		return srv;
	}

	/**
	 * Ritorna il campo sessionId.
	 * 
	 * @return the sessionId
	 */
	public final String getSessionId() {
		return sessionId;
	}

	/**
	 * Ritorna il campo timestamp.
	 * 
	 * @return the timestamp
	 */
	public final String getTimeStamp() {
		return timeStamp;
	}
	
	/**
	 * Ritorna il campo outlen.
	 * 
	 * @return the outlen
	 */
	public String getOutlen() {
		return outlen;
	}
	
	/**
	 * Ritorna il campo luogo di business.
	 * 
	 * @return the business
	 */
	public String getBusiness() {
		return business;
	}

	/**
	 * Ritorna il campo user.
	 * 
	 * @return the user
	 */
	public final String getUser() {
		return user;
	}
	
	/**
	 * Setta il campo canale.
	 * 
	 * @param newValue
	 *            the canale to set
	 */
	public final void setCanale(String newValue) {
		canale = newValue;
	}
	
	/**
	 * Setta il campo filler.
	 * 
	 * @param newFiller
	 *            the filler to set
	 */
	public void setFiller(String newFiller) {
		filler = newFiller;
	}
	
	/**
	 * Setta il campo logFlag.
	 * 
	 * @param newLogFlag
	 *            the logFlag to set
	 */
	public void setLogFlag(String newLogFlag) {
		logFlag = newLogFlag;
	}
	
	/**
	 * Setta il campo environment.
	 * 
	 * @param newValue
	 *            the environment to set
	 */
	public final void setEnvironment(String newValue) {
		environment = newValue;
	}

	/**
	 * Setta il campo return code.
	 * 
	 * @param newValue
	 *            the return code to set
	 */
	public final void setReturnCode(String newValue) {
		returnCode = newValue;
	}

	/**
	 * Setta il campo SRV.
	 * 
	 * @param newValue
	 *            the SRV to set
	 */
	public final void setSrv(String newValue) {
		srv = newValue;
	}

	/**
	 * Setta il campo sessione.
	 * 
	 * @param newValue
	 *            the sessione to set
	 */
	public final void setSessionId(String newValue) {
		sessionId = newValue;
	}

	/**
	 * Setta il campo timestamp.
	 * 
	 * @param newValue
	 *            the timestamp to set
	 */
	public final void setTimeStamp(String newValue) {
		timeStamp = newValue;
	}

	/**
	 * Setta il campo outlen.
	 * 
	 * @param len
	 *            the outlen to set
	 */
	public void setOutlen(String len) {
		outlen = len;
	}
	
	/**
	 * Setta il campo luogo di business.
	 * 
	 * @param aBusiness
	 *            the business to set
	 */
	public void setBusiness(String aBusiness) {
		business = aBusiness;
	}
	
	/**
	 * Setta il campo user.
	 * 
	 * @param newValue
	 *            the user to set
	 */
	public final void setUser(String newValue) {
		user = newValue;
	}
	
	/**
	 * Estrae il valore il valore dai byte che rappresentano la commarea.
	 * 
	 * @param commarea
	 *            byte che rappresentano la commarea
	 * @return ritorna il valore
	 * @throws CoreException
	 * 				Core Exception
	 */
	public int extractOutputLength(byte[] commarea, String encoding) throws CoreException {

		// Decodes only the first stringSize() bytes, the header, using the given encoding. The
		// error table and data area are not read here. Not trimmed, so the fields keep their offsets.
		String headerStr = CommareaManager.byteToString(commarea, 0, stringSize(), encoding);
		
		return extractOutputLength(headerStr);
	}
	
	public int extractOutputLength(String commarea) throws CoreException {
		
		try {

			// Total length is header + error table + data. For the Sava layout with outlen "00100"
			// this gives 350 + 1602 + 100 = 2052.
			int lastPos = getOutlenOffset() + getHeaderLenOutlen();

			// A string that ends inside the outlen field is cut at its end instead of overrunning.
			if (lastPos > commarea.length()) {
				lastPos = commarea.length();
			}

			// A string shorter than the offset, an empty field or non-digits all fail below and
			// surface as CoreException.
			String dataLenStr = commarea.substring(getOutlenOffset(),	lastPos).trim();
		
			// calcola la lunghezza della stringa
			int dataSize = Integer.parseInt(dataLenStr);
			
			// calcola la lunghezza totale della commarea
			int len = stringSize() + CommareaHeaderFactory.commareaErrorStringSize() + dataSize;

			if (log.isDebugEnabled()) {
				log.debug("Lunghezza area dati = " + dataSize);
				log.debug("Lunghezza totale commarea = " + len);
			}

			return len;
			
		} catch (Exception e) {
			
			// Every failure, including a bad substring range, is reported as a CoreException
			// carrying the original message.
			throw new CoreException("Errore formato del campo lunghezza dati: " + e.getMessage());
		}
		
	}

	/**
	 * Trasferisce i dati dell'header.
	 */
	public void fillHeader(CobolService service) {
		// Copies all header fields except returnCode into the service.
		service.setEnvironment(getEnvironment());
		service.setServiceName(getSrv());
		service.setUser(getUser());
		service.setSessionId(getSessionId());
		service.setTimeStamp(getTimeStamp());
		service.setLogFlag(getLogFlag());
		service.setOutlen(getOutlen());
		service.setBusiness(getBusiness());
		service.setCanale(getCanale());
		service.setFiller(getFiller());
	}

}
