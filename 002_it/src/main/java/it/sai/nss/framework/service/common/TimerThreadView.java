/*
 * Groups the timers of one thread code into a single view. add stores each matching timer as a key
 * of this Hashtable and adds its current time and count to running totals. toString reports those
 * totals with their average. compareTo orders views by total through TimerFactory.compareHelper.
 */
package it.sai.nss.framework.service.common;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 
 * Struttura da utilizzare per facilitare la generazione di view
 * normalizzate per thread, all'interno della TimerFactory.
 *
 */
class TimerThreadView extends Hashtable implements Comparable, Serializable {

		private int threadCode = 0;
		private long elapsed = 0;	// somma dei tempi
		private int count = 0;	// cumulative
		private boolean dirtyUsage = false; // uso errato o eccezionale
		private static final SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(
																"dd.MMM.yy hh:mm:ss");

		protected TimerThreadView ( int threadCode ) {
				this.threadCode = threadCode;
		}

		/**
		 * A null timer or one from another thread code is ignored. Adding the same timer twice
		 * keeps one key but counts its time and count twice.
		 */
		protected void add ( Timer timer ) {
				if ( timer != null ) {
						if ( timer.getThreadCode() == this.threadCode ) {
								this.put( timer, "" );

								// getCurrent() tiene conto anche dei timer in corso
								this.elapsed += timer.getCurrent();

								this.count += timer.getCount();
						}
				}
		}

		public int compareTo ( Object other ) {
				int result;

				if ( this.equals( other ) ) {
						result = 0;
				} else {
						// Bounce
						final long ownElapsed = this.elapsed;
						final long otherElapsed = ((TimerThreadView) other).elapsed;

						final String ownKey = String.valueOf( this.threadCode );
						final String otherKey = String.valueOf(
											((TimerThreadView) other).threadCode );
						// Views with a larger total sort first. On equal totals the thread codes
						// are compared as decimal strings, and a full tie still never returns 0.
						result = TimerFactory.compareHelper(ownElapsed, otherElapsed, ownKey, otherKey);
				}

				return result;
		}

		/**
		 * Tempo medio rilevato.
		 */
		private long getAverage ( ) {
				return ( this.count > 0 ) ? ( this.elapsed / this.count ) : 0;
		}

		private boolean isRunning ( ) {
				Iterator iter = this.keySet().iterator();
				Timer timer;
				while ( iter.hasNext() ) {
						timer = (Timer) iter.next();
						if ( timer.isRunning() ) {
								return true;
						}
				}
				return false;
		}

		public String toString ( ) {
				final StringBuffer result = new StringBuffer();
				if ( this.isRunning() ) {
						result.append("(RUNNING) ");
				}
				if ( this.dirtyUsage ) {
						result.append("(DIRTY) ");
				}
				result.append( this.threadCode ).append(
																", tot=").append(this.elapsed).append(
																", num=").append(this.count).append(
																", avg=").append(this.getAverage());
				return result.toString();
		}

		/**
		 * Returning the key set lets TimerFactory.buildReportDetailed build its sorted set from
		 * the timers rather than from the empty-string values.
		 */
		public Collection values() {
				return this.keySet();
		}

}
