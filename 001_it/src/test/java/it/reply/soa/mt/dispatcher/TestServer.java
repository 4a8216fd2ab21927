/*
 * Launches the server process once per test JVM with the run script and blocks until its log says
 * it is ready.
 */
package it.reply.soa.mt.dispatcher;

import java.io.File;
import java.nio.file.Files;

/**
 * The server stand-in, started once per test JVM with the README's command (./run server); its
 * output goes to target/server.log.
 */
public class TestServer {

    public static final String URL = "iiop://127.0.0.1:2809";
    public static final String EJB = "sv01/DispatcherGateway";
    public static final File LOG = new File("target/server.log").getAbsoluteFile();

    private static Process server;

    /**
     * Synchronized, with a null check, so only the first caller launches the process. The loop
     * polls the log every 100 ms and gives up when the process dies or after more than 600 polls,
     * about 60 s.
     */
    public static synchronized void start() throws Exception {
        if (server != null)
            return;
        server = new ProcessBuilder("sh", "../run", "server").redirectErrorStream(true).redirectOutput(LOG).start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
        for (int i = 0; !log().contains("Server ready"); i++) {
            if (!server.isAlive() || i > 600)
                throw new IllegalStateException("Server did not start, see " + LOG);
            Thread.sleep(100);
        }
    }

    public static String log() throws Exception {
        return new String(Files.readAllBytes(LOG.toPath()));
    }
}
