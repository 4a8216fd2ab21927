/*
 * Throttles log output: a line is written to the wrapped log4j Logger at the fixed priority only
 * when at least timeout milliseconds have passed since the last written line. Lines arriving
 * sooner are dropped and counted, and the count is appended to the next line that gets written.
 */
package it.reply.soa.mt.foundation;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class TimedLogger {

    private long timeout; // Millis
    private long lastLogTime;
    private Logger targetLogger;
    private Priority priority;
    /**
     * Lines dropped since the last written one; reset to zero once reported.
     */
    private long suppressed;



    public TimedLogger(Logger l, Priority priority, long millis) {
        this.suppressed = 0;
        this.timeout = millis;
        this.targetLogger = l;
        this.priority = priority;
        // Zero makes the first call log, as long as timeout is below the current time in millis.
        this.lastLogTime = 0;
    }

    /** Test
     */
    public static void main(String[] args) throws InterruptedException {

        final long TIMEOUT = 1000;
        Logger myLogger = Logger.getLogger("prova");
        TimedLogger tlog = new TimedLogger(myLogger,Priority.DEBUG,TIMEOUT);

        // Dovrebbe loggare
        tlog.logOnTimeout("1");
        // Non deve
        tlog.logOnTimeout("2");

        // Dovrebbe loggare
        Thread.sleep(TIMEOUT + 1);
        tlog.logOnTimeout("3");

        // Non deve
        Thread.sleep(TIMEOUT/2);
        tlog.logOnTimeout("4");

        // Dovrebbe loggare
        Thread.sleep(TIMEOUT/2 + 1);
        tlog.logOnTimeout("5");

        // Trace: 1 logs, 2 is dropped, 3 logs with "(1 logs suppressed)", 4 comes 500 ms later and
        // is dropped, 5 comes 1001 ms after 3 and logs.
        myLogger.debug("Sequenza corretta: 1 3 5");
    }



    /** Log del messaggio.
     */
    public boolean logOnTimeout(String line) {
        long now = System.currentTimeMillis();
        // Example: with timeout 1000 and the last write at 5000, a call at 5999 is dropped and one
        // at 6000 is written.
        if ((now - this.lastLogTime) >= this.timeout) {
            if (this.suppressed > 0) {
                this.targetLogger.log(this.priority,line + " (" + this.suppressed + " logs suppressed)");
                this.suppressed = 0;
            }
            else
                this.targetLogger.log(this.priority,line);
            // Only written lines move the window, so dropped calls never extend it.
            this.lastLogTime = now;
            return true;
        } else {
            this.suppressed++;
            return false;
        }
    }

    /**
     * Same throttling and counting as above, passing the exception to the logger with the line.
     */
    public boolean logOnTimeout(String line, Exception e) {
        long now = System.currentTimeMillis();
        if ((now - this.lastLogTime) >= this.timeout) {
            if (this.suppressed > 0) {
                this.targetLogger.log(this.priority,line + " (" + this.suppressed  + " logs suppressed)",e);
                this.suppressed = 0;
            }
            else
                this.targetLogger.log(this.priority,line,e);
            this.lastLogTime = now;
            return true;
        } else {
            this.suppressed++;
            return false;
        }
    }


}
