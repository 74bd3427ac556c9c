/*
 * Reads an MCD handler configuration with SAX. It collects the handler class, the document factory
 * class, stylesheets by id and properties by name. It collects these only from entries that match
 * one messaging standard and version or that are flagged default. A MessagingProtocol start tag
 * switches collection on and its end tag switches it off, so the elements inside are recorded only
 * while a flag is set. Text is buffered between tags, and the results are read through the getters
 * once the parse finishes.
 */
package com.elronor.businessprotocol.mcd;

import java.io.CharArrayWriter;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class McdHandlerConfigParser extends DefaultHandler {
  /**
   * Holds the character data received since the most recent start tag; it is reset at every start
   * element.
   */
  protected CharArrayWriter buffer;
  protected String handlerClassName;
  protected String docFactoryClassName;
  protected String messagingStandard;
  protected String messagingVersion;
  protected String stylesheetId;
  protected String propertyName;
  protected Hashtable stylesheets;
  protected Hashtable properties;
  /**
   * Set when the current MessagingProtocol entry equals the requested standard and version;
   * defaultEntry is set instead when the entry carries default=true.
   */
  protected boolean matched;
  boolean defaultEntry;
  private final McdHandlerFactory factory;

  public McdHandlerConfigParser(McdHandlerFactory factory) {
    this.factory = factory;
    buffer = new CharArrayWriter();
    handlerClassName = null;
    docFactoryClassName = null;
    messagingStandard = null;
    messagingVersion = null;
    stylesheetId = null;
    propertyName = null;
    stylesheets = new Hashtable();
    properties = new Hashtable();
    matched = false;
    defaultEntry = false;
  }

  /**
   * Stores the requested pair that each MessagingProtocol entry is compared against; the
   * one-argument constructor leaves it null, so only default entries qualify.
   */
  public McdHandlerConfigParser(McdHandlerFactory factory, String standard, String version) {
    this.factory = factory;
    buffer = new CharArrayWriter();
    handlerClassName = null;
    docFactoryClassName = null;
    messagingStandard = null;
    messagingVersion = null;
    stylesheetId = null;
    propertyName = null;
    stylesheets = new Hashtable();
    properties = new Hashtable();
    matched = false;
    defaultEntry = false;

    messagingStandard = standard;
    messagingVersion = version;
  }

  public void startElement(String ns, String localName, String qName, Attributes attrs) throws SAXException {
    int i;
    // Clearing here means the text at an end tag is only what followed the last start tag, for
    // example a Stylesheet's content when it has no child elements.
    buffer.reset();
    String standard = null;
    String version = null;

    if (localName.equals("MessagingProtocol")) {
      // look for standard and version attributes

      for (i = 0; i < attrs.getLength(); i++) {
        if (attrs.getLocalName(i).equalsIgnoreCase("standard")) {
          standard = attrs.getValue(i);
        } else if (attrs.getLocalName(i).equalsIgnoreCase("version")) {
          version = attrs.getValue(i);
        } else if (attrs.getLocalName(i).equalsIgnoreCase("default")) {
          // Only the value true, in any letter case, marks the entry as default.
          if (Boolean.valueOf(attrs.getValue(i)).booleanValue()) {
            defaultEntry = true;
          }
        }
      }

      if ((standard != null) && (version != null)) {
        // The comparison ignores case, so a document with standard EBXML and version 1.00 matches
        // an entry with standard="ebXML" version="1.00".
        if ((messagingStandard != null) && (messagingStandard.equalsIgnoreCase(standard)) &&
            (messagingVersion != null) && (messagingVersion.equalsIgnoreCase(version))) {
          matched = true;
        }
      } else {
        // An entry lacking either attribute aborts the whole configuration parse.
        throw new SAXException("standard and version are required elements");
      }
    } else if (localName.equals("MCDHandler")) {
      // Each later qualifying entry overwrites these values, so when a matching entry and a
      // default entry both give a classname, the one later in the file wins.
      if (matched || defaultEntry) {
        for (i = 0; i < attrs.getLength(); i++) {
          if (attrs.getLocalName(i).equalsIgnoreCase("classname")) {
            handlerClassName = attrs.getValue(i);
          } else if (attrs.getLocalName(i).equalsIgnoreCase("docfactory")) {
            docFactoryClassName = attrs.getValue(i);
          }
        }
      }
    } else if (localName.equals("Stylesheet")) {
      if (matched || defaultEntry) {
        for (i = 0; i < attrs.getLength(); i++) {
          if (attrs.getLocalName(i).equalsIgnoreCase("id")) {
            stylesheetId = attrs.getValue(i);
          }
        }
      }
    } else if (localName.equals("Property")) {
      if (matched || defaultEntry) {
        // A Property without a name attribute leaves this null, and its text is not stored.
        propertyName = null;
        for (i = 0; i < attrs.getLength(); i++) {
          if (attrs.getLocalName(i).equalsIgnoreCase("name")) {
            propertyName = attrs.getValue(i);
          }
        }
      }
    }
  }

  public void endElement(String ns, String localName, String qName) throws SAXException {
    if (matched || defaultEntry) {
      if (localName.equals("Stylesheet")) {
        if (stylesheetId != null) {
          stylesheets.put(stylesheetId, buffer.toString());
        }
      } else if (localName.equals("MessagingProtocol")) {
        // Both flags drop at the end of an entry, so the next entry's elements are ignored unless
        // that entry qualifies on its own.
        matched = false;
        defaultEntry = false;
      } else if (localName.equals("Property")) {
        if (propertyName != null) {
          properties.put(propertyName, buffer.toString());
        }
      }
    }
  }

  public void characters(char[] ch, int start, int length) throws SAXException {
    buffer.write(ch, start, length);
  }

  public String getHandlerClassName() {
    return handlerClassName;
  }

  public String getDocFactoryClassName() {
    return docFactoryClassName;
  }

  public Hashtable getStylesheets() {
    return stylesheets;
  }
  public Hashtable getProperties() {
    return properties;
  }
}
