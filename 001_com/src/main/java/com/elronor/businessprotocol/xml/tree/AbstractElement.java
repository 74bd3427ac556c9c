package com.elronor.businessprotocol.xml.tree;

import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.xml.io.DOMWriter;
import com.elronor.businessprotocol.xml.io.XMLWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.dom4j.Element;
import org.dom4j.io.DOMReader;
import org.dom4j.io.OutputFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/** 
 * The abstract Element, which wraps an Element from the dom4j package. 
 *
 * @see org.dom4j.Element
 */
public abstract class AbstractElement 
    extends AbstractNode implements IElement {

//------------------------------------------------------------------------------
//
//  Private data
//
//------------------------------------------------------------------------------
    /** Element from dom4j library */
    protected Element _element;

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.
     */
    public AbstractElement() {
    }

    /**
     * Construct this object from a dom4j element.  This object should
     * have a root element that is of the correct type.
     *
     * @param element                   element from which to construct
     *                                  this object
     * @exception                       IllegalArgumentException if element is
     *                                  null
     */
    public AbstractElement(Element element) {
        super();

        // A null element is rejected here, so wrappers built this way always hold an element. The
        // no-argument constructor leaves _element null until a subclass sets it.
        if (element == null) {
            throw new IllegalArgumentException("element cannot be null");
        }

        // The element is shared, not copied, so edits through this wrapper change the tree it came
        // from.
        _element = element; 
    }

    /**
     * Construct this object from a w3c node.  dom4j will read in 
     * the owner document of the node passed into this 
     * constructor.  This object will be set up with its "rootElement" being
     * set to the rootElement of the Document, if it exists.
     *
     * @param element                   element from which to construct
     *                                  this object
     * @exception IllegalArgumentException if element is null
     * @exception InvalidElementException if an exception occurs
     *                                  constructing this object
     */
    public AbstractElement(Node element) 
        throws InvalidElementException {

        super();

        if (element == null) {
            throw new IllegalArgumentException("element cannot be null");
        }

        // When the node has an owner document, that whole document is read and _element becomes
        // its root, even if the given node lies deeper in the tree. Without an owner document, a
        // new document is created and the node becomes its root.
        try {
            // get the owner document
            Document domDoc = element.getOwnerDocument();

            // if there is no document
            if (domDoc == null) {
                // we must set up a document
                domDoc = EbxmlUtil.createDocument(false, true);

                // add this element to the document
                domDoc.appendChild(element);
            }

            // use dom4j to read in the W3CDOM document
            DOMReader dr = new DOMReader();
            // The dom4j tree is a separate copy, so later edits are not reflected back in the w3c
            // nodes. The root is then removed from the dom4j document so it stands alone and can
            // be added elsewhere.
            org.dom4j.Document doc = dr.read(domDoc);

            // get the root element of the document
            _element = doc.getRootElement();

            // detach the root element from the document
            doc.remove(_element);
        } catch (Exception e) {
            // Any failure, including one from the DOM calls above, is wrapped in
            // InvalidElementException.
            throw new InvalidElementException(
                    "AbstractElement constructor caught Exception", e);
        }
    }

    /**
     * Convert this Element to a String of XML text.
     *
     * This method is equivalent to toXMLString(false, false).
     *
     * @return                          Element in text form
     * @exception                       AbstractElementException error occurred
     *                                  during conversion
     */
    public String toXMLString() throws AbstractElementException {
        // Unformatted and without an XML declaration.
        return toXMLString(false);
    }

    /**
     * Convert this object to an XML string.
     *
     * @param format                     output should be formatted
     * @return                          Element in text form
     * @exception                       AbstractElementException error occurred
     *                                  during conversion
     */
    public String toXMLString(boolean format) throws AbstractElementException {
        return toXMLString(format, false);
    }

    /**
     * Convert this object to an XML string.
     *
     * @param format                     output should be formatted
     * @param writeXMLDecl               if an XML declaration should be
     *                                  prepended to the element in flat format
     * @return                          Element in text form
     * @exception                       AbstractElementException error occurred
     *                                  during conversion
     */
    public String toXMLString(boolean format, boolean writeXMLDecl) 
        throws AbstractElementException {

        try {
            // Uses a three-space indent. Newlines are added only when format is true.
            OutputFormat outFormat = new OutputFormat("   ", format);

            StringWriter sw = new StringWriter();
            XMLWriter writer = new XMLWriter(sw, outFormat);
            // writeXMLDecl decides whether an XML declaration is written before the element.
            writer.write(_element, writeXMLDecl);

            return sw.toString();
        } catch (Exception ioe) {
            throw new AbstractElementException("toXMLString caught Exception",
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
     * @exception                       AbstractElementException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os)
        throws AbstractElementException, IOException {

        writeTo(os, false);
    }

    /**
     * Prints this object to the specified output stream, formatting if necessary.
     *
     * @param                           os OutputStream for output, System.out
     *                                  if null; it is flushed and closed
     * @param                           format true to pretty print the Element,
     *                                  false to not
     * @exception                       IOException an I/O error has occurred
     * @exception                       AbstractElementException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os, boolean format)
        throws AbstractElementException, IOException {

        writeTo(os, format, false);
    }

    /**
     * Prints this object to the specified output stream, formatting if necessary.
     *
     * @param                           os OutputStream for output, System.out
     *                                  if null; it is flushed and closed
     * @param                           format true to pretty print the Element,
     *                                  false to not
     * @param                           writeXMLDecl if a XML declaration should
     *                                  be prepended to the element or not
     * @exception                       IOException an I/O error has occurred
     * @exception                       AbstractElementException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os, boolean format, boolean writeXMLDecl)
        throws AbstractElementException, IOException {

        try {
            OutputFormat outFormat = new OutputFormat("   ", format);

            // A null stream means System.out, which the finally block flushes but leaves open.
            if (os == null) {
                os = System.out;
            }

            XMLWriter writer = new XMLWriter(os, outFormat);
            writer.write(_element, writeXMLDecl);
        } catch (Exception ioe) {
            throw new AbstractElementException("writeTo caught Exception",
                    ioe);
        } finally {
            // This runs after success or failure, so the stream is always flushed and, unless it
            // is System.out, closed so the caller cannot keep writing to it. An IOException here replaces any exception
            // already being thrown.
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
     * Return the element as a w3c Element.
     *
     * @return                          w3c representation of Element
     * @exception                       AbstractElementException error occurred
     *                                  during operation 
     */
    public Node asDOMNode() throws AbstractElementException {
        try {
            DOMWriter writer = new DOMWriter();
            return writer.write(_element);
        } catch (Exception ioe) {
            throw new AbstractElementException("asDOMNode caught Exception",
                    ioe);
        }
    }

    /**
     * Get underlying element.  If something is wrong with the
     * _element object, null may be returned.
     *
     * @return                          Element
     */
    public Object getElement() {
        // Returns the live element, so edits to it change this object. It is null only when a
        // subclass never set _element.
        return _element;
    }

    /**
     * Returns the location where the XML schema to validate this document
     * is located.
     *
     * @return							schema location of this document
     */
    public String getSchemaLocation() {
        // The base class has no schema location and returns null.
        return null;
    }
}
