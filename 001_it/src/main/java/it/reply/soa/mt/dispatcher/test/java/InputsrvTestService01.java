/*
 * Input transfer object for the String[] test service. It extends JavaServiceHeader, so it carries
 * the header fields that InOutsrvTestService01 copies.
 */
package it.reply.soa.mt.dispatcher.test.java;

import it.reply.soa.mt.service.JavaServiceHeader;

import java.io.Serializable;

public class InputsrvTestService01
extends JavaServiceHeader
implements Serializable
{

	private static final long serialVersionUID = -1509445586230068446L;

	protected String[] input;

	public InputsrvTestService01()
	{
		super();
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("InputsrvTestService01:");

		// Concatenating the array prints its type and identity hash, not its elements.
		buf.append(" input=" + input);

		return buf.toString();
	}

	public String[] getInput()
	{
		return input;
	}

	public void setInput(String[] value)
	{
		input = value;
	}

}
