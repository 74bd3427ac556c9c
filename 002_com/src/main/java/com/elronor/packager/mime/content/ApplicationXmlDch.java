/*
 * Serves application/XML for JavaBeans Activation: reading builds an XmlContent from the data
 * source's input stream, and writing requires an XmlContent and lets it serialize itself to the
 * output stream.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class ApplicationXmlDch extends AbstractDch
{
  static Class xmlContentClass;
  /**
   * Evaluated once at class load; because the cache field starts null, the XmlContent class is
   * always looked up by name here.
   */
  private static ActivationDataFlavor myDF = new ActivationDataFlavor(xmlContentClass == null ? (xmlContentClass = loadClass("com.elronor.packager.mime.content.XmlContent")) : xmlContentClass, "application/XML", "XML Data");

  public Object getContent(DataSource source)
    throws IOException
  {
    try
    {
      return new XmlContent(source.getInputStream());
    }
    catch (IOException e)
    {
      throw e;
    }
    catch (Exception e) {
      // Non-IO failures while building the XmlContent are rewrapped as IOException, the only
      // checked exception getContent declares.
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
    if (!(obj instanceof XmlContent)) {
      throw new IOException("\"application/XML\" DataContentHandler requires XmlContent object, was given object of type " + obj.getClass().toString());
    }
    try
    {
      ((XmlContent)obj).writeTo(out);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      // Same rewrapping as in getContent, so writeTo also surfaces only IOException.
      throw new IOException(toString(e));
    }
  }
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
