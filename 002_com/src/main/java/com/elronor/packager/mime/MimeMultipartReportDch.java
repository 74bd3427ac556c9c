package com.elronor.packager.mime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 *  This class is the DataContentHandler for MIME multipart/report content as
 *  defined in RFC 1892.
 */
public class MimeMultipartReportDch extends AbstractDch
{
   /**
    *  The DataFlavor supported by this handler.
    */
   protected ActivationDataFlavor myDF;

   /**
    *  Creates a MimeMultipartReportDch.
    */
   public MimeMultipartReportDch()
   {
      // The flavor pairs MimeMultipartReport as the representation class with the multipart/report
      // MIME type.
      myDF = new ActivationDataFlavor(MimeMultipartReport.class
                                  , "multipart/report",
                                  "Multipart Report");

   }  /* end:  MimeMultipartReportDch() */

   /**
    *  Creates a multipart/report object from a DataSource.
    *
    *  @param ds The DataSource to create the MimeMultipartReport object from.
    *
    *  @return a MimeMultipartReport object
    *
    *  @exception IOException if the content cannot be read
    */
   public Object getContent(DataSource ds) throws IOException
   {
      try
      {
         // The object is built straight from the source. Parsing errors surface as the IOException
         // below.
         return new MimeMultipartReport(ds);
      }
      catch (Exception e)
      {
         // Every failure, IOException included, is wrapped in a new IOException carrying the text
         // from toString(e).
         throw new IOException(toString(e));

      }
   }  /* end:  getContent(DataSource) */

   /**
    *  Retrieves the data from this handler.  If the given flavor is the one
    *  supported by this handler, the content is read with getContent; if not
    *  then null is returned.
    *
    *  @param df The DataFlavor requested by caller.
    *  @param ds The DataSource to create the MimeMultipartReport object from.
    *
    *  @return MimeMultipartReport object if the DataFlavor is of the correct type, null
    *          otherwise.
    *
    *  @exception IOException if there is an I/O error from the DataSource
    */
   public Object getTransferData(DataFlavor df, DataSource ds)
                 throws IOException
   {
      // Only the flavor built in the constructor is served. Any other flavor gives null instead of
      // an error.
      if (myDF.equals(df))
      {
         return getContent(ds);
      }
      else
      {
         return null;
      }

   }  /* end:  getTransferData(DataFlavor, DataSource) */

   /**
    *  Get the dataflavors available to be retrieved via this class.
    *
    *  @return DataFlavors supported by this object.
    */
   public DataFlavor[] getTransferDataFlavors()
   {
      // A new array is returned on every call, holding the single supported flavor.
      return (new DataFlavor[] { myDF });

   }  /* end:  getTransferDataFlavors() */

   /**
    *  Writes out this object.
    *
    *  @param obj The object to write.
    *  @param mimeType The Mime type of the object.
    *  @param os The place to write out the object to.
    *
    *  @exception IOException if there is an I/O error writing the object.
    */
   public void writeTo(Object obj, String mimeType, OutputStream os)
          throws IOException
   {
      // Only the object's class decides. The mimeType argument is not used.
      if (!(obj instanceof MimeMultipartReport))
      {
         throw new IOException("\"" +
                               "multipart/report" +
                               "\" DataContentHandler requires " +
                               "MimeMultipartReport object, was given " +
                               "object of type " +
                               obj.getClass().toString());
      }
      else
      {
         try
         {
            MimeMultipartReport mfd = (MimeMultipartReport) obj;
            mfd.writeTo(os);
         }
         catch (IOException e)
         {
            // An IOException from writing passes through unchanged. Any other exception is
            // wrapped, since writeTo may only throw IOException.
            throw e;
         }
         catch (Exception e)
         {
            throw new IOException(toString(e));
         }
      }

   }  /* end:  writeTo(Object, String, OutputStream) */

}  /* end:  MimeMultipartReportDch */
