package com.elronor.businessprotocol.ebxml.cpa.filesystem;

import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <P>SAX event handler for parsing the CPA entries.
 */
public class CpaRegistryHandler extends DefaultHandler
{
   public static final String CPA_REGISTRY_ELEM = "CPARegistry";
   public static final String CPA_ELEM          = "CPA";
   public static final String PROPERTY_ELEM     = "Property";

   public static final String CPA_ID_ATTR       = "cpaid";
   public static final String TO_PARTY_ID       = "toPartyId";
   public static final String FROM_PARTY_ID     = "fromPartyId";
   public static final String NAME_ATTR         = "name";

   //Used to read in parsed CDATA.
   protected CharArrayWriter _contents;

   //Contains all of the CpaEntry objects pertaining to this registry.
   protected List _entries;

   //Used to read in the actual filename of the CPA document.
   protected String _cpaFilename;

   /**
    * Attributes of the CPA element being read. Each is null when its attribute is absent.
    */
   protected String _cpaId;
   protected String _fromPartyId;
   protected String _toPartyId;

   //The CPA handler this parser belongs to.
   private final CpaHandlerImpl owner;

   /**
    * Constructor.
    */
   public CpaRegistryHandler(final CpaHandlerImpl outer)
   {
      owner = outer;
      _contents        = new CharArrayWriter();
      _entries         = null;
      _cpaFilename     = null;
      _cpaId           = null;
      _fromPartyId     = null;
      _toPartyId       = null;

      _entries = new ArrayList();
   }

   /**
    * Called when a new element is found.
    *
    * @param   uri
    *          The namespace URI of this element.
    *
    * @param   localName
    *          The local name of this element without prefix.
    *
    * @param   qName
    *          The qualified name of this element.
    *
    * @param   atts
    *          SAX Attributes for this element.
    *
    * @exception  SAXException
    *             Unused for now.
    */
   public void startElement(String uri, String localName, String qName,
                            Attributes atts)
      throws SAXException
   {
      // Every start tag clears the text buffer; the text read so far is kept aside and put back at
      // the end tag of a child (such as a Property), so the text taken at a CPA end tag is the CPA's
      // own text. Only a CPA start tag clears the pending attributes.
      _cpaFilename     = _contents.toString();
      _contents.reset();

      // Elements are compared by local name and case-sensitively, so a prefixed CPA element still
      // matches. Attribute names below are compared ignoring case.
      if(localName.equals(CPA_ELEM))
      {
         _cpaId           = null;
         _fromPartyId     = null;
         _toPartyId       = null;

         //Get the CPA id and party id attributes.
         for(int i=0; i < atts.getLength(); i++)
         {
            if(atts.getLocalName(i).equalsIgnoreCase(CPA_ID_ATTR))
               _cpaId = atts.getValue(i);
            else if(atts.getLocalName(i).equalsIgnoreCase(FROM_PARTY_ID))
               _fromPartyId = atts.getValue(i);
            else if(atts.getLocalName(i).equalsIgnoreCase(TO_PARTY_ID))
               _toPartyId = atts.getValue(i);
         }
      }
   }

   /**
    * Called when an ending element is found.
    *
    * @param   uri
    *          The namespace URI of this element.
    *
    * @param   localName
    *          The local name of this element without prefix.
    *
    * @param   qName
    *          The qualified name of this element.
    *
    * @exception  SAXException
    *             If the CPA document cannot be created.
    */
   public void endElement(String uri, String localName, String qName)
      throws SAXException
   {

      // The element text is used exactly as read, without trimming, so whitespace around the
      // location becomes part of it.
      if(localName.equals(CPA_ELEM))
      {
         //The text of this element is the location of the CPA document.
         _cpaFilename = _contents.toString();

         try
         {
            // In cached mode, a CPA that fails to load aborts the whole registry parse through the
            // SAXException below.
            if(owner._cacheCpaEntries == true)
            {
               _entries.add(
                  new CpaEntry(owner, _cpaId, _fromPartyId, _toPartyId,
                               new CpaDocument(_cpaFilename, owner._validate)));
            }
            else
            {
               _entries.add(
                  new CpaEntry(owner, _cpaId, _fromPartyId, _toPartyId,
                               _cpaFilename));
            }
         }
         catch(Exception e)
         {
            throw new SAXException("Creating CpaDocument from file: " +
                                    _cpaFilename + " failed", e);
         }
      }
      else
      {
         _contents.reset();
         _contents.write(_cpaFilename, 0, _cpaFilename.length());
      }
   }

   /**
    * Called when characters are found in an element.
    *
    * @param   ch
    *          The character array to read from.
    *
    * @param   start
    *          The character offset to start at.
    *
    * @param   length
    *          The number of characters to read.
    *
    * @exception  SAXException
    *             Unused for now.
    */
   public void characters(char[] ch, int start, int length)
      throws SAXException
   {
      // SAX may deliver one text node across several calls, so each chunk is appended rather than
      // replacing the last.
      _contents.write(ch, start, length);
   }

   /**
    * Retrieves the CPA entries list read in from
    * the registry file.
    *
    * @return  A List with all of the CpaEntry objects representing
    *          each CPA in the registry file.
    */
   public List getCpaEntries()
   {
      return _entries;
   }

}
