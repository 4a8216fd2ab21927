package it.reply.glue.flowmanager.client;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Records the status and occurrence count of one service inside a Transaction.
 */
public class Service implements Serializable {
	private static final long serialVersionUID = 1L;
	String serviceName;
	String serviceDescritption;
	Timestamp serviceStartTime;
	boolean status;
	int count;
	
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	/**
	 * Increments with no bound, so the count wraps to a negative number past Integer.MAX_VALUE.
	 */
	public void incCount()
	{
		this.count++;
	}
	
	/**
	 * Both constructors start the count at 1, so a new Service already counts once. This
	 * constructor leaves the name, description and start time null and status false.
	 */
	public Service() {
		count=1;
	}

	public Service(String serviceName, String serviceDescritption, boolean status, Timestamp serviceStartTime) {
		super();
		this.serviceDescritption = serviceDescritption;
		this.serviceName = serviceName;
		this.status = status;
		this.serviceStartTime = serviceStartTime;
		count=1;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getServiceDescritption() {
		return serviceDescritption;
	}

	public void setServiceDescritption(String serviceDescritption) {
		this.serviceDescritption = serviceDescritption;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public Timestamp getServiceStartTime() {
		return serviceStartTime;
	}

	public void setServiceStartTime(Timestamp serviceStartTime) {
		this.serviceStartTime = serviceStartTime;
	}

}
