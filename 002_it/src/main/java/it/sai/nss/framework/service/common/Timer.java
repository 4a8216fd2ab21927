package it.sai.nss.framework.service.common;

/**
 * 
 *	Contratto di servizio per i timers che consentono di effettuare
 *	un profiling temporale delle diverse componenti del sistema.
 *
 *	Questi timers vengono restituiti da TimerFactory.
 *
 *
 */
public interface Timer {

		/**
		 * In the TimerFactory implementation, times are milliseconds, and the average is total
		 * divided by count, or 0 when count is 0.
		 */
		public long getAverage();
		public long getCurrent();
		public int getCount();
		public long getLast();
		public String getName();
		public int getThreadCode();

		public boolean isDirty();
		public boolean isRunning();

		public void reset();
		public void resume();
		public void suspend();
		public void start();
		public void stop();

		public String toString();
}
