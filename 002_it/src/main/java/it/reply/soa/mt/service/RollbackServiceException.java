/*
 * AppServiceException with only code and description; return code stays 2.
 */
package it.reply.soa.mt.service;

public class RollbackServiceException 
extends AppServiceException  {

	public RollbackServiceException(String errorCode, String errorDescription) {
			super(errorCode, errorDescription);
	}

}
