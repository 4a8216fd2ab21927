/*
 * Leaf descriptor for one buffer field, holding its name, type code, length and decimal digits.
 * getFields returns null and isCombo returns false here; MappingCombo overrides both to mark group
 * nodes. The accessors are final, so subclasses cannot change how these values are stored.
 */
package it.sai.nss.framework.hc.mapping;

import java.io.Serializable;
import java.util.Vector;

/**
 * MappingField.
 * Vengono utilizzati per mappare i diversi campi <br>
 * che compongono il buffer PC <br> 
 * ed il buffer Host.
 */
public class MappingField implements MappingItem, Serializable {
	private int length;
	private String name;
	private String type;	
	private int decimalDigits;
	
	
	public MappingField() {
		super();
	}
	
	public MappingField(String name, String type, int length,int decimalDigits) {
		super();
		setName(name);
		setType(type);
		setLength(length);
		this.decimalDigits=decimalDigits;
	}
	
	/**
	 * Alphanumeric shorthand: an empty type, so isNumeric returns false, and zero decimals.
	 */
	public MappingField(String name, int length) {
		super();
		setName(name);
		setType("");	// alfanumerico
		setLength(length);
		decimalDigits=0;
	}

	public Vector getFields() {
		return null;
	}

	/**
	 * decimalDigits has no setter, so its value is fixed by the constructor used.
	 */
	final public int getDecimalDigits() {
		return decimalDigits;
	}
	
	final public int getLength() {
		return length;
	}

	final public String getName() {
		return name;
	}

	final public String getType() {
		return type;
	}

	public boolean isCombo() {
		return false;
	}

	final public void setLength(int newValue) {
		this.length = newValue;
	}

	final public void setName(String newValue) {
		this.name = newValue;
	}

	final public void setType(String newValue) {
		this.type = newValue;
	}

	public boolean isNumeric() {
		return isNumeric(this.getType());
	}
	/**
	 * Only the codes "0" and "9" count as numeric. A null code throws NullPointerException, which
	 * is what isNumeric() hits after the no-argument constructor until setType is called.
	 */
	public static boolean isNumeric(String typeCode) {
		return typeCode.equals("0") || typeCode.equals("9");
	}	
}
