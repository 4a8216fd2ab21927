/*
 * Abstract checked exception carrying an error code and a description, with the description also
 * used as the message.
 */
package it.reply.soa.mt.service;

public abstract class AppServiceException 
extends Exception {
	
	private String errorCode;
	private String errorDescription;
	private short returnCode;
	
	public AppServiceException(String errorCode, String errorDescription) {
		this(errorCode, errorDescription, null);
	}
	public AppServiceException(String errorCode, String errorDescription, Throwable t) {
		super(errorDescription, t);
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
		// No setter exists, so every instance reports 2, a value GenericService.isError counts as
		// an error.
		this.returnCode = 2;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return errorDescription;
	}
	
	public short getReturnCode() {
		return returnCode;
	}

}
