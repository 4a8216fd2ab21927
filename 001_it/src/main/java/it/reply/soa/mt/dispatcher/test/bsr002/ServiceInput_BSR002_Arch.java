/*
 * Input service bean for the COBOL service BSR002: the constructor names the service, maps its two
 * input fields and fixes the commarea length, and typed accessors keep the values in the
 * CobolService data by field name. setInputData and getInputData copy these fields and the
 * inherited header values to and from the plain InputBSR002.
 */
package it.reply.soa.mt.dispatcher.test.bsr002;

import it.reply.soa.servicebeans.CobolServiceBean;
import it.sai.nss.framework.hc.mapping.MappingField;

/**
 * Configuration metadata for input of BSR002.
 *  
 *
 */
public class ServiceInput_BSR002_Arch extends CobolServiceBean
{
    public ServiceInput_BSR002_Arch()
    {
        super("BSR002");
        
        getCobolService().addMappingItem(new MappingField("LK_DEALER_I","9",7,0));
        getCobolService().addMappingItem(new MappingField("LK_MANDATO_I","X",2,0));
        
        // Fixed for BSR002; adding or changing field mappings does not update this value.
        getCobolService().setServiceCommareaLength(359);
    }
    
    /**
     * getters 
     */    
    public double getLK_DEALER_I()
    {
        // The stored value is cast to Double and unboxed; setLK_DEALER_I boxes its argument, so a
        // value written through it reads back as the same double.
        return(Double)getCobolService().getData().getField("LK_DEALER_I");
    }        
    public String getLK_MANDATO_I()
    {
        return(String)getCobolService().getData().getField("LK_MANDATO_I");
    }            
    /**
     * setters
     */    
    public void setLK_DEALER_I(double value)
    {
        getCobolService().getData().setField("LK_DEALER_I",value);
    }
    public void setLK_MANDATO_I(String value)
    {
        getCobolService().getData().setField("LK_MANDATO_I",value);
    }
    
    /**
     * No item of this input is treated as a combo, whatever the name.
     */
    public boolean isCombo(String itemName)
    {
        return false;
    }

    /**
     * Copies the two service fields plus session id, user, environment, timestamp, business and
     * canale; getInputData copies the same set back.
     */
    public void setInputData(InputBSR002 input)
    {
    	setLK_DEALER_I(input.getLK_DEALER_I());
    	setLK_MANDATO_I(input.getLK_MANDATO_I());
    	setSessionId(input.getSessionId());
    	setUser(input.getUser());
    	setEnvironment(input.getEnvironment());
    	setTimestamp(input.getTimestamp());
    	setBusiness(input.getBusiness());
        setCanale(input.getCanale());
    }
    public InputBSR002 getInputData()
    {
        InputBSR002 input=new InputBSR002();
        input.setLK_DEALER_I(getLK_DEALER_I());
        input.setLK_MANDATO_I(getLK_MANDATO_I());
    	input.setSessionId(getSessionId());
    	input.setUser(getUser());
    	input.setEnvironment(getEnvironment());
    	input.setTimestamp(getTimestamp());
		input.setBusiness(getBusiness());
		input.setCanale(getCanale());
		return input;
    }
    /**
	 * Abstract definition of method return service bean attributes
	 */
	public String getCreationDate()
	{
	    return "31/01/2006";
	}
	public String getCreationTime()
	{
	    return "13:00:00";
	}
	public String getDescription()
	{
	    return "Elenco mandati";
	}
	public String getMajorVersion()
	{
	    return "00";
	}
	public String getMinorVersion()
	{
	    return "00";
	}
	public String getServiceName()
	{
	    return "BSR002";
	}
}
