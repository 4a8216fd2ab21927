package it.reply.soa.mt.foundation.ws;

/**
 * Costanti di configurazione relative ai Web Service.
 *
 */
public class WsConstants {

	/**
	 * Nome della mappa recante i campi di intestazione.
	 */
	public static final String HEADER_MAP = "header.map";

	/**
	 * Intestazione SOAP
	 */
	public static final String HEADER_SOAP = "header.soap";

	/**
	 * Prefisso Nome del Servizio.
	 */
	public static final String SERVICE_PREFIX = "execute";

	/**
	 * Costante per identificare il caso in cui nessun utente e' specificato
	 */
	public static final String NO_USER = "<nouser>";

	/**
	 * Costante per identificare il caso in cui nessuna applicazione e' specificata
	 */
	public static final String NO_APP = "<noapp>";

	/**
	 * Chiave dello username per ATOS
	 */
	public static final String USER_ATOS = "ws.user.atos";

	/**
	 * Chiave dello username per il PS8
	 */
	public static final String USER_PS8 = "ws.user.ps8";

	/**
	 * Identificativo del servizio ATOS
	 */
	public static final String APP_ATOS = "ATOS";

	/**
	 * Identificativo del servizio PS8
	 */
	public static final String APP_PS8 = "PS8";
}
