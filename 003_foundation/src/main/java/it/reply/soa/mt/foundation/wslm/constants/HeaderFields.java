/*
 * Holds the header field names as string constants whose values equal their own names.
 */
package it.reply.soa.mt.foundation.wslm.constants;

import java.util.ArrayList;
import java.util.List;

public class HeaderFields {
	
	public static String sHeaderVersion = "sHeaderVersion";
	public static String sUser = "sUser";
	public static String sPassword = "sPassword";
	public static String sApp = "sApp";
	public static String sSessID = "sSessID";
	public static String sAppID = "sAppID";
	public static String dtTimestamp = "dtTimestamp";
	public static String sNomeServizio = "sNomeServizio";
	public static String sTRID = "sTRID";
	public static String kFlagQualificatore = "kFlagQualificatore";
	
	/**
	 * Builds a new array of all ten names in declaration order on each call, reading the non-final
	 * fields as they are at that moment.
	 */
	public static String[] values() {
		List values = new ArrayList();
		values.add(sHeaderVersion);
		values.add(sUser);
		values.add(sPassword);
		values.add(sApp);
		values.add(sSessID);
		values.add(sAppID);
		values.add(dtTimestamp);
		values.add(sNomeServizio);
		values.add(sTRID);
		values.add(kFlagQualificatore);
		return (String[])values.toArray(new String[0]);
	}
}
