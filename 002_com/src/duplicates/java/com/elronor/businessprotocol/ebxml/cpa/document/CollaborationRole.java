/*
 * Reads a CPA CollaborationRole element and exposes its parts as strings or wrapper objects. Every
 * getter looks up a direct child (ProcessSpecification, Role, CertificateRef or ServiceBinding)
 * and then one of that child's attributes or nested elements. Each getter returns null as soon as
 * a looked-up child or attribute is absent. The getters share no state beyond the wrapped element,
 * so they can be called in any order.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.xml.tree.XmlTreeElement;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps a CollaborationRole element of a CPA.
 */
public class CollaborationRole extends XmlTreeElement
{
    /**
     * Constructor for CollaborationRole
     * @param role Role
     */
    public CollaborationRole(Element role)
    {
        super(role);
    }


    public String getId()
    {
        String id = null;
        // The id is an unqualified attribute on the CollaborationRole element itself, not on a
        // child.
        Attribute attr = element.attribute(CpaDocument.ID_ATTR);

        if (attr != null)
        {
            id = attr.getValue();
        }

        return id;
    }


    public String getProcessSpecVersion()
    {
        String version = null;
        // element(name) returns only the first matching child, so any further ProcessSpecification
        // children are ignored by all the ProcessSpecification getters.
        Element processSpec =
            element.element(CpaDocument.PROCESS_SPECIFICATION);

        if (processSpec != null)
        {
            Attribute attr = processSpec.attribute(CpaDocument.VERSION_ATTR);

            if (attr != null)
            {
                version = attr.getValue();
            }
        }

        return version;
    }


    public String getProcessSpecName()
    {
        String name = null;
        Element processSpec =
            element.element(CpaDocument.PROCESS_SPECIFICATION);

        if (processSpec != null)
        {
            Attribute attr = processSpec.attribute(CpaDocument.NAME_ATTR);

            if (attr != null)
            {
                name = attr.getValue();
            }
        }

        return name;
    }


    public String getProcessSpecType()
    {
        String type = null;
        Element processSpec =
            element.element(CpaDocument.PROCESS_SPECIFICATION);

        if (processSpec != null)
        {
            // The type is looked up as an xlink-qualified attribute, so an unprefixed type
            // attribute on ProcessSpecification will not match and yields null.
            Attribute attr = processSpec.attribute(
                new QName(CpaDocument.TYPE_ATTR, CpaDocument.XLINK_NAMESPACE));

            if (attr != null)
            {
                type = attr.getValue();
            }
        }

        return type;
    }


    public String getProcessSpecHref()
    {
        String href = null;
        Element processSpec =
            element.element(CpaDocument.PROCESS_SPECIFICATION);

        if (processSpec != null)
        {
            // As with the type, the href is matched only in the xlink namespace.
            Attribute attr = processSpec.attribute(
                new QName(CpaDocument.HREF_ATTR, CpaDocument.XLINK_NAMESPACE));

            if (attr != null)
            {
                href = attr.getValue();
            }
        }

        return href;
    }


    public String getRoleName()
    {
        String name = null;
        // Role getters read the first Role child; a CollaborationRole without one yields null for
        // name, type and href.
        Element role = element.element(CpaDocument.ROLE);

        if (role != null)
        {
            Attribute attr = role.attribute(CpaDocument.NAME_ATTR);

            if (attr != null)
            {
                name = attr.getValue();
            }
        }

        return name;
    }


    public String getRoleType()
    {
        String type = null;
        Element role = element.element(CpaDocument.ROLE);

        if (role != null)
        {
            // Like getProcessSpecType, this requires the xlink namespace on the attribute.
            Attribute attr = role.attribute(
                new QName(CpaDocument.TYPE_ATTR, CpaDocument.XLINK_NAMESPACE));

            if (attr != null)
            {
                type = attr.getValue();
            }
        }

        return type;
    }


    public String getRoleHref()
    {
        String href = null;
        Element role = element.element(CpaDocument.ROLE);

        if (role != null)
        {
            Attribute attr = role.attribute(
                new QName(CpaDocument.HREF_ATTR, CpaDocument.XLINK_NAMESPACE));

            if (attr != null)
            {
                href = attr.getValue();
            }
        }

        return href;
    }


    public Reference2 getReferenceSignature()
    {
        Reference2 reference = null;

        // A missing ProcessSpecification and a ProcessSpecification without a ds:Reference both
        // produce null.
        Element processSpec =
            element.element(CpaDocument.PROCESS_SPECIFICATION);

        // see if a ProcessSpecification exists
        if (processSpec != null)
        {
            // The ds:Reference is taken from inside ProcessSpecification.
            Element refElement = processSpec.element(
                new QName("Reference", Signature2.DS_NAMESPACE));

            if (refElement != null)
            {
                reference = new Reference2(refElement);
            }
        }

        return reference;
    }


    public String getCertificateRefId()
    {
        String ref = null;
        // The certificate reference is the certId attribute of the first CertificateRef child.
        Element certificateRef =
            element.element(CpaDocument.CERTIFICATE_REF);

        if (certificateRef != null)
        {
            Attribute attr = certificateRef.attribute(
                CpaDocument.CERT_ID_ATTR);

            if (attr != null)
            {
                ref = attr.getValue();
            }
        }

        return ref;
    }


    public List getServiceBindings()
    {
        // Returns null, not an empty list, when there are no ServiceBinding children, so callers
        // must check for null before iterating.
        List        serviceBindings = null;
        List        serviceBindingElements =
            element.elements(CpaDocument.SERVICE_BINDING);

        if (serviceBindingElements != null)
        {
            int size = serviceBindingElements.size();

            if (size > 0)
            {
                // Sized to the element count. Each ServiceBinding is wrapped as a DeliveryChannel2
                // in document order, so two ServiceBinding children give a list of two wrappers at
                // indexes 0 and 1.
                serviceBindings = new ArrayList(size);

                for (int i = 0; i < size; i++)
                {
                    serviceBindings.add(new DeliveryChannel2(
                        (Element)serviceBindingElements.get(i)));
                }
            }
        }

        return serviceBindings;
    }


    /**
     * Wraps only the first ServiceBinding child, which is the same element as index 0 of
     * getServiceBindings.
     */
    public DeliveryChannel2 getServiceBinding()
    {
        DeliveryChannel2    deliveryChannel = null;
        Element            deliveryChannelElement =
            element.element(CpaDocument.SERVICE_BINDING);

        if (deliveryChannelElement != null)
        {
            deliveryChannel = new DeliveryChannel2(deliveryChannelElement);
        }

        return deliveryChannel;
    }
}
