/*
 * Wraps a ManifestInfo element in the MCD namespace and manages its MessageContentInfo children.
 * Entries are appended either as wrapper objects or as raw elements, read back as new wrappers in
 * document order, or removed all at once.
 */
package com.elronor.businessprotocol.mcd.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
 * This class represents a manifest structure within the message control document.
 */

public class ManifestInfo extends AbstractXmlElement {
	/**
	 * Constructs a <b>ManifestInfo</b> instance.
	 */
	public ManifestInfo() {
		super();
		m_element = DocumentHelper.createElement(new QName("ManifestInfo", MessageControlDocument.mcdNamespace));
	}
	
	/**
	 * Constructs a <b>ManifestInfo</b> instance from an XML element.
	 * 
	 * @param root the XML element to use as the root.
	 */
	public ManifestInfo(Element root) {
		super(root);
	}
    
    public void addMessageContentInfo(MessageContentInfo messageContentInfo) {
        if (messageContentInfo == null) {
            throw new IllegalArgumentException("Element MessageContentInfo cannot be null");
        }
        // The wrapper form passes its element on, so both overloads end in the same append.
        addMessageContentInfo(messageContentInfo.getElement());
    }
    
    public void addMessageContentInfo(Element messageContentInfo) {
        if (messageContentInfo == null) {
            throw new IllegalArgumentException("Element MessageContentInfo cannot be null");
        }
        // New entries go after any existing children.
        m_element.add(messageContentInfo);
    }
	
	public List getMessageContentInfos() {
        // Returns a new list, empty when no child matches, with one new wrapper per matching
        // child.
        List nodes = m_element.elements("MessageContentInfo");
        int nodesSize = nodes.size();
        ArrayList returnable = new ArrayList(nodesSize);
        MessageContentInfo mci = null;
        for (int i=0; i<nodesSize; i++) {
            mci = new MessageContentInfo((Element)nodes.get(i));
            returnable.add(i,mci);
        }
		return returnable;
	}
    
	public void clearMessageContentInfos() {
		// The matches are copied first so the loop walks a fixed snapshot while children are
		// removed from the element.
		List nodes = new ArrayList(m_element.elements("MessageContentInfo"));
		for (int i=0; i<nodes.size(); i++)
			m_element.remove((Element)nodes.get(i));
	}
}
