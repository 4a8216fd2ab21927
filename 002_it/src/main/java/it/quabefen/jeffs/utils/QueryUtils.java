package it.quabefen.jeffs.utils;

import java.util.Iterator;
import java.util.List;

public class QueryUtils {
	/** Joins multiple strings. 
	 * 
	 * @param strings List of strings to be written, in the right order
	 * @param joiner String to separate items in output
	 * @return the joined string
	 */
	public static String joinStrings(List strings, String joiner) {
		StringBuffer outbuf = new StringBuffer();
		// The joiner goes only between items, so an empty list gives "". Each item must be a
		// String or the cast throws ClassCastException.
		for(Iterator it = strings.iterator(); it.hasNext();) {
			outbuf.append((String)it.next());
			if (it.hasNext()) {
				outbuf.append(joiner);
			}
		}
		return outbuf.toString();
	}
	
	public static String buildQuery(String preselect, List select, List from, List where, List orderby) {
		String query = "SELECT ";
		if (preselect != null) query += preselect + " ";
		if (select != null && select.size() > 0) {
			query += joinStrings(select, ", ");
		} else {
			// This already ends with a space, so the no-columns case produces "SELECT *  FROM ".
			query += "* ";
		}
		query += " FROM ";
		// from is not null-checked, and a null list throws NullPointerException in joinStrings.
		query += joinStrings(from, ", ");
		if (where != null && where.size() > 0) {
			query += " WHERE ";
			query += joinStrings(where, " AND ");
		}
		if (orderby != null && orderby.size() > 0) {
			query += " ORDER BY ";
			query += joinStrings(orderby, ", ");
		}
		return query;
	}
}
