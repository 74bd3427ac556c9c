package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IMessageData;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps an ebXML MessageData element. Its children keep the schema order MessageId, Timestamp,
 * RefToMessageId, TimeToLive, whichever setter creates them.
 */
public abstract class AbstractMessageData
    extends AbstractEbxmlElement
    implements IMessageData {

    /**
     * Creates a MessageData with an empty MessageId and a Timestamp of the current time.
     */
    public AbstractMessageData(IEbxmlElementFactory factory) {
        super(factory);
        _element = DocumentHelper.createElement(new QName("MessageData", getNamespace()));
        _element.addElement(new QName("MessageId", getNamespace()));
        _element.addElement(new QName("Timestamp", getNamespace()))
            .setText(EbxmlUtil.getCurrentDateTime());
    }

    public AbstractMessageData(Element element, IEbxmlElementFactory factory) {
        super(element, factory);
    }

    public void setMessageId(String messageId) {
        setChildText("MessageId", 0, messageId);
    }

    public String getMessageId() {
        return _element.elementText("MessageId");
    }

    public void setTimestamp(String timeStamp) {
        setChildText("Timestamp", 1, timeStamp);
    }

    public String getTimestamp() {
        return _element.elementText("Timestamp");
    }

    public void setRefToMessageId(String refToMessageId) {
        setChildText("RefToMessageId", 2, refToMessageId);
    }

    public String getRefToMessageId() {
        return _element.elementText("RefToMessageId");
    }

    public void setTimeToLive(String timeToLive) {
        setChildText("TimeToLive", 3, timeToLive);
    }

    public String getTimeToLive() {
        return _element.elementText("TimeToLive");
    }

    /**
     * Sets the text of a child, creating it at its place in the schema order when missing. An
     * existing child keeps its place and only its text changes.
     */
    protected void setChildText(String name, int position, String value) {
        Element child = _element.element(name);
        if (child == null) {
            child = DocumentHelper.createElement(new QName(name, getNamespace()));
            // The list is backed by the element: inserting into it inserts the child.
            List children = _element.elements();
            if (children.size() > position) {
                children.add(position, child);
            } else {
                children.add(child);
            }
        }
        child.setText(value);
    }
}
