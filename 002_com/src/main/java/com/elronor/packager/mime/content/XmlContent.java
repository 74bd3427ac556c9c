package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Content of an XML document.
 *
 * @see TextContent
 */
public class XmlContent extends TextContent
{
   /**
    * If the primary type should be text, this boolean is set to true. The
    * default is false.
    */
   protected boolean textPrimaryType = false;

   /**
    * Creates a new XmlContent.
    */
   public XmlContent()
   {
      super();
   }

   /**
    * Creates a new XmlContent from the supplied bytes.
    *
    * @param  content Byte array containing data to be used as the raw content.
    */
   public XmlContent(byte[] content)
   {
      super(content);
   }

   /**
    * Creates a new XmlContent containing the supplied RawContent.
    *
    * @param content The RawContent to which the content is set.
    */
   public XmlContent(RawContent content)
   {
      super(content);
   }

   /**
    * Creates a new XmlContent from the supplied VirtualData object.
    *
    * @param  content VirtualData object representing the raw content.
    */
   public XmlContent(VirtualData content)
   {
      super(content);
   }

   /**
    * Creates a new XmlContent from the supplied file.
    *
    * @param  content File representing the content. The file's bits comprise
    *    the XML.
    */
   public XmlContent(File content)
   {
      super(content);
   }

   /**
    * Creates a new XmlContent from the data contained in the supplied
    * InputStream.
    *
    * @param  content InputStream containing the raw content.
    * @exception  IOException If there is a problem while reading from the
    *    supplied InputStream.
    */
   public XmlContent(InputStream content) throws IOException
   {
      super(content);
   }

   /**
    * Creates a new XmlContent containing the supplied String.
    *
    * @param content The String to which the content is set.
    */
   public XmlContent(String content)
   {
      super(content);
   }

   /**
    * Gets the ContentType with which this Document is primarily associated,
    * which is XML.
    *
    * @return The ContentType with which this Document is primarily
    *    associated.
    */
   public ContentType getDocumentPrimaryType()
   {
      return ContentType.XML;
   }

   /**
    * The MIME primary type - application unless setPrimaryTypeAsText is
    * called, at which point the superclass's primary type is returned.
    *
    * @return The MIME primary type.
    * @see #setPrimaryTypeAsText()
    */
   public String getPrimaryType()
   {
      return textPrimaryType ? super.getPrimaryType() : "application";
   }

   /**
    * Gets the Document subtype this Document represents.
    *
    * @return The Document subtype this Document represents.
    */
   public String getSubType()
   {
      return "XML";
   }

   /**
    * Sets the primary type to text instead of application. Without calling
    * this method, the primary type of this content is application.
    */
   public void setPrimaryTypeAsText()
   {
      textPrimaryType = true;
   }
}
