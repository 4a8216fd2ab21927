/*
 * STAND-IN for a web service that the adapter calls: Apache Axis's SimpleAxisServer on
 * 127.0.0.1 (port 8080, or the first argument) serving this class as the rpc/encoded service
 * "WsTest" (urn:WsTest) at http://127.0.0.1:8080/axis/services/WsTest. Its one operation,
 * reverse, answers the text reversed, and a SOAP fault for an empty text.
 */
package stubs;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

public class WsServer {

    public String reverse(String text) {
        if (text == null || text.length() == 0)
            throw new IllegalArgumentException("Empty text");
        return new StringBuffer(text).reverse().toString();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SimpleAxisServer server = new SimpleAxisServer();
        server.setMyConfig(new FileProvider(WsServer.class.getResourceAsStream("server-config.wsdd")));
        server.setServerSocket(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
        server.start(false);
        System.out.println("Web service stand-in ready on http://127.0.0.1:" + port + "/axis/services/WsTest");
    }
}
