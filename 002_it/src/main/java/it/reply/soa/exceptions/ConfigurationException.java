package it.reply.soa.exceptions;

/**
 * Errore nella configurazione (file, JNDI, log).
 */
public class ConfigurationException extends LoggedException {

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

}
