/*
 * Holds an MDN address and MDN options as the two parts of a composite string separated by '#',
 * which can be parsed from a single string or rendered back to one.
 */
package com.elronor.packager.mime;

public class SmtpSubject implements MimeConstants
{
	protected CompositeString composite =
		new CompositeString(PART_COUNT, SEPARATOR);

	//	MDN indicators
	protected static final int PART_COUNT = 2;
	/**
	 * These are part indexes into the composite, both below PART_COUNT.
	 */
	protected static final int MDN_ADDRESS = 0;
	protected static final int MDN_OPTIONS = 1;

	protected static final char SEPARATOR = '#';
public SmtpSubject()
{
	super();
}
public SmtpSubject(String mdn)
	throws javax.mail.internet.ParseException, IllegalArgumentException
{
	this();
	composite.setComposite(mdn);
}
/**
 * A null argument skips its setter, leaving that part at the composite's default.
 */
public SmtpSubject(String _mdnAddress, String _mdnOptions)
	throws IllegalArgumentException
{
	this();
	
	if( _mdnAddress != null )
		setMdnAddress(_mdnAddress);
		
	if( _mdnOptions != null )
		setMdnOptions(_mdnOptions);
}
public String getMdnAddress()
{
    return composite.getPart(MDN_ADDRESS);
}
/**
 *	@return java.lang.String
 */
public String getMdnOptions()
{
    return composite.getPart(MDN_OPTIONS);
}
public void setMdnAddress(String address)
	throws IllegalArgumentException
{
    composite.setPart(MDN_ADDRESS, address);
}
public void setMdnOptions(String options)
	throws IllegalArgumentException
{
	composite.setPart(MDN_OPTIONS, options);
}
public String toString()
{
	return composite.toString();
}
}
