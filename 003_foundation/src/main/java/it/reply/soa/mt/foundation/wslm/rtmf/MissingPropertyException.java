package it.reply.soa.mt.foundation.wslm.rtmf;

/**
 * Eccezione che segnala che una proprietà richiesta non è presente.
 */
public class MissingPropertyException extends LoggableException {


	private static final long serialVersionUID = -5549667273086142369L;
	private String propertyName;

	/**
	 * Costruisce l'eccezione.
	 * 
	 * @param propertyName
	 *            il nome della proprietà richiesta
	 */
	public MissingPropertyException(String propertyName)
  {
    // The message is the property name plus " is missing", for example "AgentName is missing". The
    // name is also kept for getPropertyName.
    super(propertyName + " is missing");
    this.propertyName = propertyName;
  }

	/**
	 * Restituisce il nome della proprietà richiesta.
	 */
	public String getPropertyName()
  {
    return propertyName;
  }
}
