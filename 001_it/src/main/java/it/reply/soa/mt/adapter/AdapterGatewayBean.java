package it.reply.soa.mt.adapter;

import it.reply.soa.exceptions.ConfigurationException;
import it.reply.soa.mt.foundation.gateway.GatewayBean;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 * EJB Adapter (<code>AdapterGateway</code>): esegue i servizi che il dispatcher gli passa.
 */
public class AdapterGatewayBean extends GatewayBean implements SessionBean {

   public void ejbCreate() throws CreateException, ConfigurationException {
      final String configDir = getConfigDir ("CONFIG_DIR");
      configureLog (configDir + "log.properties");
      super.ejbCreate();
      configureEjb (configDir, "gateway.properties", "Adapter");
      performer = new AdapterServicePerformer (loadConfig (configDir, "adapter.properties"));
   }
}
