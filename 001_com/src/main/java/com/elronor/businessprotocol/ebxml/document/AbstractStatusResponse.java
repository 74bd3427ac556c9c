/*
 * Models an ebXML StatusResponse as a dom4j element whose namespace comes from getNamespace. The
 * default constructor builds a complete response: a generated id, messageStatus Received, an empty
 * RefToMessageId child and a Timestamp set to the current time. The element constructor adopts an
 * existing StatusResponse unchanged. Getters read attributes or child text and return null when
 * these are absent, and the child setters create a missing child before writing its text.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IStatusResponse;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public abstract class AbstractStatusResponse
    extends AbstractEbxmlElement
    implements IStatusResponse {

    /**
     * getNamespace is called while the object is still being constructed, so an override must not
     * rely on subclass fields that are assigned later.
     */
    public AbstractStatusResponse(IEbxmlElementFactory elementFactory) {
        super(elementFactory);
        _element = DocumentHelper.createElement(
            new QName("StatusResponse", getNamespace()));
        _element.addAttribute(
            new QName("id", getNamespace()),
            EbxmlUtil.generateIDValue());
        _element.addAttribute(
            new QName("messageStatus", getNamespace()),
            "Received");
        // Adding the empty RefToMessageId before Timestamp fixes their order. setRefToMessageId
        // later only fills in its text rather than appending a new child after Timestamp.
        _element.addElement(new QName("RefToMessageId", getNamespace()));
        _element
            .addElement(new QName("Timestamp", getNamespace()))
            .setText(EbxmlUtil.getCurrentDateTime());
    }

    public AbstractStatusResponse(
        Element element,
        IEbxmlElementFactory elementFactory) {
        super(element, elementFactory);
    }

    public void setId(String id) {
        // addAttribute with the same QName replaces the generated id instead of adding a second id
        // attribute.
        _element.addAttribute(new QName("id", getNamespace()), id);
    }

    public String getId() {
        String id = null;
        Attribute idAttribute = _element.attribute("id");
        if (idAttribute != null) {
            id = idAttribute.getValue();
        }
        return id;
    }

    public String getVersion() {
        String version = null;
        // No constructor here sets a version attribute, so this returns null unless the wrapped
        // element carries one.
        Attribute versionAttribute = _element.attribute("version");
        if (versionAttribute != null) {
            version = versionAttribute.getValue();
        }
        return version;
    }
    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.IStatusResponse#setRefToMessageId(java.lang.String)
     */
    public void setRefToMessageId(String refToMessageId) {
        Element refToMessageIdElement =
            _element.element("RefToMessageId");
        // A wrapped element may lack RefToMessageId. The new child is appended after any existing
        // children, for example after Timestamp.
        if (refToMessageIdElement == null) {
            refToMessageIdElement =
                _element.addElement(
                    new QName("RefToMessageId", getNamespace()));
        }
        refToMessageIdElement.setText(refToMessageId);
    }
    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.IStatusResponse#getRefToMessageId()
     */
    public String getRefToMessageId() {
        String refToMessageId = null;
        Element refToMessageIdElement = _element.element("RefToMessageId");
        if (refToMessageIdElement != null) {
            refToMessageId = refToMessageIdElement.getText();
        }
        return refToMessageId;
    }
    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.IStatusResponse#setMessageStatus(java.lang.String)
     */
    public void setMessageStatus(String messageStatus) {
        // A null status is ignored, so the previous value, initially Received, stays in place.
        if (messageStatus != null) {
            _element.addAttribute(
                new QName("messageStatus", getNamespace()),
                messageStatus);
        }
    }

    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.IStatusResponse#getMessageStatus()
     */
    public String getMessageStatus() {
        String messageStatus = null;
        Attribute messageStatusAttribute =
            _element.attribute("messageStatus");
        if (messageStatusAttribute != null) {
            messageStatus = messageStatusAttribute.getValue();
        }
        return messageStatus;
    }
    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.IStatusResponse#getTimestamp()
     */
    public String getTimestamp() {
        String timestamp = null;
        Element timestampElement = _element.element("Timestamp");
        if (timestampElement != null) {
            timestamp = timestampElement.getText();
        }
        return timestamp;
    }
    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.IStatusResponse#setTimestamp(java.lang.String)
     */
    public void setTimestamp(String timestamp) {
        Element timestampElement = _element.element("Timestamp");
        // As with RefToMessageId, a missing Timestamp is appended as the last child before its
        // text is set.
        if (timestampElement == null) {
            timestampElement =
                _element.addElement(new QName("Timestamp", getNamespace()));
        }
        timestampElement.setText(timestamp);
    }
}
