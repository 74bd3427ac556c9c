/*
 * SAX handler that takes the Standard and Version text from the PackagingProtocol element of an
 * MCD document. McdHandlerFactory then uses this pair to choose a configuration entry.
 */
package com.elronor.businessprotocol.mcd;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PackagingProtocolHandler extends DefaultHandler {
    protected CharArrayWriter buffer;
    protected String standard;
    protected String version;
    protected boolean inPackagingProtocol;
    private final McdHandlerFactory factory;

    public PackagingProtocolHandler(McdHandlerFactory factory) {
	this.factory = factory;
	buffer = new CharArrayWriter();
	standard = null;
	version = null;
	inPackagingProtocol = false;
    }

    public void startElement(String ns, String localName, String qName, Attributes attrs) throws SAXException {
	buffer.reset();

	// The element is found by name at any depth, and Standard or Version elements outside it are
	// ignored.
	if (localName.equals("PackagingProtocol")) {
	    inPackagingProtocol = true;
	}
    }
    public void endElement(String ns, String localName, String qName) throws SAXException {
	if (inPackagingProtocol) {
	    if (localName.equals("Standard")) {
		// If several Standard elements appear, the last one wins. The text is not trimmed, so
		// surrounding whitespace stops it from matching the configuration attribute.
		standard = buffer.toString();
	    }
	    else if (localName.equals("Version")) {
		version = buffer.toString();
	    }
	    else if (localName.equals("PackagingProtocol")) {
		inPackagingProtocol = false;
	    }
	}
    }
    public void characters(char[] ch, int start, int length) throws SAXException {
	buffer.write(ch, start, length);
    }
    public String getStandard() {
	return standard;
    }
    public String getVersion() {
	return version;
    }
}
