package it.reply.soa.mt.service;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

/**
 * Defaults such as "<nouser>" make unset fields print as placeholders instead of null. returnCode
 * defaults to 0.
 */
public class ServiceHeader
	implements Serializable {

	private static final long serialVersionUID = -8352129594487563922L;
	protected String environment = "<noenvironment>";
	protected String user = "<nouser>";
	protected String password = "<nopassword>";
	protected String timestamp = "<notimestamp>";
	protected String logFlag = "";
	protected short returnCode;
	protected String sessionId = "<nosessionid>";
	protected String applicationId = "<noapplicationid>";
	protected String auditLog = "";
	/**
	 * Null until set.
	 */
	protected String[] errorCodes = null;
	protected String[] errorDescriptions = null;

	public void fillRoutingAttributes(GenericService srv) {
		srv.setHeaderAttribute("clientType", "webservice");
		// Skipped when user is null, because setHeaderAttribute ignores null values.
		srv.setHeaderAttribute("userid", this.getUser());
	}

	public String[] getErrorCodes() {
		return this.errorCodes;
	}

	public String[] getErrorDescriptions() {
		return this.errorDescriptions;
	}

	public void setErrorCodes(String[] strings) {
		this.errorCodes = strings;
	}

	/**
	 * A null vector leaves the current array unchanged. A non-String element makes toArray throw
	 * ArrayStoreException.
	 */
	public void setErrorCodes(Vector errorCodes) {
		if (errorCodes != null) {
			this.errorCodes =
				(String[]) errorCodes.toArray(new String[0]);
		}
	}

	public void setErrorDescriptions(String[] strings) {
		this.errorDescriptions = strings;
	}

	/**
	 * Same rules as setErrorCodes(Vector).
	 */
	public void setErrorDescriptions(Vector errorDescriptions) {
		if (errorDescriptions != null) {
			this.errorDescriptions =
				(String[]) errorDescriptions.toArray(new String[0]);
		}
	}

	public short getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(short newReturnCode) {
		this.returnCode = newReturnCode;
	}

	/**
	 * Returns the sessionId.
	 * @return String
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Sets the sessionId.
	 * @param newSessionId The sessionId to set
	 */
	public void setSessionId(String newSessionId) {
		this.sessionId = newSessionId;
	}

	/**
	 * Returns the environment.
	 * @return String
	 */
	public String getEnvironment() {
		return environment;
	}

	/**
	 * Returns the timestamp.
	 * @return String
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Returns the user.
	 * @return String
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Sets the environment.
	 * @param newEnvironment The environment to set
	 */
	public void setEnvironment(String newEnvironment) {
		this.environment = newEnvironment;
	}

	/**
	 * Sets the timestamp.
	 * @param newTimestamp The timestamp to set
	 */
	public void setTimestamp(String newTimestamp) {
		this.timestamp = newTimestamp;
	}

	/**
	 * Sets the user.
	 * @param newUser The user to set
	 */
	public void setUser(String newUser) {
		this.user = newUser;
	}

	/**
	 * Returns the logFlag.
	 * @return String
	 */
	public String getLogFlag() {
		return logFlag;
	}

	/**
	 * Sets the logFlag.
	 * @param newLogFlag The logFlag to set
	 */
	public void setLogFlag(String newLogFlag) {
		this.logFlag = newLogFlag;
	}

	/**
	 * Returns the applicationId.
	 * @return String
	 */
	public String getApplicationId() {
		return applicationId;
	}

	/**
	 * Sets the applicationId.
	 * @param applicationId The applicationId to set
	 */
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	/**
	 * @return String
	 */
	public String getAuditLog() {
		return auditLog;
	}

	/**
	 * Sets the auditLog.
	 * @param auditLog The auditLog to set
	 */
	public void setAuditLog(String auditLog) {
		this.auditLog = auditLog;
	}

	/**
	 * Returns the password.
	 * @return String
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Password is not part of the output.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("sessionId: ");
		result.append(sessionId);
		result.append(", user: ");
		result.append(user);
		result.append(", environment: ");
		result.append(environment);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", logflag: ");
		result.append(logFlag);
		result.append(", returnCode: ");
		result.append(returnCode);
		// Above return code 1 the errors follow; an unset or empty array prints nothing.
		if (this.getReturnCode() > 1) {
			result.append(", errors: ");
			Iterator iter =
				Arrays.asList(errorCodes == null ? new String[0] : errorCodes).iterator();
			if (iter.hasNext())
				result.append((String) iter.next());
			while (iter.hasNext()) {
				result.append("-");
				result.append((String) iter.next());
			}
			iter =
				Arrays.asList(errorDescriptions == null ? new String[0] : errorDescriptions).iterator();
			// Codes {"A","B"} and descriptions {"x","y"} give ", errors: A-B: x-y".
			result.append(": ");
			if (iter.hasNext())
				result.append((String) iter.next());
			while (iter.hasNext()) {
				result.append("-");
				result.append((String) iter.next());
			}
		}
		return result.toString();
	}

}
