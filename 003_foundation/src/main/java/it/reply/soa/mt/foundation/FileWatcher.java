package it.reply.soa.mt.foundation;

import it.sai.nss.framework.service.common.Log;

import java.io.File;

/** Classe d'appoggio per rilevare le modifiche a un file
 *  in base al suo timestamp, fuori da EJB
 */
public class FileWatcher {

    private static final Log log = Log.get(FileWatcher.class);

    private long lastModCheck; // Evita eccessivi accessi al filesystem
    private long prevModifTime;
    private File watchedFile;
    private Object checkSemaphore;

    /** Test
     */
    public static void main(String[] args) throws Exception {

    } // main


    /** Crea un FileWatcher sul file file, registrandone il timestamp iniziale.
     */
    public FileWatcher(File watchedFile) {
        // The first check only records the current timestamp and its result is discarded. A later
        // isChanged reports true only for modifications after construction.
        this.lastModCheck = 0; // Tutti sincronizzati
        this.prevModifTime = 0;
        this.checkSemaphore = new Object();
        this.watchedFile = watchedFile;
        // Richiama la prima volta, impostando il timestamp
        this.isChanged(0);
    }

    /** Ritorna il file osservato.
     */
    public File getFile() {
        return this.watchedFile;
    }



    /** Controlla se il file e' stato modificato dall'ultimo controllo.
     * In caso di errore ritorna false.
     */
    public boolean isChanged(int minIntervalSeconds) {

        long modifTime=0;
        if (!this.isTimeout(minIntervalSeconds))
            return false; // Troppo presto!

          // Controlla la data solo se non sincronizzato
        try {

            synchronized (this.checkSemaphore) {
                // The first unlocked isTimeout is a fast path. This recheck under checkSemaphore
                // decides, because another thread may have just checked.
                if (!this.isTimeout(minIntervalSeconds)) {
                    log.debug("No timeout for mod check of " + this.watchedFile.getAbsolutePath());
                    return false; // No changes - Troppo presto!
                } else {
                    // Ricontrollo perche' potrei essermi sincronizzato dopo un cambiamento.
                    // Facendo il controllo sopra, se il tempo non e' trascorso evito di
                    // aspettare per niente il sync, operazione oltretutto costosa.
                    this.lastModCheck = System.currentTimeMillis();
                    modifTime = this.watchedFile.lastModified();
                    boolean result = modifTime > this.prevModifTime;
                    if (result)
                        log.debug("File changed: " + this.watchedFile.getAbsolutePath() + " - timestamp = " + modifTime);
                    // The timestamp is stored even when it is not newer. A deleted file stores 0,
                    // so recreating it is reported as a change.
                    this.prevModifTime = modifTime;
                    return result;
                }
            }

        } catch (SecurityException e) {
            log.warn("Can't check timestamp for " + this.watchedFile.getAbsolutePath());
        } catch (Exception e) {
            log.error("Can't check configuration file \"" + this.watchedFile.getAbsolutePath() + "\": " + e.getMessage());
        }
        // On error the stored timestamp is not updated, so the modification is reported by a later
        // check.
        return false;

    }

    /** Controlla se e' avvenuto il timeout - NON controlla modifiche al file!
     */
    private boolean isTimeout(int minIntervalSeconds) {
            return (System.currentTimeMillis() - this.lastModCheck >= minIntervalSeconds * 1000);
    }


}
