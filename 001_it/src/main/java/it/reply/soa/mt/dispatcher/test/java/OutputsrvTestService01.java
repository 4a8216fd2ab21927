/*
 * Result transfer object for the String[] test service. It extends JavaServiceHeader, so
 * InOutsrvTestService01 can fill header fields, return code and error lists beside the String[][]
 * result.
 */
package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.mt.service.JavaServiceHeader;

import java.io.Serializable;

public class OutputsrvTestService01
extends JavaServiceHeader
implements Serializable
{

	private static final long serialVersionUID = -6358410552637943024L;

	protected String[][] result;

	public OutputsrvTestService01()
	{
		super();
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("OutputsrvTestService01:");

		buf.append(" result=" + result);

		return buf.toString();
	}

	public String[][] getResult()
	{
		return result;
	}

	public void setResult(String[][] value)
	{
		result = value;
	}

}
