/*
 * Static helpers used across the framework: reading a properties file, formatting and subtracting
 * timestamps, splitting strings and file paths with StringTokenizer, padding and overwriting text,
 * logging heap usage, and turning objects into bytes and back through Java serialization. The time
 * methods fall back on getDefaultTimePattern. The path methods use the platform file separator.
 */
package it.sai.nss.framework.hc.core;

import it.sai.nss.framework.service.common.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Serie di metodi di uso generico
 */
 public class CoreUtils {
	private final static Log log = Log.get(CoreUtils.class);
	/**
	 * Four-digit year, then two digits each for month, day, 24-hour hour, minute and second, so
	 * values are 14 characters long and sort as text in time order.
	 */
	private final static String defaultTimePattern = "yyyyMMddHHmmss";
		
	
	public final static String getDefaultTimePattern() {
		return defaultTimePattern;
	}
	
	/**
	 * getParameters.
	 * @param filePath String
	 */
	public static Properties getParameters(String filePath) throws IOException {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(filePath);
		// The finally closes the stream even when load throws, and the IOException still reaches
		// the caller.
		try {
			props.load(in);
		} finally {
			in.close();
		}
		return props;
	}
	
	public static String getPathSeparator() {
		return System.getProperty("file.separator");
	}
	
	public static int getPercent(int low_value, int high_value) {
		// A zero denominator returns 0, so Math.round never sees an infinite or NaN ratio.
		// Otherwise the ratio is rounded to the nearest integer, e.g. 2 of 3 is 66.67, which gives
		// 67.
		if(high_value == 0) return 0;
		else return Math.round(((float) low_value / (float) high_value) * 100);
	}

	/**
	 * getTimeDifference
	 * @param param param DateFormat = yyyyMMddHHmmss
	 */
	public static long getTimeDifference(String param) throws ParseException {
		Date now = new Date();
		SimpleDateFormat fmt = new SimpleDateFormat(getDefaultTimePattern());
		Date cmp = fmt.parse(param);
		// The result is in milliseconds and is positive when the parsed time is earlier than now.
		return (now.getTime()-cmp.getTime());
	}

	/**
	 * getTimeDifference
	 * @param param1 param1 DateFormat = yyyyMMddHHmmss
	 * @param param2 param2 DateFormat = yyyyMMddHHmmss
	 */
	public static long getTimeDifference(String param1, String param2) throws ParseException {
		return getTimeDifference(param1, param2, getDefaultTimePattern());
	}
	
	/**
	 * getTimeDifference
	 * @param param1 data formattata secondo pattern
	 * @param param2 data formattata secondo pattern
	 */
	public static long getTimeDifference(String param1, String param2, String pattern) throws ParseException {
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		Date d1 = fmt.parse(param1);
		Date d2 = fmt.parse(param2);
		// Both strings are parsed with the same pattern, so the result is positive when param1 is
		// later than param2.
		return (d1.getTime() - d2.getTime());
	}
	
	public static String getTimeStamp() {
		return getTimestamp(getDefaultTimePattern());
	}

	public static String getTimestamp(String pattern) {
		Date now = new Date();
		String buffer = null;
		// A null pattern falls back to the locale's default date-time style.
		if(pattern != null) {
			SimpleDateFormat fmt = new SimpleDateFormat(pattern);
			buffer = fmt.format(now);
		}
		else {
			DateFormat df = DateFormat.getDateTimeInstance();
			buffer = df.format(now);
		}
		return buffer;
	}

	/**
	 * getToken
	 * @return          String (null if not found)
	 * @param source    String 
	 * @param index     int (index start from 0)
	 * @param delimeter String 
	 */
	public static String getToken(String source, int index, String delimeter) {
		String next = null;
		StringTokenizer tok = new StringTokenizer(source, delimeter);
		int i=-1;
		// i is incremented inside the condition, so it equals the index of the token just read.
		// For "a;b;c" with index 1, "a" is read at i 0 and "b" is returned at i 1. Too few tokens,
		// or a negative index, returns null.
		while(tok.hasMoreTokens() && i++ <= index) {
			next = tok.nextToken();
			if(i == index) {
				return next;
			}
		}
		return null;
	}
	
	public static boolean isOS390() {
		return System.getProperty("os.name").startsWith("OS/390");
	}

	/**
	 * pad
	 * @return String 
	 * @param length int
	 * @param padding String 
	 */
	public static String pad(int length, String padding) {
		// The capacity is only a hint; the result repeats padding length times, e.g. pad(3, "0")
		// gives "000".
		StringBuffer sb = new StringBuffer(length);
		for(int i=0; i < length; i++) {
			sb.append(padding);
		}
		return sb.toString();
	}
	
	public static String parseFile(String s) {
		StringTokenizer st = new StringTokenizer(s, getPathSeparator());
		int tokens = st.countTokens();
		if(tokens == 0) return s;
		else {
			// Skips all but the last token, so "/a/b/c.txt" with separator "/" gives "c.txt". A
			// string made only of separators is returned unchanged.
			for(int i=0; i < tokens - 1; i++) st.nextToken();
			return st.nextToken();
		}
	}

	public static String[] parseList(String str, String separators) {
		StringTokenizer tok = new StringTokenizer(str, separators);
		String[] items = new String[tok.countTokens()];
		int i = 0;
		while(tok.hasMoreTokens()) {
			items[i++] = tok.nextToken();
		}
		return items;
	}
	
	public static String parsePath(String s) {
		StringBuffer path = new StringBuffer(s.length());
		// Separators come back as tokens, so appending all but the last token keeps the trailing
		// separator. "/a/b/c.txt" has six tokens and gives "/a/b/". A bare name has one token and
		// gives "".
		StringTokenizer st = new StringTokenizer(s, getPathSeparator(), true);
		int tokens = st.countTokens();
		if(tokens <= 1) return "";
		else {
			for(int i=0; i < tokens - 1; i++) {
				path.append(st.nextToken());
			}
			return path.toString();
		}
	}
	
	/**
	 * printMemory.
	 * @param runtime Runtime
	 * @see java.lang.Runtime
	 */
	public static void printMemory(Runtime runtime) {
		log.info("total memory: " + runtime.totalMemory() + " bytes");
        log.info("free memory: "  + runtime.freeMemory() + " bytes");
        log.info("commit memory: "  + (runtime.totalMemory() - runtime.freeMemory()) + " bytes");
	}
	
	public static void replaceSubString(StringBuffer sb, int start, String value) {
		// Overwrites characters in place without growing the buffer. Running past sb.length()
		// throws after the earlier characters have already been changed.
		for(int i=0; i < value.length(); i++) {
			sb.setCharAt(start++, value.charAt(i));
		}
	}	
	/**
	 * Trasforma un Array di byte in un oggetto java
	 */
	 public static Object translateByteArrayToObject(byte[] dataIn)
		throws Exception {
		ByteArrayInputStream  byteInStream  = new ByteArrayInputStream ( dataIn );
		ObjectInputStream objectInStream = new ObjectInputStream ( byteInStream );
		// Reverses translateObjectToByteArray; the serialized classes must be loadable here, or
		// readObject throws.
		return objectInStream.readObject();
	}
	
	/**
	 * Trasforma in Array di byte un oggetto serializzabile java
	 */
	public static byte[] translateObjectToByteArray(Object obj)
		throws Exception {
		
		ByteArrayOutputStream  byteOutStream    = new ByteArrayOutputStream();
		ObjectOutputStream objectOutStream = new ObjectOutputStream( byteOutStream );
		// obj and everything it references must be Serializable, otherwise writeObject throws
		// NotSerializableException.
		objectOutStream.writeObject( obj );
		return byteOutStream.toByteArray();
	}
	
};
