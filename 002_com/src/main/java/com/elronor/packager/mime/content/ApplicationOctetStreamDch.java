/*
 * Maps application/octet-stream bodies to BinaryContent for JavaBeans Activation: getContent reads
 * the source's stream into a new BinaryContent, getTransferData returns it only for the one
 * advertised flavor, and writeTo streams a BinaryContent back out.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class ApplicationOctetStreamDch extends AbstractDch
{
  static Class binaryContentClass;
  /**
   * Resolved by name during class initialization; if BinaryContent cannot be found, the
   * NoClassDefFoundError from loadClass makes this handler class unusable.
   */
  private static ActivationDataFlavor myDF = new ActivationDataFlavor(binaryContentClass == null ? (binaryContentClass = loadClass("com.elronor.packager.mime.content.BinaryContent")) : binaryContentClass, "application/octet-stream", "Binary Data");

  public Object getContent(DataSource source)
    throws IOException
  {
    try
    {
      return new BinaryContent(source.getInputStream());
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
    return null;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return new DataFlavor[] { myDF };
  }

  public void writeTo(Object obj, String mimeType, OutputStream out)
    throws IOException
  {
    // The check is by runtime type alone, so a subclass of BinaryContent is accepted too, and
    // mimeType is ignored.
    if (!(obj instanceof BinaryContent)) {
      throw new IOException("\"application/octet-stream\" DataContentHandler requires BinaryContent object, was given object of type " + obj.getClass().toString());
    }
    try
    {
      ((BinaryContent)obj).writeTo(out);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(toString(e));
    }
  }
  /**
   * Turns the checked ClassNotFoundException into an Error so it can be called from a static field
   * initializer.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
