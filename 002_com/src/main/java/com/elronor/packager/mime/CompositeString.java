package com.elronor.packager.mime;

import javax.mail.internet.ParseException;

/**
 * A fixed number of string parts joined into one string by a separator character, such as
 * "primary#control#unique". A part may not hold the separator itself.
 * 
 * Note: All indexing is zero-based.
 */
public class CompositeString
{
	protected String[] parts;
	protected char separator;

/**
 * @param partCount the number of parts
 * @param separator the character that joins the parts
 */
public CompositeString(int partCount, char separator)
{
	super();
	this.parts = new String[partCount];
	this.separator = separator;
}
/**
 * @return the part at the index, null when it was never set
 */
public String getPart(int index)
{
	return parts[index];
}
/**
 * @exception IllegalArgumentException the value holds the separator
 */
public void setPart(int index, String value)
	throws IllegalArgumentException
{
	if( value != null && value.indexOf(separator) >= 0 )
		throw new IllegalArgumentException("Part " + index + " may not contain '" + separator + "': " + value);
	parts[index] = value;
}
/**
 * Splits the combined string into its parts. Every part must be present and not empty.
 * @exception ParseException the string does not hold the number of parts
 */
public void setComposite(String composite)
	throws ParseException
{
	if( composite == null )
		throw new ParseException("Composite string is null");

	String[] values = split(composite);
	for( int i = 0; i < values.length; i++ )
	{
		if( values[i] == null )
			throw new ParseException("Part " + i + " is empty in: " + composite);
	}
	parts = values;
}
/**
 * Splits at each separator; an empty part becomes null.
 * @exception ParseException there are more or fewer parts than this composite holds
 */
protected String[] split(String composite)
	throws ParseException
{
	String[] values = new String[parts.length];
	int count = 0;
	int start = 0;
	while( true )
	{
		int end = composite.indexOf(separator, start);
		String value = (end < 0) ? composite.substring(start) : composite.substring(start, end);
		if( count >= values.length )
			throw new ParseException("More than " + values.length + " parts in: " + composite);
		values[count++] = (value.length() == 0) ? null : value;
		if( end < 0 )
			break;
		start = end + 1;
	}
	if( count < values.length && !acceptsMissingParts() )
		throw new ParseException("Only " + count + " of " + values.length + " parts in: " + composite);
	return values;
}
/**
 * @return whether a combined string may hold fewer parts than this composite
 */
protected boolean acceptsMissingParts()
{
	return false;
}
/**
 * The parts joined by the separator; a part that is not set is written empty.
 */
public String toString()
{
	StringBuffer buffer = new StringBuffer();
	for( int i = 0; i < parts.length; i++ )
	{
		if( i > 0 )
			buffer.append(separator);
		if( parts[i] != null )
			buffer.append(parts[i]);
	}
	return buffer.toString();
}
}
