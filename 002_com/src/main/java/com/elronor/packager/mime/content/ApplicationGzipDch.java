/*
 * Converts between gzip-compressed MIME data and GzipContent objects for the activation framework.
 * getContent wraps the source in a GZIPInputStream and passes it to CompressedDocumentContent,
 * while writeTo compresses a GzipContent onto the caller's stream. Exceptions other than
 * IOException are rethrown as IOException built from toString(e).
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class ApplicationGzipDch extends AbstractDch
{
  static Class gzipContentClass;
  /**
   * GzipContent is loaded by name only while gzipContentClass is null, and the result is cached
   * there; a missing class fails class initialization.
   */
  private static ActivationDataFlavor myDF = new ActivationDataFlavor(gzipContentClass == null ? (gzipContentClass = loadClass("com.elronor.packager.mime.content.GzipContent")) : gzipContentClass, "application/x-gzip", "gzip Compressed Data");

  public Object getContent(DataSource source)
    throws IOException
  {
    try
    {
      return CompressedDocumentContent.getUncompressedInstance(source, new GZIPInputStream(source.getInputStream()));
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e) {
      throw new IOException(toString(e));
    }
  }

  public Object getTransferData(DataFlavor flavor, DataSource source)
    throws IOException
  {
    if (myDF.equals(flavor))
      return getContent(source);
    // Any flavor other than myDF yields null rather than an exception.
    return null;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { myDF };
  }

  public void writeTo(Object obj, String mimeType, OutputStream out)
    throws IOException
  {
    if (!(obj instanceof GzipContent)) {
      throw new IOException("\"application/x-gzip\" DataContentHandler requires GzipContent object, was given object of type " + obj.getClass().toString());
    }
    try
    {
      // The compressor wraps the caller's stream and does not own it.
      // close only releases the compressor's native resources and leaves the caller's stream open.
      GZIPOutputStream gzipOut = new GZIPOutputStream(out) {
        public void close() {
          def.end();
        }
      };
      try
      {
        ((GzipContent)obj).writeTo(gzipOut);
        // finish writes the gzip trailer here, because the overridden close only ends the deflater
        // and would not write it.
        gzipOut.finish();
      }
      finally
      {
        gzipOut.close();
      }
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e) {
      throw new IOException(toString(e));
    }
  }
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // The error form lets the failure escape the static initializer, where checked exceptions
      // cannot be thrown.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
