package com.elronor.rosettanet.parser;

/**
 * Exception raised when content fails to parse or validate
 */
public class ParserException extends Exception
{
    private String prefix;

	public ParserException(String msg)
	{
		super(msg);
	}
	
	public String getPrefix()
	{
		return prefix;
	}
	
	public void setPrefix(String prefix)
	{
		this.prefix=prefix;
	}
    public String getMessage()
    {
        return prefix == null ? super.getMessage() : prefix + ": " + super.getMessage();
    }
}
