package com.elronor.packager.mime.pkcs7;

import com.elronor.packager.mime.StreamingMimeBodyPart;

import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import javax.activation.DataHandler;
import javax.mail.MessagingException;

/**
 * A body part which, when written, passes its bytes through its digest
 * listener's OutputStream so that the content is digested while it is
 * written. This is part of writing out the actual multipart/signed.
 */
public class DigestBodyPart extends StreamingMimeBodyPart
{
   /**
    * The signature whose digest is updated when this DigestBodyPart is
    * written out.
    */
   Pkcs7Signature digestListener = null;

   /**
    * Creates a body part whose content is provided by the supplied
    * DataHandler.
    *
    * @param newDh The DataHandler to be used for the part content.
    */
   public DigestBodyPart(DataHandler newDh)
   {
      dh = newDh;
   }

   /**
    * Sets the DigestBodyPart's digest listener.
    *
    * @param  newDigestListener The digest listener to be used.
    */
   public void setDigestListener(Pkcs7Signature newDigestListener)
   {
      digestListener = newDigestListener;
   }

   /**
    * Updates this MimeBodyPart's headers via the superclass's updateHeaders
    * method.
    *
    * @exception  MessagingException If a problem occurs while updating the
    *    headers.
    * @see javax.mail.internet.MimeBodyPart#updateHeaders()
    */
   public void updateHeaders() throws MessagingException
   {
      super.updateHeaders();
   }

   /**
    * Writes this MimeBodyPart to the supplied OutputStream. If the digest
    * listener is defined, then the supplied OutputStream is replaced with the
    * digest listener's OutputStream for it, so that the part is digested
    * while it is written in a single pass.
    *
    * @param outputStream The OutputStream to write to.
    * @exception  MessagingException If a problem occurs accessing this
    *    MimeBodyPart's headers or if the digest algorithm is not available.
    * @exception  IOException If an IO problem occurs while writing to the
    *    supplied OutputStream.
    */
   public void writeTo(OutputStream outputStream) throws MessagingException,
      IOException
   {
      try
      {
         if(digestListener==null) super.writeTo(outputStream);
         else super.writeTo(digestListener.getOutputStream(outputStream));
      }
      catch(NoSuchAlgorithmException exp) { throw(new MessagingException(exp.
         toString())); }
   }
}
