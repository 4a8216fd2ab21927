/*
 * Pins RegionProfileUtils.getRegion to sv01, the lower-case form of the SV01 that the test
 * classpath's config.properties holds as active.profile.
 */
package it.reply.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RegionProfileUtilsTest {

    @Test
    public void regionIsTheActiveProfileInLowerCase() {
        assertEquals("sv01", RegionProfileUtils.getRegion());
    }
}
