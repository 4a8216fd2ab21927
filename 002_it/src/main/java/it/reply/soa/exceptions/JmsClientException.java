/*
 * Checked exception that passes only a message to LoggedException, logging nothing.
 */
package it.reply.soa.exceptions;

public class JmsClientException extends LoggedException{

	public JmsClientException(String message) {
		super(message);
	}

}
