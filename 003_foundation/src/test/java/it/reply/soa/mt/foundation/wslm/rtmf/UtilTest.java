/*
 * Tests the rtmf Util helpers: running external commands, reading numbered and sectioned
 * properties, parsing timestamps and formatting percentages. The command tests call sh, seq and
 * true, so they need a Unix-like system.
 */
package it.reply.soa.mt.foundation.wslm.rtmf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class UtilTest {

    @Test(timeout = 60000)
    public void execReturnsTheWholeOutputErrorsAndCode() {
        // 200000 lines of output plus a line on stderr check that exec returns all output, the
        // errors and the exit code, 3 here. The 60-second timeout turns a hang into a failure.
        Util.ExecOutput result = Util.exec(new String[] {"sh", "-c", "seq 1 200000; echo guasto 1>&2; exit 3"});
        assertEquals(3, result.returnCode);
        assertEquals("guasto\n", result.errors);
        assertEquals(200000, result.output.split("\n").length);
        // Reading the last line confirms the output ends at 200000 and was not cut off.
        assertEquals("200000", result.output.substring(result.output.lastIndexOf('\n', result.output.length() - 2) + 1).trim());
        // The single-string form returns only the exit code.
        assertEquals(0, Util.exec("true"));
        assertEquals(0, Util.exec("seq 1 200000"));
        Util.ExecOutput missing = Util.exec(new String[] {"/no/such/command"});
        // A command that cannot start gives return code 1 instead of throwing.
        assertEquals(1, missing.returnCode);
    }

    @Test
    public void propertyHelpers() throws Exception {
        Properties props = new Properties();
        props.setProperty("a.b.0", "zero");
        props.setProperty("a.b.2", "due");
        props.setProperty("a.b.10.k", "sezione10");
        props.setProperty("A.B.02.j", "sezione2");
        props.setProperty("a.b.2.k", "sezione2");
        props.setProperty("a.b.x.k", "non numerica");
        props.setProperty("stages.init", "1");
        // Only keys made of the prefix plus a number are collected, in numeric order: here a.b.0
        // and a.b.2. Keys with a further part, such as a.b.10.k, are left out.
        assertEquals(Arrays.asList("zero", "due"), Util.getAllPropertiesN(props, "a.b"));
        // Prefix matching ignores case, so A.B matches the a.b keys. The non-numeric section x is
        // skipped, leaving sections 2 and 10.
        Vector sections = Util.getPropertySections(props, "A.B");
        assertEquals(2, sections.size());
        // sections sorted by their number, "02" and "2" being one
        assertEquals("sezione2", ((Properties) sections.get(0)).getProperty("j"));
        assertEquals("sezione2", ((Properties) sections.get(0)).getProperty("k"));
        assertEquals("sezione10", ((Properties) sections.get(1)).getProperty("k"));
        // The prefix and its dot are stripped, so stages.init is read back as init.
        assertEquals("1", Util.getSubProperties(props, "stages").getProperty("init"));
        assertEquals("zero", Util.getNeededProperty(props, "a.b.0"));
        try {
            // A missing key throws MissingPropertyException, which carries the key's name.
            Util.getNeededProperty(props, "manca");
            fail();
        } catch (MissingPropertyException e) {
            assertEquals("manca", e.getPropertyName());
        }
    }

    @Test
    public void timestampsAndPercent() throws Exception {
        // The milliseconds after the comma count and trailing text is ignored. One second and 500
        // ms apart gives 1500.
        assertEquals(1500, Util.timestampToLong("20240101120001,500 extra") - Util.timestampToLong("20240101120000,000"));
        // Milliseconds since midnight: 12:30:45.678 is 12*3600000 + 30*60000 + 45678 = 45045678.
        assertEquals(45045678, Util.timestampToLongMidnight("20240101123045,678"));
        // The result is the first time minus the second, so putting the earlier time first gives
        // -60000.
        assertEquals(-60000, Util.getTimeDifference("2024-01-01 10:00", "2024-01-01 10:01", "yyyy-MM-dd HH:mm"));
        try {
            Util.timestampToLong("ieri");
            fail();
        } catch (LoggedException e) {
            assertEquals("Invalid timestamp string: ieri", e.getMessage());
        }
        // The third argument sets the decimals: 12 of 47 is 25.531…%, shown as 25.53%.
        assertEquals("50%", Util.percent(50, 100, 0));
        assertEquals("25.53%", Util.percent(12, 47, 2));
        // The timestamp is 18 characters long, the same length as the timestamp strings parsed
        // above.
        assertEquals(18, Util.getTimeStamp().length());
    }
}
