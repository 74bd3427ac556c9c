package com.elronor.businessprotocol.xml.tree;

import com.elronor.businessprotocol.transform.CycloneTemplateTransformer;
import com.elronor.businessprotocol.xml.io.DOMWriter;
import com.elronor.businessprotocol.xml.io.XMLWriter;
import com.elronor.businessprotocol.xml.sax.Log4jErrorHandler;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.XMLReader;

/** 
 * The abstract document, which wraps a Document from the dom4j package.
 *
 * For example:
 *
 * <PRE>
 * public class DummyDocument extends AbstractDocument {
 * }
 * </PRE>
 *
 * @see org.dom4j.Document
 */
public abstract class AbstractDocument extends AbstractNode 
    implements IDocument {

//------------------------------------------------------------------------------
//
//  Private data
//
//------------------------------------------------------------------------------
    /** The logger instance */
    protected static Logger cat =
        Logger.getLogger(AbstractDocument.class.getName());

    /** Document from dom4j library */
    protected Document _document;

//------------------------------------------------------------------------------
//
//  Schema parameters
//
//------------------------------------------------------------------------------
    /* Constants for setting schema parameters in parsers. */

    /** Schema language id, which is used to normally configure a schema. */
    static final String JAXP_SCHEMA_LANGUAGE =
        "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    /** W3C xml schema id, used to configure the schema language property. */
    static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.  Creates a new Document.
     *
     * @exception                       AbstractDocumentException If there
     *                                  is an error creating the document
     */
    public AbstractDocument() throws AbstractDocumentException {
        // The new dom4j document is empty, with no root element. Any failure is wrapped in
        // AbstractDocumentException.
        super();

        try {
            // use dom4j to create a new, empty document
            _document = DocumentFactory.getInstance().createDocument();
        } catch (Exception e) {
            throw new AbstractDocumentException("document creation failed", e);
        }
    }

    /**
     * Parse the specified stream input containing an XML string representation of 
     * a document into a dom4j Document.  The stream is closed afterwards.
     * This object should have a root element that is of the correct type.
     *
     * This method is equivalent to AbstractDocument(stream, false)
     *
     * @param is                        The stream containing the XML document.
     * @see							IElement
     */
    public AbstractDocument(InputStream is) throws AbstractDocumentException {
        // Parses without validation.
        this(is, false);
    }

    /**
     * Parse the specified stream input containing an XML string representation of 
     * a document into a dom4j Document.  The stream is closed afterwards.
     * This object should have a root element that is of the correct type.
     *
     * @param is                        The stream containing the XML document.
     * @param validate		If true the XML document validated against it's schema. 
     *				If false the document is parsed but no validation is done.
     * @see							IElement
     */
    public AbstractDocument(InputStream is, boolean validate) 
        throws AbstractDocumentException {

        try {
            // parse the document
            parse(new InputSource(is), validate);
        } finally {
            // close the input stream
            try {
                // This is reached whether or not the parse succeeded. A failure while closing
                // is ignored.
                is.close();
            } catch (IOException ie) {
                // this really doesn't matter
            }
        }
    }

    /**
     * Construct this object from a w3c Document, which is read into
     * a dom4j Document.  This object should have a root element that
     * is of the correct type.
     *
     * @param doc                       w3c Document from which to construct
     *                                  this object
     * @see							IElement
     */
    public AbstractDocument(Node doc) throws AbstractDocumentException {
        // The node must be a w3c Document. Any other node type fails the cast and is wrapped in
        // AbstractDocumentException. The dom4j tree is a separate copy, so later changes to the
        // w3c document do not show here.
        try {
            // Create the dom4j reader with the default factory
            DOMReader dr = new DOMReader(DocumentFactory.getInstance());

            // create the dom4j Document based on the w3c Document
            _document = dr.read((org.w3c.dom.Document) doc);

        } catch (Exception e) {
            throw new AbstractDocumentException("document creation failed", e);
        }
    }

    /**
     * Construct this object from a dom4j Document.  This object should
     * have a root element that is of the correct type.
     *
     * @param doc                       dom4j Document from which to construct
     *                                  this object
     * @see							IElement
     */
    public AbstractDocument(Document doc)
        throws AbstractDocumentException {
        try {
            // The given document is kept by reference, not copied, and null is not rejected.
            // Changes made through this object change the caller's document.
            _document = doc;
        } catch (Exception e) {
            throw new AbstractDocumentException("document creation failed", e);
        }
    }

    /**
     * Initialize the document with the contents of the XML document
     * whose system identifier (URI) is given by s.
     * This object should have a root element that
     * is of the correct type.
     *
     * This method is equivalent to AbstractDocument(s, false)
     *
     * @param s				The system identifier of the XML document to be parsed.
     * @see							IElement
     */
    public AbstractDocument(String s) throws AbstractDocumentException {
        // s is a system identifier (URI) to fetch, not XML text.
        this(s, false);
    }

    /**
     * Initialize the document with the contents of the XML document
     * whose system identifier (URI) is given by s.
     * This object should have a root element that
     * is of the correct type.
     *
     * @param s				The system identifier of the XML document to be parsed.
     * @param validate		If true the XML document validated against it's schema. 
     *				If false the document is parsed but no validation is done.
     * @see							IElement
     */
    public AbstractDocument(String s, boolean validate) throws AbstractDocumentException {
        // parse the document
        parse(new InputSource(s), validate);
    }

    /**
     * Initialize the document with the contents of the file specified by doc.
     * This object should have a root element that
     * is of the correct type.
     *
     * This method is equivalent to AbstractDocument(doc, false)
     *
     * @param doc                       The File object containing the XML document
     *                                  to be parsed.
     * @see							IElement
     */
    public AbstractDocument(File doc) throws AbstractDocumentException {
        this(doc, false);
    }

    /**
     * Initialize the document with the contents of the file specified by doc.
     * This object should have a root element that
     * is of the correct type.
     *
     * @param doc                       The File object containing the XML document
     *                                  to be parsed.
     * @param validate		If true the XML document validated against it's schema. 
     *				If false the document is parsed but no validation is done.
     * @see							IElement
     */
    public AbstractDocument(File doc, boolean validate) 
        throws AbstractDocumentException {

        // The file is turned into a URL string so the parser reads it as a system identifier.
        // Relative references then resolve against the file's location.
        try {
            // complete the document read process
            String sysId = doc.toURL().toExternalForm();

            // parse the document
            parse(new InputSource(sysId), validate);
        } catch (MalformedURLException mue) {
            throw new AbstractDocumentException("AbstractDocument caught "
                    + "MalformedURLException", mue);
        }
    }

    /**
     * Initialize the document with the contents of the URL specified by doc.
     * This object should have a root element that
     * is of the correct type.
     *
     * This method is equivalent to AbstractDocument(doc, false)
     *
     * @param doc                       The URL object containing the XML document
     *                                  to be parsed.
     * @see							IElement
     */
    public AbstractDocument(URL doc) throws AbstractDocumentException {
        this(doc, false);
    }

    /**
     * Initialize the document with the contents of the URL specified by doc.
     * This object should have a root element that
     * is of the correct type.
     *
     * @param doc                       The URL object containing the XML document
     *                                  to be parsed.
     * @param validate		If true the XML document validated against it's schema. 
     *				If false the document is parsed but no validation is done.
     * @exception IllegalArgumentException if doc is null
     * @see							IElement
     */
    public AbstractDocument(URL doc, boolean validate)
        throws AbstractDocumentException {

        // Checked up front so that a null URL gives IllegalArgumentException instead of
        // NullPointerException from toExternalForm.
        if (doc == null) {
            throw new IllegalArgumentException("doc is null");
        }

        // complete the document read process
        String sysId = doc.toExternalForm();

        // parse the document
        parse(new InputSource(sysId), validate);
    }


    /**
     * This method parses the input source with a SAX parser 
     * and stores the resulting dom4j document internally in _document.
     *
     * @param is			The input source of the parse method.
     *
     * @param validate		If true the XML document validated against it's schema. 
     *				If false the document is parsed but no validation is done.
     *
     * @exception AbstractDocumentException if the document cannot be parsed
     *
     * @see							IElement
     */
    protected void parse(InputSource is, boolean validate)
        throws AbstractDocumentException {

        // Every failure, including an error rethrown by Log4jErrorHandler, is wrapped in
        // AbstractDocumentException. _document is assigned only after a complete read.
        try {
            // Create the dom4j reader with standard JAXP factory
            SAXReader reader = new SAXReader(validate);

            // The SAXReader flag and the factory's validating flag get the same value, so both
            // sides agree on whether to validate.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setValidating(validate);
            // Namespace awareness is needed for the namespaced elements and for W3C XML Schema
            // validation.
            spf.setNamespaceAware(true);

            // do not resolve external entities
            try {
                // External general and parameter entities are turned off so the parser does not
                // fetch outside content named in the document. If the parser rejects the first
                // feature, the second is not attempted, and parsing goes on either way.
                spf.setFeature(
                        "http://xml.org/sax/features/external-general-entities",
                        false);
                spf.setFeature(
                        "http://xml.org/sax/features/external-parameter-entities",
                        false);
            } catch (Exception fe) {
                // the parser does not support these features
            }

            SAXParser parser = spf.newSAXParser();

            // The schema language is set only when validating. Without it, a validating JAXP
            // parser checks against a DTD instead.
            if (validate) {
                try {
                    // use W3C XML Schema as the schema language for validation
                    parser.setProperty(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
                } catch (SAXNotRecognizedException snre) {
                    // An unrecognised property is only logged, and the parse goes on with the
                    // parser's default DTD validation.
                    cat.error("Error: JAXP DocumentBuilderFactory attribute not " 
                            + "recognized: " + JAXP_SCHEMA_LANGUAGE);
                    cat.error("Check to see if parser conforms to JAXP 1.2 "
                            + "spec.");
                }
            }

            // get the XMLReader from the parser
            XMLReader xmlreader = parser.getXMLReader();

            // set the XML reader in the SAX reader
            reader.setXMLReader(xmlreader);

            // set the error handler
            reader.setErrorHandler(new Log4jErrorHandler());

            // set the default document factory
            reader.setDocumentFactory(DocumentFactory.getInstance());

            // now parse the document
            _document = reader.read(is);
             
        } catch (Exception e) {
            // rethrow the exception
            throw new AbstractDocumentException(
                    "document creation failed", e);
        } 
    }

    /**
     * This method validates the parsed document to it's specific schema.
     *
     * @exception InvalidDocumentException	This error is thrown if this Document is 
     *						already invalid or if any validation exception occurs.
     */
    protected abstract void validate() throws InvalidDocumentException;


    /** 
     * Method to perform an XSL Stylesheet tranformation on this document. 
     * 
     * @param xslStream The StyleSheet inputStream to be used during the tranformation.
     * @param parameters A hashtable of parameters to be passed to the tranformation.
     *
     * @return InputStream The document after applying the transformation.
     *
     * @exception TransformerException if there is any exception during the 
     *			transformation.
     *
     */    
    public InputStream transform(InputStream xslStream, Hashtable parameters)
        throws TransformerException {
        // The document is first written whole into an in-memory buffer, which the transformer then
        // reads.
        InputStream transformedStream = null;
        try {
            CycloneTemplateTransformer cycloneTransformer = 
                    new CycloneTemplateTransformer(xslStream);

            VirtualData bytes = new VirtualData();
            VirtualDataOutputStream vdos = new VirtualDataOutputStream(bytes);

            // write ourselves to the input stream of the transformer
            writeTo(vdos);
            vdos.close();

            transformedStream = 
                cycloneTransformer.transform(new VirtualDataInputStream(bytes), 
                        parameters);
        } catch (Exception tme) {
            // Any failure becomes a TransformerException carrying only the message. The original
            // exception and its stack trace are not kept.
            throw new TransformerException(tme.getMessage());
        }

        return transformedStream;
    }

    /** 
     * Method to perform an XSL Stylesheet tranformation on this document. 
     * 
     * @param xslStream The StyleSheet inputStream to be used during the tranformation.
     * @param parameters A hashtable of parameters to be passed to the tranformation.
     * @param os A stream to write the result of the tranformation to.
     *
     * @exception TransformerException if there is any exception during the 
     *			transformation.
     *
     */    
    public void transform(InputStream xslStream, Hashtable parameters, OutputStream os)
        throws TransformerException {

        // This is the same as the other transform, except that the result goes to os instead of
        // being returned. This method itself does not close os.
        try {
            CycloneTemplateTransformer cycloneTransformer = 
                    new CycloneTemplateTransformer(xslStream);

            VirtualData bytes = new VirtualData();
            VirtualDataOutputStream vdos = new VirtualDataOutputStream(bytes);

            // write ourselves to the input stream of the transformer
            writeTo(vdos);
            vdos.close();

            cycloneTransformer.transform(new VirtualDataInputStream(bytes), 
                    parameters, os);
        } catch (Exception tme) {
            throw new TransformerException(tme.getMessage());
        }
    }

    /**
     * Get underlying document.  If something is wrong with the
     * _document object, null may be returned.
     *
     * @return                          Document
     */
    public Object getDocument() {
        // Returns the live dom4j Document typed as Object, so callers cast it. It is null when the
        // object was constructed from a null Document.
        return _document;
    }

    /**
     * Convert this document to a String of XML text.
     *
     * This method is equivalent to toXMLString(false).
     *
     * @return                          document in text form
     * @exception                       AbstractDocumentException error occurred
     *                                  during conversion
     */
    public String toXMLString() throws AbstractDocumentException {
        return toXMLString(false);
    }

    /**
     * Convert this object to an XML string.
     *
     * @param format                     output should be formatted
     * @return                          document in text form
     * @exception                       AbstractDocumentException error occurred
     *                                  during conversion
     */
    public String toXMLString(boolean format) throws AbstractDocumentException {
        try {
            // Uses a three-space indent. Newlines are added only when format is true, so false
            // gives output without added line breaks.
            OutputFormat outFormat = new OutputFormat("   ", format);

            StringWriter sw = new StringWriter();
            XMLWriter writer = new XMLWriter(sw, outFormat);
            writer.write(_document);

            return sw.toString();
        } catch (Exception ioe) {
            throw new AbstractDocumentException("toXMLString caught Exception",
                    ioe);
        }
    }

    /**
     * Prints this object to the specified output stream, but not formatted.
     *
     * <p>This method is equivalent to writeTo(os, false)
     *
     * @param os                        OutputStream for output, System.out
     *                                  if null; it is flushed and closed
     * @exception                       IOException an I/O error has occurred
     * @exception                       AbstractDocumentException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os)
        throws AbstractDocumentException, IOException {

        writeTo(os, false);
    }

    /**
     * Prints this object to the specified output stream, formatting if necessary.
     *
     * @param                           os OutputStream for output, System.out
     *                                  if null; it is flushed and closed
     * @param                           format true to pretty print the document,
     *                                  false to not
     * @exception                       IOException an I/O error has occurred
     * @exception                       AbstractDocumentException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os, boolean format)
        throws AbstractDocumentException, IOException {

        try {
            OutputFormat outFormat = new OutputFormat("   ", format);

            // A null stream means System.out, which the finally block flushes but leaves open.
            if (os == null) {
                os = System.out;
            }

            XMLWriter writer = new XMLWriter(os, outFormat);
            writer.write(_document);
        } catch (Exception ioe) {
            throw new AbstractDocumentException("writeTo caught Exception",
                    ioe);
        } finally {
            // The stream is always flushed and, unless it is System.out, closed, even after a write
            // failure, so the caller cannot keep writing to it. An IOException from flush or close
            // here replaces any exception already being thrown.
            if (os != null) {
                // flush the dataout stream
                os.flush();

                // close the output stream
                if (os != System.out) {
                    os.close();
                }
            }
        }
    }

    /**
     * Return the document as a w3c Document.
     *
     * @return                          w3c representation of document
     * @exception                       AbstractElementException error occurred
     *                                  during operation 
     */
    public Node asDOMNode() throws AbstractElementException {
        try {
            DOMWriter writer = new DOMWriter();
            return writer.write(_document);
        } catch (Exception ioe) {
            throw new AbstractElementException("asDOMNode caught Exception",
                    ioe);
        }
    }
}
