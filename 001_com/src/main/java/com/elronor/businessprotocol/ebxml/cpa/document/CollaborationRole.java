package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xmldsig.document.Reference;
import com.elronor.businessprotocol.xmldsig.document.Signature;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Extension of AbstactCpaElement that represents the PartyInfo/ServiceBinding/CollaborationRole element hierarchy.
 * @see com.elronor.businessprotocol.ebxml.cpa.document.AbstractCpaElement
 */
public class CollaborationRole extends AbstractCpaElement {
    /**
     * Creates a new CollaborationRole.
     * @param element A parsed CollaborationRole org.dom4j.Element
     */
    public CollaborationRole(Element element) {
        super(element);
    }

    /**
     * Returns the CollaborationRole element id attribute
     * @return the CollaborationRole element id attribute
     */
    public String getId() {
        // Returns null when the id attribute is absent. The other attribute getters in this class
        // follow the same rule.
        String result = null;
        Attribute attr = _element.attribute(CpaDocument.ID_ATTR);
        if(attr != null) {
            result = attr.getValue();
        }
        return result;
    }

    /**
     * Returns the CollaborationRole/ProcessSpecification element version attribute
     * @return the CollaborationRole/ProcessSpecification element version attribute
     */
    public String getProcessSpecificationVersion() {
        String result = null;
        // Only the first ProcessSpecification child is read. A missing element and a missing
        // version attribute both give null.
        Element processSpecificationElem = _element.element(CpaDocument.PROCESS_SPECIFICATION);
        if(processSpecificationElem != null) {
            Attribute attr = processSpecificationElem.attribute(CpaDocument.VERSION_ATTR);
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationRole/ProcessSpecification element name attribute
     * @return the CollaborationRole/ProcessSpecification element name attribute
     */
    public String getProcessSpecificationName() {
        String result = null;
        Element processSpecificationElem = _element.element(CpaDocument.PROCESS_SPECIFICATION);
        if(processSpecificationElem != null) {
            Attribute attr = processSpecificationElem.attribute(CpaDocument.NAME_ATTR);
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationRole/ProcessSpecification element xlink:type attribute
     * @return the CollaborationRole/ProcessSpecification element xlink:type attribute
     */
    public String getProcessSpecificationType() {
        String result = null;
        Element processSpecificationElem = _element.element(CpaDocument.PROCESS_SPECIFICATION);
        if(processSpecificationElem != null) {
            // The type attribute is looked up in the xlink namespace only. An unprefixed type
            // attribute on ProcessSpecification is not found, and null is returned.
            Attribute attr = processSpecificationElem.attribute(new QName(CpaDocument.TYPE_ATTR, CpaDocument.XLINK_NAMESPACE));
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationRole/ProcessSpecification element xlink:href attribute
     * @return the CollaborationRole/ProcessSpecification element xlink:href attribute
     */
    public String getProcessSpecificationHref() {
        String result = null;
        Element processSpecificationElem = _element.element(CpaDocument.PROCESS_SPECIFICATION);
        if(processSpecificationElem != null) {
            // Like the type, href is found only when it is in the xlink namespace.
            Attribute attr = processSpecificationElem.attribute(new QName(CpaDocument.HREF_ATTR, CpaDocument.XLINK_NAMESPACE));
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationRole/Role element name attribute
     * @return the CollaborationRole/Role element name attribute
     */
    public String getRoleName() {
        String result = null;
        // Only the first Role child is consulted. Every Role getter returns null when that element
        // is missing.
        Element roleElem = _element.element(CpaDocument.ROLE);
        if(roleElem != null) {
            Attribute attr = roleElem.attribute(CpaDocument.NAME_ATTR);
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationRole/Role element xlink:type attribute
     * @return the CollaborationRole/Role element  xlink:type attribute
     */
    public String getRoleType() {
        String result = null;
        Element roleElem = _element.element(CpaDocument.ROLE);
        if(roleElem != null) {
            Attribute attr = roleElem.attribute(new QName(CpaDocument.TYPE_ATTR, CpaDocument.XLINK_NAMESPACE));
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationRole/Role element xlink:href attribute
     * @return the CollaborationRole/Role element xlink:href attribute
     */
    public String getRoleHref() {
        String result = null;
        Element roleElem = _element.element(CpaDocument.ROLE);
        if(roleElem != null) {
            Attribute attr = roleElem.attribute(new QName(CpaDocument.HREF_ATTR, CpaDocument.XLINK_NAMESPACE));
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns an xmldsig:Reference element.
     * @return: An xmldsig:Reference element.
     */
    public Reference getProcessSpecificationReference() {
        Reference reference = null;
        // The Reference is searched for as a direct child of the ProcessSpecification element, in
        // the XML Signature namespace. It is searched only when a ProcessSpecification child is
        // present; otherwise the result is null.
        if(_element.element(CpaDocument.PROCESS_SPECIFICATION) != null) {
            Element refElement = _element.element(CpaDocument.PROCESS_SPECIFICATION).element(new QName("Reference", Signature.XMLDSIG_NAMESPACE));
            if(refElement != null) {
                reference = new Reference(refElement);
            }
        }
        return reference;
    }


    /**
     * Returns the certificate reference
     * @return The certificate id
     */
    public String getCertRefId() {
        String result = null;
        // Only the first CertificateRef child is read. Its certId value is returned as written and
        // is not resolved to a certificate.
        Element refEl = _element.element(CpaDocument.CERTIFICATE_REF);
        if(refEl != null) {
            Attribute attr = refEl.attribute(CpaDocument.CERT_ID_ATTR);
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns a List of ServiceBinding objects
     * @return A List of ServiceBinding objects
     */
    public List getServiceBindings() {
        // Returns null, not an empty list, when there are no ServiceBinding children, so callers
        // must check for null. Each call builds new ServiceBinding wrappers in document order.
        List result = null;
        List sbElList = _element.elements(CpaDocument.SERVICE_BINDING);
        if(sbElList != null) {
            int size = sbElList.size();
            if(size > 0) {
                result = new ArrayList(size);
                ServiceBinding sb = null;
                for (int i = 0; i < size; ++i) {
                    sb = new ServiceBinding((Element)sbElList.get(i));
                    result.add(sb);
                }

            }
        }
        return result;
    }

    /**
     * Returns the preferred ServiceBinding object
     * @return The preferred ServiceBinding object
     */
    public ServiceBinding getPreferredServiceBinding() {
        ServiceBinding result = null;
        // The first ServiceBinding child in document order is treated as the preferred one. Null
        // when there is none.
        Element prefElem = _element.element(CpaDocument.SERVICE_BINDING);
        if(prefElem != null) {
            result = new ServiceBinding(prefElem);
        }
        return result;
    }

    /**
     * Only the first ServiceBinding is returned, as a DeliveryChannel2.
     */
    public DeliveryChannel2 getServiceBinding() {
        Element deliveryChannelElement = _element.element(CpaDocument.SERVICE_BINDING);
        return (deliveryChannelElement == null) ? null : new DeliveryChannel2(deliveryChannelElement);
    }
}
