package it.reply.soa.mt.foundation;

import it.reply.soa.exceptions.ConfigurationException;
import it.sai.nss.framework.service.common.Log;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Metodi di servizio per EJB e GRID.
 * 1. Accesso sicuro al Log: meglio usare questi metodi per il log
 * perche' gestti i NullPointer comuni in servizi di shutdown/sync
 * 2. Caricamento dell'environment da web.xml
 */
public class EjbUtil {

    /**
     * There is one watcher per class. The first configureLog fixes the file; later calls with
     * another name still watch the first one.
     */
    private static ConfigWatcher logConfigWatcher;
    private static final int RELOAD_INTERVAL_SECONDS = 30;
    private static final Object logConfigSemaphore = new Object();



    /** Se il Log non e' configurato (o l'oggetto Log non esiste piu')
     * registra solo l'eccezione, se presente. Utilizzato durante le fasi di distruzione dell'EJB
     * in modo da poter notificare i problemi durante un eventuale undeploy.
     * Perche' user 2 parametri? Log4J e' progettato per evitare costosi costruttori di stringa
     * piuttosto che operare semplici concatenazioni.
     */
    public static void safeLogError(Log log, String s, Throwable t) {
        // When Log is not configured, only the throwable is logged and the message s is dropped.
        // With a null t nothing is logged.
        if (Log.isConfigured() && log != null)
            if (t != null)
                log.error(s,t);
            else
                log.error(s);
        else {
            if (t != null && log != null)
                log.error(t);
        }
    }

    /**
     * Accesso sicuro al Log
     */
    public static void safeLogWarn(Log log, String s) {
        if (Log.isConfigured() && log != null)
            log.warn(s);
    }

    /* Messaggio informativo, emesso solo se il Log e' configurato.
     */
    public static void doubleLoginfo(Log log,String s) {
        if (Log.isConfigured() && log != null) {
            log.info(s);
        }
    }

    /**
     * Cerca una proprieta' nel JNDI locale
     * @param log Oggetto di log
     * @param ct Context di appoggio
     * @param key Proprieta' da cercare
     */
    public static String getEnvironmentProperty(Log log,Context ct, String key) {
        try {
            // A bound value that is not a String throws ClassCastException, which is not caught
            // here.
            return (String)ct.lookup(key);
        } catch (NamingException ne) {
            safeLogWarn(log,"Property undefined: " + key);
            return null;
        }
    }

    /**
     * Cerca una proprieta' nel JNDI locale usando una nuova InitialContext.
     * Ritorna null se il context non e' disponibile o la proprieta' non e' definita
     */
    public static String getEnvironmentProperty(Log log,String key) {
        try {
            return getEnvironmentProperty(log,new InitialContext(),key);
        } catch (NamingException ne) {
            safeLogWarn(log,"Can't get initial context while searching for: " + key);
            return null;
        }
    }


    /**
     * Ritorna la lista degli ambienti in cui e' possibile creare un EJB.
     * Valorizzata con: java:comp/env: ALLOWED_ENVIRONMENTS
     * Ammette caratteri non significativi e spazi
     * @ return Lista di ambienti in cui creare l'EJB. Null se tutti
     */
    public static List getAllowedEnvironments(Log log) throws ConfigurationException {
        Context ic;
        try {
            // E' una nuova Initial Context perche' speditivamente dalla
            // EJB e' sempre disponibile. Se non ce l'ha avuta dal costruttore
            // comunque non  posso creare un nuovo context.
            ic = (Context) new InitialContext().lookup("java:comp/env");
        } catch (NamingException ne) {
            safeLogError(log,"Can't find environment context java:comp/env",ne);
            throw new ConfigurationException("Can't find environment context java:comp/env");
        }


        String env = EjbUtil.getEnvironmentProperty(log,ic,"ALLOWED_ENVIRONMENTS");
        if (env == null)
            return null;
        EjbUtil.doubleLoginfo(log,"Allowed environments: " + env);
        // Matching is case-insensitive, and the value is split on runs of commas and spaces.
        // "Prod, TEST" gives [prod, test]. A leading separator yields an empty first element,
        // while trailing ones are dropped. The list is fixed-size.
        String[] s = env.toLowerCase().split("[, ]+");
        return Arrays.asList(s);

    }


    /**
     * Configura il Service Log di MOG.
     * @param poLog Oggetto di log da utilizzare per i messaggi durante la configurazione (Puo' essere un qualunque oggetto di log dell'EJB su cui fare redirezione)
     *              (Attenzione: non e' possibile usare il LOG di MOG e chiamare questo metodo in deploy senza causare un loop
     * @param msLogPropertiesFileName Nome del file di descrizione del LOG di MOG
     */
    public static void configureLog(Log poLog,String msLogPropertiesFileName,int ejbHashcode) throws ConfigurationException {


        // The whole configuration runs under the lock, so concurrent EJB instances do not
        // configure the log at the same time.
        synchronized (logConfigSemaphore) {
            if (EjbUtil.logConfigWatcher == null)
                EjbUtil.logConfigWatcher = new ConfigWatcher(new File(msLogPropertiesFileName));

            try {
                // When Log is not configured, the call short-circuits before
                // loadPropertiesOnChange, so the reload timer is not advanced. getConfig loads the
                // file if the watcher's constructor could not.
                if (!Log.isConfigured() // Se sono in fase di start-up, oppure
                    || EjbUtil.logConfigWatcher.loadPropertiesOnChange(RELOAD_INTERVAL_SECONDS)) {
                    // ... oppure si e' verificata una modifica al file. Applico una nuova configurazione
                    EjbUtil.safeLogWarn(poLog,ejbHashcode + " - configuring Log from \"" + msLogPropertiesFileName + "\""); //In caso, proprio lui serve qui..
                    java.util.Properties lpProps = EjbUtil.logConfigWatcher.getConfig();
                    Log.configure(-1.0,lpProps);
                }
            } catch (Exception e) {
                String s = "Can't load log configuration from path \"" + msLogPropertiesFileName + "\". Ignoring...";
                EjbUtil.safeLogError(poLog,s,e);
                EjbUtil.safeLogWarn(poLog,"Configuring with default log properties");
                // Any failure, including a missing file (getConfig throws FileNotFoundException),
                // falls back to the default log configuration.
                Log.configure();
            }
        } // sync

    } // configureLog



    /** Fa un reload immediato della configurazione di log
     */
    public static void reloadConfig(Log poLog) {
        // configureLog must have run first, otherwise the watcher is null. If poLog is null, the
        // forced reload is armed but not applied until the next refresh.
        EjbUtil.logConfigWatcher.triggerNextReload();
        refreshLogPropertiesOnChange(poLog);
    }



    /** Controlla ogni RELOAD_INTERVAL_SECONDS se il file di configurazione Log e' stato modificato.
     * In caso affermativo applica la nuova configurazione
     */
    public static void refreshLogPropertiesOnChange(Log poLog) {

        // Fail-safe
        if (poLog == null)
            return;

        try {
            // The check runs outside logConfigSemaphore and only applying the new properties is
            // locked. File errors are already absorbed by loadPropertiesOnChange, so this catch
            // mostly sees Log.configure failures or a null watcher.
            if (EjbUtil.logConfigWatcher.loadPropertiesOnChange(RELOAD_INTERVAL_SECONDS)) {
                // Sincronizzo il cambiamento per evitare sottoposizioni di file semi-sincronizzati
                synchronized (logConfigSemaphore) {
                    Properties lpProps = EjbUtil.logConfigWatcher.getConfig();
                    Log.configure(-1.0,lpProps);
                }
            }

        } catch (Exception e) {
            // Errore piu' accorato quando non si riesce ad aprire il file...
            String s = "Can't reload log configuration file - ignoring: " + e.getMessage();
            poLog.error(s);

        }


    }


    /** Ricava la cartella di configurazione mogate, aggiungendo lo '/' se necessario.
     * Segnala una eccezione con Context come in EnvironmentProperties
     */
    public static String getConfigDir(Log poLog,String mogateConfDirName,int ejbhc) throws ConfigurationException {

        Context ic;
        try {
            // E' una nuova Initial Context perche' speditivamente dalla
            // EJB e' sempre disponibile. Se non ce l'ha avuta dal costruttore
            // comunque non  posso creare un nuovo context.
            ic = (Context) new InitialContext().lookup("java:comp/env");
        } catch (NamingException ne) {
            safeLogError(poLog,"Can't find environment context java:comp/env",ne);
            throw new ConfigurationException("Can't find environment context java:comp/env");
        }

        String s = EjbUtil.getEnvironmentProperty(poLog,ic,mogateConfDirName);
        if (s == null) {
            String ms = ejbhc + "Missing \"" + mogateConfDirName +"\" in EJB environment. Aborting EJB creation";
            safeLogError(poLog,ms,null);
            throw new ConfigurationException(ms);
        }
        else if (!(s.endsWith("/") || s.endsWith("\\")))
                s = s + "/";

        return s;
    }

   /**
    * Controlla che l'ambiente sia autorizzato alla creazione dell'EJB in allowedEnvironments.
    * Se questa e' null non viene fatto alcun controllo
    */
   public static boolean isEnvironmentAllowed(String environment, List allowedEnvironments) {
        // A null list means no restriction. The environment is lowercased to match the lowercased
        // entries from getAllowedEnvironments.
        if (allowedEnvironments == null)
            return true;
        if (environment == null)
            return false;
        return allowedEnvironments.contains(environment.toLowerCase());
   }


}
