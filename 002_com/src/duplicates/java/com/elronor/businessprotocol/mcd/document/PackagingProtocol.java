package com.elronor.businessprotocol.mcd.document;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * This class represents the structure for packaging protocol data within the message control
 * document structure.
 */

public class PackagingProtocol extends AbstractXmlElement {
	/**
	 * Constructs a <b>PackagingProtocol</b> instance.
	 */
	public PackagingProtocol() {
        super();
        m_element = DocumentHelper.createElement(new QName("PackagingProtocol",MessageControlDocument.mcdNamespace));
        m_element.addElement(new QName("Standard",MessageControlDocument.mcdNamespace));
        m_element.addElement(new QName("Version",MessageControlDocument.mcdNamespace));
    }
    
    /**
     * Constructs a <b>PackagingProtocol</b> instance from an XML element.
     * 
     * @param root the XML element to use as the root.
     */
    public PackagingProtocol(Element root) {
        super(root);
    }
    
    /**
     * Constructs a <b>PackagingProtocol</b> instance with the given standard and version.
     * 
     * @param standard the standard to use.
     * @param version the version to use.
     */
    public PackagingProtocol(String standard, String version) throws IllegalArgumentException {
        this();
        if (standard == null || standard.length() == 0) {
            throw new IllegalArgumentException("standard cannot be null or empty");
        }
        if (version == null || version.length() == 0) {
            throw new IllegalArgumentException("version cannot be null or empty");
        }
        Element e = m_element.element(new QName("Standard",MessageControlDocument.mcdNamespace));
        if (e == null) {
            e = m_element.addElement(new QName("Standard",MessageControlDocument.mcdNamespace));
        }
        e.setText(standard);
        e = m_element.element("Version");
        if (e == null) {
            e = m_element.addElement(new QName("Version",MessageControlDocument.mcdNamespace));
        }
        e.setText(version);
    }
    
    public void setStandard(String standard) {
        m_element.element("Standard").setText(standard);
    }
    
    public String getStandard() {
        return m_element.element("Standard").getText();
    }
    
    public void setVersion(String version) {
        m_element.element("Version").setText(version);
    }
    
    public String getVersion() {
        return m_element.element("Version").getText();
    }
}
