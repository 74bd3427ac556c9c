package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * The Transport element is a container element that specifies the transport
 * protocols, protocol versions, endpoints and transport security settings of
 * the CPA.
 */
public class Transport2 extends AbstractXmlElement {
    /** TransportSecurity element. */
    protected Element transportSecurity = null;

    //--- Constructors
    /**
     * Creates a new Transport2.
     *
     * @param element
     *            The wrapped dom4j Element.
     */
    public Transport2(Element element) {
        super(element);

        // Looked up once here and kept. Only the first TransportSecurity child is used, and one
        // added to the element later is not seen by the security getters.
        transportSecurity = this.element.element("TransportSecurity");
    } //--- Constructor

    /**
     * @return The value of the TransportId attribute of the Transport element.
     */
    public String getTransportId() {
        String id = null;
        Attribute attribute = element.attribute("transportId");
        if (attribute != null) {
            id = attribute.getValue();
        }

        return id;
    } //--- getTransportId()

    /**
     * The SendingProtocol element specifies a protocol that is being used by
     * the sender for transporting messages. Optionally, the protocol version
     * can be specified as an XML attribute.
     *
     * @return The List of Protocols under the root Transport element.
     */
    public List getSendingProtocols() {
        List sendingList = null;

        // Wrapped in document order. The result is null, not an empty list, when no
        // SendingProtocol element exists.
        List list = element.elements("SendingProtocol");
        if (list != null && list.size() > 0) {
            int count = list.size();
            sendingList = new ArrayList(count);
            SendingProtocol sendingProtocol = null;

            Element tempElem = null;
            for (int i = 0; i < count; i++) {
                tempElem = (Element) list.get(i);
                sendingProtocol = new SendingProtocol(tempElem);
                // add(i, ...) appends, because i always equals the current list size.
                sendingList.add(i, sendingProtocol);
            }
        }

        return sendingList;
    } //--- getSendingProtocols()

    /**
     * The ReceivingProtocol element specifies a protocol that is being used by
     * the receiver for transporting messages.
     *
     * @return the value of the receiving protocol
     */
    public String getReceivingProtocol() {
        String protocol = null;

        // Only the first ReceivingProtocol child is read, and its text is returned untrimmed.
        Element tempElem = element.element("ReceivingProtocol");
        if (tempElem != null) {
            protocol = tempElem.getText();
        }

        return protocol;
    } //--- getReceivingProtocol()

    /**
     * The ReceivingProtocol element specifies a protocol that is being used by
     * the receiver for transporting messages. Optionally, the protocol version
     * can be specified as an XML attribute.
     *
     * @return the version of the receiving protocol
     */
    public String getReceivingProtocolVersion() {
        String version = null;

        Element tempElem = element.element("ReceivingProtocol");
        if (tempElem != null) {
            Attribute attribute = tempElem.attribute("version");
            if (attribute != null) {
                version = attribute.getValue();
            } //--- End true block
        } //--- End true block

        return version;
    } //--- getReceivingProtocolVersion()

    /**
     * Returns the Endpoint elements of this Transport.
     *
     * @return List of UriReference objects, or null if there are none.
     */
    public List getEndpoints() {
        List endpointList = null;

        // Null, not an empty list, when there are no Endpoint elements. Order follows the
        // document.
        List list = element.elements("Endpoint");
        if (list != null && list.size() > 0) {
            int count = list.size();
            endpointList = new ArrayList(count);
            UriReference endpoint = null;

            Element tempElem = null;
            for (int i = 0; i < count; i++) {
                tempElem = (Element) list.get(i);
                endpoint = new UriReference(tempElem);
                endpointList.add(i, endpoint);
            }
        } //--- End true block

        return endpointList;
    } //--- getEndpoints()

    /**
     * The Protocol element defines the transport protocol that is used for
     * secure transport.
     *
     * @return The security protocol.
     */
    public String getSecurityProtocol() {
        String protocol = null;

        // Each security getter returns null when either TransportSecurity or the child it reads is
        // missing.
        if (transportSecurity != null) {
            Element tempElem = transportSecurity.element("Protocol");
            if (tempElem != null) {
                protocol = tempElem.getText();
            }
        }

        return protocol;
    } //--- getSecurityProtocol()

    /**
     * The Protocol element defines the transport protocol that is used for
     * secure transport.
     *
     * @return The protocol's version.
     */
    public String getSecurityProtocolVersion() {
        String version = null;

        if (transportSecurity != null) {
            Element tempElem = transportSecurity.element("Protocol");
            if (tempElem != null) {
                Attribute attribute = tempElem.attribute("version");
                if (attribute != null) {
                    version = attribute.getValue();
                } //--- End true block
            } //--- End true block
        } //--- End true block

        return version;
    } //--- getSecurityProtocolVersion()

    /**
     * Each instance of the CertificateRef is associated with a security
     * certificate that enables establishing of secure connectivity between the
     * two parties.
     *
     * @return The certificate id.
     */
    public String getCertificateId() {
        String id = null;

        if (transportSecurity != null) {
            // Only the first CertificateRef is read; further certificate references are not
            // reachable through this getter.
            Element tempElem = transportSecurity.element("CertificateRef");
            if (tempElem != null) {
                Attribute attribute = tempElem.attribute("certId");
                if (attribute != null) {
                    id = attribute.getValue();
                } //--- End true block
            } //--- End true block
        } //--- End true block

        return id;
    } //--- getCertificateId()
}
