package it.sai.nss.framework.hc.online;

import it.reply.soa.mt.service.GenericService;
import it.sai.nss.framework.hc.commarea.CommareaErrors;
import it.sai.nss.framework.hc.commarea.CommareaHeader;
import it.sai.nss.framework.hc.commarea.CommareaHeaderFactory;
import it.sai.nss.framework.hc.commarea.CommareaManager;
import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.hc.mapping.MappingCombo;
import it.sai.nss.framework.hc.mapping.MappingField;
import it.sai.nss.framework.hc.mapping.MappingItem;
import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Classe che modella un servizio Cobol. Utilizza le classi del
 * package commarea per costruzione e parsing della commarea.
 */
public class CobolService extends GenericService implements Serializable {

    /**
     * Debug facility
     */
    private static final transient Log log = Log.get(CobolService.class);

    /**
     * Revision string
     */
    private static final transient String REVISION =
            "$Revision: 1.1 $";

    /**
     * Version string
     */
    private static transient String VERSION = "v2.0";

    /**
     * Mapping
     */
    private Vector mapping = null;

    /**
     * Dati
     */
    private CobolServiceData data = null;

    /**
     * Dati di errore
     */
    private CommareaErrors errors = CommareaHeaderFactory.getNewCommareaErrors();

    /**
     * Print out version to log facility
     */
    static {
        // Logged at warn level once, when the class is loaded.
        log.warn(CobolService.class.getName() + " "
                + REVISION + " " + VERSION);
    }

    /**
     * Stringa di testo utilizzata per i test
     */
    private static final String TESTSTRING = "TST000";

    /**
     * Lunghezza della commarea dichiarata dal servizio
     */
    private int serviceCommareaLength = 0;

    /**
     * CICS : Lunghezza output
     */
    private String outlen = "";

    /**
     * Business della transazione
     */
    private String business = "";

    /**
     * Canale FO della transazione
     */
    private String canale = "";

    /**
     * CICS : Filler
     */
    private String filler = "";

    /**
     * Constructor
     */
    public CobolService() {
        super();
        data = new CobolServiceData();
    }

    /**
     * Getta la versione del servizio
     */
    public static String getVERSION() {
        return VERSION;
    }

    /**
     * Getta il nome del servizio senza la versione
     */
    public String getServiceNameWithoutVersion() {
        String name;
        // A set major version other than "00" is taken to occupy the last two characters of the
        // service name, so "ABC01" becomes "ABC". The name must then be at least two characters
        // long.
        if ((getMajorVersion() == null) || getMajorVersion().equals("00"))
            name = getServiceName();
        else
            name = getServiceName().substring(0, getServiceName().length() - 2);
        return name;
    }

    /**
     * Descrizione dell'errore intercettato
     */
    public String getErrorDescription() {
        // Only the first error's description is returned. The result is null when the service is
        // not in error or no error is counted.
        if (isError() && (getCommareaErrors().getCount() > 0))
            return getCommareaErrors().getEntryAt(0).getDescription();
        return null;
    }

    /**
     * Aggiunge una descrizione di input
     */
    public void addMappingItem(MappingItem item) {
        // Items are laid out in the order they are added, and this order drives both building and
        // parsing.
        if (mapping == null)
            mapping = new Vector();
        mapping.addElement(item);
    }

    /**
     * Costruisce l'area di commarea di input
     *
     * @return La commarea di input
     */
    public String buildCommarea()
            throws CoreException {

        if (mapping == null)
            log.info("Dati di mapping non definiti - servizio senza parametri di input?");

        // Start the watch
        long timeStamp = System.currentTimeMillis();
        log.debug("Building Commarea, " + getClass().getName()
                + " revision " + REVISION);

        // Object to be created
        String commarea = null;

        // Building Commarea Manager to manage the messages
        CommareaManager mgr = new CommareaManager();

        // Building the header
        CommareaHeader ch = CommareaHeaderFactory.getNewCommareaHeader(this);
        // The request header goes out with an empty return code. parseCommarea later reads the
        // return code from the reply header.
        ch.setReturnCode("");
        mgr.setHeader(ch);

        try {

            // Building Data
            String strData = buildData();

            // Setting Area Data
            mgr.setData(strData);

            // Building the Commarea according with the above data
            commarea = mgr.buildInput();

            // Printing the building time
            log.debug("buildCommarea Time: "
                    + ((System.currentTimeMillis() - timeStamp) / 1000.0f));

        } catch (Throwable e) {
            // Every failure, including a CoreException from buildData, is logged and replaced by
            // SJ300 with a fixed message. The original detail appears only in the log.
            log.error(e);
            throw new CoreException("Impossibile costruire la commarea", OnlineMessageCodes.MC_COMMAREA_BUILD_ERR);
        }

        return commarea;
    }

    /**
     * Costruisce l'area dati
     */
    private String buildData() throws CoreException {
        log.debug("Building Data for Service ["
                + getServiceName() + "]...");

        // Output buffer for creating commarea
        StringBuffer output = new StringBuffer();

        // Gestione servizi senza input !!!
        if (mapping == null) {
            log.info("Servizio senza parametri mappati");
            return output.toString();
        }

        // The output concatenates every field at its exact width in mapping order. A variable
        // combo is preceded by a three-digit row counter, while a fixed combo always emits the
        // declared maximum number of rows.
        try {

            // For each column in the mapping
            for (int field = 0; field < mapping.size(); ++field) {

                // A reference to  MappingItem object
                MappingItem mappingItem = (MappingItem) mapping.elementAt(field);
                int len = mappingItem.getLength();
                log.debug("\tField Name : "
                        + mappingItem.getName());
                log.debug("\t\tLength    : " + len);

                if (!mappingItem.isCombo()) {

                    // Recupero i dati
                    Object value = data.getField(mappingItem.getName());

                    // Normalizzo valore
                    String normValue
                            = normaliseValueToCommarea(value, mappingItem);

                    log.debug("\t\tValue     : [" + normValue + "]");
                    output.append(normValue);
                    log.debug("\t\tCommarea Length    : "
                            + output.length());

                } else {

                    if (!(mappingItem instanceof MappingCombo)) {
                        log.error("Internal error: undefined mapping object");
                        throw new CoreException
                                ("Undefined mapping object", OnlineMessageCodes.MC_GENERIC_ERR);
                    }
                    int numOfRows = data.getComboSize(mappingItem.getName());
                    // The row count is checked against the declared maximum before a fixed-length
                    // combo replaces it with that maximum, so the limit applies to both kinds.
                    if (numOfRows > mappingItem.getLength())
                        throw new CoreException
                                ("Il numero di occorrenze ["
                                        + numOfRows + "] del combo "
                                        + mappingItem.getName() + " supera il limite definito"
                                        + " [" + mappingItem.getLength() + "]");
                    boolean isFixedLength =
                            ((MappingCombo) mappingItem).isFixedLength();
                    if (!isFixedLength) {

                        // Building the object
                        output.append(formatCounter(numOfRows));

                    } else {

                        // Ripristino il numero massimo
                        numOfRows = mappingItem.getLength();
                        log.debug("Fixed-length combo");

                    }
                    log.debug("\tCombo items        : " + numOfRows);
                    Vector mappingCombo = mappingItem.getFields();
                    for (int row = 0; row < numOfRows; ++row) {

                        log.debug("\tItem Number : " + row);
                        CobolServiceData line = data.getComboRow(mappingItem.getName(), row);

                        // For each columns in combo line
                        for (Iterator iter = mappingCombo.iterator();
                             iter.hasNext(); ) {

                            // Reference to MappingItem
                            MappingItem itemInCombo = (MappingItem) iter.next();
                            log.debug("\tField Name : "
                                    + itemInCombo.getName());
                            Object value = line.getField(itemInCombo.getName());
                            len = itemInCombo.getLength();
                            log.debug("\t\tLength    : " + len);

                            // Normalizzo valore
                            String normValue
                                    = normaliseValueToCommarea(value, itemInCombo);

                            log.debug("\t\tValue     : [" + normValue + "]");
                            output.append(normValue);
                            log.debug("\t\tCommarea Length    : "
                                    + output.length());
                        }
                    }
                }
            }

        } catch (ArrayIndexOutOfBoundsException e) {
            // An ArrayIndexOutOfBoundsException from the loop is reported as more input fields
            // than declared, with code SJ300. Other exceptions pass to the caller.
            log.error(e);
            throw new CoreException("Il numero di campi di input "
                    + "e' maggiore del numero di campi dichiarati", OnlineMessageCodes.MC_COMMAREA_BUILD_ERR);
        }

        return output.toString();
    }

    /**
     * Normalizza un valore per la commarea
     *
     * @param value     il valore trovato
     * @param mapping   il mapping per la fiel
     * @return il valore normalizzato (lo stesso se non si trattia di
     * un numerico)
     */
    private String normaliseValueToCommarea(Object value, MappingItem mapping) {

        int len = mapping.getLength();

        if (value == null)
            log.debug("Input field [" + mapping.getName()
                    + "] does not exist");
        if (!mapping.isNumeric()) {

            // Normalisation to null
            if (value == null)
                value = "";

            // Stringa non numerica
            StringBuffer paddedValue = new StringBuffer((String) value);
            if (paddedValue.length() > len) {
                String msg = "Field [" + mapping.getName()
                        + "] : value [" + paddedValue.toString()
                        + "] truncated to [";
                log.warn(msg + paddedValue.substring(0, len) + "]");
            }
            // Non-numeric values are padded with blanks in blocks of ten and then cut to exactly
            // len. Longer values keep their first len characters, so every field occupies exactly
            // its declared width. "Zorro" in a length-12 field becomes "Zorro" plus seven blanks.
            while (paddedValue.length() < len)
                paddedValue.append(MappingItem.STRING_PADDING);
            return paddedValue.substring(0, len);

        } else {

            // Normalisation to null
            if (value == null)
                value = new Double(0);

            // Caso numerico
            double dvalue = (Double) value;
            int decimalDigits = mapping.getDecimalDigits();
            // Numbers travel without a decimal point. The value is scaled by 10^decimalDigits,
            // rounded, then left-padded with zeros to the field length. With 2 decimals and length
            // 4, 1.8 becomes 180 and then "0180". With 0 decimals and length 3, 38 becomes "038".
            long shifter = (long) Math.pow(10.0, decimalDigits);

            // Tolgo la virgola dal numero
            long valueNoComma = Math.round(dvalue * shifter);
            StringBuffer paddedValue = new StringBuffer(Long.toString(valueNoComma));
            // Padding adds ten zeros at a time and can overshoot len. A buffer longer than len
            // therefore means real truncation only when no padding took place, and this flag
            // limits the warning to that case.
            boolean wasPadded = (paddedValue.length() < len);
            while (paddedValue.length() < len)
                paddedValue.insert(0, MappingItem.NUMERIC_PADDING);
            // Only the rightmost len characters are kept, so a value with too many digits loses
            // its high-order digits, not its decimals. 12345 in a length-3 field becomes "345".
            String result = paddedValue.substring(paddedValue.length() - len);
            if (!wasPadded && (paddedValue.length() > len)) {
                String msg = "Field [" + mapping.getName()
                        + "] : value [" + paddedValue.toString()
                        + "] truncated to [";
                log.warn(msg + result + "]");
            }
            return result;

        }

    }

    /**
     * Normalizza un valore della commarea
     *
     * @param value     il valore trovato nella commarea
     * @param mapping   il mapping per la fiel
     * @return il valore normalizzato (lo stesso se non si trattia di
     * un numerico)
     * @exception CoreException se il valore non e' semanticamnte corretto
     */
    private Object normaliseCommareaToValue
    (String value, MappingItem mapping) throws CoreException {

        log.debug("\t\tCommarea value      : [" + value + "]");

        if (!mapping.isNumeric()) {

            // Se stringa degenere, non tronco nulla
            if (value.length() == 0)
                return value;

            // Se primo carattere "sensato", tronco tutti i caratteri < spazio
            if (value.charAt(0) > ' ')
                value = value.trim();
            else {

                // Tronchiamo alla fine tutti i caratteri non visibili
                // (escluso primo)
                int lastSpaceIndex = value.length() - 1;
                while (lastSpaceIndex >= 0 &&
                        value.charAt(lastSpaceIndex) <= ' ')
                    --lastSpaceIndex;
                value = value.substring(0, lastSpaceIndex + 1);
            }

            log.debug("\t\tNormalised value      : [" + value + "]");
            return value;

        } else {

            // Caso numerico
            if (value.trim().length() == 0)
                return new Double(0);

            // Verifico la lunghezza
            int len = mapping.getLength();
            // A non-blank numeric must fill its whole field. A value cut short by the end of the
            // data area fails here, while an all-blank or empty one has already returned 0.
            if (value.length() != len) {
                String message = "Invalid commarea length: " + len
                        + " characters expected but found \"" + value + "\"";
                log.error(message);
                throw new CoreException(message);
            }

            try {

                // Aggiungo i punti decimali
                int decimalDigits = mapping.getDecimalDigits();
                StringBuffer valueSB = new StringBuffer(value);
                // The decimal point is put back len - decimalDigits characters from the start.
                // "0180" with length 4 and 2 decimals becomes "01.80", which is 1.8. With 0
                // decimals the point lands at the end ("038."), and Double.valueOf still reads
                // that as 38.0.
                valueSB.insert(len - decimalDigits, MappingItem.COMMA);
                Double result = Double.valueOf(valueSB.toString());
                log.debug("\t\tNormalised value      : [" + result
                        + "]");
                return result;

            } catch (NumberFormatException e) {
                String message = "Invalid numeric value: \"" + value + "\"";
                throw new CoreException(message);
            } catch (Exception e) {
                String message = "Can't parse value \""
                        + value + "\": " + e.toString();
                throw new CoreException(message);
            }
        }
    }

    /**
     * Costruisce l'area di commarea di input (dei test)
     *
     * @return La commarea di input
     */
    public String buildTestCommarea()
            throws CoreException {

        if (mapping == null)
            log.info("Dati di mapping non definiti - servizio senza parametri?");

        // Starting the watch
        log.debug("Building Commarea...");
        long timeStamp = System.currentTimeMillis();

        // Object to be created
        String commarea = null;

        // This builds an output-shaped commarea (header, error area and data) through buildOutput,
        // as opposed to the input form that buildCommarea produces.
        try {

            // Building Commarea Manager to manage the messages
            CommareaManager mgr = new CommareaManager();

            // Building the header
            mgr.setHeader(CommareaHeaderFactory.getNewCommareaHeader(this));

            // Building errors
            CommareaErrors commareaErrors = getCommareaErrors();
            if (commareaErrors == null)
                commareaErrors = CommareaHeaderFactory.getNewCommareaErrors();
            // When the service already has an errors object, fillWithEmptyErrors acts on that
            // object itself. A fresh one is used only when it is null.
            commareaErrors.fillWithEmptyErrors();
            mgr.setErrors(commareaErrors);

            // Building Data
            String strData = buildData();

            // Setting Area Data
            mgr.setData(strData);

            // Building the Commarea according with the above data
            commarea = mgr.buildOutput();

            // Printing the building time
            log.debug("buildCommarea Time: "
                    + ((System.currentTimeMillis() - timeStamp) / 1000.0f));

        } catch (Throwable e) {
            log.error(e);
            throw new CoreException("Impossibile costruire la commarea", OnlineMessageCodes.MC_COMMAREA_BUILD_ERR);
        }

        return commarea;

    }

    /**
     * Formatta un contatore per array in modo che le dimensioni siano 3 caratteri.
     *
     * @param counter intero da formattare
     * @return  la stringa contentene il contatore formattato
     */
    private String formatCounter(final int counter) {
        // The output string
        String fmt = "";
        // The pattern "000" gives at least three digits, so 7 becomes "007". A count above 999
        // would take more than three characters and shift every following field, so combo maxima
        // must stay within 999 for the layout to hold.
        for (int ind = 0; ind < MappingItem.DEFAULT_MAXLENDIGITS; ++ind)
            fmt += "0";
        DecimalFormat decimalFormat = new DecimalFormat(fmt);
        return decimalFormat.format(counter);
    }

    /**
     * Getta i dati
     *
     */
    public CobolServiceData getData() {
        return data;
    }

    /**
     * Getta l'oggetto errori della commarea
     *
     */
    public CommareaErrors getCommareaErrors() {
        return errors;
    }

    /**
     * Getta il filler
     *
     */
    public String getFiller() {
        return filler;
    }

    /**
     * Getta la size massima dela commarea
     *
     */
    public static int getMaxCommareaLength() {
        return 32767;
    }

    /**
     * Getta la lunghezza dichiarata lett servizio Cobol
     *
     */
    public int getServiceCommareaLength() {
        return serviceCommareaLength;
    }

    /**
     * Getta la dimensione dei dati
     *
     */
    public int getSize() {
        return data.getSize();
    }

    /**
     * Getta la lunghezza dichiarata dal servizio Cobol
     *
     */
    public String getOutlen() {
        return outlen;
    }

    /**
     * Getta il business
     *
     */
    public String getBusiness() {
        return business;
    }

    /**
     * Effettua il parse della commarea in output
     *
     * @param commarea la commarea in output
     */
    public void parseCommarea(String commarea) throws CoreException {

        if (mapping == null)
            log.info("Dati di mapping non definiti - servizio senza parametri di output?");

        // Start the watch
        long timenow = System.currentTimeMillis();
        log.debug("");
        log.debug("Parsing Commarea, " + getClass().getName()
                + " revision " + REVISION);

        // Only CoreException is wrapped here: its message is prefixed and its code replaced by
        // SJ301. Runtime exceptions from the manager or the header pass through unwrapped.
        try {

            // Instantiating a Commarea Manager
            CommareaManager mgr = new CommareaManager();

            // Parsing della commarea
            mgr.parseOutput(commarea);

            // Checks
            if (mgr.getHeader() == null)
                throw new CoreException("Valori area di header non presenti", OnlineMessageCodes.MC_COMMAREA_PARSE_ERR);
            if (mgr.getErrors() == null)
                throw new CoreException("Valori area errori non presenti", OnlineMessageCodes.MC_COMMAREA_PARSE_ERR);
            if (mgr.getData() == null)
                throw new CoreException("Valori area dati non presenti", OnlineMessageCodes.MC_COMMAREA_PARSE_ERR);

            // Ok, fill the Java header object
            mgr.getHeader().fillHeader(this);

            // Fill accessory fields in the Cobol object
            short returnCode;
            try {
                // The return code must parse as a short. Blanks or other text end the parse with
                // SJ301.
                returnCode =
                        Short.parseShort(mgr.getHeader().getReturnCode());
            } catch (NumberFormatException e) {
                log.error(e);
                throw new CoreException("Errore di formato numerico nel campo Return code ["
                        + mgr.getHeader().getReturnCode() + "]", OnlineMessageCodes.MC_COMMAREA_PARSE_ERR);
            }
            // The return code is stored before the consistency checks below, so it stays set on
            // the service even when one of them throws.
            setReturnCode(returnCode);

            // Verifica coerenza tra codice di ritorno ed errori
            if ((returnCode == OnlineMessageCodes.RC_ERROR) && (mgr.getErrors().getEntriesSize() == 0))
                throw new CoreException
                        ("Il codice di ritorno " + returnCode
                                + " prevede la presenza di codici di errore che non sono stati definiti", OnlineMessageCodes.MC_COMMAREA_PARSE_ERR);
            if (mgr.getErrors().getEntriesSize() < mgr.getErrors().getCount())
                throw new CoreException
                        ("Il numero degli errori effettivi ["
                                + mgr.getErrors().getEntriesSize()
                                + "] e' minore del numero dichiarato [" + mgr.getErrors().getCount()
                                + "]", OnlineMessageCodes.MC_COMMAREA_PARSE_ERR);
            setCommareaErrors(mgr.getErrors());

            // Se tutto OK, parso l'area dati
            if ((getReturnCode() == OnlineMessageCodes.RC_OK) || (getReturnCode() == OnlineMessageCodes.RC_WARNING))
                parseData(mgr.getData());

            // Printing the parsing time
            log.debug("parseCommarea Time: "
                    + ((System.currentTimeMillis() - timenow) / 1000.0f));

        } catch (CoreException e) {
            log.error(e);
            throw new CoreException("Impossibile parsificare la commarea: "
                    + e.getMessage(), OnlineMessageCodes.MC_COMMAREA_PARSE_ERR);
        }
    }

    /**
     * Estrae i dati dal'area passata
     *
     * @param strData la stringa contentente i dati della commarea di output
     */
    private void parseData(String strData) throws CoreException {
        log.debug("");
        log.debug("Parsing Data for Service ["
                + getServiceName() + "]...");

        // Maximum length
        int dataLen = strData.length();

        // Gestione servizi senza output
        if (mapping == null) {
            log.debug("Il servizio non prevede valori di output");
            if (dataLen > 0)
                log.warn("Area dati non vuota - ignorata");
            return;
        }

        // Check di integrita'
        if (dataLen == 0)
            throw new CoreException("L'area dati non contiene elementi"
                    + ". Il servizio [" + getServiceName()
                    + "] prevede dei valori in output");

        // Creo il contenitore dati
        data = new CobolServiceData();

        // Start process
        int globalOffset = 0;
        String value = "";

        // For each column in the mapping
        for (int ind = 0; ind < mapping.size(); ++ind) {

            // A reference to  MappingItem object
            MappingItem mappingItem = (MappingItem) mapping.elementAt(ind);

            // Local length
            int len = mappingItem.getLength();
            log.debug("\tField Name : " + mappingItem.getName());
            log.debug("\t\tOffset     : " + globalOffset);
            log.debug("\t\tLength     : " + len);

            if (!mappingItem.isCombo()) {

                log.debug("Field is simple");

                // Check ...
                int fromPos = globalOffset;
                int toPos = fromPos + len;
                // A field straddling the end of the data is cut short. A numeric one then fails
                // the length check in normaliseCommareaToValue unless the part read is blank.
                if (toPos > dataLen)
                    toPos = dataLen;
                if (fromPos >= dataLen) {
                    log.error("Commarea troppo corta: mancano i dati "
                            + "per il campo [" + mappingItem.getName()
                            + "] - riempio con spazi");
                    value = "";
                } else
                    value = strData.substring(fromPos, toPos);

                // Increment offset
                globalOffset += len;

                // Set the value and a proper type
                data.setField(mappingItem.getName(),
                        normaliseCommareaToValue(value, mappingItem));

            } else {

                if (!(mappingItem instanceof MappingCombo)) {
                    log.error("Internal error: undefined mapping object");
                    throw new CoreException
                            ("Undefined mapping object", OnlineMessageCodes.MC_GENERIC_ERR);
                }
                int numOfRows = 0;

                // Non' length fissa ?
                if (!((MappingCombo) mappingItem).isFixedLength()) {

                    // Variable length
                    log.debug("Field is variable combo");

                    // Estraggo il contatore di linee
                    try {
                        // A variable-length combo starts with a three-character row counter, and
                        // blanks around the digits are allowed, so " 2 " and "002" both give 2
                        // rows. A data area that ends before those three characters stops the
                        // parse.
                        value =
                                strData.substring(globalOffset,
                                        globalOffset + MappingItem.DEFAULT_MAXLENDIGITS).trim();
                        globalOffset += MappingItem.DEFAULT_MAXLENDIGITS;
                    } catch (Exception e) {
                        log.error(e);
                        throw new CoreException
                                ("Manca il contatore combo per il campo ["
                                        + mappingItem.getName() + "]");
                    }
                    try {
                        numOfRows = Integer.parseInt(value);
                    } catch (Exception e) {
                        log.error(e);
                        throw new CoreException("Contatore linee del combo"
                                + " [" + mappingItem.getName()
                                + "] invalido per il servizio ["
                                + getServiceName() + "]. Valore = ["
                                + value + "]");
                    }
                    // The counter may not exceed the combo's declared maximum. Fixed-length combos
                    // carry no counter and always yield that maximum number of rows.
                    if (numOfRows > mappingItem.getLength())
                        throw new CoreException
                                ("Il numero di occorrenze ["
                                        + numOfRows + "] del combo "
                                        + "[" + mappingItem.getName()
                                        + "] supera il limite definito"
                                        + " [" + mappingItem.getLength() + "]");

                } else {

                    // Fixed length
                    log.debug("Field is fixed combo");
                    numOfRows = mappingItem.getLength();
                }

                // Gestione combos
                int numOfCols = mappingItem.getFields().size();
                log.debug("Combo [" + mappingItem.getName() + "] has "
                        + numOfRows + " rows");
                log.debug("Combo [" + mappingItem.getName() + "] has "
                        + numOfCols + " columns");
                Vector combo = new Vector();

                // Caricamento linee
                for (int row = 0; row < numOfRows; ++row) {

                    // A new object to insert into the collection
                    CobolServiceData line = new CobolServiceData();
                    log.debug("Combo line n. : " + row);

                    // Caricamento colonne
                    for (int col = 0; col < numOfCols; ++col) {

                        // A reference to  MappingItem object
                        MappingItem itemInCombo =
                                (MappingItem) mappingItem.getFields().elementAt(col);
                        len = itemInCombo.getLength();

                        // Check ...
                        int fromPos = globalOffset;
                        int toPos = fromPos + len;
                        if (toPos > dataLen)
                            toPos = dataLen;
                        if (fromPos >= dataLen) {
                            log.info("Commarea troppo corta: mancano i dati "
                                    + "per il campo ["
                                    + itemInCombo.getName() + "] del combo ["
                                    + mappingItem.getName() + "] "
                                    + "-  riempio con spazi");
                            value = "";
                        } else
                            value = strData.substring(fromPos, toPos);

                        log.debug("\tField Name : "
                                + itemInCombo.getName());
                        log.debug("\t\tOffset     : " + globalOffset);
                        log.debug("\t\tLength     : " + len);
                        globalOffset += len;

                        // Set the value and a proper type
                        line.setField(itemInCombo.getName(),
                                normaliseCommareaToValue(value, itemInCombo));
                    }

                    // Add the line to the collection
                    combo.addElement(line);
                }

                // Add the combo to the collection
                log.debug("Combo [" + mappingItem.getName() + "] added");
                data.setCombo(mappingItem.getName(), combo);
            }
        }
    }

    /**
     * Setta i dati
     *
     * @param newData
     */
    public void setData(CobolServiceData newData) {
        data = newData;
    }

    /**
     * Setta gli errori
     */
    public void setCommareaErrors(CommareaErrors errors) {
        this.errors = errors;
    }

    /**
     * Setta il filler
     */
    public void setFiller(String newFiller) {
        filler = newFiller;
    }

    /**
     * Setta la lunghezza della commarea del servizio
     */
    public void setServiceCommareaLength(int size) {
        serviceCommareaLength = size;
    }

    /**
     * Inizializza con dati casuali, ossimori a parte
     */
    public void setTestData() {
        setTestData(new Random());
    }

    /**
     * Inizializza con dati casuali, ossimori a parte
     *
     * @param random il generatore di numeri casuali
     */
    public void setTestData(Random random) {

        log.debug("Generating test Data for Service ["
                + getServiceName() + "]...");

        // Creo i dati
        data = new CobolServiceData();

        // For each column in the mapping
        for (int ind = 0; ind < mapping.size(); ++ind) {

            // A reference to  MappingItem object
            MappingItem mappingItem = (MappingItem) mapping.elementAt(ind);

            // Local length
            int len = mappingItem.getLength();
            log.debug("\tField Name : " + mappingItem.getName());
            log.debug("\t\tLength     : " + len);

            if (!mappingItem.isCombo()) {

                log.debug("Field is simple");
                // Field 3 with length 4 gives "TST0003" cut to "0003"; a numeric field gets 3.
                Object value = testValue(TESTSTRING + ind, mappingItem);
                data.setField(mappingItem.getName(), value);
                log.debug("\t\tValue      : [" + value + "]");

            } else {

                // Gestione combos
                log.debug("Field is combo");
                // Between 1 and the declared maximum number of rows. Random.nextInt needs a
                // positive bound, so a combo declared with length 0 raises
                // IllegalArgumentException.
                int numOfRows = 1 + random.nextInt(mappingItem.getLength());
                int numOfCols = mappingItem.getFields().size();
                log.debug("Combo [" + mappingItem.getName() + "] has "
                        + numOfRows + " rows");
                log.debug("Combo [" + mappingItem.getName() + "] has "
                        + numOfCols + " columns");
                Vector combo = new Vector();

                // Caricamento linee
                for (int row = 0; row < numOfRows; ++row) {

                    // A new object to insert into the collection
                    CobolServiceData line = new CobolServiceData();
                    log.debug("Combo line n. : " + row);

                    // Caricamento colonne
                    for (int col = 0; col < numOfCols; ++col) {

                        // A reference to  MappingItem object
                        MappingItem itemInCombo =
                                (MappingItem) mappingItem.getFields().elementAt(col);
                        len = itemInCombo.getLength();
                        // The numbers are appended as text, not summed: field 2, row 1, column 0
                        // gives "TST000210". testValue then cuts that to its last len
                        // characters, or gives 210 to a numeric field.
                        Object valueInCombo = testValue(TESTSTRING + ind + row + col,
                                itemInCombo);
                        log.debug("\tField Name : " + itemInCombo.getName());
                        log.debug("\t\tLength     : " + len);
                        log.debug("\t\tValue      : [" + valueInCombo + "]");

                        // Set the value and a proper type
                        line.setField
                                (itemInCombo.getName(), valueInCombo);
                    }

                    // Add the line to the collection
                    combo.addElement(line);
                }

                // Add the combo to the collection
                log.debug("Combo [" + mappingItem.getName() + "] added");
                data.setCombo(mappingItem.getName(), combo);
            }
        }
    }

    /**
     * Setta la lunghezza (non importa a che serve)
     */
    public void setOutlen(String newOutlen) {
        outlen = newOutlen;
    }

    /**
     * Setta il business
     */
    public void setBusiness(String newBusiness) {
        business = newBusiness;
    }

    /**
     * Getta il dettaglio del servizio
     */
    public String toString() {
        // Both the errors object and the data must be non-null here, since their toString is
        // called directly.
        StringBuffer buff = new StringBuffer();
        String eol = "\n";

        buff.append("Service [");
        buff.append(getServiceName());
        buff.append("]");
        buff.append(eol);
        buff.append("\t" + super.toString());
        buff.append(eol);
        buff.append("\tEnvironment [");
        buff.append(getEnvironment());
        buff.append("]");
        buff.append(eol);
        buff.append("\tUser [");
        buff.append(getUser());
        buff.append("]");
        buff.append(eol);
        buff.append("\tSessionId [");
        buff.append(getSessionId());
        buff.append("]");
        buff.append(eol);
        buff.append("\tTimeStamp [");
        buff.append(getTimeStamp());
        buff.append("]");
        buff.append(eol);
        buff.append("\tLogFlag [");
        buff.append(getLogFlag());
        buff.append("]");
        buff.append(eol);
        buff.append("\tOutLen [");
        buff.append(getOutlen());
        buff.append("]");
        buff.append(eol);
        buff.append("\tBusiness [");
        buff.append(getBusiness());
        buff.append("]");
        buff.append(eol);
        buff.append("\tCanale [");
        buff.append(getCanale());
        buff.append("]");
        buff.append(eol);
        buff.append("\tFiller [");
        buff.append(getFiller());
        buff.append("]");
        buff.append(eol);
        buff.append("\tCommareaMaxSize [");
        buff.append(getServiceCommareaLength());
        buff.append("]");
        buff.append(eol);
        buff.append("\tReturn Code [");
        buff.append(getReturnCode());
        buff.append("]");
        buff.append(eol);
        buff.append("\tErrors [");
        buff.append(getCommareaErrors().toString());
        buff.append("]");
        buff.append(eol);
        buff.append(getData().toString());
        buff.append("End of service [");
        buff.append(getServiceName());
        buff.append("]");

        return buff.toString();

    }

    /**
     * Valore di test per il campo: il testo troncato, o le sue cifre se il campo e' numerico
     */
    private Object testValue(String text, MappingItem item) {
        if (item.isNumeric())
            return Double.valueOf(text.substring(TESTSTRING.length()));
        return troncaInizio(text, item.getLength());
    }

    /**
     * Tronca una stringa troppo lunga
     *
     * @param str la stringa input
     * @param maxlen la lughezza massima
     * @return la stringa correttamente tronca
     */
    private String troncaInizio(String str, int maxlen) {
        int strLen = str.length();
        // Keeps the last maxlen characters, so "TST00012" with maxlen 5 gives "00012". Strings
        // already within maxlen are returned unchanged and are not padded.
        int extraChars = strLen - maxlen;
        // The second condition fails only for a negative maxlen, and then the string is returned
        // whole.
        if ((extraChars > 0) && (extraChars <= strLen))
            return str.substring(extraChars, strLen);
        return str;
    }

    /**
     * Getta il canale
     *
     */
    public String getCanale() {
        return canale;
    }

    /**
     * Setta il canale
     *
     * @param newCanale
     */
    public void setCanale(String newCanale) {
        canale = newCanale;
    }

    /**
     * Just for testing
     */
    public static void main(String args[])
            throws CoreException {
        log.info("Test started");
        CobolService srv1 = new CobolService();
        srv1.addMappingItem(new MappingField("Nome", 12));
        srv1.addMappingItem(new MappingField("Eta", "9", 3, 0));
        srv1.addMappingItem(new MappingField("Statura", "9", 4, 2));
        srv1.getData().setField("Nome", "Zorro");
        srv1.getData().setField("Eta", new Double(38));
        srv1.getData().setField("Statura", new Double(1.8));
        String commarea1 = srv1.buildCommarea();
        log.debug("commarea1=\"" + commarea1 + "\"");
        // The data area at the end follows the mapping above: "Zorro" blank-padded to 12, 38 as
        // "038", and 1.8 with two decimals as "0180".
        String expectedCommarea1 =
                "                                                                                                                                                                                                                                                                                                                                                              Zorro       0380180";
        testCommarea("commarea1", commarea1, expectedCommarea1);
        log.info("Test done");
    }

    /**
     * Private quick check routine
     */
    private static final void testCommarea
            (String name, String commarea, String expected) {
        // Both outcomes are logged at error level and nothing is thrown, so a mismatch does not
        // stop main.
        if (commarea.equals(expected))
            log.error(name + " check passed");
        else
            log.error(name + " check failed!");
    }

    /**
     * Replaces the whole errors object with one built from this code and description. Previous
     * entries are not kept.
     */
    public void setError(String errorCode, String errorDescription) {

        // Creo il contenitore errori
        errors = CommareaHeaderFactory.getNewCommareaErrors(errorCode, errorDescription);

    }

    public Vector getErrorCodes() {

        return errors.getErrorCodes();
    }

    public Vector getErrorDescriptions() {

        return errors.getErrorDescriptions();
    }


}
