/*
 * RMI-IIOP client stub whose _ids returns a copy of its one repository type id, so callers cannot
 * alter the shared array.
 */
package com.ibm.websphere.csi;

public class _TransactionalObject_Stub extends javax.rmi.CORBA.Stub implements com.ibm.websphere.csi.TransactionalObject
{
  private static final String _type_ids[] = { 
    "RMI:com.ibm.websphere.csi.TransactionalObject:0000000000000000"

};

  public String[] _ids()
  {
    return _type_ids.clone();
  }
}
