/*
 * Serializable holder for one result string. toString renders "OutputsrvRollbackingService:
 * result=" followed by the value, printing "null" when the result was never set.
 */
package it.reply.soa.mt.dispatcher.test.java;

import java.io.Serializable;

public class OutputsrvRollbackingService
implements Serializable
{

	private static final long serialVersionUID = 8328485362788741077L;

	/** result attribute. */
	protected String result;

	public OutputsrvRollbackingService()
	{
		super();
	}

	/** Implements toString method. */
	public String toString()
	{
		StringBuffer buf = new StringBuffer("OutputsrvRollbackingService:");

		buf.append(" result=" + result);

		return buf.toString();
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String value)
	{
		result = value;
	}

}
