/*
 * Exercises the service model: JavaService error lists, return codes and headers; the text form of
 * ServiceHeaderData; the checks ServiceMessage runs on its request and response arrays; the texts
 * of GenericServiceException and Rollback2pcException; and the per-thread property store of
 * JeffsServiceContext. Each test builds its own objects. Only the context test touches state held
 * outside its objects, and it clears that state with remove at the end.
 */
package it.reply.soa.mt.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.reply.soa.be.JeffsServiceContext;

import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class ServiceModelTest {

    /**
     * Builds a JavaService named SRV in the given environment; ServiceMessage compares this
     * environment across services.
     */
    private static JavaService service(String env) {
        JavaService s = new JavaService("SRV", "x.Y", "z");
        s.setEnvironment(env);
        return s;
    }

    @Test
    public void errorsAndReturnCodes() {
        JavaService s = service("sv01");
        // With no error recorded, the description falls back to Generic Error.
        assertEquals("Generic Error", s.getErrorDescription());
        s.addError("E1", "uno");
        s.addError("E2", "due");
        // addError appends to both lists, and getErrorDescription gives the first description, not
        // the latest.
        assertEquals("uno", s.getErrorDescription());
        assertEquals(Arrays.asList("E1", "E2"), s.getErrorCodes());
        s.setError("E3", "tre");
        // setError drops the earlier errors and leaves only the new code and description.
        assertEquals(Arrays.asList("E3"), s.getErrorCodes());
        assertEquals(Arrays.asList("tre"), s.getErrorDescriptions());
        // isError follows the return code alone: 2 and 3 count as errors, while 0, 1 and 4 do not.
        short[] codes = {0, 1, 2, 3, 4};
        boolean[] errors = {false, false, true, true, false};
        for (int i = 0; i < codes.length; i++) {
            s.setReturnCode(codes[i]);
            assertEquals(errors[i], s.isError());
        }
    }

    @Test
    public void headerAttributesFollowTheSetters() {
        JavaService s = service("sv01");
        s.setUser("mario");
        s.setSessionId("S1");
        s.setTransactionID("T1");
        // The constructor's name, the environment and each setter are mirrored into headers keyed
        // by the JeffsServiceContext constants.
        assertEquals("SRV", s.getHeaderAttribute(JeffsServiceContext.SERVICENAME_KEY));
        assertEquals("sv01", s.getHeaderAttribute(JeffsServiceContext.ENVIRONMENT_KEY));
        assertEquals("mario", s.getHeaderAttribute(JeffsServiceContext.USER_KEY));
        assertEquals("S1", s.getHeaderAttribute(JeffsServiceContext.SESSIONID_KEY));
        assertEquals("T1", s.getHeaderAttribute(JeffsServiceContext.TRANSACTION_ID_KEY));
        // a null value leaves the header as it was
        s.setUser(null);
        assertNull(s.getUser());
        assertEquals("mario", s.getHeaderAttribute(JeffsServiceContext.USER_KEY));
        // setHeaderAttribute returns the previous value: null for a new key, uno when that value
        // is overwritten.
        assertNull(s.setHeaderAttribute("k", "uno"));
        assertEquals("uno", s.setHeaderAttribute("k", "due"));
        // Removing a null key is accepted without an exception.
        s.removeHeaderAttribute(null);
        s.removeHeaderAttribute("k");
        assertNull(s.getHeaderAttribute("k"));
    }

    @Test
    public void headerDataMasksThePassword() {
        ServiceHeaderData data = new ServiceHeaderData();
        data.setUser("mario");
        data.setPassword("segreta");
        // toString lists the fields in a fixed order, prints null for unset ones and shows four
        // asterisks in place of the password.
        assertEquals("sessionId: null, user: mario, environment: null, business: null, canale: null, password: ****", data.toString());
    }

    @Test
    public void serviceMessageValidatesItsArrays() throws Exception {
        // The constructor checks run in this order: null arrays, then different lengths, then
        // empty arrays, then environments. Each failure is an InvalidServiceRequestException with
        // its own message.
        try {
            new ServiceMessage(null, new GenericService[0]);
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Null values not allowed as parameters", e.getMessage());
        }
        try {
            new ServiceMessage(new GenericService[] {service("sv01")}, new GenericService[2]);
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Uneven elements in request and response arrays", e.getMessage());
        }
        try {
            new ServiceMessage(new GenericService[0], new GenericService[0]);
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Empty parameter", e.getMessage());
        }
        try {
            new ServiceMessage(new GenericService[] {service("sv01"), service("sv02")},
                    new GenericService[] {service("sv01"), service("sv02")});
            fail();
        } catch (InvalidServiceRequestException e) {
            // The mismatch message names the offending request's environment, the matching
            // response's, then the first request's: sv02, sv02, sv01 here, and sv02, sv01, sv01 in
            // the next case.
            assertEquals("Environment mismatch: sv02, sv02, sv01", e.getMessage());
        }
        try {
            new ServiceMessage(new GenericService[] {service("sv01"), service("sv02")},
                    new GenericService[] {service("sv01"), service("sv01")});
            fail();
        } catch (InvalidServiceRequestException e) {
            assertEquals("Environment mismatch: sv02, sv01, sv01", e.getMessage());
        }
        // Response slots may be null; the environment comes from the requests.
        assertEquals("sv01", new ServiceMessage(new GenericService[] {service("sv01")}, new GenericService[1]).getEnvironment());
        GenericService[] responses = {service("sv01"), service("sv01")};
        ServiceMessage message = new ServiceMessage(new GenericService[] {service("sv01"), service("sv01")}, responses);
        assertEquals("sv01", message.getEnvironment());
        // toString shows the common environment once, then the names of the services.
        assertEquals("[sv01:SRV, SRV]", message.toString());
        // Each call hands out a different array instance.
        assertNotSame(message.getServiceResponses(), message.getServiceResponses());
        // setErrorMessage reaches every response: each gets return code 2, so isError is true,
        // along with the code and the description.
        message.setErrorMessage("E9", "rotto", (short) 2);
        assertTrue(responses[0].isError());
        assertEquals("rotto", responses[1].getErrorDescription());
    }

    @Test
    public void exceptionTexts() {
        GenericServiceException e = new GenericServiceException("C1", "primo");
        // The extra messages start as null, not as an empty string.
        assertNull(e.getErrorMessagesString());
        e.addErrorMessage("secondo");
        e.addErrorMessage("terzo");
        // Each added message is followed by a newline.
        assertEquals("secondo\nterzo\n", e.getErrorMessagesString());
        // toString puts the code in brackets after the message, then the extra messages under
        // their own heading; with no code and no extras, only the class name and the message
        // remain.
        assertEquals(GenericServiceException.class.getName() + ": primo [C1]\nAdditional error messages: \nsecondo\nterzo\n", e.toString());
        assertEquals(GenericServiceException.class.getName() + ": solo", new GenericServiceException("solo").toString());

        // getDescription has three forms: the return code when one is given, a fixed text when the
        // cause is null, and otherwise the root of the cause chain.
        assertEquals("SRV returned RC=2", new Rollback2pcException("SRV", (short) 2, "m").getDescription());
        assertEquals("SRV generated an unreported exception", new Rollback2pcException("SRV", "m", null).getDescription());
        Exception chain = new Exception("a", new RuntimeException("b", new IllegalStateException("radice")));
        // The chain a, b, radice is followed to its last cause, and that cause's toString is
        // quoted.
        assertEquals("SRV generated an exception: java.lang.IllegalStateException: radice",
                new Rollback2pcException("SRV", "m", chain).getDescription());
    }

    @Test
    public void serviceContextBelongsToItsThread() throws Exception {
        Properties props = new Properties();
        props.setProperty(JeffsServiceContext.USER_KEY, "mario");
        // The entries end up in a Properties instance of the calling thread's own, not in the
        // object passed in.
        JeffsServiceContext.addProperties(props);
        assertNotSame(props, JeffsServiceContext.getProperties());
        assertEquals("mario", JeffsServiceContext.getProperties().getProperty(JeffsServiceContext.USER_KEY));
        Properties more = new Properties();
        more.setProperty(JeffsServiceContext.SESSIONID_KEY, "S1");
        // A second call merges into the same thread's store: the user stays and the session id
        // joins it.
        JeffsServiceContext.addProperties(more);
        assertEquals("mario", JeffsServiceContext.getProperties().getProperty(JeffsServiceContext.USER_KEY));
        assertEquals("S1", JeffsServiceContext.getProperties().getProperty(JeffsServiceContext.SESSIONID_KEY));
        final Properties[] other = {new Properties()};
        Thread thread = new Thread() {
            public void run() {
                other[0] = JeffsServiceContext.getProperties();
            }
        };
        thread.start();
        thread.join();
        // Another thread sees null, since nothing was added there.
        assertNull(other[0]);
        // remove discards the store, so later reads on this thread give null.
        JeffsServiceContext.remove();
        assertNull(JeffsServiceContext.getProperties());
    }
}
