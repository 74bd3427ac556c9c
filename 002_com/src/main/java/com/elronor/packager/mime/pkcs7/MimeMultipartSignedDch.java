/*
 * Handles "multipart/signed" content for the activation framework. getContent builds a
 * MimeMultipartSigned from a DataSource. getTransferData serves it only for the single advertised
 * flavor. writeTo serializes a MimeMultipartSigned to a stream. Any failure reaches the caller as
 * an IOException.
 */
package com.elronor.packager.mime.pkcs7;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 *  Content handler for "multipart/signed".
 */
public class MimeMultipartSignedDch extends AbstractDch {
    /**
     * The flavor's representation class is loaded on first use and cached in the static field, so
     * later handler instances reuse the loaded class.
     */
    protected ActivationDataFlavor myDF = new ActivationDataFlavor((mimeMultipartSignedClass == null) ? mimeMultipartSignedClass = classForName(
            "com.elronor.packager.mime.pkcs7.MimeMultipartSigned") :
            mimeMultipartSignedClass,
            "multipart/signed", "Multipart Signed");
    /**
     * Stays null until the first flavor is built.
     */
    static Class mimeMultipartSignedClass;

    public Object getContent(DataSource ds) throws IOException {
        try {
            return new MimeMultipartSigned(ds);
        } catch (Exception ex) {
            // Any exception from parsing the signed multipart becomes an IOException built from
            // toString(ex).
            throw new IOException(toString(ex));
        }
    }

    public Object getTransferData(DataFlavor df, DataSource ds) throws IOException {
        // A request for any other flavor yields null rather than an error.
        if (myDF.equals(df)) {
            return getContent(ds);
        }
        return null;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{myDF};
    }

    public void writeTo(Object obj, String mime_type, OutputStream os) throws IOException {
        if (!(obj instanceof MimeMultipartSigned)) {
            throw new IOException(
                    "\"multipart/signed\" DataContentHandler requires MimeMultipartSigned object, was given object of type " +
                            obj.getClass().toString());
        }
        try {
            MimeMultipartSigned mp = (MimeMultipartSigned) obj;
            mp.writeTo(os);
        } catch (IOException ex) {
            // IOExceptions pass through unchanged so they are not wrapped a second time.
            throw ex;
        } catch (Exception ex) {
            throw new IOException(toString(ex));
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside a field
     * initializer.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
