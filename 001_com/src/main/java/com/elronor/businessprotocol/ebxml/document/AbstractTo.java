/*
 * Models an ebXML To element as a dom4j "To" element in the namespace from getNamespace(), holding
 * PartyId children that the element factory builds and wraps. Constructors either wrap an existing
 * element or create an empty one and add a single PartyId built from an ID and an optional type.
 * Reading party ids asks the factory to wrap each PartyId child, and any factory failure is logged
 * and rethrown unchecked. Adding inserts a copy at the front, and both role methods always throw.
 */
package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.ITo;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.xml.tree.AbstractNode;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public abstract class AbstractTo
    extends AbstractEbxmlElement
    implements ITo {

    public AbstractTo(IEbxmlElementFactory elementFactory) {
        super(elementFactory);
        // The other creating constructors chain here first, so _element exists before they add
        // their PartyId child.
        _element = DocumentHelper.createElement(new QName("To", getNamespace()));
    }

    public AbstractTo(
        String ID,
        IEbxmlElementFactory elementFactory)
        throws EbxmlElementFactoryException {
        this(elementFactory);
        // The factory's element is added as it is, not copied; a factory failure surfaces as the
        // declared EbxmlElementFactoryException.
        _element.add((Element)_elementFactory.createPartyId(ID).getElement());
    }

    public AbstractTo(
        String ID,
        String type,
        IEbxmlElementFactory elementFactory)
        throws EbxmlElementFactoryException {
        this(elementFactory);
        _element.add((Element)_elementFactory.createPartyId(ID, type).getElement());
    }

    public AbstractTo(IPartyId partyId,
        IEbxmlElementFactory elementFactory) 
        throws EbxmlElementFactoryException {
        // Only the id and type are taken from the given party id, so a new PartyId element is
        // built rather than the given element being reused.
        this(partyId.getPartyId(), partyId.getType(), elementFactory);
    }

    public AbstractTo(Element element, IEbxmlElementFactory elementFactory) {
        // The passed element is used directly, with no check of its name or children.
        super(element, elementFactory);
    }


    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.ITo#getRole()
     */
    public String getRole() {
        // Role is unsupported here, so callers get an unchecked exception instead of a value.
        throw new OperationNotSupportedException(
            "This version of the ebXML Messaging classes "
                + "do not support the getRole method");
    }

    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.ITo#setRole(java.lang.String)
     */
    public void setRole(String role) {
        throw new OperationNotSupportedException(
            "This version of the ebXML Messaging classes "
                + "do not support the setRole method");
    }

    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.ITo#getPartyId()
     */
    public IPartyId getPartyId() {
        // Returns only the first PartyId child. If the factory fails, the error is logged and
        // rethrown as a RuntimeException.
        IPartyId partyId = null;
        // With several PartyId children, the first in document order wins; with none, the method
        // returns null.
        Element partyIdElement = _element.element("PartyId");
        if (partyIdElement != null) {
            try {
                partyId = _elementFactory.createPartyId(partyIdElement);
            } catch (Exception e) {
                AbstractNode.cat.error("getPartyId caught Exception", e);
                throw new RuntimeException("getPartyId failed to create PartyId", e);
            }
        }
        return partyId;
    }

    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.ITo#getPartyIds()
     */
    public List getPartyIds() {
        List partyIds = null;
        List partyIdElements = _element.elements("PartyId");
        if (partyIdElements != null) {
            int size = partyIdElements.size();
            // The list is sized to the child count, and entries keep the document order of the
            // PartyId elements.
            partyIds = new ArrayList(size);
            // A factory failure ends the loop, and the error is logged and rethrown as a
            // RuntimeException.
            try {
                for (int i = 0; i < size; i++) {
                    partyIds.add(
                        _elementFactory.createPartyId((Element)partyIdElements.get(i)));
                }
            } catch (Exception e) {
                AbstractNode.cat.error("getPartyIds caught Exception", e);
                throw new RuntimeException("getPartyIds failed to create PartyId", e);
            }
        }
        return partyIds;
    }

    /* (non-Javadoc)
     * @see com.elronor.businessprotocol.ebxml.message.ITo#addPartyId(com.elronor.businessprotocol.ebxml.message.IPartyId)
     */
    public void addPartyId(IPartyId partyId) {
        // dom4j's elements() list is live, so adding to it changes the To element itself.
        List elements = _element.elements();
        if (elements != null) {
            if (elements.size() > 0) {
                // Inserting at index 0 puts the new PartyId first; with [A] present, adding B
                // gives [B, A], so getPartyId then returns B.
                elements.add(
                    0,
                    ((Element)partyId.getElement()).createCopy());
            } else {
                elements.add(
                    ((Element)partyId.getElement()).createCopy());
            }
        } else {
            // A copy is added so the caller's element is never attached to a second parent.
            _element.add(
                ((Element)partyId.getElement()).createCopy());
        }
    }
}
