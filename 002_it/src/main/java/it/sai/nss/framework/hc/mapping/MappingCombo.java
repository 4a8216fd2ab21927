/*
 * Group node of a buffer layout: a MappingField whose children, either fields or nested groups,
 * are kept in a Vector. Callers read the children by index through getField or all together
 * through getFields. isCombo returns true so callers can tell groups from leaves.
 */
package it.sai.nss.framework.hc.mapping;

import it.sai.nss.framework.hc.core.CoreException;

import java.io.Serializable;
import java.util.Vector;

/**
 * MappingCombo.
 * Vengono utilizzati per mappare i diversi campi <br>
 * che compongono il buffer PC <br> 
 * ed il buffer Host.
 * 
 */
public class MappingCombo extends MappingField implements Serializable {
	private Vector fields = null;
	private boolean fixedLength = false;
	/**
	 * Costruttore vuoto.
	 */
	public MappingCombo() {
		super();
		fields = new Vector();
	}
	/**
	 * Costruttore.
	 */
	public MappingCombo(String name, int occurences) {
		// The second argument goes to MappingField's (String, int) constructor, which stores it as
		// the length and sets an empty type.
		super(name, occurences);
		fields = new Vector();
	}
	/**
	 * Costruttore.
	 */
	public MappingCombo(String name, int occurences, Vector fields) {
		super(name, occurences);
		// Keeps the caller's own Vector, so later changes on either side are shared. A null Vector
		// makes getSize return 0 and getField throw.
		this.fields = fields;
	}

	public void addField(MappingField field) {
		fields.addElement(field);
	}

	/**
	 * Turns Vector failures into CoreException messages for three cases: a null Vector, an index
	 * outside 0 to size-1, or an element that is not a MappingField.
	 */
	public MappingField getField(int idx) throws CoreException {
		try {
			return (MappingField) fields.elementAt(idx);
		} 
		catch(NullPointerException npe) {
			throw new CoreException("Campi non definiti");
		}
		catch(ArrayIndexOutOfBoundsException aioobe) {
			throw new CoreException("Il campo di indice " + idx + " non esiste");
		}
		catch(ClassCastException cce) {
			throw new CoreException("Il campo di indice " + idx
				+ " non contiene una istanza della classe [it.sai.nss.framework.hc.mapping.MappingField]");
		}
	}
	
	public Vector getFields() {
		return fields;
	}

	public int getSize() {
		return fields == null ? 0 : fields.size();
	}

	public boolean isCombo() {
		return true;
	}

	public boolean isFixedLength() {
		return fixedLength;
	}

	/**
	 * One-way flag: nothing in this class clears it once it is set.
	 */
	public void setFixedLength() {
		fixedLength = true;
	}

}
