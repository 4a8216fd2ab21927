/*
 * Service bean describing a call to the ping method of a Java service class, with one String
 * parameter and a String output. Values live as serialized bytes inside the bean's JavaService:
 * the caller in parameter slot 0 and the result in the output field. The plain Input and Output
 * classes and the direct accessors all read and write these same bytes, so either style can be
 * mixed on one bean.
 */
package it.reply.soa.mt.dispatcher.test;

import it.reply.soa.mt.util.ObjectSerializer;
import it.reply.soa.servicebeans.JavaServiceBean;

import java.io.Serializable;

public class TransferSimpleJavaService01Ping extends JavaServiceBean implements Serializable
{   
    private static final long serialVersionUID = 8396496034740886693L;

    public TransferSimpleJavaService01Ping()
    {
        super("SimpleJavaService01Ping","it.reply.soa.mt.test.java.app01.SimpleJavaService01","ping");
        getJavaService().setParametersClasses(new String[]{"java.lang.String"});
        // A one-element parameter array is needed because every accessor here reads or writes
        // index 0; the slot stays null until a caller is set.
        getJavaService().setParameters(new byte[1][]);                
        getJavaService().setOutputClass("String");
    }
    public TransferSimpleJavaService01Ping(InputSimpleJavaService01Ping input)
    {
        // this() must run first so the parameter array exists before setInputData writes slot 0.
        this();
        setInputData(input);
    }
    public TransferSimpleJavaService01Ping(String caller)
    {
        this();
        setCaller(caller);
    }
    
    /**
     * Copy in and from passive class serializable as parameter
     */
    public void setInputData(InputSimpleJavaService01Ping input)
    {
        getJavaService().getParameters()[0]=ObjectSerializer.fromObjectToBytes(input.getCaller());
    } 
    public InputSimpleJavaService01Ping getInputData()
    {
        InputSimpleJavaService01Ping input=new InputSimpleJavaService01Ping();  
        // With no caller set, the returned input keeps a null caller instead of deserializing an
        // empty slot.
        if(getJavaService().getParameters()[0]!=null)     
        {
            input.setCaller((String)ObjectSerializer.fromBytesToObject(getJavaService().getParameters()[0]));
        }
        return input;
    }
    public void setOutputData(OutputSimpleJavaService01Ping output)
    {
        getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(output.getResult()));
    }
    public OutputSimpleJavaService01Ping getOutputData()
    {
        OutputSimpleJavaService01Ping output=new OutputSimpleJavaService01Ping();
        // With no output yet, the returned object simply has a null result.
        if(getJavaService().getOutput()!=null)     
        {
            output.setResult((String)ObjectSerializer.fromBytesToObject(getJavaService().getOutput()));
        }
        return output;
    }
    /**
     * setter methods 
     */
    public void setCaller(String caller)
    {
        getJavaService().getParameters()[0]=ObjectSerializer.fromObjectToBytes(caller);                                       
    }
    /**
     * getter methods
     */       
    public String getCaller()
    {
        return (String)ObjectSerializer.fromBytesToObject(getJavaService().getParameters()[0]);
    }
    /**
     * output value accessors
     */    
    public void setOutputValue(String result)
    {
        getJavaService().setOutput(ObjectSerializer.fromObjectToBytes(result));
    }
    public String getOutputValue()
    {
        return (String)ObjectSerializer.fromBytesToObject(getJavaService().getOutput());
    }
}
