/*
 * Thrown by ServiceMessage; sets only the message, leaving the code empty and the message list
 * empty.
 */
package it.reply.soa.mt.service;

public class InvalidServiceRequestException
extends GenericServiceException {
	
	public InvalidServiceRequestException(String msg) {
		super(msg);
	}

}
