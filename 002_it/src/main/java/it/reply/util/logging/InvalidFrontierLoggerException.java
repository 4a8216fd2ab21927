/*
 * Checked exception FrontierLogger.setLoggerClass throws when rejecting a logger class.
 */
package it.reply.util.logging;

public class InvalidFrontierLoggerException extends Exception {

	public InvalidFrontierLoggerException(String string) {
		super(string);
	}

}
