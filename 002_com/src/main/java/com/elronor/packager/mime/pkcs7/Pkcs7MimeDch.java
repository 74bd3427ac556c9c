/*
 * Handles "application/pkcs7-mime". getContent lets Pkcs7MimeContent.createContent choose the
 * concrete class from the smime-type and name parameters. writeTo accepts any Pkcs7Content and
 * lets it serialize itself.
 */
package com.elronor.packager.mime.pkcs7;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 *  Content handler for "application/pkcs7-mime".
 */
public class Pkcs7MimeDch
    extends AbstractDch
{
    /**
     * The flavor is static, so it is built once when the class initializes and shared by all
     * handler instances.
     */
    protected static ActivationDataFlavor myDF = new ActivationDataFlavor((Pkcs7MimeDch.pkcs7MimeContentClass==null)?Pkcs7MimeDch.pkcs7MimeContentClass=classForName("com.elronor.packager.mime.pkcs7.Pkcs7MimeContent"):Pkcs7MimeDch.pkcs7MimeContentClass,"application/pkcs7-mime","PKCS#7 Object");
    static Class pkcs7MimeContentClass;

    public Object getContent(DataSource ds)
        throws IOException
    {
    try
    {
		// Example: with smime-type=certs-only and name=smime.p7c, both lookups return
		// Pkcs7MimeCertsOnly, so that class is chosen. If no class matches, or construction fails,
		// createContent throws a MessagingException.
		return Pkcs7MimeContent.createContent(ds);
	}
    catch(IOException ex)
    {
		throw ex;
    }
    catch(Exception ex)
   {
        // Non-IO exceptions, including that MessagingException, are rewrapped as IOException.
        throw new IOException(toString(ex));
   }
    }

    public Object getTransferData(DataFlavor df, DataSource ds)
        throws IOException
    {
    // A request for any other flavor returns null.
    if(myDF.equals(df))
        {
	    return getContent(ds);
    	}
    return null;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
    return new DataFlavor[]{myDF};
    }

    public void writeTo(Object obj, String mime_type, OutputStream os)
        throws IOException
    {
    // The check uses the interface, so any Pkcs7Content implementation is accepted, not only
    // Pkcs7MimeContent subclasses.
    if(!(obj instanceof Pkcs7Content))
    throw new IOException("\"application/pkcs7-mime\" DataContentHandler requires Pkcs7Content object, was given object of type "+obj.getClass().toString());
    try
    {
    	Pkcs7Content cont=(Pkcs7Content)obj;
    	cont.writeTo(os);
    }
    catch(IOException ex)
    {
    throw ex;
    }
    catch(Exception ex)
    {
    throw new IOException(toString(ex));
    }
    }

	static Class classForName(String className)
	{
	try
	{
	return Class.forName(className);
	}
	catch(ClassNotFoundException e)
	{
	throw new NoClassDefFoundError(e.getMessage());
	}
	}
}
