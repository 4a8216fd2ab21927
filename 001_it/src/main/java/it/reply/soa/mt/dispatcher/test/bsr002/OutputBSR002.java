/*
 * Serializable plain output for BSR002: eight string fields and an array of
 * ComboBSR002_LK_ELEMENTO_MAN_O rows. Getters and setters store and return values as given, and
 * the array is kept by reference, so changing an element after setting it also changes this
 * object. toString lists every string field, then each combo row with its index.
 */
package it.reply.soa.mt.dispatcher.test.bsr002;

import java.io.Serializable;

public class OutputBSR002 implements Serializable
{
	protected String LK_DLR_DESCRIZIONE_O;
	protected String LK_DLR_INDIRIZZO_1_O;
	protected String LK_DLR_INDIRIZZO_2_O;
	protected String LK_DLR_LOCALITA_O;
	protected String LK_DLR_PROVINCIA_O;
	protected String LK_DLR_CAP_O;
	protected String LK_STATO_DEALER_O;
	protected String LK_COLLABORATIVO_SAVA_O;
	/**
	 * May be null, in which case toString prints no rows.
	 */
	protected ComboBSR002_LK_ELEMENTO_MAN_O[] combo_BSR002_LK_ELEMENTO_MAN_O;
	
	public OutputBSR002()
	{
		super();
	}
    public String toString()
    {
        StringBuffer buf=new StringBuffer("OutputBSR002:");
        buf.append(" LK_DLR_DESCRIZIONE_O="+LK_DLR_DESCRIZIONE_O);
        buf.append(" LK_DLR_INDIRIZZO_1_O="+LK_DLR_INDIRIZZO_1_O);
        buf.append(" LK_DLR_INDIRIZZO_2_O="+LK_DLR_INDIRIZZO_2_O);
        buf.append(" LK_DLR_LOCALITA_O="+LK_DLR_LOCALITA_O);
        buf.append(" LK_DLR_PROVINCIA_O="+LK_DLR_PROVINCIA_O);
        buf.append(" LK_DLR_CAP_O="+LK_DLR_CAP_O);
        buf.append(" LK_STATO_DEALER_O="+LK_STATO_DEALER_O);
        buf.append(" LK_COLLABORATIVO_SAVA_O="+LK_COLLABORATIVO_SAVA_O);
        // The null test sits in the loop condition, so a null array ends the loop at once; each
        // element, though, must be non-null because its toString is called directly.
        for(int i=0;combo_BSR002_LK_ELEMENTO_MAN_O!=null&&i<combo_BSR002_LK_ELEMENTO_MAN_O.length;i++)
        {
        	// For example, two rows append " combo_BSR002_LK_ELEMENTO_MAN_O[0]=[...]" and then the
        	// same text with index 1.
        	buf.append(" combo_BSR002_LK_ELEMENTO_MAN_O["+i+"]=["+combo_BSR002_LK_ELEMENTO_MAN_O[i].toString()+"]");
        }
        return buf.toString();
    }

	/**
	 * getters
	 */
    public String getLK_DLR_DESCRIZIONE_O()
    {
        return LK_DLR_DESCRIZIONE_O;
    }        
	public String getLK_DLR_INDIRIZZO_1_O()
	{
	    return LK_DLR_INDIRIZZO_1_O;
	}    
	public String getLK_DLR_INDIRIZZO_2_O()
	{
	    return LK_DLR_INDIRIZZO_2_O;
	}        
	public String getLK_DLR_LOCALITA_O()
	{
	    return LK_DLR_LOCALITA_O;
	}        
	public String getLK_DLR_PROVINCIA_O()
	{
	    return LK_DLR_PROVINCIA_O;
	}     
	public String getLK_DLR_CAP_O()
	{
	    return LK_DLR_CAP_O;
	}        
	public String getLK_STATO_DEALER_O()
	{
	    return LK_STATO_DEALER_O;
	}        
	public String getLK_COLLABORATIVO_SAVA_O()
	{
	    return LK_COLLABORATIVO_SAVA_O;
	}        
	public ComboBSR002_LK_ELEMENTO_MAN_O[] getCombo_BSR002_LK_ELEMENTO_MAN_O()
	{
	    // Returns the stored array itself, so edits to it change this object.
	    return combo_BSR002_LK_ELEMENTO_MAN_O;
	}        
	/**
	 * setters
	 */
    public void setLK_DLR_DESCRIZIONE_O(String value)
    {
        LK_DLR_DESCRIZIONE_O=value;
    }	
	public void setLK_DLR_INDIRIZZO_1_O(String value)
	{
	    LK_DLR_INDIRIZZO_1_O=value;
	}    
	public void setLK_DLR_INDIRIZZO_2_O(String value)
	{
	    LK_DLR_INDIRIZZO_2_O=value;
	}        
	public void setLK_DLR_LOCALITA_O(String value)
	{
	    LK_DLR_LOCALITA_O=value;
	}        
	public void setLK_DLR_PROVINCIA_O(String value)
	{
	    LK_DLR_PROVINCIA_O=value;
	}     
	public void setLK_DLR_CAP_O(String value)
	{
	    LK_DLR_CAP_O=value;
	}        
	public void setLK_STATO_DEALER_O(String value)
	{
	    LK_STATO_DEALER_O=value;
	}        
	public void setLK_COLLABORATIVO_SAVA_O(String value)
	{
	    LK_COLLABORATIVO_SAVA_O=value;
	}        
	/**
	 * Stores the given array itself, not a copy.
	 */
	public void setCombo_BSR002_LK_ELEMENTO_MAN_O(ComboBSR002_LK_ELEMENTO_MAN_O[] value)
	{
	    combo_BSR002_LK_ELEMENTO_MAN_O=value;
	}        
}
