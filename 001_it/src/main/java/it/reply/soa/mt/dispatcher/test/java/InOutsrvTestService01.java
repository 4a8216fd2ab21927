/*
 * Wraps a call to a Java-adapter test service that takes one String[] parameter and returns a
 * String[][]. Both values are kept in the underlying JavaService as byte arrays written and read
 * back through ObjectSerializer. The typed accessors serialize on write and deserialize on read,
 * so every getter builds its object from the stored bytes. setInputData, getInputData and their
 * output counterparts also move the header fields (session, user, environment, timestamp, log
 * flag) between the bean and the InputsrvTestService01 or OutputsrvTestService01 transfer objects.
 */
package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.mt.util.ObjectSerializer;
import it.reply.soa.servicebeans.JavaServiceBean;

import java.io.Serializable;

public class InOutsrvTestService01
		extends JavaServiceBean
		implements Serializable
{

	private static final long serialVersionUID = -8745260236704937013L;

	public InOutsrvTestService01()
	{
		super("srvTestService01", "it.reply.soa.mt.adapter.test.JavaTestService", "srvTestService01");
	
		// Declares one parameter of type String[] and allocates a matching one-slot byte array,
		// whose slot stays null until an input is set. Slot 0 is the only index the other methods
		// read or write.
		getJavaService().setParametersClasses(new String[]{"java.lang.String[]"});
		getJavaService().setParameters(new byte[1][]);
		getJavaService().setOutputClass("java.lang.String[][]");
	}

	public InOutsrvTestService01(InputsrvTestService01 _input)
	{
		// this() must run first, so that the one-slot parameter array exists before setInputData
		// writes into it.
		this();
		setInputData(_input);
	}

	public InOutsrvTestService01(String[] _input)
	{
		this();
		setInput(_input);
	}

	public void setInputData(InputsrvTestService01 _input)
	{
		getJavaService().getParameters()[0]= ObjectSerializer.fromObjectToBytes(_input.getInput());
		setSessionId(_input.getSessionId());
		setUser(_input.getUser());
		setEnvironment(_input.getEnvironment());
		setTimestamp(_input.getTimestamp());
		setLogFlag(_input.getLogFlag());
	}

	public InputsrvTestService01 getInputData()
	{
		InputsrvTestService01 inputData= new InputsrvTestService01();
		
		// An unset slot is skipped, which leaves input null in the returned object instead of
		// deserializing a null array.
		if (getJavaService().getParameters()[0]!=null)
			inputData.setInput((String[])ObjectSerializer.fromBytesToObject(getJavaService().getParameters()[0]));
		inputData.setSessionId(getSessionId());
		inputData.setUser(getUser());
		inputData.setEnvironment(getEnvironment());
		inputData.setTimestamp(getTimestamp());
		inputData.setLogFlag(getLogFlag());
		
		return inputData;
	}

	public void setOutputData(OutputsrvTestService01 _outputData)
	{
		getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(_outputData.getResult()));
		setSessionId(_outputData.getSessionId());
		setUser(_outputData.getUser());
		setEnvironment(_outputData.getEnvironment());
		setTimestamp(_outputData.getTimestamp());
		setLogFlag(_outputData.getLogFlag());
	}

	public OutputsrvTestService01 getOutputData()
	{
		OutputsrvTestService01 outputData= new OutputsrvTestService01();
		
		if (getJavaService().getOutput()!=null)
			outputData.setResult((String[][])ObjectSerializer.fromBytesToObject(getJavaService().getOutput()));
		outputData.setSessionId(getSessionId());
		outputData.setUser(getUser());
		outputData.setEnvironment(getEnvironment());
		outputData.setTimestamp(getTimestamp());
		outputData.setLogFlag(getLogFlag());
		// Unlike getInputData, the output view also carries the return code and the error code and
		// description lists taken from the service.
		outputData.setReturnCode(getReturnCode());
		outputData.setErrorCodes(getService().getErrorCodes());
		outputData.setErrorDescriptions(getService().getErrorDescriptions());
		
		return outputData;
	}

	public void setInput(String[] _input)
	{
		getJavaService().getParameters()[0]= ObjectSerializer.fromObjectToBytes(_input);
	}

	public String[] getInput()
	{	
		return (String[])ObjectSerializer.fromBytesToObject(getJavaService().getParameters()[0]);
	}

	public void setOutputValue(String[][] value)
	{
		getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(value));
	}

	public String[][] getOutputValue()
	{
		return (String[][])ObjectSerializer.fromBytesToObject(getJavaService().getOutput());
	}
}
