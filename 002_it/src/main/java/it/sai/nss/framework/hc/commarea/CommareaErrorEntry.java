/*
 * Base for one error entry: holds a code and a description, both starting empty rather than null,
 * and subclasses fix their widths.
 */
package it.sai.nss.framework.hc.commarea;

import java.io.Serializable;

// Classe per la gestione della singola entry di errore
public abstract class CommareaErrorEntry implements Serializable {
	protected String code = "";
	protected String description = "";
	
	public final String getCode() {
		return code;
	}

	public final void setCode(String newValue){
		code = newValue;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
