package it.sai.nss.framework.service.common;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * Classe che si occupa di loggare le informazioni che gli vengono passate per
 * conto di un'altra classe di logging dinamicamente fruibile.
 *
 * Questa classe: - Non e' la classe (e quindi l'oggetto) di logging vero e
 * proprio. - Attraverso una Reflection, fa da proxy per la classe di logging
 * necessaria. - Si occupa della selezione del TraceLevel (quali messaggi
 * mostrare o no in funzione del loro livello) - Dispone del valore SILENT che
 * disabilita l'output dei messaggi di servizio di questa classe stessa.
 *
 * Se la classe di logging non e' disponibile i messaggi vengono scritti su
 * System.out.
 *
 */
abstract public class LogProxy {

    /**
     * Classe di logging da utilizzare tramite reflection.
     */
    private static final String LOG_CLASS_NAME = "it.sai.nss.framework.service.DONOTLog";

    /**
     * TraceLevel di debug
     */
    public static final int DEBUG = 0;

    /**
     * TraceLevel di informazione
     */
    public static final int INFO = 1;

    /**
     * TraceLevel di warning
     */
    public static final int WARNING = 2;

    /**
     * TraceLevel di errore
     */
    public static final int ERROR = 3;

    /**
     * TraceLevel di panic
     */
    public static final int PANIC = 4;

    /**
     * TraceLevel oltre il quale non e' previsto alcun output
     */
    public static final int DISABLED = 5;

    /**
     * Valore di TraceLevel (da DEBUG a DISABLED). I messaggi con livello
     * inferiore non vengono mostrati; DISABLED spegne del tutto l'output.
     *
     */
    private static int traceLevel = DEBUG;

    /**
     * Reference all'oggetto Method del metodo trace(String) della classe
     * DONOTLog.
     *
     * null se la classe di logging non e' disponibile.
     */
    private static Method logStringTrace = null;

    /**
     * Reference all'oggetto Method del metodo trace(String,Throwable) della
     * classe DONOTLog.
     *
     * null se la classe di logging non e' disponibile.
     */
    private static Method logStringThrowableTrace = null;

    /**
     * SHARED. NON sincronizzato.
     */
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(
            "dd.MMM.yy hh:mm:ss");

    /**
     * Flag che quando abilitato sopprime i messaggi di servizio di questa
     * classe
     */
    private static boolean silent = false;

    static {
        // Any failure here, from a missing class to a missing method, is caught, so loading
        // LogProxy never fails because of the logging class. Fields assigned before the failure
        // keep their values.
        try {
            // classe che fungera' da proxy della classe concreta di logging
            final Class<?> logClass = Class.forName(LOG_CLASS_NAME);

            // Class[] parametri: trace(String)
            final Class<?>[] paramsStringTrace = new Class<?>[1];
            paramsStringTrace[0] = String.class;

            // Class[] parametri: trace(String, Throwable)
            final Class<?>[] paramsStringThrowableTrace = new Class<?>[2];
            paramsStringThrowableTrace[0] = String.class;
            paramsStringThrowableTrace[1] = Throwable.class;

            // Method objects a partire dai Class[] dei parametri
            logStringTrace = logClass.getMethod("trace", paramsStringTrace);
            logStringThrowableTrace = logClass.getMethod("trace",
                    paramsStringThrowableTrace);

        } catch (final Throwable t) {
            // These notices ignore the silent flag. It is still false while the class initialises,
            // because its initialiser runs before this block.
            print("LogProxy: " + LOG_CLASS_NAME
                    + " not available. Reverting to default log");

            // dateFormatter is declared above this block, so it is already set when now() runs
            // here. Moving that declaration below the block would make now() fail during class
            // loading.
            print("LogProxy: " + now());
        }
    }

    /**
     * Shown only when traceLevel is DEBUG or lower. If the delegate is missing, invoking the null
     * Method throws, and the catch prints to System.out, for example "0.Debug: hello".
     */
    public static void debug(String message) {
        if (traceLevel > DEBUG)
            return;

        try {
            invokeStringTrace(message);
        } catch (final Throwable t) {
            final StringBuffer m = new StringBuffer();
            m.append(DEBUG).append('.').append("Debug: ").append(message);
            print(m.toString());
        }

    }

    /**
     * Only a level of exactly DISABLED suppresses the dump. The fallback prints just
     * toDump.toString(), without a stack trace.
     */
    public static void dump(Throwable toDump) {
        if (traceLevel == DISABLED)
            return;

        try {
            invokeStringThrowableTrace("Exception dump:", toDump);
        } catch (final Throwable t) {
            print(toDump.toString());
        }
    }

    /**
     * Shown while traceLevel is ERROR or lower. The fallback line looks like "3.Error: msg".
     */
    public static void error(String message) {
        if (traceLevel > ERROR)
            return;

        try {
            invokeStringTrace(message);
        } catch (final Throwable t) {
            final StringBuffer m = new StringBuffer();
            m.append(ERROR).append('.').append("Error: ").append(message);
            print(m.toString());
        }

    }

    /**
     * Shown while traceLevel is INFO or lower. The fallback line looks like "1.Info: msg".
     */
    public static void info(String message) {
        if (traceLevel > INFO)
            return;

        try {
            invokeStringTrace(message);
        } catch (final Throwable t) {
            final StringBuffer m = new StringBuffer();
            m.append(INFO).append('.').append("Info: ").append(message);
            print(m.toString());
        }

    }

    /**
     * Invoca il metodo trace(String, Throwable) della classe di logging.
     */
    private static void invokeStringThrowableTrace(String message, Throwable t)
            throws Exception {

        // The receiver is null, so trace(String, Throwable) must be static on the logging class.
        logStringThrowableTrace.invoke(null, new Object[] { message, t });
    }

    /**
     * Invoca il metodo trace(String) della classe di logging.
     */
    private static void invokeStringTrace(String message) throws Exception {
        // A String[] is an Object[], so it is passed as the one-argument list, not as a single
        // array argument.
        logStringTrace.invoke(null, new String[] { message });
    }

    /**
     *
     * @return true se la classe di logging e' disponibile
     */
    private static boolean isLogEnabled() {
        // Checks only the one-argument trace method.
        return logStringTrace != null;
    }

    /**
     * The pattern uses hh, a 12-hour clock with no AM/PM marker, so 13:05 prints as 01:05.
     */
    private static String now() {
        return dateFormatter.format(new Date());
    }

    /**
     * Only DISABLED, or any higher value, suppresses panic messages.
     */
    public static void panic(String message) {
        if (traceLevel > PANIC)
            return;

        try {
            invokeStringTrace(message);
        } catch (final Throwable t) {
            final StringBuffer m = new StringBuffer();
            m.append(PANIC).append('.').append("Panic! ").append(message);
            print(m.toString());
        }

    }

    private static void print(String s) {
        System.out.println(s);
    }

    /**
     * Affects only the service messages of setTraceLevel, not logged messages.
     */
    public static void setSilent(boolean silentFlag) {
        silent = silentFlag;
    }

    /**
     * Imposta il traceLevel al valore indicato (DEBUG, INFO, ecc.)
     */
    public static void setTraceLevel(int level) {
        // No range check. Values below DEBUG behave like DEBUG. Values above DISABLED silence the
        // level methods, but dump still prints because it tests for equality.
        traceLevel = level;
        if (!silent)
            print("LogProxy: TraceLevel set to " + level);

        if (traceLevel == DISABLED && !silent) {
            print("LogProxy: warning! Output disabled");
        }
    }

    /**
     * Shown while traceLevel is WARNING or lower. The fallback line looks like "2.Warning: msg".
     */
    public static void warning(String message) {
        if (traceLevel > WARNING)
            return;

        try {
            invokeStringTrace(message);
        } catch (final Throwable t) {
            final StringBuffer m = new StringBuffer();
            m.append(WARNING).append('.').append("Warning: ").append(message);
            print(m.toString());
        }

    }

}
