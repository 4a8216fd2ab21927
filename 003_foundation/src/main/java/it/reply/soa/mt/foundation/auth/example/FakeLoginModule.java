/*
 * Example JeffsLoginModule that lets every request through: authorise reads the caller's user,
 * service name and "user.role" header attribute only to log a grant, and never throws either
 * declared exception, while configure and remove just log.
 */
package it.reply.soa.mt.foundation.auth.example;

import it.reply.soa.mt.foundation.auth.JeffsLoginModule;
import it.reply.soa.mt.foundation.auth.NotAuthenticatedException;
import it.reply.soa.mt.foundation.auth.NotAuthorizedException;
import it.reply.soa.mt.service.GenericService;
import it.sai.nss.framework.service.common.Log;

import java.util.Properties;

public class FakeLoginModule
      implements JeffsLoginModule
   {
      /**
       * Log
       */
      private static final Log log = Log.get( FakeLoginModule.class );

      public void authorise (GenericService neededService)
            throws NotAuthorizedException, NotAuthenticatedException
      {                        
         final String user        = neededService.getUser();
         final String service     = neededService.getServiceName();
         final String session     = neededService.getSessionId();
         final String role        = neededService.getHeaderAttribute ("user.role");        
         // Logging at info level is the only effect, so any request passes whatever its user or
         // role.
         log.info ("User " + user + " is granted access to service " + service + " with role \"" + role + "\"");
      }

      public void remove ()
      {
         log.info ("FakeLoginModule removed");
      }

      /**
       * The supplied properties are ignored and no configuration is kept.
       */
      public void configure (Properties properties)
      {
         log.info ("FakeLoginModule configured");
      }
   }
