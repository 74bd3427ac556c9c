package com.elronor.packager.mime.sunburned;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.mail.internet.HeaderTokenizer;
import javax.mail.internet.MimeUtility;
import javax.mail.internet.ParseException;

/**
 * Class to process and handle MIME header parameters.
 */
public class ParameterList
{
	/**
	 * A list of the parameter/values are kept in a hashtable.
	 */
	private Hashtable parameters;

	/**
	 * Constructor initializes the parameter Hashtable.
	 */
	public ParameterList()
	{
		// Names are kept lowercased, so lookups ignore case. Only set, get and remove trim the
		// name first.
		this.parameters = new Hashtable();
	}

	/**
	 * Constructor parses the input string and breaks it up into its
	 * component parts, storing the values in the parameter Hashtable.
	 * @param input a string containing the parameters to be stored.
	 * @exception javax.mail.internet.ParseException if the string is not
	 *  a well-formed parameter list.
	 */
	public ParameterList(String input) throws ParseException
	{
		// An input without parameters results in an empty parameter list.
		this();

		HeaderTokenizer tokenizer = new HeaderTokenizer(input,
				HeaderTokenizer.MIME);

		// process the tokens...
		while (true) {
			int type_ = tokenizer.next().getType();
			if (type_ == HeaderTokenizer.Token.EOF) {
				return;
			}
			// HeaderTokenizer returns a special character as its own token type, hence the char
			// comparison. Each parameter must begin with ';'.
			if ((char) type_ != ';') {
				throw new ParseException();
			}

			HeaderTokenizer.Token token_ = tokenizer.next();
			if (token_.getType() != HeaderTokenizer.Token.ATOM) {
				throw new ParseException();
			}
			// The name is lowercased so that get("Filename") finds a parameter parsed as FILENAME.
			String name_ = token_.getValue().toLowerCase();

			if ((char) tokenizer.next().getType() != '=') {
				throw new ParseException();
			}

			HeaderTokenizer.Token value_ = tokenizer.next();
			int valueType_ = value_.getType();
			// Only an atom or a quoted string is accepted as a value, and a quoted value is stored
			// without its quotes. If a name repeats, the last value wins.
			if (valueType_ == HeaderTokenizer.Token.ATOM
					|| valueType_ == HeaderTokenizer.Token.QUOTEDSTRING) {

				// Save the parameter information...
				this.parameters.put(name_, value_.getValue());
			} else {
				throw new ParseException();
			}
		}
	}

	/**
	 * Gets the value of the specified parameter.
	 * @return the value of this parameter
	 * @param name the parameter name
	 */
	public String get(String name)
	{
		return (String) this.parameters.get(name.trim().toLowerCase());
	}

	/**
	 * Returns the names of the parameters in a list. Each name is a String.
	 * @return the list of parameter names
	 */
	public Enumeration getNames()
	{
		return this.parameters.keys();
	}

	/**
	 * Determines whether or not the string value is encoded per RFC 2047.
	 * Actually, we only check to see if the value appears to begin and end
	 * with the RFC 2047 token and delimiters.
	 * @param	value string value to test.
	 * @return	boolean true if it they are.
	 */
	protected boolean isRfc2047Encoded(String value)
	{
		// The value must be longer than 4 characters and both start with "=?" and end with "?=".
		// "=?x?Q?a?=" passes; "=??=" is too short.
		return (value.length() > 4
				&& (value.indexOf("=?") == 0)
				&& (value.indexOf("?=", (value.length() - 2)) == value.length() - 2));
	}

	/**
	 * Quotes the passed in <code>value</code>.  RFC 2047 encoded values
	 * are wrapped in quotes; other values are quoted by MimeUtility
	 * if necessary.
	 * @return the parameter value quoted if necessary.
	 */
	private String quoteValue(String value)
	{
		// Is it RFC 2047 encoded?
		if (isRfc2047Encoded(value)) {
			// An encoded value is wrapped in quotes unchanged instead of going through
			// MimeUtility.quote.
			return quoteEncoded(value);
		} else {
			// Other values are quoted only if they contain whitespace or MIME special characters.
			return MimeUtility.quote(value, HeaderTokenizer.MIME);
		}
	}

	/**
	 * Quotes an encoded parameter value.
	 * @param	value
	 * @return	value string wrapped in double quotes.
	 */
	protected String quoteEncoded(String value)
	{
		StringBuffer buf = new StringBuffer(value.length() + 2);

		// Keep the value the same, only add the quotes.
		buf.append("\"").append(value).append("\"");
		return buf.toString();
	}

	/**
	 * Removes the parameter with the given name.
	 * @param name the name of the parameter to be removed
	 */
	public void remove(String name)
	{
		this.parameters.remove(name.trim().toLowerCase());
	}

	/**
	 * Sets the value for the specified parameter. If a parameter with the
	 * the given name already exists, it is replaced.
	 * @param name	the name of the parameter to set.
	 * @param value the new value of the parameter
	 */
	public void set(String name, String value)
	{
		// An existing name is overwritten. A null value throws NullPointerException from
		// Hashtable.
		this.parameters.put(name.trim().toLowerCase(), value);
	}

	/**
	 * Gets the number of parameters in this ParameterList.
	 * @return the number of parameters in this list
	 */
	public int size()
	{
		return this.parameters.size();
	}

	/**
	 * Converts this parameter list to a MIME structured String that can be
	 * added or appended to a header field.
	 * @return MIME structured String representing this parameter list.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		// Parameters come out in Hashtable order, not insertion order. An empty list yields "",
		// and {filename=a b} yields "; filename="a b"".
		Enumeration e_ = this.parameters.keys();

		while (e_.hasMoreElements()) {
			String name_ = (String) e_.nextElement();

			String v_ = (String) this.parameters.get(name_);
			v_ = quoteValue(v_);

			// Each parameter is preceded by a "; " delimiter
			buf.append("; ").append(name_).append('=').append(v_);
		}

		return buf.toString();
	}
}
