package com.elronor.businessprotocol.ebxml.document;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;
import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;

/**
 * <p>
 * Represents a <code>Via</code> header of an ebXML message.
 *
 * <pre>
 * Attributes:
 *  - SOAP:actor - always set to the next actor.
 *  - SOAP:mustUnderstand - always set to 1.
 *  - version - 1.0.
 *  - ackRequested - indicate a message receipt.
 *  - syncReply - indicate a synchronous or asynchronous
 *    response.
 *  - reliableMessagingMethod
 *
 * Child Elements:
 *  1. CPAId
 *  2. Service
 *  3. Action
 * </pre>
 */
public class ViaHeader extends AbstractXmlElement {

    /**
     * Construct a new ViaHeader.
     */
    public ViaHeader() {
        // First create the Via element
        element = DocumentHelper.createElement(
                      new QName("Via", SoapEnvelope.EB_NS));
        // Insert the mustUnderstand flag into the ViaHeader
        element.addAttribute(
                        new QName("mustUnderstand", SoapEnvelope.SOAP_NS),
                        "1");
        // Insert the mandatory version into the Via
        element.addAttribute(new QName("version", SoapEnvelope.EB_NS),
                             EbxmlConstants.VERSION_1_0);
        // Insert the mandatory SOAP actor for routing
        element.addAttribute(
                        new QName("actor", SoapEnvelope.SOAP_NS),
                        "http://schemas.xmlsoap.org/soap/actor/next");
        // Insert the ebXML messaging protocol
        element.addAttribute(new QName("reliableMessagingMethod",
                             SoapEnvelope.EB_NS),
                             EbxmlConstants.EBXML_PROTOCOL);
        // Insert the defaulted ackReqeusted
        element.addAttribute(new QName("ackRequested", SoapEnvelope.EB_NS),
                             EbxmlConstants.NONE);
        // Add the CPAId element
        element.addElement(new QName("CPAId", SoapEnvelope.EB_NS));
    }

    /**
     * Construct a new ViaHeader with required
     * components.
     * @param  reliableMessagingMethod either "Transport" or "ebXML".
     *         When null or empty, the default "ebXML" is kept.
     * @param  ackRequested the signing type for acknowledgements
     *         ("Signed", "Unsigned" or "None").
     * @param  service the URI that indentifies the service that will
     *         process the message within the <code>To</code> party.
     * @param  action the value contained in this element can be treated by
     *         a Message Service Handler as either a reference to a service
     *         and an operation within the <code>To</code> Party or as a
     *         message class (ie. value).
     */
    public ViaHeader(String reliableMessagingMethod,
                     String ackRequested,
                     String service,
                     String action) {
        // First create the Via element
        this();
        // Set the reliableMessagingMethod
        setReliableMessagingMethod(reliableMessagingMethod);
        // Set the ackRequested
        setAckRequested(ackRequested);
        // Set the service
        setService(service);
        // Set the action
        setAction(action);
    }

    /**
     * Create a new ViaHeader from an existing Element.
     */
    public ViaHeader(Element e) {
        // Wraps an existing Via. This constructor itself adds none of the default attributes or
        // the empty CPAId.
        super(e);
    }

   /**----------------------------------------------------------------------
    * Setter / Getter section
    *----------------------------------------------------------------------
    */

    /**
     * Set the reliableMessagingMethod which
     * indicates if a party intnds to use either
     * transport reliability (reliableMessagingMethod=Transport)
     * or ebXML reliable messaging (reliableMessagingMethod=
     * ebXML). The default is set to "ebXML".
     * @param  reliableMessagingMethod the type of
     * reliable messaging used.
     */
    public void setReliableMessagingMethod(String reliableMessagingMethod) {
        // Null or empty leaves the current value, which is "ebXML" after the no-argument
        // constructor. Unlike ackRequested, the match is case-sensitive, so "transport" is
        // rejected.
        if ((reliableMessagingMethod == null) ||
            (reliableMessagingMethod.length() <= 0)) {
            // Nothing to set; the current value stays.
        }
        else if (reliableMessagingMethod.equals(EbxmlConstants.EBXML_PROTOCOL)
              || reliableMessagingMethod.equals("Transport")) {
          // It is a supported value.
          element.addAttribute(
                              new QName("reliableMessagingMethod",
                                        SoapEnvelope.EB_NS),
                              reliableMessagingMethod);
        }
        else {
            // Any other value is refused, and the attribute keeps its previous value.
            throw new IllegalArgumentException(
                "Invalid attribute value: "+ reliableMessagingMethod);
        }
    }

    /**
     * Get the reliableMessagingMethod which
     * indicates if a party intnds to use either
     * transport reliability (reliableMessagingMethod=Transport)
     * or ebXML reliable messaging (reliableMessagingMethod=
     * ebXML). The default is set to "ebXML".
     * @return reliableMessagingMethod the type of
     * reliable messaging used.
     */
    public String getReliableMessagingMethod() {
        String reliableMessagingMethod = null;
        Attribute attribute = element.attribute("reliableMessagingMethod");
        if (attribute != null) {
            reliableMessagingMethod = attribute.getValue();
        }
        return reliableMessagingMethod;
    }

    /**
     * Set the ackRequested attribute which
     * indicates that the message can be acknowledged
     * either using unsigned or signed receipts.
     * The supported values (case-insensitive) are:
     * Signed:   ackRequested=Signed
     * Unsigned: ackRequested=Unsigned
     * None:     ackRequested=None (default)
     * @param  ackRequested the attribute that indicates
     * the signing type for acknowledgements.
     */
    public void setAckRequested(String ackRequested) {
        // Null or empty resets the value to None, whereas setReliableMessagingMethod keeps the old
        // value in that case.
        if ((ackRequested == null) ||
            (ackRequested.length() <= 0)) {
            ackRequested = EbxmlConstants.NONE;
        }
        else if (ackRequested.equalsIgnoreCase(EbxmlConstants.SIGNED)
              || ackRequested.equalsIgnoreCase(EbxmlConstants.UNSIGNED)
              || ackRequested.equalsIgnoreCase(EbxmlConstants.NONE)) {
            // It is a supported value.
        }
        else {
            throw new IllegalArgumentException(
                "Invalid attribute value: "+ ackRequested);
        }

        // The value is stored as the caller spelled it. For example, "signed" passes the
        // case-insensitive check and is written in lowercase.
        element.addAttribute(new QName("ackRequested",
                                        SoapEnvelope.EB_NS), ackRequested);
    }

    /**
     * Get the ackRequested attribute which
     * indicates that the message can be acknowledged
     * either using unsigned or signed receipts.
     * The supported values are:
     * Signed:   ackRequested=Signed
     * Unsigned: ackRequested=Unsigned
     * None:     ackRequested=None (default)
     * @return ackRequested the attribute that indicates
     * the signing type for acknowledgements.
     */
    public String getAckRequested() {
        String ackRequested = null;
        Attribute attribute = element.attribute("ackRequested");
        if (attribute != null) {
            ackRequested = attribute.getValue();
        }
        return ackRequested;
    }

    /**
     * The syncReply attribute indicates whether or not
     * the receiving system can give a response message
     * back over the same transport connection.
     * A value of "true" indicates that the response
     * can be sent synchronously.
     * @param  syncReply true if yes; false if no.
     */
    public void setSyncReply(boolean syncReply) {
        // Always writes "true" or "false". The attribute is absent until this is first called.
        String value = syncReply ? EbxmlConstants.TRUE_VALUE
                                 : EbxmlConstants.FALSE_VALUE;
        element.addAttribute(new QName("syncReply", SoapEnvelope.EB_NS),
                             value);
    }

    /**
     * Get the syncReply attribute.
     * @return true if yes; false if no or not set.
     */
    public boolean isSyncReply() {
        // A missing or empty attribute reads as false.
        boolean ret = false;
        Attribute attribute = element.attribute("syncReply");
        if (attribute != null) {
            String value = attribute.getValue();
            if ((value != null) && (value.length() > 0)) {
                // Boolean.valueOf ignores case, so "TRUE" gives true, and any other text such as
                // "yes" or "1" gives false.
                ret = Boolean.valueOf(value).booleanValue();
            }
        }

        return ret;
    }

    /**
     * Get the mustUnderstand.
     * @return mustUnderstand.
     */
    public String getMustUnderstand() {
        String mustUnderstand = null;
        Attribute attribute = element.attribute("mustUnderstand");
        if (attribute != null) {
            mustUnderstand = attribute.getValue();
        }
        return mustUnderstand;
    }

    /**
     * Get the actor.
     * @return actor.
     */
    public String getActor() {
        String actor = null;
        Attribute attribute = element.attribute("actor");
        if (attribute != null) {
            actor = attribute.getValue();
        }
        return actor;
    }

    /**
     * Get the version.
     * @return version.
     */
    public String getVersion() {
        String version = null;
        Attribute attribute = element.attribute("version");
        if (attribute != null) {
            version = attribute.getValue();
        }
        return version;
    }

    /**
     * Set the uri that represents the CPA
     * that governs the communation between
     * the From and To parties.
     * @param  cpaId Uri that represents the CPA.
     */
    public void setCpaId(String cpaId) {
        // Make sure we have something to add.
        if ((cpaId == null) || (cpaId.length() <= 0)) {
            // Null or empty is ignored, and any existing CPAId text is kept.
            return;
        }

        // Overwrite it.
        Element tmpEle = element.element("CPAId");
        // A missing CPAId is put first, because setService and setAction count on it being at
        // index 0.
        if (tmpEle == null) {
            tmpEle = DocumentHelper.createElement(new QName("CPAId", SoapEnvelope.EB_NS));
            List tmpEles = element.elements();
            // If the Via has any current element children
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

        // Set the CPAId
        tmpEle.setText(cpaId);
    }

    /**
     * Get the uri that represents the CPA
     * that governs the communation between
     * the From and To parties.
     * @return Uri that represents the CPA.
     */
    public String getCpaId() {
        String cpaId = null;
        Element tmpEle = element.element("CPAId");
        if (tmpEle != null) {
            cpaId = tmpEle.getText();
        }
        return cpaId;
    }

    /**
     * Set the Service uri indentifies the
     * service that will process the message
     * within the To party.
     * @param  service the URI that indentifies
     * the service that will process the message
     * within the To party.
     */
    public void setService(String service) {
        // Make sure we have something to add.
        if ((service == null) || (service.length() <= 0)) {
            // Null or empty is ignored, so the 4-argument constructor leaves Service absent for
            // such input.
            return;
        }

        // Find the Service child, creating it after the CPAId if missing.
        Element startElement = element.element("Service");
        if (startElement == null) {
            startElement = DocumentHelper.createElement(new QName("Service", SoapEnvelope.EB_NS));
            List tmpEles = element.elements();
            // If the Via has any current element children
            if (tmpEles != null) {
                // For example, if [CPAId, Action] has size 2, the Service is inserted at 1, giving
                // [CPAId, Service, Action]. If only [CPAId] exists, it is appended.
                if (tmpEles.size() > 1) {  // 1st element is the CPAId above
                    tmpEles.add(1, startElement); // We add it here.
                }
                else {
                    tmpEles.add(startElement);
                }
            }
            else {
                element.add(startElement);
            }
        }

        // Set the Service
        startElement.setText(service);
    }

    /**
     * Get the Service uri indentifies the
     * service that will process the message
     * within the To party.
     * @return the URI that indentifies
     * the service that will process the message
     * within the To party.
     */
    public String getService() {
        String service = null;
        Element tmpEle = element.element("Service");
        if (tmpEle != null) {
            service = tmpEle.getText();
        }
        return service;
    }

    /**
     * Set the Action contains a value that can be
     * treated by a Message Service Handler as either
     * a reference to a service and an operation within
     * the <code>To</code> Party or as a message class (ie. value).
     * @param  action the value that can be
     * treated by a Message Service Handler as either
     * a reference to a service and an operation within
     * the <code>To</code> Party or as a message class (ie. value).
     */
    public void setAction(String action) {
        // Make sure we have something to add.
        if ((action == null) || (action.length() <= 0)) {
            // Null or empty is ignored, and any existing Action text is kept.
            return;
        }

        // Find the Action child, creating it after the Service if missing.
        Element startElement = element.element("Action");
        if (startElement == null) {
            startElement = DocumentHelper.createElement(new QName("Action", SoapEnvelope.EB_NS));
            List tmpEles = element.elements();
            // If the Via has any current element children
            if (tmpEles != null) {
                // For example, [CPAId, Service] has size 2, which is not greater than 2, so the
                // Action is appended, giving [CPAId, Service, Action]. An extra fourth child would
                // push it to index 2.
                if (tmpEles.size() > 2) {  // CPAId and Service come first
                    tmpEles.add(2, startElement); // We add it here.
                }
                else {
                    tmpEles.add(startElement);
                }
            }
            else {
                element.add(startElement);
            }
        }

        // Set the Action
        startElement.setText(action);
    }

    /**
     * Get the Action contains a value that can be
     * treated by a Message Service Handler as either
     * a reference to a service and an operation within
     * the <code>To</code> Party or as a message class (ie. value).
     * @return the value that can be
     * treated by a Message Service Handler as either
     * a reference to a service and an operation within
     * the <code>To</code> Party or as a message class (ie. value).
     */
    public String getAction() {
        String action = null;
        Element tmpEle = element.element("Action");
        if (tmpEle != null) {
            action = tmpEle.getText();
        }
        return action;
    }
}
