package com.elronor.businessprotocol.ebxml.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;
import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;

/**
 * <p>
 * Represents a <code>To</code> header of an ebXML
 *  message, which identifies the destination party
 *  through one or more <code>PartyId</code> children.
 */
public class ToHeader extends AbstractXmlElement {

    /**
     * Construct a new ToHeader.
     */
    public ToHeader() {
        // Builds an empty To with no PartyId child, so getPartyId returns null until addPartyId is
        // called.
        element = DocumentHelper.createElement(
                                new QName("To", SoapEnvelope.EB_NS));
    }

    /**
     * Construct a new ToHeader with required <code>PartyId</code>
     * information.
     * @param  partyId party identification.
     */
    public ToHeader(String partyId) {
        // First create the To element
        element = DocumentHelper.createElement(
                                new QName("To", SoapEnvelope.EB_NS));
        // Add a PartyId child
        element.add(new PartyId(partyId).getElement());
    }

    /**
     * Construct a new ToHeader with required <code>PartyId</code>
     * information.
     * @param  partyId party identification value.
     * @param  partyIdType party identification type.
     */
    public ToHeader(String partyId, String partyIdType) {
        // First create the ToHeader element
        element = DocumentHelper.createElement(
                                new QName("To", SoapEnvelope.EB_NS));
        // Add a PartyId element
        element.add(new PartyId(partyId, partyIdType).getElement());
    }

    /**
     * Convenience constructor which simply fills in the
     * ToHeader with the contents of the PartyId.
     * @param  partyId a PartyId instance.
     */
    public ToHeader(PartyId partyId) {
        // Copies only the value and type into a new PartyId element, so the given PartyId's
        // element is not reparented. A null argument throws NullPointerException.
        this(partyId.getPartyIdValue(), partyId.getType());
    }

    /**
     * Create a new ToHeader from an existing Element.
     */
    public ToHeader(Element e) {
        super(e);
    }

   /**----------------------------------------------------------------------
    * Setter / Getter section
    *----------------------------------------------------------------------
    */

    /**
     * Get the first <code>PartyId</code> element
     * of the ToHeader.
     * @return A new PartyId instance.
     */
    public PartyId getPartyId() {
        PartyId partyId = null;
        // Only the first PartyId child is used. The result is a new wrapper, or null when there is
        // none.
        Element tmpEle = element.element("PartyId");
        if (tmpEle != null) {
            partyId = new PartyId(tmpEle);
        }

        return partyId;
    }

    /**
     * Get the List of <code>PartyId</code> elements
     * of the ToHeader.
     * @return List of PartyId instances.
     */
    public List getPartyIds() {
        List partyIds = null;
        // Wrappers are built in document order, so index 0 is the same child that getPartyId
        // returns.
        List tmpEles = element.elements("PartyId");

        if (tmpEles != null) {
            int size = tmpEles.size();
            partyIds = new ArrayList(size);
            for (int i = 0; i < size; i++) {
                partyIds.add(new PartyId((Element)tmpEles.get(i)));
            }
        }

        return partyIds;
    }

    /**
     * Add a copy of a PartyId to the ToHeader element.
     * The new PartyId is inserted as the first child
     * element of the To element.
     * @param partyId PartyId instance.
     */
    public void addPartyId(PartyId partyId) {
        // Get the current element contents
        List tmpEles = element.elements();

        // If the To has any current element children
        if (tmpEles != null) {
            // dom4j's elements() list is backed by the element, so inserting into it inserts into
            // the To. Either branch leaves the new PartyId as the first child element.
            if (tmpEles.size() > 0) {
                // A detached copy is added, so the caller's PartyId element is neither moved nor
                // changed by later edits to this header.
                tmpEles.add(0, partyId.getElement().createCopy());
            }
            else {
                tmpEles.add(partyId.getElement().createCopy());
            }
        }
        else {
            element.add(partyId.getElement().createCopy());
        }
    }


}
