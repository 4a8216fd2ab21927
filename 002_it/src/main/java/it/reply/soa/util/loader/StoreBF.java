/*
 * Plain holder of seven boolean logging and storage flags, each read and written through its own
 * getter and setter, with no rule tying one flag to another.
 */
package it.reply.soa.util.loader;

public class StoreBF {
	/**
	 * Like every other flag here, false until its setter is called.
	 */
	private boolean logOK;
	private boolean logKO;
	private boolean logSTOP;
	private boolean saveService;
	private boolean auditLog;
	private boolean logFMonly;
	private boolean logMonitor;
	
	public boolean isLogMonitor() {
		return logMonitor;
	}
	public void setLogMonitor(boolean logMonitor) {
		this.logMonitor = logMonitor;
	}
	public boolean isLogOK() {
		return logOK;
	}
	public void setLogOK(boolean logOK) {
		this.logOK = logOK;
	}
	public boolean isLogKO() {
		return logKO;
	}
	public void setLogKO(boolean logKO) {
		this.logKO = logKO;
	}
	public boolean isLogSTOP() {
		return logSTOP;
	}
	public void setLogSTOP(boolean logSTOP) {
		this.logSTOP = logSTOP;
	}
	public boolean isSaveService() {
		return saveService;
	}
	public void setSaveService(boolean saveService) {
		this.saveService = saveService;
	}
	public boolean isAuditLog() {
		return auditLog;
	}
	public void setAuditLog(boolean auditLog) {
		this.auditLog = auditLog;
	}
	public boolean isLogFMonly() {
		return logFMonly;
	}
	public void setLogFMonly(boolean logFMonly) {
		this.logFMonly = logFMonly;
	}
	
	/**
	 * Renders the flags as a tuple under a matching label, e.g. (logOK, logKO, ...)=(true, false,
	 * ...), for log output.
	 */
	@Override
	public String toString() {
		return "(logOK, logKO, logSTOP, saveService, auditLog, logFMonly)=(" + 
							this.logOK + ", " + this.logKO + ", " + this.logSTOP + ", " + this.saveService + ", " + this.auditLog + ", " + this.logFMonly + ")";
	}
}
