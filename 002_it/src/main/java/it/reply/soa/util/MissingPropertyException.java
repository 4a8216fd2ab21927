/*
 * Checked exception that keeps the name of an absent required property; its message reads "<name>
 * is missing".
 */
package it.reply.soa.util;

public class MissingPropertyException extends Exception
{
	private String propertyName;

	public MissingPropertyException (String propertyName)
	{
		super(propertyName + " is missing");
		this.propertyName = propertyName;
	}

	public String getPropertyName ()
	{return propertyName;}
}
