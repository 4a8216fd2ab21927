/*
 * Checks TimedLogger's rate limiting with a 200 ms window at INFO. Only the first message of each
 * window is written. The number dropped in between is appended to the next message that gets
 * written.
 */
package it.reply.soa.mt.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class TimedLoggerTest {

    @Test
    public void suppressedLinesAreCountedOnTheNextOne() throws Exception {
        final List lines = new ArrayList();
        Logger logger = Logger.getLogger("TimedLoggerTest");
        logger.setLevel(Level.DEBUG);
        logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                lines.add(event.getRenderedMessage());
            }
            public void close() {}
            public boolean requiresLayout() { return false; }
        });
        TimedLogger tlog = new TimedLogger(logger, Level.INFO, 200);
        assertTrue(tlog.logOnTimeout("1"));
        assertFalse(tlog.logOnTimeout("2"));
        assertFalse(tlog.logOnTimeout("3", new Exception()));
        // Sleeping 250 ms outlasts the 200 ms window, so message 4 is written. It carries "(2 logs
        // suppressed)" for messages 2 and 3, the one with an exception included.
        Thread.sleep(250);
        assertTrue(tlog.logOnTimeout("4"));
        Thread.sleep(250);
        // After another window, message 5 is written plain because nothing was suppressed in
        // between.
        assertTrue(tlog.logOnTimeout("5"));
        assertEquals(Arrays.asList("1", "4 (2 logs suppressed)", "5"), lines);
    }
}
