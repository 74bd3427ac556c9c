package com.elronor.xml.tree;

import com.elronor.businessprotocol.transform.XslTransformer;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;
import com.elronor.xml.io.Dom4jToDomWriter;
import com.elronor.xml.io.IndentingXmlWriter;
import com.elronor.xml.sax.LoggingErrorHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Category;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Abstract class representing a generic XML Document.
 *
 */
public abstract class XmlDocument
    extends XmlNode
    implements Transformable
{
    /**
     * Separate logger named after XmlDocument, because the inherited log field is named after
     * XmlNode.
     */
    protected static Category log2 = Category.getInstance(XmlDocument.class.getName());
    // the encapsulated dom4j document
    protected Document document;

    /**
     * Creates a new Empty XmlDocument.
     */
    public XmlDocument()
        throws DocumentException2
    {
        try
        {
            // The new document has no root element until a subclass adds one.
            document = DocumentFactory.getInstance().createDocument();
        }
        catch (Exception e)
        {
            throw new DocumentException2("document creation failed", e);
        }
    }

    /**
     * Creates a new XmlDocument from an InputStream.
     *
     * @param inputStream Object representing the new Document.
     */
    public XmlDocument(InputStream inputStream)
        throws DocumentException2
    {
        this(inputStream, false);
    }

    /**
     * Creates a new XmlDocument from an InputStream.
     *
     * @param inputStream Object representing the new Document.
     * @param useValidation determines whether to use a validating parser.
     */
    public XmlDocument(InputStream inputStream, boolean useValidation)
        throws DocumentException2
    {
        // The InputSource has no system id, so relative references in the input have no base
        // location to resolve against.
        readSource(new InputSource(inputStream), useValidation);
    }

    /**
     * Creates a new XmlDocument from a DOM document Node.
     *
     * @param doc Object representing the new Document.
     */
    public XmlDocument(Node doc)
        throws DocumentException2
    {
        try
        {
            // The node must be a DOM Document. Any other Node type fails the cast, and that
            // failure is wrapped in DocumentException2.
            document = new DOMReader(DocumentFactory.getInstance()).read((org.w3c.dom.Document)doc);
        }
        catch (Exception e)
        {
            throw new DocumentException2("document creation failed", e);
        }
    }

    /**
     * Creates a new XmlDocument from a dom4j Document.
     *
     * @param doc Object representing the new Document.
     */
    public XmlDocument(Document doc)
        throws DocumentException2
    {
        try
        {
            // The given dom4j document is stored, not copied, so changes made through either
            // reference show in both. A null document is accepted.
            document = doc;
        }
        catch (Exception e)
        {
            throw new DocumentException2("document creation failed", e);
        }
    }

    /**
     * Creates a new XmlDocument from a system id.
     *
     * @param docPath Object representing the new Document.
     */
    public XmlDocument(String docPath)
        throws DocumentException2
    {
        this(docPath, false);
    }

    /**
     * Creates a new XmlDocument from a system id.
     *
     * @param docPath Object representing the new Document.
     */
    public XmlDocument(String docPath, boolean useValidation)
        throws DocumentException2
    {
        // docPath is used as a system id, so it must be a URI the parser can resolve. For local
        // files, use the File constructor.
        readSource(new InputSource(docPath), useValidation);
    }

    /**
     * Creates a new XmlDocument from a File.
     *
     * @param docLocation File reference to the Document.
     */
    public XmlDocument(File docLocation)
        throws DocumentException2
    {
        this(docLocation, false);
    }

    /**
     * Creates a new XmlDocument from a File.
     *
     * @param docLocation File reference to the Document.
     */
    public XmlDocument(File docLocation, boolean useValidation)
        throws DocumentException2
    {
        try
        {
            // File.toURL resolves the path to absolute form, so relative file names work as a
            // system id.
            String absPath = docLocation.toURL().toExternalForm();
            readSource(new InputSource(absPath), useValidation);
        }
        catch (MalformedURLException mfe)
        {
            throw new DocumentException2(
                "AbstractDocument caught MalformedURLException",
                mfe);
        }
    }

    /**
     * Creates a new XmlDocument from a URL.
     *
     * @param doc URL.
     */
    public XmlDocument(URL doc)
        throws DocumentException2
    {
        this(doc, false);
    }

    /**
     * Creates a new XmlDocument from a URL.
     *
     * @param doc URL.
     */
    public XmlDocument(URL doc, boolean useValidation)
        throws DocumentException2
    {
        // Null is rejected with an unchecked exception, which is not wrapped in
        // DocumentException2.
        if (doc == null)
        {
            throw new IllegalArgumentException("doc is null");
        }

        String path = doc.toExternalForm();
        readSource(new InputSource(path), useValidation);
    }

    /**
     * Method to handle the actual reading of the source for the ctor.
     * @param inputSource The source of the Document.
     * @param useValidation Whether to use a validating parser.
     * @throws DocumentException2 If there is a problem with the XML input Document.
     */
    protected void readSource(InputSource inputSource, boolean useValidation)
        throws DocumentException2
    {
        try
        {
            SAXReader reader = new SAXReader(useValidation);
            // external general and parameter entities of the input are not resolved,
            // and an external DTD is only loaded when validating
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            // External general and parameter entities are never expanded, whether or not
            // validation is on.
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            if (!useValidation)
            {
                // This is an Apache parser feature. If the underlying parser does not recognize
                // it, setFeature throws, and construction fails with DocumentException2.
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            }
            // LoggingErrorHandler rethrows errors, so with validation on, the first validation
            // error aborts the read.
            reader.setErrorHandler(new LoggingErrorHandler());
            reader.setDocumentFactory(DocumentFactory.getInstance());
            // The document field is assigned only when the parse succeeds. On failure the
            // constructor throws instead.
            document = reader.read(inputSource);
        }
        catch (Exception e)
        {
            throw new DocumentException2("document creation failed", e);
        }
    }

    /**
     * Method to validate the encapsulated XML Document.
     *
     * @throws ValidationException If there is a problem with the Document during validation.
     */
    protected abstract void validate() throws ValidationException;

    /**
     * Method to transform the document. Creates a copy and transforms the copy.
     * @param inStylesheet The StyleSheet to use.
     * @param params the parameters for the stylesheet.
     * @return The transformed object.
     */
    public InputStream transform(InputStream inStylesheet, Hashtable params)
        throws TransformerException
    {
        InputStream is = null;

        try
        {
            XslTransformer transformer =
                new XslTransformer(inStylesheet);

            // write the document into a VirtualData buffer
            VirtualData tmpData = new VirtualData();
            VirtualDataOutputStream vodos = new VirtualDataOutputStream(tmpData);
            // The document is serialized into an in-memory buffer, and the stylesheet runs on that
            // copy, so the wrapped document never changes.
            writeTo(vodos);
            vodos.close();
            is = new VirtualDataInputStream(tmpData);

            return transformer.transform(is, params);
        }
        catch (Exception e)
        {
            // Any failure, stylesheet errors included, is rethrown as a TransformerException that
            // carries only the message.
            throw new TransformerException(e.getMessage());
        }
    }

    /**
     * Method to transform the document. Creates a copy and transforms the copy.
     * @param inStylesheet The StyleSheet to use.
     * @param params the parameters for the stylesheet.
     * @param outputStream the stream receiving the result.
     * @exception TransformerException Generic Exception in case of errors during transformation.
     */
    public void transform(
        InputStream inStylesheet,
        Hashtable params,
        OutputStream outputStream)
        throws TransformerException
    {
        InputStream is = null;

        try
        {
            XslTransformer transformer = new XslTransformer(inStylesheet);

            VirtualData tmpData = new VirtualData();
            VirtualDataOutputStream vodos = new VirtualDataOutputStream(tmpData);
            writeTo(vodos);
            vodos.close();
            is = new VirtualDataInputStream(tmpData);

            // The result goes straight to outputStream, and that stream is not closed here.
            transformer.transform(is, params, outputStream);
        }
        catch (Exception e)
        {
            throw new TransformerException(e.getMessage());
        }
    }

    /**
     * Get the encapsulated XML Document.
     *
     * @return An Object of the appropriate Document type for the XML Library class in use.
     */
    public Object getDocument()
    {
        return document;
    }

    /**
     * Returns a String representation of the XmlDocument as Xml without any newlines or
     * line feeds.
     *
     * @return a String representation of the XmlDocument.
     * @exception DocumentException2 covers exceptions you can get thrown when calling
     * toXMLString().
     */
    public String toXMLString()
        throws DocumentException2
    {
        return toXMLString(false);
    }

    /**
     * Returns a String representation of the XmlDocument as Xml.
     *
     * @param withNewlines Flag that indicates whether or not to put newlines and tabs
     * in the string.
     * @return a String representation of the Xml Object.
     * @exception DocumentException2 covers exceptions you can get thrown when calling
     * toXMLString().
     */
    public String toXMLString(boolean withNewlines)
        throws DocumentException2
    {
        try
        {
            // Indent is three spaces. With withNewlines false, the whole document comes out on one
            // line.
            OutputFormat outputFormat = new OutputFormat("   ", withNewlines);
            StringWriter sw = new StringWriter();
            XMLWriter writer = new IndentingXmlWriter(sw, outputFormat);
            writer.write(document);

            return sw.toString();
        }
        catch (Exception e)
        {
            throw new DocumentException2("toXMLString caught Exception", e);
        }
    }

    /**
     * Writes this XmlDocument to a stream. The stream is flushed and closed after writing.
     *
     * @param os a OutputStream.
     * @exception IOException if writing failed.
     * @exception DocumentException2 if serialization failed.
     */
    public void writeTo(OutputStream os)
        throws DocumentException2, IOException
    {
        writeTo(os, false);
    }

    /**
     * Writes this XmlDocument to a stream, or to System.out if the stream is null.
     * The stream is flushed and closed after writing.
     *
     * @param os a OutputStream.
     * @param withNewlines Flag that indicates whether or not to put newlines and tabs
     * in the output.
     * @exception IOException if writing failed.
     * @exception DocumentException2 if serialization failed.
     */
    public void writeTo(OutputStream os, boolean withNewlines)
        throws DocumentException2, IOException
    {
        try
        {
            OutputFormat outputFormat = new OutputFormat("   ", withNewlines);
            if (os == null)
            {
                // A null stream writes to System.out, which the finally block then flushes and
                // closes as well.
                os = System.out;
            }
            XMLWriter writer = new IndentingXmlWriter(os, outputFormat);
            writer.write(document);
        }
        catch (Exception e)
        {
            throw new DocumentException2("writeTo caught Exception", e);
        }
        finally
        {
            // The caller's stream is flushed and closed even when writing fails. The null check
            // covers a failure before the null replacement.
            if (os != null)
            {
                os.flush();
                os.close();
            }
        }

    }

    /**
     * Creates a DOM Node representation of the XML Document encapsulated by this object.
     * @return A Node representation of the Document.
     * @throws SerializationException If there is a problem during serialization.
     */
    public org.w3c.dom.Node asDOMNode() throws SerializationException
    {
        org.w3c.dom.Node retVal = null;
        try
        {
            // Builds a separate DOM tree, so later changes to either tree do not affect the other.
            retVal = new Dom4jToDomWriter().write(document);
        }
        catch (Exception e)
        {
            throw new SerializationException("asDOMNode caught Exception", e);
        }

        return retVal;
    }
}
