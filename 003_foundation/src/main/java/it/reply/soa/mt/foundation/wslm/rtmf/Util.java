package it.reply.soa.mt.foundation.wslm.rtmf;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Basic utility class which implements several standard operations commonly used in many applications:
 * <ul>
 * <li>timestamps and time differences calculation</li>
 * <li>threading</li>
 * <li>string transformations</li>
 * <li>shell commmands execution</li>
 * </ul>
 */
public class Util {
	static final Logger log = Logger.getLogger( Util.class );

	/**
	 * Provides uniform data representation for shell script execution.
	 */
	public static class ExecOutput {
		public int returnCode=0;
		public String output="";
		public String errors="";
	}
	
	/**
	 * Forces current thread to sleep.
	 * @param millis time in milliseconds
	 * @return <code>true</code> if the sleep completed; <code>false</code> if it was interrupted
	 */
	public static boolean sleep( long millis ) {
		try {
			Thread.sleep( millis );
		} catch ( InterruptedException e ) {
			return false;
		}
		return true;
	}
	
	/**
	 * Extracts a subset of {@link Properties properties} having the same prefix and numeric suffix. For example, for
	 * a key radix of <i>a.b</i> the properties
	 * <ul>
	 * <il>a.b.0</l>
	 * <il>a.b.1</l>
	 * <il>a.b.4</l>
	 * </ul>
	 * are extracted (note that <i>a.b.2</i> and <i>a.b.3</i> are not included).
	 * @param props the whole properties collection which has to be searched
	 * @param propRadix the prefix to be searched
	 * @return a <code>Vector</code> of <code>String</code>s, each of which represents a value found
	 */
	public static Vector getAllPropertiesN( Properties props, String propRadix ) {
		final int MAX_GAP = 200;	 // a gap in the numbering is allowed up to this limit
		
		int index = 0;
		Vector result = new Vector();
        int gapCounter = MAX_GAP;
        // The scan stops only after 200 consecutive missing indexes, and every hit resets the
        // count. With only a.b.0 set, indexes 1 to 200 are probed, so a.b.200 would still be found
        // but a.b.201 would not. Values come back in index order.
        while ( gapCounter > 0 ) {
			// The post-increment advances the probe on every pass. An empty collection costs 200
			// lookups and returns an empty Vector.
			String value = props.getProperty( propRadix + "." + (index++) );
			if ( value != null ) {
				result.add( value );
				gapCounter = MAX_GAP;
			} else {
				gapCounter--;
			}
        }
        return result;
	}

	/**
	 * Gets multi-level properties from a collection. For example, for the keySection "a.b" will be
	 * transformed in hierarchical section form:
	 * <pre>
	 * a.b.0.key1 = val0.key1
	 * a.b.0.key2 = val0.key2
	 * 
	 * a.b.1.key1 = val1.key1
	 * a.b.1.key2 = val1.key2
     *          
     * ...
     * 
     * a.b.2.key1 = valN.key1
     * a.b.2.key2 = valN.key2
	 * </pre>
	 * @param props the whole properties collection which has to be searched
	 * @param propRadix the prefix to be searched
	 * @return a <code>Vector</code> of <code>Properties</code>, each of which represents a record found
	 */
	public static Vector getPropertySections( Properties props, String propRadix ) {
		Vector result = new Vector();

        String lowPropRadixDot = propRadix.toLowerCase() + ".";
		int propRadixLen = propRadix.length();
		// Sections are keyed by the int value of their number. The TreeMap therefore sorts them
		// by number, so 2 comes before 10, and "01" and "1" are one section.
		TreeMap tmpStorage = new TreeMap();
		
		for( Iterator iterator = props.keySet().iterator(); iterator.hasNext(); ) {
			String key = (String) iterator.next();
			if ( key.toLowerCase().startsWith( lowPropRadixDot ) ) {
				// The +1 skips the dot after the radix; for "a.b.0.key1" this leaves "0.key1".
				String subKey = key.substring( propRadixLen+1 );
				int subDot = subKey.indexOf( '.' );
				if ( subDot == -1 ) {
					log.warn( "Invalid property name (missing subsection): " + key );
					continue;
				}
				// The number's int value is the section key.
				String numString = subKey.substring( 0, subDot ).trim();
				Integer num;
				try {
					num = Integer.valueOf( numString );
				} catch ( NumberFormatException e ) {
					log.warn( "Invalid property name (missing number): " + key );
					continue;
				}
				String propSuffix;
				try { 
					propSuffix = subKey.substring( subDot+1 );
				} catch ( IndexOutOfBoundsException e ) {
					log.warn( "Invalid property name (missing subProperty after number): " + key );
					continue;
				}
				
				Properties subProps = (Properties) tmpStorage.get( num );
				if ( subProps == null ) {
					subProps =new Properties();
					tmpStorage.put( num, subProps );
				}
				subProps.setProperty( propSuffix, props.getProperty( key ) );
			}
        }
		// Indexes need not be contiguous. Only the sorted values are returned, and the section
		// numbers are dropped.
		result.addAll( tmpStorage.values() );
        return result;
	}

	/**
	 * Extracts a subset of {@link Properties properties} having the same prefix.
	 * @param allProperties the whole properties set
	 * @param prefix the prefix to be extracted (e.g. <i>stages</i> for extracting <i>stages.initialRegistration</i>).
	 * @return the extracted {@link Properties} object.
	 */
	public static Properties getSubProperties( Properties allProperties, String prefix ) {
		Properties result = new Properties();
		
		Iterator kiter = allProperties.keySet().iterator();
		
		while ( kiter.hasNext() ) {
			String key = (String) kiter.next();
			if ( key.startsWith( prefix + "." ) ) {
				String value = allProperties.getProperty( key );
				// For prefix "stages", "stages.initialRegistration" becomes "initialRegistration".
				// A key equal to the prefix with no dot is not copied.
				String newKey = key.substring( prefix.length() + 1 );	// the '.' separator
				result.setProperty( newKey, value );
			}
		}
		return result;
	}
	
	/**
	 * Gets a required property from a {@link Properties} collection. In case this property is missing, a
	 * {@link MissingPropertyException} will be thrown.
	 * 
	 * @param props the properties collection which has to be searched
	 * @param name the name of the property which needs to be extracted
	 * @throws MissingPropertyException in case the required property is missing
	 * @return the required property value
	 */
	public static String getNeededProperty( Properties props, String name ) throws MissingPropertyException {
		String result = props.getProperty( name );
		if ( result == null ) {
			throw new MissingPropertyException( name );
		}
		return result;
	}

	/**
	 * Version of {@link #getNeededProperty(Properties, String)} for collections which implement only
	 * {@link Hashtable} interface.
	 * 
	 * @param props the properties collection which has to be searched
	 * @param name the name of the property which need to be extracted
	 * @throws MissingPropertyException in case the required property is missing
	 * @return the required property value
	 */
	public static String getNeededProperty( Hashtable props, String name ) throws MissingPropertyException {
		String result=null;
		try {
			// A value that is not a String is logged and then reported as missing.
			result = (String)props.get( name );
		} catch ( ClassCastException e ) {
			log.error( "Invalid property type for " + name, e );
		}
		if ( result == null ) {
			throw new MissingPropertyException( name );
		}
		return result;
	}
	
	/**
	 * Adds double quotes at the beginning and end of a <code>String</code>.
	 * E.g.: <code>quoted( "abc" )</code> will return <code>"\"abc\""</code>.
	 * @param s the <code>String</code> which has to be quoted
	 * @return the quoted <code>String</code>
	 */
	public static String quoted( String s ) {
		return "\"" + s + "\"";
	}

	/**
	 * Drains one process stream on its own thread. This way a child writing to both stdout and
	 * stderr does not stall on a full pipe while the caller waits for it.
	 */
	private static class StreamGobbler extends Thread {
        InputStream is;
        Writer redirect;
        boolean keepGoing = true;

        StreamGobbler( InputStream is ) {
        	this( is, null );
        }
        
        StreamGobbler( InputStream is, Writer redirect ) {
            this.is = is;
            this.redirect = redirect;
        }
        
        public void run() {
			try {
				PrintWriter pw=null;
				char[] buffer = new char[1000000];
				if ( redirect != null )
					pw = new PrintWriter( redirect );

				InputStreamReader isr = new InputStreamReader( is );
				BufferedReader br = new BufferedReader( isr );
				// reads until the end of the stream; read returns -1 there
				int chars;
				while ( ( chars = br.read( buffer, 0, buffer.length ) ) != -1 )
					if ( pw != null )
						pw.write( buffer, 0, chars );
				if ( pw != null )
					pw.flush();
				br.close();
			} catch ( IOException ioe ) {
				log.error( "Error while reading process output/error stream", ioe );
			}
        }
        
		/**
		 * Interrupts the draining thread once the process has exited.
		 */
		public void terminate() {
			keepGoing = false;
			this.interrupt();
		}
    }
	
	/**
	 * Executes a shell script and waits for its completion.<br/>
	 * This method has a shorter signature with respect to <code>exec( String[] )</code>: the input script
	 * must be passed in a single string (e.g. <code>"python test.py -c abc -t 12"</code>) and will be tokenized.<br/>
	 * In case of tokenization issues, use the <code>String[]</code> version of <code>exec</code>
	 * @return the return code of the shell script or 1 in case of any problem.
	 */
	public static int exec( String comando ) {
		// Stays 1 when the command cannot be started.
		int returnValue = 1;
		log.debug("Eseguo "+comando);
		try {
		    // Runtime.exec(String) splits on whitespace only, so quoted arguments containing
		    // spaces are broken apart.
		    Process p = Runtime.getRuntime().exec( comando );
		    // The output is drained while waiting, so a full pipe cannot block the child.
		    returnValue=execFollowAsync(p).returnCode;
		} catch ( IOException e ) {
			log.error( "Impossibile eseguire il comando " + Util.quoted( comando ), e );
		}
		return returnValue;
	}

	/**
	 * Executes a shell script and waits for its completion.
	 * @param comando A vector containing the fragments composing the shell script.
	 * For example, the command <code>"python test.py -c abc -t 12"</code> can be passed in the following ways:
	 * <ul>
	 * <li><code>new String[] { "python", "test.py", "-c", "abc", "-t", "12" }</code> (fully tokenized); or</li>
	 * <li><code>new String[] { "python", "test.py", "-c abc -t", "12" }</code> (partially tokenized; or</li>
	 * <li><code>new String[] { "python", "test.py", "-c abc -t 12" }</code> (not tokenized).</li>
	 * </ul>
	 * 
	 * @return the execution output, whose return code is 1 in case of any problem.
	 */
	public static ExecOutput exec( String[] comando ) {
		ExecOutput result = new ExecOutput();
		// Stays 1 until the process result replaces the whole object. If any exception occurs,
		// errors carries the exception message instead.
		result.returnCode=1;
	
		try {			
			if ( log.isDebugEnabled() ) {
				StringBuffer com = new StringBuffer();
				for (int i = 0; i < comando.length; i++) {
					// Quotes are added only to the logged text; the arguments passed to exec are
					// unchanged.
					if (comando[i].indexOf(" ")>-1) com.append("\"");
					com.append(comando[i]);
					if (comando[i].indexOf(" ")>-1) com.append("\"");
					com.append(" ");
				}
				log.debug( "Eseguo " + com.toString() );
			}
		    Process p = Runtime.getRuntime().exec( comando );
		    result=execFollowAsync(p);
    		// Any stderr text is logged as an error even when the exit code is 0.
    		if (result.errors!=null && result.errors.length()>0) 
    			log.error(result.errors);
		    
		} catch ( Exception e ) {
			log.error( "Impossibile eseguire il comando " + Arrays.asList(comando), e );
			result.errors = e.getMessage();
		}
		return result;
	}

	/**
	 * Waits for a process to end its execution and closes its streams.
	 * @param p the process to wait for.
	 * @return the process exit code, or 1 if it did not terminate.
	 */
	public static int execWait(Process p) {
		int returnValue = 1;
	    try {
			// If interrupted here, execution still falls through. A process that is still running
			// then makes exitValue throw, and it is destroyed with 1 returned.
			p.waitFor();
		} catch (InterruptedException e) {
			log.error("Interrupted while waiting for process termination", e);
	    }
		// The streams are closed to release the pipe handles held for the child; close failures
		// are ignored.
		try {p.getOutputStream().close();} catch (IOException e1) {} //Closed
    	try {p.getInputStream().close();} catch (IOException e1) {} //Closed
    	try {p.getErrorStream().close();} catch (IOException e1) {} //Closed
		try {
			returnValue  = p.exitValue();
		} catch ( IllegalThreadStateException e ) {
			log.warn( "Process did not terminate. Destroying..." );
			p.destroy();
			returnValue = 1;
		}
		return returnValue;
	}
	
	/**
	 * Meant for following shorter processes managed by a separate thread.
	 * @param p the Process to follow
	 * @return the os process return value
	 * @throws IOException 
	 */
	public static ExecOutput execFollowAsync(Process p) throws IOException {
		ExecOutput result=new ExecOutput();
		result.returnCode=1;

		StringWriter processOutput = new StringWriter();
		StringWriter processError = new StringWriter();
		
		StreamGobbler outputGobbler = new StreamGobbler( p.getInputStream(), processOutput );
		StreamGobbler errorGobbler = new StreamGobbler( p.getErrorStream(), processError );
		
		// Both drains start before waitFor, so neither pipe can fill up and stop the child from
		// exiting.
		errorGobbler.start();
		outputGobbler.start();

		try {
		    int exitVal = p.waitFor();
		    // the streams are read to their end before the buffers are taken
		    outputGobbler.join();
		    errorGobbler.join();

		    // If waitFor is interrupted, returnCode stays 1 and output and errors stay empty.
		    result.returnCode = exitVal;
			result.output = processOutput.getBuffer().toString();
			result.errors = processError.getBuffer().toString();
		} catch ( InterruptedException e ) {
			log.debug( "Interrupted while waiting" );
		}

		return result;
	}

	// TODO: REVIEW
    /**
     * Follows a process in the calling thread, collecting its output and error lines.
     * @param p the Process to follow
     * @return the os process return value
     * @throws IOException 
     */
    private static ExecOutput execFollow(Process p) throws IOException {
		ExecOutput result=new ExecOutput();
		result.returnCode=1;
				
		StringBuffer processOutput = new StringBuffer();
		StringBuffer processError = new StringBuffer();
		String po = null;
		String pe = null;
	    BufferedReader errin = null, outin = null;
	    int exitVal = 1;
	    try {
	        errin = new BufferedReader( new InputStreamReader( p.getErrorStream() ) );
	        outin = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
		    if (errin.ready()) pe = errin.readLine();
		    if (outin.ready()) po = outin.readLine();
            while ( po != null || pe != null ) {
                if ( po != null ) {
                	processOutput.append(po);
                	processOutput.append("\n");
                }
                if ( pe != null ) {
                	processError.append(pe);
                	processError.append("\n");
                }
				if ( errin.ready() )
					pe = errin.readLine();
                if ( outin.ready() )
                    po = outin.readLine();
            }

        	p.waitFor();

            try {
                // If the process is still running, exitVal keeps 1 and the process is destroyed.
                exitVal = p.exitValue();
            } catch ( IllegalThreadStateException e ) {
                log.warn( "Process did not terminate. Destroying..." );
                p.destroy();
            }
	    	
            result.returnCode=exitVal;
			if (processOutput.length()!=0) {
				result.output=processOutput.toString();
				log.debug(processOutput.toString());
			}
			if (processError.length()!=0) {
				result.errors=processError.toString();
	    		log.error(processError.toString());
			}
	    } catch ( InterruptedException e ) {
	    	log.debug("Interrupted while waiting");
	    } catch ( IOException e ) {
        	log.error( "Error executing shell program", e );
	    } finally {
		    if (errin!=null) errin.close();
		    if (outin!=null) outin.close();
		    try {p.getOutputStream().close();} catch (IOException e1) {} //closed
	    	try {p.getInputStream().close();} catch (IOException e1) {} //closed
	    	try {p.getErrorStream().close();} catch (IOException e1) {} //closed
	    }
	    return result;
	}
    
	@Deprecated
	public static long timestampToLongMidnight( String timestamp ) {
		// The value is milliseconds since midnight taken from a string in the default pattern. The
		// date digits are skipped, and the +1 skips the ',' before the milliseconds. For a time
		// part "123045,678" the result is 678 + 45000 + 1800000 + 43200000 = 45045678. The largest
		// value, 23 hours, still fits in int arithmetic.
		final int hourPos = "yyyyMMdd".length();
		final int hours = Integer.parseInt( timestamp.substring( hourPos, hourPos+2 ) );
		final int min = Integer.parseInt( timestamp.substring( hourPos+2, hourPos+2+2 ) );
		final int sec = Integer.parseInt( timestamp.substring( hourPos+2+2, hourPos+2+2+2 ) );
		final int millis = Integer.parseInt( timestamp.substring( hourPos+2+2+2+1, hourPos+2+2+2+1+3 ) );
		return ( (long) millis + sec * 1000 + min * 60 * 1000 + hours * 60 * 60 * 1000 );

	}

	private static final String defaultTimePattern = "yyyyMMddHHmmss,SSS";

	public static final String getDefaultTimePattern() {
		return defaultTimePattern;
	}
    
	/**
	 * Parses a timestamp string in the default time pattern into milliseconds since the epoch.
	 * Characters beyond the pattern length are ignored.
	 * @param timestamp the timestamp string
	 * @return the corresponding time in milliseconds
	 */
	public static long timestampToLong( String timestamp ) throws LoggedException {
		// Trim string length as per default parsing parameters
		
		int len = getDefaultTimePattern().length();
		// Only the first 18 characters, the length of "yyyyMMddHHmmss,SSS", are parsed. Shorter
		// strings are parsed as they are.
		if ( timestamp.length() > len )
			timestamp = timestamp.substring( 0, len );
		
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe.
		// Parsing uses the JVM default time zone.
		SimpleDateFormat fmt = new SimpleDateFormat( getDefaultTimePattern() );
		Date date = null;
		try {
			date = fmt.parse( timestamp );
		} catch ( ParseException e ) {
			throw new LoggedException( log, "Invalid timestamp string: " + timestamp );
		}
		return date.getTime();
	
	}

	/**
	 * Computes the signed time difference (in milliseconds) between two date strings parsed with the same pattern.
	 * @param dateString1 the first date string
	 * @param dateString2 the date string subtracted from the first
	 * @param pattern a date pattern as in {@link SimpleDateFormat}
	 * @return a difference in milliseconds
	 */
	public static long getTimeDifference( String dateString1, String dateString2, String pattern ) throws LoggedException {
		SimpleDateFormat fmt = new SimpleDateFormat( pattern );
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = fmt.parse( dateString1 );
		} catch ( ParseException e ) {
			throw new LoggedException( log, "Invalid timestamp string: " + dateString1 );
		}
		try {
			date2 = fmt.parse( dateString2 );
		} catch ( ParseException e ) {
			throw new LoggedException( log, "Invalid timestamp string: " + dateString2 );
		}
		// Positive when dateString1 is the later time. Both strings must match the same pattern,
		// or a LoggedException is thrown.
		return ( date1.getTime() - date2.getTime() );
	}
	
	public static String getTimeStamp() {
		return getTimestamp( getDefaultTimePattern() );
	}
    
	/**
	 * Builds a timestamp string according to a <code>SimpleDateFormat</code> 
	 * @param pattern a timestamp pattern as in {@link SimpleDateFormat}
	 * @return the timestamp string according to the given pattern
	 */
	public static String getTimestamp( String pattern ) {
		Date now = new Date();
		// A null pattern falls back to the locale's default date-time format.
		if ( pattern != null ) {
			SimpleDateFormat fmt = new SimpleDateFormat( pattern );
			return fmt.format( now );
		} else {
			DateFormat dateFmt = DateFormat.getDateTimeInstance();
			return dateFmt.format( now );
		}
	}
	
	/**
	 * Calculates a percentage of a given value, rounded to the given number of decimals.
	 * 
	 * @param _part 
	 * @param _total 
	 * @param _decimals the number of decimals to be used
	 * @return <code>String</code> representation of the percentage
	 */
	public static String percent( long _part, long _total, int _decimals ) {
	  final double digitFormatter = Math.pow( 10.0, _decimals );
	  // digitFormatter is 10 to the power of _decimals. For percent(12, 47, 2), 12/47*100*100 =
	  // 2553.19, which rounds to 2553 and is printed as "25.53%". For percent(50, 100, 0) the
	  // result is "50%". With decimals the double's own formatting is kept, so 50 with two
	  // decimals prints "50.0%". A _total of 0 with a nonzero part rounds Infinity to
	  // Long.MAX_VALUE, and 0/0 rounds NaN to 0.
	  final long percentRaised = Math.round( (double)_part / (double)_total * 100.0 * digitFormatter );
	  return ( (_decimals>0) ? String.valueOf( percentRaised / digitFormatter  ) : String.valueOf( percentRaised ) ) + "%";
	}
	
	public static void main(String args[]) {
		System.out.println( percent( 50, 100, 0 ) );
		System.out.println( percent( 12, 47, 2 ) );
		System.out.println( percent( 55, 87, 2 ) );
	}
	
}
