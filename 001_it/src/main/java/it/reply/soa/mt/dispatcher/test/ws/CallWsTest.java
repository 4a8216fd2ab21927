package it.reply.soa.mt.dispatcher.test.ws;

import it.reply.soa.mt.dispatcher.DispatcherClient;
import it.sai.nss.framework.service.common.Log;

/**
 * Test: a web service called by the adapter through the dispatcher.
 * Arguments: jndiUrl ejbName text.
 */
public class CallWsTest
{
    private static final Log log = Log.get(CallWsTest.class);

    public static void main(String[] args) throws Exception
    {
        Log.configureWithFile(-1, "log.config");
        DispatcherClient client = new DispatcherClient(args[0], args[1]);
        InOutWsTest inout = new InOutWsTest();
        inout.setEnvironment(args[1].substring(0, args[1].indexOf('/')));
        inout.setText(args[2]);
        inout.setService(client.performService(inout.getService()));
        if (inout.getService().isError())
            log.error("Error " + inout.getService().getErrorCodes() + ": " + inout.getService().getErrorDescription());
        else
            log.info("Result: " + inout.getOutputValue());
    }
}
