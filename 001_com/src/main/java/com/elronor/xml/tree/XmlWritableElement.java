package com.elronor.xml.tree;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface extension that allows for streams to be written.
 */
public interface XmlWritableElement extends XmlSerializable
{
    /**
     * Returns a String representation of the object as Xml.
     *
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @param inline Flag indicating to write the message inline.
     * @return String representation of the XMLElement.
     * @exception TreeException covers exceptions you can get thrown when calling
     * toXMLString().
     */
    String toXMLString(boolean withNewlines, boolean inline) throws TreeException;

    /**
     * Writes the Object to the OutputStream.
     *
     * @param os OutputStream.
     * @param withNewlines Flag that indicates whether or not to put newlines and
     * tabs in the string.
     * @param inline Flag indicating to write the message inline.
     * @exception IOException covers exceptions you can get thrown when calling
     * writeTo().
     * @exception TreeException covers exceptions you can get thrown when calling
     * writeTo()
     */
    void writeTo(OutputStream os, boolean withNewlines, boolean inline) throws TreeException, IOException;
}
