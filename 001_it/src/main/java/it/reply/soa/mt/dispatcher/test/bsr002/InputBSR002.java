/*
 * Serializable plain input for BSR002: the header fields inherited from CobolServiceHeader plus
 * LK_DEALER_I as a double and LK_MANDATO_I as a string, copied into and out of
 * ServiceInput_BSR002_Arch.
 */
package it.reply.soa.mt.dispatcher.test.bsr002;

import it.reply.soa.mt.service.CobolServiceHeader;

import java.io.Serializable;

public class InputBSR002 extends CobolServiceHeader implements Serializable
{
	protected double LK_DEALER_I;
	protected String LK_MANDATO_I;
	
	public InputBSR002()
	{
		super();
	}
    public String toString()
    {
    	// Prints only the two fields declared here, not the inherited header values.
    	StringBuffer buf=new StringBuffer("InputBSR002:");
    	buf.append(" LK_DEALER_I="+LK_DEALER_I);
    	buf.append(" LK_MANDATO_I="+LK_MANDATO_I);
    	return buf.toString();
    }
	/**
	 * getters
	 */
	public double getLK_DEALER_I()
	{
	    return LK_DEALER_I;
	}    
	public String getLK_MANDATO_I()
	{
	    return LK_MANDATO_I;
	}        
	/**
	 * setters
	 */
	public void setLK_DEALER_I(double value)
	{
	    LK_DEALER_I=value;
	}    
	public void setLK_MANDATO_I(String value)
	{
	    LK_MANDATO_I=value;
	}        
}
