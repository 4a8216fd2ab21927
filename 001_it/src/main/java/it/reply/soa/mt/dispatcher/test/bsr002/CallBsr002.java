/*
 * Command-line test that calls the BSR002 COBOL service through the dispatcher. It takes the
 * naming URL and EJB name from the arguments, falling back to built-in defaults, then fills an
 * input bean with header values, credentials and the two service inputs.
 */
package it.reply.soa.mt.dispatcher.test.bsr002;

import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.mt.dispatcher.DispatcherClient;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.util.EjbClientInitException;
import it.sai.nss.framework.hc.online.ArchParamNames;
import it.sai.nss.framework.service.common.Log;

/**
 * Test: call of remote service ssapmt.
 *
 */
public class CallBsr002
{
    private static final Log log=Log.get(CallBsr002.class);

    public CallBsr002()
    {
        super();
    }
    public static void main(String[] args)throws Exception
    {
    	String jndiUrl="iiop://dispatcher-host.example:2809";
    	String ejbName="sv01/DispatcherGateway";
    	
        // Configured before argument parsing so the missing-argument message below can be logged.
        Log.configureWithFile(-1,"log.config");
        try
        {
        	// Fewer than two arguments makes an index read fail and lands in the catch; with
        	// exactly one, the URL is replaced but the EJB name keeps its default.
        	jndiUrl=args[0];
        	ejbName=args[1];
        }
        catch(Exception ex)
        {
        	log.error("Missing arguments <jndiUrl> <ejbName>; Using defaults: "+jndiUrl+", "+ejbName);
        }
        	
        try
        {
            CallBsr002 caller=new CallBsr002();
            caller.execute(jndiUrl,ejbName);
        }
        catch(GenericServiceException ex)
        {
            log.error("La chiamata non ha funzionato: ",ex);
        }
        catch(LoggedException ex)
        {
            log.error("Aborted.");
        }
    }
    
    private void execute(String jndiUrl,String ejbName) throws Rollback2pcException, GenericServiceException, EjbClientInitException, AuthException
    {        
        DispatcherClient client=new DispatcherClient(jndiUrl,ejbName);
        ServiceInput_BSR002_Arch input=new ServiceInput_BSR002_Arch();
        ServiceOutput_BSR002_Arch output=new ServiceOutput_BSR002_Arch();
                
        input.setEnvironment("sv01");
        input.setUser("TESTUSER01");
        // Credentials travel as arch parameters on the request service, alongside the user set in
        // the header.
        input.getService().setArchParameter(ArchParamNames.AUTH_USER_PARAM,"TESTUSER01");
        input.getService().setArchParameter(ArchParamNames.AUTH_PASSWORD_PARAM,"CHANGE_ME");
        input.setLK_DEALER_I(80.0);
        input.setLK_MANDATO_I("");
		input.setCanale("  ");
		input.setBusiness("CO");
        // The request comes from the input bean and the response template from the separate output
        // bean; the result is stored back into the input bean.
        GenericService result=client.performService(input.getService(),output.getService());
        input.setService(result);
    }
}
