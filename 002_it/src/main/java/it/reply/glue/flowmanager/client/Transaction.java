package it.reply.glue.flowmanager.client;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * services stays null until init, setServices or the four-argument constructor supplies a map.
 */
public class Transaction implements Serializable{

	private static final long serialVersionUID = 1L;
	String transactionID;
	Timestamp tmsStart;
	Timestamp tmsEnd;
	Map<String,Service> services;
	int totalFlows;
	String executionBfFlag;

	public Transaction() {
		
	}
	
	public Transaction(String transactionID, Timestamp tmsStart, Timestamp tmsEnd, Map<String,Service> services) {
		super();
		this.transactionID=transactionID;
		this.tmsStart=tmsStart;
		this.tmsEnd=tmsEnd;
		this.services=services;
	}
	
	/**
	 * Replaces services with a fresh empty map, dropping earlier entries. totalFlows and
	 * executionBfFlag are left unchanged.
	 */
	public void init(String currentTID, Timestamp tms_start,Timestamp tms_end) {
		this.setTransactionID(currentTID);
		this.setTmsStart(tms_start);
		this.setTmsEnd(tms_end);
		this.services = new HashMap<String,Service>();
	}
	
	/**
	 * The copy shares the same services map, so changes to it show in both objects. totalFlows and
	 * executionBfFlag are not copied and start as 0 and null.
	 */
	public Transaction getClone()
	{
		Transaction clone=new Transaction(this.transactionID,this.tmsStart,this.tmsEnd,this.services);
		return clone;
	}

	public Map<String, Service> getServices() {
		return services;
	}

	public void setServices(Map<String, Service> services) {
		this.services = services;
	}

	public String getTransactionID() {
		return transactionID;
	}

	public void setTransactionID(String transactionID) {
		this.transactionID = transactionID;
	}

	public Timestamp getTmsStart() {
		return tmsStart;
	}

	public void setTmsStart(Timestamp tmsStart) {
		this.tmsStart = tmsStart;
	}

	public Timestamp getTmsEnd() {
		return tmsEnd;
	}

	public void setTmsEnd(Timestamp tmsEnd) {
		this.tmsEnd = tmsEnd;
	}

	public int getTotalFlows() {
		return totalFlows;
	}

	public void setTotalFlows(int totalFlows) {
		this.totalFlows = totalFlows;
	}
	
	
	/**
	 * True only when the map has at least one Service and every entry has status true. A null or
	 * empty map gives false.
	 */
	public boolean isStatus() {
		
		boolean status=true;		
		if (services ==null || services.size()==0)
		{
			status=false;
			return status;
		}
			
		for (Iterator<Service> itr = services.values().iterator(); itr.hasNext();) {
			Service service = itr.next();
			if (service.isStatus() == false) {
				status = false;
			}
		}
		return status;
	}
	
	public String getExecutionBfFlag() {
		return executionBfFlag;
	}

	public void setExecutionBfFlag(String executionBfFlag) {
		this.executionBfFlag = executionBfFlag;
	}
	

}
