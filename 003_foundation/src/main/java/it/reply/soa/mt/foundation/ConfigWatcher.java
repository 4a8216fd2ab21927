package it.reply.soa.mt.foundation;

import it.sai.nss.framework.service.common.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;

/** Classe d'appoggio per gestire il caricamento di file di configurazione,
 *  rendendo possibile il refresh su modifica fuori da EJB
 */
public class ConfigWatcher {

    private static final Log log = Log.get(ConfigWatcher.class);


    /**
     * lastModCheck is the time in ms of the last check or load, and 0 forces the next check.
     * prevModifTime is the lastModified of the last loaded file, and 0 makes any existing file
     * count as changed.
     */
    private long lastModCheck; // Evita eccessivi accessi al filesystem
    private long prevModifTime;
    private File propertiesFile;
    /**
     * This lock guards only the check in loadPropertiesOnChange. loadConfig and isTimeout lock on
     * the instance instead.
     */
    private Object loadSemaphore;
    private Properties theConfiguration;


    /** Test
     */
    public static void main(String[] args) throws Exception {

       BasicConfigurator.resetConfiguration();


       // DO NOT CALL LOG CONFIGURE!

       // File di configurazione iniziale
       Properties p1 = new Properties();
       p1.setProperty("nome","xtian");
       File outFile = File.createTempFile("xxx",null);
       FileOutputStream fo = new FileOutputStream(outFile);
       p1.store(fo,"myheader");
       fo.flush();


       // Creo un cw
       ConfigWatcher cw = new ConfigWatcher(outFile);
       Properties p2 = cw.getConfig();

       // Modifico il file
       p1.setProperty("nome","xtian2");
       p1.store(fo,"myheader");
       fo.close();

       // Test di modif
       p2 = cw.getConfig();
       p2 = cw.getConfig();

       // Modifico il file
       p1.setProperty("nome","xtian3");
       fo = new FileOutputStream(outFile);
       p1.store(fo,"myheader");
       fo.close();

       // Test di modif
       p2 = cw.getConfig();
       Thread.sleep(2000);
       p2 = cw.getConfig();

    } // main


    /** Crea un ConfigWatcher sul file file, e carica la configurazione.
     *  In caso di errore di I/O sul file il problema viene solo registrato nel log
     */
    public ConfigWatcher(File propertiesFile) {
        this.lastModCheck = 0; // Tutti sincronizzati
        this.prevModifTime = 0;
        this.loadSemaphore = new Object();
        this.propertiesFile = propertiesFile;
        // With interval 0 the check always runs. If the file is missing (lastModified 0) or
        // unreadable, nothing is loaded and theConfiguration stays null. A later getConfig then
        // throws.
        if (!propertiesFile.canRead())
            log.error("Il file non e' leggibile (ignoro): " + propertiesFile.getAbsolutePath());
        // Carica il file di config
        this.loadPropertiesOnChange(0);
    }

    /** Effettua il trigger per il reload basato sul timestamp di modifica
     * (vero reload, dunque dall'update del file).
     * Da utilizzare qualora si sia certi che il file sia modificato, per imporre un reload.
     * Attenzione allo sleep of death!
     */
    public synchronized void triggerNextReload() {
        // With both fields at 0, the next loadPropertiesOnChange reloads regardless of the
        // interval, provided the file exists.
        this.lastModCheck = 0;
        this.prevModifTime = 0;
    }

    /** Effettua il trigger per il reload basato sul timeout.
     * Da utilizzare qualora si sia certi che il file sia modificato.
     * Attenzione allo sleep of death!
     */
    public synchronized void triggerNextTimeout() {
        // Only the interval is skipped; a reload still needs a newer timestamp.
        this.lastModCheck = 0;
    }

    /** Ritorna l'oggetto di configurazione.
     * Se la configurazione non e' ancora stata caricata, la carica dal file.
     */
    public Properties getConfig() throws FileNotFoundException,IOException {
        // This loads lazily and does not look for changes. Callers must use loadPropertiesOnChange
        // for that.
        if (this.theConfiguration == null) {
            this.loadConfig();
        }
        return this.theConfiguration;
    }

    /** Carica in anticipo l'oggetto di configurazione.
     * Se la modifica e' avvenuta triggera il cambio della configurazione e
     * ritorna true, altrimenti false
     */
    public boolean loadPropertiesOnChange(int minIntervalSeconds) {

        long modifTime=0;
        if (!this.isTimeout(minIntervalSeconds))
            return false; // Troppo presto!

          // Controlla la data solo se non sincronizzato
        try {

            synchronized (this.loadSemaphore) {
                if (!this.isTimeout(minIntervalSeconds))
                    return false; // Troppo presto!
                // Ricontrollo perche' potrei essermi sincronizzato dopo un cambiamento.
                // Facendo il controllo sopra, se il tempo non e' trascorso evito di
                // aspettare per niente il sync, operazione oltretutto costosa.
                log.debug("Checking modtime of " + this.propertiesFile.getAbsolutePath());
                // The time is set before reading the timestamp, so an unchanged or failed check
                // still delays the next one by minIntervalSeconds.
                this.lastModCheck = System.currentTimeMillis();
                modifTime = this.propertiesFile.lastModified();
                // The comparison is strict, so a rewrite that leaves lastModified unchanged is not
                // detected.
                if (modifTime > this.prevModifTime) {
                    this.loadConfig(modifTime);
                    log.debug("File changed: " + this.propertiesFile.getAbsolutePath() + " - timestamp = " + modifTime);
                    return true;
                }

            }

        } catch (SecurityException e) {
            // Any failure returns false and keeps the previous configuration.
            log.warn("Can't check timestamp for " + this.propertiesFile.getAbsolutePath());
        } catch (Exception e) {
            log.error("Can't reload configuration file \"" + this.propertiesFile.getAbsolutePath() + "\": " + e.getMessage());
        }
        return false;

    }


    /** Carica in modo sincrono la configurazione.
     *  In caso di errore lancia un'eccezione
     */
    public synchronized Properties loadConfig() throws IOException, FileNotFoundException {
        long modifTime = this.propertiesFile.lastModified();
        return this.loadConfig(modifTime);
    }

    /** Caricamento vero e proprio della configurazione.
     *  Il blocco synchronized evita la sovrapposizione di load concorrenti
     * @return Configurazione (di fatto solo il riferimento a theConfiguration)
     */
    private synchronized Properties loadConfig(long modifTime) throws IOException, FileNotFoundException {
        // The file is read into a new object first. An I/O or parse error then leaves
        // theConfiguration and prevModifTime as they were.
        Properties newConfig = new Properties();
        FileInputStream in = new FileInputStream(this.propertiesFile);
        try {
            newConfig.load(in);
        } finally {
            in.close();
        }
        this.prevModifTime = modifTime;
        this.lastModCheck = System.currentTimeMillis();
        // The same Properties instance is kept across reloads, so references already returned by
        // getConfig see the new values.
        if (this.theConfiguration == null)
            this.theConfiguration = newConfig;
        else {
            this.theConfiguration.clear();
            this.theConfiguration.putAll(newConfig);
        }
            return this.theConfiguration;
    }


    /** Controlla se e' avvenuto il timeout - NON controlla modifiche al file!
     */
    private synchronized boolean isTimeout(int minIntervalSeconds) {
            // Intervals are in seconds: 30 gives 30000 ms, and 0 always passes. The product is an
            // int, so keep the interval below 2147483 seconds.
            return (System.currentTimeMillis() - this.lastModCheck >= minIntervalSeconds * 1000);
    }

    /** Ritorna il file di configurazione
     */
    public File getFile() {
        return this.propertiesFile;
    }

}
