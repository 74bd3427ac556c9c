/*
 * Writes dom4j XML through the inherited XMLWriter and adds a formatted element mode. In that mode
 * an element with no child elements is written on one line, while an element with child elements
 * gets its closing tag on a new indented line. writeElementAndFlush picks that mode or the
 * inherited writeElement and flushes after each element.
 */
package com.elronor.xml.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * Indents XML output. Not threadsafe.
 */
public class IndentingXmlWriter extends XMLWriter {
    /**
     * Raised around the children of an element that has child elements and lowered afterwards.
     */
    protected int depth = 0;
    /**
     * Set only by the stream constructors; the other constructors leave it null.
     */
    protected OutputStream outputStream = null;
        
    /**
     * @param writer
     */
    public IndentingXmlWriter(Writer writer) {
        super(writer);
    }
    
    /**
     * @param writer
     * @param format
     */
    public IndentingXmlWriter(Writer writer, OutputFormat format) {
        super(writer, format);
    }
    
    public IndentingXmlWriter() {
        super();
    }
    
    /**
     * @param outputStream
     * @throws UnsupportedEncodingException
     */
    public IndentingXmlWriter(OutputStream outputStream)
        throws UnsupportedEncodingException {
        super(outputStream);
        this.outputStream = outputStream;
    }
    
    /**
     * @param outputStream
     * @param format
     * @throws UnsupportedEncodingException
     */
    public IndentingXmlWriter(OutputStream outputStream, OutputFormat format)
        throws UnsupportedEncodingException {
        super(outputStream, format);
        this.outputStream = outputStream;
    }
    
    /**
     * @param format
     * @throws UnsupportedEncodingException
     */
    public IndentingXmlWriter(OutputFormat format)
        throws UnsupportedEncodingException {
        super(format);
    }

    /**
     * Flushes after each element
     * @param element
	 * @param indent
	 */
	public void writeElementAndFlush(Element element, boolean indent) throws IOException {
        if (indent) {
            writeFormattedElement(element);
        } else {
            writeElement(element);
        }
        // Flushing after every element pushes each completed element on to the underlying output.
        flush();
	}
	
    // Writes the element with a more logical indentation
    protected void writeFormattedElement(Element element) throws IOException {
        int nodesSize = ((Branch) element).nodeCount();
        String name = element.getQualifiedName();
        
        // Each formatted element starts on a new line at the current indentation.
        writePrintln();
        indent();
        writer.write("<");
        writer.write(name);
        // true while the element has no child elements
        boolean nonWhitespace = true;
        // Any child Element switches to the multi-line layout; with only text or other non-element
        // children the element stays inline, so <a>x</a> stays on one line.
        for (int i = 0; i < nodesSize; i++) {
            if (((Branch) element).node(i) instanceof Element) {
                nonWhitespace = false;
            }
        }
        writeSimpleAttributes(element);
        // Marks an element as the last output before the children are written, for the inherited
        // node writers.
        lastOutputNodeType = Node.ELEMENT_NODE;
        if (nodesSize <= 0) {
            // Only an element with no child nodes at all, not even whitespace text, gets the
            // inherited empty-element close.
            writeEmptyElementClose(name);
        } else {
            writer.write(">");
            if (nonWhitespace) {
                for (int i = 0; i < nodesSize; i++) {
                    writeNode(((Branch) element).node(i));
                }
            } else {
                depth++;
                for (int i = 0; i < nodesSize; i++) {
                    writeNode(((Branch) element).node(i));
                }
                depth--;
                // The closing tag goes on its own line after the children.
                writePrintln();
                indent();
            }
            writer.write("</");
            writer.write(name);
            writer.write(">");
        }
        
        // Set again because writing the children changed the last output node type.
        lastOutputNodeType = Node.ELEMENT_NODE;
    }

    // Writes the attributes by qualified name with escaped values
    protected void writeSimpleAttributes(Element element) throws IOException {
        int attsSize = element.attributeCount();
        for (int i = 0; i < attsSize; i++) {
            Attribute attribute = element.attribute(i);
            // Each attribute gets a leading space and a double-quoted value escaped by the
            // inherited attribute escaping; namespace declarations are not written here.
            writer.write(" ");
            String qname = attribute.getQualifiedName();
            writer.write(qname);
            writer.write("=\"");
            writeEscapeAttributeEntities(attribute.getValue());
            writer.write("\"");
        }
    }


}
