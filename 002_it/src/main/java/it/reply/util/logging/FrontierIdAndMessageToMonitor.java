/*
 * Mutable holder pairing a FrontierId with the log line built for it, as returned by
 * FrontierLogger.logIn.
 */
package it.reply.util.logging;

public class FrontierIdAndMessageToMonitor {
	private FrontierId fId;

	private String message;

	public FrontierId getFId() {
		return fId;
	}

	public void setFId(FrontierId id) {
		fId = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
