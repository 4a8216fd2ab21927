/*
 * CORBA stub for java.lang.Cloneable; _ids returns a copy of its single repository ID.
 */
package org.omg.stub.java.lang;

import java.rmi.Remote;

import javax.rmi.CORBA.Stub;

public class _Cloneable_Stub extends Stub  implements Cloneable, Remote
{
   private static final String[] _type_ids = {
      "RMI:java.lang.Cloneable:0000000000000000"};
   @Override
   public String[] _ids()
   {
      return _type_ids.clone();
   }
}
