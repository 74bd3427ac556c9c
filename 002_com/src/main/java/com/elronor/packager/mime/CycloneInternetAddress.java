package com.elronor.packager.mime;

import javax.mail.Address;
import javax.mail.internet.AddressException;

/**
 * An "rfc822" address as it stands in the recipient fields of a disposition notification. Unlike
 * InternetAddress it keeps the text as given, since trading partners put identifiers there
 * (such as AS2 names) that are not mail addresses.
 */
public class CycloneInternetAddress extends Address
{
	protected String address;

/**
 * @param address the address text, kept without its surrounding white space
 */
public CycloneInternetAddress(String address)
{
	super();
	this.address = (address == null) ? null : address.trim();
}
/**
 * @return an address for the text, or null for null
 * @exception AddressException the text is empty or spans more than one line
 */
public static CycloneInternetAddress getInstance(String address)
	throws AddressException
{
	if( address == null )
		return null;
	String value = address.trim();
	if( value.length() == 0 )
		throw new AddressException("Empty address");
	if( value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0 )
		throw new AddressException("Address spans more than one line", value);
	return new CycloneInternetAddress(value);
}
public String getAddress()
{
	return address;
}
public String getType()
{
	return "rfc822";
}
public String toString()
{
	return address;
}
public boolean equals(Object other)
{
	if( !(other instanceof CycloneInternetAddress) )
		return false;
	String otherAddress = ((CycloneInternetAddress)other).address;
	return (address == null) ? otherAddress == null : address.equalsIgnoreCase(otherAddress);
}
public int hashCode()
{
	return (address == null) ? 0 : address.toLowerCase().hashCode();
}
}
