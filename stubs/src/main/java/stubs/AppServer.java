/*
 * STAND-IN for the WebSphere application server that hosts the project's EJB module: an
 * embedded Apache OpenEJB container deploying the EJB modules found on the classpath and serving
 * them to remote clients on 127.0.0.1:2809 (OpenEJB's ejbd protocol, which the clients reach under
 * their iiop:// URLs), with the container's JMS broker and an H2 database server on 127.0.0.1:9092
 * for the DataSources (jdbc/dbapnm, the tables of sql/glue.sql). It runs until it is stopped (Ctrl-C, SIGTERM) and then closes the container.
 */
package stubs;

import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;

import org.h2.tools.Server;

public class AppServer {

    public static void main(String[] args) throws Exception {
        System.setProperty("h2.bindAddress", "127.0.0.1");
        final Server database = Server.createTcpServer("-tcpPort", "9092", "-ifNotExists").start();
        Properties p = new Properties();
        p.put("jdbc/dbapnm", "new://Resource?type=DataSource");
        p.put("jdbc/dbapnm.JdbcDriver", "org.h2.Driver");
        p.put("jdbc/dbapnm.JdbcUrl", "jdbc:h2:tcp://127.0.0.1:9092/mem:dbapnm;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:sql/glue.sql'");
        p.put("jdbc/dbapnm.UserName", "sa");
        p.put("jdbc/dbapnm.Password", "");
        p.put("jdbc/dbapnm.JtaManaged", "false");
        p.put("openejb.embedded.remotable", "true");
        p.put("ejbd.bind", "127.0.0.1");
        p.put("ejbd.port", "2809");
        p.put("ejbds.disabled", "true");
        p.put("admin.disabled", "true");
        // JMS: a broker on 127.0.0.1:61616, the dispatcher's factory and queues
        p.put("amq", "new://Resource?type=ActiveMQResourceAdapter");
        p.put("amq.BrokerXmlConfig", "broker:(tcp://127.0.0.1:61616)?useJmx=false&persistent=false");
        p.put("amq.ServerUrl", "vm://localhost?create=false&jms.trustAllPackages=true");
        p.put("runtimejms_factory", "new://Resource?type=javax.jms.ConnectionFactory");
        p.put("runtimejms_factory.ResourceAdapter", "amq");
        p.put("runtimejms_request", "new://Resource?type=javax.jms.Queue");
        p.put("runtimejms_request.destination", "runtimejms_request");
        p.put("runtimejms_response", "new://Resource?type=javax.jms.Queue");
        p.put("runtimejms_response.destination", "runtimejms_response");
        p.put("mdb", "new://Container?type=MESSAGE");
        p.put("mdb.ResourceAdapter", "amq");
        final EJBContainer container = EJBContainer.createEJBContainer(p);
        // the server's own default naming, as WebSphere sets it for the code it hosts
        System.setProperty("java.naming.factory.initial", "org.apache.openejb.core.LocalInitialContextFactory");
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                container.close();
                database.stop();
                System.out.println("Server stopped");
            }
        });
        System.out.println("Server ready on 127.0.0.1:2809");
        Thread.currentThread().join();
    }
}
