/*
 * Contract for a fixed-width error list: entry access, the size of its fixed layout, empty-slot
 * padding and mapping rules, as both list classes implement it.
 */
package it.sai.nss.framework.hc.commarea;

import java.io.Serializable;
import java.util.Vector;

public interface CommareaErrors extends Serializable {

	public int stringSize();

	public int getCount();

	public CommareaErrorEntry getEntryAt(int i);

	public void fillWithEmptyErrors();

	public int getEntriesSize();

	public Vector getErrorDescriptions();

	public Vector getErrorCodes();

	public CommareaErrorEntry[] getEntries();

	public UtilMapRule[] createRules();

	public int getMaxErrorEntries();

}
