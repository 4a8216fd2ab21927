/*
 * Tests two model classes of the flow manager client. Flow keeps its submit counter and father id
 * as text headers of the JavaService it wraps. A Transaction's status is true only when it has
 * services and every one of them is ok, and its clone shares the service map.
 */
package it.reply.glue.flowmanager.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.reply.soa.mt.service.JavaService;

import java.util.HashMap;

import org.junit.Test;

public class FlowManagerClientTest {

    @Test
    public void flowKeepsItsCountersInTheServiceHeaders() {
        Flow flow = new Flow();
        // Before any service is attached, the counter reads as 0.
        assertEquals(0, flow.getSubmitCounterService());
        JavaService service = new JavaService("SRV", "x.Y", "z");
        flow.setJavaService(service);
        // a missing header is written back as 0
        assertEquals(0, flow.getSubmitCounterService());
        // The read above wrote the missing counter into the headers as the string "0".
        assertEquals("0", service.getHeaderAttribute(Constants.SUBMIT_COUNTER));
        flow.setSubmitCounterService(3);
        assertEquals(3, flow.getSubmitCounterService());
        flow.setFatherService(17);
        assertEquals(17, flow.getFatherService());
        // Numeric flow values are stored as their decimal text, so 17 becomes "17".
        assertEquals("17", service.getHeaderAttribute(Constants.FLOW_FATHER_ID));
        flow.setAdditional(null);
        // A null additional value reads back as an empty string.
        assertEquals("", flow.getAdditional());
    }

    @Test
    public void transactionStatusNeedsEveryServiceOk() {
        Transaction transaction = new Transaction();
        // A new transaction reports false, and so does one initialised with no services.
        assertFalse(transaction.isStatus());
        transaction.init("T1", null, null);
        assertFalse(transaction.isStatus());
        Service first = new Service("A", "primo", true, null);
        transaction.getServices().put("A", first);
        // With one service whose flag is true, the status turns true; adding one false service
        // makes it false.
        assertTrue(transaction.isStatus());
        transaction.getServices().put("B", new Service("B", "secondo", false, null));
        assertFalse(transaction.isStatus());
        Transaction clone = transaction.getClone();
        // getClone copies the id but hands over the same services map, so a change made through
        // either is seen by both.
        assertSame(transaction.getServices(), clone.getServices());
        assertEquals("T1", clone.getTransactionID());
        first.incCount();
        // incCount on a fresh service goes from 1 to 2.
        assertEquals(2, first.getCount());
        transaction.setServices(new HashMap());
        // An empty map gives false, as after init.
        assertFalse(transaction.isStatus());
    }
}
