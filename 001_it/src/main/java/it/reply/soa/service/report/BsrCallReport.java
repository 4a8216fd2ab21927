package it.reply.soa.service.report;

import it.reply.soa.servicebeans.GenericServiceBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Gestisce le statistiche relative alle chiamate fatte ad un servizio.<br>
 * Vengono memorizzati il numero di chiamate riuscite, il numero di chiamate fallite, la prima e l'ultima chiamata, la
 * data di attivazione del monitor e la durata totale delle chiamate al servizio.
 * 
 */

public class BsrCallReport
{

	/**
	 * Process-wide statistics keyed by "serviceCode_version". Each call is tracked from startCall
	 * to terminateCall or failCall by a nonzero id.
	 */
	private static BsrCallReport	instance	= null;

	private static final Logger		log			= Logger.getLogger(BsrCallReport.class);

	private long					startMonitoring;

	private static boolean			wasReset	= false;

	private long					failedCalls	= 0;

	private long					successfulCalls	= 0;

	private static String semaphoreFailed = "!";
	
	private static String semaphoreSuccessful = "!";
	

	/**
	 * @return l'istanza unica del monitor
	 */
	public static synchronized BsrCallReport getInstance()
	{
		// Created on first access, which also fixes the monitoring start time.
		if (instance == null)
		{
			instance = new BsrCallReport();
			instance.startMonitoring = System.currentTimeMillis();
		}

		return instance;
	}

	/**
	 * The reset() method resets all the data struct for the monitor
	 */
	public static void reset()
	{
		// Reset replaces the instance only if one exists. Calls started before it cannot be ended
		// afterwards, because their start times lived in the old instance.
		if (instance != null)
		{
			instance = new BsrCallReport();
			instance.startMonitoring = System.currentTimeMillis();

			// Once any reset happens this stays true, since it is static and only ever set to
			// true.
			wasReset = true;
		}
	}

	/**
	 * Start times of calls in progress, keyed by service key plus id with no separator: key
	 * "SRV_2" and id 4217 give "SRV_24217".
	 */
	private Hashtable				callStartDates;

	/**
	 * One ServiceReport per service key, created on first use by the private setters.
	 */
	private Hashtable				services	= new Hashtable();

	private BsrCallReport()
	{
		callStartDates = new Hashtable();
	}

	private void clearCallStartDate(String chiave)
	{
		callStartDates.remove(chiave);
	}

	/**
	 * Termina il monitoring della chiamata (riuscita o fallita).<br>
	 * Il metodo e' "critical" per via dell'incremento del numero delle chiamate fallite
	 * 
	 * @param inStub Oggetto univocamente correlato ad un servizio.
	 * @param outStub Il DoServe di un servizio.
	 */
	public void endCall(GenericServiceBean inStub, GenericServiceBean outStub, long random)
	{
		// appena finita la chiamata verifico se il return code
		// e' >2 (chiamata fallita), in caso contrario la
		// chiamata ha avuto successo
		if (outStub.getReturnCode()
			> 2)
			failCall(inStub, random);
		else
			terminateCall(inStub, random);
	}

	/**
	 * Termina il monitoring di una chiamata riuscita.
	 */
	public void terminateCall(GenericServiceBean stub, long random)
	{
		// Must be built exactly as in startCall, or the stored start time is not found. Service
		// code "SRV" and version "2" give "SRV_2".
		String key = stub.getServiceCode()
						 + "_"
						 + stub.getService()
							   .getVersion();

		// An unknown or already-ended id logs a warning and counts nothing, so a second end of the
		// same call is ignored.
		if (getCallStartDate(key + random) == null)
		{
			log.warn("È necessario chiamare prima il metodo inizioChiamata!");
			return;
		}

		// startCall never issues 0, so an id of 0 is ignored.
		if (random == 0)
			return;

		// calcolo la durata della chiamata
		long inizioChiamata = getCallStartDate(key + random).getTime();

		// elimino la data di inizio di questa chiamata
		clearCallStartDate(key + random);

		long fineChiamata = System.currentTimeMillis();

		// Wall-clock milliseconds: a start of 1000 and an end of 1250 add 250 to the service
		// total.
		long durataChiamata = fineChiamata - inizioChiamata;

		synchronized(semaphoreSuccessful)
		{
			// aggiungo il precedente valore
			long vecchiaDurata = getDurataTotaleChiamate(key);
			// Only successful calls add to the total duration. failCall adds none.
			setDurataTotaleChiamate(key, vecchiaDurata + durataChiamata, stub);

			// incremento numero chiamate
			// Read, increment and write happen under one lock so concurrent ends of the same kind
			// each count.
			long old = getNumeroChiamate(key, false);
			old+=1;
			setNumeroChiamate(key, old, stub, false);
			// Total across all services, separate from the per-service counts.
			successfulCalls++;
		}
	}

	/**
	 * Termina il monitoring di una chiamata di una chiamata fallita.
	 */
	public void failCall(GenericServiceBean stub, long random)
	{

		String key = stub.getServiceCode()
						 + "_"
						 + stub.getService()
							   .getVersion();

		// As in terminateCall, an unknown or already-ended id counts nothing.
		if (getCallStartDate(key + random) == null)
		{
			log.warn("È necessario chiamare prima il metodo inizioChiamata!");
			return;
		}

		if (random == 0)
			return;

		// Failed calls are counted under their own lock, separate from successful ones.
		synchronized(semaphoreFailed)
		{
			long old = getNumeroChiamate(key, true);
			old+=1;
			setNumeroChiamate(key, old, stub, true);
			// Total across all services, separate from the per-service counts.
			failedCalls++;
		}

		// elimino la data di inizio di questa chiamata
		clearCallStartDate(key + random);
	}

	/**
	 * Ottieni data della prima chiamata al servizio specificato.
	 * 
	 * @param nomeServizio Nome del servizio
	 * @return Data della prima chiamata
	 */
	public Date getFirstCallDate(String nomeServizio)
	{
		// Null until the service has been seen by startCall.
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			return null;
		return service.getFirstCallDate();
	}

	/**
	 * Ottieni data dell'ultima chiamata al servizio specificato.
	 * 
	 * @param nomeServizio Nome del servizio
	 * @return Data dell'ultima chiamata
	 */
	public Date getLastCallDate(String nomeServizio)
	{
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			return null;
		return service.getLastCallDate();
	}

	private Date getCallStartDate(String nomeServizio)
	{
		return (Date) callStartDates.get(nomeServizio);
	}

	/**
	 * Metodo utility.
	 * 
	 * @param nomeServizio Nome del servizio
	 * @return Valore della durata totale delle chiamate
	 */
	public long getDurataTotaleChiamate(String nomeServizio)
	{
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			return 0;
		return service.getAllCallsDuration();
	}

	/**
	 * Ottieni lista di tutti i servizi monitorati.
	 */
	public List getListaServizi()
	{
		List lista = new ArrayList();
		Enumeration e = services.elements();
		while (e.hasMoreElements())
		{
			ServiceReport element = (ServiceReport) e.nextElement();
			lista.add(element);
		}
		// Sorted by service name through ServiceReport.compareTo.
		Collections.sort(lista);
		return lista;
	}

	/**
	 * Ottieni numero chiamate al servizio specificato.
	 * 
	 * @param nomeServizio Nome del servizio
	 * @return Numero di chiamate.
	 */
	public long getNumeroChiamate(String nomeServizio, boolean failed)
	{
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			return 0;
		
		if (failed)
			return service.getFailedCalls();
		else
			return service.getSuccessfulCalls();
	}

	/**
	 * Inizia il monitoring di una chiamata
	 * 
	 * @param stub Oggetto univocamente correlato ad un servizio.
	 * @return Identificativo della chiamata, da passare a endCall.
	 */
	public long startCall(GenericServiceBean stub)
	{
		String key = stub.getServiceCode()
						 + "_"
						 + stub.getService()
							   .getVersion();

		long random;
		Date date = new Date();
		
		// Set once per key and kept until reset. The last call date below is overwritten on every
		// call.
		if (getFirstCallDate(key) == null)
			setFirstCallDate(key, date, stub);

		// Drawn and stored under one lock, redrawing an id already in use by a running call.
		synchronized(callStartDates)
		{
			do
			{
				// Math.random() * 100000 truncates to 0..99999. Redrawing on 0 gives ids 1..99999,
				// because 0 is the value the end methods ignore.
				random = new Double(Math.random() * 100000).longValue();
			}
			while (random == 0 || getCallStartDate(key + random) != null);

			// Removed again by terminateCall or failCall.
			setCallStartDate(key + random, new Date());
		}

		// modifico sempre data ultima chiamata
		setLastCallDate(key, date, stub);
		
		return random;
	}

	private void setFirstCallDate(String nomeServizio, Date data, GenericServiceBean stub)
	{
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			service = new ServiceReport(stub);
		service.setFirstCallDate(data);
		services.put(nomeServizio, service);
	}

	private void setLastCallDate(String nomeServizio, Date data, GenericServiceBean stub)
	{
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			service = new ServiceReport(stub);
		service.setLastCallDate(data);
		services.put(nomeServizio, service);
	}

	private void setCallStartDate(String nomeServizio, Date data)
	{
		callStartDates.put(nomeServizio, data);
	}

	private void setDurataTotaleChiamate(String nomeServizio, long durata, GenericServiceBean stub)
	{
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			service = new ServiceReport(stub);
		service.setAllCallsDuration(durata);
		services.put(nomeServizio, service);
	}

	private void setNumeroChiamate(String nomeServizio, long numero, GenericServiceBean stub, boolean failed)
	{
		// servizi già inizializzati devo aggiornare il numero delle chiamate
		// servizi nuovi semplice put()
		ServiceReport service = (ServiceReport) services.get(nomeServizio);
		if (service == null)
			service = new ServiceReport(stub);
		
		if (failed)
			service.setFailedCalls(numero);
		else
			service.setSuccessfulCalls(numero);

		services.put(nomeServizio, service);
	}

	public long getFailedCalls()
	{
		// Reads the current singleton, not this object, so a reference taken before a reset
		// reports the new instance's totals.
		return instance.failedCalls;
	}

	public long getSuccessfulCalls()
	{
		return instance.successfulCalls;
	}

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();

		Enumeration e = services.elements();
		while (e.hasMoreElements())
		{
			ServiceReport element = (ServiceReport) e.nextElement();
			buffer.append("Service: '");
			buffer.append(element.getName());
			buffer.append("', first date call: ");
			buffer.append(element.getFirstCallDate());
			buffer.append(", last date call: ");
			buffer.append(element.getLastCallDate());
			buffer.append(", total number of successful calls "+element.getSuccessfulCalls()+", total number of failed calls "+element.getFailedCalls()+", total duration "+element.getAllCallsDuration()+" ms");
			buffer.append("\n");
		}

		return buffer.toString();
	}

	public long getStartMonitoring()
	{
		// Reads the current singleton, so after a reset this is the reset time.
		return instance.startMonitoring;
	}

	/**
	 * Verifica se è stato effettuato un reset delle statistiche.
	 * 
	 * @return true o false
	 */
	public boolean isReset()
	{
		return wasReset;
	}

	/**
	 * Verifica se è stato effettuato un reset delle statistiche.
	 * 
	 * @return true o false
	 */
	public boolean getReset()
	{
		return isReset();
	}

}
