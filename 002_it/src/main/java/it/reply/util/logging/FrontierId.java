/*
 * Holds a transaction id together with the millisecond timestamp of a request, both fixed at
 * construction.
 */
package it.reply.util.logging;

public class FrontierId {
    private final String transactionId;

    private final long requestTimestamp;

    private final String separator;

    public FrontierId(String transactionId, long requestTimestamp, String separator) {
        this.transactionId = transactionId;
        this.requestTimestamp = requestTimestamp;
        this.separator = separator;
    }

    /**
     * This is a wall-clock difference, so it can turn negative if the system clock is set back.
     */
    public long elapsed() {
        return System.currentTimeMillis() - requestTimestamp;
    }

    @Override
    public String toString() {
        // With id "abc", timestamp 1000 and separator "|" the result is "abc|1000".
        StringBuffer line = new StringBuffer(transactionId);
        line.append(separator);
        line.append(requestTimestamp);
        return line.toString();
    }
}
