/*
 * Drives BsrCallReport's start, end, fail and terminate calls by hand with service beans. It
 * checks the counters and per-service lists the report builds, then checks that reset empties
 * them.
 */
package it.reply.soa.service.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import it.reply.soa.mt.dispatcher.test.java.InOutsrvTestService01;
import it.reply.soa.mt.dispatcher.test.java.InOutsrvTestService02;

import org.junit.Test;

public class BsrCallReportTest {

    @Test
    public void callsAreCountedPerService() {
        // reset follows getInstance so the counters start from zero, whatever earlier tests
        // recorded.
        BsrCallReport.getInstance();
        BsrCallReport.reset();
        BsrCallReport report = BsrCallReport.getInstance();
        InOutsrvTestService01 stub = new InOutsrvTestService01();
        InOutsrvTestService01 answer = new InOutsrvTestService01();

        long first = report.startCall(stub);
        assertNotNull(report.getFirstCallDate("srvTestService01_"));
        report.endCall(stub, answer, first);
        // an id already ended, or never started, counts nothing
        report.terminateCall(stub, first);
        report.failCall(stub, 0);

        long second = report.startCall(stub);
        // Return codes 3 and 2 are set on the answer before the second and third calls end.
        answer.getService().setReturnCode((short) 3);
        report.endCall(stub, answer, second);
        long third = report.startCall(stub);
        answer.getService().setReturnCode((short) 2);
        report.endCall(stub, answer, third);
        report.failCall(new InOutsrvTestService02(), report.startCall(new InOutsrvTestService02()));

        // Three ended calls to srvTestService01_ and one failed srvTestService02 call are expected
        // to give two successes and two failures overall.
        assertEquals(2, report.getNumeroChiamate("srvTestService01_", false));
        assertEquals(1, report.getNumeroChiamate("srvTestService01_", true));
        assertEquals(2, report.getSuccessfulCalls());
        assertEquals(2, report.getFailedCalls());
        assertTrue(report.getDurataTotaleChiamate("srvTestService01_") >= 0);
        // srvTestService01 is expected first in the list and srvTestService02 second, the latter
        // with adapter type JavaService.
        assertEquals("srvTestService01", ((ServiceReport) report.getListaServizi().get(0)).getName());
        assertEquals("JavaService", ((ServiceReport) report.getListaServizi().get(1)).getAdapterType());
        assertTrue(report.toString().contains("Service: 'srvTestService02'"));

        BsrCallReport.reset();
        // The instance already held reports itself reset and reads zero, and a fresh getInstance
        // has no services.
        assertTrue(report.isReset());
        assertEquals(0, report.getSuccessfulCalls());
        assertEquals(0, BsrCallReport.getInstance().getListaServizi().size());
    }
}
