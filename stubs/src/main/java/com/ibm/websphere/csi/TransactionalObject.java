/*
 * STAND-IN for WebSphere's com.ibm.websphere.csi.TransactionalObject, which only the WebSphere
 * runtime holds. It is the remote interface that the IIOP stub _TransactionalObject_Stub
 * implements; no caller uses a method of it, so it declares none.
 */
package com.ibm.websphere.csi;

import java.rmi.Remote;

public interface TransactionalObject extends Remote {
}
