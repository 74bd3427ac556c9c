package com.elronor.packager.mime.sunburned;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.mail.internet.HeaderTokenizer;
import javax.mail.internet.HeaderTokenizer.Token;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * A Parameter List implemented as used in Multipurpose Internet Mail Extension (MIME) 
 * specifications.
 * <br/>
 * <br/>
 */
public class ParameterList
{
    
	//----- Private fields
	
	private Hashtable list = new Hashtable();
	
    
    //----- Constructors
    
    /**
     * Create an empty ParameterList.
     */
    public ParameterList()
    {
    }
    
    
    /**
	 * Pass in the parameter part of the Content-Type header field. 
	 * <br/>
	 * For example, the value of the header might be 
	 * <br/>
	 * text/plain; charset="iso-8859-1"
	 * <br/>
	 * Pass in the String starting with the ';'. 
	 * Throws ParseException if the input string does not parse. 
	 * 
	 * @param inList - Content-Type parameter list.
	 */
    public ParameterList(String inList) throws ParseException
    {
	    HeaderTokenizer tokenizer = new HeaderTokenizer(inList, HeaderTokenizer.MIME);
	    Token token;
	    	    
	    int tokenType;
	    String name;
	    String value;
    	
		// Every parameter must be exactly "; name = value". A trailing ';', a missing '=' or a
		// special character as the value throws ParseException.
		while (true)
		{
			token = tokenizer.next();
			tokenType = token.getType();
			
			if (tokenType == Token.EOF) 
				break;
				
			// The tokenizer reports a special character with its own character code as the token
			// type, hence the char comparison.
			if ((char) tokenType != ';') 
				throw new ParseException();
				
			token = tokenizer.next();
			
			if (token.getType() != Token.ATOM)
				throw new ParseException();
				
			// Names are stored lower-case, so all lookups ignore case.
			name = token.getValue().toLowerCase();
			
			token = tokenizer.next();
			tokenType = token.getType();
			
			if ((char) tokenType != '=') 
				throw new ParseException();
				
			token = tokenizer.next();
			tokenType = token.getType();
			
			if ((tokenType != Token.ATOM) && (tokenType != Token.QUOTEDSTRING))
				throw new ParseException();
				
			// A repeated name replaces the earlier value. A quoted value is stored without its
			// quotes, e.g. charset="iso-8859-1" becomes iso-8859-1.
			list.put(name, token.getValue());
		}
	    
    	
    }
    
    
    //----- Public methods

	public String get(String parameterName)
	{
		// The name must not be null.
		return (String)list.get(parameterName.trim().toLowerCase());
	}
    
    /**
     * Returns an Enumeration of the names of the parameters in this list.
     * 
     * @return Enumeration of parameter names.
     */
    public Enumeration getNames()
    {
    	return this.list.keys();
    }
    
    /** 
     * Returns <code>true</code> if value already Rfc2047  encoded.
     * @param encodedText Rfc2047 encoded text.
     * @return <code>true</code> if Rfc2047 encoded, otherwise <code>false</code>.
     */
    protected boolean isRfc2047Encoded(String encodedText)
    {
    	boolean isEncoded = false;
    	
    	// Encoded means longer than 4 characters, starting with "=?" and ending with "?=". The
    	// second indexOf tests only the final two positions.
    	if (encodedText.length() > 4) {
    		if (encodedText.indexOf("=?") == 0) {
    			if ( encodedText.indexOf("?=", (encodedText.length() - 2)) == (encodedText.length() - 2)) {
    					
    				isEncoded = true;
    			}
    		}
    	}
    	
    	return isEncoded;
    }
    
    
    /**
     * Formats a parameter value for a header. An Rfc2047 encoded word is surrounded with
     * quotes; any other value is quoted only if it contains MIME special characters.
	 * 
	 * @param paramVal Parameter value to be formatted for a header.
	 * @return returns the properly formatted parameter value.
	 */
	private String quote(String paramVal) {
		// first check whether we have a Rfc2047 encoded word in our
		// parameter value
		if (isRfc2047Encoded(paramVal)) {
			// An encoded word is wrapped in quotes as it is, with none of its characters escaped.
			paramVal = quoteEncoded(paramVal);
		} else {
			// quote if needed
			paramVal = MimeUtility.quote(paramVal, HeaderTokenizer.MIME);
		}
		
		return paramVal;
	}
 
 	/**
	 * Surround the passed parameter value with quotes.
	 * @param paramVal parameter value to quote.
	 * @return Returns the quoted parameter value.
	 */
	protected String quoteEncoded(String paramVal)
	{
		StringBuffer quoted = new StringBuffer(paramVal.length() + 2);
		quoted.append("\"").append(paramVal).append("\"");
		return quoted.toString();
	}

	   
    /**
     * Removed the named parameter from this list.  Does nothing if the parameter is not present.
     *
	 * @param parameterName The name of the parameter.  The name is converted to lower case before
     *                      looking up the parameter in the list.
 	 */
    public void remove(String parameterName)
    {
		list.remove(parameterName.trim().toLowerCase());
    }
    
    
    /**
     * Add a named parameter with its value to this list.  If the parameter is already present, its 
     * value is replaced with the new value.
     *
	 * @param parameterName The name of the parameter to set.  The name is converted to lower case 
     *                      	before using it for lookups.
 	 * @param parameterValue The value of the parameter to store.
	 */
    public void set(String parameterName, String parameterValue)
    {
		// Hashtable rejects a null name or value with a NullPointerException.
		list.put(parameterName.trim().toLowerCase(), parameterValue);            
    }
    
    
    /** 
     * Returns the number of parameters in this list.
     *
	 * @return The number of parameters in this list.
	 */
    public int size()
    {
    	return list.size();
    }
    
    
    
    /**
     * Return a String representation suitable for use in a message header.  
     * Parameter values are quoted if necessary.
     * 
     * @return String representation of this parameter list.
     */
    public String toString()
    {
    	StringBuffer buffer = new StringBuffer();
    	Enumeration aList;
    	String aKey;
    	String aQuotedValue;
    	
    	// Entries come out in Hashtable enumeration order, not in the order they were added or
    	// parsed.
    	aList = list.keys();
    	
    	while (aList.hasMoreElements())
    	{
    		aKey = (String)aList.nextElement();
    		aQuotedValue = quote((String)list.get(aKey));
			// The leading "; " lets the result be appended directly after a disposition or type.
			// An empty list yields "".
			buffer.append("; ")
				.append(aKey)
				.append('=')
				.append(aQuotedValue);
    	}
    	
    	return buffer.toString();
    	
    }
}
