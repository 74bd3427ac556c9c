package com.elronor.packager.mime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 *  DataContentHandler for multipart/related content, read into and written from
 *  MimeMultipartRelated objects.
 */
public class MimeMultipartRelatedDch extends AbstractDch
{
   protected ActivationDataFlavor myDF;

   /**
    *  The Constructor
    */
   public MimeMultipartRelatedDch()
   {
      // The flavor pairs MimeMultipartRelated as the representation class with the
      // multipart/related MIME type.
      myDF = new ActivationDataFlavor(MimeMultipartRelated.class,
                                      "multipart/related",
                                      "Multipart Related");

   }  /* end:  MimeMultipartRelatedDch() Constructor */

   /**
    *  Return the Java Object corresponding to the data flavor
    *  from the <code>DataSource</code> <code>ds</code>.
    *
    *  @param ds              The DataSource
    *  @return                The Object
    *  @throws IOException    if there is an I/O error accessing the DataSource
    */
   public Object getContent(DataSource ds) throws IOException
   {
      try
      {
         return MimeMultipartRelated.createContent(ds);
      }
      catch (IOException e)
      {
         // An IOException is rethrown unchanged so it is not wrapped twice. Other exceptions, such
         // as MessagingException, are wrapped because getContent may only throw IOException.
         throw e;
      }
      catch (Exception e)
      {
         throw new IOException(toString(e));
      }

   }  /* end:  getContent(DataSource) */

   /**
    *  Return the Transfer Data of type DataFlavor from DataSource.
    *
    *  @param df              The DataFlavor
    *  @param ds              The DataSource
    *  @return                The content if the DataFlavor is supported; null otherwise
    *  @throws IOException    if there is an I/O error accessing the DataSource
    */
   public Object getTransferData(DataFlavor df, DataSource ds) throws IOException
   {
      // Only the single flavor built in the constructor is served. Any other flavor yields null
      // rather than an exception.
      return (myDF.equals(df) ? getContent(ds) : null);

   }  /* end:  getTransferData(DataFlavor, DataSource) */

   /**
    *  Return the DataFlavor objects supported by this object.
    *
    *  @return                DataFlavors
    */
   public DataFlavor[] getTransferDataFlavors()
   {
      return (new DataFlavor[] { myDF });

   }  /* end:  getTransferDataFlavors() */

   /**
    *  Convert the object to a byte stream of the specified MIME type (<code>mimeType</code>) and
    *  write it to the <code>OutputStream</code>.
    *
    *  @param obj             The Object passed in
    *  @param mimeType        The MimeType of the Object
    *  @param os              The OutputStream to write to
    *  @throws IOException    If there is an I/O error accessing the OutputStream
    */
   public void writeTo(Object obj, String mimeType, OutputStream os)
          throws IOException
   {
      // Only the object's class is checked. The mimeType argument is not used.
      if (!(obj instanceof MimeMultipartRelated))
      {
         throw new IOException("\"" +
                               "multipart/related" +
                               "\" DataContentHandler requires " +
                               "MimeMultipartRelated object, was given object of type " +
                               obj.getClass().toString());
      }

      try
      {
         ((MimeMultipartRelated) obj).writeTo(os);
      }
      catch (IOException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         // Any other failure during writing is wrapped in an IOException, as writeTo may only
         // throw that.
         throw new IOException(toString(e));
      }

   }  /* end:  writeTo(Object, String, OutputStream) */

}  /* end:  MimeMultipartRelatedDch */
