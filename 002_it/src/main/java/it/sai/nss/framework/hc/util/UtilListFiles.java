package it.sai.nss.framework.hc.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

/**
 * The class UtilListFiles has the aim to filter a list of files 
 * in a folder according to a filter passed in the constructor    
 *  
 * @param 	filter  a string as: *.java or *abc or abc*
 */

public class UtilListFiles implements FilenameFilter { 
	private String filter;
	/**
	 * Stays 0 when the filter has no leading or trailing '*'; accept then uses the token branch,
	 * so a filter with no '*' matches the names that contain it.
	 */
	private short comparisonCriteria;
	
	private final short CRITERIA_START = 1;
	private final short CRITERIA_END = 2;
	private final short CRITERIA_INSIDE = 3;
	
	
	/**
	 * Constructor method.  
	 *
	 * @param 	filter  a string as: *.java or *abc or abc*
	 *
	 * @return void.
	 */
	public UtilListFiles(String filter) {
		// A lone "*" is taken as "*" + "" (every name ends with ""), so it lists all files.
		if (filter.length() > 1 && filter.startsWith("*") && filter.endsWith("*")) 
		{
			this.comparisonCriteria = CRITERIA_INSIDE;
			// "*abc*" keeps "abc" and matches it anywhere in the name.
			this.filter = filter.substring(1, filter.length()-1);
		} 
		else if (filter.startsWith("*")) 
		{
			this.comparisonCriteria = CRITERIA_END;
			this.filter = filter.substring(1, filter.length());
		} 
		else if (filter.endsWith("*")) 
		{
			this.comparisonCriteria = CRITERIA_START;
			this.filter = filter.substring(0, filter.length()-1);
		} 		
		else { // patch x risolvere */filtro, e un filtro senza '*'
			this.filter = filter;

		}
	}


	/**
	 * Tests whether a file name matches the filter. 
	 * 
	 * @param	dir		the file list folder
	 * @param	name	the file name
	 *
	 * @return	boolean	true if name is included in the list, false instead.
	 */
	public boolean accept(File dir, String name) 
	{
		String pattern = filter;
	    // START and END compare case-insensitively, while INSIDE and the token branch are
	    // case-sensitive.
	    if (this.comparisonCriteria == CRITERIA_END) 
	    {
	    	if (name.toLowerCase().endsWith(pattern.toLowerCase())) {
	    		return true;
	    	}
	    } 
	    else if (this.comparisonCriteria == CRITERIA_START) 
	    {
	    	if (name.toLowerCase().startsWith(pattern.toLowerCase())) {
	    		return true;
	    	}
	    }
	    else if (this.comparisonCriteria == CRITERIA_INSIDE)
	    {
	    	if (name.indexOf(pattern) == -1)
	    	{
	    		return false;
	    	}	
	    	else
	    	{
	    		return true;
	    	}
	    }
	    else
	    {
	    	// every part between the '*' must be contained in the name
	    	StringTokenizer tk = new StringTokenizer(this.filter, "*");
	    	// Tokens need not appear in order: "a*b" accepts "ba.txt".
	    	while (tk.hasMoreTokens()) 
	    	{
	    		pattern = tk.nextToken();
	    		if (name.indexOf(pattern) == -1)
	    		{
	    			return false;
	    		}	
	    		
	    	}
	    	
	    	return true;
	    }
	   
	    return false;
	}
}
