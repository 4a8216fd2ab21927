package it.reply.soa.mt.service;

import it.reply.soa.exceptions.LoggedException;

/**
 * Errore di autenticazione o di autorizzazione, qualificato da un codice.
 */
public class AuthException
extends LoggedException {

	private short code;

	public AuthException(short code) {
		super();
		this.code = code;
	}

	public AuthException(short code, String message) {
		super(message);
		this.code = code;
	}

	public short getCode() {
		return code;
	}
}
