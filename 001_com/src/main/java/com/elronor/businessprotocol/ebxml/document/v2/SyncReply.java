package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.ISyncReply;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * <p> The ebXML 2 SyncReply header element. Its id and version attributes are in the ebXML
 * namespace. Its mustUnderstand and actor attributes are in the SOAP envelope namespace. </p>
 */
public class SyncReply extends AbstractEbxmlElement implements ISyncReply
{
    // //////////////////////////////
    // ctors
    // //////////////////////////////

    /**
     * <p> SyncReply constructor </p>
     */
    public SyncReply()
    {
        super(Ebxml2ElementFactory.getInstance());
        // A new element starts with a generated id, mustUnderstand="1", version "2.0" and the SOAP
        // "next" actor.
        _element = DocumentHelper.createElement(new QName("SyncReply",
                EbxmlMessage.EBXML_NAMESPACE));
        _element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE), EbxmlUtil
                .generateIDValue());
        _element.addAttribute(new QName("mustUnderstand",
                SOAPMessage.SOAP_ENV_NAMESPACE), "1");
        _element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "2.0");
        _element.addAttribute(new QName("actor",
                SOAPMessage.SOAP_ENV_NAMESPACE), "http://schemas.xmlsoap.org/soap/actor/next");
    }

    /**
     * <p> SyncReply constructor </p>
     * 
     * @param element <p> XML parsed element containing SyncReply data </p>
     */
    public SyncReply(Element element)
    {
        super(element, Ebxml2ElementFactory.getInstance());
    }

    // //////////////////////////////
    // properties
    // //////////////////////////////
    /**
     * <p> Manipulate the mustUnderstand attribute in the SOAP header. </p>
     * 
     * @param mustUnderstand <p> The status for the mustUnderstand attribute of
     *            the SOAP document. </p>
     */
    public void setSOAPMustUnderstand(boolean mustUnderstand)
    {
        // dom4j replaces an attribute that has the same QName, so repeated calls never add a
        // second mustUnderstand.
        _element.addAttribute(new QName("mustUnderstand",
                SOAPMessage.SOAP_ENV_NAMESPACE), mustUnderstand ? "1"
                : "0");
    }

    /**
     * <p> Manipulate the actor attribute in the SOAP header. </p>
     * 
     * @param actor <p> The value for the actor attribute of the SOAP document;
     *            ignored when null. </p>
     */
    public void setSOAPActor(String actor)
    {
        // With a null actor, the current actor attribute is left in place.
        if (actor != null)
        {
            _element.addAttribute(new QName("actor",
                    SOAPMessage.SOAP_ENV_NAMESPACE), actor);
        }
    }

    /**
     * <p> Retrieves the mustUnderstand attribute in the SOAP header. </p>
     * 
     * @return A boolean indicating the value of the mustUnderstand attribute of
     *         the SOAP mustUnderstand.
     */
    public boolean getSOAPMustUnderstand()
    {
        String value = null;
        // The attribute is looked up by the name string, not by its namespaced QName.
        Attribute attr = _element.attribute("mustUnderstand");
        if (attr != null)
        {
            value = attr.getValue();
        }
        // A missing attribute or "0" reads as false. Any other value, such as "1" or "true", reads
        // as true.
        return (((value == null) || value.equals("0")) ? false : true);
    }

    /**
     * <p> Retrieves the actor attribute in the SOAP header. </p>
     * 
     * @return The value of the actor attribute, or null if absent.
     */
    public String getSOAPActor()
    {
        String value = null;
        Attribute attr = _element.attribute("actor");
        if (attr != null)
        {
            value = attr.getValue();
        }
        return value;
    }

    /**
     * Returns null when the id attribute is absent.
     */
    public String getId()
    {
        String value = null;
        Attribute attr = _element.attribute("id");
        if (attr != null)
        {
            value = attr.getValue();
        }
        return value;
    }

    /**
     * Returns null when the version attribute is absent.
     */
    public String getVersion()
    {
        String value = null;
        Attribute attr = _element.attribute("version");
        if (attr != null)
        {
            value = attr.getValue();
        }
        return value;
    }

    public Namespace getNamespace()
    {
        return EbxmlMessage.EBXML_NAMESPACE;
    }

}
