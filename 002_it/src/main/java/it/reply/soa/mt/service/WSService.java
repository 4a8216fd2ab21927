package it.reply.soa.mt.service;

import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;

// ------------------------------------------------------------------------
// File name:                                                             
//       WSService.java
//
// Description:                                                           
//      This class implements a Web Sercvice.
//
// ------------------------------------------------------------------------

public class WSService extends GenericService implements Serializable {

    /*
     * Log
     */
    private static final transient Log log = Log.get(WSService.class);
    private static final transient String REVISION = "$Revision: 1.1 $";

    /*
     * Web Service parameters
     */
    protected String endPoint = "";
    protected String serviceLocator;
    protected String serviceInterface;
    protected String serviceMethod;
    private String headerClassName;
    private String headerNamespace;
    private String portName;

    /**
     * The classes of the method parameters.
     */
    protected String [] parametersClasses;

    /**
     * The class of the output produced by the invocation.
     */
    protected String outputClass;

    /**
     * The method parameters, each one as an array of bytes.
     */
    protected byte[][] parameters;

    /**
     * The output of the invocation as an array of bytes.
     */
    protected byte[] output;

    /**
     * Constructor.
     */
    public WSService(
            String serviceCode,
            String serviceLocator,
            String serviceSoap,
            String serviceMethod,
            String endPoint,
            String headerClassName,
            String headerNamespace,
            String portName) {
        // serviceCode becomes the service name held by GenericService.
        super.setServiceName(serviceCode);
        this.serviceLocator = serviceLocator;
        // The serviceSoap argument is stored as the service interface and is returned by
        // getServiceInterface.
        this.serviceInterface = serviceSoap;
        this.serviceMethod = serviceMethod;
        // Replaces the "" default, so endPoint is null whenever null is passed here.
        this.endPoint = endPoint;
        this.headerClassName = headerClassName;
        this.headerNamespace = headerNamespace;
        this.portName = portName;
    }

    /**
     * Get the output of the invocation as an array of bytes.
     */
    public byte[] getOutput() {
        return output;
    }

    /**
     * Get the output class we should get as result.
     */
    public String getOutputClass() {
        return outputClass;
    }

    /**
     * Get the method parameters to be passed as an array of bytes.
     */
    public byte[][] getParameters() {
        // Returned as stored, not copied. Nothing in this class checks that its length matches
        // parametersClasses.
        return parameters;
    }

    /**
     * Get the classes of the method parameters.
     */
    public String[] getParametersClasses() {
        return parametersClasses;
    }

    /**
     * Set the output of the invocation as an array of bytes.
     */
    public void setOutput(byte[] output) {
        // Keeps the caller's array, so later changes to it show through getOutput.
        this.output = output;
    }

    /**
     * Set the output class we should get as result.
     */
    public void setOutputClass(String outputClass) {
        this.outputClass = outputClass;
    }

    /**
     * Set the method parameters as a byte matrix.
     * The byte matrix is an array of byte that will be
     * the parameters of the method.
     *
     * @param parameters
     */
    public void setParameters(byte[][] parameters) {
        this.parameters = parameters;
    }

    /**
     * Set the classes of the method parameters.
     *
     * @param parametersClasses
     */
    public void setParametersClasses(String[] parametersClasses) {
        this.parametersClasses = parametersClasses;
    }

    /**
     * Get the ServiceLocator.
     */
    public String getServiceLocator() {
        return serviceLocator;
    }

    /**
     * Get the ServiceMethod.
     * The Service Method is the method we want invoke on the service
     */
    public String getServiceMethod() {
        return serviceMethod;
    }

    /**
     * Get the service Interface
     */
    public String getServiceInterface() {
        return serviceInterface;
    }

    /**
     * Set the ServiceLocator.
     */
    public void setServiceLocator(String serviceLocator) {
        this.serviceLocator = serviceLocator;
    }

    /**
     * Set the ServiceMethod.
     * The Service Method is the method we want invoke on the service
     */
    public void setServiceMethod(String serviceMethod) {
        this.serviceMethod = serviceMethod;
    }

    /**
     * Set the service interface
     */
    public void setServiceInterface(String serviceSoap) {
        // The interface name is kept under serviceInterface, the same field the constructor fills
        // from serviceSoap.
        this.serviceInterface = serviceSoap;
    }

    /**
     * Get the endPoint
     */
    public String getEndPoint() {
        return endPoint;
    }

    /**
     * Set the endPoint
     */
    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
    
    
    public String getHeaderClassName() {
        return this.headerClassName;
    }
    
    public void setHeaderClassName(String hcl) {
        this.headerClassName = hcl;
    }
    
    public String getHeaderNamespace() {
        return this.headerNamespace;
    }
    
    public void setHeaderNamespace(String hnm) {
        this.headerNamespace = hnm;
    }
    
    public String getPortName() {
        return this.portName;
    }
    
    public void setPortName(String pnm) {
        this.portName = pnm;
    }
}
