package it.sai.nss.framework.hc.commarea;

import it.sai.nss.framework.hc.core.CoreException;
import it.sai.nss.framework.hc.online.CobolService;

/**
 * Classe factory delle classi per la gestione dell'header di Commarea.
 */
public class CommareaHeaderFactory {

	
	
	/**
	 * Identifiers for the two layouts. CURRENT_APPLICATION fixes which one every method here
	 * returns, at compile time.
	 */
	private static final int SAVA = 1;
	
	private static final int FIATBANK = 2;
	
	// !!! qui si sceglie quale versione usare !!!
	private static final int CURRENT_APPLICATION = SAVA; 

	
	
	//
	// Metodi da usare
	//
	
	/**
	 * Ritorna l'oggetto per la gestione dell'header.
	 * 
	 * @return
	 * 		un'istanza di CommareaHeader
	 */
	public static CommareaHeader getNewCommareaHeader() {
		// A new instance is built on each call, so callers never share header state.
		if (CURRENT_APPLICATION == SAVA) {
			return new CommareaHeaderSava();
		} else
			return new CommareaHeaderFiatBank();
	}
	
	/**
	 * Ritorna l'oggetto per la gestione dell'header.
	 * 
	 * @return
	 * 		un'istanza di CommareaHeader
	 */
	public static CommareaHeader getNewCommareaHeader(CobolService service) {
		if (CURRENT_APPLICATION == SAVA) {
			return new CommareaHeaderSava(service);
		} else
			return new CommareaHeaderFiatBank(service);
	}
	
	/**
	 * Ritorna l'oggetto per la gestione degli errori.
	 * 
	 * @return
	 * 		un'istanza di CommareaErrors
	 */
	public static CommareaErrors getNewCommareaErrors() {
		if (CURRENT_APPLICATION == SAVA) {
			return new CommareaErrorsSava();
		} else
			return new CommareaErrorsFiatBank();
	}

	/**
	 * Ritorna l'oggetto per la gestione degli errori.
	 * 
	 * @return
	 * 		un'istanza di CommareaErrors
	 */
	public static CommareaErrors getNewCommareaErrors(String code, String description) {
		if (CURRENT_APPLICATION == SAVA) {
			return new CommareaErrorsSava(code,description);
		} else
			return new CommareaErrorsFiatBank(code,description);
	}

	/**
	 * Ritorna la lunghezza dell'header in formato stringa.
	 * @return the lunghezza dell'header in formato stringa
	 */
	public static int commareaHeaderStringSize() {
		// Sava header is 350 characters. The FiatBank header is also 350.
		return getNewCommareaHeader().stringSize();
	}
	
	/**
	 * Ritorna la lunghezza degli errori in formato stringa.
	 * @return the lunghezza degli errori in formato stringa
	 */
	public static int commareaErrorStringSize() {
		// Sava error table is 1602 characters, FiatBank is 46. extractOutputLength relies on this
		// matching the header choice.
		return getNewCommareaErrors().stringSize();
	}
	
	public static UtilMapRule[] createHeaderRules() {
		return getNewCommareaHeader().createRules();
	}
	
	public static UtilMapRule[] createErrorRules() {
		return getNewCommareaErrors().createRules();
	}
	
	/**
	 * Estrae il valore il valore dalla stringa che rappresenta la commarea.
	 * 
	 * @param commarea
	 *            stringa che rappresenta la commarea
	 * @return ritorna il valore
	 * @throws CoreException
	 * 				Core Exception
	 */
	public static int extractOutputLength(String commarea) throws CoreException {

		// Header and error sizes used in the total both come from the same CURRENT_APPLICATION
		// selection.
		return getNewCommareaHeader().extractOutputLength(commarea);
		
	}
	
	/**
	 * Estrae il valore il valore dai byte che rappresentano la commarea.
	 * 
	 * @param commarea
	 *            byte che rappresentano la commarea
	 * @return ritorna il valore
	 * @throws CoreException
	 * 				Core Exception
	 */
	public static int extractOutputLength(byte[] commarea, String encoding) throws CoreException {

		return getNewCommareaHeader().extractOutputLength(commarea, encoding);
		
	}
	
	/**
	 * Returns 20 for Sava and 9 for FiatBank.
	 */
	public static int getMaxErrorEntries() {
		return getNewCommareaErrors().getMaxErrorEntries();
	}
	
}
