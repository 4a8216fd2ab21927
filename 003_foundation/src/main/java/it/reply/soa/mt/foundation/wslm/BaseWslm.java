package it.reply.soa.mt.foundation.wslm;

import java.util.Map;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPHeader;

import org.apache.log4j.Logger;

/**
 * Base WSLM logger: writes requests, responses, faults and exceptions
 * to the local debug/error log.
 */
public class BaseWslm {

	private static final Logger log = Logger.getLogger(BaseWslm.class);


	/**
	 * 
	 * @param config The config passed from the WSLM cfg file.
	 */
	public void init(Map config) throws Exception {}


	/**
	 * The default only writes to the debug log, so nothing appears unless debug is enabled for
	 * this logger. Subclasses override these methods to send the data elsewhere.
	 */
	public void logRequest(Map header, String body)
	{
		log.debug("Request Headers: " + header);
		log.debug("Request Body: " + body);
	}


	public void logRequest(SOAPHeader header, SOAPBody body)
	{
		log.debug("Request Headers: " + header);
		log.debug("Request Body: " + body);
	}


	public void logResponse(Map header, String body)
	{
		log.debug("Response Headers: " + header);
		log.debug("Response Body: " + body);
	}


	public void logResponse(SOAPHeader header, SOAPBody body)
	{
		log.debug("Response Headers: " + header);
		log.debug("Response Body: " + body);
	}


	public void logFault(Map header, String body)
	{
		log.debug("Response Headers: " + header);
		log.debug("Response Body: " + body);
	}


	public void logFault(SOAPHeader header, SOAPBody body)
	{
		log.debug("Response Headers: " + header);
		log.debug("Response Body: " + body);
	}


	/**
	 * Logged at error level, unlike the other methods, so it appears even when debug output is
	 * off. The header map is not written.
	 */
	public void logException(Map header, String stackTrace)
	{
		//should probably use stackTrace obtained via the exeption not formatted
		log.error(stackTrace);
	}

}
