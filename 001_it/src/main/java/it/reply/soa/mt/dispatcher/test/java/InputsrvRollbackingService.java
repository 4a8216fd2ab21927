/*
 * Serializable holder for one message string. toString renders it as "InputsrvRollbackingService:
 * message=" followed by the value, or by "null" when the message was never set.
 */
package it.reply.soa.mt.dispatcher.test.java;

import java.io.Serializable;

public class InputsrvRollbackingService
implements Serializable
{

	private static final long serialVersionUID = 3302346203986379353L;

	/** message attribute. */
	protected String message;

	public InputsrvRollbackingService()
	{
		super();
	}

	/** Implements toString method. */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("InputsrvRollbackingService:");

		buf.append(" message=" + message);

		return buf.toString();
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String value)
	{
		message = value;
	}

}
