package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;

/**
 * Phone element.  It has an attribute type and text
 * containing the actual phone number.
 */
public class Phone extends AbstractCopElement {

    /**
     * Construct an uninitialized Phone
     */
    public Phone() {
        // The element name is PHONE; the type attribute and the number text are both left unset.
        super(CopConstant.PHONE);
    }

    /**
     * Construct an Phone with an uninitialized text
     * and phone type specified
     */
    public Phone(final String type) {
        this();
        // The type is stored as the TYPE attribute, while the number is kept in the element text.
        XmlHelper.setAttribute(element, CopConstant.TYPE, type);
    }

    /**
     * Construct an Phone with text
     * <code>text</code> and phone type specified
     */
    public Phone(final String type, final String text) {
        this(type);
        setPhone(text);
    }

    /**
     * Construct a Phone wrapper from an existing element
     */
    public Phone(final Element el) {
        // The existing type attribute and text are kept as they are.
        super(el);
    }

    /**
     * Gets the phone type
     *
     * @return Current phone type or
     * <code>null</code> if not set.
     */
    public String getType() {
        return XmlHelper.getAttributeValue(element, CopConstant.TYPE);
    }
    
    /**
     * Sets the phone number
     */
    public void setPhone(final String phone) {
        // This replaces the element's text content with the number.
        element.setText(phone);
    }

    /**
     * Gets the phone number
     */
    public String getPhone() {
        return element.getText();
    }
}
