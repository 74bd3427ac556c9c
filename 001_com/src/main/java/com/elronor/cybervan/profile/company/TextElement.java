package com.elronor.cybervan.profile.company;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class handles the following formats of the configuration file:
 *
 * <pre>
 * &lt;pair:postprocessing&gt;&lt;/pair:postprocessing&gt;
 * </pre>
 */
public class TextElement extends CompanyElement {

    /**
     * Creates an new element that will map to the &lt;postProcessing&gt; of this
     * module.
     */
    public TextElement() {
        // Maps to the postProcessing element even though the class name is generic.
        super(CompanyConstant.postProcessing);
    }

    /**
     * Create the element object.
     *
     * @param xml the DOM structure for the element.
     */
    public TextElement(Element xml) {
        super(xml);
    }

    /**
     * Create the element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public TextElement(Node node) throws ElementException {
        super(node);
    }

    /**
     * Sets the text of the element.
     *
     * @param value the text of the element.
     */
    public void setText(String value) {
        ((org.dom4j.Node)element).setText(value);
    }

    /**
     * Retrieves the text of the element.
     *
     * @return the text of the element.
     */
    public String getText() {
        // dom4j getText returns only this element's own text, not the text of child elements.
        return element.getText();
    }
}
