package it.reply.soa.mt.foundation.wslm.rtmf;

import org.apache.log4j.Logger;

/**
 * Eccezione semplice che segnala una condizione anomala che è già stata
 * segnalata nel log dall'oggetto che ha generato l'eccezione.
 */
public class LoggedException extends Exception
{

	private static final long serialVersionUID = 2171891939765494108L;

	/** Costruisce un'ecezione semplice. */
	public LoggedException()
  {
    super();
  }

	/** Costruisce un'ecezione semplice. */
	public LoggedException(String msg)
  {
    super(msg);
  }

	/**
	 * Costruisce un'ecezione semplice e segnala la condizione anomala nel log.
	 */
	public LoggedException(Logger log, String msg)
  {
    super(msg);
    // The message is logged at error level during construction, so whoever catches the exception
    // should not log it again.
    log.error(msg);
  }
}
