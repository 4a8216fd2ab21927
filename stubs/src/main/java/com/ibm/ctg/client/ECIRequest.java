/*
 * STAND-IN for the CICS Transaction Gateway's ECI request (see JavaGateway): a program call with
 * its commarea, holding the reply after the flow. Only the members the adapter calls.
 */
package com.ibm.ctg.client;

public class ECIRequest {

    private String program;
    private byte[] commarea;
    private int replyLength;

    /**
     * @param userid      the CICS user (the stand-in checks none)
     * @param commarea    the request commarea
     * @param replyLength the length of the reply commarea the caller asks for
     */
    public ECIRequest(String program, String userid, String password, byte[] commarea, int replyLength) {
        this.program = program;
        this.commarea = commarea;
        this.replyLength = replyLength;
    }

    public String getProgram() {
        return program;
    }

    /**
     * The request commarea before the flow, the reply after it.
     */
    public byte[] getCommarea() {
        return commarea;
    }

    void setCommarea(byte[] commarea) {
        this.commarea = commarea;
    }

    int getReplyLength() {
        return replyLength;
    }
}
