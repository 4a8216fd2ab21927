package it.reply.soa.mt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.reply.soa.exceptions.JmsClientException;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvRollbackingService;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvTestService01;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvTestService02;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.InvalidServiceRequestException;
import it.reply.soa.mt.service.JavaService;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.util.JmsClient;

import java.util.Arrays;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.activemq.jndi.ActiveMQInitialContextFactory;

import org.junit.BeforeClass;
import org.junit.Test;

public class BatchAndJmsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static JavaService service01(String... input) {
        InOutsrvTestService01 bean = new InOutsrvTestService01(input);
        bean.setEnvironment("sv01");
        return bean.getJavaService();
    }

    private static JavaService service02(String message) {
        InOutsrvTestService02 bean = new InOutsrvTestService02();
        bean.setEnvironment("sv01");
        bean.setMessage(message);
        return bean.getJavaService();
    }

    private static JavaService rollbacking() {
        InOutsrvRollbackingService bean = new InOutsrvRollbackingService();
        bean.setEnvironment("sv01");
        return bean.getJavaService();
    }

    private static String[][] output01(GenericService service) {
        InOutsrvTestService01 bean = new InOutsrvTestService01();
        bean.setService(service);
        return bean.getOutputValue();
    }

    @Test
    public void batchAnswersEverySlot() throws Exception {
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);
        JavaService[] result = (JavaService[]) client.performService(new JavaService[] {service01("topolino", "paperino"), service02(null)});
        assertEquals(Arrays.asList("TOPOLINO", "PAPERINO"), Arrays.asList(output01(result[0])[1]));
        assertFalse(result[0].isError());
        assertTrue(result[1].isError());
        assertEquals("JT001", result[1].getErrorCodes().get(0));
    }

    @Test
    public void rollbackAbortsTheWholeBatch() throws Exception {
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);
        try {
            client.performService(new JavaService[] {service01("a"), rollbacking()});
            fail();
        } catch (Rollback2pcException e) {
            assertEquals("srvRollbackingService returned RC=2", e.getDescription());
        }
    }

    @Test
    public void emptyOrUnevenArraysAreRefused() throws Exception {
        DispatcherClient client = new DispatcherClient(TestServer.URL, TestServer.EJB);
        try {
            client.performService(new GenericService[0], new GenericService[0]);
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Empty parameter", e.getMessage());
        }
        try {
            client.performService(new GenericService[] {service01("a"), service01("b")}, new GenericService[1]);
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Uneven elements in request and response arrays", e.getMessage());
        }
    }

    /**
     * The JMS client looks up ActiveMQ's JNDI names, as the README's command chooses them.
     */
    private static DispatcherJmsClient jmsClient() {
        return new DispatcherJmsClient("runtimejms_factory", "runtimejms_request", "runtimejms_response");
    }

    private static GenericService[] viaJms(DispatcherJmsClient client, GenericService[] requests) throws Exception {
        System.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        try {
            String id = client.performService(requests);
            return client.receiveServices(id, 30000);
        } finally {
            System.clearProperty("java.naming.factory.initial");
            client.close();
        }
    }

    @Test
    public void jmsRequestIsAnsweredOnTheResponseQueue() throws Exception {
        GenericService[] result = viaJms(jmsClient(), new GenericService[] {service01("pippo", "pluto")});
        assertEquals(Arrays.asList("pippo", "pluto"), Arrays.asList(output01(result[0])[0]));
        assertEquals(Arrays.asList("PIPPO", "PLUTO"), Arrays.asList(output01(result[0])[1]));
    }

    @Test
    public void jmsAnswerWaitsForTheNextReceiveAfterATimeout() throws Exception {
        System.setProperty("java.naming.factory.initial", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
        DispatcherJmsClient client = jmsClient();
        JmsClient replier = new JmsClient();
        replier.setQueueFactoryName("runtimejms_factory");
        replier.setSendQueueName("runtimejms_response");
        try {
            assertNull(client.receiveObjectMessage("C1", 10));
            replier.sendObjectMessage("risposta", "C1");
            assertEquals("risposta", client.receiveObjectMessage("C1", 5000));
        } finally {
            System.clearProperty("java.naming.factory.initial");
            client.close();
            replier.close();
        }
    }

    /** ActiveMQ's JNDI with the client's names, on a port where no broker listens. */
    public static class NoBrokerFactory extends ActiveMQInitialContextFactory {
        public Context getInitialContext(Hashtable environment) throws NamingException {
            Hashtable env = new Hashtable(environment);
            env.put("brokerURL", "tcp://127.0.0.1:1");
            return super.getInitialContext(env);
        }
    }

    @Test
    public void unreachableBrokerIsTriedAgainOnTheNextCall() throws Exception {
        DispatcherJmsClient client = jmsClient();
        for (int i = 0; i < 2; i++) {
            try {
                System.setProperty("java.naming.factory.initial", NoBrokerFactory.class.getName());
                client.performService(new GenericService[] {service01("a")});
                fail();
            } catch (JmsClientException e) {
                assertEquals("Can't connect to JMS Server", e.getMessage());
            } finally {
                System.clearProperty("java.naming.factory.initial");
            }
        }
    }

    @Test
    public void jmsBatchWithRollbackAnswersTheErrorInEverySlot() throws Exception {
        GenericService[] result = viaJms(jmsClient(), new GenericService[] {service01("a"), rollbacking()});
        for (int i = 0; i < result.length; i++) {
            assertEquals(4, result[i].getReturnCode());
            assertEquals("SJ400", result[i].getErrorCodes().get(0));
            assertEquals(null, ((JavaService) result[i]).getOutput());
        }
    }
}
