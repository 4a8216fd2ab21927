/*
 * Checked exception base whose Log-taking constructors write the message, and any cause, to that
 * log at error level as they build. The other constructors log nothing.
 */
package it.reply.soa.exceptions;

import it.sai.nss.framework.service.common.Log;

public class LoggedException extends Exception {

	public LoggedException() {
		super();
	}

	public LoggedException(String message) {
		super(message);
	}

	/**
	 * A null log makes this throw NullPointerException after super has run.
	 */
	public LoggedException(Log log, String message) {
		super(message);
		log.error(message);
	}

	public LoggedException(Log log, String message, Exception e) {
		super(message, e);
		log.error(message, e);
	}

    public LoggedException(String message, Throwable cause)
    {
        super(message, cause);
    }

}
