package org.omg.stub.java.lang;

import java.rmi.Remote;

import javax.rmi.CORBA.Stub;

public class _Cloneable_Stub extends Stub  implements java.lang.Cloneable, Remote
{
   /**
    * The repository ID this stub reports.
    */
   private static final java.lang.String[] _type_ids = {
      "RMI:java.lang.Cloneable:0000000000000000"};
   @Override
   public java.lang.String[] _ids()
   {
      // Returns a copy so callers cannot alter the shared array.
      return (java.lang.String[]) _type_ids.clone();
   }
}
