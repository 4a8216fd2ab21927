package it.reply.soa.mt.service;

import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;
import java.util.HashMap;

// ------------------------------------------------------------------------
// File name:                                                             
//       SkeletonService.java
//
// Description:                                                           
//      This class implements a Skeleton Service.
//
// ------------------------------------------------------------------------

public class SkeletonService extends GenericService implements Serializable {

    /*
     * Logger
     */
    private static final transient Log log = Log.get(SkeletonService.class);
    private static final transient String REVISION = "$Revision: 1.1 $";

    /*
     * Input and Output Parameters
     */
    protected HashMap inputParameters = null;
    protected HashMap outputParameters = null;

    /**
     * Both maps are created here, so getInput and getOutput find a map for every instance and
     * return null for a key never put.
     */
    public SkeletonService(String serviceName) {
        super.setServiceName(serviceName);
        inputParameters = new HashMap();
        outputParameters = new HashMap();
    }

    /**
     * Put an input parameter of any type
     *
     * @param key The name of the parameter
     * @param value The parameter itself
     */
    public void putInput(String key, Object value) {
        // HashMap allows null keys and values. Putting an existing key replaces the earlier value.
        inputParameters.put(key, value);
    }

    /**
     * Put an output parameter of any type.
     *
     * @param key The name of the parameter
     * @param value The parameter itself
     */
    public void putOutput(String key, Object value) {
        outputParameters.put(key, value);
    }

    /**
     * Get the required input parameter
     * @param key The name of the parameter
     * @return The parameter itself
     */
    public Object getInput(String key) {
        return inputParameters.get(key);
    }

    /**
     * Get the required output parameter
     * @param key The name of the parameter
     * @return The parameter itself
     */
    public Object getOutput(String key) {
        return outputParameters.get(key);
    }

    // standard getters

    public HashMap getInputParameters() {
        // Returns the map itself, not a copy, so changes made through it are seen by getInput and
        // putInput.
        return inputParameters;
    }

    public HashMap getOutputParameters() {
        return outputParameters;
    }
}
