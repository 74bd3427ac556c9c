package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractTo;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IPartyId;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * <p>
 * <code>To</code> provides the Ebxml 2 To element
 * </p>
 */
public class To extends AbstractTo
{
    // //////////////////////////////
    // ctors
    // //////////////////////////////

    /**
     * <p>
     * To constructor
     * </p>
     */
    public To()
    {
        // Every constructor passes the ebXML 2 element factory to AbstractTo.
        super(Ebxml2ElementFactory.getInstance());
    }

    /**
     * <p>
     * To constructor
     * </p>
     * 
     * @param partyId – the Party ID to add
     * @throws EbxmlElementFactoryException
     */
    public To(String partyId) throws EbxmlElementFactoryException
    {
        super(partyId, Ebxml2ElementFactory.getInstance());
    }

    /**
     * <p>
     * To constructor
     * </p>
     * 
     * @param partyId – the Party ID to add
     * @param partyDomain – the Party Domain of the ID
     * @throws EbxmlElementFactoryException
     */
    public To(String partyId, String partyDomain)
            throws EbxmlElementFactoryException
    {
        super(partyId, partyDomain, Ebxml2ElementFactory.getInstance());
    }

    /**
     * <p>
     * To constructor
     * </p>
     * 
     * @param id – the PartyId Object to clone
     * @throws EbxmlElementFactoryException
     */
    public To(IPartyId id) throws EbxmlElementFactoryException
    {
        super(id, Ebxml2ElementFactory.getInstance());
    }

    /**
     * <p>
     * To constructor
     * </p>
     * 
     * @param element – the XML parsed element containing the To header
     *            information
     */
    public To(Element element) throws EbxmlElementFactoryException
    {
        super(element, Ebxml2ElementFactory.getInstance());
    }

    /**
     * <p>
     * Retrieves the Role for the To Object
     * </p>
     * 
     * @return The Role of the To Object
     */
    public String getRole()
    {
        // Reads only the first Role child. The result is null when there is no Role child.
        String value = null;
        Element roleElement = _element.element("Role");
        if (roleElement != null)
        {
            value = roleElement.getText();
        }
        return value;
    }

    /**
     * <p>
     * Sets the Role of the To Object
     * </p>
     * 
     * @param role – The Role of the To Object.
     */
    public void setRole(String role)
    {
        // An existing Role child is reused. If there is none, one is created in the ebXML
        // namespace and appended last. Repeated calls therefore never add a second Role.
        Element element = _element.element("Role");
        if (element == null)
        {
            element = DocumentHelper.createElement(new QName("Role",
                    EbxmlMessage.EBXML_NAMESPACE));
            _element.add(element);
        }
        element.setText(role);
    }

    public Namespace getNamespace()
    {
        return EbxmlMessage.EBXML_NAMESPACE;
    }

}
