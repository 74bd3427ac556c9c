/*
 * Serves as the JavaBeans Activation Framework content handler for "text/xml". It reads a
 * DataSource into a TextXmlContent and writes TextXmlContent or XmlContent objects back to a byte
 * stream. getTransferData hands off to getContent only when the requested flavor equals the single
 * static xmlFlavor.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 * DataContentHandler for XML MIME content.
 */
public class TextXmlDch extends AbstractDch
{
    private static ActivationDataFlavor xmlFlavor;

    public TextXmlDch() {
    }

    public Object getContent(DataSource singleItemDataSource)
    throws IOException
    {
        // Create and return the XML content encapsulation object
        try {
            return new TextXmlContent(singleItemDataSource.getInputStream());
        }
        catch(IOException e) {
            // IOExceptions pass through unchanged; any other failure is rewrapped below, so
            // callers only ever see IOException.
            throw e;
        }
        catch(Exception e) {
            throw new IOException(toString(e));
        }
    }

    public Object getTransferData(DataFlavor dataFlavor, DataSource singleItemDataSource)
    throws IOException
    {
        if(xmlFlavor.equals(dataFlavor)) {
            return getContent(singleItemDataSource);
        }
        // Any other flavor yields null instead of an exception.
        return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // the flavors that we support
        return new DataFlavor[] {
            xmlFlavor
        };
    }

    public void writeTo(Object object, String s, OutputStream outputStream)
    throws IOException
    {
        // The object does its own serialization through TextContent.writeTo, which both accepted
        // classes inherit.
        if(object instanceof TextXmlContent || object instanceof XmlContent) {
            // Write the text out to the output stream
            try {
                ((TextContent)object).writeTo(outputStream);
            }
            catch(IOException e) {
                throw e;
            }
            catch(Exception e) {
                throw new IOException(toString(e));
            }
        }
        else {
            throw new IOException("\"text/xml\" DataContentHandler requires "
                  + "TextXmlContent object, "
                  + "was given object of type "
                  + object.getClass().toString()
            );
        }
    }

    static {
        // Built once at class load; getTransferData and getTransferDataFlavors both rely on this
        // one instance.
        xmlFlavor = new ActivationDataFlavor(TextXmlContent.class,
                           "text/xml", "XML Text Data");
    }
}
