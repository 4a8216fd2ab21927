/*
 * Command-line driver that sends pairs of Java test services to the dispatcher, each pair in a
 * single call as a JavaService array. execute runs three pairs in order. The first is two ordinary
 * requests, the second has new input and a null message, and the third pairs an ordinary request
 * with the rollbacking service. After each call the returned services are stored back into their
 * beans by position. A Rollback2pcException from any pair is caught, so the following pair still
 * runs.
 */
package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.mt.dispatcher.DispatcherClient;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.util.EjbClientInitException;
import it.sai.nss.framework.service.common.Log;

public class CallJavaTestServices2pc
{
    private static final Log log = Log.get(CallJavaTestServices2pc.class);

    /**
     * Argument handling matches the single-call driver: missing arguments keep the defaults, and a
     * single argument replaces only the URL.
     */
    public static void main(String[] args) throws Exception
    {
    	String jndiUrl = "iiop://localhost:2809";
        String ejbName = "sv01/DispatcherGateway";
        try
        {
            // Initialize logging.
            Log.configureWithFile(-1.0, "log.config"); // NOI18N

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

            CallJavaTestServices2pc caller = new CallJavaTestServices2pc();
            caller.execute(jndiUrl, ejbName);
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
        InOutsrvTestService01 input;
        InOutsrvTestService02 input2;
        // One two-slot array carries every pair, and each scenario overwrites both slots, so slot
        // 0 and slot 1 line up with element 0 and element 1 of that call's result.
        JavaService[] result;

		// Prepare inputs and call the dispatcher.
		JavaService[] inputServices = new JavaService[2];

		input = new InOutsrvTestService01();
		inputServices[0] = (JavaService) input.getService();
		input.setEnvironment(env);
		input.setInput(new String[] { "pippo", "pluto" });

		input2 = new InOutsrvTestService02();
		inputServices[1] = (JavaService) input2.getService();
		input2.setEnvironment(env);
		input2.setMessage("Big Brown Fox");

        try
		{
			// Results come back by position: element 0 belongs to the first service in the array
			// and element 1 to the second.
			GenericService[] genericResult = client.performService(inputServices);
	        // Read the results.
			input.setService(genericResult[0]);
			input2.setService(genericResult[1]);
		}
		catch (Rollback2pcException e)
		{
		}

		// Prepare inputs and call the dispatcher.
		InOutsrvTestService01 input3 = new InOutsrvTestService01();
		inputServices[0] = (JavaService) input3.getService();
		input3.setEnvironment(env);
		input3.setInput(new String[] { "topolino", "paperino" });
		InOutsrvTestService02 input4 = new InOutsrvTestService02();
		inputServices[1] = (JavaService) input4.getService();
		input4.setEnvironment(env);
		input4.setMessage(null);

        try
		{
			result = (JavaService[]) client.performService(inputServices);
	        // Read the results.
			input3.setService(result[0]);
			input4.setService(result[1]);
			if (result[0].isError())
			{
			}
			if (result[1].isError())
			{
			}
		}
		catch (Rollback2pcException e)
		{
		}

		// Prepare inputs and call the dispatcher.
		input3 = new InOutsrvTestService01();
		// input3 was rebuilt just above, so this pair starts from a fresh bean rather than the
		// reply stored into input3 by the previous pair.
		inputServices[0] = (JavaService) input3.getService();
		input3.setEnvironment(env);
		input3.setInput(new String[] { "topolino", "paperino" });
		InOutsrvRollbackingService input5 = new InOutsrvRollbackingService();
		input5.setEnvironment(env);
		inputServices[1] = (JavaService) input5.getService();

        try
		{
			result = (JavaService[]) client.performService(inputServices);
	        // Read the results.
			input3.setService(result[0]);
			input5.setService(result[1]);
			if (result[0].isError())
			{
			}
			if (result[1].isError())
			{
			}
		}
		catch (Rollback2pcException e)
		{

		}
	}
}
