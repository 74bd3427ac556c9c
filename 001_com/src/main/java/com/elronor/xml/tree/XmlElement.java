package com.elronor.xml.tree;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Branch;
import org.dom4j.Element;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.elronor.xml.io.Dom4jToDomWriter;
import com.elronor.xml.io.IndentingXmlWriter;

/**
 * Abstract base class wrapping a dom4j Element.
 */
public abstract class XmlElement
 extends XmlNode
 implements XmlElementNode
{
    /**
     * the wrapped dom4j element, for use by subclasses
     */
    protected Element element;

    public XmlElement()
    {
    }

    /**
     * Null is rejected here, but the no-argument constructor leaves element null for subclasses to
     * set.
     */
    public XmlElement(Element anElement)
    {
        if (anElement == null)
        {
            throw new IllegalArgumentException("element cannot be null");
        }

        element = anElement;
    }

    /**
     * Initializes an XmlElement from a DOM node. A node without an owner document
     * is first appended to a temporary DOM document.
     *
     * @param elementNode the DOM node to convert.
     * @exception IllegalArgumentException if the given node is null
     * @exception ElementException if the DOM node cannot be converted
     */
    public XmlElement(Node elementNode)
        throws ElementException
    {
        if (elementNode == null)
        {
            throw new IllegalArgumentException("element cannot be null");
        }

        try
        {
            // DOMReader reads whole documents, so a node without an owner is first appended to a
            // fresh namespace-aware DOM document.
            Document document = elementNode.getOwnerDocument();
            if (document == null)
            {
                // create temporary dom document
                document = createDocument(false, true);
                document.appendChild(elementNode);
            }
            else if (document.getDocumentElement() != elementNode)
            {
                // copy the node into a temporary dom document so only its subtree is converted
                document = createDocument(false, true);
                document.appendChild(document.importNode(elementNode, true));
            }

            // The document is converted, and its root element, the given node, becomes the
            // wrapped element.
            org.dom4j.Document doc = new DOMReader().read(document);
            // The root is then detached, because dom4j refuses to add an element that already has
            // a parent.
            element = doc.getRootElement();
            ((Branch)doc).remove(element);
        }
        catch (Exception e)
        {
            // DOM and conversion failures alike are wrapped in ElementException.
            throw new ElementException("AbstractElement constructor caught Exception", e);
        }
    }

    /**
     * Returns a String representation of the Element as Xml.
     *
     * @return String representation of the Element.
     * @exception SerializationException covers exceptions you can get thrown when calling
     * toXMLString().
     */
    public String toXMLString()
        throws SerializationException
    {
        return toXMLString(false);
    }

    /**
     * Returns a String representation of the Element as Xml.
     *
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @return String representation of the Element.
     * @exception SerializationException covers exceptions you can get thrown when calling
     * toXMLString().
     */
    public String toXMLString(boolean withNewlines)
        throws SerializationException
    {
        return toXMLString(withNewlines, false);
    }

    /**
     * Returns a String representation of the Element as Xml.
     *
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @param inlineText Flag indicating whether text should be serialized in a linear fashion.
     * @return String representation of the Element.
     * @exception SerializationException covers exceptions you can get thrown when calling
     * toXMLString().
     */
    public String toXMLString(boolean withNewlines, boolean inlineText)
        throws SerializationException
    {
        try
        {
            OutputFormat outputFormat = new OutputFormat("   ", withNewlines);
            StringWriter sw = new StringWriter();
            IndentingXmlWriter writer = new IndentingXmlWriter(sw, outputFormat);
            // writeElementAndFlush flushes the writer, so the StringWriter holds the complete text
            // when read.
            writer.writeElementAndFlush(element, inlineText);

            return sw.toString();
        }
        catch (Exception e)
        {
            throw new SerializationException("toXMLString caught Exception", e);
        }
    }

    /**
     * Writes the Element to the OutputStream.
     *
     * @param org OutputStream.
     * @exception IOException covers exceptions you can get thrown when calling
     * writeTo().
     * @exception SerializationException covers exceptions you can get thrown when calling
     * writeTo().
     */
    public void writeTo(OutputStream org)
        throws SerializationException, IOException
    {
        writeTo(org, false);
    }

    /**
     * Writes the Element to the OutputStream.
     *
     * @param org OutputStream.
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @exception IOException covers exceptions you can get thrown when calling
     * writeTo().
     * @exception SerializationException covers exceptions you can get thrown when calling
     * writeTo()
     */
    public void writeTo(OutputStream org, boolean withNewlines)
        throws SerializationException, IOException
    {
        writeTo(org, withNewlines, false);
    }

    /**
     * Writes the Element to the OutputStream, or to System.out if the stream is null.
     * The stream is flushed and closed after writing; System.out is only flushed.
     *
     * @param os OutputStream.
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @param inline Flag indicating whether the Element should be serialized in one line.
     * @exception IOException covers exceptions you can get thrown when calling
     * writeTo().
     * @exception SerializationException covers exceptions you can get thrown when calling
     * writeTo()
     */
    public void writeTo(OutputStream os, boolean withNewlines, boolean inline)
        throws SerializationException, IOException
    {
        try
        {
            OutputFormat outputFormat = new OutputFormat("   ", withNewlines);
            if (os == null)
            {
                // A null stream means System.out, which the finally block flushes but leaves open.
                os = System.out;
            }
            IndentingXmlWriter writer = new IndentingXmlWriter(os, outputFormat);
            writer.writeElementAndFlush(element, inline);
        }
        catch (Exception e)
        {
            throw new SerializationException("writeTo caught Exception", e);
        }
        finally
        {
            if (os != null)
            {
                os.flush();
                if (os != System.out)
                {
                    os.close();
                }
            }
        }
    }

    /**
     * Creates a DOM representation of this object as a DOMNode.
     *
     * @return a DOM Element.
     * @exception SerializationException covers exceptions you can get thrown when calling
     * asDOMNode().
     */
    public Node asDOMNode()
        throws SerializationException
    {
        Node domNode = null;

        try
        {
            Dom4jToDomWriter writer = new Dom4jToDomWriter();
            // Only this element's subtree is converted, not the tree it belongs to.
            domNode = writer.convertElement(element);
        }
        catch (Exception e)
        {
            throw new SerializationException( "asDOMNode caught Exception", e);
        }

        return domNode;
    }

    /**
     * Part of the XmlElementNode interface, returns the wrapped XML element object.
     *
     * @return Object containing the element of the corresponding tag.
     */
    public Object getElement()
    {
        return element;
    }

    public String getSchemaLocation()
    {
        // Always null for elements. Subclasses override this to report a location.
        return null;
    }

    /**
     * creates a temporary DOM Document for use with XmlElement constructors.
     *
     * @param validating determines whether the validating parser is chosen
     * for the document.
     * @param namespaceAware determines whether the document will be
     * namespace aware.
     * @exception Exception if any exception occurs.  The caller should provide
     * the necessary catches.
     */
    protected Document createDocument(boolean validating, boolean namespaceAware)
        throws Exception
    {
        // A new factory is created on every call. The validating flag affects parsing only, not
        // the empty document returned here.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating( validating );
        dbf.setNamespaceAware( namespaceAware );
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        return doc;
    }
}
