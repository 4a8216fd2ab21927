package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.exceptions.ConfigurationException;
import it.reply.soa.exceptions.JmsClientException;
import it.reply.soa.exceptions.LoggedException;
import it.reply.soa.mt.dispatcher.DispatcherJmsClient;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.InvalidServiceRequestException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.util.EjbClientInitException;
import it.sai.nss.framework.service.common.Log;

import java.util.Arrays;

/**
 * Classe per il testing delle chiamate ai servizi Java attraverso JMS.
 * La classe contiene un main che si autoconfigura leggendo dei parametri
 * passati da linea di comando. Se i parametri non sono forniti usa quelli
 * di default.
 * I parametri sono raccolti in ordine nell'array args e sono:
 * <ul>
 *   <li> args[0]: environment; </li>
 *   <li> args[1]: host JMS; </li>
 *   <li> args[2]: JMS Connection Factory; </li>
 *   <li> args[3]: JMS Request Queue; </li>
 *   <li> args[4]: JMS Response Queue. </li>
 * </ul>
 * Il main poi invoca il metodo <code>execute()</code> con i parametri corretti.
 */
public class CallJavaTestServicesJms
{
    private static final Log log = Log.get(CallJavaTestServicesJms.class);

    public static void main(String[] args) throws Exception
    {
    	String env = "sv01";
    	String jmsHost = "localhost";
        String jmsQcfName = "runtimejms_factory";
        String jmsRequestQueueName = "runtimejms_request";
        String jmsResponseQueueName = "runtimejms_response";
        try
        {
            // Initialize logging.
            Log.configureWithFile(-1.0, "log.config"); // NOI18N

            try
            {
            	// The arguments are read in the order documented above. When the list is short,
            	// those present replace the leading defaults and the rest keep theirs.
            	env = args[0];
            	jmsHost = args[1];
                jmsQcfName = args[2];
                jmsRequestQueueName = args[3];
                jmsResponseQueueName = args[4];
            }
            catch (Exception e1)
            {
                log.error("Missing arguments <Environment> <JmsHost> <FactoryName> <RequestQueueName> <ResponseQueueName>; Using defaults...");
            }

            CallJavaTestServicesJms caller = new CallJavaTestServicesJms();
            caller.execute(env, jmsHost, jmsQcfName, jmsRequestQueueName, jmsResponseQueueName);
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

    /**
     * Sends one request over JMS and waits for its reply, which is matched by correlation id.
     */
    public void execute(String env, String jmsHost, String jmsQcfName, String jmsRequestQueueName, String jmsResponseQueueName)
    			throws EjbClientInitException, InvalidServiceRequestException,
    				JmsClientException, GenericServiceException,
    				ConfigurationException
	{

        // Inizializza il client JMS.
    	System.setProperty("org.omg.CORBA.ORBInitialHost", jmsHost);
        // The ORB host is set before the client is created. It is a JVM-wide system property, so
        // it also applies to any other ORB started later in this process.
        DispatcherJmsClient client = new DispatcherJmsClient(jmsQcfName, jmsRequestQueueName,
						jmsResponseQueueName);

		// Prepara il servizio di input.
		InOutsrvTestService01 input = new InOutsrvTestService01();
		input.setEnvironment(env);
		input.setInput(new String[] { "pippo", "pluto" });

		// Chiama il client JMS.
		String correlationId = client.performService(input.getService());
	    log.info("Waiting for response message...");
		// The correlation id returned by performService is what ties this receive to the request
		// just sent.
		JavaService result = (JavaService) client.receiveService(correlationId, 0L);

		// Read the results.
		input.setService(result);
		// Logs the first two output arrays, so the reply must carry at least two.
		log.info("Result: " + Arrays.asList(input.getOutputValue()[0]) +
				Arrays.asList(input.getOutputValue()[1]));
    }
}
