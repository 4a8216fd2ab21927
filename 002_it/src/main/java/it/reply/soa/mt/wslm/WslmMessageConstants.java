/*
 * Shared constant values: map keys for a message's header and body, configuration and web-service
 * keys, a default socket port and initial datagram size, short keys for message metadata fields, a
 * ceiling for the message counter, two validation command strings, and a single character used as
 * the TCP message boundary.
 */
package it.reply.soa.mt.wslm;

public abstract class WslmMessageConstants
{
    public static final String MESSAGE_HEADER_KEY = "HEADER";
    public static final String MESSAGE_BODY_KEY = "BODY";

    public static final String CONFIG_HOSTNAME_KEY = "LocalhostName";
    public static final String WS_INOUT = "ws.inout";
    public static final String SOAP_HEADER = "ws.soap.header";

    public static final int SOCKET_DEFAULT_PORT = 1970;
    public static final int DATAGRAM_DEFAULT_INITIALSIZE = 1024;

    public static final String MESSAGE_ORIGIN_UID_KEY = "OUID";
    public static final String MESSAGE_ORIGIN_HOST_KEY = "OHNAM";
    public static final String MESSAGESTRING_KEY = "MSTR";
    public static final String TIMESTAMP_KEY = "TST";
    public static final String ISFIRST_KEY = "FRST";
    public static final String MESSAGE_COUNTER_KEY = "DCT";
    public static final String AGENT_NAME_KEY = "ANAM";

    public static final int MESSAGE_COUNTER_MAX = 987987987;

    public static final String COMMAND_VALIDATE_START = "start validate";
    public static final String COMMAND_VALIDATE_END = "end validate";

    public static final char TCP_MESSAGE_BOUNDARY = '#';
}
