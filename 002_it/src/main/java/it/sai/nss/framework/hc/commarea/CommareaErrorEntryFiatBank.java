/*
 * Error entry made of a 5-character code only. The constructors cut the input to that width, and
 * createRules and stringSize describe the same single field.
 */
package it.sai.nss.framework.hc.commarea;

// Classe per la gestione della singola entry di errore (solo codice su 5 posizioni)
public class CommareaErrorEntryFiatBank extends CommareaErrorEntry 
 {
	private final static int ERRTAB_NUM_RULES = 1;

	private final static int ERRTAB_LEN_CODE = 5;
	
public CommareaErrorEntryFiatBank() {}
	
	public CommareaErrorEntryFiatBank(String codice) {
		// The input must have at least 5 characters or substring throws. Longer input is cut, e.g.
		// "AB1234" gives "AB123".
		code = codice.substring(0,ERRTAB_LEN_CODE);
	}
	
	public CommareaErrorEntryFiatBank(String codice, String descrizione) {
		// Only the code is kept; the description argument is not stored.
		this(codice);
	}
	
	protected static UtilMapRule[] createRules() {
		int index = 0;
		UtilMapRule[] entryRules = new UtilMapRule[ERRTAB_NUM_RULES];
		entryRules[index++] = new UtilMapRule ( "code",ERRTAB_LEN_CODE );
		return entryRules;
	}
	public static int stringSize() {
		return ( ERRTAB_LEN_CODE );
	}
	
	public String toString( ) {
		return code;
	}

}
