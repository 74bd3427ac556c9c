package com.elronor.packager.mime.util;

import com.elronor.util.StringUtil;

public class MimeUtility
{
	private MimeUtility()
	{
	}
	
	/**
	 * For Message-id and Content-id values. This should be called when a new value
	 * is set in the Message-id header field and the Content-id header field.
	 * Ensures that the passed value is surrounded by "<" and ">".
	 * 
	 * @param v The value to check to append the angle brackets to.
	 * @return Returns the value (unmodified if already setup properly) or null if
	 * 	the value is null.
	 */
	static public String addEnclosingAngleBrackets(String v)
	{
		if(v == null)
			return null;
		// Empty input becomes "<>".
		if(v.length() == 0)
			return "<>";
		// Each side is checked on its own: "abc", "<abc" and "abc>" all become "<abc>". A lone "<"
		// or ">" becomes "<>".
		if(v.charAt(v.length()-1) == '>')
		{
			if(v.charAt(0) == '<')
				return v;
			return new StringBuffer().append("<").append(v).toString();
		}
		if(v.charAt(0) == '<')
			return new StringBuffer().append(v).append(">").toString();
		return new StringBuffer().append("<").append(v).append(">").toString();
	}
	
	/**
	 * For Message-id and Content-id values. This should be called when the value
	 * from the header field is moved to the object attribute. Ensures that the
	 * angle brackets are gone.
	 * 
	 * @param v The value to strip the angle brackets from.
	 * @return Returns the value (unmodified if without angle brackets) or null if
	 * 	the value is null.
	 */
	static public String stripEnclosingAngleBrackets(String v)
	{
		if(v == null)
			return null;
		if(v.length() == 0)
			return v;
		int start = 0;
		int end = v.length();
		// Each bracket is removed on its own, so "<abc" gives "abc", and "<>", "<" and ">" give
		// "".
		if(v.charAt(start) == '<')
			start++;
		if(v.charAt(end-1) == '>')
			end--;
		return v.substring(start, end);
	}
	
	/**
	 * If a header value contains one or more of the default special characters,
	 * it gets enclosed in the escape character ("). Any such double-quote occurrence is escaped by 
	 * prepending it with a backslash (\) character.
	 * 
	 * @param value The value of a header, such as information entered on the ParameterList.
	 * @return The properly quoted version of the header.
	 */ 
	static public String quoteHeaderValue(String value)
	{
		// Default specials: parentheses, angle brackets, comma, semicolon, backslash, double
		// quote, square brackets and space.
		return quoteHeaderValue(value, "()<>,;\\\"[] ");
	}
	
	/**
	 * If a header value contains one or more characters contained in the <i>special</i> parameter,
	 * it gets enclosed in the escape character ("). Any such double-quote occurrence is escaped by 
	 * prepending it with a backslash (\) character.
	 * 
	 * @param value The value of a header, such as information entered on the ParameterList.
	 * @param specials The special characters which determine whether the header will be modified by 
	 *                 quoting.
	 * @return The properly quoted version of the header.
	 */
	static public String quoteHeaderValue(String value, String specials)
	{
		return StringUtil.quoteIfNeeded(value, specials);
	}
	
	/**
	 * Removes the enclosing quotes from a quoted header value, if needed.
	 * 
	 * @param value The value of a header, such as information entered on the ParameterList.
	 * @return The properly unquoted version of the header.
	 */
	static public String unquoteHeaderValue(String value)
	{
		return StringUtil.unquoteIfNeeded(value);
	}
}
