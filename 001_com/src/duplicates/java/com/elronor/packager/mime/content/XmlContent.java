package com.elronor.packager.mime.content;

import com.elronor.packager.content.RawContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * MIME super class for all XML content.
 */
public class XmlContent extends TextXmlContent
{
    /**
     * Default constructor.
     */
    public XmlContent() {
        super();
    }


    /**
     * Construct an instance from the parameter content
     * @param document is a byte array containing all of an XML document
     */
    public XmlContent(byte[] document) {
        super(document);
    }


    /**
     * Construct an instance from the parameter content
     * @param document is a RawContent containing an XML document
     */
    public XmlContent(RawContent document) {
        super(document);
    }


    /**
     * Construct an instance from the parameter content
     * @param document is a VirtualData containing an XML document
     */
    public XmlContent(VirtualData document) {
        super(document);
    }


    /**
     * Construct an instance from the parameter content
     * @param file is a File containing an XML document
     */
    public XmlContent(File file) {
        super(file);
    }


    /**
     * Construct an instance from the parameter content
     * @param inputStream is a input stream to read an XML document
     * @throws IOException is thrown if there are problems reading the input
     * stream.
     */
    public XmlContent(InputStream inputStream)
    throws IOException {
        super(inputStream);
    }


    /**
     * Construct an instance from the parameter content
     * @param content the String to construct the instance from
     */
    public XmlContent(String content) {
        super(content);
    }


    /**
     * Returns the primary type of this XML document.
     */
    public String getPrimaryType() {
        return "application";
    }


    /**
     * Returns the secondary type of this XML content.
     */
    public ContentType getDocumentSecondaryType() {
        return null;
    }
}
