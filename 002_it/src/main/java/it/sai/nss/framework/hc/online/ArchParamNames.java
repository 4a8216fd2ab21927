package it.sai.nss.framework.hc.online;

/**
 * Contiene i nomi dei parametri di architettura.
 *  
 */
public class ArchParamNames {
	public static final String AUTH_USER_PARAM = "AUSR";
	public static final String AUTH_PASSWORD_PARAM = "APWD";
	public static final String HOST_ADDRESS_PARAM = "HOST";
}
