package it.reply.soa.mt.foundation.wslm.rtmf;

import java.util.Date;
import java.util.Map;
import java.util.Properties;

/**
 * Questa interfaccia rappresenta il punto unico di accesso alla RTM Framework
 * sul lato agente (client). Per inizializzare l'agente, si deve istanziare la
 * classe di implementazione (ad esempio <code>DatagramDataBridge</code>) e
 * chiamare il metodo <code>init</code> passandogli un oggetto
 * <code>Properties</code> contenente le proprietà dell'agente. Da allora in
 * poi, l'invio di dati alla RTM avverrà mediante uno dei metodi di
 * <code>DataBridge</code>.
 */
public interface DataBridge
{

	/**
	 * Inizializza il data bridge. Il parametro specificato deve contenere
	 * tutte le proprietà dell'agente.
	 * 
	 * @return true se inizializzazione corretta, false altrimenti
	 * @see DatagramDataBridge
	 */
	public boolean init(Properties params);

	/**
	 * Invia una stringa all'RTM.
	 * 
	 * @param element
	 *            la stringa contenente il messaggio.
	 */
	public void process(String element, Date timestamp);
	
	/**
	 * Invia una mappa di attributi all'RTM.
	 * 
	 * @param element
	 *            la mappa di attributi da inviare all'RTM.
	 */
	public void process(Map element);

	/**
	 * Chiamato quando l'agente, prima di terminare la propria esecuzione, può
	 * provvedere all'esecuzione di cleanup code specifico pre-terminazione.
	 */
	public void terminate();

	/**
	 * Restituisce la stringa univoca per quest'agente (valore dell'attributo 
	 * in trasmissione '<i>OUID</i>').
	 */
	public String getOriginUid();
	
}
