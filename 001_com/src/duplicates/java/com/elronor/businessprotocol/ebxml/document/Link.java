/*
 * Wraps a dom4j element in the XLink namespace as an ebXML Link, exposing its href attribute
 * through ILink. A new Link starts as a simple link with an empty href, setHref overwrites that
 * value and getHref reads it back, while the element constructor adopts an existing Link element
 * as it is.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.ILink;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class Link
    extends AbstractEbxmlElement
    implements ILink {

    public Link(IEbxmlElementFactory elementFactory) {
        super(elementFactory);
        _element =
            DocumentHelper.createElement(
                new QName("Link", SOAPMessage.XLINK_NAMESPACE));
        _element.addAttribute(
            new QName("type", SOAPMessage.XLINK_NAMESPACE),
            "simple");
        _element.addAttribute(
            new QName("href", SOAPMessage.XLINK_NAMESPACE),
            "");
    }

    /**
     * The default simple link is built first, so setHref replaces the empty href instead of adding
     * a second attribute.
     */
    public Link(String href, IEbxmlElementFactory elementFactory) {
        this(elementFactory);
        setHref(href);
    }

    public Link(Element element, IEbxmlElementFactory elementFactory) {
        super(element, elementFactory);
    }

    /**
     * @see com.elronor.businessprotocol.ebxml.message.ILink#setHref(String)
     */
    public void setHref(String href) {
        _element.addAttribute(
            new QName("href", SOAPMessage.XLINK_NAMESPACE),
            href);
    }

    /**
     * @see com.elronor.businessprotocol.ebxml.message.ILink#getHref()
     */
    public String getHref() {
        String href = null;
        // Returns null when no href attribute is present, for example on a wrapped element that
        // lacks one.
        Attribute hrefAttribute = _element.attribute("href");
        if (hrefAttribute != null) {
            href = hrefAttribute.getValue();
        }
        return href;
    }
    
    /**
     * The namespace is fixed to XLink, whatever element is wrapped.
     */
    public Namespace getNamespace() {
        return SOAPMessage.XLINK_NAMESPACE;
    }

}
