/*
 * Sends GenericService requests over JMS wrapped in a ServiceMessage, and reads responses back by
 * correlation id, using the inherited JmsClient send and receive calls. Every performService
 * overload builds a request array and a response-mapping array, then ends in the two-array form.
 * That form returns the string given by sendObjectMessage. receiveService and receiveServices read
 * the ServiceMessage that receiveObjectMessage returns for a correlation id and timeout. The
 * request and response queue setters map onto the inherited send and receive queue names.
 */
package it.reply.soa.mt.dispatcher;

import it.reply.soa.exceptions.ConfigurationException;
import it.reply.soa.exceptions.JmsClientException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.InvalidServiceRequestException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.ServiceMessage;
import it.reply.soa.mt.service.WSService;
import it.reply.soa.mt.util.JmsClient;
import it.sai.nss.framework.service.common.Log;

public class DispatcherJmsClient extends JmsClient
{
	protected static final Log log = Log.get(DispatcherJmsClient.class);

	public DispatcherJmsClient() {
		super();
	}
	
	public DispatcherJmsClient(String queueFactoryName, String requestQueueName, String responseQueueName) {
		super();
		setQueueFactoryName(queueFactoryName);
		setRequestQueueName(requestQueueName);
		setResponseQueueName(responseQueueName);
	}

	public String performService(GenericService serviceRequest, GenericService responseMapping)
		throws InvalidServiceRequestException, JmsClientException, ConfigurationException {
		// The mapping is passed on as a one-element array even when it is null.
		return performService(new GenericService[] {serviceRequest}, new GenericService[] {responseMapping});
	}

	public String performService(GenericService serviceRequest)
		throws GenericServiceException, InvalidServiceRequestException, JmsClientException, ConfigurationException {
		// Single requests of either JavaService or WSService get a one-slot null response mapping;
		// other types, and null, are rejected.
		if(serviceRequest instanceof JavaService || serviceRequest instanceof WSService) {
			return performService(new GenericService[] { serviceRequest}, new GenericService[1]);
		} else {
			throw new GenericServiceException("Missing second argument");
		}
	}
	
	public String performService(GenericService[] serviceRequest) 
		throws GenericServiceException, InvalidServiceRequestException, JmsClientException, ConfigurationException {
		// Only the first element decides; an array headed by a JavaService or WSService is sent
		// with an all-null mapping of the same length, and later elements are not checked.
		if (serviceRequest.length > 0 
			&& (serviceRequest[0] instanceof JavaService || serviceRequest[0] instanceof WSService)) {
			GenericService[] dummy = new GenericService[serviceRequest.length];
			return performService(serviceRequest, dummy);
		} else if(serviceRequest.length == 0){
			throw new InvalidServiceRequestException("Empty array as argument");
		} else {
			throw new GenericServiceException("Missing second argument");
		}
	}
			

	public String performService(GenericService[] serviceRequest, GenericService[] responseMapping) 
	throws JmsClientException, InvalidServiceRequestException, ConfigurationException
 {
		ServiceMessage content = new ServiceMessage(serviceRequest, responseMapping);
		return super.sendObjectMessage(content);
	}
	
	/**
	 * The three-argument constructor sets both queue names through these setters, together with
	 * setQueueFactoryName.
	 */
	public void setRequestQueueName(String requestQueueName) {
		super.setSendQueueName(requestQueueName);
	}
	public void setResponseQueueName(String responseQueueName) {
		super.setReceiveQueueName(responseQueueName);
	}

	public GenericService receiveService(String correlationId, long timeoutmillis)
		throws ConfigurationException, JmsClientException {
		// A received object that is not a ServiceMessage fails the cast, a null result throws
		// NullPointerException, and only the first response is returned, so an empty response
		// array throws ArrayIndexOutOfBoundsException.
		ServiceMessage message = (ServiceMessage) super.receiveObjectMessage(correlationId, timeoutmillis);
		return message.getServiceResponses()[0];
	}
	
	public GenericService[] receiveServices(String correlationId, long timeoutmillis)
		throws ConfigurationException, JmsClientException {
		ServiceMessage message = (ServiceMessage) super.receiveObjectMessage(correlationId, timeoutmillis);
		return message.getServiceResponses();
	}
}
