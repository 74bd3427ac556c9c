package com.elronor.businessprotocol.xml.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.dom4j.Element;
import org.dom4j.io.OutputFormat;

/**
 * Writes a dom4j Document, or a single Element with or without an XML declaration before it.
 */
public class XMLWriter extends org.dom4j.io.XMLWriter {

    /**
       Creates a writer to the given Writer with the given format.
    */
    public XMLWriter(Writer writer, OutputFormat format) {
        super(writer, format);
    }

    /**
       Creates a writer to the given stream with the given format.
    */
    public XMLWriter(OutputStream out, OutputFormat format)
        throws UnsupportedEncodingException {
        super(out, format);
    }

    /**
       Writes the element, preceded by the XML declaration when asked, and flushes.

       @param element the element to write
       @param writeXMLDecl true to write the XML declaration first
    */
    public void write(Element element, boolean writeXMLDecl) throws IOException {
        if (writeXMLDecl) {
            writeDeclaration();
        }
        write(element);
        flush();
    }
}
