package it.reply.util.logging;

import java.lang.reflect.Constructor;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Classe per il logging delle frontiere di sistema. Questa classe scrive su log
 * in ingresso e uscita alle frontiere del sistema. <BR>
 * Costruire un'istanza di questa classe usando sempre il metodo statico
 * <TT>getInstance</TT> (non usare il costruttore!), passando un identificativo
 * della frontiera. Successivamente usare <TT>logIn</TT> e <TT>logOut</TT>
 * espliciti per loggare le chiamate in entrata/uscita rispettivamente. <BR>
 * La classe stessa scrive su log (un log chiamato "frontier") le stringhe
 * relative ai log IN/OUT coi relativi tempi, in forma tale da permettere la
 * lettura a subsistemi di monitoring. <BR>
 * La classe non si preoccupa di handover di transaction id tra una frontiera e
 * l'altra ma usa un proprio meccanismo di propagazione: {@link FrontierId}.<BR>
 * Se il subsistema di monitoring&egrave; soggetto a fallimento la classe non
 * causa fallimento della frontiera stessa (eccezioni ignorate). <BR>
 * Se si vuole utilizzare un'implementazione diversa di FrontierLogger usare il
 * metodo statico <TT>setLoggerClass</TT>.
 */
public class FrontierLogger {

    /**
     * Internal errors of this class go here, not to the "frontier" log.
     */
    private static final Logger log = Logger.getLogger(FrontierLogger.class);

    /**
     * Every handled IN/OUT line goes to this logger, which the monitoring side reads.
     */
    private Logger frontieraLog = Logger.getLogger("frontier");

    private static final String SEPARATOR = "|";

    /** Identificatore per linee di log in ingresso. */
    private static final String INPUT_ID = "I";

    /** Identificatore per linee di log in uscita. */
    private static final String OUTPUT_ID = "O";

    private static final boolean INPUT = true;

    private static final boolean OUTPUT = false;

    private String callerName;

    /**
     * loggerClass and constructor are shared by all instances and read by getInstance.
     */
    private static Class loggerClass = FrontierLogger.class;

    private static Constructor constructor = null;

    private static Properties constructorConfig = new Properties();

    static {
        // Resolves the base constructor when the class loads. If this fails, constructor stays
        // null and every getInstance falls back to a plain FrontierLogger.
        try {
            setLoggerClass(FrontierLogger.class);
        } catch (Exception e) {
            log.fatal("Errore interno", e);
        }
    }

    /**
     * Metodo di test.
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        String sessionId = "sfbjf7sbhfsjdfyubjsd";
        String user = "pippo";
        FrontierLogger.setLoggerClass(FrontierLogger.class);

        FrontierLogger flogger = FrontierLogger.getInstance("Frontend");

        // The IN line is written even though useExternalMonitor is false.
        FrontierIdAndMessageToMonitor frontierId = flogger.logIn(sessionId, user, false);

        Thread.sleep(2000);
        // A random flag, so runs produce either E0 or E1.
        boolean error = Math.random() > 0.5;
        // With useExternalMonitor false the OUT line is only returned, not written.
        flogger.logOut(frontierId.getFId(), user, error, false);
    }

    /**
     * Costruisce un logger per la frontiera specificata.
     *
     * @param frontierName
     */
    protected FrontierLogger(String frontierName) {
        this.callerName = frontierName;
    }

    /**
     * Costruisce un logger per la frontiera specificata.
     *
     * @param frontierName
     */
    protected FrontierLogger(String frontierName, Properties config) {
        // This (String, Properties) signature is the one setLoggerClass looks up, so subclasses
        // must declare it. Here only the name is kept.
        this.callerName = frontierName;
    }

    /**
     * Same as the two-argument form with an empty configuration.
     */
    public static synchronized void setLoggerClass(Class newLoggerClass)
            throws InvalidFrontierLoggerException {
        setLoggerClass(newLoggerClass, new Properties());
    }

    /**
     * Imposta la classe di implementazione. <BR>
     * Deve essere una sottoclasse di FrontierLogger e dichiarare un costruttore
     * col seguente prototipo:<BR>
     * <TT>NomeLoggerClass(String frontierName, Properties config)</TT>, dove config
     * &egrave; configurazione particolare per quella implementazione.<BR>
     * Il costruttore &egrave; usato via reflection nel metodo getInstance().
     *
     * @param config la configurazione propria dell'implementazione data via
     *               <TT>setLoggerClass()</TT>
     */
    public static synchronized void setLoggerClass(Class newLoggerClass, Properties config)
            throws InvalidFrontierLoggerException {
        // Rejects classes outside the FrontierLogger hierarchy, so the cast in getInstance holds.
        if (!FrontierLogger.class.isAssignableFrom(newLoggerClass)) {
            log.error(newLoggerClass + " deve essere una sottoclasse di FrontierLogger");
            throw new InvalidFrontierLoggerException(
                    newLoggerClass + " deve essere" + " una sottoclasse di FrontierLogger");
        }
        // The constructor is looked up first: if the lookup throws, class, config and constructor
        // all stay as previously set.
        Constructor newConstructor;
        try {
            // getDeclaredConstructor also finds non-public constructors, but the parameter types
            // must match exactly. A (String, Map) constructor is not found.
            newConstructor = newLoggerClass.getDeclaredConstructor(String.class, Properties.class);
        } catch (Exception e) {
            log.error(
                    "Impossibile trovare il costruttore di " + newLoggerClass + " con un argomento String e uno Map", e);
            throw new InvalidFrontierLoggerException("Classe non valida: " + newLoggerClass);
        }
        loggerClass = newLoggerClass;
        constructorConfig = config;
        constructor = newConstructor;
    }

    /**
     * Restituisce un logger per la frontiera specificata.
     *
     * @param frontierName
     */
    public static FrontierLogger getInstance(String frontierName) {
        // Never throws. Any reflection failure, including a null constructor, yields a plain
        // FrontierLogger built without config.
        FrontierLogger logger;
        try {
            logger = (FrontierLogger) constructor.newInstance(frontierName, constructorConfig);
        } catch (Exception e) {
            log.error("Impossibile istanziare la classe " + loggerClass + " (fallback to FrontierLogger)", e);
            // ripiego sull'implementazione standard. Questo per essere sicuri di
            // non causare
            // errore alle frontiere
            logger = new FrontierLogger(frontierName);
        }
        return logger;
    }

    /**
     * Chiamare questo metodo quando la frontiera riceve la richiesta, prima di
     * effettuare qualunque operazione.
     *
     * @param transactionId l'id della chiamata (usare sempre lo stesso per la
     *                      chiamata presente sulla "linea" HTTP)
     *
     */
    public FrontierIdAndMessageToMonitor logIn(String transactionId) {
        return logIn(transactionId, null, false);
    }

    /**
     * Chiamare questo metodo quando la frontiera riceve la richiesta, prima di
     * effettuare qualunque operazione.
     *
     * @param transactionId l'id della chiamata (usare sempre lo stesso per la
     *                      chiamata presente sulla "linea" HTTP)
     * @param appData       stringa di dati di frontiera (parametri/identificatori
     *                      presenti nella chiamata)
     *
     */
    public FrontierIdAndMessageToMonitor logIn(String transactionId, String appData, boolean useExternalMonitor) {
        FrontierIdAndMessageToMonitor ret = new FrontierIdAndMessageToMonitor();
        try {
            // The IN timestamp is taken here. The matching logOut measures elapsed time from it.
            long requestTimestamp = System.currentTimeMillis();
            FrontierId frontierId = new FrontierId(transactionId, requestTimestamp, SEPARATOR);

            String line = assembleLine(INPUT, frontierId, appData, false);
            ret.setFId(frontierId);
            ret.setMessage(line);
            // Written whenever logIn succeeds. useExternalMonitor has no effect on the IN side.
            handleLine(line);

            return ret;
        } catch (Throwable e) {
            log.error("Errore non previsto loggando la frontiera (ignorato): " + e, e);
            return null;
        }
    }

    /**
     * Chiamare questo metodo quando la frontiera invia la risposta o completa le
     * operazioni (non dall'interno). Affinch&egrave; non si manifestino errori le
     * frontiere dovrebbero racchiudere questa chiamata in una clausola
     * <TT>finally</TT>.
     *
     * @param frontierId l'id di frontiera restituito da <TT>logIn</TT>
     *
     */
    public void logOut(FrontierId frontierId, boolean useExternalMonitor) {
        logOut(frontierId, null, false, useExternalMonitor);
    }

    public void logOut(FrontierId frontierId, String appData, boolean useExternalMonitor) {
        logOut(frontierId, appData, false, useExternalMonitor);
    }

    public void logOut(FrontierId frontierId, boolean error, boolean useExternalMonitor) {
        logOut(frontierId, null, error, useExternalMonitor);
    }

    /**
     * Chiamare questo metodo quando la frontiera invia la risposta o completa le
     * operazioni (non dall'interno). Affinch&egrave; non si manifestino errori le
     * frontiere dovrebbero racchiudere questa chiamata in una clausola
     * <TT>finally</TT>. Un appData null viene loggato come stringa vuota.
     *
     * @param frontierId l'id di frontiera restituito da <TT>logIn</TT>
     * @param appData    stringa di dati di frontiera (parametri/identificatori
     *                   presenti nella chiamata)
     *
     */
    public String logOut(FrontierId frontierId, String appData, boolean error, boolean useExternalMonitor) {
        String line;
        try {
            line = assembleLine(OUTPUT, frontierId, appData, error);
            // The OUT line is written only when useExternalMonitor is true, but it is returned
            // either way.
            if (useExternalMonitor) {
                handleLine(line);
            }
            return line;
        } catch (Throwable e) {
            log.error("Errore non previsto loggando la frontiera (ignorato): " + e);

            return null;
        }

    }

    /**
     * Logga una linea di uscita marcata come errore.
     *
     * @param frontierId
     * @param appData
     */
    public void logError(FrontierId frontierId, String appData) {
        try {
            // Unlike logOut, the error line is always written.
            String line = assembleLine(OUTPUT, frontierId, appData, true);
            handleLine(line);
        } catch (Throwable e) {
            log.error("Errore non previsto loggando la frontiera (ignorato): " + e);
        }
    }

    /**
     * Logga una linea di uscita marcata come errore.
     *
     * @param frontierId
     */
    public void logError(FrontierId frontierId) {
        this.logError(frontierId, null);
    }

    /**
     * Gestisce la linea.
     *
     * Scrive su log.
     *
     * Sottoclassi possono fare override in modo da scrivere la linea su qualche
     * altra destinazione (es.: database)
     *
     * @param logLine la linea da loggare
     */
    protected void handleLine(String logLine) {
        // Overriding this changes only where lines go. Their format comes from assembleLine.
        frontieraLog.info(logLine);
    }

    /**
     * Costruisce la linea da loggare.
     *
     * @param input      se questo log &egrave; per l'input
     * @param frontierId
     * @param appData
     * @return
     */
    protected String assembleLine(boolean input, FrontierId frontierId, String appData, boolean error) {
        // A null appData becomes an empty field, so the field count stays fixed.
        if (appData == null) {
            appData = "";
        }

        // Example with caller "Frontend", id "abc", timestamp 1000, appData "u": IN gives
        // "|I|Frontend|abc|1000|u". OUT after 250 ms with an error gives
        // "|O|Frontend|abc|1000|u|250|E1".
        StringBuffer line = new StringBuffer(SEPARATOR);
        line.append(input ? INPUT_ID : OUTPUT_ID);
        line.append(SEPARATOR);
        line.append(callerName);
        line.append(SEPARATOR);
        // Adds two fields via FrontierId.toString. A null frontierId is appended as "null".
        line.append(frontierId);
        line.append(SEPARATOR);
        line.append(appData);
        if (!input) {
            line.append(SEPARATOR);

            // Without a frontierId the elapsed field stays empty but keeps its separators.
            if (frontierId != null) {
                line.append(frontierId.elapsed());
            }

            line.append(SEPARATOR);

            // The error flag is always written as E1 or E0.
            line.append('E').append(error ? 1 : 0);
        }

        return line.toString();
    }

}
