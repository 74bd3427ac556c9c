/*
 * Wraps a company-profile XML element that carries an inbound or outbound direction attribute and
 * one transport child: FTP, MQSeries, JMS or a post-processing text element. Writers go through
 * setTransport, which picks the child's tag from the runtime type of the object passed in. Readers
 * go through getTransport, which looks only at the first child element's tag to decide the kind
 * and then wraps that child as the matching class. The wrapper classes used for reading are
 * resolved by name on first use and kept in static fields shared by every instance.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.idk.profile.tree.cop.FtpTransport;
import com.elronor.idk.profile.tree.cop.JmsTransport;
import com.elronor.idk.profile.tree.cop.MqSeriesTransport;
import com.elronor.util.StringConstant;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;
import com.elronor.xml.tree.XmlElement;

import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * A base class for the company profile integration elements,
 * each of which has a direction and a single transport child.
 */
public abstract class IntegrationElement extends CompanyElement {

    /**
     * Direction defaults to inbound and is switched to outbound only when the flag is set, so an
     * element built here always carries the attribute.
     */
    public IntegrationElement(StringConstant name, boolean outbound) {
        super(name);
        String direction = CompanyConstant.inbound.getValue();
        if (outbound) {
            direction = CompanyConstant.outbound.getValue();
        }
        XmlHelper.setAttribute(element, CompanyConstant.direction, direction);
    }

    public IntegrationElement(Element element) {
        super(element);
    }

    public IntegrationElement(Node node) throws ElementException {
        super(node);
    }

    /**
     * Reads the direction attribute on each call, so later attribute changes are seen; a value
     * such as outbound gives false.
     */
    public boolean isInbound() {
        String direction = XmlHelper.getAttributeValue(element, CompanyConstant.direction);
        return CompanyConstant.inbound.equals(direction);
    }

    /**
     * The child tag is chosen by instanceof checks in this order, and a TextElement is stored as
     * post-processing. Any other type, including null, throws IllegalArgumentException before the
     * element is touched.
     */
    public void setTransport(XmlElement transportElement) {
        if (transportElement instanceof FtpTransport) {
            setChild(CopConstant.FTP_TRANSPORT, transportElement);
        } else if (transportElement instanceof MqSeriesTransport) {
            setChild(CopConstant.MQSERIES_TRANSPORT, transportElement);
        } else if (transportElement instanceof JmsTransport) {
            setChild(CopConstant.JMS_TRANSPORT, transportElement);
        } else if (transportElement instanceof TextElement) {
            setChild(CompanyConstant.postProcessing, transportElement);
        } else {
            throw new IllegalArgumentException("Invalid intergration element.");
        }
    }

    /**
     * Each kind test looks only at the first child element, so if that child has some other tag
     * this returns null even when a transport child comes later. Example: a first child tagged as
     * FTP transport is returned wrapped as FtpTransport, and its class is looked up only on the
     * first such call.
     */
    public XmlElement getTransport() {
        if (isFtp()) {
            return getChildAs(CopConstant.FTP_TRANSPORT, ftpTransportClass != null ? ftpTransportClass : (ftpTransportClass = loadClass("com.elronor.idk.profile.tree.cop.FtpTransport")));
        } else if (isMqSeries()) {
            return getChildAs(CopConstant.MQSERIES_TRANSPORT, mqSeriesTransportClass != null ? mqSeriesTransportClass : (mqSeriesTransportClass = loadClass("com.elronor.idk.profile.tree.cop.MqSeriesTransport")));
        } else if (isJms()) {
            return getChildAs(CopConstant.JMS_TRANSPORT, jmsTransportClass != null ? jmsTransportClass : (jmsTransportClass = loadClass("com.elronor.idk.profile.tree.cop.JmsTransport")));
        } else if (isPostProcessing()) {
            return getChildAs(CompanyConstant.postProcessing, postProcessingClass != null ? postProcessingClass : (postProcessingClass = loadClass("com.elronor.cybervan.profile.company.TextElement")));
        }
        return null;
    }

    public boolean isFtp() {
        org.dom4j.Node node = getFirstChild();
        if (node == null) {
            return false;
        }
        return CopConstant.FTP_TRANSPORT.equals(node.getName());
    }

    public boolean isMqSeries() {
        org.dom4j.Node node = getFirstChild();
        if (node == null) {
            return false;
        }
        return CopConstant.MQSERIES_TRANSPORT.equals(node.getName());

    }
    
    public boolean isJms() {
        org.dom4j.Node node = getFirstChild();
        if (node == null) {
            return false;
        }
        return CopConstant.JMS_TRANSPORT.equals(node.getName());

    }
    
    public boolean isPostProcessing() {
        org.dom4j.Node node = getFirstChild();
        if (node == null) {
            return false;
        }
        return CompanyConstant.postProcessing.equals(node.getName());

    }
    
    /**
     * dom4j's elements() lists child elements only, skipping text and comments, so whitespace
     * between tags never counts as the first child; null means there are no child elements.
     */
    private org.dom4j.Element getFirstChild() {
        List children = element.elements();
        if (children.isEmpty()) {
            return null;
        }
        return (org.dom4j.Element) children.get(0);
        
    }
    
    // Transport classes, loaded on first use
    static Class ftpTransportClass;
    static Class mqSeriesTransportClass;
    static Class jmsTransportClass;
    static Class postProcessingClass;
    /**
     * A missing class becomes NoClassDefFoundError, an unchecked Error, so getTransport declares
     * no checked exception.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
