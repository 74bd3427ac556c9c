/*
 * Loads an XML configuration resource from the system class path into a JDOM tree and treats the
 * root's "property" children as name/value pairs. The constructor configures log4j and then loads
 * the tree. getProperty, setProperty and removeProperty read and edit the tree in memory, and
 * nothing reaches disk until save writes the output of toXmlString back to the file behind the
 * same class path resource.
 */
package com.elronor.management.mpe.config;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Iterator;

import com.elronor.management.ManagementException;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class ConfigurationDocument {
  protected String configPath;
  protected Category log;
  protected Document document;

  public ConfigurationDocument (String file) throws ManagementException {
    PropertyConfigurator.configure(ClassLoader.getSystemClassLoader().getResource("config/management.logging.properties"));
    log = Category.getInstance(ConfigurationDocument.class.getName());
    configPath = file;
    load();
  }

  /**
   * Scans the root's property children in document order and returns the value attribute of the
   * first child whose name attribute equals propName, or null when no child matches.
   */
  public String getProperty (String propName) {
    Iterator itKids = document.getRootElement().getChildren("property").iterator();
    while (itKids.hasNext()) {

      Element n = (Element)itKids.next();
      if (n.getAttributeValue("name").equals(propName)) {
        return n.getAttributeValue("value");
      }
    }
    return null;
  }

  public void setProperty(String property, String value) {
    // A null or empty name or value is silently ignored, so this method cannot set a property to
    // an empty string; removeProperty is the only way to clear one.
    if (property == null || property.length() == 0 || value == null || value.length() == 0)
      return;
    else {
      Iterator itKids = document.getRootElement().getChildren("property").iterator();
      while (itKids.hasNext()) {

        Element n = (Element)itKids.next();
        // Only the first matching child is updated. For example, setting "port" to "8080" rewrites
        // the value attribute of an existing port element; with no match, a new property element
        // is appended after the loop.
        if (n.getAttributeValue("name").equals(property)) {
          Attribute attribute = n.getAttribute("value");
          attribute.setValue(value);
          return;
        }
      }

      // no property node, add new
      Element p = new Element("property");
      p.setAttribute("name", property);
      p.setAttribute("value", value);
      document.getRootElement().addContent(p);
    }
  }

  public void removeProperty(String property) {
    Iterator itKids = document.getRootElement().getChildren("property").iterator();
    while (itKids.hasNext()) {
      Element n = (Element)itKids.next();
      // Removes only the first child with this name; any later duplicates stay in the document.
      if (n.getAttributeValue("name").equals(property)) {
        document.getRootElement().removeContent(n);
        return;
      }
    }
  }


  private synchronized void load() throws ManagementException {
    // The path is resolved on the system class path, not the file system; any read or parse
    // failure is logged and rethrown as a ManagementException carrying its message.
    InputStream is = ClassLoader.getSystemResourceAsStream(configPath);
    try {
      document = (new SAXBuilder()).build(is);
    } catch (Exception e) {
      log.error(e);
      throw new ManagementException(e.getMessage());
    } finally {
      if (is != null)
        try {
          is.close();
        } catch (Exception e){}
    }
  }

  public synchronized void save() throws IOException, java.net.URISyntaxException {
    // Turns the same class path resource into a File through its URI, so saving only works when
    // the resource is a plain file rather than an entry inside an archive.
    File file = new File(ClassLoader.getSystemResource(configPath).toURI());
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file);
      // The serialized document is written out as UTF-8 bytes, replacing the file's previous
      // contents.
      fos.write(toXmlString().getBytes("UTF-8"));
      fos.flush();

    } catch (FileNotFoundException e) {
      log.error(e);
      throw e;
    } finally {
      if (fos != null)

        try {
          fos.close();
        } catch (Exception e){}
    }
  }

  /**
   * Logs the error and returns null if serialization fails.
   */
  public String toXmlString () {
    try {
      StringWriter _w = new StringWriter();
      XMLOutputter _outputter = new XMLOutputter();
      _outputter.output(document, _w);
      return _w.toString();
    } catch (Exception e) {
      log.error(e);
    }
    return null;
  }
}
