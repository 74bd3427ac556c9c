/*
 * Wraps one Property configuration element, whose name is held in the name attribute and whose
 * value is the element's text; the handler and builder classes read entries through getName and
 * getText and key convertToProperties on them.
 */
package com.elronor.businessprotocol.msh.config.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Description: A Property element
 */
public class Property extends AbstractMshConfigElement 
{

    public Property()
    {
        super();
        _element = DocumentHelper.createElement(new QName(
            MshConfigDocument.PROPERTY_ELEM,
            MshConfigDocument.MSH_NAMESPACE
        ));
        _element.addAttribute(MshConfigDocument.NAME_ATTR, "");
    }

    /**
     * Starts from the blank element made by this(), then sets the name attribute and the text; a
     * null name or value is stored as an empty string.
     */
    public Property(String name, String value)
    {
        this();
        this.setName(name);
        this.setText(value);
    }

    public Property(Element e)
    {
        super(e);
    }

    /**
     * Null becomes an empty string so the name attribute stays present, since dom4j removes an
     * attribute set to null.
     */
    public void setName(String name)
    {
        if (name == null)
        {
            name = "";
        }
        _element.addAttribute(MshConfigDocument.NAME_ATTR, name);
    }

    public String getName()
    {
        String name = null;
        Attribute attr = _element.attribute(MshConfigDocument.NAME_ATTR);
        if (attr != null)
        {
            name =  attr.getValue();
        }
        return name;
    }

    /**
     * Null becomes an empty string; dom4j's setText replaces the element's text.
     */
    public void setText(String text)
    {
        if (text == null)
        {
            text = "";
        }
        _element.setText(text);
    }

    public String getText()
    {
        return _element.getText();
    }

}
