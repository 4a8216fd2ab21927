/*
 * Error entry of a 4-character code plus a 76-character description, 80 characters in all. It is
 * built either by splitting one record or from separate values, and createRules and stringSize
 * give the widths in the same order.
 */
package it.sai.nss.framework.hc.commarea;

// Classe per la gestione della singola entry di errore
public class CommareaErrorEntrySava extends CommareaErrorEntry 
 {
	private final static int ERRTAB_NUM_RULES = 2;

	private final static int ERRTAB_LEN_CODE = 4;
	private final static int ERRTAB_LEN_DESCRIPTION = 76;
	
public CommareaErrorEntrySava() {}
	
	public CommareaErrorEntrySava(String codiceDescrizione) {
		// Splits one record: the first 4 characters are the code and the rest is the description,
		// e.g. "E001Campo" gives "E001" and "Campo". Input shorter than 4 characters throws.
		setCode(codiceDescrizione.substring(0,ERRTAB_LEN_CODE));
		setDescription(codiceDescrizione.substring(ERRTAB_LEN_CODE));
	}
	
	public CommareaErrorEntrySava(String codice, String descrizione) {
		 
		// Stored as given, with no width check.
		code = codice;
		description = descrizione;
	}
	
	protected static UtilMapRule[] createRules() {
		int index = 0;
		UtilMapRule[] entryRules = new UtilMapRule[ERRTAB_NUM_RULES];
		entryRules[index++] = new UtilMapRule ( "code",ERRTAB_LEN_CODE );
		entryRules[index++] = new UtilMapRule ( "description",ERRTAB_LEN_DESCRIPTION );
		return entryRules;
	}
	public static int stringSize() {
		return ( ERRTAB_LEN_CODE + ERRTAB_LEN_DESCRIPTION );
	}
	
	public String toString( ) {
		// Gives "code:description", e.g. "E001:Campo".
		return code + ":" + description;
	}

}
