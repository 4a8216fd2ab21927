/*
 * Sends a skeleton service and a COBOL-style service through DispatcherClient to the server and
 * reads the parsed answers. bsr002() builds the same valid input for both COBOL tests. The error
 * test then corrupts one field of that input before the call, and the answer comes back as an
 * error rather than an exception.
 */
package it.reply.soa.mt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.reply.soa.mt.dispatcher.test.bsr002.ServiceInput_BSR002_Arch;
import it.reply.soa.mt.dispatcher.test.bsr002.ServiceOutput_BSR002_Arch;
import it.reply.soa.servicebeans.skeleton.servicebean.InOutSRV1;

import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

public class SkeletonAndCobolTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @Test
    public void skeletonServiceRunsItsConfiguredPerformer() throws Exception {
        InOutSRV1 inout = new InOutSRV1();
        inout.setPar1In("Primo input");
        inout.setPar2In(22);
        inout.setEnvironment("sv01");
        inout.setService(new DispatcherClient(TestServer.URL, TestServer.EJB).performService(inout.getService(), inout.getService()));
        // The number 22 comes back as a date 22 days after the epoch: 22 × 24 × 3600 × 1000 =
        // 1,900,800,000 ms, computed in long.
        assertEquals(new Date(22 * 24L * 3600 * 1000), inout.getPar1Out());
        // The text is upper-cased, and the number is appended after a space.
        assertEquals("PRIMO INPUT 22", inout.getPar2Out());
    }

    private static ServiceInput_BSR002_Arch bsr002() {
        ServiceInput_BSR002_Arch input = new ServiceInput_BSR002_Arch();
        input.setEnvironment("sv01");
        input.setUser("TESTUSER01");
        input.setLK_DEALER_I(80.0);
        input.setLK_MANDATO_I("");
        input.setBusiness("CO");
        return input;
    }

    @Test
    public void cobolServiceReplyIsParsedIntoTheOutput() throws Exception {
        ServiceOutput_BSR002_Arch output = new ServiceOutput_BSR002_Arch();
        // The answer is written into a separate output bean; its header fields then match those
        // set by bsr002().
        output.setService(new DispatcherClient(TestServer.URL, TestServer.EJB).performService(bsr002().getService(), output.getService()));
        assertEquals(0, output.returnCode());
        assertEquals("sv01", output.getEnvironment());
        assertEquals("TESTUSER01", output.getUser());
        assertEquals("CO", output.getBusiness());
        assertEquals(0, output.numberOfBSR002_LK_ELEMENTO_MAN_O());
    }

    @Test
    public void commareaRefusedByTheLayerComesBackAsAnError() throws Exception {
        ServiceInput_BSR002_Arch input = bsr002();
        // A non-numeric value in a numeric field makes the call come back as an error with code
        // SJ300.
        input.getCobolService().getData().setField("LK_DEALER_I", "ottanta");
        ServiceOutput_BSR002_Arch output = new ServiceOutput_BSR002_Arch();
        output.setService(new DispatcherClient(TestServer.URL, TestServer.EJB).performService(input.getService(), output.getService()));
        assertTrue(output.getService().isError());
        assertEquals("SJ300", output.getErrorCodes().get(0));
    }
}
