/*
 * Serializable carrier for the one message passed to the String test service. It has no header
 * fields, so InOutsrvTestService02 moves only the message.
 */
package it.reply.soa.mt.dispatcher.test.java;

import java.io.Serializable;

public class InputsrvTestService02
implements Serializable
{

	private static final long serialVersionUID = -9142569719751460126L;

	/** message attribute. */
	protected String message;

	public InputsrvTestService02()
	{
		super();
	}

	/** Implements toString method. */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("InputsrvTestService02:");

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
