/*
 * SAX content handler that scans a handler configuration and records the class name and Property
 * values of the entry it selects. A CPAHandler element is selected when its type attribute equals
 * the requested type, ignoring case, or when it has default="true" and no matching entry has been
 * seen yet. startElement sets flags when an entry is selected, endElement stores Property values
 * while those flags are set, and the closing CPAHandler tag clears them. The character buffer is
 * reset at every start tag, so a Property's value is the text that follows its own start tag. The
 * results are read after parsing ends.
 */
package com.elronor.businessprotocol.ebxml.cpa;

import java.io.CharArrayWriter;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CpaConfigHandler extends DefaultHandler
   {
   public static final String CPA_HANDLER_CONFIG_ELEM = "CPAHandlerConfig";
   public static final String CPA_HANDLER_ELEM = "CPAHandler";
   public static final String PROPERTY_ELEM = "Property";

   public static final String TYPE_ATTR = "type";
   public static final String DEFAULT_ATTR = "default";
   public static final String CLASSNAME_ATTR = "classname";
   public static final String NAME_ATTR = "name";

   /**
    * Text seen since the most recent start tag; endElement stores it as a property value.
    */
   protected CharArrayWriter _contents;

   protected String           _classname;
   protected String           _type;
   protected String           _currentKey;
   /**
    * Maps each property name to its text value; it collects values from every selected entry,
    * except that the first matching entry throws away what earlier default entries added.
    */
   protected Hashtable        _properties;

   protected boolean          _foundMatch;
   boolean          _foundDefault;
   /**
    * Stays true once a matching entry has been seen, so later default entries are not selected and
    * properties are not cleared a second time.
    */
   private boolean  _matchSeen;
   private final CpaHandlerFactory factory;


   /**
    * @param factory
    */
   public CpaConfigHandler(CpaHandlerFactory factory)
      {
      this.factory = factory;
      _contents = new CharArrayWriter();

      _classname = null;
      _type = null;
      _currentKey = null;
      _properties = new Hashtable();

      _foundMatch = false;
      _foundDefault = false;
      }


   /**
    * @param factory
    * @param type
    */
   public CpaConfigHandler(CpaHandlerFactory factory, String type)
      {
      this.factory = factory;
      _contents = new CharArrayWriter();

      _classname = null;
      _type = null;
      _currentKey = null;
      _properties = new Hashtable();

      _foundMatch = false;
      _foundDefault = false;
      _type = type;
      }


   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
    */
   public void startElement(String namespace,
                            String name,
                            String qName,
                            Attributes attrs)
      throws SAXException
      {
      int numAttrs = 0;
      int i = 0;
      String attrName = null;
      String attrVal = null;

      // Clear out the character buffer
      _contents.reset();

      if (name.equals(CPA_HANDLER_ELEM))
         {
         numAttrs = attrs.getLength();
         // Attributes are checked in the order the parser reports them, so classname is taken only
         // if a type or default attribute that selects the entry came before it in that order.
         for (i = 0; i < numAttrs; i++)
            {
            if (attrs.getLocalName(i).equalsIgnoreCase(TYPE_ATTR))
               {
               attrVal = attrs.getValue(i);
               if ((_type != null) && (attrVal != null))
                  {
                  if (_type.equalsIgnoreCase(attrVal))
                     {
                     // Properties kept from a default entry give way to the matching entry.
                     if (!_matchSeen && (_properties != null))
                        {
                        _properties.clear();
                        }
                     _foundMatch = true;
                     _matchSeen = true;
                     }
                  }
               }
            else if (attrs.getLocalName(i).equalsIgnoreCase(DEFAULT_ATTR))
               {
               // Only the text "true", in any case, sets the default flag, and only until a matching
               // entry has been seen.
               if (!_matchSeen && Boolean.valueOf(attrs.getValue(i)).booleanValue())
                  {
                  _foundDefault = true;
                  }
               }
            else if (attrs.getLocalName(i).equalsIgnoreCase(CLASSNAME_ATTR))
               {
               if (_foundMatch || _foundDefault)
                  {
                  // A later selected entry replaces an earlier entry's class name: a default entry
                  // followed by a matching one gives the matching class. The break skips any
                  // remaining attributes.
                  _classname = attrs.getValue(i);
                  break;
                  }
               }
            }
         }
      // Grab property information when it appears
      else if (name.equals(PROPERTY_ELEM))
         {
         // Property names outside a selected entry are ignored, so _currentKey keeps the last name
         // read inside a selected entry.
         if (_foundMatch || _foundDefault)
            {
            numAttrs = attrs.getLength();
            for (i = 0; i < numAttrs; i++)
               {
               if (attrs.getLocalName(i).equalsIgnoreCase(NAME_ATTR))
                  {
                  _currentKey = attrs.getValue(i);
                  }
               }
            }
         }
      }


   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
    */
   public void endElement(String namespace, String name, String qName)
      throws SAXException
      {
      if (_foundMatch || _foundDefault)
         {
         // Place properties into the hashtable
         if (name.equals(PROPERTY_ELEM))
            {
            if ((_properties != null) && (_currentKey != null))
               {
               // Example: <Property name="url">x</Property> inside a selected entry stores url=x,
               // because the buffer was reset at the Property start tag.
               _properties.put(_currentKey, _contents.toString());
               }
            }
         // Set found flags false, so that no more properties are loaded
         else if (name.equals(CPA_HANDLER_ELEM))
            {
            // Clearing the flags at the end of the entry keeps the properties of following,
            // unselected entries out of the table.
            _foundMatch = false;
            _foundDefault = false;
            }
         }
      }


   /* (non-Javadoc)
    * @see org.xml.sax.ContentHandler#characters(char[], int, int)
    */
   public void characters(char[] ch, int start, int length)
      throws SAXException
      {
      _contents.write(ch, start, length);
      }


   /**
    * Returns the className attribute of the matching entry in an XML file
    */
   public String getCpaHandlerClassname()
      {
      // Null if no entry was selected, or if the selected entry's classname attribute was not
      // reached.
      return (_classname);
      }


   /**
    * Retuns a Hashtable containing the properties for this entry
    */
   public Hashtable getCpaHandlerProperties()
      {
      return (_properties);
      }

   }
