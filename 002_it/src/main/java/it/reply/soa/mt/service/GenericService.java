/*
 * Serializable base for a service request or response: it holds identity values, header
 * attributes, an error list, a return code and free extra parameters. Most identity setters store
 * the value in a field and also mirror it into headerAttributes under an "_arch." key, so the
 * Properties carry the same data. setHeaderAttribute ignores null names or values, so setting a
 * field to null clears the field but leaves the old attribute. Errors live in two parallel Vectors
 * that addError and setError keep in step; isError looks only at returnCode, not at these lists.
 */
package it.reply.soa.mt.service;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

public abstract class GenericService implements Serializable {
    private static final transient String REVISION = "$Revision: 1.1 $";
    
	private String applicationId = null;
    /**
     * Holds the mirrored "_arch." values plus any routing attributes; getHeaderAttributes returns
     * it by reference, so callers can change it directly.
     */
    private Properties headerAttributes = new Properties ();
    private String serviceName = null;
    private String sessionId = null;
    private String user = null;
    private String auditLog = null;
    private String transactionId = null;
    private String logFlag = null;
    private String timeStamp = null;
    private String environment = null;
    private String serviceOutputData = null;
    private String serviceInputData = null;
		
    /**
     * errorCodes and errorDescriptions are parallel: index i of one matches index i of the other
     * while only addError and setError modify them.
     */
    private Vector errorCodes = new Vector();
    private Vector errorDescriptions = new Vector();
    /**
     * Protected map for extra parameters; toString reads its "AUSR" entry.
     */
    protected HashMap archData = new HashMap();
		
    private String version = "";
    private String majorVersion = "";
    private String minorVersion = "";
    private String description = "";
    /**
     * Starts at 0; isError counts only 2 and 3 as errors, so 0, 1 and any other value do not.
     */
    private short returnCode = 0;

    public boolean isError() {
        return (this.returnCode == 2) || (this.returnCode == 3);
    }

    public Vector getErrorDescriptions() {
        return this.errorDescriptions;
    }

    /**
     * With errors from setError this is the one just set; with addError it is the oldest.
     */
    public String getErrorDescription() {
        if (this.errorDescriptions.size() > 0) {
            return (String) this.errorDescriptions.firstElement();
        } else {
            return "Generic Error";
        }
    }

    /**
     * Returns the errorCodes.
     * @return Vector
     */
    public Vector getErrorCodes() {
        return this.errorCodes;
    }

    /**
     * Replaces all the errors with the given one.
     */
    public void setError(String errorCode, String errorDescription) {
        // Both lists are cleared before the add so they keep the same length.
        this.errorCodes.removeAllElements();
        this.errorDescriptions.removeAllElements();
        addError(errorCode, errorDescription);
    }


    /**
     * Nulls are stored as given; both lists grow by exactly one.
     */
    public void addError(String errorCode, String errorDescription) {
        this.errorCodes.add(errorCode);
        this.errorDescriptions.add(errorDescription);
    }

    /**
     * E.g. setApplicationId("A1") sets the field and "_arch.applicationId"="A1"; a later
     * setApplicationId(null) clears the field but the attribute stays "A1".
     */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
        setHeaderAttribute("_arch.applicationId", applicationId);
    }

    /**
     * Returns the applicationId.
     * @return String
     */
    public String getApplicationId() {
        return this.applicationId;
    }

    /**
     * Reads only the Properties, so for an "_arch." key it gives the last non-null value set.
     */
    public String getHeaderAttribute(String name) {
        return this.headerAttributes.getProperty(name);
    }

    public Properties getHeaderAttributes(){
        return this.headerAttributes;
    }
    
    /**
     * @deprecated
     */
    @Deprecated
    public String setRoutingAttribute(String name, String value) {
    	return setHeaderAttribute(name, value);	
    }

    /**
     * Returns the previous value under that name, or null if there was none; it also returns null,
     * changing nothing, when name or value is null.
     */
    public String setHeaderAttribute(String name, String value) {
        if (name == null || value == null) {
            return null;
        }
        return (String) headerAttributes.setProperty(name, value);
    }

	/**
	 * The only way to drop an attribute, such as one left behind by a setter called with null.
	 */
	public void removeHeaderAttribute(String name){
		if(name != null)
			this.headerAttributes.remove(name);
	}

    /**
     * E.g. "SRV(APP) - {_arch.serviceName=SRV} + null" when archData has no "AUSR" entry.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append(this.getServiceName());
        result.append( "(" + this.getApplicationId() + ") - ");
        result.append(headerAttributes + " + ");
        result.append(archData.get("AUSR"));
        return result.toString();
    }

    /**
     * Returns the logFlag.
     * @return String
     */
    public String getLogFlag() {
        return logFlag;
    }

    /**
     * Returns the sessionId.
     * @return String
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Returns the timeStamp.
     * @return String
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Returns the userId.
     * @return String
     */
    public String getUser() {
        return user;
    }

    /**
     * Returns the auditLog.
     * @return String
     */
    public String getAuditLog() {
		return auditLog;
	}

    /**
     * Returns the transactionId.
     * @return String
     */
    public String getTransactionId() {
		return transactionId;
	}

    /**
     * Returns the serviceInputData.
     * @return String
     */
    public String getServiceInputData() {
		return serviceInputData;
	}

    /**
     * Returns the serviceOutputData.
     * @return String
     */
    public String getServiceOutputData() {
		return serviceOutputData;
	}

    /**
     * Sets the logFlag.
     * @param newLogFlag The logFlag to set
     */
    public void setLogFlag(String newLogFlag) {
        this.logFlag = newLogFlag;
        setHeaderAttribute("_arch.logFlag", newLogFlag);
    }

    /**
     * Sets the sessionId.
     * @param newSessionId The sessionId to set
     */
    public void setSessionId(String newSessionId) {
        this.sessionId = newSessionId;
        setHeaderAttribute("_arch.sessionId", newSessionId);
    }

    /**
     * Sets the timeStamp.
     * @param newTimeStamp The timeStamp to set
     */
    public void setTimeStamp(String newTimeStamp) {
        this.timeStamp = newTimeStamp;
        setHeaderAttribute("_arch.timestamp", newTimeStamp);
    }

    /**
     * Sets the userId.
     * @param newUser The userId to set
     */
    public void setUser(String newUser) {
        this.user = newUser;
        setHeaderAttribute("_arch.user", newUser);
    }

    /**
     * Sets the auditLog.
     * @param auditLog The auditLog to set
     */
    public void setAuditLog(String auditLog) {
		this.auditLog = auditLog;
        setHeaderAttribute("_arch.auditLog", auditLog);
	}

    /**
     * Sets the transactionId.
     * @param transactionId The transactionId to set
     */
    public void setTransactionID(String transactionId) {
		this.transactionId = transactionId;
        setHeaderAttribute("_arch.transactionId", transactionId);
	}

    /**
     * Sets the serviceOutputData.
     * @param serviceOutputData The serviceOutputData to set
     */
    public void setServiceOutputData(String serviceOutputData) {
		this.serviceOutputData = serviceOutputData;
        setHeaderAttribute("_arch.serviceOutputData", serviceOutputData);
	}
	
    /**
     * Sets the serviceInputData.
     * @param serviceInputData The serviceInputData to set
     */
    public void setServiceInputData(String serviceInputData) {
		this.serviceInputData = serviceInputData;
        setHeaderAttribute("_arch.serviceInputData", serviceInputData);
	}


    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String newServiceName) {
        this.serviceName = newServiceName;
        setHeaderAttribute("_arch.serviceName", newServiceName);
    }

    /**
     * Returns the environment code.
     * @return String
     */
    public String getEnvironment() {
        return environment;
    }

    /**
     * Sets the environment code.
     * @param newEnvironment The environment to set
     */
    public void setEnvironment(String newEnvironment) {
        this.environment = newEnvironment;
        setHeaderAttribute("_arch.environment", newEnvironment);
    }

    public short getReturnCode() {
        return returnCode;
    }

    /**
     * Only the field changes; the return code is not mirrored into headerAttributes.
     */
    public void setReturnCode(short newReturnCode) {
        this.returnCode = newReturnCode;
    }

    /**
     * Any object may be a key or value; HashMap allows null for both, and a later put with an
     * equal key replaces the earlier value.
     */
    public void setArchParameter(Object key, Object value) {
        this.archData.put(key, value);
    }

    public Object getArchParameter(Object key) {
        return this.archData.get(key);
    }

    /**
     * Description and version fields default to empty strings, not null, and are never copied into
     * headerAttributes.
     */
    public String getDescription() {
        return description;
    }
    
    public String getMajorVersion() {
        return majorVersion;
    }

    public String getMinorVersion() {
        return minorVersion;
    }

    public String getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

	public void setMajorVersion(String majorVersion) {
		this.majorVersion = majorVersion;
	}

	public void setMinorVersion(String minorVersion) {
		this.minorVersion = minorVersion;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
