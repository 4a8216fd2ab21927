/*
 * Describes a call to a Java method: it names the class and method, the parameter class names and
 * the output class, and carries parameters and output as byte arrays. The constructor sets the
 * service name through GenericService, which also records it as "_arch.serviceName". The arrays
 * are stored and returned by reference without copying.
 */
package it.reply.soa.mt.service;

import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;

public class JavaService
	extends GenericService
	implements Serializable {

	private static final transient Log log = Log.get(JavaService.class);
	private static final transient String REVISION = "$Revision: 1.1 $"; 

	/**
	 * Fixed so serialized instances stay readable as long as this value is not changed.
	 */
	private static final long serialVersionUID = 9160837952289179342L;
	protected String className;
	protected String methodName;
	protected String[] parametersClasses;
	protected String outputClass;
	/**
	 * One byte array per parameter, each held as given.
	 */
	protected byte[][] parameters;
	protected byte[] output;
	
    public JavaService(String srv, String className, String methodName) {
    	super.setServiceName(srv);
        this.className = className;
        this.methodName = methodName;
    }

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setClassName(String string) {
		className = string;
	}

	public void setMethodName(String string) {
		methodName = string;
	}

	public byte[] getOutput() {
		return output;
	}

	public String getOutputClass() {
		return outputClass;
	}

	public byte[][] getParameters() {
		return parameters;
	}

	public String[] getParametersClasses() {
		return parametersClasses;
	}

	public void setOutput(byte[] bs) {
		output = bs;
	}

	public void setOutputClass(String string) {
		outputClass = string;
	}

	public void setParameters(byte[][] bs) {
		parameters = bs;
	}

	public void setParametersClasses(String[] strings) {
		parametersClasses = strings;
	}

}
