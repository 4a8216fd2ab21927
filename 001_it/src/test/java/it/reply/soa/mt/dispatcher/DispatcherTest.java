/*
 * Calls the dispatcher EJB in the server process through DispatcherClient and DispatcherClientSafe
 * and checks what comes back. Each call takes the bean's service object, sends it with
 * performService and sets the returned service back into the bean, from which the test then reads
 * outputs and error codes. Service errors come back inside the result, while a refused environment
 * is thrown as a GenericServiceException. The last test reads the server log for the lines a call
 * writes.
 */
package it.reply.soa.mt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.reply.soa.mt.dispatcher.test.TransferSimpleJavaService01Ping;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvRollbackingService;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvTestService01;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvTestService02;
import it.reply.soa.mt.service.GenericServiceException;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class DispatcherTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void javaTestServicesAnswerThroughTheAdapter() throws Exception {
        // Connects with the server's naming URL and the dispatcher's EJB name from TestServer.
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);

        InOutsrvTestService01 input = new InOutsrvTestService01();
        input.setEnvironment("sv01");
        input.setInput(new String[] {"pippo", "pluto"});
        // The returned service replaces the bean's own, so getOutputValue reads the answer rather
        // than the request.
        input.setService(client.performService(input.getService()));
        assertFalse(input.getService().isError());
        // Row 0 echoes the input and row 1 holds it in upper case.
        assertEquals(Arrays.asList("pippo", "pluto"), Arrays.asList(input.getOutputValue()[0]));
        assertEquals(Arrays.asList("PIPPO", "PLUTO"), Arrays.asList(input.getOutputValue()[1]));

        InOutsrvTestService02 input2 = new InOutsrvTestService02();
        input2.setEnvironment("sv01");
        input2.setMessage("Big Brown Fox");
        input2.setService(client.performService(input2.getService()));
        // The message comes back reversed character by character.
        assertEquals("xoF nworB giB", input2.getOutputValue());

        // a null message: the service's own error comes back in the answer
        input2.setMessage(null);
        // The same bean is sent again. With a null message the result is marked as an error with
        // code JT001 instead of throwing.
        input2.setService(client.performService(input2.getService()));
        assertTrue(input2.getService().isError());
        assertEquals("JT001", input2.getService().getErrorCodes().get(0));

        // a rollback: DispatcherClient turns it into an error result
        InOutsrvRollbackingService input3 = new InOutsrvRollbackingService();
        input3.setEnvironment("sv01");
        input3.setService(client.performService(input3.getService()));
        assertTrue(input3.getService().isError());
        assertEquals("JT002", input3.getService().getErrorCodes().get(0));
    }

    @Test
    public void simpleJavaServiceAnswersItsCaller() throws Exception {
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);
        TransferSimpleJavaService01Ping input = new TransferSimpleJavaService01Ping("CallJavaServiceInstance");
        input.setEnvironment("sv01");
        // This overload takes the input service and the service the answer is written into; here
        // both are the same object.
        input.setService(client.performService(input.getService(), input.getService()));
        // The answer is 'Pong to ' followed by the name passed to the constructor.
        assertEquals("Pong to CallJavaServiceInstance", input.getOutputValue());
    }

    @Test
    public void otherEnvironmentIsRefused() throws Exception {
        InOutsrvTestService02 input = new InOutsrvTestService02();
        input.setEnvironment("sv02");
        input.setMessage("x");
        try {
            new DispatcherClient(TestServer.URL, TestServer.EJB).performService(input.getService());
            // Reached only if the call returns, which would mean sv02 was accepted.
            fail();
        } catch (GenericServiceException e) {
            // Unlike a service error, an environment outside the allowed list is thrown as an
            // exception.
            assertTrue(e.getMessage().contains("sv02 not allowed"));
        }
    }

    @Test
    public void managementCallsAnswerThroughBothClients() throws Exception {
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);
        assertTrue(client.ping().startsWith("Ping "));
        // exec returns the command's output, trailing newline included.
        assertEquals("hello\n", client.exec("echo hello"));
        assertTrue(client.dumpConfig().contains("adapter.ejbName=sv01/AdapterGateway"));

        DispatcherClientSafe safe = new DispatcherClientSafe(TestServer.URL, TestServer.EJB);
        assertTrue(safe.ping().startsWith("Ping "));
        assertEquals("hello\n", safe.exec("echo hello"));
        // The safe client's dump lists the allowed environments as only sv01, which matches the
        // refusal of sv02 above.
        assertTrue(safe.dumpConfig().contains("ALLOWED_ENVIRONMENTS=[sv01]"));
    }

    @Test
    public void frontierLinesAreLogged() throws Exception {
        // Makes a call first so the log holds lines from at least one dispatch. The log is the
        // whole server output, so it also holds lines from earlier tests.
        simpleJavaServiceAnswersItsCaller();
        String log = TestServer.log();
        // Expected markers: an incoming line for the Dispatcher and an outgoing line for the
        // Adapter.
        assertTrue(log.contains("|I|Dispatcher|null|"));
        assertTrue(log.contains("SimpleJavaService01Ping@DispatcherGatewayBean"));
        assertTrue(log.contains("|O|Adapter|"));
    }
}
