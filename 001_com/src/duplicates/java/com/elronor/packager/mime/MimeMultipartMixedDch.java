package com.elronor.packager.mime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

/**
 * Handles the <code>multipart/mixed</code> Multipart DataContentHandler. This
 * handler converts a specified DataSource into a MimeMultipartMixed object.
 * 
 * 
 * @see javax.activation.DataContentHandler
 */
public class MimeMultipartMixedDch extends AbstractDch {
  /**
   * This is the only flavor the handler offers. It binds MimeMultipartMixed to the multipart/mixed
   * MIME type.
   */
  private ActivationDataFlavor mixedDataFlavor = new ActivationDataFlavor(
      MimeMultipartMixed.class,
      MimeConstants.MULTIPART_MIXED, "Multipart Mixed");

  /**
   * Return the content. DataSource to ContentObject implementation.
   * 
   * @param dataSource The data source to use to retrieve the content.
   * @return The content object.
   * @exception IOException Thrown if an I/O error occurs.
   */
  public Object getContent(DataSource dataSource) throws IOException {
    try {
      return new MimeMultipartMixed(dataSource);
    } catch (Exception e) {
      // DataContentHandler.getContent may only throw IOException, so any construction failure is
      // wrapped into one.
      throw new IOException(this.toString(e));
    }
  }

  /**
   * Returns the Transfer Data of the specified ActivationDataFlavor to the
   * DataSource.
   * 
   * @param dataSource The data source to use to retrieve the content.
   * @param dataFlavor The ActivationDataFlavor for which Transfer Data is
   *          requested.
   * @return The content object, or null if the flavor is not supported.
   * @exception IOException Thrown if an I/O error occurs.
   */
  public Object getTransferData(DataFlavor dataFlavor, DataSource dataSource) throws IOException {
    if (this.mixedDataFlavor.equals(dataFlavor)) {
      return this.getContent(dataSource);
    }

    // Any other flavor gives null instead of an exception.
    return null;
  }

  /**
   * Returns an array of ActivationDataFlavor objects indicates the flavors the
   * data can be provided in.
   * 
   * @return An array of ActivationDataFlavors.
   */
  public DataFlavor[] getTransferDataFlavors() {
    return (new DataFlavor[] { this.mixedDataFlavor });
  }

  /**
   * Writes the specified MimeMultipartMixed object to the specified
   * output stream.
   * 
   * @param contentObject The object to be written to the output stream.
   * @param mimeType The mime type of the data to output.
   * @param outputStream The output stream.
   * @exception IOException Thrown if an I/O error occurs.
   */
  public void writeTo(Object contentObject, String mimeType, OutputStream outputStream)
      throws IOException {
    if (!(contentObject instanceof MimeMultipartMixed)) {
      throw new IOException("\"multipart/mixed\" DataContentHandler requires MimeMultipartMixed object, was given object of type " + contentObject.getClass().toString());
    }
    try {
      ((MimeMultipartMixed) contentObject).writeTo(outputStream);
    } catch (IOException e) {
      // I/O errors are rethrown unchanged so they are not wrapped twice. Only the other failures
      // are converted below.
      throw e;
    } catch (Exception e) {
      throw new IOException(this.toString(e));
    }
  }

}
