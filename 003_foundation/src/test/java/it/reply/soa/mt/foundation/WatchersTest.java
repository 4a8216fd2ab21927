/*
 * Tests ConfigWatcher and FileWatcher. Each one reloads or reports a file whose modification time
 * changed, but looks only once the given interval in seconds has passed since its last check. The
 * write helper stamps fixed modification times, so each change is seen regardless of the clock's
 * resolution.
 */
package it.reply.soa.mt.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class WatchersTest {

    private static File write(File file, String text, long modified) throws Exception {
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
        // A fixed modification time keeps changes detectable even within one second.
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void configWatcherReloadsOnChangeAfterItsInterval() throws Exception {
        File file = write(File.createTempFile("watched", ".properties"), "nome=xtian\n", 1000000000000L);
        ConfigWatcher watcher = new ConfigWatcher(file);
        assertEquals("xtian", watcher.getConfig().getProperty("nome"));

        // The timestamp moves 5 seconds later, a change the watcher would detect.
        write(file, "nome=xtian2\n", 1000000005000L);
        // the interval since the last check has not passed
        assertFalse(watcher.loadPropertiesOnChange(60));
        assertEquals("xtian", watcher.getConfig().getProperty("nome"));
        // An interval of 0 checks now, so the newer timestamp triggers a reload and returns true.
        assertTrue(watcher.loadPropertiesOnChange(0));
        assertEquals("xtian2", watcher.getConfig().getProperty("nome"));
        // unchanged file
        assertFalse(watcher.loadPropertiesOnChange(0));
        file.delete();
    }

    @Test
    public void configWatcherOfMissingFileKeepsNoConfiguration() throws Exception {
        // A missing file loads nothing. getConfig then throws FileNotFoundException rather than
        // returning empty properties.
        ConfigWatcher watcher = new ConfigWatcher(new File("no/such/file.properties"));
        assertFalse(watcher.loadPropertiesOnChange(0));
        try {
            watcher.getConfig();
            throw new AssertionError();
        } catch (java.io.FileNotFoundException e) {
            // nothing was ever loaded
        }
    }

    @Test
    public void fileWatcherReportsOnlyLaterChanges() throws Exception {
        File file = write(File.createTempFile("watched", ".txt"), "a", 1000000000000L);
        FileWatcher watcher = new FileWatcher(file);
        // Building the watcher records the current timestamp, so the first check reports no
        // change.
        assertFalse(watcher.isChanged(0));
        file.setLastModified(1000000009000L);
        // Within a 60-second interval the new timestamp is not looked at.
        assertFalse(watcher.isChanged(60));
        assertTrue(watcher.isChanged(0));
        // Once reported, the same timestamp no longer counts as a change.
        assertFalse(watcher.isChanged(0));
        file.delete();
        // a deleted file reads as timestamp 0: its return counts as a change
        assertFalse(watcher.isChanged(0));
        // The file returns with its first timestamp, which still differs from the 0 recorded while
        // it was gone.
        write(file, "b", 1000000000000L);
        assertTrue(watcher.isChanged(0));
        file.delete();
    }
}
