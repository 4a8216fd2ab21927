package it.reply.soa.mt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.InvalidServiceRequestException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.SkeletonService;
import it.reply.soa.mt.util.EjbClientInitException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClientRulesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static final GenericService SKELETON = new SkeletonService("SRV1");

    @Test
    public void argumentsAreCheckedBeforeTheCall() throws Exception {
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);
        DispatcherClientSafe safe = new DispatcherClientSafe(TestServer.URL, TestServer.EJB);
        try {
            client.performService(SKELETON);
            fail();
        } catch (GenericServiceException e) {
            assertEquals("Missing second argument", e.getMessage());
        }
        try {
            safe.performService(new GenericService[] {SKELETON});
            fail();
        } catch (GenericServiceException e) {
            assertEquals("Missing second argument", e.getMessage());
        }
        try {
            client.performService(new GenericService[0]);
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Empty array as argument", e.getMessage());
        }
        try {
            safe.performService(new GenericService[0]);
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Empty array as argument", e.getMessage());
        }
    }

    /**
     * A request without a service name makes the dispatcher fail, which reaches the client as a
     * RemoteException.
     */
    private static GenericService[] nameless() {
        GenericService service = new JavaService(null, "x.Y", "z");
        service.setEnvironment("sv01");
        return new GenericService[] {service};
    }

    private static long failingCall(DispatcherClient client) throws Exception {
        long start = System.currentTimeMillis();
        try {
            client.performService(nameless(), new GenericService[1]);
            fail();
        } catch (EjbClientInitException e) {
            // no retry left
        }
        return System.currentTimeMillis() - start;
    }

    @Test
    public void remoteFailuresAreRetriedWithinTheTimeoutThenRefreshed() throws Exception {
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);
        client.setMaxRetries(2, 20000, 400);
        assertTrue(failingCall(client) >= 800);
        // a pause that would end past the timeout is not taken
        client.setMaxRetries(2, 300, 400);
        assertTrue(failingCall(client) < 400);
        // the connection flagged by the failure is rebuilt for the next call
        assertTrue(client.ping().startsWith("Ping "));

        DispatcherClientSafe safe = new DispatcherClientSafe(TestServer.URL, TestServer.EJB);
        safe.setMaxRetries(1, 20000, 400);
        long start = System.currentTimeMillis();
        try {
            safe.performService(nameless(), new GenericService[1]);
            fail();
        } catch (EjbClientInitException e) {
            assertTrue(System.currentTimeMillis() - start >= 400);
        }
        assertTrue(safe.ping().startsWith("Ping "));
    }

    @Test
    public void unknownNameIsRefused() throws Exception {
        try {
            new DispatcherClient(TestServer.URL, "sv01/Unknown");
            fail();
        } catch (EjbClientInitException e) {
            // the lookup failed
        }
        try {
            new DispatcherClientSafe(TestServer.URL, "sv01/Unknown");
            fail();
        } catch (EjbClientInitException e) {
            // the lookup failed
        }
    }
}
