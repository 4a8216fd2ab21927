/*
 * Same serialized-parameter wrapper as the String[] test bean, but for a service that takes one
 * String and returns one String. Its transfer objects carry no header fields. So setInputData,
 * getInputData, setOutputData and getOutputData move only the message or the result and leave
 * session, user and return code untouched.
 */
package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.mt.util.ObjectSerializer;
import it.reply.soa.servicebeans.JavaServiceBean;

import java.io.Serializable;

public class InOutsrvTestService02
		extends JavaServiceBean
		implements Serializable
{

	private static final long serialVersionUID = -6813699465565852827L;

	public InOutsrvTestService02()
	{
		super("srvTestService02", "it.reply.soa.mt.adapter.test.JavaTestService", "srvTestService02");

		// One String parameter goes in slot 0, which starts as null, and the result class is
		// String.
		getJavaService().setParametersClasses(new String[]{"java.lang.String"});
		getJavaService().setParameters(new byte[1][]);
		getJavaService().setOutputClass("java.lang.String");
	}
	public InOutsrvTestService02(InputsrvTestService02 _input)
	{
		// this() allocates the parameter slot before setInputData fills it.
		this();
		setInputData(_input);
	}

	public InOutsrvTestService02(String _message)
	{
		this();
		setMessage(_message);
	}

	public void setInputData(InputsrvTestService02 _input)
	{
		getJavaService().getParameters()[0]= ObjectSerializer.fromObjectToBytes(_input.getMessage());
	}

	public InputsrvTestService02 getInputData()
	{
		InputsrvTestService02 inputData=new InputsrvTestService02();
		
		if (getJavaService().getParameters()[0]!=null)
			inputData.setMessage((String)(ObjectSerializer.fromBytesToObject(getJavaService().getParameters()[0])));
		
		return inputData;
	}

	public void setOutputData(OutputsrvTestService02 _outputData)
	{
		getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(_outputData.getResult()));
	}

	public OutputsrvTestService02 getOutputData()
	{
		OutputsrvTestService02 outputData= new OutputsrvTestService02();
		
		// With no stored output, the returned object keeps a null result instead of deserializing
		// null.
		if (getJavaService().getOutput()!=null)
			outputData.setResult((String)ObjectSerializer.fromBytesToObject(getJavaService().getOutput()));
		
		return outputData;
	}

	public void setMessage(String _message)
	{
		getJavaService().getParameters()[0]= ObjectSerializer.fromObjectToBytes(_message);
	}

	public String getMessage()
	{
		return (String)ObjectSerializer.fromBytesToObject(getJavaService().getParameters()[0]);
	}

	public void setOutputValue(String value)
	{
		getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(value));
	}

	public String getOutputValue()
	{
		return (String)ObjectSerializer.fromBytesToObject(getJavaService().getOutput());
	}
}
