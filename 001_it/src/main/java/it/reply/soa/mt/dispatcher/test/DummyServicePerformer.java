/*
 * ServicePerformer that does no real work: it logs the request and hands back the response object
 * it was given, untouched by this code.
 */
package it.reply.soa.mt.dispatcher.test;

import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.ServicePerformer;
import it.reply.soa.mt.util.EjbClientInitException;
import it.sai.nss.framework.service.common.Log;

public class DummyServicePerformer implements ServicePerformer
{
    private static final Log log=Log.get(DummyServicePerformer.class);

    /**
     * Empty entry point; running it does nothing.
     */
    public static void main(String[] args)
    {
    }
 
    public GenericService performService(GenericService request,GenericService response)throws GenericServiceException,EjbClientInitException
    {
        log.info("Simulated call for "+request);
        return response;
    }
}
