/*
 * Serializable holder for header values: session, user, password, environment, timestamp, business
 * and channel, each with a plain getter and setter.
 */
package it.reply.soa.mt.service;

import java.io.Serializable;

public class ServiceHeaderData
	implements Serializable {
	/**
	 * No defaults: every field starts null, unlike the placeholder strings ServiceHeader starts
	 * with.
	 */
	protected String sessionId;
	protected String user;
	/**
	 * getPassword returns it in clear; only toString masks it.
	 */
	protected String password;
	protected String environment;
	protected String timestamp;
	protected String business;
	protected String canale;

	/**
	 * Timestamp is left out of the output, and the password is masked.
	 */
	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("sessionId: ");
		result.append(sessionId);
		result.append(", user: ");
		result.append(user);
		result.append(", environment: ");
		result.append(environment);
		result.append(", business: ");
		result.append(business);
		result.append(", canale: ");
		result.append(canale);
		result.append(", password: ");
		// A null password prints "null"; any other value, even an empty one, prints "****", so the
		// output shows whether a password was set but nothing of its length or content.
		result.append(password == null ? null : "****");
		return result.toString();
	}

	public String getBusiness() {
		return business;
	}

	public String getCanale() {
		return canale;
	}

	public String getEnvironment() {
		return environment;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getUser() {
		return user;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public void setCanale(String canale) {
		this.canale = canale;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setUser(String user) {
		this.user = user;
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

}
