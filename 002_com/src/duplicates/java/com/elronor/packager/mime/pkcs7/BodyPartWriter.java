/*
 * Collects bytes one at a time in a 512-byte buffer; each flush sends the buffered run to the body
 * part stream and the message digest, either of which may be null. Callers must call flush after
 * the last write, or a partly filled buffer is lost.
 */
package com.elronor.packager.mime.pkcs7;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * Buffers body part bytes and passes them to the body part stream and the
 * message digest, if present.
 */
class BodyPartWriter
{
   protected OutputStream bodyPart;
   protected MessageDigest digest;
   protected byte[] buffer;
   protected int bufferIndex;
	private final MimeMultipartSigned owner;
   final static int bufferLength = 512;

   BodyPartWriter(MimeMultipartSigned owner, OutputStream os, MessageDigest md)
   {
		this.owner = owner;
      bodyPart = os;
      digest = md;
      buffer = new byte[bufferLength];
      bufferIndex = 0;
   }

   void write(int ch) throws IOException
   {
      // The buffer is emptied before storing, so the 513th byte triggers a flush of the first 512.
      if (bufferIndex >= bufferLength)
         flush();
      buffer[bufferIndex++] = (byte)ch;
   }

   void flush() throws IOException
   {
      if (bufferIndex > 0)
      {
         if (bodyPart != null)
            bodyPart.write(buffer, 0, bufferIndex);
         if (digest != null)
            digest.update(buffer, 0, bufferIndex);
      }
      bufferIndex = 0;
   }
}
