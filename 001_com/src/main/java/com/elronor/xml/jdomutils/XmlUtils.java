package com.elronor.xml.jdomutils;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;
import com.elronor.xml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.DocumentFactory;
import org.dom4j.io.SAXReader;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.DOMBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * Provides common xml utilities.
 */
public class XmlUtils {

    /** Default encoding */
    public static final String ENCODING = "UTF-8";

    /**
     * Only static methods; no instances.
     */
    private XmlUtils() {
        super();
    }
    
	/**
	 * Parse the contents of an input stream.
	 * 
	 * @param in the input stream to parse.
	 * @param validate ignored; parsing is never validating.
	 * @return
	 * @throws XmlException
	 */
	public static Document parseStream(InputStream in, boolean validate)
        throws XmlException {
        // validate is passed on, but parseSource always builds a non-validating parser.
        return parseSource(new InputSource(in), validate);
    }

	/**
	 * Parse the contents of a reader
	 * 
	 * @param reader the reader to parse.
	 * @param validate ignored; parsing is never validating.
	 * @return
	 * @throws XmlException
	 */
	public static Document parseReader(Reader reader, boolean validate)
        throws XmlException {
        return parseSource(new InputSource(reader), validate);
    }

	/**
	 * Parse a string
	 * 
	 * @param string the string to parse
	 * @param validate ignored; parsing is never validating
	 * @return
	 * @throws XmlException
	 */
	public static Document parseString(String string, boolean validate)
        throws XmlException {
        // A null string fails with a NullPointerException from StringReader before any parsing.
        return parseReader(new StringReader(string), validate);
    }

	/**
	 * Parse a virtual data object.
	 * 
	 * @param vd the virtual data to parse
	 * @param validate ignored; parsing is never validating
	 * @return
	 * @throws XmlException
	 */
	public static Document parseVirtualData(VirtualData vd, boolean validate)
        throws XmlException {
        return parseStream(new VirtualDataInputStream(vd), validate);
    }

	/**
	 * Write an xml element to an output stream.
	 * 
	 * @param out the output stream to write to
	 * @param element the element to write
	 * 
	 * @throws IOException
	 */
	public static void writeToStream(OutputStream out, Element element)
        throws IOException {
        // Four-space indentation with new lines, and UTF-8 as the output encoding.
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent("    ").setEncoding(ENCODING));
        outputter.output(element, out);
    }

	/**
	 * Write an xml element to a Writer.
	 * 
	 * @param writer the writer to write to.
	 * @param element the element to write.
	 * 
	 * @throws IOException
	 */
	public static void writeToWriter(Writer writer, Element element)
        throws IOException {
        XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent("    ").setEncoding(ENCODING));
        // Characters go to the writer, so the byte encoding is decided by the writer, not by
        // ENCODING.
        outputter.output(element, writer);
    }

	/**
	 * Write an xml element to a virtual data object
	 * 
	 * @param vd the virtual data object to write to
	 * @param element the element to write
	 * @throws IOException
	 */
	public static void writeToVirtualData(VirtualData vd, Element element)
        throws IOException {
        writeToStream(new VirtualDataOutputStream(vd), element);
    }

	/**
	 * Return an Xml element as a string.
	 * 
	 * @param element the element to return
	 * @return
	 * @throws IOException
	 */
	public static String toXmlString(Element element) throws IOException {
        StringWriter writer = new StringWriter();
        writeToWriter(writer, element);
        return writer.toString();
    }

    /**
	 * This can't be used for small things because it adds a newline character
	 * on the end, however it's handy to use for testcase output
	 * 
	 * @param element the element to print
	 * 
	 * @throws IOException
	 */
	public static void print(Element element) throws IOException {
        // A null element prints the word null instead of failing.
        if (null != element) {
            XmlUtils.writeToStream(System.out, element);
            System.out.println();
        } else {
            System.out.println("null");
        }
    }

	/**
	 * Prints a DOM element after converting it to a jdom element.
	 * 
	 * @param element the element to print
	 * 
	 * @throws IOException
	 */
	public static void printDomElement(org.w3c.dom.Element element)
        throws IOException {
        XmlUtils.print(XmlUtils.fromDomElement(element));
    }

	/**
	 * May return an embedded element. Don't change what is returned without
	 * disconnecting it!
	 * 
	 * @param doc the document
	 * @param childName the child's name
	 * @return
	 */
	public static Element findInDocument(Document doc, String childName) {
		// The root element itself is checked first, so a matching root is returned.
		return findDescendant(doc.getRootElement(), childName);
	}

    /**
	 * May return an embedded element. Don't change what is returned without
	 * disconnecting it!
	 * 
	 * @param doc the document
	 * @param childName the child's name
	 * @param nameSpace the namespace to search in
	 * @return
	 */
	public static Element findInDocumentInNamespace(
		Document doc,
		String childName,
		Namespace nameSpace) {
		return findDescendantInNamespace(
			doc.getRootElement(),
			childName,
			nameSpace);
	}

    /**
	 * May return an embedded element. Don't change what is returned without
	 * disconnecting it!
	 * 
	 * @param parent the parent to search
	 * @param childName the child's name
	 * @return
	 */
	public static Element findDescendant(Element parent, String childName) {
		// parent must not be null here, since its namespace is read before the search starts.
		return findDescendantInNamespace(
			parent,
			childName,
			parent.getNamespace());
	}

    /**
	 * May return an embedded element. Don't change what is returned without
	 * disconnecting it!
	 * 
	 * @param parent the parent to search
	 * @param childName the child name
	 * @param ns the namespace to seach in
	 * @return
	 */
	public static Element findDescendantInNamespace(
		Element parent,
		String childName,
		Namespace ns) {

		// Depth-first search: the element itself, then each child subtree in document order, and
		// the first match wins. childName must not be null, and names compare by exact,
		// case-sensitive equality with getName.
		if (null == parent) {
			return null;
		}
		if (childName.equals(parent.getName())
			&& parent.getNamespace().equals(ns)) {
			return parent;
		} else {
			List children = parent.getChildren();
			Iterator it = children.iterator();

			while (it.hasNext()) {
				Element child = (Element) it.next();
				Element returned =
					findDescendantInNamespace(child, childName, ns);
				if (null != returned) {
					return returned;
				}
			}
			return null; // Name not found
		}
	}

    /**
	 * Converts a standard DOM element to a jdom element.
	 * 
	 * @param element the element to convert
	 * @return
	 */
	public static Element fromDomElement(org.w3c.dom.Element element) {
        // Null fails the instanceof test, so it reaches the explicit null check and returns null.
        if (element instanceof Element) {
            return (Element)element;
        } 
        if (null == element) {
            return null;
        } 
        DOMBuilder builder = new DOMBuilder();
        return builder.build(element);
    }

    /**
	 * Converts a jdom element to a DOM element.
	 * 
	 * @param element the jdom element to convert
	 * @return
	 * @throws com.elronor.xml.XmlException
	 */
	public static org.w3c.dom.Element toDomElement(Element element)
        throws com.elronor.xml.XmlException {
        if (element instanceof org.w3c.dom.Element) {
			return (org.w3c.dom.Element) element;
		}
		if (null == element) {
			return null;
		}
		try {
			// Converts by serializing the element and parsing the text back, so the result is a
			// new tree with no link to the jdom element.
			VirtualData vd = new VirtualData();
			XmlUtils.writeToVirtualData(vd, element);
			// Rewinds the read marker so the stream reads the bytes just written from the start.
			vd.setReadPosMarker(0);
			VirtualDataInputStream stream = new VirtualDataInputStream(vd);

			DocumentBuilderFactory domFactory =
				DocumentBuilderFactory.newInstance();
			domFactory.setValidating(false);
			domFactory.setNamespaceAware(true);
			DocumentBuilder builder = domFactory.newDocumentBuilder();
			// Parsed namespace-aware so prefixed names keep their namespace URIs.
			org.w3c.dom.Document doc = builder.parse(stream);
			org.w3c.dom.Element elem = doc.getDocumentElement();
			// Freed only after parsing has consumed the data. The returned element stays attached
			// as the root of doc.
			vd.free();
			return elem;
		} catch (Exception e) {
			throw new com.elronor.xml.XmlException(e);
		}
	}
    
    /**
     * Converts a dom4j element to a jdom element.
     * @param element the element to convert
     * @return
     * @throws com.elronor.xml.XmlException
     */
    public static Element fromDom4j(org.dom4j.Element element)
    	throws com.elronor.xml.XmlException {

		if (element instanceof Element) {
			return (Element)element;
		}

		if (null == element) {
			return null;
		}

		try {
			// Round trip through the element's XML text. detach removes the result from its parsed
			// document so it can be added elsewhere.
			Document doc = parseString(element.asXML(), false);
			return (Element)doc.getRootElement().detach();
		} catch (Exception e) {
			throw new com.elronor.xml.XmlException(e);
		}
	}
	
	/**
	 * Converts a jdom element to a dom4j element.
	 * @param element the element to convert
	 * @return
	 * @throws com.elronor.xml.XmlException
	 */
	public static org.dom4j.Element toDom4j(Element element)
		throws com.elronor.xml.XmlException {
	
		if (element instanceof org.dom4j.Element) {
			return (org.dom4j.Element)element;
		}

		if (null == element) {
			return null;
		}

		try {
			String xml = toXmlString(element);
			SAXReader reader = new SAXReader(false);
			reader.setDocumentFactory(DocumentFactory.getInstance());
			org.dom4j.Document doc = reader.read(new StringReader(xml));
			// createCopy gives an element with no parent, independent of the parsed document.
			return doc.getRootElement().createCopy();
		} catch (Exception e) {
			// An XmlException is rethrown as is; any other failure is wrapped.
			if (e instanceof com.elronor.xml.XmlException)
				throw (com.elronor.xml.XmlException)e;
			throw new com.elronor.xml.XmlException(e);
		}
	}
    /**
     * Removes all additional namespace declarations from the element.
     * @param element
     */
    public static void removeAdditionalNamespaces(Element element) {
        List additionalNS = element.getAdditionalNamespaces();
        if (null == additionalNS || additionalNS.isEmpty()) {
            return;
        }
        // Copied to an array first because removing a declaration changes the list being walked.
        Object[] namespaces = additionalNS.toArray();
        for (int i = 0; i < namespaces.length; i++) {
            // Entries that are not Namespace instances are left in place.
            if (namespaces[i] instanceof Namespace) {
                element.removeNamespaceDeclaration((Namespace)namespaces[i]);
            }
        }
    }
    
	/**
	 * Builds a document; used by all the parseXXXX methods.
	 * 
	 * @param source
	 * @param validate
	 * @return
	 * @throws XmlException
	 */
	protected static Document parseSource(InputSource source, boolean validate)
        throws XmlException {
        try {
            DocumentBuilderFactory domFactory =
                DocumentBuilderFactory.newInstance();
            domFactory.setValidating(false);
            domFactory.setNamespaceAware(true);
            // Do not resolve external entities or load external DTDs from the
            // parsed input, and limit entity expansion
            setFeatureIfSupported(domFactory, "http://javax.xml.XMLConstants/feature/secure-processing", true);
            setFeatureIfSupported(domFactory, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(domFactory, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(domFactory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Parsed to a DOM document with JAXP, then converted to a jdom document.
            DocumentBuilder builder = domFactory.newDocumentBuilder();
            DOMBuilder domBuilder = new DOMBuilder();
            org.w3c.dom.Document doc = builder.parse(source);
            return domBuilder.build(doc);
        } catch (Exception e) {
            // XmlException is passed through unchanged. Anything else, including parser and I/O
            // errors, is wrapped with a message.
            if (e instanceof XmlException) {
                throw (XmlException)e;
            }
            throw new XmlException("document creation failed", e);
        }
    }

    private static void setFeatureIfSupported(
        DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            // An unsupported feature is ignored, so parsing goes ahead with whichever settings the
            // parser accepted.
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException e) {
            // parser does not support this feature
        }
    }

}
