/*
 * Pins the order and text of what HeaderFields.values() and HeaderFlag.values() return, so
 * reordering or renaming an entry fails this test.
 */
package it.reply.soa.mt.foundation.wslm.constants;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class HeaderConstantsTest {

    @Test
    public void valuesListTheNamesInOrder() {
        assertEquals(Arrays.asList("sHeaderVersion", "sUser", "sPassword", "sApp", "sSessID", "sAppID",
                "dtTimestamp", "sNomeServizio", "sTRID", "kFlagQualificatore"), Arrays.asList(HeaderFields.values()));
        assertEquals(Arrays.asList("R", "O", "K", "E"), Arrays.asList(HeaderFlag.values()));
    }
}
