package it.sai.nss.framework.hc.core;

/**  
 * Eccezione generica gestita nell'Architettura
 */
public class CoreException extends Exception {
	
	private String errorCode;
	private String[] params = null;
	
	public CoreException(String reason) {
		super(reason);
		params = new String[0];
	}

	public CoreException(String reason, String errorCode) {
		this(reason);
		this.errorCode=errorCode;
	}

	public CoreException(String reason, String errorCode, String[] moreMessages) {
		super(reason);
		this.errorCode=errorCode;
		this.params =moreMessages;
	}
	
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * Ritorna le informazioni aggiuntive; i costruttori senza
	 * moreMessages impostano un String[] di lunghezza 0.
	 */
	public String[] getParams() {
		return params;
	}
	
	public void setErrorCode(String newErrorCode) {
		errorCode = newErrorCode;
	}
	
	public String toString() {
		return this.getMessage();
	}
}
