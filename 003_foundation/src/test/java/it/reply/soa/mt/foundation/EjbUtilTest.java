/*
 * Tests how EjbUtil reads EJB environment entries, and its logging helpers that accept a null Log.
 * The class-level setup points JNDI at an in-memory provider and creates java:comp/env. The shared
 * flag lets the contexts EjbUtil opens see the entries bound here. Each test binds entries with
 * rebind and calls EjbUtil with null as the first argument.
 */
package it.reply.soa.mt.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.reply.soa.exceptions.ConfigurationException;
import it.sai.nss.framework.service.common.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EJB environment (java:comp/env) comes from an in-memory JNDI provider here.
 */
public class EjbUtilTest {

    /**
     * The java:comp/env subcontext, created once for the class; tests bind their entries into it.
     */
    private static Context env;

    @BeforeClass
    public static void environment() throws Exception {
        System.setProperty("java.naming.factory.initial", "org.osjava.sj.MemoryContextFactory");
        System.setProperty("org.osjava.sj.jndi.shared", "true");
        // With / as delimiter, java:comp/env resolves through the two subcontexts created below.
        System.setProperty("org.osjava.sj.delimiter", "/");
        env = new InitialContext().createSubcontext("java:comp").createSubcontext("env");
    }

    @AfterClass
    public static void noEnvironment() {
        System.clearProperty("java.naming.factory.initial");
    }

    @Test
    public void allowedEnvironmentsComeFromTheEnvEntryText() throws Exception {
        // Before ALLOWED_ENVIRONMENTS is bound the result is null, and a null list lets any
        // environment through, as the last assert shows.
        assertNull(EjbUtil.getAllowedEnvironments(null));
        // "Prod, TEST,,sv01" becomes [prod, test, sv01]: entries are trimmed and lower-cased, and
        // empty ones are dropped.
        env.rebind("ALLOWED_ENVIRONMENTS", "Prod, TEST,,sv01");
        List allowed = EjbUtil.getAllowedEnvironments(null);
        assertEquals(Arrays.asList("prod", "test", "sv01"), allowed);
        // Matching ignores case, and a null environment is refused whenever a list exists.
        assertTrue(EjbUtil.isEnvironmentAllowed("SV01", allowed));
        assertFalse(EjbUtil.isEnvironmentAllowed("sv02", allowed));
        assertFalse(EjbUtil.isEnvironmentAllowed(null, allowed));
        assertTrue(EjbUtil.isEnvironmentAllowed("anything", null));
    }

    @Test
    public void configDirGetsItsSlashAndIsRequired() throws Exception {
        env.rebind("CONFIG_DIR", "/etc/gateway");
        // A trailing slash is added to the bound path, so /etc/gateway gives /etc/gateway/.
        assertEquals("/etc/gateway/", EjbUtil.getConfigDir(null, "CONFIG_DIR", 1));
        try {
            // An unbound name raises ConfigurationException, and its message quotes the missing
            // name.
            EjbUtil.getConfigDir(null, "NO_SUCH_DIR", 1);
            fail();
        } catch (ConfigurationException e) {
            assertTrue(e.getMessage().contains("Missing \"NO_SUCH_DIR\""));
        }
    }

    @Test
    public void safeLoggingWritesOnceTheLogIsConfigured() {
        Log.configure();
        final List messages = new ArrayList();
        Log log = Log.get("EjbUtilTest");
        log.getLogger().addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                // Records the raw message and marks events that carry a throwable, so the list
                // shows which calls passed the exception on.
                messages.add(event.getMessage() + (event.getThrowableInformation() == null ? "" : " +trace"));
            }
            public void close() {}
            public boolean requiresLayout() { return false; }
        });
        EjbUtil.safeLogError(log, "errore", new IllegalStateException());
        // A null throwable logs the message alone, with no trace.
        EjbUtil.safeLogError(log, "solo messaggio", null);
        EjbUtil.safeLogWarn(log, "avviso");
        // doubleLoginfo adds exactly one entry to this logger's list.
        EjbUtil.doubleLoginfo(log, "info");
        // A null Log is accepted without an exception and writes nothing, so four messages remain.
        EjbUtil.safeLogWarn(null, "nessun log");
        assertEquals(Arrays.asList("errore +trace", "solo messaggio", "avviso", "info"), messages);
    }
}
