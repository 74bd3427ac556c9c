package com.elronor.xml.jdomutils;

import com.elronor.util.StringConstant;

import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Base of the builders that write the product's xml documents through JDOM. It creates elements
 * and adds children, leaving out text children whose value is null.
 */
public class ElementBuilder {

    // Whether the caller wants DOM output, and the namespace URI prefix it asked for; handed on
    // to the builders it creates.
    private boolean useDom;
    private String uri;

    public ElementBuilder() {
    }

    public ElementBuilder(boolean useDom, String uri) {
        this.useDom = useDom;
        this.uri = uri;
    }

    protected boolean isUseDom() {
        return useDom;
    }

    protected String getUri() {
        return uri;
    }

    protected Element createElement(String name, Namespace ns) {
        return new Element(name, ns);
    }

    protected Element createElement(StringConstant name, Namespace ns) {
        return createElement(name.getValue(), ns);
    }

    /**
     * Adds the child, when not null, and returns the parent.
     */
    protected Element addChild(Element parent, Element child) {
        if (child != null) {
            parent.addContent(child);
        }
        return parent;
    }

    /**
     * Adds each element of the list, in order, and returns the parent.
     */
    protected Element addChildren(Element parent, List children) {
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                addChild(parent, (Element) children.get(i));
            }
        }
        return parent;
    }

    /**
     * Adds a child holding the text; nothing is added when the text is null.
     * @return the new child, or the parent when nothing is added
     */
    protected Element addTextElement(Element parent, String name, String text, Namespace ns) {
        if (text != null) {
            Element child = createElement(name, ns).setText(text);
            parent.addContent(child);
            return child;
        }
        return parent;
    }

    protected Element addTextElement(Element parent, StringConstant name, String text, Namespace ns) {
        return addTextElement(parent, name.getValue(), text, ns);
    }

    protected Element addTextElement(Element parent, String name, int value, Namespace ns) {
        return addTextElement(parent, name, String.valueOf(value), ns);
    }

    protected Element addTextElement(Element parent, StringConstant name, int value, Namespace ns) {
        return addTextElement(parent, name.getValue(), String.valueOf(value), ns);
    }

    protected Element addTextElement(Element parent, String name, boolean value, Namespace ns) {
        return addTextElement(parent, name, String.valueOf(value), ns);
    }

    protected Element addTextElement(Element parent, StringConstant name, boolean value, Namespace ns) {
        return addTextElement(parent, name.getValue(), String.valueOf(value), ns);
    }
}
