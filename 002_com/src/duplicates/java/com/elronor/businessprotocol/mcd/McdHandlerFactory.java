/*
 * Builds a configured McdHandler from an MCD document and an XML handler configuration. Every
 * getHandler overload ends in createHandler. The document variants first buffer the document into
 * VirtualData and run a SAX pass with PackagingProtocolHandler to read its standard and version.
 * They then reuse the same XMLReader to parse the configuration with an McdHandlerConfigParser
 * built for that pair. The configuration-only variants skip the document and use the default
 * configuration entry. One shared instance is handed out, and the entity resolver set on it
 * applies to every later document parse made through it.
 */
package com.elronor.businessprotocol.mcd;

import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class McdHandlerFactory {
    /**
     * Shared instance, created lazily by the first getInstance call of either form; both forms
     * return this same object.
     */
    protected static McdHandlerFactory instance = null;
    /**
     * Used only for the document parse in getHandler(InputStream, InputStream); when null, the
     * reader's own entity resolution stays in place.
     */
    protected EntityResolver entityResolver = null;
    protected McdHandlerFactory() {}

    public static McdHandlerFactory getInstance() {
	if (instance == null) {
	    instance = new McdHandlerFactory();
	}

	return instance;
    }

    public static McdHandlerFactory getInstance(EntityResolver entityResolver) { // Is this really how we want to do this?
	if (instance == null) {
	    instance = new McdHandlerFactory();
	}

	// The resolver is replaced on each call, so a later caller of getInstance() without arguments
	// gets whatever resolver was set last, possibly null.
	instance.setEntityResolver(entityResolver);
	return instance;
    }

    public void setEntityResolver(EntityResolver entityResolver) {
	this.entityResolver = entityResolver;
    }
    public McdHandler getHandler(String docFileName, String configFileName) throws McdHandlerException, McdInvalidDocumentException, McdConfigurationException {
	FileInputStream configIs = null;
	try {
	    // The configuration stream is opened before the document, so the finally block closes it
	    // even when opening or reading the document fails.
	    configIs = new FileInputStream(configFileName);
	    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(docFileName));
	    VirtualData docVd = new VirtualData();
	    try {
		// The whole document is read into memory, and its file is closed before any parsing
		// starts.
		docVd.readFrom(bis);
	    }
	    finally {
		closeQuietly(bis);
	    }
	    VirtualDataInputStream docIs = new VirtualDataInputStream(docVd);
	    // Passing a VirtualDataInputStream lets the overload below use it as is instead of
	    // buffering it again.
	    return getHandler(docIs, configIs);
	}
	catch (IOException err) {
	    throw new McdHandlerException("Error getting McdHandler", err);
	}
	finally {
	    closeQuietly(configIs);
	}
    }
    public McdHandler getHandler(InputStream docIs, String configFileName) throws McdHandlerException, McdInvalidDocumentException, McdConfigurationException {
	InputStream configIs = null;
	try {
	    configIs = new FileInputStream(configFileName);
	    return getHandler(docIs, configIs);
	}
	catch (IOException err) {
	    throw new McdHandlerException("Error getting McdHandler", err);
	}
	finally {
	    closeQuietly(configIs);
	}
    }

    public McdHandler getHandler(InputStream docIs, InputStream configIs) throws McdHandlerException, McdInvalidDocumentException, McdConfigurationException {
	XMLReader reader = null;
	PackagingProtocolHandler handler = null;
	try {
	    // Buffering into VirtualData lets the document be parsed here for its protocol and then,
	    // after reset in createHandler, be handed to the handler from its start.
	    if (!(docIs instanceof VirtualDataInputStream)) {
		// Hey, it's not a VirtualDataInputStream, so let's make it into a VirtualDataInputStream.
		VirtualData docVd = new VirtualData();
		docVd.readFrom(docIs);
		docIs = new VirtualDataInputStream(docVd);
	    } 

	    // Now, we have to figure out what type of packaging protocol the incoming file is 
	    // in order to create the proper McdHandlerConfigParser.
	    try {
		reader = org.xml.sax.helpers.XMLReaderFactory.createXMLReader();
	    }
	    catch (org.xml.sax.SAXException err) {
		// Falls back to naming the Xerces parser class when no default SAX driver can be created.
		reader = org.xml.sax.helpers.XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
	    }

	    // External entities are switched off before either parse, since the same reader later
	    // parses the configuration too.
	    disableExternalEntities(reader);
	    handler  = new PackagingProtocolHandler(this);
	    reader.setContentHandler(handler);

	    if (entityResolver != null) {
		// The resolver also stays on the reader for the configuration parse in createHandler.
		reader.setEntityResolver(entityResolver);
	    }
	    
	    // Let's start the parse
	    reader.parse(new InputSource(docIs));
	    String standard = handler.getStandard();
	    String version = handler.getVersion();
	    // An empty string counts the same as a missing value, so both standard and version must be
	    // non-empty.
	    if ((standard == null) || (standard.length() <= 0) || (version == null) || (version.length() <= 0)) {
		// Still we don't have a packaging protocol.  Throw an Exception
		throw new McdInvalidDocumentException("Document not a valid MCD document");
	    }
	    else {
		return createHandler(reader, configIs, docIs, standard, version);
	    }
	}
	catch (McdInvalidDocumentException err) {
	    // These two exceptions pass through unchanged; every other exception, checked or
	    // unchecked, is wrapped in an McdHandlerException by the last clause.
	    throw err;
	}
	catch (McdConfigurationException err) {
	    throw err;
	}
	catch (Exception err) {
	    throw new McdHandlerException("Error getting McdHandler", err);
	}
    }

    public McdHandler getHandler(String configFileName) throws McdHandlerException, McdConfigurationException {
	InputStream configIs = null;
	try {
	    configIs = new FileInputStream(configFileName);
	    return getHandler(configIs);
	}
	catch (IOException err) {
	    throw new McdHandlerException("Error getting McdHandler", err);
	}
	finally {
	    closeQuietly(configIs);
	}
    }

    public McdHandler getHandler(InputStream configIs) throws McdHandlerException, McdConfigurationException {
	XMLReader reader = null;
	try {
	    try {
		reader = org.xml.sax.helpers.XMLReaderFactory.createXMLReader();
	    }
	    catch (org.xml.sax.SAXException err) {
		reader = org.xml.sax.helpers.XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
	    }
	    disableExternalEntities(reader);
	    // With a null standard and version, createHandler uses only the entry marked default in
	    // the configuration, and no document stream is set on the handler.
	    return createHandler(reader, configIs, null, null, null);
	}
	catch (McdConfigurationException err) {
	    throw err;
	}
	catch (McdHandlerException err) {
	    throw err;
	}
	catch (Exception err) {
	    throw new McdHandlerException("Error getting McdHandler", err);
	}
    }

    private static void disableExternalEntities(XMLReader reader) throws SAXException {
	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	try {
	    // This feature is specific to Xerces, and a parser that rejects it is tolerated; the two
	    // standard features above must be accepted, or their SAXException propagates.
	    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	catch (SAXException err) {
	    // Feature not available in this parser
	}
    }

    private static void closeQuietly(InputStream is) {
	if (is != null) {
	    try {
		is.close();
	    }
	    catch (IOException err) {
		// Nothing more can be done here
	    }
	}
    }

    protected McdHandler createHandler(XMLReader reader, InputStream configIs, InputStream docIs, String standard, String version) throws McdHandlerException, McdConfigurationException, IOException, ClassNotFoundException, InstantiationException, SAXException, IllegalAccessException, McdException {
	McdHandlerConfigParser handler = null;
	// The matching-entry parser is chosen only when both values are non-empty; otherwise only a
	// default entry can supply the handler.
	if ((standard != null) && (standard.length() > 0) && (version != null) && (version.length() > 0)) {

	    // We have a 'standard' and 'version'; Let's go create a McdHandlerConfigParser for the proper standard.
	    handler = new McdHandlerConfigParser(this, standard, version);
	}
	else {
	    handler = new McdHandlerConfigParser(this);
	}

	reader.setContentHandler(handler);
	reader.parse(new InputSource(configIs));
	String className = handler.getHandlerClassName();
	if ((className != null) && (className.length() > 0)) {
	    // The configured class needs a public no-argument constructor and must implement
	    // McdHandler, or the cast fails.
	    McdHandler mcdHandler = (McdHandler) Class.forName(className).newInstance();
	    if (docIs != null) {
		// The protocol parse read the document to its end, so it is rewound before the handler
		// receives it.
		docIs.reset();
		mcdHandler.setInputStream(docIs);
	    }
	    mcdHandler.setStylesheets(handler.getStylesheets());
	    mcdHandler.setProperties(handler.getProperties());
	    className = handler.getDocFactoryClassName();
	    if ((className != null) && (className.length() > 0)) {
		ApplicationDocumentFactoryAdapter factory = (ApplicationDocumentFactoryAdapter) Class.forName(className).newInstance();
		mcdHandler.setDocumentFactory(factory);
	    }
	    else {
		// A handler entry without a docfactory attribute is rejected, even though the handler
		// object has already been created.
		throw new McdHandlerException("Requied attribute docfactory is missing");
	    }
	    return mcdHandler;
	}
	else {
	    // Reached when neither a matching nor a default MCDHandler entry supplied a classname.
	    throw new McdConfigurationException("No default McdHandler entry found in McdHandlerConfig XML file");
	}
    }
}
