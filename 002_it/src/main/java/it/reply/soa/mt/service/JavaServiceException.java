/*
 * AppServiceException subclass adding nothing; it carries a code, a description and return code 2.
 */
package it.reply.soa.mt.service;

public class JavaServiceException 
extends AppServiceException {
	
	public JavaServiceException(String errorCode, String errorDescription) {
		super(errorCode, errorDescription);
	}
	
	public JavaServiceException(String errorCode, String errorDescription, Throwable t) {
		super(errorCode, errorDescription, t);
	}
}
