/*
 * Handles the "application/x-cyclone-profile" flavor for JavaBeans Activation. getContent wraps
 * the DataSource's stream in a CycloneProfileContent, and getTransferData does the same only for
 * the one advertised flavor. writeTo accepts only a CycloneProfileContent and streams it out.
 * Unlike the generic handler, it takes no MIME type from the DataSource.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class CycloneProfileDch extends AbstractDch
{
    /**
     * Being protected, this flavor instance can be used by subclasses for both matching and
     * advertising.
     */
    protected static ActivationDataFlavor myDF = new ActivationDataFlavor(
            CycloneProfileContent.class,
            "application/x-cyclone-profile",
            "Cyclone Profile");


    // DataContentHandler overrides
    //==================================

    /**
     * Content reading - first line of detection
     */
    public Object getContent(DataSource dataSource) throws IOException
    {
        try {
            return new CycloneProfileContent(dataSource.getInputStream());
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

        // Flavors that do not match give null, not an exception.
        return null;
    }
    public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { myDF }; }
    public void writeTo(Object obj, String mimeType, OutputStream outputStream)
            throws IOException
    {
        if (!(obj instanceof CycloneProfileContent))
            throw new IOException("\"x-cyclone-profile\" DataContentHandler requires " +
                    "CycloneProfileContent object, was given object of type " + obj.getClass().toString());

        try {
            ((CycloneProfileContent)obj).writeTo(outputStream);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            // Any non-I/O exception is wrapped as an IOException built from toString(e), which
            // keeps the DataContentHandler signature; I/O errors pass through unchanged.
            throw new IOException(toString(e));
        }
    }
}
