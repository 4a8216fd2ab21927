/*
 * Checks that each of three IIOP stubs reports exactly one RMI type id and that _ids returns a
 * fresh array on every call.
 */
package org.omg.stub.java.lang;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.rmi.CORBA.Stub;

import org.junit.Test;
import org.omg.stub.java.util._RandomAccess_Stub;

import com.ibm.websphere.csi._TransactionalObject_Stub;

public class IiopStubsTest {

    @Test
    public void stubsReportTheirTypeIdsAsCopies() {
        Stub[] stubs = {new _Cloneable_Stub(), new _RandomAccess_Stub(), new _TransactionalObject_Stub()};
        String[] ids = {"RMI:java.lang.Cloneable:0000000000000000", "RMI:java.util.RandomAccess:0000000000000000",
                "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000"};
        for (int i = 0; i < stubs.length; i++) {
            String[] got = stubs[i]._ids();
            assertEquals(Arrays.asList(ids[i]), Arrays.asList(got));
            // Overwriting the returned array must not change what the next _ids call returns.
            got[0] = "changed";
            assertEquals(ids[i], stubs[i]._ids()[0]);
        }
    }
}
