/*
 * Covers shared helpers: key-pattern lookups in PropertiesUtil, SQL text from QueryUtils, locale
 * codes, string and time helpers in CoreUtils, and file reading, counting and name filters in
 * UtilFileManager and UtilListFiles. The file test works in a fresh temporary directory and
 * removes what it created.
 */
package it.reply.soa.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.quabefen.jeffs.utils.LocaleUtils;
import it.quabefen.jeffs.utils.QueryUtils;
import it.reply.soa.exceptions.LoggedException;
import it.sai.nss.framework.hc.core.CoreUtils;
import it.sai.nss.framework.hc.util.UtilFileManager;
import it.sai.nss.framework.hc.util.UtilListFiles;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class UtilitiesTest {

    @Test
    public void propertiesHelpers() throws Exception {
        Properties props = new Properties();
        props.setProperty("nome.0", "uno");
        props.setProperty("nome.7", "due");
        props.setProperty("nome.0.k", "sezione0");
        props.setProperty("nome.1.k", "sezione1");
        props.setProperty("nome.2.k", "sezione2");
        props.setProperty("NOME.10.k", "sezione10");
        props.setProperty("db.url", "jdbc:x");
        props.setProperty("dburl", "no");
        props.setProperty("semplice", "s");
        // Only keys of the form prefix.number are returned, in order of number; nome.0.k belongs
        // to a section, not to this list.
        assertEquals(Arrays.asList("uno", "due"), PropertiesUtil.getAllPropertiesN(props, "nome"));
        // Sections match the prefix regardless of case, so NOME.10.k counts along with the nome
        // ones.
        Vector sections = PropertiesUtil.getPropertySections(props, "NOME");
        // Indices 0, 1, 2 and 10 give four sections in numeric order with the gap closed, so
        // section 10 sits at position 3.
        assertEquals(4, sections.size());
        assertEquals("sezione1", ((Properties) sections.get(1)).getProperty("k"));
        assertEquals("sezione10", ((Properties) sections.get(3)).getProperty("k"));
        // Only keys made of db, a dot and a rest qualify, and the prefix is stripped; dburl is
        // left out.
        Properties db = PropertiesUtil.getSubProperties(props, "db");
        assertEquals(1, db.size());
        assertEquals("jdbc:x", db.getProperty("url"));
        // Keys are grouped by their first dot-separated part; keys with no dot go under the "."
        // entry.
        HashMap split = PropertiesUtil.splitSubProperties(props);
        assertEquals("jdbc:x", ((Properties) split.get("db")).getProperty("url"));
        assertEquals("s", ((Properties) split.get(".")).getProperty("semplice"));
        assertEquals("s", PropertiesUtil.getNeededProperty(props, "semplice"));
        try {
            PropertiesUtil.getNeededProperty(props, "manca");
            fail();
        } catch (MissingPropertyException e) {
            assertEquals("manca is missing", e.getMessage());
        }
        // A value that is not a String counts as missing, and the exception carries the key.
        Hashtable table = new Hashtable();
        table.put("numero", new Integer(1));
        try {
            PropertiesUtil.getNeededProperty(table, "numero");
            fail();
        } catch (MissingPropertyException e) {
            assertEquals("numero", e.getPropertyName());
        }
        // Reads the config.properties on the test classpath.
        assertEquals("SV01", PropertiesUtil.loadFromClasspath("config.properties").getProperty("active.profile"));
        try {
            PropertiesUtil.loadFromClasspath("manca.properties");
            fail();
        } catch (LoggedException e) {
            assertEquals("File \"manca.properties\" not found in classpath", e.getMessage());
        }
    }

    @Test
    public void queriesAndLocales() {
        // Columns and tables are joined with comma-space, conditions with AND, and the order list
        // follows ORDER BY.
        assertEquals("SELECT DISTINCT a, b FROM T1, T2 WHERE x=1 AND y=2 ORDER BY a",
                QueryUtils.buildQuery("DISTINCT", Arrays.asList("a", "b"), Arrays.asList("T1", "T2"),
                        Arrays.asList("x=1", "y=2"), Arrays.asList("a")));
        // With null pieces, the column list becomes *, and the empty modifier slot leaves two
        // spaces before FROM.
        assertEquals("SELECT *  FROM T", QueryUtils.buildQuery(null, null, Arrays.asList("T"), null, null));
        // The code splits at underscores into language, country and variant; a trailing underscore
        // adds nothing.
        assertEquals(new Locale("en", "US", "POSIX"), LocaleUtils.getLocaleFromCode("en_US_POSIX"));
        assertEquals(new Locale("it", "IT"), LocaleUtils.getLocaleFromCode("it_IT"));
        assertEquals(new Locale("en"), LocaleUtils.getLocaleFromCode("en_"));
    }

    @Test
    public void coreUtils() throws Exception {
        // Token indices start at 0; an index past the end gives null rather than an exception.
        assertEquals("c", CoreUtils.getToken("a;b;c", 2, ";"));
        assertNull(CoreUtils.getToken("a;b", 5, ";"));
        // Every character of the delimiter string separates tokens, and the empty token between
        // the comma and the space is dropped.
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(CoreUtils.parseList("a, b,c", ", ")));
        assertEquals("f.txt", CoreUtils.parseFile("/tmp/x/f.txt"));
        // The path keeps its trailing separator; parseFile gives the rest.
        assertEquals("/tmp/x/", CoreUtils.parsePath("/tmp/x/f.txt"));
        // Percentages are truncated, so 1 of 3 gives 33, and a zero total gives 0 instead of
        // failing.
        assertEquals(33, CoreUtils.getPercent(1, 3));
        assertEquals(0, CoreUtils.getPercent(1, 0));
        // Times are fourteen-digit stamps from year to second; the first minus the second, one
        // minute apart, is 60000 milliseconds.
        assertEquals(60000, CoreUtils.getTimeDifference("20240101100100", "20240101100000"));
        assertEquals("----", CoreUtils.pad(4, "-"));
        StringBuffer sb = new StringBuffer("abcdef");
        // The text at offset 2 is overwritten by XY, and the length stays the same.
        CoreUtils.replaceSubString(sb, 2, "XY");
        assertEquals("abXYef", sb.toString());
        // Round trip through the byte form that ObjectSerializer also relies on.
        assertEquals(Arrays.asList("x"), CoreUtils.translateByteArrayToObject(CoreUtils.translateObjectToByteArray(Arrays.asList("x"))));
    }

    @Test
    public void filesAndFilters() throws Exception {
        // createTempFile reserves a unique name; deleting the file frees that name for use as a
        // directory path.
        File dir = File.createTempFile("files", "");
        dir.delete();
        String path = dir.getPath() + File.separator;
        // createPath creates the missing parent directory along with sotto.
        UtilFileManager.createPath(path + "sotto");
        UtilFileManager.writeFile(path + "Uno.java", "a\r\n\n  \nb\n");
        UtilFileManager.writeFile(path + "due.txt", "x");
        UtilFileManager.writeFile(path + "tre.java.bak", "y");
        // readFile drops the carriage return and the final newline but keeps blank lines.
        assertEquals("a\n\n  \nb", UtilFileManager.readFile(path + "Uno.java"));
        // countLines skips blank and whitespace-only lines, so only a and b count, while readLines
        // returns all four lines.
        assertEquals(2, UtilFileManager.countLines(path + "Uno.java"));
        assertEquals(4, UtilFileManager.readLines(path + "Uno.java").length);
        // fileToStr returns the content unchanged, and null for a missing file.
        assertEquals("a\r\n\n  \nb\n", UtilFileManager.fileToStr(new File(path + "Uno.java")));
        assertNull(UtilFileManager.fileToStr(new File(path + "manca")));
        // Patterns ignore case: *.JAVA matches Uno.java but not tre.java.bak.
        assertEquals(1, UtilFileManager.countFiles(path, "*.JAVA"));
        assertEquals(Arrays.asList("due.txt"), Arrays.asList(UtilFileManager.getFileNames(path, "DUE*")));
        // *java* matches both files with java in their names; * also counts the sotto directory,
        // giving 4.
        assertEquals(2, UtilFileManager.countFiles(path, "*java*"));
        assertEquals(4, UtilFileManager.countFiles(path, "*"));
        assertEquals(Arrays.asList("due.txt"), Arrays.asList(UtilFileManager.getFileNames(path, "due.txt")));
        // A missing directory gives an empty array, not null.
        assertEquals(0, UtilFileManager.getFileNames(path + "manca", "*.java").length);
        // a*b accepts ba.txt, whose b comes before its a, and rejects a.txt, which has no b.
        assertTrue(new UtilListFiles("a*b").accept(dir, "ba.txt"));
        assertFalse(new UtilListFiles("a*b").accept(dir, "a.txt"));
        assertTrue(UtilFileManager.isReadWrite(path + "due.txt"));
        // A missing file counts as not modified.
        assertFalse(UtilFileManager.isModified(path + "manca", 0));
        // Entries are removed one by one before the directory itself.
        String[] names = dir.list();
        for (int i = 0; i < names.length; i++)
            UtilFileManager.remove(path + names[i]);
        assertTrue(UtilFileManager.remove(path));
    }

    @Test
    public void localHostNameIsAlwaysGiven() {
        // Only non-emptiness is checked, since the name depends on the host.
        assertTrue(JeffsUtil.findLocalHostName().length() > 0);
    }
}
