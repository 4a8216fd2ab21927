/*
 * Holds up to 9 error entries of 5-character codes and describes them as a fixed-width block: a
 * 1-character count followed by 9 entry slots. addError appends while count is below 9.
 * fillWithEmptyErrors pads the array to 9 slots without changing count, so it fits the 46
 * characters that stringSize reports. The count field, not the array length, bounds toString and
 * getErrorCodes.
 */
package it.sai.nss.framework.hc.commarea;

import java.util.Vector;

// Classe per la gestione dela lista di errori
public class CommareaErrorsFiatBank implements CommareaErrors {
	private int count = 0;
	/**
	 * Stays null until the first add or setEntries.
	 */
	private CommareaErrorEntryFiatBank[] entries = null;
	
	public static final int ERRORS_MAX_ENTRIES = 9;
	
	private static final int ERRORS_NUM_RULES = 2;
	
	private static final int ERRORS_LEN_MAXERRORS = 1;
	private static final int ERRORS_LEN_COUNT = 1;
	
	public CommareaErrorsFiatBank() {
	}
	
	public CommareaErrorsFiatBank( String code,String description) {
		addError( code,description);
	}

	public CommareaErrorsFiatBank(CommareaErrorEntryFiatBank[] entries) {
		setEntries(entries);
	}
	
	public int getMaxErrorEntries() {
		return ERRORS_MAX_ENTRIES;
	}

	public  boolean addError( String code,String description) {
		CommareaErrorEntryFiatBank cee = new CommareaErrorEntryFiatBank ( code,description );
		return addError(cee);
	}
	
	
	public  boolean addError(CommareaErrorEntryFiatBank errorEntry)
	{
		// When the list is full the entry is dropped and false is returned.
		if ( count == ERRORS_MAX_ENTRIES)
			return false;
		
		if ( count > 0 )
		{
			// Rebuilt to exactly count+1 slots, e.g. count 2 gives length 3 with the new entry at
			// index 2. Any padding slots past count are dropped.
			CommareaErrorEntryFiatBank[] newVector = new CommareaErrorEntryFiatBank[count+1];
		
			System.arraycopy(entries, 0, newVector, 0, count);
		
			entries = newVector;
		}
		else
			entries = new CommareaErrorEntryFiatBank[1];
		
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
		errorsRules[index].setNestedRules ( CommareaErrorEntryFiatBank.createRules() );
		errorsRules[index].setNestedClassName ( new CommareaErrorEntryFiatBank() );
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
		// Clamps to the maximum, e.g. 12 becomes 9.
		count = newValue<=ERRORS_MAX_ENTRIES?newValue:ERRORS_MAX_ENTRIES;
	}

	public final void setEntries( CommareaErrorEntryFiatBank[] newValue ){
		entries = newValue;
		// A null array throws here. A longer array is stored whole while count is clamped to 9.
		setCount(newValue.length);
	}
	
	public int stringSize() {
		// 1 + 9 × 5 = 46, the same whatever count is.
		return ERRORS_LEN_COUNT + ( ERRORS_MAX_ENTRIES  *  CommareaErrorEntryFiatBank.stringSize() );
	}
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		
		for ( int i = 0; i < count; i++ )
		{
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
		return null;
	}
	
	public final void setEntriesSize(int size)
	{
		// Replaces the array with null slots, clamped to 9, and leaves count unchanged.
		entries = new CommareaErrorEntryFiatBank[size<=ERRORS_MAX_ENTRIES?size:ERRORS_MAX_ENTRIES];
	}
	
	public final void setEntriesAt(int index,CommareaErrorEntryFiatBank value)
	{
		// Indexes of 9 or more are ignored. Any other index must lie inside the array allocated
		// earlier.
		if(index<ERRORS_MAX_ENTRIES)
			entries[index] = value;
	}
	
	public  void fillWithEmptyErrors() {
		// Example: with count 2 this gives a 9-slot array with the two entries copied and seven
		// empty ones, and count stays 2. At count 9 nothing changes.
		if ( count < ERRORS_MAX_ENTRIES )
		{
			CommareaErrorEntryFiatBank[] newVector = new CommareaErrorEntryFiatBank[ ERRORS_MAX_ENTRIES ];
			
			if ( count > 0 )
				System.arraycopy(entries, 0, newVector, 0, count);
		
			for ( int i = count; i < ERRORS_MAX_ENTRIES; i ++ )
				newVector[i] = new CommareaErrorEntryFiatBank();
			
			entries = newVector;
		}
	}

}
