package it.reply.soa.mt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.reply.soa.mt.dispatcher.test.ws.InOutWsTest;
import it.reply.soa.mt.foundation.wslm.WslmDatagramClient;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPHeaderElement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.WsServer;

public class WebServiceTest {

    /**
     * Stands where the WSLM server is configured (config/adapter.properties).
     */
    private static DatagramSocket wslm;

    @BeforeClass
    public static void startServers() throws Exception {
        TestServer.start();
        WsServer.main(new String[0]);
        // The 20 s timeout makes receive throw instead of blocking forever when no datagram
        // arrives.
        wslm = new DatagramSocket(1970, InetAddress.getByName("127.0.0.1"));
        wslm.setSoTimeout(20000);
    }

    @AfterClass
    public static void closeWslm() {
        wslm.close();
    }

    /**
     * A 65535-byte buffer holds any UDP payload; only the first getLength() bytes are
     * deserialized, as one Java-serialized Map.
     */
    static Map receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
        socket.receive(packet);
        return (Map) new ObjectInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())).readObject();
    }

    private static InOutWsTest call(String text) throws Exception {
        InOutWsTest inout = new InOutWsTest();
        inout.setEnvironment("sv01");
        inout.setText(text);
        inout.setService(new DispatcherClient(TestServer.URL, TestServer.EJB).performService(inout.getService()));
        return inout;
    }

    @Test
    public void webServiceAnswersAndIsReportedToWslm() throws Exception {
        assertEquals("xoF nworB giB", call("Big Brown Fox").getOutputValue());
        // A call is expected to produce a request map flagged R, then a response map flagged O, in
        // that order.
        Map request = receive(wslm);
        assertEquals("R", ((Map) request.get("HEADER")).get("kFlagQualificatore"));
        assertEquals("executereverse", ((Map) request.get("HEADER")).get("sNomeServizio"));
        assertTrue(((String) request.get("BODY")).contains("Big Brown Fox"));
        assertEquals("Adapter", request.get("ANAM"));
        Map response = receive(wslm);
        assertEquals("O", ((Map) response.get("HEADER")).get("kFlagQualificatore"));
        assertTrue(((String) response.get("BODY")).contains("xoF nworB giB"));
    }

    @Test
    public void failingCallIsAnErrorAndAnExceptionMap() throws Exception {
        InOutWsTest inout = call("");
        assertTrue(inout.getService().isError());
        assertTrue(inout.getService().getErrorDescription().contains("Empty text"));
        Map exception;
        // Skips datagrams, such as the request report, until one flagged E arrives.
        do
            exception = receive(wslm);
        while (!"E".equals(((Map) exception.get("HEADER")).get("kFlagQualificatore")));
        String body = (String) exception.get("BODY");
        assertTrue(body.startsWith("<exception>"));
        assertTrue(body.contains("Empty text"));
        // The exception body carries the stack trace, whose frames start with 'at '.
        assertTrue(body.contains("at "));
    }

    @Test
    public void emptyHeaderElementIsReportedToo() throws Exception {
        WslmDatagramClient client = new WslmDatagramClient("questo");
        client.init("agente", "127.0.0.1:1970");
        SOAPEnvelope envelope = MessageFactory.newInstance().createMessage().getSOAPPart().getEnvelope();
        SOAPHeaderElement element = envelope.getHeader().addHeaderElement(envelope.createName("Testata", "t", "urn:t"));
        element.addChildElement("Vuoto");
        element.addChildElement("Pieno").addTextNode("x");
        client.sendMessage(envelope.getHeader(), envelope.getBody());
        Map header;
        do
            header = (Map) receive(wslm).get("HEADER");
        while (!header.containsKey("Pieno"));
        assertEquals("x", header.get("Pieno"));
        // The element with no text still shows up as a key.
        assertTrue(header.containsKey("Vuoto"));
    }

    @Test
    public void datagramDataBridgeMainDeliversItsMessages() throws Exception {
        Process main = new ProcessBuilder("sh", "../run", "-Djdk.net.hosts.file=hosts",
                "it.reply.soa.mt.foundation.wslm.rtmf.DatagramDataBridge", "3").inheritIO().start();
        // The bridge runs in its own process and must exit with 0 before its datagrams are read.
        assertEquals(0, main.waitFor());
        // host1.example and host2.example both stand for this machine: each message twice
        for (int i = 0; i < 6; i++)
            assertEquals("Messaggio " + (i / 2 - 2), receive(wslm).get("MSTR"));
    }
}
