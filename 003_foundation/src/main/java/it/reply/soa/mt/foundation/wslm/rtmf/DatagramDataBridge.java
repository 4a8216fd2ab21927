package it.reply.soa.mt.foundation.wslm.rtmf;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Questa classe rappresenta la porzione di codice responsabile dell'invio dei
 * dati alla RTM. Il messaggio viene assemblato e inviato all'RTM. Tale concreta
 * implementazione emette pacchetti UDP.
 * <p>
 * Per maggiori informazioni sull'utilizzo, vedi la documentazione di
 * <code>RemoteDataBridge</code>. L'implementazione ignora la proprietà
 * <code>TransactionRemoteHost</code>.
 * 
 * @see RemoteDataBridge
 */
public class DatagramDataBridge extends RemoteDataBridge
{

  static final Logger log = Logger.getLogger(DatagramDataBridge.class);
  public final static String VERSION = "0.5.ts";

  private DatagramSocket socket;

  /**
   * Main: per test.
   */
  public static void main(String[] args) throws IOException
  {
    // Test entry point: args[0] is the number of messages. A missing or non-numeric argument ends
    // with an exception.
    int num = (Integer.valueOf(args[0])).intValue();

    DatagramDataBridge proc = new DatagramDataBridge();
    Properties config = new Properties();
    config.setProperty("RemoteHostList", "host1.example, host2.example");
    config.setProperty("AgentName", "DatagramDataBridge");
    proc.init(config);

    long t1 = System.currentTimeMillis();
    // num is decremented before it is negated. With args[0] = 3 the texts are "Messaggio -2",
    // "Messaggio -1", "Messaggio 0".
    while (num-- > 0)
      proc.process("Messaggio " + (-num), new Date());
    proc.terminate();
  }


  public void terminate()
  {
    // Closes the shared socket. Later sends fail with an IOException, which sendMessage logs at
    // debug level.
    socket.close();
  }

  // ************** abstract methods implementation ***************

  void send(byte[] buffer, String host, int port) throws IOException
  {
    // The host name is resolved again on every send. An unresolvable host skips only this server.
    // Other IOExceptions go up to the caller.
    InetAddress address = null;
    try
    {
      // First, we must setup a DatagramPacket.
      address = InetAddress.getByName(host);
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length,
          address, port);

      // Finally, we send the packet (non-blocking)
      socket.send(packet);
    }
    catch (UnknownHostException e)
    {
      log.error("Unknown host \"" + host + "\"; message skipped: "
          + new String(buffer), e);
    }
  }

  private void setSendBufferSize(DatagramSocket s, int bufSize)
      throws SocketException
  {
    s.setSendBufferSize(bufSize);
  }

  /**
   * One unbound socket serves all servers, because each packet carries its own address. host and
   * port are not used here.
   */
  void addSocket(String host, int port) throws SocketException
  {
    // we need only one socket for all the servers
    if (socket == null)
    {
      socket = new DatagramSocket();
      setSendBufferSize(socket, 65535);
    }
  }

}
