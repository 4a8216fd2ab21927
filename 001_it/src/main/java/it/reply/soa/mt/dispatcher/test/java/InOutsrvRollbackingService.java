/*
 * Client-side bean for a Java service that takes one String message and returns one String result.
 * The constructor declares a single String parameter slot and a String output class. Every setter
 * then serializes its value with ObjectSerializer into that slot or into the output, and every
 * getter deserializes it back. The Input and Output data objects carry the same values as
 * setMessage and getOutputValue.
 */
package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.mt.service.CobolServiceHeader;
import it.reply.soa.mt.util.ObjectSerializer;
import it.reply.soa.servicebeans.JavaServiceBean;

import java.io.Serializable;

public class InOutsrvRollbackingService extends JavaServiceBean implements Serializable
{
	private static final long serialVersionUID = -2848914220240810479L;

	public InOutsrvRollbackingService()
	{
		super("srvRollbackingService", "it.reply.soa.mt.adapter.test.JavaTestService", "srvRollbackingService");
    	this.getJavaService().setParametersClasses(new String[]{"java.lang.String"});
    	// One empty slot to match the one parameter class above; setMessage and setInputData fill
    	// index 0, and until then it stays null.
    	this.getJavaService().setParameters(new byte[1][]);
    	this.getJavaService().setOutputClass("java.lang.String");
	}
	
	public InOutsrvRollbackingService(InputsrvRollbackingService input)
	{
		this();
		this.setInputData(input);
	}
	
	public InOutsrvRollbackingService(String message)
	{
		this();
		this.setMessage(message);
	}
	
	public void setInputData(InputsrvRollbackingService input)
	{
		this.getJavaService().getParameters()[0] = ObjectSerializer.fromObjectToBytes(input.getMessage()); 
	}
	
	/**
	 * Checks for a null slot first, so a bean whose message was never set yields an input object
	 * with no message instead of deserializing null.
	 */
	public InputsrvRollbackingService getInputData()
	{
		InputsrvRollbackingService inputData = new InputsrvRollbackingService();
		
		if (this.getJavaService().getParameters()[0] != null)
			inputData.setMessage((String) ObjectSerializer.fromBytesToObject(this.getJavaService().getParameters()[0]));
		
		return(inputData);
	}
	
	public void setOutputData(OutputsrvRollbackingService outputData)
	{
		this.getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(outputData.getResult()));
	}
	
	public OutputsrvRollbackingService getOutputData()
	{
		OutputsrvRollbackingService outputData = new OutputsrvRollbackingService();
		
		if (this.getJavaService().getOutput() != null)
			outputData.setResult((String) ObjectSerializer.fromBytesToObject(this.getJavaService().getOutput()));

		return(outputData);
	}

	/**
	 * No header detail is kept: each call returns a new default header, and setHeaderData ignores
	 * its argument.
	 */
	public it.reply.soa.mt.service.CobolServiceHeader getHeaderData()
	{
		it.reply.soa.mt.service.CobolServiceHeader header = new it.reply.soa.mt.service.CobolServiceHeader();
		return header;
	}

	public void setHeaderData(it.reply.soa.mt.service.CobolServiceHeader header)
	{
		// nessun dettaglio
	}
	
	/**
	 * Definisce il messaggio passato come parametro al servizio.
	 */
	public void setMessage(String message)
	{
		getJavaService().getParameters()[0] = ObjectSerializer.fromObjectToBytes(message); 
	}
	
	/**
	 * Legge il messaggio passato come parametro al servizio.
	 */
	public String getMessage()
	{
		return (String) ObjectSerializer.fromBytesToObject(getJavaService().getParameters()[0]);
	}
	
	/**
	 * Definisce il valore di output del servizio.
	 */
	public void setOutputValue(String value)
	{
		this.getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(value));
	}
	
	/**
	 * Legge il valore di output emesso dal servizio.
	 */
	public String getOutputValue()
	{
		return (String) ObjectSerializer.fromBytesToObject(this.getJavaService().getOutput());
	}
}
