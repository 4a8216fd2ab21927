/*
 * Serializable holder for the ping service result string, filled by
 * TransferSimpleJavaService01Ping.getOutputData from the serialized output bytes, or left null
 * when there are none.
 */
package it.reply.soa.mt.dispatcher.test;

import java.io.Serializable;

public class OutputSimpleJavaService01Ping implements Serializable 
{
    private static final long serialVersionUID = 6606012775216334988L;
    protected String result;
    
    public OutputSimpleJavaService01Ping()
    {
        super();
    }
    public String toString()
    {
        return "OutputSimpleJavaService01Ping(result="+result+")";
    }
    
    /**
     * getters
     */
    public String getResult()
    {
        return result;
    }    
    /**
     * setters
     */
    public void setResult(String value)
    {
        result=value;
    }
}
