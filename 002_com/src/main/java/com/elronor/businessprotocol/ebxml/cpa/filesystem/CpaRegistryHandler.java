package com.elronor.businessprotocol.ebxml.cpa.filesystem;

import com.elronor.businessprotocol.ebxml.cpa.document.CpaDocument;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A simple SAX handler class used to parse the CPA registry file. It collects
 * one CpaEntry per CPA element into a list.
 *
 * @see CpaHandlerImpl
 */
public class CpaRegistryHandler extends DefaultHandler {
    //--- Constants
    /** Name of root element */
    public static final String REGISTRY_ELEMENT = "CPARegistry";

    /** Name of top-level element */
    public static final String CPA_ELEMENT = "CPA";

    /** Name of Property element */
    public static final String PROPERTY_ELEMENT = "Property";

    /** Name of CPA id attribute */
    public static final String CPA_ID_ATTRIBUTE = "cpaid";

    /** Name of partyId attribute */
    public static final String TO_PARTY_ID_ATTRIBUTE = "toPartyId";

    /** Name of partyId attribute */
    public static final String FROM_PARTY_ID_ATTRIBUTE = "fromPartyId";

    /** Name of name attribute */
    public static final String NAME_ATTRIBUTE = "name";

    //--- Data Members
    /** Character buffer for character blocks */
    protected CharArrayWriter buffer = null;

    /** The list of entries parsed from the registry file */
    protected List entries = null;

    // Values from the CPA
    /** The text content of the CPA element. */
    protected String text = null;
    /** The CPA id */
    protected String cpaId = null;
    /** The fromPartyId */
    protected String fromPartyId = null;
    /** The toPartyId */
    protected String toPartyId = null;

    /** The handler whose settings control caching and validation. */
    private final CpaHandlerImpl handler;

    //--- Constructors
    /**
     * Create a new CpaRegistryHandler.
     */
    public CpaRegistryHandler(CpaHandlerImpl handler) {
        super();
        this.handler = handler;
        // One buffer is reused for every element and cleared at each start tag.
        buffer = new CharArrayWriter();
        entries = null;
        text = null;
        cpaId = null;
        fromPartyId = null;
        toPartyId = null;
        entries = new ArrayList();
    } //--- Constructor

    //--- SAX ContentHandler methods
    /**
     * Handle the start of an XML element.
     *
     * @param uri
     *            The element's Namespace URI, or the empty string.
     * @param localName
     *            The element's local name, or the empty string.
     * @param qName
     *            The element's qualified name, or the empty string.
     * @param attributes
     *            The element's attributes.
     */
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        // Keep the text read so far aside (put back at a child's end tag, so a CPA's text is its
        // own text), then release the character buffer
        text = buffer.toString();
        buffer.reset();

        // Element names match by local name and are case-sensitive, while attribute names below
        // ignore case. localName is filled only when the reader does namespace processing, which
        // is on by default for SAX2 readers.
        if (localName.equals(CPA_ELEMENT)) {
            // Only a CPA start tag clears the IDs, so a child element such as Property keeps them.
            cpaId = null;
            fromPartyId = null;
            toPartyId = null;
            // Retrieve the attributes
            for (int index = 0; index < attributes.getLength(); index++) {
                if (attributes.getLocalName(index).equalsIgnoreCase(
                        CPA_ID_ATTRIBUTE)) {
                    cpaId = attributes.getValue(index);
                } else if (attributes.getLocalName(index).equalsIgnoreCase(
                        FROM_PARTY_ID_ATTRIBUTE)) {
                    fromPartyId = attributes.getValue(index);
                } else if (attributes.getLocalName(index).equalsIgnoreCase(
                        TO_PARTY_ID_ATTRIBUTE)) {
                    toPartyId = attributes.getValue(index);
                } //--- End ELSE IF block
            } //--- End FOR loop
        } //--- End IF block
    } //--- startElement()

    /**
     * Handle end of element.
     *
     * @param uri
     *            the NamespaceURI
     * @param localName
     *            the localName
     * @param qName
     *            the qName
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (localName.equals(CPA_ELEMENT)) {
            // The text is not trimmed, so whitespace around it becomes part of the location or
            // document source.
            text = buffer.toString();
            try {
                // The owning handler's flags are read at parse time, so they must be set before
                // parsing starts.
                if (handler.cacheEnabled) {
                    // Convert the text string to a CpaDocument
                    entries.add(new CpaEntry(handler, cpaId, fromPartyId, toPartyId,
                            new CpaDocument(text, handler.validationEnabled)));
                } else {
                    // Add the entry to the list
                    entries.add(new CpaEntry(handler, cpaId, fromPartyId, toPartyId,
                            text));
                } //--- End ELSE block
            } catch (Exception e) {
                // Throwing SAXException stops the parse, and loadEntries reports it as a
                // CpaDataException. One bad CPA element therefore fails the whole registry.
                throw new SAXException("Creating CpaDocument from file: " + text
                        + " failed", e);
            } //--- End CATCH block
        } else {
            // A child's text is not part of the CPA's text
            buffer.reset();
            buffer.write(text, 0, text.length());
        } //--- End ELSE block
    } //--- endElement()

    /**
     * Handle characters.
     *
     * @param ch
     *            the character array
     * @param start
     *            the offset into <code>ch</code>
     * @param length
     *            the char count in <code>ch</code>
     */
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one text run in several calls. Appending collects them all until the
        // next start tag clears the buffer.
        buffer.write(ch, start, length);
    } //--- characters()

    /**
     * @return The list of entries parsed from the CPA registry file.
     */
    public List getEntries() {
        return entries;
    } //--- getEntries()
} //--- Class CpaRegistryHandler
