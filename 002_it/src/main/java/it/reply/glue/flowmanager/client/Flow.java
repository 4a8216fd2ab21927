package it.reply.glue.flowmanager.client;

import it.reply.soa.mt.service.JavaService;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Holds one flow record. The submit counter and father id live in JavaService headers, while
 * fatherId is a separate plain field.
 */
public class Flow implements Serializable {
	private static final long serialVersionUID = 1L;
	int id;
	JavaService javaService;
	/**
	 * getBfn and getServiceName both read and write this one field.
	 */
	String serviceName;
	String serviceDescritption;
	String transactionId;
	Timestamp tmsStart;
	Timestamp tmsEnd;
	String returnCode;
	String errorCode;
	String errorDescription;
	String resub;
	String counter;	
	String fatherId;	
	String applicationId;
	String userId;
	String sentMail;
	int lastChildId;
	String forwardPolicyFlag;
	int maxForwardNumnber;
	Timestamp forwardDeadline;	
	int forwardDeadlineDelta;
	String serviceOutputData;
	String serviceInputData;
	int routeId;
	int noResubButtonFlag;
	String executionBfFlag;
	String additional;
	
	public String getServiceInputData() {
		return serviceInputData;
	}

	public void setServiceInputData(String serviceInputData) {
		this.serviceInputData = serviceInputData;
	}

	public Flow() {
		
	}
	
	/**
	 * userId, forwardPolicyFlag, maxForwardNumnber, forwardDeadline and forwardDeadlineDelta are
	 * not parameters here, so they keep their default values of null or 0.
	 */
	public Flow(int id,JavaService javaService,String bfn, String serviceDescritption, Timestamp tms_start, Timestamp tms_end,
			String return_code, String error_code, String error_description, String resub, String counter,String applicationId,String transactionId, String serviceOutputData,String serviceInputData,int routeId,int no_resub_button_flag, String executionBfFlag,String additional,String fatherId,String sentMail,int lastChildId) {
		super();
		this.id=id;
		this.javaService=javaService;
		this.serviceName = bfn;
		this.serviceDescritption = serviceDescritption;
		this.tmsStart = tms_start;
		this.tmsEnd = tms_end;
		this.returnCode = return_code;
		this.errorCode = error_code;
		this.errorDescription = error_description;
		this.resub = resub;
		this.counter = counter;	
		this.applicationId = applicationId;
		this.transactionId=transactionId;
		this.serviceOutputData=serviceOutputData;
		this.serviceInputData=serviceInputData;
		this.routeId=routeId;
		this.noResubButtonFlag=no_resub_button_flag;
		this.executionBfFlag=executionBfFlag;
		// additional is never null after this constructor or setAdditional. The no-argument
		// constructor still leaves it null.
		if (additional==null)
			this.additional="";
		else
			this.additional=additional;
		// fatherId is stored as given. It is not synchronized with the FLOW_FATHER_ID header.
		this.fatherId=fatherId;
		this.sentMail=sentMail;
		this.lastChildId=lastChildId;
	}

	public String getBfn() {
		return serviceName;
	}

	public void setBfn(String bfn) {
		this.serviceName = bfn;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	/**
	 * Returns 0 when there is no javaService, and in that case writes nothing. A missing header is
	 * written back as "0" before 0 is returned. A non-numeric header throws NumberFormatException.
	 */
	public int getSubmitCounterService() {
		String submit = null;
		if (javaService != null) {
			submit = javaService.getHeaderAttribute(Constants.SUBMIT_COUNTER);
		}else{
			submit="0";
		}
		if (submit == null) {
			setSubmitCounterService(0);
			submit = "0";
		}
		int failureCounterInt = Integer.parseInt(submit);
		return failureCounterInt;
	}
	/**
	 * javaService must be set, or this throws NullPointerException.
	 */
	public void setSubmitCounterService(int submitCounter) {
		javaService.setHeaderAttribute(Constants.SUBMIT_COUNTER, Integer.toString(submitCounter));
	}
	/**
	 * Follows the same rules as getSubmitCounterService, but for FLOW_FATHER_ID. Without a
	 * javaService it returns 0, and a missing header is stored as "0".
	 */
	public int getFatherService() {
		String father = null;
		if (javaService != null) {
			father = javaService.getHeaderAttribute(Constants.FLOW_FATHER_ID);
		}else{
			father="0";
		}
		if (father == null) {
			setFatherService(0);
			father = "0";
		}
		int fatherInt = Integer.parseInt(father);
		return fatherInt;
	}
	/**
	 * javaService must be set, or this throws NullPointerException.
	 */
	public void setFatherService(int father) {
		javaService.setHeaderAttribute(Constants.FLOW_FATHER_ID, Integer.toString(father));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public JavaService getJavaService() {
		return javaService;
	}

	public void setJavaService(JavaService javaService) {
		this.javaService = javaService;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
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

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getResub() {
		return resub;
	}

	public void setResub(String resub) {
		this.resub = resub;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}



	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return the sentMail
	 */
	public String getSentMail() {
		return sentMail;
	}

	/**
	 * @param sentMail the sentMail to set
	 */
	public void setSentMail(String sentMail) {
		this.sentMail = sentMail;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public int getRouteId() {
		return routeId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	
	public String getForwardPolicyFlag() {
		return forwardPolicyFlag;
	}

	public void setForwardPolicyFlag(String forwardPolicyFlag) {
		this.forwardPolicyFlag = forwardPolicyFlag;
	}

	
	/**
	 * @return the lastChildId
	 */
	public int getLastChildId() {
		return lastChildId;
	}

	/**
	 * @param last_child_id the lastChildId to set
	 */
	public void setLastChildId(int last_child_id) {
		this.lastChildId = last_child_id;
	}

	/**
	 * Reads the field serviceDescritption, whose name differs in spelling from this accessor.
	 */
	public String getServiceDescription() {
		return serviceDescritption;
	}

	public void setServiceDescription(String serviceDescription) {
		this.serviceDescritption = serviceDescription;
	}

	/**
	 * Only the default mechanism runs, so every non-transient field is read back as written,
	 * javaService included.
	 */
	private void readObject(ObjectInputStream aInputStream) throws ClassNotFoundException, IOException {
		// always perform the default de-serialization first
		aInputStream.defaultReadObject();

	}

	/**
	 * The default mechanism writes javaService too, so serialization succeeds only if the
	 * referenced object is serializable.
	 */
	private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
		// perform the default serialization for all non-transient, non-static fields
		aOutputStream.defaultWriteObject();
	}

	/**
	 * @return the maxForwardNumnber
	 */
	public int getMaxForwardNumnber() {
		return maxForwardNumnber;
	}

	/**
	 * @param maxForwardNumnber the maxForwardNumnber to set
	 */
	public void setMaxForwardNumnber(int maxForwardNumnber) {
		this.maxForwardNumnber = maxForwardNumnber;
	}

	/**
	 * @return the forwardDeadline
	 */
	public Timestamp getForwardDeadline() {
		return forwardDeadline;
	}

	/**
	 * @param forwardDeadline the forwardDeadline to set
	 */
	public void setForwardDeadline(Timestamp forwardDeadline) {
		this.forwardDeadline = forwardDeadline;
	}

	/**
	 * @return the forwardDeadlineDelta
	 */
	public int getForwardDeadlineDelta() {
		return forwardDeadlineDelta;
	}

	/**
	 * @param forwardDeadlineDelta the forwardDeadlineDelta to set
	 */
	public void setForwardDeadlineDelta(int forwardDeadlineDelta) {
		this.forwardDeadlineDelta = forwardDeadlineDelta;
	}
	
	

	/**
	 * @return the serviceOutputData
	 */
	public String getServiceOutputData() {
		return serviceOutputData;
	}

	/**
	 * @param serviceOutputData the serviceOutputData to set
	 */
	public void setServiceOutputData(String serviceOutputData) {
		this.serviceOutputData = serviceOutputData;
	}
	
	public int getNoResubButtonFlag() {
		return noResubButtonFlag;
	}

	public void setNoResubButtonFlag(int noResubButtonFlag) {
		this.noResubButtonFlag = noResubButtonFlag;
	}
	
	public String getExecutionBfFlag() {
		return executionBfFlag;
	}

	public void setExecutionBfFlag(String executionBfFlag) {
		this.executionBfFlag = executionBfFlag;
	}
	
	public String getAdditional() {
		return additional;
	}

	public void setAdditional(String additional) {
		if (additional==null)
			this.additional="";
		else
			this.additional = additional;
	}
	
}
