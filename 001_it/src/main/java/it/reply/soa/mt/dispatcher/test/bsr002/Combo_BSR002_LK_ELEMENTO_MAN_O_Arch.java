/*
 * Combo item bean that keeps the three BSR002 combo fields in its ComboBean data under literal
 * field names, reading them back with String casts; setBasicData and getBasicData copy all three
 * between this bean and the plain ComboBSR002_LK_ELEMENTO_MAN_O.
 */
package it.reply.soa.mt.dispatcher.test.bsr002;

import it.reply.soa.servicebeans.ComboBean;

/**
 * Configuration of combo item for BSR002.
 * 
 *
 */
public class Combo_BSR002_LK_ELEMENTO_MAN_O_Arch extends ComboBean
{
    public Combo_BSR002_LK_ELEMENTO_MAN_O_Arch()
    {
        super();
    }
    public String creationDate()
    {
    	return "22/02/2005";
    }
    public String getLK_MANDATO_O()
    {
    	// Each getter and setter pair shares one literal key; changing the key on one side alone
    	// breaks the round trip.
    	return(String)getData().getField("LK_MANDATO_O");
    }
	public String getLK_DESCRIZIONE_O()
	{
		return(String)getData().getField("LK_DESCRIZIONE_O");
	}
	public String getLK_SINCOM_O()
	{
		return(String)getData().getField("LK_SINCOM_O");
	}
	public void setLK_MANDATO_O(String value)
	{
		getData().setField("LK_MANDATO_O",value);
	}
    public void setLK_DESCRIZIONE_O(String value)
    {
        getData().setField("LK_DESCRIZIONE_O",value);
    }
    public void setLK_SINCOM_O(String value)
    {
        getData().setField("LK_SINCOM_O",value);
    }
    public void setBasicData(ComboBSR002_LK_ELEMENTO_MAN_O data)
    {
    	setLK_MANDATO_O(data.getLK_MANDATO_O());
    	setLK_DESCRIZIONE_O(data.getLK_DESCRIZIONE_O());
    	setLK_SINCOM_O(data.getLK_SINCOM_O());
    }
    public ComboBSR002_LK_ELEMENTO_MAN_O getBasicData()
    {
    	// Builds a new plain object on each call, so later changes to it do not reach this bean's
    	// data.
    	ComboBSR002_LK_ELEMENTO_MAN_O input=new ComboBSR002_LK_ELEMENTO_MAN_O();
    	input.setLK_MANDATO_O(getLK_MANDATO_O());
    	input.setLK_DESCRIZIONE_O(getLK_DESCRIZIONE_O());
    	input.setLK_SINCOM_O(getLK_SINCOM_O());
    	return input;
    }
}
