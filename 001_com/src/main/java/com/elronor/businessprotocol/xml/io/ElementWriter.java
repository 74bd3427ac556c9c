package com.elronor.businessprotocol.xml.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Writes a single dom4j Element, with or without the namespace declarations it and its
 * descendants carry. Without them, an element cut out of a larger document is written with
 * its prefixed names only.
 */
public class ElementWriter extends XMLWriter {

    /**
     * False while an element is written without namespace declarations.
     */
    protected boolean _withNamespaces = true;

    /**
       Creates a writer to the given Writer with the given format.
    */
    public ElementWriter(Writer writer, OutputFormat format) {
        super(writer, format);
    }

    /**
       Creates a writer to the given stream with the given format.
    */
    public ElementWriter(OutputStream out, OutputFormat format)
        throws UnsupportedEncodingException {
        super(out, format);
    }

    /**
       Writes the element and flushes.

       @param element the element to write
       @param withNamespaces true if the namespace declarations should be written
    */
    public void writeElement(Element element, boolean withNamespaces) throws IOException {
        _withNamespaces = withNamespaces;
        try {
            write(element);
        } finally {
            _withNamespaces = true;
        }
        flush();
    }

    protected void writeNamespace(Namespace namespace) throws IOException {
        if (_withNamespaces) {
            super.writeNamespace(namespace);
        }
    }
}
