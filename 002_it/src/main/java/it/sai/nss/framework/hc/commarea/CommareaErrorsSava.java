/*
 * Holds up to 20 error entries, each a 4-character code plus a 76-character description, and
 * describes them as a fixed-width block: a 2-character count followed by 20 entry slots. addError
 * appends while count is below 20. fillWithEmptyErrors pads the array to 20 slots without changing
 * count, so it fits the 1602 characters that stringSize reports. The count field, not the array
 * length, bounds toString, getErrorCodes and getErrorDescriptions.
 */
package it.sai.nss.framework.hc.commarea;

import java.util.Vector;

// Classe per la gestione dela lista di errori
public class CommareaErrorsSava implements CommareaErrors {
	private int count = 0;
	/**
	 * Stays null until the first add or setEntries.
	 */
	private CommareaErrorEntrySava[] entries = null;
	
	public static final int ERRORS_MAX_ENTRIES = 20;
	
	private static final int ERRORS_NUM_RULES = 2;
	
	private static final int ERRORS_LEN_MAXERRORS = 2;
	private static final int ERRORS_LEN_COUNT = 2;
	
	public CommareaErrorsSava() {
	}
	
	public CommareaErrorsSava( String code,String description) {
		addError( code,description);
	}

	public CommareaErrorsSava(CommareaErrorEntrySava[] entries) {
		setEntries(entries);
	}
	
	public int getMaxErrorEntries() {
		return ERRORS_MAX_ENTRIES;
	}

	public  boolean addError( String code,String description) {
		CommareaErrorEntrySava cee = new CommareaErrorEntrySava ( code,description );
		return addError(cee);
	}
	
	
	public  boolean addError(CommareaErrorEntrySava errorEntry)
	{
		// When the list is full the entry is dropped and false is returned.
		if ( count == ERRORS_MAX_ENTRIES)
			return false;
		
		if ( count > 0 )
		{
			// Rebuilt to exactly count+1 slots, e.g. count 3 gives length 4 with the new entry at
			// index 3. Any padding slots past count are dropped.
			CommareaErrorEntrySava[] newVector = new CommareaErrorEntrySava[count+1];
		
			System.arraycopy(entries, 0, newVector, 0, count);
		
			entries = newVector;
		}
		else
			entries = new CommareaErrorEntrySava[1];
		
		entries[count++] = errorEntry;
		return true;
	}

	public UtilMapRule[] createRules() {
		int index = 0;
		UtilMapRule[] errorsRules = new UtilMapRule[ERRORS_NUM_RULES];
		errorsRules[index++] = new UtilMapRule ( "count",ERRORS_LEN_COUNT );
		// index is not advanced here because this same element then gets the nested entry rules
		// and an empty prototype entry.
		errorsRules[index] = new UtilMapRule ( "entries",ERRORS_LEN_MAXERRORS );
		errorsRules[index].setNestedRules ( CommareaErrorEntrySava.createRules() );
		errorsRules[index].setNestedClassName ( new CommareaErrorEntrySava() );
		return errorsRules;
	}
	
	public final int getCount(){
		return count;
	}
	
	public final CommareaErrorEntry[] getEntries(){
		return entries;
	}
	
	public final CommareaErrorEntry getEntryAt(int index)
	{
		// An index past the array, or any index before the first add (entries still null),
		// returns null instead of throwing.
		return entries != null && index < entries.length?entries[index]:null;
	}
	
	public final int   getEntriesSize(){
		return entries!=null?entries.length:0;
	}
	
	public final void setCount(int newValue){
		// Clamps to the maximum, e.g. 25 becomes 20.
		count = newValue<=ERRORS_MAX_ENTRIES?newValue:ERRORS_MAX_ENTRIES;
	}

	public final void setEntries( CommareaErrorEntrySava[] newValue ){
		entries = newValue;
		// A null array throws here. A longer array is stored whole while count is clamped to 20.
		setCount(newValue.length);
	}
	
	public int stringSize() {
		// 2 + 20 × 80 = 1602, the same whatever count is.
		return ERRORS_LEN_COUNT + ( ERRORS_MAX_ENTRIES  *  CommareaErrorEntrySava.stringSize() );
	}
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		
		for ( int i = 0; i < count; i++ )
		{
			// Each entry prints as "code:description", joined with ", ".
			result.append(entries[i].toString());
			if ( i < count - 1 )
				result.append(", ");
		}
		return result.toString();
	}
	
	public Vector getErrorCodes()
	{
		Vector result = new Vector(count);
		
		for ( int i = 0; i < count; i++ )
			result.add(entries[i].getCode());
		return result;
	}

	public Vector getErrorDescriptions()
	{
		Vector result = new Vector(count);
		
		for ( int i = 0; i < count; i++ )
			result.add(entries[i].getDescription());
		return result;
	}
	
	public final void setEntriesSize(int size)
	{
		// Replaces the array with null slots, clamped to 20, and leaves count unchanged.
		entries = new CommareaErrorEntrySava[size<=ERRORS_MAX_ENTRIES?size:ERRORS_MAX_ENTRIES];
	}
	
	public final void setEntriesAt(int index,CommareaErrorEntrySava value)
	{
		// Indexes of 20 or more are ignored. Any other index must lie inside the array allocated
		// earlier.
		if(index<ERRORS_MAX_ENTRIES)
			entries[index] = value;
	}
	
	public  void fillWithEmptyErrors() {
		// Example: with count 3 this gives a 20-slot array with three entries copied and seventeen
		// empty ones, and count stays 3. At count 20 nothing changes.
		if ( count < ERRORS_MAX_ENTRIES )
		{
			CommareaErrorEntrySava[] newVector = new CommareaErrorEntrySava[ ERRORS_MAX_ENTRIES ];
			
			if ( count > 0 )
				System.arraycopy(entries, 0, newVector, 0, count);
		
			for ( int i = count; i < ERRORS_MAX_ENTRIES; i ++ )
				newVector[i] = new CommareaErrorEntrySava();
			
			entries = newVector;
		}
	}

}
