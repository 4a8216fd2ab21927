/*
 * Serializable holder for one combo row of the BSR002 output, three strings; OutputBSR002 keeps an
 * array of these and Combo_BSR002_LK_ELEMENTO_MAN_O_Arch converts to and from it.
 */
package it.reply.soa.mt.dispatcher.test.bsr002;

import java.io.Serializable;

public class ComboBSR002_LK_ELEMENTO_MAN_O implements Serializable
{
	/**
	 * All three fields start null until set.
	 */
	protected String LK_MANDATO_O;
	protected String LK_DESCRIZIONE_O;
	protected String LK_SINCOM_O;
	
	public ComboBSR002_LK_ELEMENTO_MAN_O()
	{
		super();
	}
    public String toString()
    {
        // Unset fields are printed as null rather than causing an error.
        StringBuffer buf=new StringBuffer("ComboBSR002_LK_ELEMENTO_MAN_O:");
        buf.append(" LK_MANDATO_O="+LK_MANDATO_O);
        buf.append(" LK_DESCRIZIONE_O="+LK_DESCRIZIONE_O);
        buf.append(" LK_SINCOM_O="+LK_SINCOM_O);
        return buf.toString();
    }

	/**
	 * getters
	 */
    public String getLK_MANDATO_O()
    {
        return LK_MANDATO_O;
    }        
	public String getLK_DESCRIZIONE_O()
	{
	    return LK_DESCRIZIONE_O;
	}    
	public String getLK_SINCOM_O()
	{
	    return LK_SINCOM_O;
	}        
	/**
	 * setters
	 */
	public void setLK_MANDATO_O(String value)
	{
	    LK_MANDATO_O=value;
	}    	
    public void setLK_DESCRIZIONE_O(String value)
    {
        LK_DESCRIZIONE_O=value;
    }	
    public void setLK_SINCOM_O(String value)
    {
        LK_SINCOM_O=value;
    }
}
