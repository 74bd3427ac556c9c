package com.elronor.xml.jdomutils;

import com.elronor.util.StringConstant;

import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Base of the parsers that read the product's xml documents through JDOM. It finds the children
 * of an element by name and namespace and reads their text as strings, booleans and ints.
 */
public class ElementParser {

    // The value the subclass was built with (a namespace URI or a format) for its own use.
    private String context;

    public ElementParser() {
    }

    public ElementParser(String context) {
        this.context = context;
    }

    protected String getContext() {
        return context;
    }

    /**
     * @return the first child with the name in the namespace, or null
     */
    protected Element getChild(Element parent, String name, Namespace ns) {
        return (parent == null) ? null : parent.getChild(name, ns);
    }

    protected Element getChild(Element parent, StringConstant name, Namespace ns) {
        return getChild(parent, name.getValue(), ns);
    }

    /**
     * @return the children with the name in the namespace; empty when there are none
     */
    protected List getChildren(Element parent, String name, Namespace ns) {
        return parent.getChildren(name, ns);
    }

    protected List getChildren(Element parent, StringConstant name, Namespace ns) {
        return getChildren(parent, name.getValue(), ns);
    }

    /**
     * @return the trimmed text of the first such child, or null when there is none
     */
    protected String getChildText(Element parent, String name, Namespace ns) {
        Element child = getChild(parent, name, ns);
        return (child == null) ? null : child.getTextTrim();
    }

    protected String getChildText(Element parent, StringConstant name, Namespace ns) {
        return getChildText(parent, name.getValue(), ns);
    }

    /**
     * @return true when the child's text is "true" (any case) or "1"; false otherwise or when absent
     */
    protected boolean getChildBoolean(Element parent, String name, Namespace ns) {
        String text = getChildText(parent, name, ns);
        return text != null && (text.equalsIgnoreCase("true") || text.equals("1"));
    }

    protected boolean getChildBoolean(Element parent, StringConstant name, Namespace ns) {
        return getChildBoolean(parent, name.getValue(), ns);
    }

    /**
     * @return the child's text as an int; 0 when the child is absent or empty
     * @exception NumberFormatException the text is not a number
     */
    protected int getChildInt(Element parent, String name, Namespace ns) {
        String text = getChildText(parent, name, ns);
        return (text == null || text.length() == 0) ? 0 : Integer.parseInt(text);
    }

    protected int getChildInt(Element parent, StringConstant name, Namespace ns) {
        return getChildInt(parent, name.getValue(), ns);
    }
}
