/*
 * Checks that FakeLoginModule, used through the JeffsLoginModule type, grants a service call.
 * Across configure, authorise and remove it logs three lines. The second names the user, the
 * service and the role taken from the user.role header attribute.
 */
package it.reply.soa.mt.foundation.auth;

import static org.junit.Assert.assertEquals;

import it.reply.soa.mt.foundation.auth.example.FakeLoginModule;
import it.reply.soa.mt.service.JavaService;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class FakeLoginModuleTest {

    @Test
    public void everyRequestIsGrantedWithItsRole() throws Exception {
        final List lines = new ArrayList();
        Logger.getLogger(FakeLoginModule.class).addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                lines.add(event.getRenderedMessage());
            }
            public void close() {}
            public boolean requiresLayout() { return false; }
        });
        JeffsLoginModule module = new FakeLoginModule();
        module.configure(new Properties());
        JavaService service = new JavaService("SRV", "x.Y", "z");
        service.setUser("mario");
        // The role comes from this header attribute and is quoted in the grant line.
        service.setHeaderAttribute("user.role", "admin");
        module.authorise(service);
        module.remove();
        assertEquals("User mario is granted access to service SRV with role \"admin\"", lines.get(1));
        assertEquals(3, lines.size());
    }
}
