/*
 * Signals missing permission for a requested service as an AuthException whose code is always
 * OnlineMessageCodes.RC_NOT_AUTHORIZED, with or without a message.
 */
package it.reply.soa.mt.foundation.auth;

import it.reply.soa.mt.service.AuthException;
import it.sai.nss.framework.hc.online.OnlineMessageCodes;

/**
 * Questa eccezione costituisce un caso particolare di
 * <code>AuthException</code>.
 */

public class NotAuthorizedException extends AuthException {

	private static final long serialVersionUID = -7538219346195357335L;

	/**
	 * Costruttore
	 */
	public NotAuthorizedException() {
		super(OnlineMessageCodes.RC_NOT_AUTHORIZED);
	}

	/**
	 * Adds a detail message; the code stays the same.
	 */
	public NotAuthorizedException(String message) {
		super(OnlineMessageCodes.RC_NOT_AUTHORIZED, message);
	}

}
