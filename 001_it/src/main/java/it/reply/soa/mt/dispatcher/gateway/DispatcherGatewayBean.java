package it.reply.soa.mt.dispatcher.gateway;

import it.reply.soa.exceptions.ConfigurationException;
import it.reply.soa.mt.foundation.AdapterClient;
import it.reply.soa.mt.foundation.gateway.GatewayBean;
import it.reply.soa.mt.foundation.wslm.rtmf.Util;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.Rollback2pcException;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.service.ServiceMessage;
import it.reply.soa.mt.util.EjbClientInitException;

import java.util.Properties;
import java.util.TreeMap;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 * EJB Dispatcher: controlla l'ambiente del client e passa ogni richiesta all'adapter
 * tramite un <code>AdapterClient</code>.
 */
public class DispatcherGatewayBean extends GatewayBean implements SessionBean {

   /**
    * Configurazione propria del dispatcher (dispatcher.properties).
    */
   private Properties config;

   /**
    * Configura log, ambienti ammessi, frontier logger e l'adapter da chiamare.
    */
   public void ejbCreate() throws CreateException, ConfigurationException {
      final String configDir = getConfigDir ("CONFIG_DIR");
      configureLog (configDir + "log.properties");
      super.ejbCreate();
      configureEjb (configDir, "gateway.properties", "Dispatcher");
      config = loadConfig (configDir, "dispatcher.properties");
      try {
         performer = new AdapterClient (config.getProperty ("adapter.jndiUrl"), config.getProperty ("adapter.ejbName"));
      } catch (EjbClientInitException e) {
         throw new CreateException ("Can't reach the adapter: " + e.getMessage());
      }
   }

   /**
    * Esegue tutte le richieste nella transazione del container: il rollback di una
    * annulla tutto il lotto.
    */
   public GenericService[] performService (GenericService[] request, GenericService[] response)
         throws GenericServiceException, EjbClientInitException, Rollback2pcException, AuthException {
      new ServiceMessage (request, response); // controlla le coppie richiesta/risposta
      final GenericService[] result = request.clone(); // lo stesso tipo di array della richiesta
      for (int i = 0; i < request.length; i++) {
         try {
            result[i] = performService (request[i], response[i]);
         } catch (RollbackServiceException e) {
            getSessionContext().setRollbackOnly();
            throw new Rollback2pcException (request[i].getServiceName(), e.getReturnCode(), e.getErrorDescription());
         }
      }
      return result;
   }

   /**
    * La configurazione del dispatcher, una chiave per riga.
    */
   public String dumpConfig() {
      final StringBuffer dump = new StringBuffer ("ALLOWED_ENVIRONMENTS=" + getAllowedEnvironments() + "\n");
      for (Object entry : new TreeMap (config).entrySet())
         dump.append (entry).append ("\n");
      return dump.toString();
   }

   /**
    * Esegue il comando sulla macchina del server e ne ritorna l'output.
    */
   public String exec(String cmd) {
      doubleLoginfo ("exec " + cmd);
      final Util.ExecOutput result = Util.exec (new String[] {"sh", "-c", cmd});
      return result.output + result.errors;
   }
}
