package it.reply.soa.mt.foundation.gateway;

import it.reply.soa.exceptions.ConfigurationException;
import it.reply.soa.mt.foundation.ConfigWatcher;
import it.reply.soa.mt.foundation.EjbUtil;
import it.reply.soa.mt.service.AuthException;
import it.reply.soa.mt.service.GenericService;
import it.reply.soa.mt.service.GenericServiceException;
import it.reply.soa.mt.service.RollbackServiceException;
import it.reply.soa.mt.service.ServicePerformer;
import it.reply.soa.mt.util.EjbClientInitException;
import it.reply.util.logging.FrontierId;
import it.reply.util.logging.FrontierLogger;
import it.sai.nss.framework.hc.core.CoreUtils;
import it.sai.nss.framework.service.common.Log;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.ejb.CreateException;
import javax.ejb.SessionContext;

import org.apache.log4j.NDC;

/**
 * Gateway.
 * Esegue il <code>performService</code> tramite il <code>ServicePerformer</code>.
 */
public class GatewayBean {

   /**
    * Log4j
    */
   private Log log = null;

   /**
    * Context dell'EJB con accesso ai servizi del container(metodi suoi e generici tra cui l'accesso al JNDI)
    */
   private SessionContext mySessionCtx;

   /**
    * Container dei ServicesPerformers deputati ad eseguire gli specifici servizi.
    */
   protected ServicePerformer performer;

   /**
    * Il nome del Gateway.
    */
   protected static String NAME = "GatewayBean";

   /**
    * Versione del Gateway.
    */
   protected static String VERSION = "v2.0";

   /**
    * Ambienti accettati da questo adapter
    */
   private List allowedEnvironments;

   /**
    * Per il monitoraggio dei files di configurazione dell'adapter
    */
   protected static ConfigWatcher ejbConfigWatcher;

   /**
    * Serializzazione accesso lettura configurazione
    */
   private static final Object ejbConfigSemaphore = new Object();

   /**
    * Numero di secondi dopo i quali rileggere la configurazione dai file su disco.
    */
   private static final int RELOAD_INTERVAL_SECONDS = 20;

   /**
    * The frontier logger name
    */
   private String frontierName = "noName";

   /**
    * The frontier logger
    */
   private FrontierLogger frontier= FrontierLogger.getInstance(frontierName);




   /**
    * Metodo per l'ottenimento del SessionContext
    * 
    * @return Ritorna il SessionContext attuale.
    */
   public SessionContext getSessionContext() {
      return mySessionCtx;
   }

   /**
    * Metodo per l'impostazione del SessionContext
    * 
    * @param ctx valore del SessionContext da impostare
    */
   public void setSessionContext(SessionContext ctx) {
      mySessionCtx = ctx;
   }

   /**
    * L'EJB create.
    * Carica la lista degli ambienti accettati.
    */
   public void ejbCreate() throws CreateException, ConfigurationException {
      // Allowed environments are read once per bean creation; later configuration refreshes do not
      // update this list.
      allowedEnvironments = EjbUtil.getAllowedEnvironments (log);
   }

   /**
    * Controlla e ricarica la configurazione se cambiata dal caricamento
    * avvenuto prima di <code>RELOAD_INTERVAL_SECONDS</code>
    * secondi.
    *
    * @throws ConfigurationException
    */
   protected void refreshEjbconfigOnChange () throws ConfigurationException {
      refreshEjbconfigOnChange (false);
   }

   /**
    * Controlla e ricarica la configurazione se cambiata dal caricamento
    * @param force true => forza il ricaricamento
    * @throws ConfigurationException
    */
   protected void refreshEjbconfigOnChange (boolean force) throws ConfigurationException {
      // Until configureEjb has created the shared watcher, this only logs and returns, so
      // performService carries on without EJB configuration.
      if (ejbConfigWatcher == null) {
         safeLogError ("ejbConfigWatcher is null (ignoring EJB configuration)", null);
         return;
      }
      final String ejbConfigFilename = ejbConfigWatcher.getFile().getPath();
      try {
         // With force false, the frontier logger is rebuilt only when loadPropertiesOnChange,
         // given RELOAD_INTERVAL_SECONDS, returns true.
         if (force || ejbConfigWatcher.loadPropertiesOnChange (RELOAD_INTERVAL_SECONDS)) {

            final Properties ejbConfig = ejbConfigWatcher.getConfig();
            //
            // FRONTIER LOGGER configuration
            //
            final String frontierLoggerClass = ejbConfig.getProperty ("frontier.logger.class", null);
            // The field is replaced only when configuration succeeds; on any exception the
            // previous frontier logger stays in place.
            frontier = configureFrontierLogger (log, frontierName, frontierLoggerClass, ejbConfig);
         }
      } catch (ConfigurationException e) {
         // Rethrown as is so it is not wrapped twice; any other exception is logged and wrapped
         // with the file path.
         throw e;
      } catch (Exception e) {
         final String message = "Can't load log configuration from path \""
               + ejbConfigFilename + "\".";
         safeLogError (message, e);
         throw new ConfigurationException (message, e);
      }
   }

   /**
    * Configura il FrontierLogger
    *
    * @param log l'istanza del log da utilizzare per logging
    * @param frontierName nome del frontierLogger
    * @param frontierLoggerClass classe java del FrontierLogger
    * @param frontierLoggerConfig properties di configurazione del frontierLogger
    * @throws ConfigurationException
    */
   protected FrontierLogger configureFrontierLogger (final Log log,
         final String frontierName,
         final String frontierLoggerClass,
         final Properties frontierLoggerConfig) throws ConfigurationException {

      // Without a class name no logger class is set, but the instance for frontierName is still
      // returned.
      if (frontierLoggerClass != null) {
         try {
            // An unknown class name and a failure inside setLoggerClass both end as
            // ConfigurationException naming the configured value.
            FrontierLogger.setLoggerClass (Class.forName(frontierLoggerClass),
                  frontierLoggerConfig);
            EjbUtil.doubleLoginfo( log, "frontierLoggerClass set to " + frontierLoggerClass);
            return FrontierLogger.getInstance (frontierName);
         } catch (Exception e) {
            final String message = "Invalid frontier.logger.class in configuration file: \""
                  + frontierLoggerClass + "\"";
            EjbUtil.safeLogError(log, message, e);
            throw new ConfigurationException (message, e);
         }
      } else {
         EjbUtil.doubleLoginfo( log, "No frontier.logger.class set in configuration file");
      }

      return FrontierLogger.getInstance (frontierName);
   }

   /**
    * Configura l'ejb.
    *
    * @param configDir cartella di configurazione
    * @param ejbConfigName nome file di configurazione
    * @param frontierName nome frontier logger
    */
   protected void configureEjb (String configDir, String ejbConfigName, String frontierName)
         throws ConfigurationException {

      // Stored before loading, so the forced refresh below builds the frontier logger under this
      // name.
      this.frontierName = frontierName;

      //
      // Modifica nome cartella di configurazione se necessario
      //
      if (! (configDir.endsWith ("/") || configDir.endsWith ("\\"))) {
         // Ensures a separator before the file name: "/cfg" plus "gw.properties" gives
         // "/cfg/gw.properties"; an empty configDir gives "/gw.properties".
         configDir += "/";
      }
      final String ejbConfigFilename = configDir + ejbConfigName;

      //
      // Carica le properties del GatewayBean
      //
      synchronized (ejbConfigSemaphore) {
         // The watcher is static and shared by all bean instances; under the lock only the first
         // caller creates it, and later calls keep its file even if they pass another path.
         if (ejbConfigWatcher == null) {
            ejbConfigWatcher = new ConfigWatcher (new File (ejbConfigFilename));
            ejbConfigWatcher.triggerNextReload();
         }
         // Forced, so every call reloads the file and rebuilds the frontier logger regardless of
         // change detection.
         refreshEjbconfigOnChange (true); // Carica la parte EJB della config (con force = true).
      }
   }

   /**
    * Inizialzza il Log e lo configura leggendo dal file specificato.
    * 
    * @param path percorso del log di configurazione
    * @throws ConfigurationException se si sono verificati errori
    * durante il caricamento del logging. 
    */
   protected void configureLog (String path) throws ConfigurationException {
      EjbUtil.configureLog(log, path, this.hashCode());
      // When log is still null, a per-instance category is built from class name, a dot and hash
      // code, e.g. "it.reply.soa.mt.foundation.gateway.GatewayBean.12345".
      if (log == null) {
         final StringBuffer cat = new StringBuffer (GatewayBean.class.getName());
         cat.append(".").append(this.hashCode());
         log = Log.get(cat.toString());
      }
   }

   /**
    * L'EJB activate
    */
   public void ejbActivate() {}

   /**
    * L'EJB passivate
    */
   public void ejbPassivate() {}

   /**
    * L'EJB remove
    */
   public void ejbRemove() {}

   public String ping () {
      String date = new Date ().toString();
      String message = "Ping " + getName() + " " + getVersion() + " at " + date;
      safeLogWarn (message);
      return message;
   }

   /**
    * Dato un generico Oggetto, costruisce e ritorna un Log
    * con la categoria corrispondente al package e al nome
    * della classe dell'oggetto
    *
    * @param instance Oggetto di cui si vuole un Log
    */
   public Log getLog(Object instance) {
      // The category is the runtime class name plus the instance hash code, so two instances of
      // one class get distinct logs.
      final StringBuffer cat = new StringBuffer(instance.getClass().getName());
      cat.append(".").append(instance.hashCode());
      log.debug ("cat = " + cat.toString());
      return Log.get(cat.toString());
   }

   /**
    * Controlla l'ambiente del client ed esegue il servizio richiesto
    * tramite il <code>ServicePerformer</code>.
    * 
    * @param serviceRequest GenericService recante l'intestazione e la richiesta.
    * @param serviceResponse GenericService di risposta.
    * @return GenericService di risposta.
    */
   public GenericService performService (GenericService serviceRequest, GenericService serviceResponse)
         throws RollbackServiceException, GenericServiceException, EjbClientInitException, AuthException {

      //
      // Aggiorna la configurazione del log se modificata.
      //
      EjbUtil.refreshLogPropertiesOnChange  (log);
      // A refresh failure is logged and ignored, so the request is still served with the previous
      // settings.
      try {
         refreshEjbconfigOnChange();
      } catch (ConfigurationException e) {
         log.error  ("Can't refresh configuration (ignoring)", e);
      }
      FrontierId frontierId = null;
      boolean frontierError = true;
      try {
         //
         // Costruisce il log-data a partire dal service name
         //
         final StringBuffer logData = new StringBuffer (serviceRequest.getServiceName());

         //
         // Aggiungi al log-data il nome della classe del singleton service performer.
         //
         String className = getClass().getName();
         try {
            // lastIndexOf gives -1 for a name without a dot and substring(0) then keeps it whole;
            // getClass() yields the runtime subclass name.
            int pos = className.lastIndexOf ('.');
            className = className.substring (pos +1);
         } catch (RuntimeException e) {} // ignora errori
         logData.append("@").append (className);
         frontierId = frontier.logIn (String.valueOf (serviceRequest.getSessionId()), logData.toString(), false).getFId();

         // Tags log lines on this thread with the session id until the finally block below.
         NDC.push(serviceRequest.getSessionId());

         //
         // Controlla l'environment del client
         //
         final String clientEnvironment = serviceRequest.getEnvironment();
         // The environment is checked before anything reaches the performer; a rejected client
         // gets GenericServiceException listing the allowed values.
         if (! EjbUtil.isEnvironmentAllowed (clientEnvironment, allowedEnvironments)) {
            log.error (NAME + " rejecting invalid client environment: " + clientEnvironment);
            throw new GenericServiceException ("Client environment " + clientEnvironment
                  + " not allowed. Allowed:  " +allowedEnvironments);
         }

         //
         // Esegue il servizio
         //
         final GenericService result = performer.performService (serviceRequest, serviceResponse);
         frontierError = false;
         return result;
      } finally {
         frontier.logOut (frontierId, frontierError, true);
         // NDC.remove discards this thread's whole diagnostic context, not just the pushed session
         // id, and runs on every exit, including rejections and exceptions.
         NDC.remove();
      }
   }


   /**
    * Getter per il nome dell'EJB.
    * 
    * @return String Nome del Gateway.
    */
   public String getName() {
      return NAME;
   }

   /**
    * Getter per la versione dell'EJB.
    * 
    * @return String Versione del Gateway.
    */
   public String getVersion() {
      return VERSION;
   }

   /**
    * Ritorna la configuration directory
    *
    * @param configDirPropName il nome della proprieta' della configDir
    */
   protected String getConfigDir (String configDirPropName) throws ConfigurationException {
      return EjbUtil.getConfigDir (log, configDirPropName, this.hashCode());
   }

   /**
    * Getter Lista Ambienti
    */
   public List getAllowedEnvironments() {
      return this.allowedEnvironments;
   }

   protected void doubleLoginfo (String message) {
      EjbUtil.doubleLoginfo (log, message);
   }

   protected void safeLogWarn (String message) {
      EjbUtil.safeLogWarn (log, message);
   }

   protected void safeLogError (String message, Exception e) {
      EjbUtil.safeLogError (log, message, e);
   }

   public Properties loadConfig(String configDir, String filename) throws ConfigurationException {
      try {
         // Directory and file are always joined with "/", so a configDir ending in a separator
         // yields a doubled one.
         final Properties config = CoreUtils.getParameters(configDir + "/" + filename);
         this.doubleLoginfo( "Configuration loaded from " + configDir + "/" + filename);
         return config;
      } catch (Exception e) {
         this.safeLogError ("Impossibile caricare " + filename + " da " + configDir, e);
         throw new ConfigurationException ("Impossibile caricare " + filename + " da " + configDir, e);
      }
   }
}
