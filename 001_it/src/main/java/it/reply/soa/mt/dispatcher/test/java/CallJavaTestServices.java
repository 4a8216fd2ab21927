/*
 * Command-line driver that calls three Java test services one after another through a
 * DispatcherClient. main takes the JNDI URL and EJB name from the arguments, falls back to
 * built-in defaults, and hands both to execute. execute derives the environment from the EJB name,
 * sends each request and stores each returned service back into the bean that built it. Headers
 * given to the constructor are merged into the first request only.
 */
package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.mt.dispatcher.DispatcherClient;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.util.EjbClientInitException;
import it.sai.nss.framework.service.common.Log;

import java.util.Map;

public class CallJavaTestServices
{
    private static final Log log = Log.get(CallJavaTestServices.class);

    /**
     * Optional header attributes; they stay null with the no-argument constructor, and then none
     * are added.
     */
    private Map headers = null;

    public CallJavaTestServices(Map headers)
    {
        this.headers = headers;
    }
    
    public CallJavaTestServices()
    {
    }

    public static void main(String[] args) throws Exception
    {
    	String jndiUrl = "iiop://127.0.0.1:2809";
        String ejbName = "sv01/DispatcherGateway";
        try
        {
            // Initialize logging.
            Log.configureWithFile(-1.0, "log.config"); // NOI18N

            // With no arguments args[0] throws and both defaults stay; with one argument jndiUrl
            // is already replaced before args[1] throws, so only ejbName keeps its default.
            try
            {
            	// Read command line parameters for JNDI
            	jndiUrl = args[0];
            	ejbName = args[1];
            }
            catch (Exception e1)
            {
                log.error("Missing arguments <jndiUrl> <ejbName>; Using defaults...");
            }

            CallJavaTestServices caller = new CallJavaTestServices();
            caller.execute(jndiUrl, ejbName);
            log.info("Ok.");
        }
        catch (GenericServiceException e)
        {
            log.error("La chiamata non ha funzionato: ", e);
        }
        catch (LoggedException e)
        {
            log.error("Aborted.");
        }
    }

    public void execute(String jndiUrl, String ejbName)
    			throws GenericServiceException, EjbClientInitException, AuthException
    {
    	// Compute environment name.
    	String env = ejbName.substring(0, ejbName.indexOf('/'));
    	
        // Connect to EJB.
        DispatcherClient client = new DispatcherClient(jndiUrl, ejbName);

		// Prepare inputs and call the dispatcher.
		InOutsrvTestService01 input = new InOutsrvTestService01();
		// env is the text before the first '/' of ejbName, e.g. "sv01" from
		// "sv01/DispatcherGateway"; a name without '/' makes substring throw before any call is
		// made.
		input.setEnvironment(env);
		input.setUser("Utente01");
		input.setInput(new String[] { "pippo", "pluto" });

		// Add user headers
		if (headers != null)
		{
			input.getService().getHeaderAttributes().putAll(headers);
		}

		// Call the client.
		JavaService result = (JavaService) client.performService(input.getService());

		// Read the results.
		input.setService(result);

		// Prepare inputs and call the dispatcher.
		InOutsrvTestService02 input2 = new InOutsrvTestService02();
		input2.setEnvironment(env);
		input2.setMessage("Big Brown Fox");

		// Call the client.
		result = (JavaService) client.performService(input2.getService());

		// Read the results.
		input2.setService(result);

		// Prepare inputs and call the dispatcher.
		input2.setMessage(null);

		// Call the client.
		result = (JavaService) client.performService(input2.getService());
		// This call resends the service returned by the previous call with its message cleared,
		// and the bean adopts the reply only when it is not flagged as an error.
		if (!result.isError())
		{
			input2.setService(result);
		}

		// Prepare inputs and call the dispatcher.
		InOutsrvRollbackingService input3 = new InOutsrvRollbackingService();
		input3.setEnvironment(env);

		// Call the client.
		result = (JavaService) client.performService(input3.getService());
		input3.setService(result);
		if (result.isError())
		{
		}
	}
}
