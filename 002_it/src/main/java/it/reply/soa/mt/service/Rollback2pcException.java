/*
 * Checked exception naming the failing service with either its return code or a cause;
 * getDescription builds a one-line summary from whichever is set.
 */
package it.reply.soa.mt.service;

import it.reply.soa.exceptions.LoggedException;

public class Rollback2pcException 
extends LoggedException {

	private String serviceName ;
	/**
	 * -1 means no return code; the cause-taking constructor leaves it so.
	 */
	private short serviceReturnCode = -1;

	public Rollback2pcException(String serviceName, short returnCode, String message) {
		super(message);
		this.serviceName = serviceName;
		this.serviceReturnCode = returnCode;
	}

	public Rollback2pcException(String serviceName, String message, Throwable cause) {
		super(message, cause);
		this.serviceName = serviceName;
	}
	
	public String getDescription() {
		StringBuffer desc = new StringBuffer(serviceName);
		// A code of 0 or more wins over any cause; e.g. service "S" with 4 gives "S returned
		// RC=4".
		if (serviceReturnCode > -1) {
			desc.append(" returned RC=" + serviceReturnCode);
		} else {
			// get the last cause in stack to guess
			// what is really happened
			Throwable lastCause = this.getCause();
			if (lastCause == null)
				desc.append(" generated an unreported exception");
			else {
				int i = 0;
				// Follows at most ten links down the cause chain, so even a looping chain ends.
				while (i < 10 && lastCause.getCause() != null) {
					lastCause = lastCause.getCause();
					i++;
				} 
				desc.append(" generated an exception: ");
				desc.append(lastCause.toString());
			}
		}
		return desc.toString();
	}
	
	public String getServiceName() {
		return serviceName;
	}
	
	public short getReturnCode() {
		return serviceReturnCode;
	}
}
