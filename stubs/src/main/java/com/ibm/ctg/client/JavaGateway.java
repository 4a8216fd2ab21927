/*
 * STAND-IN for the CICS Transaction Gateway's ECI client (a CICS region running the COBOL
 * programs can't be had here). It runs no COBOL and reaches no CICS: every program answers OK in
 * the project's commarea layout (the SAVA one): the request's 350-character header with return
 * code 0 and the data length in its outlen field, an empty error table ("00" and 20 blank entries
 * of 80 characters), and a data area of '0' characters filling the reply length the caller asked
 * for, which the project's parser reads as zeros and empty combos (counters 0). Characters are
 * single-byte (ISO-8859-1).
 */
package com.ibm.ctg.client;

import java.io.IOException;
import java.util.Arrays;

public class JavaGateway {

    private static final int HEADER_LENGTH = 350;
    private static final int RETURN_CODE_OFFSET = 62;
    private static final int OUTLEN_OFFSET = 63;
    private static final int ERRORS_LENGTH = 1602;

    private String url;

    public JavaGateway(String url) {
        this.url = url;
    }

    /**
     * Calls the request's program.
     *
     * @return the ECI return code, 0 when the call went through
     */
    public int flow(ECIRequest request) throws IOException {
        byte[] in = request.getCommarea();
        if (in.length < HEADER_LENGTH)
            throw new IOException("Commarea shorter than its header: " + in.length);
        byte[] reply = new byte[Math.max(request.getReplyLength(), HEADER_LENGTH + ERRORS_LENGTH)];
        Arrays.fill(reply, (byte) '0');
        System.arraycopy(in, 0, reply, 0, HEADER_LENGTH);
        reply[RETURN_CODE_OFFSET] = '0';
        byte[] outlen = String.format("%05d", reply.length - HEADER_LENGTH - ERRORS_LENGTH).getBytes("ISO-8859-1");
        System.arraycopy(outlen, 0, reply, OUTLEN_OFFSET, outlen.length);
        Arrays.fill(reply, HEADER_LENGTH + 2, HEADER_LENGTH + ERRORS_LENGTH, (byte) ' ');
        request.setCommarea(reply);
        System.out.println("CICS stand-in (" + url + "): " + request.getProgram() + " answered OK");
        return 0;
    }

    public void close() {
    }
}
