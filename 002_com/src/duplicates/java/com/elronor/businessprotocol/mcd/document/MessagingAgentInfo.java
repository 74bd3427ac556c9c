package com.elronor.businessprotocol.mcd.document;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * This class represents the structure for messaging agent data within the message control
 * document structure.
 */

public class MessagingAgentInfo extends AbstractXmlElement {
	/**
	 * Constructs a <b>MessagingAgentInfo</b> instance.
	 */
	public MessagingAgentInfo() {
        super();
        m_element = DocumentHelper.createElement(new QName("MessagingAgentInfo", MessageControlDocument.mcdNamespace));
    }
    
    /**
     * Constructs a <b>MessagingAgentInfo</b> instance from an XML element.
     * 
     * @param root the XML element to use as the root.
     */
    public MessagingAgentInfo(Element root) {
        super(root);
    }
    
    public void setAgent(Element agent) {
        m_element.clearContent();
        m_element.add(agent);
    }
    
    public Element getAgent() {
        Element returnable = null;
        List nodes = m_element.elements();
        if (nodes != null && nodes.size() > 0) {
            returnable = (Element)nodes.get(0);
        }
        return returnable;
    }
}
