/*
 * Connects JavaBeans Activation to GenericContent. getContent reads a DataSource into a
 * GenericContent and records its base MIME type. getTransferData does the same, but only for the
 * one flavor this handler advertises. writeTo streams a GenericContent back out. Failures other
 * than IOException are rethrown as IOException, so callers see one checked exception type.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;
import javax.mail.internet.ContentType;

public class GenericContentDch
        extends AbstractDch
{
    /**
     * This flavor is both the only entry in getTransferDataFlavors and the value getTransferData
     * compares against.
     */
    private static ActivationDataFlavor myDF = new ActivationDataFlavor(
            GenericContent.class,
            "application/generic",
            "Generic Data");


    // DataContentHandler overrides
    //==================================

    /**
     * Generic content reading - first line of detection
     */
    public Object getContent(DataSource dataSource) throws IOException
    {
        try {
            GenericContent result = new GenericContent(dataSource.getInputStream());
            ContentType ct = new ContentType(dataSource.getContentType());
            // getBaseType drops parameters, so "application/foo; charset=x" becomes
            // "application/foo". A type with no subtype makes setMimeType throw
            // IllegalArgumentException, which is rethrown as IOException.
            result.setMimeType(ct.getBaseType());
            return result;
        } catch (IOException ioe) { throw ioe;
        } catch (Exception e)     { throw new IOException(toString(e)); }
    }

    /**
     * Specific dataflavor detection
     */
    public Object getTransferData(DataFlavor dataFlavor, DataSource dataSource)
            throws IOException
    {
        if (myDF.equals(dataFlavor))
            return getContent(dataSource);

        // Any other flavor yields null rather than an exception.
        return null;
    }
    public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { myDF }; }
    public void writeTo(Object obj, String mimeType, OutputStream outputStream)
            throws IOException
    {
        if (!(obj instanceof GenericContent))
            throw new IOException(
                    "\"application/generic\" DataContentHandler requires " +
                    "GenericContent object, was given object of type " + obj.getClass().toString());

        try {
            ((GenericContent)obj).writeTo(outputStream);
        } catch (IOException ioe) { throw ioe;
        } catch (Exception e)     { throw new IOException(toString(e)); }
    }
}
