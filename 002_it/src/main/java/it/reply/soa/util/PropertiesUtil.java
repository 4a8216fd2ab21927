package it.reply.soa.util;

import it.reply.soa.exceptions.LoggedException;
import it.sai.nss.framework.service.common.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

public class PropertiesUtil
{
    /**
     * Logger for this class
     */
    static final Log log = Log.get(PropertiesUtil.class);


    /**
     * Cerca nella classpath il file con nome specificato, lo carica e ritorna
     * l'oggeto Properties relativo.
     *
     * @param filename
     *            Nome del file da leggere.
     * @return L'oggeto Properties relativo.
     * @throws LoggedException
     *            Se il file non e' trovato o non puo' essere letto.
     */
    public static Properties loadFromClasspath (String filename) throws LoggedException
    {
        try
        {
            ClassLoader loader = PropertiesUtil.class.getClassLoader ();
            // Returns null when the resource is absent. The NullPointerException from load is then
            // reported as "not found".
            InputStream in = loader.getResourceAsStream (filename);
            Properties properties = new Properties ();
            try
            {properties.load (in);}
            finally
            {if (in != null) in.close ();}
            return properties;
        }
        catch (NullPointerException e)
        {throw new LoggedException (log, "File \"" + filename + "\" not found in classpath");}
        catch (Exception e)
        {throw new LoggedException (log, "Can't load \"" + filename + "\" from classpath", e);}
    }


    /**
     * Ritrae in sequenza separata tutte le property con chiave uguale a quella
     * fornita concatenata a "." e al numero progressivo. Ad esempio supponendo nel file
     *
     *  nome.0=contenuto1
     *  nome.1=contenuto2
     *
     * la chiamata getAllPropertiesN (props, "nome")
     * produrra' il vector:
     *
     *  contenuto1
     *  contenuto2
     */
    public static Vector getAllPropertiesN (Properties props, String propRadix)
    {
        // Si utilizza un indice a "gap" che termina la costruzione del vettore solo
        // quando non si trovano MAX_GAP proprieta' di fila non valorizzate
        final int MAX_GAP = 100;
        int index = 0;
        Vector result = new Vector ();
        // Stops after 100 consecutive missing indexes. With name.0 set, indexes 1 through 100 are
        // probed, so name.100 is found but name.101 never is. Gaps are collapsed, so vector
        // positions need not equal indexes. An empty props costs 100 lookups and returns an empty
        // vector.
        for (int gapCounter = MAX_GAP; gapCounter > 0; )
        {
            // Post-increment: the key uses the current index, then index advances.
            String value = props.getProperty (propRadix + "." + index++);
            if (value != null)
            {
                result.add (value);
                gapCounter = MAX_GAP; // Recupera l'indice a gap
            }
            else
                 gapCounter--;
        }
        return result;
    }


    /**
     * <p>Tratta file di properties organizzati in "sezioni", le properties di
     * ogni sezione sono distinte dal mantenere un prefisso numerico.</p>
     *
     * <p>Ad es. le chiavi
     * <pre>
     *     name.0.key1=value1
     *     name.0.key2=value2
     *     name.1.key3=value3
     *     name.1.key4=value4
     * </pre>
     * dopo la chiamata getPropertySection(props, "NAME") produrranno un
     * vector a 0 based contenente i due Properties con
     * 2 chiavi ciascuno
     * </p>
     * @return
     *      Un vector (0 based) i cui elementi sono i Properties relativi all'i-sima
     *      occorrenza dei prefissi
     */
    public static Vector getPropertySections (Properties props, String propRadix)
    {
        Vector result = new Vector ();

        /**
         * lowPropRadixDot
         *     Stringa contenente un nome di proprieta' comune nelle sezioni di properties
         *     da trovare, in lettere minuscole
         * propRadixLen
         *     Lunghezza della stringa propRadix senza considerare l'eventuale ".".
         *     Utilizzato nel parsing delle keys per velocita'
         */
        String lowPropRadixDot =  propRadix.toLowerCase () + ".";
        int propRadixLen = propRadix.length ();

        // Contiene i sottoProperties relativi a ciascuna originaria proprieta', associati
        // al numero progressivo
        TreeMap tmpStorage = new TreeMap ();
        //
        // Itera tutti i Properties, valutando solo quelle che iniziano con il path specificato
        //
        for (Iterator iterator = props.keySet ().iterator(); iterator.hasNext();)
        {
            // Keys must be Strings, or the cast throws ClassCastException.
            String key = (String) iterator.next();
            if (key.toLowerCase ().startsWith (lowPropRadixDot))
            {
                // Identifica la stringa "num.suffisso" che segue il prefisso e il "."
                String subKey = key.substring (propRadixLen + 1);

                int subDot = subKey.indexOf ('.');
                if (subDot == -1)
                {
                    log.warn ("Invalid property name (missing subsection): " + key);
                    continue;
                }

                // Estrae il numero tra i caratteri lowPropRadixDot e "."
                String numString = subKey.substring (0, subDot).trim ();
                // The int is the grouping key, so "01" and "1" form one section.
                Integer num;
                try
                {num = Integer.valueOf (numString);}
                catch (NumberFormatException e)
                {
                    log.warn ("Invalid property name (missing number): " + key);
                    continue;
                }

                // Prende il "suffisso" da utilizzare come nome nel contesto
                // della relativa sottosezione
                String propSuffix;
                // A key like "name.0." gives an empty sub-key.
                try
                {propSuffix = subKey.substring (subDot + 1);}
                catch (IndexOutOfBoundsException e)
                {
                    log.warn ("Invalid property name (missing subProperty after number): " + key);
                    continue;
                }

                // TreeMap with Integer keys sorts by number, so section 2 comes before 10 in
                // the result vector.
                Properties subProps = (Properties) tmpStorage.get (num);
                if (subProps == null)
                {
                    subProps = new Properties ();
                    tmpStorage.put (num, subProps);
                }
                subProps.setProperty (propSuffix, props.getProperty (key));
            }
        }
        result.addAll (tmpStorage.values ());
        return result;
    }


    /**
     * Estrae da una lista di properties quelle che iniziano con un certo
     * prefisso seguito da '.' producendo un oggetto Properties contenente
     * quelle trovate senza considerare questo prefisso.
     * Ad es. la properties "prefisso.pippo" produrra' la properties "pippo"
     * nell'oggetto Properties ritornato
     */
    public static Properties getSubProperties (Properties allProperties, String prefix)
    {
        return getSubProperties (allProperties, prefix, ".");
    }


    /**
     * Estrae da una lista di properties quelle che iniziano con un certo
     * prefisso seguito dal separatore producendo un oggetto Properties contenente
     * quelle trovate senza considerare prefisso e separatore.
     */
    public static Properties getSubProperties (Properties allProperties, String prefix, String separator)
    {
        // Case-sensitive and the separator is required. With prefix "db", "db.url" becomes "url",
        // while "dburl" and "db" are skipped; "db." becomes the empty key.
        String fullPrefix = prefix + separator;
        Properties result = new Properties ();
        for (Iterator kiter = allProperties.keySet ().iterator (); kiter.hasNext ();)
        {
            final String key = (String) kiter.next ();
            if (key.startsWith(fullPrefix))
            {
                String value = allProperties.getProperty (key);

                String newKey = key.substring (fullPrefix.length ());
                result.setProperty (newKey, value);
            }
        }
        return result;
    }


    /**
     * Divide le chiavi presenti in un Properties a partire dal carattere '.' in successivi oggetti Properties
     */
    public static HashMap splitSubProperties (Properties allProperties)
    {
        HashMap result = new HashMap ();
        for (Iterator kiter = allProperties.keySet ().iterator (); kiter.hasNext (); )
        {
            final String key = (String) kiter.next ();
            String section, newKey;

            // Trova l'occorrenza piu' a sinistra del punto
            int dotPos = key.indexOf ('.');

            // Se il punto c'e' e non e' in ultima posizione
            if (dotPos > -1 && dotPos < key.length() - 1)
            {
                section = key.substring (0, dotPos);
                newKey = key.substring (dotPos + 1);
            }
            else
            {
                // Usa la sezione predefinita e utilizza l'intero nome come chiave
                section = ".";
                newKey = key;
            }
            String value = allProperties.getProperty (key);
            Properties sectionProps = (Properties) result.get (section);
            if (sectionProps == null)
            {
                sectionProps = new Properties ();
                result.put (section, sectionProps);
            }
            sectionProps.setProperty (newKey, value);
        }
        return result;
    }


    /**
     * <p>Esegue il getProperty di <code>name</code> su <code>props</code>, se non trova il valore
     * solleva l'eccezione MissingPropertyException</p>
     *
     * @param props
     *        Oggetto Properties dal quale estrarre il contenuto
     * @param name
     *        Nome da cercare nell'oggetto props
     *
     * @return
     *        Il valore della proprieta' individuata.
     * @throws MissingPropertyException
     *        Se la proprieta' richiesta non e' presente
     */
    public static String getNeededProperty (Properties props, String name) throws MissingPropertyException
    {
        // getProperty also consults the defaults. An empty value is returned; only absence throws.
        String result = props.getProperty (name);
        if (result == null)
            throw new MissingPropertyException (name);
        return result;
    }
    

    /**
     * <p>Esegue il get di <code>name</code> su <code>props</code>, se non trova il valore
     * solleva l'eccezione MissingPropertyException</p>
     *
     * @param props
     *        Oggetto Hashtable<String, String> dal quale estrarre il contenuto
     * @param name
     *        Nome da cercare nell'oggetto props
     *
     * @return
     *        Il valore della proprieta' individuata.
     * @throws MissingPropertyException
     *        Se la proprieta' richiesta non e' presente
     */
    public static String getNeededProperty (Hashtable props, String name) throws MissingPropertyException
    {
        String result = null;
        // A non-String value is logged and then reported as missing. Hashtable.get throws
        // NullPointerException when name is null.
        try
        {result = (String) props.get (name);}
        catch (ClassCastException e)
        {log.error ("Invalid property type for " + name, e);}
        if (result == null)
            throw new MissingPropertyException (name);
        return result;
    }
}
