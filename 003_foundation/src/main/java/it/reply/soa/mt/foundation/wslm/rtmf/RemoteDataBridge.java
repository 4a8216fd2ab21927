package it.reply.soa.mt.foundation.wslm.rtmf;

import it.reply.soa.mt.wslm.WslmMessageConstants;
import it.sai.nss.framework.hc.core.CoreUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Questa classe è un'implementazione base di un <code>DataBridge</code>,
 * un'interfaccia che rappresenta il punto unico di accesso alla RTM Framework.
 * Possiede alcuni metodi che supportano l'inizializzazione di un agente, la
 * gestione delle proprietà di header e la serializzazione dei messaggi. Un
 * tipico agente derivato conterrà solo il codice di trasmissione che utilizza
 * il protocollo scelto (i metodi <code>send</code> e <code>addSocket</code>).
 * Per maggiore chiarezza, vedere la classe <code>DatagramDataBridge</code>.
 * <p>
 * Uso approssimativo di una classe derivata:
 * <ol>
 * <li>Si crea un'istanza dell'agente
 * <li>Si prepara un oggetto <code>Properties</code> e lo si inizializza
 * con le proprietà opportune (ad esempio <code>AgentName, RemoteHostList</code>).
 * Questo è il <code>params</code>
 * <li>Si chiama l'<code>init(params)</code>
 * </ol>
 * 
 * @see DatagramDataBridge
 */
public abstract class RemoteDataBridge implements DataBridge
{

	/** La release dell'implementazione. */
	public final static String VERSION = "0.3";

	static final Logger log = Logger.getLogger(RemoteDataBridge.class);
	private String[] serverAddresses;
	private Integer[] serverPorts;
	private int messageCounter;
	private String originUid;
	private Properties headerProps;
	private String localhost;
	private String agentName = "<unset>";
	// flag settato a true dopo la prima chiamata a process
	private boolean isFirstMessage = true;

	/**
  	 * Metodo di inizializzazione per l'RTM DataBridge.
  	 * @return true se l'inizializzazione è andata a buon fine
	 */
	public boolean init(Properties params)
	{
		// Flag settato a true dopo la prima chiamata ad una delle process
		this.isFirstMessage = true;

		// Inizializza il counter di messaggi
		this.messageCounter = 0;

		// Costruisce l'identificativo univoco
		// TODO: usare classe di servizio dedicata
		this.originUid = ("S" + getUniqueRandom().nextLong()).replace('-', 'M');

		// originUid is "S" plus a random long, with '-' replaced by 'M'. For example, -42 gives
		// "SM42". The local host name is appended when it is known. Otherwise the host name itself
		// is built from the uid.
		this.localhost = getLocalHostName(params);
		if (this.localhost == null)
			this.localhost = "unknownhost_" + this.originUid;
		else
			// Concatena il nome della macchina all'identificativo univoco
			this.originUid += localhost;

		// Verifica che siano presenti alcune proprietà indispensabili
		String hostList = null;
		// AgentName and RemoteHostList are required. If either is missing, the error is logged and
		// init returns false before any socket is opened.
		try
		{
			// AgentName è obbligatorio
			agentName = (Util
					.getNeededProperty(params, "AgentName"));

			log
			.info("Starting agent " + Util.quoted(agentName) 
			                                + ", OID=" + originUid);

			hostList = Util.getNeededProperty(params,
					"RemoteHostList");

			log.info("Sending to \"" + hostList + "\"");
		}
		catch (MissingPropertyException e)
		{
			log.error(e.getMessage());
			return false;
		}

		// Supporta l'utilizzo del file con le proprietà di header
		String headerFile = params.getProperty("HeaderFile");
		

		// Entries are separated by commas and/or spaces, each as host or host:port, split at the
		// first colon. A bare host uses port 1970. For example, "a:2000, b" gives a on 2000 and b
		// on 1970.
		StringTokenizer stok = new StringTokenizer(hostList, ", ");
		Vector hosts = new Vector();
		Vector ports = new Vector();
		while (stok.hasMoreTokens())
		{
			String hostport = stok.nextToken();
			String host, portString;
			int pos = hostport.indexOf(":");
			if (pos > -1)
			{
				host = hostport.substring(0, pos);
				portString = hostport.substring(pos + 1);
			}
			else
			{
				host = hostport;
				portString = String.valueOf(WslmMessageConstants.SOCKET_DEFAULT_PORT);
			}
			Integer port;
			try
			{
				port = Integer.valueOf(portString);
				// This lookup only validates the name. The address is not stored, and send
				// resolves it again.
				InetAddress.getByName(host); // verifica che sia valido
				addSocket(host, port.intValue());
			}
			catch (UnknownHostException e)
			{
				log.error("Unknown host (ignoring host): " + host);
				continue;
			}
			catch (NumberFormatException e)
			{
				log.error("Invalid port number (ignoring host): " + portString);
				continue;
			}
			catch (SocketException e)
			{
				log.error("Can't open output socket (ignoring host)", e);
				continue;
			}
			// Host and port are appended together only after every check passes, so
			// serverAddresses[i] always matches serverPorts[i].
			hosts.add(host);
			ports.add(port);
		}
		// Also reached when the list is empty or blank, or when every entry was dropped.
		if (hosts.size() == 0)
		{
			log.error("No valid hosts specified");
			return false;
		}

		this.serverAddresses = (String[]) hosts.toArray(new String[0]);
		this.serverPorts = (Integer[]) ports.toArray(new Integer[0]);

		// Inizializza la mappa di coppie <header, valore>

		this.headerProps = new Properties();
		// headerProps is a new Properties on every init, so header properties set before init are
		// lost. The header file is optional. If it is given but cannot be read, init fails even
		// though the sockets are already set up.
		if (headerFile != null)
		{
			try
			{
				headerProps = CoreUtils.getParameters(headerFile);
			}
			catch (IOException e)
			{
				log.error("HeaderFile not found in "
						+ (new File(headerFile)).getAbsolutePath(), e);
				return false;
			}
		}
		return true;
	}

	/**
	 * Restituisce il nome dell'host locale nel dominio.
	 * 
	 * @return host name (<code>null</code> se non determinabile)
	 */
	private String getLocalHostName(Properties params)
	{
		// An explicit LocalhostName wins. Otherwise the canonical name from DNS is used, falling
		// back to the plain host name on runtimes without getCanonicalHostName. Returns null if
		// the local host cannot be resolved.
		String result = params.getProperty(WslmMessageConstants.CONFIG_HOSTNAME_KEY);
		if (result != null) return result;
		
		InetAddress ina = null;
		try
		{
			ina = InetAddress.getLocalHost();
			log.debug("Querying DNS...");
			result = ina.getCanonicalHostName();
		}
		catch (UnknownHostException e)
		{
			log.warn("Can't determine local host name (ignoring)"
				+ quoted(e.getMessage()));
		}
		catch (NoSuchMethodError e)
		{
			if (ina != null)
			{
				log.warn("JDK < 1.4 detected; taking countermeasures...");
				result = ina.getHostName();
			}
		}
		return result;
	}

	/**
	 * Genera un numero pseudocasuale unico, per creare un identificativo
	 * univoco di agente.
	 * 
	 * @return numero pseudocasuale unico
	 */
	
	public static Random getUniqueRandom()
	{
		// The seed is the hashCode of a string: the local IP (left out when it cannot be resolved)
		// followed by two currentTimeMillis readings taken around System.gc(). That int is widened
		// to long.
		StringBuffer temp = new StringBuffer();
		try
		{
			temp.append(InetAddress.getLocalHost().getHostAddress());
		}
		catch (UnknownHostException e)
		{
			// warning!
			log.warn("Impossibile usare l'host IP nel seed del random number generator");
		}
		temp.append(System.currentTimeMillis());
		System.gc();
		temp.append(System.currentTimeMillis());
		long seed = temp.toString().hashCode();
		return new Random(seed);
	}


	// ************** methods *****************************************

	/**
	 * Restituisce il nome specificato tra due doppi apici; utile per diagnostica.
	 */
	protected String quoted(String msg)
	{
		return "\"" + msg + "\"";
	}

	/**
	 * Incrementa il valore del contatore dei messaggi recenti. Gestisce il
	 * rollover.
	 */
	protected synchronized void incrementMessageCounter()
	{
		// Synchronized so concurrent increments are not lost. The counter goes back to 0 once it
		// exceeds 987987987.
		messageCounter++;
		// rollover if needed
		if (messageCounter > WslmMessageConstants.MESSAGE_COUNTER_MAX) messageCounter = 0;
	}

	// ************** pre-set header methods **************************

	/**
	 * Aggiunge un elemento alla lista degli header applicabili; se la proprietà
	 * è già presente, viene eseguito l'overwrite del valore.
	 * 
	 * @param attribute
	 *            l'attributo
	 * @param value
	 *            il valore
	 */
	public void setHeaderProperty(String attribute, String value)
	{
		// Header properties are merged into every later message by process.
		headerProps.setProperty(attribute, value);
	}

	/**
	 * Elimina una proprietà degli header.
	 * 
	 * @param attribute
	 *            la proprietà da eliminare
	 */
	public void removeHeaderProperty(String attribute)
	{
		headerProps.remove(attribute);
	}

	/**
	 * Restituisce le proprietà di header.
	 */
	public Properties getHeaderProperties()
	{
		// Returns the live Properties, not a copy. Changes made to it appear in later messages.
		return headerProps;
	}

	/**
	 * Aggiunge un insieme di proprietà di header in un solo colpo.
	 * 
	 * @param props
	 *            le proprietà da aggiungere
	 */
	public void addHeaderProperties(Properties props)
	{
		// Keys already present are overwritten with the values from props.
		headerProps.putAll(props);
	}

	// ************** DataBridge interface methods ********************

	/**
	 * Invia una stringa all'RTM.
	 * 
	 * @param message la stringa contenente il messaggio.
	 */
	public void process(String message, Date timestamp)
	{
		Hashtable toSend = new Hashtable();
		toSend.put(WslmMessageConstants.MESSAGESTRING_KEY, message);
		toSend.put(WslmMessageConstants.TIMESTAMP_KEY, timestamp);
		process(toSend);
	}
	
	/**
	 * Invia una mappa di attributi all'RTM, dopo avervi aggiunto gli attributi
	 * dell'agente e le proprietà di header.
	 */
	public synchronized void process(Map message)
	{
		// Synchronized, so each message gets its own counter value and only the first is FRST.
		// The entries are added to the caller's own map, so it must be mutable and the caller sees
		// the changes. Header properties are merged afterwards and override any entry with the
		// same name, including ANAM, DCT, OUID and OHNAM.
		message.put(WslmMessageConstants.AGENT_NAME_KEY, agentName);
		// The counter is read before it is incremented, so the first message after init has DCT 0.
		message.put(WslmMessageConstants.MESSAGE_COUNTER_KEY, new Integer(messageCounter));
		message.put(WslmMessageConstants.MESSAGE_ORIGIN_UID_KEY, originUid);
		message.put(WslmMessageConstants.MESSAGE_ORIGIN_HOST_KEY, localhost);
		// Inserisce l'eventuale flag di apertura della sessione nella serializzazione
		if (isFirstMessage)
		{
			// Resetta subito il flag
			isFirstMessage = false;
			// FRST appears only in the first message after each init.
			message.put(WslmMessageConstants.ISFIRST_KEY, new Boolean(true));
		}

		// Quindi aggiunge il "padding" header richiesto
		message.putAll(headerProps);

		// Invia!
		sendMessage(message);
		// The counter advances even when serialization or every send failed.
		incrementMessageCounter();
	}

	/**
	 * Invia al serverList.
	 * 
	 * @param message oggetto messaggio
	 */
	public void sendMessage(Map message)
	{

		// Serializza
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try
		{
			// The map is serialized once with Java serialization, and the same bytes go to every
			// server. All values must therefore be Serializable. A failure here drops the message
			// for all servers.
			ObjectOutputStream objOut = new ObjectOutputStream(bout);
			objOut.writeObject(message);
			objOut.flush();
		}
		catch (IOException e)
		{
			log.error("Object serialisation failed; message skipped", e);
			return;
		}
		byte[] buffer = bout.toByteArray();

		for (int i = 0; i < serverAddresses.length; i++)
		{
			String serverAddress = serverAddresses[i];
			int port = serverPorts[i].intValue();

			log.debug("Sending to " + serverAddress + " message: " + message);
			try
			{
				// A failure for one server is logged at debug level, and the loop goes on to the
				// next server.
				send(buffer, serverAddress, port);
			}
			catch (IOException e)
			{
				log.debug("Can't send message to " + serverAddress
						+ "; message skipped: " + message, e);
			}
		}

	}

	public String getOriginUid()
	{
		return originUid;
	}

	// ************** abstract methods *******************************

	/**
	 * Invia il buffer di bytes al server, tramite il protocollo sul quale si
	 * fonda l'agente. Generalmente è il codice del trasporto, qualcosa di
	 * simile a questo:
	 * 
	 * <pre>
	 * (pseudo-code)
	 * send(string s)
	 * {
	 * Pckg my_package=new Pckg(243,sizeof(s),msg);
	 * send my_package to serverAddress:port
	 * }
	 * </pre>
	 */
	abstract void send(byte[] buffer, String serverAddress, int port)
			throws IOException;

	/**
	 * La logica per aggiungere un "socket" agli insiemi di socket dei server da
	 * utilizzare; un socket è qualcosa che rappresenta la connessione con un
	 * server sottostante. La scelta di aprire uno o più socket per ogni server
	 * remoto è lasciata a chi implementa questo metodo.
	 * 
	 * @param remoteHostName
	 *            il nome del server remoto
	 * @param port
	 *            la porta remota
	 * @exception SocketException
	 *                in caso di socket non riuscita (in quel caso, l'host
	 *                viene ignorato)
	 */
	abstract void addSocket(String remoteHostName, int port)
			throws SocketException;
}
