/*
 * Data content handler for text/rfc822-headers: it builds an Rfc822Headers object from a data
 * source and writes one back out, turning any other exception into an IOException.
 */
package com.elronor.packager.mime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 *	Rfc822HeadersDch
 */
public class Rfc822HeadersDch extends AbstractDch
{
    /**
     * This is the only flavor offered, and getTransferData returns null for any other.
     */
    protected static ActivationDataFlavor myDF = new ActivationDataFlavor(Rfc822Headers.class, "text/rfc822-headers", "RFC822 Headers");
public Object getContent(DataSource ds) throws IOException {
	try
	{	
		return new Rfc822Headers(ds.getInputStream());
	}
	catch( IOException ioex )
	{
		throw ioex;	
	}
	catch( Exception ex )
	{
		// Failures such as a MessagingException from loading the headers are rethrown as
		// IOException, the only checked exception this method declares.
		throw new IOException(toString(ex));		
	}
}
public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
	if( myDF.equals(df) )
		return getContent(ds);
	else
		return null;
}
public DataFlavor[] getTransferDataFlavors() {
	return new DataFlavor[] { myDF };
}
public void writeTo(Object obj, String type, OutputStream os) throws IOException {
	if( !(obj instanceof Rfc822Headers) )
		throw new IOException("\"text/rfc822-headers\" DataContentHandler requires Rfc822Headers object, was given object of type " + obj.getClass().toString());

	try
	{
		((Rfc822Headers)obj).writeTo(os);
	}
	catch( IOException ioex )
	{
		throw ioex;
	}
	catch( Exception ex )
	{
		throw new IOException(toString(ex));
	}
}
}
