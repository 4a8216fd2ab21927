package it.reply.common;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class RegionProfileUtils {
    private static final Logger LOG = Logger.getLogger(RegionProfileUtils.class);
    private static String region = null;
    private static long lastTimeLoad = 0l;

    public static synchronized String getRegion() {
        // Reloads at most once every 60000 ms, which is one minute. Because the method is
        // synchronized, concurrent callers cannot reload at the same time.
        if (region == null || System.currentTimeMillis() - lastTimeLoad > 60000) {
            LOG.info("Updating Glue properties from configuration ...");
            try {
                Properties localProperties = new Properties();
                InputStream input = RegionProfileUtils.class.getClassLoader().getResourceAsStream(
                        "config.properties");

                localProperties.load(input);
                input.close();

                String newRegion = localProperties.getProperty("active.profile");
                // If active.profile is missing, the previous region is kept, so the method can
                // still return null.
                if (newRegion != null)
                    region = newRegion.toLowerCase();
                // The timestamp only moves forward after a successful load. After an IOException,
                // the next call tries again.
                lastTimeLoad = System.currentTimeMillis();
            } catch (final IOException ex) {
                LOG.error("Error loading Glue property file", ex);
            }
        }
        return region;
    }
}
