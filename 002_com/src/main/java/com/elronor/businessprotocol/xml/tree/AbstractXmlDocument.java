package com.elronor.businessprotocol.xml.tree;

import com.elronor.businessprotocol.transform.XslTransformer;
import com.elronor.businessprotocol.xml.sax.StderrErrorHandler;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.InputSource;

/**
 * Manages all of the functionality associated with a "tree-oriented" XML
 * document. This class is extended by interface-specific classes to add helper
 * methods
 */

public abstract class AbstractXmlDocument {
    /**
     * The Document
     */
    protected Document document = null;

    /**
     * Constuctor for an empty AbstractXmlDocument.
     *
     */
    public AbstractXmlDocument() throws DocumentException {
        try {
            // The new document has no root element until one is added.
            document = DocumentFactory.getInstance().createDocument();
        } catch (Exception e) {
            throw new DocumentException("document creation failed", e);
        }
    }

    /**
     * Constructor for AbstractXmlDocument, with specified InputStream.
     * The document is not validated.
     *
     * @param input  InputStream of document XML to be parsed
     */
    public AbstractXmlDocument(InputStream input) throws DocumentException {
        this(input, false);
    }

    /**
     * Constructor for AbstractXmlDocument, with specified InputStream.
     *
     * @param input  InputStream of document XML to be parsed
     * @param validate	true if the document is to be validated, false if it is
     * not to be validated
     */
    public AbstractXmlDocument(
        InputStream input,
        boolean validate)
        throws DocumentException
    {
        // Only fatal errors fail construction; see parse().
        parse(new InputSource(input), validate);
    }

    /**
     * Creates a new instance of the AbstractXmlDocument with the given
     * org.w3c.dom.Document.
     *
     * @param input  DOM document to be converted to a Document
     */
    public AbstractXmlDocument(org.w3c.dom.Document input)
        throws DocumentException
    {
        try {
            // DOMReader builds a separate dom4j tree, so later changes to the DOM input are not
            // seen here.
            document =
                new DOMReader(DocumentFactory.getInstance()).read(input);
        } catch (Exception e) {
            throw new DocumentException("document creation failed", e);
        }
    }

    /**
     * Creates a new instance of the AbstractXmlDocument with the given
     * Document.
     *
     * @param input  Document to be used
     */
    public AbstractXmlDocument(Document input) throws DocumentException {
        try {
            // The given document is kept as is, not copied, so changes made through getDocument()
            // show in the caller's object. Null is accepted.
            document = input;
        } catch (Exception e) {
            throw new DocumentException("document creation failed", e);
        }
    }

    /**
     * Constructor for AbstractXmlDocument, with specified system identifier.
     * The document is not validated.
     *
     * @param document system identifier (URI) of the document XML to be parsed
     */
    public AbstractXmlDocument(String document) throws DocumentException {
        this(document, false);
    }

    /**
     * Constructor for AbstractXmlDocument, with specified system identifier.
     *
     * @param document system identifier (URI) of the document XML to be parsed
     * @param validate	true if the document is to be validated, false if it is
     * not to be validated
     */
    public AbstractXmlDocument(
        String document,
        boolean validate)
        throws DocumentException
    {
        // The string is a system identifier to resolve, not XML text; passing markup here makes
        // the parser try to open it as a URI.
        parse(new InputSource(document), validate);
    }

    /**
     * Constructor for AbstractXmlDocument, with specified file.
     * The document is not validated.
     *
     * @param file  file of document XML to be parsed
     */
    public AbstractXmlDocument(File file) throws DocumentException {
        this(file, false);
    }

    /**
     * Constructor for AbstractXmlDocument, with specified file.
     *
     * @param file  file of document XML to be parsed
     * @param validate	true if the document is to be validated, false if it is
     * not to be validated
     */
    public AbstractXmlDocument(
        File file,
        boolean validate)
        throws DocumentException
    {
        try {
            SAXReader parser = new SAXReader(validate);
            // Features must be set before read(). Unlike parse(), no error handler is installed
            // here, so recoverable errors are reported in SAXReader's default way.
            disableExternalEntities(parser);
            parser.setDocumentFactory(DocumentFactory.getInstance());
            document = parser.read(file);
        } catch (DocumentException de) {
            // Rethrown as is so a parse failure keeps its own message; anything else, including a
            // SAXException from setFeature, is wrapped.
            throw de;
        } catch (Exception e) {
            throw new DocumentException("document creation failed", e);
        }
    }

    /**
     * Constructor for AbstractXmlDocument, with specified URL.
     * The document is not validated.
     *
     * @param url URL of document XML to be parsed
     */
    public AbstractXmlDocument(URL url) throws DocumentException {
        this(url, false);
    }

    /**
     * Constructor for AbstractXmlDocument, with specified URL.
     *
     * @param url URL of document XML to be parsed
     * @param validate	true if the document is to be validated, false if it is
     * not to be validated
     */
    public AbstractXmlDocument(URL url, boolean validate)
        throws DocumentException
    {
        try {
            SAXReader parser = new SAXReader(validate);
            disableExternalEntities(parser);
            parser.setDocumentFactory(DocumentFactory.getInstance());
            document = parser.read(url);
        } catch (DocumentException de) {
            throw de;
        } catch (Exception e) {
            throw new DocumentException("document creation failed", e);
        }
    }

    /**
     * Parses the document from the specified source, reporting parse
     * problems on standard error.
     *
     * @param source  source of document XML to be parsed
     * @param validate	true if the document is to be validated, false if it is
     * not to be validated
     */
    protected void parse(InputSource source, boolean validate)
        throws DocumentException
    {
        try {
            SAXReader parser = new SAXReader(validate);
            disableExternalEntities(parser);
            // A new handler is used for each parse. Fatal errors are rethrown and end the read
            // with a DocumentException. Recoverable errors, including validation errors when
            // validate is true, are only printed, so an invalid document still loads. The error
            // count is not kept.
            parser.setErrorHandler(new StderrErrorHandler());
            parser.setDocumentFactory(DocumentFactory.getInstance());
            document = parser.read(source);
        } catch (DocumentException de) {
            throw de;
        } catch (Exception e) {
            throw new DocumentException("document creation failed", e);
        }
    }

    /**
     * Configures the parser so that external entities are not resolved
     * and external DTDs are not loaded.
     *
     * @param parser  the reader to configure
     */
    private static void disableExternalEntities(SAXReader parser)
        throws org.xml.sax.SAXException
    {
        // If the parser does not recognise any of these features, setFeature throws and
        // construction fails with a DocumentException instead of parsing with entities enabled.
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // This is an Apache parser feature; it governs DTD loading only when validation is off.
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * Validates the Document.
     */
    protected abstract void validate() throws XmlTreeException;


    /**
     * Transforms the document to a new format.
     *
     * @param xslInput  source of XSL to be applied to the document
     * @param params a set of name/value pairs to be passed for replacement
     * in the transform
     *
     * @return a transformed document
     */
    public InputStream transform(
        InputStream xslInput,
        Hashtable params)
    throws javax.xml.transform.TransformerException
    {
        InputStream is = null;
        try {
            XslTransformer transformer =
                new XslTransformer(xslInput);
            VirtualData vd = new VirtualData();
            VirtualDataOutputStream vdos = new VirtualDataOutputStream(vd);
            // The compact serialization is kept in vd and read back as the transformer's input.
            writeTo(vdos);
            vdos.close();
            VirtualDataInputStream in =
                new VirtualDataInputStream(vd);

            return transformer.transform(in, params);
        }
        catch (Exception e) {
            // Every failure, including I/O errors while serializing, becomes a
            // TransformerException carrying only the message text. The original exception is not
            // attached, and a null message stays null.
            throw new TransformerException(e.getMessage());
        }
    }

    /**
     * Transforms the document to a new format.
     *
     * @param xslInput  source of XSL to be applied to the document
     * @param params a set of name/value pairs to be passed for replacement
     * in the transform
     * @param output stream where the transformed document will be written
     */
    public void transformTo(
        InputStream xslInput,
        Hashtable params,
        OutputStream output)
    throws javax.xml.transform.TransformerException
    {
        try {
            XslTransformer transformer =
                new XslTransformer(xslInput);
            VirtualData vd = new VirtualData();
            VirtualDataOutputStream vdos = new VirtualDataOutputStream(vd);
            writeTo(vdos);
            vdos.close();
            VirtualDataInputStream in =
                new VirtualDataInputStream(vd);

            transformer.transform(in, params, output);
        }
        catch (Exception e) {
            throw new TransformerException(e.getMessage());
        }
    }

    /**
     * Gets the document object used within this class.
     *
     * @return Document object used by this helper
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Returns a String representation of the document, in XML text format.
     *
     * @return XML text representation of the document
     */
    public String toString() {
        // Compact form; use asString(true) for an indented form.
        return asString(false);
    }

    /**
     * Returns a String representation of the document, in XML text format.
     *
     * @param expanded  true if the XML should have whitespace to make
     * it more readable, false if the whitespace should be stripped out.
     * @return XML text representation of the document
     */
    public String asString(boolean expanded) {
        try {
            // Three-space indent; expanded also turns on line breaks.
            OutputFormat of = new OutputFormat("   ", expanded);
            StringWriter sw = new StringWriter();
            XMLWriter writer  = new XMLWriter(sw, of);
            writer.write(document);
            return sw.toString();
        } catch (Exception e) {
        e.printStackTrace();
            // An empty string signals failure, after the stack trace is printed. A successful
            // write always includes at least the XML declaration.
            return "";
        }
    }

    /**
     * Writes the document to the specified stream in XML format.
     *
     * @param os OutputStream where the document will be written
     */
    public void writeTo(OutputStream os) throws IOException {
        writeTo(os, false);
    }

    /**
     * Writes the document to the specified stream in XML format.
     *
     * @param os OutputStream where the document will be written
     * @param expanded  true if the XML should have whitespace to make
     * it more readable, false if the whitespace should be stripped out.
     */
    public void writeTo(
        OutputStream os,
        boolean expanded)
        throws IOException
    {
        OutputFormat of = new OutputFormat("   ", expanded);
        // A null stream falls back to System.out, which the close below leaves open.
        if (os == null) os = System.out;
        XMLWriter writer  = new XMLWriter(os, of);
        // Output is UTF-8, the dom4j default, since the format sets no other encoding.
        writer.write(document);
        // The stream is closed after writing, unless it is System.out, so callers cannot append to
        // it afterwards.
        if (os != System.out) os.close();
    }

}
