/*
 * Bridges JavaBeans Activation and EDIFACT documents for the application/EDIFACT type: reading
 * wraps the data source's stream in an EdifactContent, and writing asks an EdifactContent to
 * serialize itself.
 */
package com.elronor.packager.mime.content;

import com.elronor.packager.mime.AbstractDch;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataSource;

public class ApplicationEdifactDch extends AbstractDch
{
  static Class edifactContentClass;
  /**
   * The static field is null when this initializer runs, so the class is always resolved here by
   * name; the single resulting flavor is what getTransferDataFlavors advertises.
   */
  private static ActivationDataFlavor myDF = new ActivationDataFlavor(edifactContentClass == null ? (edifactContentClass = loadClass("com.elronor.packager.mime.content.EdifactContent")) : edifactContentClass, "application/EDIFACT", "EDIFACT Data");

  public Object getContent(DataSource source)
    throws IOException
  {
    try
    {
      return new EdifactContent(source.getInputStream());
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
    // Any flavor other than the advertised one yields null rather than an exception.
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
    // mimeType is not consulted; only the object's runtime type decides whether it can be written.
    if (!(obj instanceof EdifactContent)) {
      throw new IOException("\"application/EDIFACT\" DataContentHandler requires EdifactContent object, was given object of type " + obj.getClass().toString());
    }
    try
    {
      ((EdifactContent)obj).writeTo(out);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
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
