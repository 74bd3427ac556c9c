package com.elronor.businessprotocol.ebxml.cpa;

import java.io.CharArrayWriter;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * CpaHandlerConfigParser is responsible for parsing the CPA Handler
 * configuration information
 * (CPAHandlerConfig.xml) and retrieving the handler classname
 * and all the properties associated with the desired handler entry.<br>
 * An entry is used if its <i>type</i> matches the requested party type or
 * if it is marked <i>default</i>; other entries are ignored.
 * <pre>
 * &lt;CPAHandlerConfig&gt;
 *   &lt;CPAHandler type="ebXML_TRADING" classname="com.userdefined.SpecialHandler"&gt;
 * 		&lt;Property name="CONFIG"&gt;/path/to/config.xml&lt;/Property&gt;
 *   &lt;/CPAHandler&gt;
 *   &lt;CPAHandler type="DEFAULT" default="true"&gt;
 *       &lt;Property name="CONFIG"&gt;C:\ebxml\sampleCPAHandler.xml&lt;/Property&gt;
 *   &lt;/CPAHandler&gt;
 * &lt;/CPAHandlerConfig&gt;
 * </pre>
 *
 */
public class CpaHandlerConfigParser extends DefaultHandler {


    public static final String ELEMENT_CONFIG = "CPAHandlerConfig";
    public static final String ELEMENT_HANDLER = "CPAHandler";
    public static final String ELEMENT_PROPERTY = "Property";
    //
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_DEFAULT = "default";
    public static final String ATTR_CLASSNAME = "classname";
    public static final String ATTR_NAME = "name";

    /**
     * Holds only the text since the last start tag, because startElement resets it; a Property's
     * value is thus the text after its opening tag.
     */
    protected CharArrayWriter textBuffer = null;
    protected String handlerClassName = null;
    protected String partyType = null;
    protected String propertyName = null;
    protected Hashtable properties = null;
    //
    protected boolean inTargetHandler = false;
    /**
     * True while inside a CPAHandler entry marked default="true"; reset at that entry's end tag.
     */
    boolean defaultHandler = false;
    private boolean matchSeen = false;
    private final CpaHandlerFactory factory;

    public CpaHandlerConfigParser(CpaHandlerFactory _factory) {
	factory = _factory;
	textBuffer = new CharArrayWriter();
	handlerClassName = null;
	partyType = null;
	propertyName = null;
	properties = new Hashtable();
	inTargetHandler = false;
	defaultHandler = false;
    }

    /**
     * A null party type matches no type attribute, so only default entries are used.
     */
    public CpaHandlerConfigParser(CpaHandlerFactory _factory, String _partyType) {
        factory = _factory;
	textBuffer = new CharArrayWriter();
	handlerClassName = null;
	partyType = null;
	propertyName = null;
	properties = new Hashtable();
	inTargetHandler = false;
	defaultHandler = false;
	this.partyType = _partyType;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // org.xml.sax.ContentHandler
    //
    ///////////////////////////////////////////////////////////////////////////


    public void startElement(String namespaceURI,
			     String lname,
			     String fullname,
			     Attributes attrs) throws SAXException {

	textBuffer.reset(); // clear buffer

	String r = null;
	boolean isDefault = false;

	// Compared by local name, so a namespace prefix on the element does not matter.
	if ( lname.equals(ELEMENT_HANDLER) ) {
	    for (int i=0; i<attrs.getLength(); i++) {
		// Attributes are scanned in the order reported; classname is taken only if a matching type
		// or a true default was seen before it in that order.
		if ( attrs.getLocalName(i).equalsIgnoreCase(ATTR_TYPE) ) {
		    r = attrs.getValue(i);
		    //check to match the partyname
		    if ( (partyType != null) && (r != null) ) {
			if ( partyType.equalsIgnoreCase(r) ) {
			    // Properties kept from a default entry give way to the matching entry.
			    if ( matchSeen == false && properties != null ) {
				properties.clear();
			    }
			    inTargetHandler = true;
			    matchSeen = true;
			    // keep going to see if there is a ATTR_CLASSNAME attr
			}
		    }
		}
		else if ( attrs.getLocalName(i).equalsIgnoreCase(ATTR_DEFAULT) ) {
		    String val = attrs.getValue(i);
		    isDefault = Boolean.valueOf(val).booleanValue();
		    // A default entry counts only until a matching entry has been seen.
		    if ( isDefault == true && matchSeen == false ) {
			// if this is the default one, remember it
			defaultHandler = true;
		    }
		}
		else if ( attrs.getLocalName(i).equalsIgnoreCase(ATTR_CLASSNAME) ) {
		    // A later matching entry replaces the class name, so the last match in the file wins.
		    // Properties of all matching entries share one table, later values replacing earlier
		    // ones of the same name. Example: a default entry followed by a matching typed entry
		    // gives the typed class with the typed entry's properties only.
		    if ( inTargetHandler == true || defaultHandler == true ) {
			// we have found a matching type so grab the classname now
			handlerClassName = attrs.getValue(i);
			break;
		    }
		}
	    }
	}
	else if ( lname.equals(ELEMENT_PROPERTY) ) {
	    // look for 'name' attribute of the property
	    if ( inTargetHandler == true || defaultHandler == true ) {
		for (int i=0; i<attrs.getLength(); i++) {
		    if (attrs.getLocalName(i).equalsIgnoreCase(ATTR_NAME)) {
			this.propertyName = attrs.getValue(i);
		    }
		}
	    }
	}
	return;
    }


    public void endElement(String namespaceURI, String lname, String fullname)
	throws SAXException {

	// Properties outside a matching entry are ignored.
	if ( inTargetHandler == true || defaultHandler == true ) {
	    if ( lname.equals(ELEMENT_PROPERTY) ) {
		if ( properties != null && propertyName != null ) {
		    properties.put(propertyName, textBuffer.toString());
		}
	    }
	    else if ( lname.equals(ELEMENT_HANDLER) ) {
		inTargetHandler = false;
		defaultHandler = false;
	    }

	}

	return;
    }


    /**
     * SAX may split text into several calls; appending joins the pieces.
     */
    public void characters(char[] ch, int start, int length)
	throws SAXException {
	// save character data
	textBuffer.write(ch, start, length);
    }


    /* Returns the classname of the matching handler entry, or null if
     * none was found.
     */
    public String getHandlerClassName() {
	return handlerClassName;
    }


    /**
     * Returns the table itself, not a copy.
     */
    public Hashtable getProperties() {
	return properties;
    }


}
