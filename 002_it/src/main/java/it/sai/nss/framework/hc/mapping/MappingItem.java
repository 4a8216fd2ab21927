package it.sai.nss.framework.hc.mapping;

import java.util.Vector;

/**
 * L'interfaccia MappingItem definisce quattro costanti e sette metodi
 * accessori utilizzati dalle classi che contengono le informazioni relative
 * alla struttura interna a livello di campo dei Buffer.
 *
 */
public interface MappingItem {
	public static final String STRING_PADDING = "          ";
	public static final String NUMERIC_PADDING = "0000000000";
	public static final String COMMA = ".";
	public static final int DEFAULT_MAXLENDIGITS = 3;

	/**
	 * getLength
	 * Restituisce la lunghezza effettiva del campo
	 * così come viene utilizzata all'interno del programma.
	 * @return int lunghezza effettiva del campo.
	 */
	int getLength();
	/**
	 * getName
	 * Restituisce il nome del campo.
	 * @return String nome del campo.
	 */
	String getName();
	/**
	 * getType
	 * Restituisce il tipo del campo.
	 * @return String tipo del campo.
	 */
	String getType();
	/**
	 * isNumeric
	 * Restituisce vero o falso in base a se:
	 * il tipo del parametro ("#") e' 0, 9, 
	 * oppure no.
	 * @return boolean vero se il tipo e' 0, 9.
	 * falso nel resto dei casi.
	 */
	boolean isNumeric();
	/**
	 * getDecimalDigits
	 * Restituisce il numero di decimali per i numerici.
	 * @return int numero di decimali per i numerici.
	 */
	int getDecimalDigits();
	/**
	 * isCombo
	 * restituisce vero o falso in base a se l'istanza
	 * corrente deriva da una COMBO o no.
	 * @return boolean vero se l'istanza deriva da una COMBO
	 * falso nel resto dei casi.
	 */
	boolean isCombo();
	Vector getFields();
}
