/*
 * Holds four one-letter flag constants; values() returns a new array of them in the order R, O, K,
 * E.
 */
package it.reply.soa.mt.foundation.wslm.constants;

import java.util.ArrayList;
import java.util.List;

public class HeaderFlag {

	public static String flagR = "R";
	public static String flagO = "O";
	public static String flagK = "K";
	public static String flagE = "E";
	
	
	public static String[] values() {
		List values = new ArrayList();
		values.add(flagR);
		values.add(flagO);
		values.add(flagK);
		values.add(flagE);
		return (String[])values.toArray(new String[0]);
	}
	 
}
