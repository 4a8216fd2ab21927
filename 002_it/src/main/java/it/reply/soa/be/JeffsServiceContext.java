/*
 * Holds a per-thread Properties object so code on one thread can store and read request context
 * without passing it along. setProperties replaces the thread's value, addProperties merges into a
 * copy, getProperties reads it and remove clears it. A thread keeps its value until remove is
 * called, so a reused thread still sees the last value set on it.
 */
package it.reply.soa.be;

import java.util.Properties;

public class JeffsServiceContext {
   /**
    * Raw ThreadLocal: each thread sees only what it set itself, and null before any set.
    */
   private static ThreadLocal context = new ThreadLocal ();
   
   /**
    * These key names are the same literals that GenericService setters write into its header
    * attributes, e.g. "_arch.user".
    */
   public static final String USER_KEY = "_arch.user";
   public static final String SESSIONID_KEY  = "_arch.sessionId";
   public static final String SERVICENAME_KEY = "_arch.serviceName";
   public static final String APPLICATIONID_KEY = "_arch.applicationId";
   public static final String LOGFLAG_KEY = "_arch.logFlag";
   public static final String TIMESTAMP_KEY = "_arch.timestamp";
   public static final String ENVIRONMENT_KEY = "_arch.environment";
   public static final String AUDIT_LOG_KEY = "_arch.auditLog";
   public static final String TRANSACTION_ID_KEY = "_arch.transactionId";
   public static final String SERVICE_INPUT_DATA_KEY = "_arch.serviceInputData";
   public static final String SERVICE_OUTPUT_DATA_KEY = "_arch.serviceOutputData";

   private JeffsServiceContext() {
   }

   /**
    * Stores the given object itself, so later changes to it show through getProperties; passing
    * null leaves the thread with null.
    */
   public static void setProperties (Properties someContext) {
      context.set (someContext);
   }
   
   /**
    * Copies the thread's context and then the entries into a new Properties, which becomes the
    * thread's context: earlier entries stay unless overwritten. A null argument makes putAll throw
    * NullPointerException.
    */
   public static void addProperties (Properties someContext) {
       Properties newContext = new Properties ();
       if (getProperties () != null)
          newContext.putAll (getProperties ());
       newContext.putAll (someContext);
       setProperties (newContext);
   }
   
   /**
    * Null on a thread where nothing was set, or after remove.
    */
   public static Properties getProperties () {
      return (Properties)context.get ();
   }
   
   public static void remove()
   {
      context.remove ();
   }
}
