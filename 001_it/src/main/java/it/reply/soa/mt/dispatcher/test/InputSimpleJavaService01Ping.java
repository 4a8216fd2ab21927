/*
 * Serializable holder for the ping service input, a single caller string;
 * TransferSimpleJavaService01Ping copies it into and out of its serialized parameter slot.
 */
package it.reply.soa.mt.dispatcher.test;

import java.io.Serializable;

public class InputSimpleJavaService01Ping implements Serializable 
{
    private static final long serialVersionUID = 4982081852803145635L;
    protected String caller;
    
    public InputSimpleJavaService01Ping()
    {
        super();
    }
    /**
     * An unset caller prints as null.
     */
    public String toString()
    {
        return "InputSimpleJavaService01Ping(caller="+caller+")";
    }
    
    /**
     * getters
     */
    public String getCaller()
    {
        return caller;
    }    
    /**
     * setters
     */
    public void setCaller(String value)
    {
        caller=value;
    }
}
