package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Content of an X12 document (EDI-X12).
 *
 * @see DocumentContent
 */
public class X12Content extends DocumentContent
{
   /**
    * Creates a new X12Content.
    */
   public X12Content()
   {
      super();
   }

   /**
    * Creates a new X12Content from the supplied bytes.
    *
    * @param  content Byte array containing data to be used as the raw content.
    */
   public X12Content(byte[] content)
   {
      super(content);
   }

   /**
    * Creates a new X12Content containing the supplied RawContent.
    *
    * @param content The RawContent to which the content is set.
    */
   public X12Content(RawContent content)
   {
      super(content);
   }

   /**
    * Creates a new X12Content from the supplied VirtualData object.
    *
    * @param  content VirtualData object representing the raw content.
    */
   public X12Content(VirtualData content)
   {
      super(content);
   }

   /**
    * Creates a new X12Content from the supplied file.
    *
    * @param  content File representing the content. The file's bits comprise
    *    the X12.
    */
   public X12Content(File content)
   {
      super(content);
   }

   /**
    * Creates a new X12Content from the data contained in the supplied
    * InputStream.
    *
    * @param  content InputStream containing the raw content.
    * @exception  IOException If there is a problem while reading from the
    *    supplied InputStream.
    */
   public X12Content(InputStream content) throws IOException
   {
      super(content);
   }

   /**
    * Creates a new X12Content containing the supplied String.
    *
    * @param content The String to which the content is set.
    */
   public X12Content(String content)
   {
      super(content);
   }

   /**
    * Gets the ContentType with which this Document is primarily associated,
    * which is X12.
    *
    * @return The ContentType with which this Document is primarily
    *    associated.
    */
   public ContentType getDocumentPrimaryType()
   {
      return ContentType.X12;
   }

   /**
    * Returns the default content transfer encoding for this MIME content.
    *
    * @return The default content transfer encoding for this MIME content.
    */
   protected String defaultContentTransferEncoding()
   {
      return "base64";
   }

   /**
    * Gets the Document subtype this Document represents.
    *
    * @return The Document subtype this Document represents.
    */
   public String getSubType()
   {
      return "EDI-X12";
   }
}
