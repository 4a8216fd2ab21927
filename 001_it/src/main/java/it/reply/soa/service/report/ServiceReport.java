/*
 * Holds the per-service statistics that BsrCallReport keeps: first and last call dates, successful
 * and failed counts, and total call duration. Descriptive data is copied once from the service
 * bean at construction. BsrCallReport creates one report on the first update for a service key and
 * afterwards changes it only through the setters. Its getListaServizi sorts the reports with
 * compareTo, so listed reports come out ordered by service code.
 */
package it.reply.soa.service.report;

import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.WSService;
import it.reply.soa.servicebeans.GenericServiceBean;
import it.sai.nss.framework.hc.online.CobolService;

import java.util.Date;

public class ServiceReport implements Comparable {
	private Date firstCallDate;
	private Date lastCallDate;
	private String description;
	/**
	 * Sum of call durations in milliseconds. BsrCallReport adds the difference of two
	 * System.currentTimeMillis readings on each successful end.
	 */
	private long allCallsDuration;
	private String name;
	private long successfulCalls;
	private long failedCalls;
	private String version;
	private String majorVersion;
	private String minorVersion;
	private String creationDate;
	/**
	 * One of "CobolService", "JavaService", "WSService" or "Unknown", set by the bean constructor.
	 */
	private String adapterType;

	public ServiceReport(GenericServiceBean serviceBean) {
		
		this.setName(serviceBean.getServiceCode());		
		this.setDescription(serviceBean.getService().getDescription());
		// Joins date and time with one space; for example, date "D" and time "T" give "D T".
		this.setCreationDate(serviceBean.getCreationDate() + " " +  serviceBean.getCreationTime());
		this.setVersion(serviceBean.getService().getVersion());
		this.setMajorVersion(serviceBean.getService().getMajorVersion());
		this.setMinorVersion(serviceBean.getService().getMinorVersion());
		
		// The first matching instanceof test wins, so a service type matching more than one class
		// gets the earliest label.
		if(serviceBean.getService()  instanceof CobolService)
			this.setAdapterType("CobolService");
		else if(serviceBean.getService()  instanceof JavaService)
			this.setAdapterType("JavaService");
		else if(serviceBean.getService()  instanceof WSService)
			this.setAdapterType("WSService");
		else
			this.setAdapterType("Unknown");
	}
	
	public ServiceReport() {
		super();
	}
	
	public int compareTo(Object arg0) {
		// A negative result for any other object places this report before it.
		if (!(arg0 instanceof ServiceReport))
			return -1;
		return this.getName().compareTo(((ServiceReport) arg0).getName());		
	}

	public long getAllCallsDuration() {
		return allCallsDuration;
	}

	public String getDescription() {
		return description;
	}

	public Date getFirstCallDate() {
		return firstCallDate;
	}
	
	/**
	 * Reads the field directly, so a first call date must already be set.
	 */
	public long getFirstCallDateInMillis() {
		return firstCallDate.getTime();
	}

	public Date getLastCallDate()
	{
		return lastCallDate;
	}
	
	public long getLastCallDateInMillis()
	{
		return lastCallDate.getTime();
	}

	public String getName()
	{
		return name;
	}

	public long getSuccessfulCalls() {
		return successfulCalls;
	}
	
	public String getVersion() {
		return version;
	}

	public void setAllCallsDuration(long l) {
		allCallsDuration = l;
	}
	
	public void setDescription(String string) {
		description = string;
	}

	public void setFirstCallDate(Date date) {
		firstCallDate = date;
	}

	public void setLastCallDate(Date date) {
		lastCallDate = date;
	}

	public void setName(String string) {
		name = string;
	}

	public void setSuccessfulCalls(long i) {
		successfulCalls = i;
	}
	
	public void setVersion(String s) {
		version = s;
	}

	public String getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(String string)
	{
		creationDate = string;
	}

	public long getFailedCalls() {
		return failedCalls;
	}

	public void setFailedCalls(long l) {
		failedCalls = l;
	}

	public String getAdapterType() {
		return adapterType;
	}

	public void setAdapterType(String string) {
		adapterType = string;
	}

	public String getMajorVersion() {
		return majorVersion;
	}

	public String getMinorVersion() {
		return minorVersion;
	}

	public void setMajorVersion(String string) {
		majorVersion = string;
	}

	public void setMinorVersion(String string) {
		minorVersion = string;
	}

}
