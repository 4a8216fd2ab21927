package it.reply.soa.mt.foundation.wslm.rtmf;

/**
 * Eccezione semplice che segnala una condizione anomala che deve essere
 * segnalata nel log; il logging viene poi effettuato a carico di chi cattura
 * l'eccezione, che può gestirla in modo opportuno.
 */
public class LoggableException extends Exception {


	private static final long serialVersionUID = -7864774529740813305L;

	/**
	 * Costruisce un'ecezione semplice.
	 * 
	 * @param msg
	 *            il messaggio che andrà loggato
	 */
	public LoggableException(String msg)
  {
    // Nothing is logged here. The code that catches this exception decides how to log it.
    super(msg);
  }
}
