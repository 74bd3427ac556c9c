package com.elronor.businessprotocol.ebxml.document;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;
import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;

/**
 * <p>
 * Represents a Trace header entry of an ebXML message.
 *
 * <pre>
 * Attributes: id - a generated unique id
 *
 * Child Elements:
 *  1. Sender
 *      - PartyId
 *      - Location
 *  2. Receiver
 *      - PartyId
 *      - Location
 *  3. Timestamp
 * </pre>
 */
public class TraceHeader extends AbstractXmlElement {

    /**
     * Construct a new TraceHeader.
     */
    public TraceHeader() {
        // First create the TraceHeader element
        element = DocumentHelper.createElement(
                        new QName("TraceHeader", SoapEnvelope.EB_NS));
        // Each new header gets a fresh id. TraceHeaderList finds and removes headers by this
        // value.
        element.addAttribute(new QName("id", SoapEnvelope.EB_NS),
                             EbxmlUtils.generateUniqueId());

        // Insert the Sender child
        Element ele = element.addElement(
                        new QName("Sender", SoapEnvelope.EB_NS));
        // These are empty placeholders in the order PartyId, Location. setPartyId and setLocation
        // rely on that order when they insert at index 0 and 1.
        ele.addElement(new QName("PartyId", SoapEnvelope.EB_NS));
        ele.addElement(new QName("Location", SoapEnvelope.EB_NS));

        // Insert the Receiver child
        ele = element.addElement(
                        new QName("Receiver", SoapEnvelope.EB_NS));
        ele.addElement(new QName("PartyId", SoapEnvelope.EB_NS));
        ele.addElement(new QName("Location", SoapEnvelope.EB_NS));

        // Insert the Timestamp child
        ele = element.addElement(
                        new QName("Timestamp", SoapEnvelope.EB_NS));
        // The time is taken when the header is built, not when the message is sent.
        ele.setText(EbxmlUtils.currentTimestamp());
    }

    /**
     * Construct a new TraceHeader with the sender
     * and receiver information (required components).
     * @param  sender PartyId of the sender of the message.
     * @param  senderLocation Location of the sender of the message.
     * @param  receiver PartyId of the receiver of the message.
     * @param  receiverLocation Location of the receiver of the message.
     */
    public TraceHeader(PartyId sender, String senderLocation,
                       PartyId receiver, String receiverLocation) {
        // this() must run first so that Sender and Receiver exist. The setters then replace the
        // empty placeholders instead of adding second copies.
        this();
        setSender(sender, senderLocation);
        setReceiver(receiver, receiverLocation);
    }

    /**
     * Create a new TraceHeader from an existing Element.
     */
    public TraceHeader(Element e) {
        super(e);
    }

   /**----------------------------------------------------------------------
    * Setter / Getter section
    *----------------------------------------------------------------------
    */

    /**
     * Set the id.
     * @param id the id.
     */
    public void setId(String id) {
        // Overwrites the generated id. Lookups by id in TraceHeaderList then match this value.
        element.addAttribute(new QName("id", SoapEnvelope.EB_NS), id);
    }

    /**
     * Get the id.
     * @return the id.
     */
    public String getId() {
        String id = null;
        Attribute attribute = element.attribute("id");
        if (attribute != null) {
            id = attribute.getValue();
        }
        return id;
    }

    /**
     * Set the PartyId and Location of the sender.
     * @param partyId PartyId of message sender.
     * @param location URI of the sender.
     */
    public void setSender(PartyId partyId, String location) {
        // Only null is rejected here; an empty location passes this check.
        if ((partyId == null) || (location == null)) {
            throw new IllegalArgumentException(
                "partyId or location cannot be null or empty");
        }

        // A missing Sender is put first so that it precedes Receiver and Timestamp.
        Element tmpEle = element.element("Sender");
        if (tmpEle == null) {
            tmpEle = DocumentHelper.createElement(
                        new QName("Sender", SoapEnvelope.EB_NS));

            List tmpEles = element.elements();
            // If the TraceHeader has any current element children
            if (tmpEles != null) {
                if (tmpEles.size() > 0) {
                    tmpEles.add(0, tmpEle);
                }
                else {
                    tmpEles.add(tmpEle);
                }
            }
            else {
                element.add(tmpEle);
            }
        }

        // Add the PartyId
        setPartyId(tmpEle, partyId);
        // Set the location
        setLocation(tmpEle, location);
    }

    /**
     * Set the PartyId and Location of the receiver.
     * @param partyId PartyId of message receiver.
     * @param location URI of the receiver.
     */
    public void setReceiver(PartyId partyId, String location) {
        if ((partyId == null) || (location == null)) {
            throw new IllegalArgumentException(
                "partyId or location cannot be null or empty");
        }

        // Find the Receiver child, creating it after the Sender if missing.
        Element startElement = element.element("Receiver");
        if (startElement == null) {
            startElement = DocumentHelper.createElement(
                        new QName("Receiver", SoapEnvelope.EB_NS));
            List tmpEles = element.elements();
            // If the TraceHeader has any current element children
            if (tmpEles != null) {
                // The Receiver goes second. For example, [Sender, Timestamp] has size 2, so it is
                // inserted at 1, giving [Sender, Receiver, Timestamp]. With a single child it is
                // appended after that child.
                if (tmpEles.size() > 1) {
                    tmpEles.add(1, startElement);
                }
                else {
                    tmpEles.add(startElement);
                }
            }
            else {
                element.add(startElement);
            }
        }

        // Add the PartyId
        setPartyId(startElement, partyId);
        // Set the location
        setLocation(startElement, location);
    }

   /**----------------------------------------------------------------------
    * Helper section
    *----------------------------------------------------------------------
    */

    protected void setPartyId(Element sendRec, PartyId partyId) {
        // Overwrite it.
        Element pele = sendRec.element("PartyId");
        // Only the first PartyId is removed, so any further PartyId children remain.
        if (pele != null) {
            sendRec.remove(pele);
        }

        // A detached copy, so the caller's PartyId element is not reparented.
        pele = partyId.getElement().createCopy();
        List tmpEles = sendRec.elements();
        // If the sender or receiver has any current element children
        if (tmpEles != null) {
            // The PartyId always ends up first, ahead of Location.
            if (tmpEles.size() > 0) {
                tmpEles.add(0, pele);
            }
            else {
                tmpEles.add(pele);
            }
        }
        else {
            sendRec.add(pele);
        }
    }

    protected void setLocation(Element sendRec, String location) {
        // Overwrite it.
        Element tmpEle = sendRec.element("Location");
        if (tmpEle == null) {
            tmpEle = DocumentHelper.createElement(
                        new QName("Location", SoapEnvelope.EB_NS));
            List tmpEles = sendRec.elements();
            // If the sender or receiver has any current element children
            if (tmpEles != null) {
                // The Location goes after PartyId. For example, with only [PartyId] the size is 1,
                // so it is appended, giving [PartyId, Location].
                if (tmpEles.size() > 1) {
                    tmpEles.add(1, tmpEle);
                }
                else {
                    tmpEles.add(tmpEle);
                }
            }
            else {
                sendRec.add(tmpEle);
            }
        }

        // Replaces any existing text, so calling this again overwrites the location instead of
        // adding one.
        tmpEle.setText(location);
    }

    /**
     * Get the Timestamp.
     * @return the Timestamp.
     */
    public String getTimestamp() {
        String timestamp = null;
        Element tmpEle = element.element("Timestamp");
        if (tmpEle != null) {
            timestamp = tmpEle.getText();
        }
        return timestamp;
    }

    /**
     * Set the Timestamp.
     * @param  timestamp the Timestamp.
     */
    public void setTimestamp(String timestamp) {
        Element tmpEle = element.element("Timestamp");
        if (tmpEle == null) {
            // A missing Timestamp is appended last, after Sender and Receiver.
            tmpEle = element.addElement(
                        new QName("Timestamp", SoapEnvelope.EB_NS));
        }
        // Set the timestamp
        tmpEle.setText(timestamp);
    }

}
