package it.sai.nss.framework.service.common;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * A Hashtable from Integer thread code to that thread's BasicTimer. It also keeps totals summed
 * over all its timers. There is one instance per name in factories.
 */
public class TimerFactory extends Hashtable implements Comparable, Serializable {

    /**
     * Cache centralizzata dei TimerFactory, uno per ogni name
     */
    private static Hashtable factories = null;

    private static final SimpleDateFormat dateFormatter;
    private static final Log log = Log.get(TimerFactory.class);

    static {
        factories = new Hashtable();
        dateFormatter = new SimpleDateFormat("dd.MMM.yy HH:mm:ss");
    }

    /**
     * Implementazione inner class di Timer. E memorizzato, per thread, nella
     * Hashtable del TimerFactory che lo ha creato
     */
    class BasicTimer implements Timer, Serializable, Comparable {
        /**
         * startTime 0 means not running. Fields are not synchronized, because each timer is
         * reached only through its own thread code.
         */
        private String name = null;

        private int threadCode = 0;

        private long startTime = 0; // 0 sta per non avviato

        private long elapsed = 0; // somma dei tempi parziali

        private int count = 0; // cumulative

        private long lastElapsed = 0; // ultimo tempo parziale

        private boolean dirtyUsage = false; // uso errato o eccezionale

        private boolean suspended = false; // true se sospeso

        private BasicTimer(String name, int threadCode) {
            this.name = name;
            this.threadCode = threadCode;
        }

        @Override
        public long getAverage() {
            // Integer division: elapsed 1000 with count 3 gives 333.
            return (count > 0) ? elapsed / count : 0;
        }

        /**
         * Ultimo tempo parziale misurato dallo start()
         */
        @Override
        public long getLast() {
            return lastElapsed;
        }

        public long getTime() {
            return elapsed;
        }

        @Override
        public int getThreadCode() {
            return threadCode;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isRunning() {
            // A suspended timer still counts as running.
            return ((startTime > 0) || (suspended));
        }

        @Override
        public boolean isDirty() {
            return dirtyUsage;
        }

        @Override
        public void start() {
            // Restarting an active timer discards the interval in progress, because startTime is
            // overwritten, and marks the timer dirty.
            if ((startTime > 0) || (suspended)) {
                this.dirtyUsage = true;
                log.warn("start di un timer gia' attivo: " + this.getName());
            }

            // Cleared on every start, including the one resume() makes, so after the next stop
            // this holds only the time since that start.
            lastElapsed =  0;
            startTime = System.currentTimeMillis();
            suspended = false;
        }

        @Override
        public void stop() {
            final long now = System.currentTimeMillis();

            // Nothing is counted for a stop without a start. Only the dirty flag changes.
            if ((startTime == 0) && (!suspended)) {
                this.dirtyUsage = true;
                log.warn("Stop di un timer non partito: " + this.getName());
                return;
            }

            // Time before the suspend was already added by suspend(), so a zero delta here counts
            // just the sample. Example: run 100 ms, suspend, stop gives elapsed 100 and count 1.
            if (suspended)
                startTime = now;
            final long delta = now - startTime;
            elapsed += delta;
            count++;
            lastElapsed += delta;
            startTime = 0;
            suspended = false;

            // Factory totals are shared by all threads of this name, so they change only under the
            // factory lock.
            synchronized (TimerFactory.this) {
                //
                // modifica per aggiungere il delta
                // al timer principale.
                //
                TimerFactory.this.elapsed += delta;
                // The factory keeps the last-elapsed value of whichever timer stopped most
                // recently.
                TimerFactory.this.lastElapsed = lastElapsed;
                TimerFactory.this.count++;
                if (dirtyUsage) {
                    TimerFactory.this.dirtyUsage = true;
                }
            }
        }

        @Override
        public void reset() {
            // Factory totals are not reduced, so they keep what this timer already added.
            elapsed = 0;
            count = 0;
            lastElapsed = 0;
            startTime = 0;
            suspended = false;
            dirtyUsage = false;
        }

        /**
         * @return Tempo corrente sommato a quello parziale misurato somma tra
         *         gli stop precedenti e l'attuale start se attivo
         */
        @Override
        public long getCurrent() {

            // Se sospeso o non attivo in questo momento torna il tempo
            // registrato
            if ((startTime == 0) || (suspended))
                return getTime();
            else {
                // Example: elapsed 200, running for the last 50 ms, returns 250.
                final long now = System.currentTimeMillis();
                final long delta = now - startTime;
                return elapsed + delta;
            }
        }

        @Override
        public void suspend() {

            final long now = System.currentTimeMillis();

            if (startTime == 0) { // Se non attivo
                dirtyUsage = true; // Segnala un problema
                log.warn("suspend di un timer fermo: " + this.getName());
                return; // Esci dal metodo
            }

            // The running time is folded in before the flag changes, so stop() or getCurrent()
            // never count it twice.
            final long delta = now - startTime;
            elapsed += delta;
            lastElapsed += delta;
            startTime = 0;

            // Il timer e' ora fermato

            if (suspended) { // Se e' gia' sospeso
                dirtyUsage = true; // Segnala un problema
                log.warn("suspend di un timer sospeso: " + this.getName());
            } else
                suspended = true; // Altrimenti sospendi il timer

            // The factory's elapsed grows here, but its count grows only in stop().
            synchronized (TimerFactory.this) {
                //
                // modifica per aggiungere il delta
                // al timer principale.
                //
                TimerFactory.this.elapsed += delta;
                if (dirtyUsage) {
                    TimerFactory.this.dirtyUsage = true;
                }
            }
        }

        @Override
        public void resume() {

            if (!suspended) { // Se il timer non e' sospeso
                dirtyUsage = true; // Segnala un problema
                log.warn("resume di un timer non sospeso: " + this.getName());
                return; // Esci dal metodo
            }

            suspended = false; // Elimina il flag di sospensione
            // suspended is cleared first so start() does not treat the resume as a double start.
            this.start(); // Fai ripartire il timer

        }

        @Override
        public String toString() {
            final StringBuffer result = new StringBuffer();
            if (isRunning())
                result.append("(RUNNING) ");
            if (dirtyUsage)
                result.append("(DIRTY) ");
            // Output like "t.12345, tot=300, num=2, avg=150", possibly prefixed by markers.
            // fromString splits on these commas, so a name containing a comma shifts the fields.
            result.append(this.getName()).append(".").append(
                    String.valueOf(threadCode)).append(", tot=").append(elapsed)
                    .append(", num=").append(count).append(", avg=").append(
                            getAverage());
            return result.toString();
        }

        /**
         * Confronto e ordinamento naturale. Bounce to compareHelper
         */
        @Override
        public int compareTo(Object other) {
            int result;

            // BasicTimer does not override equals, so 0 is returned only for the same object.
            if (equals(other))
                result = 0;
            else {
                // Bounce
                final long ownElapsed = elapsed;
                final long otherElapsed = ((BasicTimer) other).elapsed;

                final String ownName = this.getName();
                final String otherName = ((BasicTimer) other).getName();
                result = compareHelper(ownElapsed, otherElapsed, ownName,
                        otherName);
            }

            return result;
        }

    }

    private String name = null;

    private long elapsed = 0; // somma dei tempi

    private int count = 0; // cumulative

    private long lastElapsed = 0; // ultimo tempo parziale

    private boolean dirtyUsage = false; // uso errato o eccezionale

    private TimerFactory(String name) {
        this.name = name;
    }

    /**
     * A null header omits the heading line. Each element becomes one line through toString().
     */
    protected static String buildReport(TreeSet data, String headerStart) {
        String heading = "";
        if (headerStart != null)
            heading = headerStart + " - " + now() + "\n";
        final StringBuffer output = new StringBuffer(heading);
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            output.append(obj.toString()).append("\n");
        }
        return output.toString();
    }

    /**
     * Produce un String con le TimerFactories nel set e TimerThreadViews con
     * tutti i BasicTimers correlati, normalizzando l'ordinamento.
     */
    private static String buildReportDetailed(TreeSet data, String headerStart) {
        String heading = "";
        if (headerStart != null)
            heading = headerStart + " - " + now() + "\n";
        final StringBuffer output = new StringBuffer(heading);
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            // Each element must be a Hashtable whose values() are timers. TimerThreadView's
            // values() returns its timer keys for this reason.
            Hashtable threadView = (Hashtable) iterator.next(); // ThreadView
            output.append(threadView.toString()).append("\n");

            // TreeSet e' gia' ordinato
            TreeSet sortedTimers = new TreeSet<Timer>(threadView.values());
            output.append(buildReport(sortedTimers, null));
        }
        return output.toString();
    }

    /**
     * Helper di confronto comune a TimerFactory, BasicTimer e
     * TimerThreadView
     */
    protected static int compareHelper(long firstElapsed, long secondElapsed,
            String firstName, String secondName) {

        /*
         * Ordinamento per tempo totale decrescente e a seguire per name.
         * Elementi altrimenti uguali non risultano mai pari.
         */
        long comparison = firstElapsed - secondElapsed;

        if (comparison == 0)
            comparison = -(firstName.compareTo(secondName));
        if (comparison == 0)
            comparison = 1;

        int result;

        if (comparison < 0)
            result = 1;
        else if (comparison > 0)
            result = -1;
        else
            result = 0;

        return result;
    }

    /**
     * Ordinamento naturale: di default i TimerFactory sono in ordine
     * decrescente di tempo totale
     */
    @Override
    public int compareTo(Object other) {
        int returnValue;

        // equals here is Hashtable's map equality, so two factories holding equal mappings, such
        // as two empty ones, return 0.
        if (equals(other)) {
            returnValue = 0;
        } else {
            // Bounce
            final long ownElapsed = elapsed;
            final long otherElapsed = ((TimerFactory) other).elapsed;

            final String ownName = this.getName();
            final String otherName = ((TimerFactory) other).getName();
            returnValue = compareHelper(ownElapsed, otherElapsed, ownName,
                    otherName);
        }

        return returnValue;
    }

    /**
     * Cancella tutti i TimerFactory.
     */
    public static void dropAll() {
        // Timers already handed out keep updating their old factory, which no longer appears in
        // reports.
        factories = new Hashtable();
    }

    /**
     * Cancella il BasicTimer del thread indicato.
     * 
     * @see TimerFactory#dropName
     */
    private void dropBasicTimer(int threadCode) {
        // Hashtable compares Integer keys by value, so a new Integer finds the stored entry.
        remove(new Integer(threadCode));

        // Potatura del container di factories
        if (this.size() == 0)
            factories.remove(this.name);
    }

    /**
     * Cancella i BasicTimers per il thread corrente.
     */
    public static void dropCurrentThread() {
        // The thread code is the Thread's hashCode, the same key getInstance uses.
        dropThread(Thread.currentThread().hashCode());
    }

    /**
     * Cancella il TimerFactory per name indicato (se esiste)
     */
    public static void dropName(String name) {
        // Timers already obtained for this name keep pointing at the removed factory.
        factories.remove(name);
    }

    /**
     * Cancella i BasicTimers per un thread indicato.
     */
    public static void dropThread(int threadCode) {
        final Enumeration enumeration = factories.elements();
        TimerFactory tf;
        while (enumeration.hasMoreElements()) {
            tf = (TimerFactory) enumeration.nextElement();
            tf.dropBasicTimer(threadCode);
        }
    }

    /*
     * Metodo statico di utility che 
     *	. scompone la stringa di un timer in id, tot, num e avg.
	 *	. In caso di errore classifica il timer come Invalid
     */
    public static String[] fromString(String timerString) {
        // Expects the toString() format: "t.12, tot=300, num=2, avg=150" gives {"t.12", "300",
        // "2", "150"}. Any exception, for example fewer than four tokens, returns the
        // InvalidTimerString array.
        final String[] result = new String[4];
        try {
            final StringTokenizer theLineTokenizer = new StringTokenizer(
                    timerString, ",");
            final String id = theLineTokenizer.nextToken();
            final String tot = theLineTokenizer.nextToken();
            final String num = theLineTokenizer.nextToken();
            final String avg = theLineTokenizer.nextToken();
            result[0] = id;
            result[1] = tot.substring(tot.indexOf('=') + 1);
            // num and avg are cut at the index of '=' in tot. This works because "tot", "num" and
            // "avg" have the same length.
            result[2] = num.substring(tot.indexOf('=') + 1);
            result[3] = avg.substring(tot.indexOf('=') + 1);
            return result;
        } catch (Exception e) {

            final String[] error = { "InvalidTimerString", "0", "0", "0" };
            return error;
        }
    }

    /**
     * Calcola la media sulla base del tempo accumulato e del numero di esempi
     * raccolti
     */
    private long getAverage() {
        return (count > 0) ? elapsed / count : 0;
    }

    /**
     * Ricerca un particolare BasicTimer con thread specificato; null se non
     * esiste.
     */
    private BasicTimer getBasicTimer(int threadCode) {
        final Integer threadCodeI = new Integer(threadCode);

        return (BasicTimer) this.get(threadCodeI);
    }

    /**
     * Ricerca un particolare BasicTimer con thread specificato ed in caso ne
     * crea uno nuovo.
     */
    private BasicTimer getBasicTimerInstance(int threadCode) {
        // Check, lock, then check again, so two callers with the same code never create two
        // timers. Hashtable's own methods lock the same monitor.
        final Integer threadCodeI = new Integer(threadCode);

        BasicTimer theBasicTimer = (BasicTimer) this.get(threadCodeI);

        if (theBasicTimer == null) {

            synchronized (this) {
                theBasicTimer = (BasicTimer) this.get(threadCodeI);

                if (theBasicTimer == null) {
                    theBasicTimer = new BasicTimer(name, threadCode);
                    this.put(threadCodeI, theBasicTimer);
                }
            } // sync

        }

        return theBasicTimer;
    }

    /**
     * Recupera tutti i BasicTimers del TimerFactory.
     */
    private Collection getBasicTimers() {
        return this.values();
    }

    /**
     * Recupera (se necessario ne crea uno nuovo) il TimerFactory associato al
     * name e torna il BasicTimer del thread corrente.
     */
    public static Timer getInstance(String name) {

        // Same double check for the name, under the class lock, so each name gets one factory.
        TimerFactory theTimerFactory = (TimerFactory) factories.get(name);

        if (theTimerFactory == null) {

            synchronized (TimerFactory.class) {
                theTimerFactory = (TimerFactory) factories.get(name);

                if (theTimerFactory == null) {
                    theTimerFactory = new TimerFactory(name);
                    factories.put(name, theTimerFactory);
                }
            }

        }

        // Torna il BasicTimer correlato
        final int threadCode = Thread.currentThread().hashCode();

        return theTimerFactory.getBasicTimerInstance(threadCode);
    }

    private String getName() {
        return this.name;
    }

    /**
     * L'oggetto è "running" se almeno uno dei suoi timers è "running"
     */
    private boolean isRunning() {
        Enumeration enumeration = this.elements();
        BasicTimer btimer;
        while (enumeration.hasMoreElements()) {
            btimer = (BasicTimer) enumeration.nextElement();
            if (btimer.isRunning())
                return true;
        }
        return false;
    }

    private static String now() {
        // SimpleDateFormat is not thread-safe, so the shared one is used by one thread at a time.
        synchronized (dateFormatter) {
            return dateFormatter.format(new Date());
        }
    }

    /**
     * Elenca tutti i timers raccolti.
     */
    public static String reportAll() {
        // Timers of every name and thread share one set, ordered by compareHelper.
        TreeSet result = new TreeSet();
        final Enumeration enumeration = factories.elements();
        TimerFactory tf;
        while (enumeration.hasMoreElements()) {
            tf = (TimerFactory) enumeration.nextElement();
            result.addAll(tf.values());
        }
        return buildReport(result, "Report All");
    }

    /**
     * Visualizza gli stati correnti di tutti i counters gestiti dal current
     * thread normalizzati per tempo decrescente.
     */
    public static String reportCurrentThread() {
        return reportThread(Thread.currentThread().hashCode());
    }

    /**
     * Stampa tutti i TimerFactory raggruppati per 'name signature'
     */
    public static String reportNames() {
        TreeSet result = new TreeSet(factories.values());
        return buildReport(result, "Report Names");
    }

    /**
     * Stampa tutti i TimerFactory raggruppati per 'name signature' con dettaglio
     * dei BasicTimers
     */
    public static String reportNamesDetailed() {
        TreeSet result = new TreeSet(factories.values());
        return buildReportDetailed(result, "Report Names Detailed");
    }

    public static String reportThread(int threadCode) {
        // getBasicTimer returns null for names this thread never used, and add() ignores null.
        TimerThreadView result = new TimerThreadView(threadCode);
        final Enumeration enumeration = factories.elements();
        TimerFactory tf;
        while (enumeration.hasMoreElements()) {
            tf = (TimerFactory) enumeration.nextElement();
            result.add(tf.getBasicTimer(threadCode));
        }
        TreeSet oneView = new TreeSet();
        oneView.add(result);
        return buildReportDetailed(oneView, "Report Thread " + threadCode);
    }

    /**
     * Stampa i statistici raccolti per ogni threads active normalizzati per
     * tempo decrescente
     */
    public static String reportThreads() {
        // Groups every timer under a view keyed by its thread code.
        Hashtable views = new Hashtable(); // ThreadViews

        final Enumeration enumeration = factories.elements();
        TimerFactory tf;
        while (enumeration.hasMoreElements()) {
            tf = (TimerFactory) enumeration.nextElement();

            final Iterator timers = tf.getBasicTimers().iterator();
            while (timers.hasNext()) {
                final BasicTimer timer = (BasicTimer) timers.next();
                final Integer threadCodeI = new Integer(timer.getThreadCode());
                TimerThreadView view = (TimerThreadView) views.get(threadCodeI);
                if (view == null) {
                    view = new TimerThreadView(timer.getThreadCode());
                    views.put(threadCodeI, view);
                }

                view.add(timer);
            }
        }

        // TreeSet ordinato secondo i criteri di base di TimerThreadView
        TreeSet allViews = new TreeSet(views.values());
        return buildReport(allViews, "Report Threads");
    }

    /**
     * Stampa i statistici raccolti per ogni threads active normalizzati per
     * tempo decrescente con dettaglio dei BasicTimers associati
     */
    public static String reportThreadsDetailed() {
        Hashtable views = new Hashtable(); // ThreadViews

        final Enumeration enumeration = factories.elements();
        TimerFactory tf;
        while (enumeration.hasMoreElements()) {
            tf = (TimerFactory) enumeration.nextElement();

            final Iterator timers = tf.getBasicTimers().iterator();
            while (timers.hasNext()) {
                final BasicTimer timer = (BasicTimer) timers.next();
                final Integer threadCodeI = new Integer(timer.getThreadCode());
                TimerThreadView view = (TimerThreadView) views.get(threadCodeI);
                if (view == null) {
                    view = new TimerThreadView(timer.getThreadCode());
                    views.put(threadCodeI, view);
                }

                view.add(timer);
            }
        }

        // TreeSet ordinato secondo i criteri di base di TimerThreadView
        TreeSet allViews = new TreeSet(views.values());
        return buildReportDetailed(allViews, "Report Threads Detailed");
    }

    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        // Markers here are ">" for running and "." for dirty, unlike the words BasicTimer uses.
        if (isRunning())
            result.append(">");
        if (dirtyUsage)
            result.append(".");
        result.append(this.getName()).append(", tot=").append(elapsed).append(
                ", num=").append(count).append(", avg=").append(getAverage());
        return result.toString();
    }

}
