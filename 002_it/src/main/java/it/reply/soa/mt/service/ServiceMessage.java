/*
 * Pairs an array of service requests with a same-length array of responses, checked at
 * construction to share one environment. The constructor rejects null, uneven or empty arrays with
 * a logged InvalidServiceRequestException, takes the first request's environment as the message's
 * environment, then checks every pair. Getters return fresh arrays built from the lists.
 * setErrorMessage writes the same error and return code onto every response.
 */
package it.reply.soa.mt.service;

import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ServiceMessage implements Serializable {

	private static final transient Log log = Log.get  (ServiceMessage.class);

	private List serviceRequests ;
	private List serviceResponses ;
	private String serviceEnvironment ;
	
	public ServiceMessage(GenericService[] request, GenericService[] response)
		throws InvalidServiceRequestException {
		
		serviceRequests = new ArrayList();
		serviceResponses = new ArrayList();
		serviceEnvironment = null;
		
		// Checks run in this order, so a null array is reported before a length mismatch.
		if (request == null || response == null) {
			String message = "Null values not allowed as parameters";
			log.error (message);
			throw new InvalidServiceRequestException(message);
		}

		if (request.length != response.length) {
			String message = "Uneven elements in request and response arrays";
			log.error (message);
			throw new InvalidServiceRequestException(message);
		}

		
		// Reached only with equal lengths, so here both arrays are empty together.
		if (request.length == 0 || response.length == 0) {
			String message = "Empty parameter";
			log.error (message);
			throw new InvalidServiceRequestException(message);
		}
		
		// all the array elements are referred to the same environment
		serviceEnvironment = request[0].getEnvironment();
		// Every request and its environment must be non-null, or a NullPointerException is thrown.
		// E.g. requests in "T","T" with responses null and "P" fail at i=1 with "Environment
		// mismatch: T, P, T".
		for (int i=0; i<request.length; i++) {
			// A pair is rejected when the request, or a response that names one, is in another
			// environment. A null response, or one with no environment, passes. Not logged.
			if (!request[i].getEnvironment().equals(serviceEnvironment) ||
				(response[i] != null && response[i].getEnvironment() != null
					&& !response[i].getEnvironment().equals(serviceEnvironment))) {
					String message = 
						"Environment mismatch: " + request[i].getEnvironment() +
						", " + (response[i] == null ? null : response[i].getEnvironment()) +
						", " + serviceEnvironment; 
					throw new InvalidServiceRequestException(message);
			}
		}
		
		// Null response elements pass the checks and are kept in the list.
		serviceRequests.addAll(Arrays.asList(request));
		setServiceResponses(response);
	}

	public String getEnvironment() {
		return serviceEnvironment;
	}

	public GenericService[] getServiceRequests() {
		return (GenericService[]) serviceRequests.toArray(new GenericService[0]);
	}
	
	public GenericService[] getServiceResponses() {
		return (GenericService[]) serviceResponses.toArray(new GenericService[0]);
	}
	
	/**
	 * E.g. "[T:S1, S2]"; a null environment prints as "null".
	 */
	public String toString() {
		StringBuffer result = new StringBuffer("["); 
		result.append(serviceEnvironment + ":");
		for (Iterator iter = serviceRequests.iterator(); iter.hasNext();) {
			GenericService service = (GenericService) iter.next();
			result.append(service.getServiceName());
			if (iter.hasNext()) result.append(", ");
		}
		result.append("]");
		return result.toString();
	}
	
	/**
	 * Replaces the list with a copy of the array; a null array throws NullPointerException, and
	 * the length is not checked against the requests.
	 */
	public void setServiceResponses(GenericService[] response) {
		serviceResponses = new ArrayList(Arrays.asList(response));
	}
	
	/**
	 * A null response in the list makes setError throw NullPointerException, leaving earlier
	 * responses already changed.
	 */
	public void setErrorMessage (String errorCode, String errorMessage, short returnCode) {	
		Iterator iter = serviceResponses.iterator();
		while (iter.hasNext()) {
			GenericService output = (GenericService) iter.next();
			output.setError(errorCode, errorMessage);
			output.setReturnCode(returnCode);
		}
	}
}
