package it.sai.nss.framework.hc.online;

import it.sai.nss.framework.service.common.Log;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A record of named values. Each key holds either a simple field value or a Vector of
 * CobolServiceData rows (a combo). The logger is static, so it is never serialized with the
 * record.
 */
public class CobolServiceData implements Serializable {
	private static final transient Log log = Log.get(CobolServiceData.class);
	
	private Hashtable data = new Hashtable(); 
	
	public CobolServiceData() {		
	}

	/**
	 * Returns a sequence of the Cobol record 
	 * @param  name  the Key of the requested value
	 * @return Vector of values for a combo.
	 * @return empty Vector in case of errors.
	 */
	public Vector getCombo(String name) {
		// A name that holds a simple field fails this cast with ClassCastException. Only a missing
		// name gets a fresh Vector.
		Vector combo = (Vector)(data.get(name));
		if (combo == null) { 
			combo = new Vector();
		}

		// setCombo will init the combo into the hashtable
		this.setCombo(name, combo);
		return combo;
	}
	
	/**
	 * Only failures on the element lookup are absorbed: an index out of range or a non-record
	 * element gives a new empty record. A name holding a simple field still throws from getCombo.
	 */
	public CobolServiceData getComboRow(String name, int ind) {
		CobolServiceData row = null;
		Vector combo = this.getCombo(name);
		
		try {
			row = (CobolServiceData)combo.elementAt(ind);
		} catch (Throwable e) {
			log.info("Empty cell");
			row = new CobolServiceData();
		};
		
		return row; 
	}
	
	/**
	 * Returns the number of values into a combo record
	 * @param  name the Name of the requested combo record
	 * @return Number of rows in the combo. 0 in case of errors
	 */
	public int getComboSize(String name) {
		// A missing name counts as 0 rows but is left registered as an empty combo.
		return this.getCombo(name).size();
	}

	/**
	 * Returns the value of a Cobol record
	 * @param  name of the requested field
	 * @return the value of the valued field, null in case of errors
	 */
	public Object getField(String name) {
		Object field = null;
		
		try {
			field = data.get(name);
		} catch (Throwable e) {
			field = null;
		}
		
		return field;
	}
	
	/**
	 * Returns an enumeration of ServiceData field names 
	 * @return Enumeration
	 */
	public Enumeration getFieldNames() {
		return data.keys();
	}
	
	/**
	 * Returns the Size of the ServiceData record
	 * @return the number of fields included the ServiceData 
	 */
	public int getSize() {
		return data.size(); 
	}
	
	/**
	 * Returns true if the requested field has a combo format
	 * @return True if the requested field has a combo format 
	 */
	public boolean isCombo(String name) {
		Object item = data.get(name);
		// A missing name gives false here but true from isField, because null is never a Vector.
		return item instanceof Vector;
	}
	
	/**
	 * Returns true if the requested item has a field format
	 * @return True if the requested item has a field format 
	 */
	public boolean isField(String name) {
		Object item = data.get(name);
		return !(item instanceof Vector);
	}

	/**
	 * Sets a combo field within this ServiceData record. If already exists
	 *  it is overwritten. 
	 * @param name the field name
	 * @param value the sequence to be inserted into the hashtable
	 */
	public void setCombo(String name, Vector value) {
		// Hashtable.put throws NullPointerException on a null name or value.
		data.put(name, value);
	}

	/**
	 * Appends a row to a combo of the Cobol record
	 * @param  name  the Key of the combo
	 * @param  row   the row to be appended
	 */
	public void setComboRow(String name, CobolServiceData row) {
		Vector combo = this.getCombo(name);
		combo.addElement(row);
		data.put(name, combo);
	}
	
	/**
	 * Sets a field into the data 
	 * @param name
	 * @param value the field value. Check for null for safety
	 */
	public void setField(String name, Object value) {
		// Null values are dropped, so setting null never removes a field that is already stored.
		if (name == null || value == null) {
			log.debug("Skipping null value: " + name + "=" + value);
		} else {
			data.put(name, value);
		}
	}
	

	/**
	 * Sets a field into the data 
	 * @param name the field name
	 * @param value the value in the data
	 */
	public void setField(String name, double value) {
		// The primitive is boxed, so getField returns a Double for this name.
		Double dataValue = new Double(value);
		data.put(name, dataValue);
	}
	
	
	public String toString() {
		StringBuffer buff = new StringBuffer("Fields in random order:\n");
		String eol = "\n";
		Enumeration fields = this.getFieldNames();
		
		while (fields.hasMoreElements()) {
			// Field names are assumed to be Strings, and Hashtable order is not insertion order.
			// Combo rows are rendered recursively.
			String name = (String)fields.nextElement();
			if (this.isField(name)) {
				buff.append("Simple Field [");
				buff.append(name);
				buff.append("] value [");
				buff.append(this.getField(name).toString());
				buff.append("]");
				buff.append(eol);
			} else if (this.isCombo(name)) {
				buff.append("Combo Field [");
				buff.append(name);
				buff.append("] has ");
				buff.append(this.getComboSize(name));
				buff.append(" rows");
				buff.append(eol);

				for (int ind = 0; ind < this.getComboSize(name); ind++) {
					CobolServiceData row = this.getComboRow(name, ind);
					buff.append("Row ");
					buff.append(ind+1);
					buff.append(" has ");
					buff.append(row.getSize());
					buff.append(" field(s)");
					buff.append(eol);
					buff.append(row.toString());
				}

				buff.append("End of combo [");
				buff.append(name);
				buff.append("]");
				buff.append(eol);
				
			} else {
				buff.append("Field [");
				buff.append(name);
				buff.append("] has an invalid class: "+data.get(name).getClass().getName());
				buff.append(eol);
			}
		}	
	
		return buff.toString();
	}
	
}
