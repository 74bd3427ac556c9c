package com.elronor.packager.mime;

import javax.mail.internet.ParseException;

/**
 * A CompositeString whose parts may be empty, so that a string such as "primary##unique"
 * parses with a null control part. It may also accept strings with fewer parts, such as
 * message ids made by other programs, leaving the missing trailing parts null.
 */
public class CompositeStringWithNullParts extends CompositeString
{
	protected boolean missingPartsAllowed;

/**
 * @param partCount the number of parts
 * @param separator the character that joins the parts
 * @param missingPartsAllowed whether a combined string may hold fewer parts
 */
public CompositeStringWithNullParts(int partCount, char separator, boolean missingPartsAllowed)
{
	super(partCount, separator);
	this.missingPartsAllowed = missingPartsAllowed;
}
/**
 * Splits the combined string into its parts; empty parts become null.
 * @exception ParseException the string holds too many parts, or too few where that is not allowed
 */
public void setComposite(String composite)
	throws ParseException
{
	if( composite == null )
		throw new ParseException("Composite string is null");
	parts = split(composite);
}
protected boolean acceptsMissingParts()
{
	return missingPartsAllowed;
}
}
