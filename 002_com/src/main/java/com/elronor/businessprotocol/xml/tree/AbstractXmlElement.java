package com.elronor.businessprotocol.xml.tree;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.dom4j.Element;
import org.dom4j.io.OutputFormat;

import com.elronor.businessprotocol.xml.io.ElementWriter;

/**
 *  Helper class that manages all of the functionality associated with an
 *  {@link org.dom4j.Element}. This class is extended by interface-specific
 *  elements to add helper methods.
 */
public abstract class AbstractXmlElement {
    /**
     * Stays null after the no-argument constructor; the wrapping constructor never stores null.
     */
    protected Element element = null;

    /**
     * Constructor of an empty AbstractXmlElement.
     */
    public AbstractXmlElement() {
    }
    
    /**
     * Constructor of an AbstractXmlElement wrapping the given element.
     * @param element  the dom4j element to create this helper from
     */
    public AbstractXmlElement(Element element) {
        // Rejected early so every wrapping helper has an element to write.
        if (element == null)
            throw new IllegalArgumentException("element cannot be null");
        this.element = element;
    }

    /**
     * Gets the element used within this class.
     *
     * @return Element object used by this helper
     */
    public Element getElement() {
        return element;
    }

    /**
     * Returns a String representation of the element, in XML text format.
     *
     * @return XML text representation of the element
     */
    public String toString() {
        return asString(false);
    }

    /**
     * Returns a String representation of the element, in XML text format.
     *
     * @param expanded  true if the XML should have white space to make
     * it more readable, false if the white space should be stripped out.
     * @return XML text representation of the element
     */
    public String asString(boolean expanded) {
        // Namespace declarations are left out by default.
        return asString(expanded, false);
    }
    
    /**
     * Returns a String representation of the element, in XML text format.
     *
     * @param expanded  true if the XML should have white space to make
     * it more readable, false if the white space should be stripped out.
     * @param withNamespaces  true if the namespaces declarations should be written.
     * @return XML text representation of the element
     */
    public String asString(boolean expanded, boolean withNamespaces) {
        try {
            OutputFormat of = new OutputFormat("   ", expanded);
            StringWriter sw = new StringWriter();
            ElementWriter writer  = new ElementWriter(sw, of);
            // Without declarations, prefixed names in the output may be unbound, so the text may
            // not parse on its own as namespace-aware XML.
            writer.writeElement(element, withNamespaces);
            return sw.toString();
        } catch (Exception e) {
        e.printStackTrace();
            // An empty string signals failure, after the stack trace is printed.
            return "";
        }
    }

    /**
     * Writes the element to the specified stream in XML format.
     *
     * @param os OutputStream where the element will be written
     */
    public void writeTo(OutputStream os) throws IOException {
        writeTo(os, false);
    }

    /**
     * Writes the element to the specified stream in XML format.
     *
     * @param os OutputStream where the element will be written
     * @param expanded  true if the XML should have white space to make
     * it more readable, false if the white space should be stripped out.
     */
    public void writeTo(
        OutputStream os,
        boolean expanded)
        throws IOException
    {
        writeTo(os, expanded, false);
    }
    
    /**
     * Writes the element to the specified stream in XML format.
     *
     * @param os OutputStream where the element will be written
     * @param expanded  true if the XML should have white space to make
     * it more readable, false if the white space should be stripped out.
     * @param withNamespaces  true if the namespaces declarations should be written.
     */
    public void writeTo(
        OutputStream os,
        boolean expanded,
        boolean withNamespaces)
        throws IOException
    {
        // Three-space indent; expanded also turns on line breaks.
        OutputFormat of = new OutputFormat("   ", expanded);
        // A null stream falls back to System.out, which the close below leaves open.
        if (os == null) os = System.out;
        ElementWriter writer  = new ElementWriter(os, of);
        writer.writeElement(element, withNamespaces);
        // Closes the stream, unless it is System.out.
        if (os != System.out) os.close();
    }
}
