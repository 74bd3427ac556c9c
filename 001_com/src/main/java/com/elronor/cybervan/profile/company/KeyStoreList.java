package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Class handles the following formats of PKCS#12 certificates:
 *
 * <pre>
 * &lt;pair:pkcs12Certificates&gt;
 *      pkcs12Certificate
 *   .....
 * &lt;/pair:pkcs12Certificates&gt;
 * </pre>
 *
 * @see KeyStoreElement
 */
public class KeyStoreList extends CompanyElement {

    /**
     * Creates an new element object.
     */
    public KeyStoreList() {
        super(CompanyConstant.pkcs12Certificates);
    }

    /**
     * Create the element object.
     *
     * @param xml the DOM structure for the element.
     */
    public KeyStoreList(Element xml) {
        super(xml);
    }

    /**
     * Create the element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public KeyStoreList(Node node) throws ElementException {
        super(node);
    }

    /**
     * Adds a key store to the list.
     *
     * @param keyStore the key store to add.
     * @return <code>true</code> if the key store was successfully added, or
     *   <code>false</code> otherwise.
     */
    public boolean add(KeyStoreElement keyStore) {
        // Returns whatever addChild reports. No duplicate check is made here.
        return addChild(keyStore);
    }

    /**
     * Remove a key store from the list.
     *
     * @param keyStore the key store to remove.
     * @return <code>true</code> if the key store was successfully removed,
     *   or <code>false</code> otherwise.
     */
    public boolean remove(KeyStoreElement keyStore) {
        return removeChild(keyStore);
    }

    /**
     * Returns the list of key stores in the list.
     *
     * @return the list of key stores in the list.
     */
    public List getKeyStores() {
        // An empty list is returned when there are no pkcs12Certificate children.
        List elements = new LinkedList();
        List children = XmlHelper.getChildElements(element, CompanyConstant.pkcs12Certificate);
        for (Iterator iter = children.iterator(); iter.hasNext(); ) {
            // Each call wraps the nodes in new KeyStoreElement objects. Their constructor expands
            // old text-only entries in the document, and a keystore loaded through a previous
            // wrapper is not kept.
            elements.add(new KeyStoreElement((Element)iter.next()));
        }
        return elements;
    }
}
