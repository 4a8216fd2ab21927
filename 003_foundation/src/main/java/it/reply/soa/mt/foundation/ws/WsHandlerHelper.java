package it.reply.soa.mt.foundation.ws;

import java.util.Map;

import javax.xml.soap.SOAPException;

/**
 * Interfaccia di WsHandlerHelper.
 * Ogni classe specifica di gestione header dovrà estendere questa interfaccia java
 * 
 *
 */
public interface WsHandlerHelper {
	
	/**
	 * Setta i parametri specifici per l'header dell'applicativo
	 * @param attributes parametri settati nelle properties del wslm
	 */
	public void setHeaderSpecificAttributes(Map attributes)throws SOAPException;
}
