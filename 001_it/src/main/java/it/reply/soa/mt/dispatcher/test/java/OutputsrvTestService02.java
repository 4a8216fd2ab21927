package it.reply.soa.mt.dispatcher.test.java;

import java.io.Serializable;

/**
 * Result-only output for srvTestService02. It has no header fields, so no return code or error
 * lists travel with it.
 */
public class OutputsrvTestService02
implements Serializable
{

	private static final long serialVersionUID = -5163613190422831405L;

	/** result attribute. */
	protected String result;

	/** Default constructor. */
	public OutputsrvTestService02()
	{
		super();
	}

	/** Implements toString method. */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("OutputsrvTestService02:");

		buf.append(" result=" + result);

		return buf.toString();
	}

	/** returns the value of the result attribute. */
	public String getResult()
	{
		return result;
	}

	/** sets the value of the result attribute. */
	public void setResult(String value)
	{
		result = value;
	}

}
