package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * MIME super class for all text-based XML content.
 */
public class TextXmlContent extends TextContent {
    /**
     * Constructs an empty instance of text/xml
     */
    public TextXmlContent() { super(); }

    /**
     * Construct an instance from the parameter content
     * @param document is a byte array containing all of an XML document
     */
    public TextXmlContent(byte[] document) {
        super(document);
    }

    /**
     * Construct an instance from the parameter content
     * @param document is a RawContent containing an XML document
     */
    public TextXmlContent(RawContent document) {
        super(document);
    }

    /**
     * Construct an instance from the parameter content
     * @param document is a VirtualData containing an XML document
     */
    public TextXmlContent(VirtualData document) {
        super(document);
    }

    /**
     * Construct an instance from the parameter content
     * @param file is a File containing an XML document
     */
    public TextXmlContent(File file) {
        super(file);
    }

    /**
     * Construct an instance from the parameter content
     * @param inputStream is a input stream to read an XML document
     * @throws IOException is thrown if there are problems reading the input
     * stream.
     */
    public TextXmlContent(InputStream inputStream)
    throws IOException {
        super(inputStream);
    }

    /**
     * Construct an instance from the parameter content
     * @param content the String to construct the instance from
     */
    public TextXmlContent(String content) {
        super(content);
    }

    /**
     * Returns the primary type of this XML document.
     */
    public ContentType getDocumentPrimaryType() {
        return ContentType.XML;
    }

    /**
     * Returns the subtype of this XML document.
     */
    public String getSubType() {
        return "xml";
    }

    /**
     * Returns the secondary type of this XML content.
     */
    public ContentType getDocumentSecondaryType() {
        return new ContentType("text/xml");
    }
}
