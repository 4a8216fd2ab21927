/*
 * Command-line test that configures logging, builds a ping request bean for a Java service and
 * sends it through DispatcherClient to a dispatcher EJB at a fixed local IIOP address.
 */
package it.reply.soa.mt.dispatcher.test;

import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.mt.dispatcher.DispatcherClient;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.util.EjbClientInitException;
import it.sai.nss.framework.service.common.Log;

/**
 * Test: java application calling the dispatcher ejb.
 * 
 *
 */
public class CallSimpleJavaService01
{
    private static final Log log=Log.get(CallSimpleJavaService01.class);
    
    public static void main(String[] args)throws Exception
    {
        try
        {
            // Logging is set up before the caller runs so that execute and both catch blocks below
            // can log.
            Log.configureWithFile(-1,"log.config");
            CallSimpleJavaService01 caller=new CallSimpleJavaService01();
            caller.execute();
        }
        catch(GenericServiceException ex)
        {
            log.error("La chiamata non ha funzionato: ",ex);
        }
        catch(LoggedException ex)
        {
            // Only GenericServiceException and LoggedException are handled here; any other
            // exception leaves main, which declares throws Exception.
            log.error("Aborted.");
        }
    }
    
    private void execute() throws Rollback2pcException, GenericServiceException, EjbClientInitException, AuthException
    {       
        DispatcherClient client=new DispatcherClient("iiop://localhost:2809","sv01/DispatcherGateway");
        TransferSimpleJavaService01Ping input=new TransferSimpleJavaService01Ping();        
        input.setCaller("CallJavaServiceInstance");
        input.setEnvironment("sv01");
        // The same GenericService is passed as request and as response template, and the returned
        // service is stored back into the bean so its getters read the reply.
        GenericService result=client.performService(input.getService(),input.getService());
        input.setService(result);
    }
}
