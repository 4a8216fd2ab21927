/*
 * Command-line test that fills an InOutSRV1 skeleton bean with two input values and an
 * environment, then sends its service through DispatcherClient to a dispatcher EJB at a fixed
 * local IIOP address.
 */
package it.reply.soa.mt.dispatcher.test;

import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.mt.dispatcher.DispatcherClient;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.util.EjbClientInitException;
import it.reply.soa.servicebeans.skeleton.servicebean.InOutSRV1;
import it.sai.nss.framework.service.common.Log;

/**
 * Test: skeleton service.
 *  
 *
 */
public class CallSkeletonServiceSRV1
{
    private static final Log log=Log.get(CallSkeletonServiceSRV1.class);

    public CallSkeletonServiceSRV1()
    {
        super();
    }    
    public static void main(String[] args)throws Exception
    {
        try
        {
            // Logging is configured first so failures inside execute can be reported.
            Log.configureWithFile(-1,"log.config");
            CallSkeletonServiceSRV1 caller=new CallSkeletonServiceSRV1();
            caller.execute();
        }
        catch(GenericServiceException ex)
        {
            log.error("La chiamata non ha funzionato: ",ex);
        }
        catch(LoggedException ex)
        {
            // Exceptions of any other type propagate out of main, which declares throws Exception.
            log.error("Aborted.");
        }
    }
    
    private void execute() throws Rollback2pcException, GenericServiceException, EjbClientInitException, AuthException
    {        
        DispatcherClient client=new DispatcherClient("iiop://localhost:2809","sv01/DispatcherGateway");
        InOutSRV1 inout=new InOutSRV1();
        inout.setPar1In("Primo input");
        inout.setPar2In(22);
        inout.setEnvironment("sv01");
        // One GenericService acts as both request and response template; the reply then replaces
        // the bean's service.
        GenericService result=client.performService(inout.getService(),inout.getService());
        inout.setService(result);
    }
}
