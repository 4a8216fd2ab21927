/*
 * CORBA client stub that lets RandomAccess travel as a remote type, reporting one repository ID.
 */
package org.omg.stub.java.util;

import java.rmi.Remote;
import java.util.RandomAccess;

import javax.rmi.CORBA.Stub;

/**
 * Stub implementation for RMI/IDL remote interface RandomAccess.
 */
public class _RandomAccess_Stub extends Stub implements RandomAccess, Remote {

    /**
     * Shared by every stub instance.
     */
    private static final String[] _type_ids = { "RMI:java.util.RandomAccess:0000000000000000" };

    /**
     * Clones the array so callers cannot change the shared static copy.
     */
    @Override
    public String[] _ids() { return _type_ids.clone(); }
}
