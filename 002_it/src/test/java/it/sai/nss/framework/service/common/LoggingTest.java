/*
 * Exercises the common logging helpers under JUnit. The tests cover file-based log4j configuration
 * through Log, the per-thread TimerFactory timers, LogProxy printing on standard output, and the
 * FrontierLogger IN and OUT lines with a pluggable logger class. The capture helper attaches an
 * in-memory appender to a log4j category, so a test can compare the rendered messages that
 * category received. All tests share log4j's global hierarchy and the static state of
 * TimerFactory, LogProxy and FrontierLogger. Several tests therefore put back what they change,
 * through dropAll, dropCurrentThread, the trace level and the logger class.
 */
package it.sai.nss.framework.service.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.reply.util.logging.FrontierIdAndMessageToMonitor;
import it.reply.util.logging.FrontierLogger;
import it.reply.util.logging.InvalidFrontierLoggerException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class LoggingTest {

    /**
     * Lowers the category to DEBUG and adds an appender that keeps each event's rendered message,
     * so the returned list fills as the category logs. Nothing here removes the appender, so
     * repeat calls on one category stack appenders.
     */
    private static List capture(String category) {
        final List lines = new ArrayList();
        Logger.getLogger(category).setLevel(Level.DEBUG);
        Logger.getLogger(category).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                lines.add(event.getRenderedMessage());
            }
            public void close() {}
            // No layout is needed because append stores the rendered message itself, not a
            // formatted line.
            public boolean requiresLayout() { return false; }
        });
        return lines;
    }

    @Test
    public void logIsConfiguredFromAFile() throws Exception {
        File file = File.createTempFile("log", ".config");
        FileWriter out = new FileWriter(file);
        // The root logger is WARN and writes to a NullAppender, and only prova.debug is lowered to
        // DEBUG. The asserts below rely on this: that category is debug-enabled and its sibling
        // prova.altro is not.
        out.write("log4j.rootLogger=WARN, A\nlog4j.appender.A=org.apache.log4j.varia.NullAppender\n"
                + "log4j.logger.prova.debug=DEBUG\n");
        out.close();
        Log.configureWithFile(-1, file.getPath());
        // The file is deleted right after loading, which sets up the FileNotFoundException
        // expected from the second configureWithFile call.
        file.delete();
        assertTrue(Log.isConfigured());
        Log debug = Log.get("prova.debug");
        assertTrue(debug.isDebugEnabled());
        assertFalse(Log.get("prova.altro").isDebugEnabled());
        List lines = capture("prova.debug");
        // debug joins its arguments with no separator, so the five pieces render as Campo [Nome]
        // valore [Zorro].
        debug.debug("Campo [", "Nome", "] valore [", "Zorro", "]");
        assertEquals(Arrays.asList("Campo [Nome] valore [Zorro]"), lines);
        try {
            Log.configureWithFile(-1, file.getPath());
            fail();
        } catch (FileNotFoundException e) {
            // the file is gone
        }
        // LogFactory names each logger it builds exactly as asked.
        assertEquals("x.y", new LogFactory().makeNewLoggerInstance("x.y").getName());
    }

    @Test
    public void timersCountAndReport() throws Exception {
        // Starting from no registered timers makes getInstance return a timer whose count begins
        // at zero.
        TimerFactory.dropAll();
        Timer timer = TimerFactory.getInstance("servizio");
        timer.start();
        timer.stop();
        // A suspend between start and stop leaves the timer running, and resume carries on the
        // same interval. This pair therefore counts once, and two completed cycles give getCount
        // 2.
        timer.start();
        timer.suspend();
        assertTrue(timer.isRunning());
        timer.resume();
        timer.stop();
        assertEquals(2, timer.getCount());
        assertFalse(timer.isDirty());
        // The test expects the average to be the total held by getCurrent divided by the two
        // cycles, in integer arithmetic.
        assertEquals(timer.getCurrent() / 2, timer.getAverage());
        // a stop without a start marks the timer, and counts nothing
        timer.stop();
        assertTrue(timer.isDirty());
        assertEquals(2, timer.getCount());
        assertTrue(TimerFactory.reportNames().contains("servizio"));
        // The current-thread report keys each timer by its name plus the calling thread's
        // hashCode, as in servizio.<hash>.
        assertTrue(TimerFactory.reportCurrentThread().contains("servizio." + Thread.currentThread().hashCode()));

        // fromString splits a report line into name, total, count and average, dropping the key=
        // prefixes. For example, "t.12, tot=300, num=2, avg=150" gives t.12, 300, 2 and 150.
        String[] fields = TimerFactory.fromString("t.12, tot=300, num=2, avg=150");
        assertEquals(Arrays.asList("t.12", "300", "2", "150"), Arrays.asList(fields));
        // A line that does not parse yields InvalidTimerString as its first element rather than an
        // exception.
        assertEquals("InvalidTimerString", TimerFactory.fromString("rotto")[0]);
        // Removing this thread's timers takes servizio out of reportNames.
        TimerFactory.dropCurrentThread();
        assertFalse(TimerFactory.reportNames().contains("servizio"));
    }

    @Test
    public void logProxyFallsBackToStandardOutput() {
        LogProxy.setSilent(true); // loads the class: its notice of the missing delegate goes before
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The PrintStream autoflushes, so every print reaches the byte buffer before it is read.
        // The finally block below restores the original stream whatever fails.
        System.setOut(new PrintStream(printed, true));
        try {
            // At INFO, debug is filtered out while info and error print, each prefixed with its
            // level number and name, as 1.Info and 3.Error.
            LogProxy.setTraceLevel(LogProxy.INFO);
            LogProxy.debug("nascosto");
            LogProxy.info("visibile");
            LogProxy.error("errore");
            // DISABLED silences even panic and dump, so neither adds to the captured output.
            LogProxy.setTraceLevel(LogProxy.DISABLED);
            LogProxy.panic("spento");
            LogProxy.dump(new IllegalStateException("spento"));
        } finally {
            // LogProxy is left at DEBUG for later code in the same JVM.
            LogProxy.setTraceLevel(LogProxy.DEBUG);
            System.setOut(stdout);
        }
        // Carriage returns are stripped so the comparison holds with either line separator.
        assertEquals("1.Info: visibile\n3.Error: errore\n", printed.toString().replace("\r", ""));
    }

    /** A frontier logger that keeps its lines. */
    public static class KeepingLogger extends FrontierLogger {
        /**
         * Static, so it gathers the lines of every KeepingLogger instance that getInstance builds
         * once this class is set.
         */
        static List kept = new ArrayList();
        public KeepingLogger(String name, Properties config) {
            super(name, config);
        }
        /**
         * Overrides where the line is written, so the test reads lines from kept instead of a
         * log4j category.
         */
        protected void handleLine(String line) {
            kept.add(line);
        }
    }

    @Test
    public void frontierLinesInAndOut() throws Exception {
        List lines = capture("frontier");
        FrontierLogger frontier = FrontierLogger.getInstance("Frontend");
        // logIn returns the IN line together with an id for the matching logOut. The line has the
        // form |I|Frontend|abc|<digits>|u.
        FrontierIdAndMessageToMonitor in = frontier.logIn("abc", "u", false);
        assertTrue(in.getMessage().matches("\\|I\\|Frontend\\|abc\\|\\d+\\|u"));
        // This OUT line repeats the IN fields and adds a number and E1. It comes back as the
        // return value only, so lines still holds just the IN line.
        String out = frontier.logOut(in.getFId(), "u", true, false);
        assertTrue(out.matches("\\|O\\|Frontend\\|abc\\|\\d+\\|u\\|\\d+\\|E1"));
        // the OUT line is written only for the external monitor
        assertEquals(Arrays.asList(in.getMessage()), lines);
        // This logOut, with other flags, is logged and ends in |E0.
        frontier.logOut(in.getFId(), false, true);
        assertEquals(2, lines.size());
        assertTrue(((String) lines.get(1)).endsWith("|E0"));
        // A null id makes logIn return null instead of a line.
        assertNull(frontier.logIn(null, "u", false));

        try {
            // A class that does not extend FrontierLogger is refused, and the exception message
            // names the required superclass.
            FrontierLogger.setLoggerClass(String.class);
            fail();
        } catch (InvalidFrontierLoggerException e) {
            assertTrue(e.getMessage().contains("sottoclasse di FrontierLogger"));
        }
        // From here getInstance builds KeepingLogger, so Backend's IN line goes to kept. The
        // finally block restores the default class.
        FrontierLogger.setLoggerClass(KeepingLogger.class, new Properties());
        try {
            FrontierLogger.getInstance("Backend").logIn("id");
            assertEquals(1, KeepingLogger.kept.size());
            assertTrue(((String) KeepingLogger.kept.get(0)).startsWith("|I|Backend|id|"));
        } finally {
            FrontierLogger.setLoggerClass(FrontierLogger.class);
        }
    }
}
