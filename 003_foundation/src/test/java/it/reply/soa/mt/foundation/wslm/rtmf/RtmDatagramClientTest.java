/*
 * Tests RtmDatagramClient, which sends each message as a Java-serialized map in a UDP datagram to
 * its host:port servers. It also tests the configuration checks in DatagramDataBridge.init. A
 * socket on a free local port plays the server, and receive decodes one datagram back into a map.
 */
package it.reply.soa.mt.foundation.wslm.rtmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;

import org.junit.Test;

public class RtmDatagramClientTest {

    private static Map receive(DatagramSocket socket) throws Exception {
        // 65535 bytes holds any UDP payload, so no datagram is cut short.
        DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
        socket.receive(packet);
        return (Map) new ObjectInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())).readObject();
    }

    @Test
    public void enabledClientSendsItsMessagesToTheServers() throws Exception {
        DatagramSocket receiver = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // A 10-second timeout makes a lost datagram fail the test instead of hanging it.
        receiver.setSoTimeout(10000);
        try {
            RtmDatagramClient client = new RtmDatagramClient("agente", "127.0.0.1:" + receiver.getLocalPort());
            // init does not enable the client
            assertFalse(client.isEnabled());
            // This message is sent while the client is disabled, so nothing reaches the receiver
            // and the first datagram read is primo.
            client.sendMessage("perso");
            // The enabled flag is also accepted as text, and "TRUE" turns sending on.
            client.setEnabled("TRUE");
            // Header properties set here travel in every later map, as AMB shows.
            client.setHeaderProperty("AMB", "sv01");
            client.sendMessage("primo");
            client.sendMessage("secondo");
            Map first = receive(receiver);
            assertEquals("primo", first.get("MSTR"));
            assertEquals("agente", first.get("ANAM"));
            // DCT counts datagrams from 0 and FRST marks only the first. OUID stays the same
            // across one client's messages, as the second map shows.
            assertEquals(new Integer(0), first.get("DCT"));
            assertEquals(Boolean.TRUE, first.get("FRST"));
            assertEquals("sv01", first.get("AMB"));
            Map second = receive(receiver);
            assertEquals("secondo", second.get("MSTR"));
            assertEquals(new Integer(1), second.get("DCT"));
            assertNull(second.get("FRST"));
            assertEquals(first.get("OUID"), second.get("OUID"));
        } finally {
            receiver.close();
        }
    }

    @Test
    public void bridgeWithoutValidHostsOrAgentDoesNotStart() {
        // A host that cannot be resolved leaves the client disabled even after setEnabled(true).
        RtmDatagramClient client = new RtmDatagramClient("agente", "no-such-host.invalid:1970");
        client.setEnabled(true);
        assertFalse(client.isEnabled());
        RtmDatagramClient configured = new RtmDatagramClient("agente", "127.0.0.1:1970");
        configured.setEnabled(true);
        // Replacing the server list with unresolvable hosts disables a client that was enabled.
        configured.setServerList("no-such-host.invalid:1970");
        assertFalse(configured.isEnabled());
        java.util.Properties config = new java.util.Properties();
        config.setProperty("RemoteHostList", "127.0.0.1");
        // init needs both RemoteHostList and AgentName; with the host alone it returns false.
        assertFalse(new DatagramDataBridge().init(config));
        config.setProperty("AgentName", "agente");
        assertTrue(new DatagramDataBridge().init(config));
    }
}
