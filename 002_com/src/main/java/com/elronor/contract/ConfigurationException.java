/*
 * Checked exception with a message; the ContractTrace mask setters throw it for out-of-range
 * masks.
 */
package com.elronor.contract;

public class ConfigurationException extends Exception
{
	public ConfigurationException()
	{
		super();
	}
	public ConfigurationException(
		String string)
	{
		super(string);
	}
}
