package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;
import com.sun.mail.handlers.text_plain;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * A MIME DataContentHandler (DCH) supporting the text/plain MIME type.
 * The implementation uses an instance of the standard text_plain DCH
 * (string content) and adds support for a TextPlainContent object.
 *
 * @see TextPlainContent
 * @see javax.activation.DataContentHandler
 */
public class TextPlainDch extends AbstractDch
{
   /**
    * The DataFlavor describing this DCH's TextPlainContent DataFlavor.
    */
   private static ActivationDataFlavor myDF =
      new ActivationDataFlavor(
      TextPlainContent.class, "text/plain", "Text String");

   /**
    * The underlying standard DCH upon which this DCH is implemented.
    */
   protected DataContentHandler standardDch = new text_plain();

   /**
    * Returns the TextPlainContent object that the supplied DataSource
    * represents. The standard text plain DCH's getContent method reads the
    * string, which is then converted to a TextPlainContent object.
    *
    * @param  dataSource The DataSource containing the text/plain content.
    * @return The TextPlainContent object represented by the supplied
    *    DataSource.
    * @exception  IOException If a problem occurs accessing the supplied
    *    DataSource's InputStream.
    */
   public Object getContent(DataSource dataSource) throws IOException
   {
      return(new TextPlainContent((String)standardDch.getContent(dataSource)));
   }

   /**
    * Returns the result of getContent for the supplied DataSource if the
    * supplied DataFlavor is this DCH's TextPlainContent DataFlavor;
    * otherwise returns null.
    *
    * @param  dataFlavor DataFlavor for which data should be transferred.
    * @param  dataSource The DataSource containing the text plain content to
    *    be transferred.
    * @return The TextPlainContent for the supplied DataSource, or null.
    * @exception  IOException If reading the DataSource fails.
    *
    * @see javax.activation.DataContentHandler#getTransferData
    */
   public Object getTransferData(DataFlavor dataFlavor, DataSource dataSource)
      throws IOException
   {
      if (myDF.equals(dataFlavor)) return(getContent(dataSource));
      return(null);
   }

   /**
    * Returns the array of DataFlavors in which this DCH can provide data,
    * which holds only this class's TextPlainContent DataFlavor.
    *
    * @return Array of DataFlavors in which this DCH can transfer data.
    * @see javax.activation.DataContentHandler#getTransferDataFlavors
    */
   public DataFlavor[] getTransferDataFlavors()
   {
      DataFlavor[] flavors = { myDF };
      return(flavors);
   }

   /**
    * Converts the supplied object to text and writes the bits to the supplied
    * OutputStream as the specified MIME type. The supplied object has to be
    * either a TextPlainContent object, whose canonical text string is used,
    * or a String object. The actual work of writing the text to the
    * OutputStream is done by this DCH's standard DCH's writeTo.
    *
    * @param  object The TextPlainContent or String object to be written as
    *    text/plain.
    * @param  mimeType The MIME type.
    * @param  outputStream The OutputStream to which the text data should be
    *    written.
    * @exception  IOException If the supplied object is not a TextPlainContent
    *    or String object, at which point the standard DCH is never called. If
    *    the standard DCH throws an exception when its writeTo method is
    *    called.
    * @see javax.activation.DataContentHandler#writeTo
    */
   public void writeTo(Object object, String mimeType,
      OutputStream outputStream)
      throws IOException
   {
      if (!(object instanceof TextPlainContent) && !(object instanceof String))
         throw(new IOException(
            "\"text/plain\" DataContentHandler requires String or" +
            " TextPlainContent object, was given object of type " +
            object.getClass().toString()));
      standardDch.writeTo(
         (object instanceof TextPlainContent ?
         ((TextPlainContent)object).toCanonicalTextString() : object.toString()),
         mimeType, outputStream);
   }
}
