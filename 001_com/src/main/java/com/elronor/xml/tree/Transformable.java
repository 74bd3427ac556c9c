/*
 * Declares stylesheet transformation of an XML-serializable object, with the result either
 * returned as a stream or written to a given stream.
 */
package com.elronor.xml.tree;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

public interface Transformable extends XmlSerializable
{
    InputStream  transform(InputStream stylesheet, Hashtable params) throws TransformerException;

    void transform(InputStream stylesheet, Hashtable params, OutputStream os) throws TransformerException;

    Object getDocument();
}
