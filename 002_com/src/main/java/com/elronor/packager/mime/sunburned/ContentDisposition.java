package com.elronor.packager.mime.sunburned;

import javax.mail.internet.HeaderTokenizer;
import javax.mail.internet.HeaderTokenizer.Token;
import javax.mail.internet.ParseException;

/**
 * The ContentDisposition class models the MIME ContentDisposition header, as specified in
 * RFC 2183, "Communicating Presentation Information in Internet Messages: The Content-Disposition
 * Header Field."
 * <br/>
 * <br/>
 * The disposition is the first subfield directly after the ':' of the 
 * content-disposition header.  Parameters immediately follow,
 * separated by ';'. 
 * <br/>
 * <br/>
 * For example, suppose we parse a content-disposition header received
 * for an attachment. we might get a disposition of "attachment"
 * and a parameter list including filename="filename.txt"
 * <br/>
 * <br/>
 */
public class ContentDisposition
{
	//----- Private fields
	
	private String 		disposition;
	/**
	 * Stays null when a header has no parameters; the getters and toString handle that case.
	 */
	private ParameterList list;
	
	
	//----- Constructors
	
	/**
	 * Creates an empty ContentDisposition.
	 */
	public ContentDisposition()
	{ } 
    
    /**
	 * Constructs a ContentDisposition by parsing a header value.
	 * Throws ParseException for illegal syntax.
	 * 
	 * @param headerValue The value of a Content-Disposition header field.
	 * @throws ParseException Thrown for invalid syntax.  
	 */
	public ContentDisposition(String headerValue) throws ParseException
	{
	    HeaderTokenizer tokenizer;
	    Token token;
	    
	    tokenizer = new HeaderTokenizer(headerValue, HeaderTokenizer.MIME);
	    token = tokenizer.next();
	    
	    // The disposition must be a bare atom, such as attachment in 'attachment;
	    // filename="a.txt"'. A quoted string or a special character rejects the header.
	    if (token.getType() != Token.ATOM) 
	        throw new ParseException();
	    
	    disposition = token.getValue();
	    
	    // The remainder starts at the first ';', for example '; filename="a.txt"'. That is the
	    // form ParameterList parses.
	    String remainder = tokenizer.getRemainder();
	    
	    if (remainder != null) 
	        list = new ParameterList(remainder);
    }

	/**
	 * Constructs a ContentDisposition from its individual components.
	 * @param inDisposition The disposition identifier is a String such as "inline" or "attachment".
	 * <br/> 
	 * @param inList The ParameterList containing any parameters needed by the identifier.
	 */
	public ContentDisposition(String inDisposition, ParameterList inList)
	{
	    disposition = inDisposition;
	    // Stores the caller's list itself, so later setParameter calls also change that list.
	    list = inList;
	}
    
	/**
	  * Returns the disposition value.
	  * @return the disposition, such as "inline" or "attachment".
	 */
	public String getDisposition()
	{
		return disposition;
	}
    
    /**
     * Returns the value of the named parameter.  Parameter names are case insensitive.
	 * @param parameterName The parameter name.
	 * @return The parameter's value, or null if the parameter is not present.
     */
    public String getParameter(String parameterName)
    {
        if (list == null)
        	return null;
        // The lookup trims and lower-cases the name, so "FileName" finds a parsed "filename".
        return list.get(parameterName);
    }
    
    /**
     * Returns an object representing the list of parameters.  Callers should not modify this
     * object directly.
     * 
     * @return The list of parameters.
     */
    public ParameterList getParameterList()
    {
        return list;
    }
    
    /**
     * Sets the value of the disposition.
	 * @param inDisposition The new disposition.
	 */
    public void setDisposition(String inDisposition)
    {
        disposition = inDisposition;
    }
    
    /**
     * Adds a parameter to the parameter list.  If this ContentDisposition object did not previously 
     * have a parameter list, a new list is added.  If the parameter was already present, its value 
     * is replaced with the new value.
     * 
	 * @param parameterName the Parameter name.
	 * @param parameterValue The Parameter's value.
	 */
    
    public void setParameter(String parameterName, String parameterValue)
    {
        if (list == null)
        	list = new ParameterList();
        list.set(parameterName, parameterValue);
    }
    
    /**
     * Set a complete ParameterList.  The input list replaces any existing list.
     * 
	 * @param inList The new list.
	 */
    public void setParameterList(ParameterList inList)
    {
        list = inList;
    }
    
    /**
     * Returns a String form suitable for use in a header. The list of parameter values
     * are quoted if necessary.  
     * 
     * @return The String form of this object, suitable for use in a header.
     */
    public String toString()
    {
    	// Null when no disposition is set, so callers must check before writing a header.
    	if (disposition == null)
    		return null;
    	if (list == null)
    		return disposition;
    		
	    StringBuffer aBuffer = new StringBuffer(disposition);
	    // Each entry starts with "; ", so the result reads like 'attachment; filename=a.txt'. An
	    // empty list leaves only the disposition.
	    aBuffer.append(list.toString());
	    return aBuffer.toString();
	}
    
}
