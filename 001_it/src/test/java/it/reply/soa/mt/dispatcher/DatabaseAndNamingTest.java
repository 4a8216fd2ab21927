/*
 * Exercises the database and naming helpers against the jdbc/dbapnm DataSource of the server
 * process that TestServer launches. Tests that use that DataSource first set the naming provider
 * URL to TestServer.URL, then seed or read tables through connection() and sql(), and check what
 * LoggerDB, the semaphore and store loaders, UtilDBManager and JNDIProperties read or write. The
 * @After hook clears both naming properties, so a URL or an in-memory context factory set by one
 * test does not steer the next test's InitialContext.
 */
package it.reply.soa.mt.dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.reply.soa.util.loader.AppToStore;
import it.reply.soa.util.loader.Semaphore;
import it.reply.soa.util.loader.SemaphoreList;
import it.reply.soa.util.loader.SemaphoreListExt;
import it.reply.soa.util.loader.StoreBF;
import it.reply.util.logging.LoggerDB;
import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.hc.util.UtilDBManager;
import it.sai.nss.framework.service.common.JNDIProperties;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The DataSource jdbc/dbapnm of the server stand-in, looked up from this JVM as LoggerDB.main's
 * README command does it.
 */
public class DatabaseAndNamingTest {

    /**
     * Runs before any test here; TestServer.start launches the server only once per JVM, so test
     * classes that share it do not relaunch it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @After
    public void clearNaming() {
        System.clearProperty("java.naming.provider.url");
        System.clearProperty("java.naming.factory.initial");
    }

    /**
     * Must run before a test's first InitialContext, because new InitialContext() with no
     * arguments takes its settings from the system properties.
     */
    private static void serverNaming() {
        System.setProperty("java.naming.provider.url", TestServer.URL);
    }

    /**
     * Looks the DataSource up again on each call and returns an open connection that the caller
     * must close.
     */
    private static Connection connection() throws Exception {
        return ((DataSource) new InitialContext().lookup("jdbc/dbapnm")).getConnection();
    }

    /**
     * Runs the statements in the order given on one connection; the finally block closes it even
     * when a statement throws, and the remaining statements are then skipped.
     */
    private static void sql(String... statements) throws Exception {
        Connection conn = connection();
        try {
            Statement stmt = conn.createStatement();
            for (int i = 0; i < statements.length; i++)
                stmt.execute(statements[i]);
        } finally {
            conn.close();
        }
    }

    @Test
    public void loggerDBWritesItsRows() throws Exception {
        serverNaming();
        LoggerDB logDB = new LoggerDB("jdbc/dbapnm", DatabaseAndNamingTest.class);
        // Each logging call is expected to return 1 when its row is written.
        assertEquals(1, logDB.info("uno"));
        assertEquals(1, logDB.debug("due"));
        assertEquals(1, logDB.error("tre", new IllegalStateException("rotto")));
        Connection conn = connection();
        try {
            // Filtering on this class's name keeps other classes' rows out. Ordering by message
            // descending gives 'uno', 'tre', 'due', so the rows come back as INFO, then the error
            // row, then DEBUG.
            ResultSet rs = conn.createStatement().executeQuery("select log_level, message, stacktrace from GLUE_LOG where classname = '"
                    + DatabaseAndNamingTest.class.getName() + "' order by message desc");
            assertTrue(rs.next());
            assertEquals("INFO", rs.getString(1));
            assertTrue(rs.next());
            assertEquals("tre", rs.getString(2));
            // The stacktrace column is expected to start with the exception's toString: its class
            // name, a colon, then its message.
            assertTrue(rs.getString(3).startsWith("java.lang.IllegalStateException: rotto"));
            assertTrue(rs.next());
            assertEquals("DEBUG", rs.getString(1));
            assertFalse(rs.next());
        } finally {
            conn.close();
        }
        // An unknown DataSource name makes the logging call return -1 instead of throwing.
        assertEquals(-1, new LoggerDB("jdbc/unknown", DatabaseAndNamingTest.class).info("perso"));
    }

    @Test
    public void loadersReadTheirTables() throws Exception {
        serverNaming();
        // APP1/SRV1 gets two semaphores, with S2 inserted first; APP2/SRV2 gets one and APP2/SRV1
        // none. The store row sets the flags for APP1/SRV1.
        sql("insert into GLUE_SEMAPHORE values ('S1', 'x.Sem1', 'p=1'), ('S2', 'x.Sem2', null)",
            "insert into GLUE_AS_BF_SEMAPHORE values ('APP1', 'SRV1', 'S2'), ('APP2', 'SRV2', 'S1'), ('APP1', 'SRV1', 'S1')",
            "insert into SEM_STATUS values ('S1', 'GREEN'), ('S2', 'RED')",
            "insert into GLUE_AS_BF_STORE values ('APP1', 'SRV1', null, '1', '0', '0', '1', '0', '0', '1')");
        try {
            // An unknown DataSource must make getInstance throw; fail() is reached only if it
            // returns.
            SemaphoreList.getInstance("jdbc/unknown", -1);
            fail();
        } catch (Exception e) {
            // an unknown DataSource name
        }
        SemaphoreList semaphores = SemaphoreList.getInstance("jdbc/dbapnm", -1);
        // Although S2 was inserted first for APP1/SRV1, S1 is expected at index 0 and S2 at index
        // 1.
        List list = semaphores.get("APP1", "SRV1");
        assertEquals(2, list.size());
        assertEquals("S1", ((Semaphore) list.get(0)).getId());
        assertEquals("p=1", ((Semaphore) list.get(0)).getAdditionalParameters());
        assertEquals("x.Sem2", ((Semaphore) list.get(1)).getClassname());
        assertEquals(1, semaphores.get("APP2", "SRV2").size());
        // containsKey checks application and service as a pair: APP2 exists, but only with SRV2.
        assertFalse(semaphores.containsKey("APP2", "SRV1"));

        SemaphoreListExt status = SemaphoreListExt.getInstance("jdbc/dbapnm", 0);
        // The status loader maps a semaphore id to its SEM_STATUS value.
        assertEquals("RED", status.get("S2"));

        AppToStore store = AppToStore.getInstance("jdbc/dbapnm", 0);
        StoreBF flags = store.get("APP1", "SRV1");
        assertTrue(flags.isLogOK());
        assertFalse(flags.isLogKO());
        assertTrue(flags.isSaveService());
        assertTrue(flags.isLogMonitor());

        // a reload that fails midway (a null column) leaves the loaded tables in place
        sql("delete from SEM_STATUS",
            "insert into SEM_STATUS values ('S0', null), ('S1', 'GREEN'), ('S2', 'RED')",
            "delete from GLUE_AS_BF_STORE",
            "insert into GLUE_AS_BF_STORE values ('APP0', 'SRV0', null, null, '0', '0', '1', '0', '0', '1')",
            "insert into GLUE_AS_BF_STORE values ('APP1', 'SRV1', null, '1', '0', '0', '1', '0', '0', '1')");
        // Lets some time pass after the first loads before the reloads below are requested.
        Thread.sleep(5);
        try {
            SemaphoreListExt.getInstance("jdbc/dbapnm", 0);
            fail();
        } catch (Exception e) {
            // The reload is expected to fail with the message 'Generic Error' rather than return a
            // partial table.
            assertEquals("Generic Error", e.getMessage());
        }
        try {
            AppToStore.getInstance("jdbc/dbapnm", 0);
            fail();
        } catch (Exception e) {
            assertEquals("Generic Error", e.getMessage());
        }
        // The instances obtained before the failed reloads still answer from their first load.
        assertEquals("RED", status.get("S2"));
        assertTrue(store.containsKey("APP1", "SRV1"));
    }

    @Test
    public void utilDBManagerReadsDB2TableThroughTheStandIn() throws Exception {
        // Built from a driver class name and two further arguments, without calling
        // serverNaming().
        UtilDBManager db = new UtilDBManager("COM.ibm.db2.jdbc.app.DB2Driver", "db2", "MAPPING1");
        // Ordering by the first column makes the first row predictable; its first column is
        // expected to be FKT00001.
        ResultSet rs = db.execQuery("SELECT * FROM SV0FKT00 ORDER BY 1");
        assertTrue(rs.next());
        assertEquals("FKT00001", rs.getString(1));
        try {
            db.execQuery("SELECT * FROM SV0FKT99");
            fail();
        } catch (CoreException e) {
            assertTrue(e.getMessage().contains("SV0FKT99"));
        }
        db.dbClose();
    }

    @Test
    public void jndiPropertiesMainPublishesTheFileUnderTheContext() throws Exception {
        // An in-memory context factory, shared across InitialContext instances, so the context
        // that JNDIProperties.main fills and the one built below see the same bindings. The '/'
        // delimiter makes 'glue/dispatcher.url' the key dispatcher.url under the 'glue' context.
        System.setProperty("java.naming.factory.initial", "org.osjava.sj.MemoryContextFactory");
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        System.setProperty("org.osjava.sj.delimiter", "/");
        File file = File.createTempFile("jndi", ".properties");
        FileWriter out = new FileWriter(file);
        out.write("dispatcher.url=iiop://127.0.0.1:2809\n");
        out.close();
        // The lookup below shows the use of the first two arguments: the file's keys are published
        // under the context named by the second.
        JNDIProperties.main(new String[] {file.getPath(), "glue", "localhost", "2809"});
        assertEquals("iiop://127.0.0.1:2809", new InitialContext().lookup("glue/dispatcher.url"));
        // A missing key falls back to the default passed in.
        assertEquals("predefinito", new JNDIProperties().getProperty("manca", "predefinito"));
        file.delete();
    }
}
