package com.elronor.xml.tree;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Node;

/**
 * Interface that is followed for most of the xml.tree objects.
 *
 */
public interface XmlSerializable
{
    /**
     * Returns a String representation of the object as Xml.
     *
     * @return String representation of the object.
     * @exception TreeException covers exceptions you can get thrown when calling
     * toXMLString().
     */
    String toXMLString() throws TreeException;

    /**
     * Returns a String representation of the object as Xml.
     *
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @return String representation of the object.
     * @exception TreeException covers exceptions you can get thrown when calling
     * toXMLString().
     */
    String toXMLString(boolean withNewlines) throws TreeException;

    /**
     * Writes the object to the OutputStream.
     *
     * @param os OutputStream.
     * @exception IOException covers exceptions you can get thrown when calling
     * writeTo().
     * @exception TreeException covers exceptions you can get thrown when calling
     * writeTo().
     */
    void writeTo(OutputStream os) throws TreeException, IOException;

    /**
     * Writes the object to the OutputStream.
     *
     * @param os OutputStream.
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @exception IOException covers exceptions you can get thrown when calling
     * writeTo().
     * @exception TreeException covers exceptions you can get thrown when calling
     * writeTo()
     */
    void writeTo(OutputStream os, boolean withNewlines) throws TreeException, IOException;

    /**
     * Creates a DOM representation of this object as a DOMNode.
     *
     * @return a DOM Node.
     * @exception TreeException covers exceptions you can get thrown when calling
     * asDOMNode().
     */
    Node asDOMNode() throws TreeException;

}
