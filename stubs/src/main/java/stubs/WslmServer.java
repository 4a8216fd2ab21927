/*
 * STAND-IN for the WSLM/RTM server that collects the web-service monitoring datagrams: it
 * listens on 127.0.0.1 (UDP port 1970, or the first argument) and prints the map that each
 * datagram carries (Java-serialized: HEADER, BODY, ANAM, DCT, OUID, OHNAM, FRST and the rest).
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Map;
import java.util.TreeMap;

public class WslmServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1970;
        DatagramSocket socket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        System.out.println("WSLM stand-in ready on udp://127.0.0.1:" + port);
        byte[] buffer = new byte[65535];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            try {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
                System.out.println("WSLM " + new TreeMap((Map) in.readObject()));
            } catch (Exception e) {
                System.out.println("WSLM unreadable datagram: " + e);
            }
        }
    }
}
