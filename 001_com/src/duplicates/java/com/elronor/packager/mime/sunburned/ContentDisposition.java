package com.elronor.packager.mime.sunburned;

import javax.mail.internet.HeaderTokenizer;
import javax.mail.internet.ParseException;

/**
 * Class to process Content-Disposition headers similar to Sun's
 * ContentType implementation.
 */
public class ContentDisposition
{
	/**
	 * This stays null until it is set or parsed, and toString returns null while it is null.
	 */
	private String disposition;

	/**
	 * <code>ParameterList</code> class variable that holds the
	 * parameters and their corresponding values.
	 */
	private ParameterList parameterList;

	/**
	 * Constructor.
	 */
	public ContentDisposition()
	{}

	/**
	 * Constructor parses the header into its component parts.
	 * @param	headerValue
	 * @exception	javax.mail.internet.ParseException
	 */
	public ContentDisposition(String headerValue) throws ParseException
	{
		HeaderTokenizer tokenizer = new HeaderTokenizer(headerValue,
				HeaderTokenizer.MIME);

		// The first token must be a bare atom such as inline. A quoted string, a special character
		// or an empty header throws ParseException.
		HeaderTokenizer.Token token_ = tokenizer.next();
		if (token_.getType() != HeaderTokenizer.Token.ATOM) {
			throw new ParseException();
		}

		this.disposition = token_.getValue();
		// Everything after the disposition, e.g. "; filename=a.txt", is parsed as parameters.
		// parameterList is left null only when getRemainder returns null.
		String params = tokenizer.getRemainder();
		if (params != null) {
			this.parameterList = new ParameterList(params);
		}
	}

	/**
	 * Constructor sets the <code>disposition</code> and
	 * the <code>parameterList</code>.
	 * @param  disposition the disposition value, such as "inline"
	 *         or "attachment".
	 * @param  parameterList ParameterList object.
	 */
	public ContentDisposition(String disposition, ParameterList parameterList)
	{
		this.disposition = disposition;
		this.parameterList = parameterList;
	}

  /**
	 * Return the disposition value, such as "inline" or "attachment".
	 * @return	the disposition
	 */
	public String getDisposition()
	{
		return this.disposition;
	}

	/**
	 * Return the value associated with the given disposition parameter.
	 * A parameter name is a token.
	 * @param name
	 * @return	the disposition parameter.
	 */
	public String getParameter(String name)
	{
		// With no parameter list, every lookup returns null instead of throwing.
		if (this.parameterList == null) {
			return null;
		}
		return this.parameterList.get(name);
	}

  /**
   * Return the parameter list of this disposition.
   * @return	the parameter list, or null if none is set.
   */
  public ParameterList getParameterList()
  {
    return this.parameterList;
  }

	/**
	 * Sets the disposition value, such as "inline" or "attachment".
	 * @param disposition
	 */
	public void setDisposition(String disposition)
	{
		this.disposition = disposition;
	}

	/**
	 * Sets the parameter of this disposition with the given name.
	 * @param name the parameter name
	 * @param value the parameter value
	 */
	public void setParameter(String name, String value)
	{
		// The list is created on first use, so setParameter works on a disposition built without
		// parameters.
		if (this.parameterList == null) {
			this.parameterList = new ParameterList();
		}
		this.parameterList.set(name, value);
	}

	/**
	 * Sets the parameter list associated with this disposition.
	 * @param	parameterList
	 */
	public void setParameterList(ParameterList parameterList)
	{
		this.parameterList = parameterList;
	}

	/**
	 * Return the disposition value followed by its parameters.
	 * @return	the header value, or null if no disposition is set
	 */
	public String toString()
	{
		if (this.disposition == null) {
			return null;
		}

		// The parameter list supplies its own "; " prefixes. For example, "attachment" plus
		// filename=a.txt gives "attachment; filename=a.txt".
		if (this.parameterList == null) {
			return this.disposition;
		}

		StringBuffer sb = new StringBuffer(this.disposition);
		sb.append(this.parameterList.toString());

		return sb.toString();
	}
}
