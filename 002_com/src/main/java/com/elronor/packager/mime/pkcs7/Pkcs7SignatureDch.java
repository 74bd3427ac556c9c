package com.elronor.packager.mime.pkcs7;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 * DataContentHandler for "application/pkcs7-signature" content, handled
 * as Pkcs7Signature objects.
 */
public class Pkcs7SignatureDch extends AbstractDch
{
    /**
     * The only flavor this handler serves. getTransferData answers just this one.
     */
    protected static ActivationDataFlavor myDF = 
                new ActivationDataFlavor(Pkcs7Signature.class, "application/pkcs7-signature",
                            "PKCS#7 Signature Object");
/**
 * @param ds DataSource that has the signed message digest bytes.
 * @exception IOException On read errors.
 */
    public Object getContent(DataSource ds) throws IOException
    {
	try
	{
	    return new Pkcs7Signature(ds);
	}
	catch (IOException ioexc)
	{
	    // Read errors pass through unchanged.
	    throw ioexc;
	}
	catch (Exception other)
	{
	    // Parse and security failures are wrapped, because getContent may only throw IOException.
	    throw new IOException(toString(other));
	}
    }

/**
 * @param df DataFlavor for Pkcs7Signature object.
 * @param ds DataSource from which to get the signature contents.
 * @return Content, or null on DataFlavor mismatch.
 * @exception IOException On read errors.
 */
    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException
    {
	// A flavor mismatch returns null rather than throwing.
	if (myDF.equals(df))
	    return getContent(ds);
	else
	    return null;
    }

/**
 * @return Array of DataFlavors (myDF).
 */
    public DataFlavor[] getTransferDataFlavors()
    {
	// A new array on every call, so callers cannot alter the handler's state.
	return new DataFlavor[] {myDF};
    }

/**
 * @param obj Object to write out.
 * @param mime_type MIME type.
 * @param destination OutputStream.
 * @exception IOException On write errors or data type mismatch.
 */
    public void writeTo(Object obj, String mime_type, OutputStream destination) throws IOException
    {
	// Any other object type is rejected with an IOException naming its class.
	if (obj instanceof Pkcs7Signature)
	{
            try
	    {
	        ((Pkcs7Signature)obj).writeTo(destination);
	    }
	    catch (IOException ioexc)
	    {
		throw ioexc;
	    }
	    catch (Exception other)
	    {
		// Non-IO failures from writing the signature are wrapped into an IOException.
		throw new IOException(toString(other));
	    }
	}
	else
	    throw new IOException("\"application/pkcs7-signature\"" + " " +
				  "DataContentHandler requires Pkcs7Signature object, was given object of type " +
    				  obj.getClass().toString());
    }
}
