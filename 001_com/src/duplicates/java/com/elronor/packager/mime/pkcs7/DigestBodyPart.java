package com.elronor.packager.mime.pkcs7;

import com.elronor.packager.mime.StreamingMimeBodyPart;

import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import javax.activation.DataHandler;
import javax.mail.MessagingException;

/**
 * DigestBodyPart represents a part of a S/MIME multipart/signed that will be
 * signed by a pkcs7 algorithm.
 */
public class DigestBodyPart
    extends StreamingMimeBodyPart
{

    Pkcs7Signature digestListener = null;

    /**
     * Constructor
     * @param dh a Data Handler
     */
    public DigestBodyPart(DataHandler dh) 
    { 
        this.dh = dh; 
    }


    /**
     * Call this method to register the digest listener that will calculate the
     * digest on this body part.
     * @param listener the digest listener.
     */
    public void setDigestListener(Pkcs7Signature listener) 
    { 
        digestListener = listener; 
    }


    /**
     * Updates the headers of this body part.
     * @throws MessagingException if the headers could not be updated.
     */
    public void updateHeaders()
    throws MessagingException { 
        super.updateHeaders();
    }


    /**
     * Writes the body part to an output stream.
     *
     * @param output the stream to which to write the body part
     * @throws MessagingException if there are problems writing message body part.
     * @throws IOException if there are problems writing message body part.
     */
    public void writeTo(OutputStream output)
    throws MessagingException, IOException 
    {
        try {
            if (null == digestListener) {
                super.writeTo(output);
            } else {
                super.writeTo(digestListener.getOutputStream(output));
            }
        } catch (NoSuchAlgorithmException nsae) {
            throw new MessagingException("Unable to write content of multipart/signed due to unknown security algorithm", nsae);
        }
    }
}
