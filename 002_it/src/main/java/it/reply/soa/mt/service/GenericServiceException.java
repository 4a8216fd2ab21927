/*
 * Checked service exception with an optional code and a list of messages. The two-argument
 * constructors put their message first in the list, so it doubles as the exception's own message,
 * and addErrorMessage appends more after it. The one-argument and no-argument constructors leave
 * the list empty and the code "".
 */
package it.reply.soa.mt.service;

import it.reply.soa.exceptions.LoggedException;

import java.util.Iterator;
import java.util.Vector;

public class GenericServiceException 
extends LoggedException {
	
	private String errorCode = "";
	private Vector errorMessages = new Vector();
	
	public GenericServiceException(String reason) {
		super(reason);
	}

	public GenericServiceException() {
		super();
	}

    public GenericServiceException(String message, Throwable cause)
    {
    	super(message, cause);
		addErrorMessage(message);		
    }

	public GenericServiceException(String code, String message) {
		super(message);
		this.errorCode = code;
		addErrorMessage(message);		
	}

	/**
	 * @return java.lang.String
	 */
	public String getErrorCode() {
		return errorCode;
	}

	public void addErrorMessage (String someMessage) {
		errorMessages.add (someMessage);
	}
	
	public Vector getErrorMessages () {
		return errorMessages;
	}
	
    /**
     * Returns null with fewer than two messages; otherwise joins every message after the first,
     * each followed by a newline. E.g. ["main","a","b"] gives "a\nb\n". The first element is
     * skipped even when no constructor added it.
     */
    public String getErrorMessagesString () {

        if (errorMessages.size() < 2)
            return null;
        
        StringBuffer result = new StringBuffer ();
        Iterator moreMessages = errorMessages.iterator ();
        // the first message is the exception's own message
        moreMessages.next();
        while  (moreMessages.hasNext()) {
        	String aMessage = (String) moreMessages.next();
            result.append (aMessage);			
            result.append ("\n");
        }
        return result.toString();
    }

	/**
	 * Appends " [code]" only for a non-empty code, and the extra messages only when there are at
	 * least two.
	 */
	public String toString() {
        StringBuffer result = new StringBuffer();
        result.append (super.toString());
		if (errorCode != null && errorCode.length() > 0) 
			result.append(" [" + errorCode + "]");
		if (errorMessages.size() > 1 ) {
			result.append("\n");
			result.append("Additional error messages: \n");
			result.append(getErrorMessagesString());
		}
        return result.toString();
	}
}
