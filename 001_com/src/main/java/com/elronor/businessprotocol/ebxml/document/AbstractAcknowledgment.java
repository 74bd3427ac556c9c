package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IFrom;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractNode;
import com.elronor.businessprotocol.xmldsig.document.Reference;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps an ebXML Acknowledgment element. Children and attributes are looked up by local name, so
 * the readers below ignore namespace prefixes.
 */
public abstract class AbstractAcknowledgment extends AbstractEbxmlElement
	implements IAcknowledgment {

	public static final String ACK_SERVICE =
		"http://www.ebxml.org/namespaces/messageService/MessageAcknowledgment";
	
	/**
	 * Constructor method
	 * 
	 * @param factory
	 */
	public AbstractAcknowledgment(IEbxmlElementFactory factory) {
		super(factory);
		// getNamespace() is called here, inside the constructor. If a subclass overrides it, the
		// override runs before that subclass's own fields are set.
		_element =
			DocumentHelper.createElement(new QName("Acknowledgment", getNamespace()));
	}

	/**
	 * Constructor method
	 * 
	 * @param e
	 * @param factory
	 */
	public AbstractAcknowledgment(Element e, IEbxmlElementFactory factory) {
		super(e, factory);
	}

	/**
	 * Constructor method
	 * 
	 * @param partyId
	 * @param factory
	 * @throws EbxmlElementFactoryException
	 */
	public AbstractAcknowledgment(IPartyId partyId, IEbxmlElementFactory factory)
		throws EbxmlElementFactoryException {
		// Delegating first creates the empty Acknowledgment element, so the From added next
		// becomes its first child.
		this(factory);
		_element.add((Element)_elementFactory.createFrom(partyId).getElement());
	}

	/**
	 * Constructor method
	 * 
	 * @param partyId
	 * @param factory
	 * @throws EbxmlElementFactoryException
	 */
	public AbstractAcknowledgment(String partyId, IEbxmlElementFactory factory)
		throws EbxmlElementFactoryException {
		this(factory);
		_element.add((Element)_elementFactory.createFrom(partyId).getElement());
	}

	/**
	 * Sets the "id" attribute.
	 * 
	 * @param id
	 */
	public void setId(String id) {
		_element.addAttribute(new QName("id", getNamespace()), id);
	}

	/**
     * Sets the "version" attribute, adding it if it is not present.
	 * 
	 * @param value
	 */
	public void setVersion(String value) {
		// Looking up by local name means an existing version attribute is updated in place rather
		// than added a second time.
		Attribute attr = _element.attribute("version");
		if (attr == null) {
			_element.addAttribute(
					new QName("version", getNamespace()),
					value);
		} else {
			attr.setValue(value);
		}
	}

    /**
     * Sets the Timestamp element. 
     * 
     * @param value
     */
    public void setTimestamp(String value) {
        // Check for existing Timestamp element
        Element ts = _element.element("Timestamp");
        // An existing Timestamp is reused, so repeated calls leave a single Timestamp element.
        if (ts == null)
            ts = _element.addElement(new QName("Timestamp", getNamespace()));
        
        // Set the text value        
        ts.setText(value);
    }
    
	/**
	 * Sets the SOAP-specific attribute, mustUnderstand.
	 * 
	 * @param mustUnderstand A boolean value indicating if this element has 
	 * to be understood by the receiver. 
	 */
	public void setSOAPMustUnderstand(boolean mustUnderstand) {
		// The flag is written as "1" or "0", and getSOAPMustUnderstand returns that raw string.
		_element.addAttribute(
			new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE),
			mustUnderstand ? "1" : "0");
	}

	/** 
     * Sets the SOAP-specific attribute, actor. A null actor is ignored.
	 * 
	 * @param actor the URI of the recipient for whom this Acknowledgment is 
	 * intended.
	 */
	public void setSOAPActor(String actor) {
		// A null actor leaves any existing actor attribute unchanged.
		if (actor != null)
			_element.addAttribute(
				new QName("actor", SOAPMessage.SOAP_ENV_NAMESPACE),
				actor);
	}

	
    /**
     * Returns the value of the "id" attribute
     * 
     * @return A String containing the value of the "id" attribute.
     */
    public String getId() {
        String id = null;
        Attribute idAttr = _element.attribute("id");
        if (idAttr != null){
            id = idAttr.getValue();
        }
        return id;
    }

	/**
	 * Returns the value of the optional "version" attribute.
	 * 
	 * @return A String containing the value of the "version" attribute.
	 */
	public String getVersion() {
		String version = null;
		Attribute versionAttr = _element.attribute("version");
		if (versionAttr != null){
			version = versionAttr.getValue();
		}
		return version;
	}

	/**
	 * Returns the optional From element.
	 * 
	 * @return An IFrom object for the element, or null if the optional element
     * is not included. 
	 */
	public IFrom getFrom() {
		// Returns null both when From is absent and when the factory fails; a failure is only
		// logged.
		IFrom from = null;
		Element fromElement = _element.element("From");
		if (fromElement != null) {
			try {
				from = _elementFactory.createFrom(fromElement);
			} catch (Exception e) {
				AbstractNode.cat.error("getFrom caught Exception", e);
			}
		}
		return from;
	}

	/**
	 * Sets the From element.
	 * 
	 * @param from the IFrom to set
	 */
	public void setFrom(IFrom from) {
		// Check for existing From element
		Element fromElement = _element.element("From");

		// Removing the old From first keeps at most one From child.
		if (fromElement != null) {
			// Remove the existing From element
			_element.remove(fromElement);
		}

		// from must not be null. The new From goes at index 1 when more than one child remains,
		// otherwise it is appended. For example, [A, B] becomes [A, From, B], [A] becomes [A,
		// From], and [] becomes [From]. In dom4j the elements() list is live, so adding to it
		// changes the tree.
		fromElement = (Element)from.getElement();
		List list = _element.elements();
		if (list != null) {
			if (list.size() > 1) {
				list.add(1, fromElement);
			} else {
				list.add(fromElement);
			}
		} else {
			_element.add(fromElement);
		}
	}

	/**
	 * Gets the value of the Timestamp element.
	 * 
	 * @return the text of the Timestamp element, or null if it is not present.
	 */
	public String getTimestamp() {
		String timestamp = null;
		Element element = _element.element("Timestamp");
		if (element != null) {
			timestamp = element.getText();
		}
		return timestamp;
	}

	/**
	 * Gets the SOAP-specific attribute, mustUnderstand.
	 * 
	 * @return The value of the mustUnderstand attribute, or null if it is 
	 * not present.
	 */
	public String getSOAPMustUnderstand() {
		String mustUnderstand = null;
		Attribute mustUnderstandAttr = _element.attribute("mustUnderstand");
		if (mustUnderstandAttr != null){
			mustUnderstand = mustUnderstandAttr.getValue();
		}
		return mustUnderstand;
	}

	/**
	 * Gets the SOAP-specific attribute, actor.
	 * 
	 * @return The URI of the recipient of this ebXML Header element.
	 */
	public String getSOAPActor() {
		String actor = null;
		Attribute actorAttr = _element.attribute("actor");
		if (actorAttr != null){
			actor = actorAttr.getValue();
		}
		return actor;
	}

	/**
     * Adds a copy of an optional Reference element to this element.
	 * 
	 * @param reference The Reference element to add.
	 */
	public void addReference(Reference reference) {
		if (reference != null) {
			// A copy is added, so the caller's element keeps its own parent and later edits to it
			// do not reach this Acknowledgment.
			_element.add(((Element)reference.getElement()).createCopy());
		}
	}

	/**
     * Returns a Reference with a matching URI attribute.
	 * 
	 * @param URI The URI attribute of the element that is to be returned.
     * @return The Reference with the matching URI or null if one is not found.
	 */
	public Reference getReference(String URI) {
		// URI matching ignores case and the first match wins. A null URI never matches, so the
		// result is null.
		Reference reference = null;
		
		// Get the Reference elements on this element that have a URI attribute
		List referenceList =_element.elements("Reference");
		
		int iSize= referenceList.size();
		for (int i = 0; i < iSize; i++) {
			Element returnElement =(Element)referenceList.get(i);
			if(returnElement !=null){
				Attribute uriAttribute = returnElement.attribute("URI");
				if (uriAttribute  != null) {
					String nodeURI = uriAttribute .getText();
					if (nodeURI != null && nodeURI.equalsIgnoreCase(URI)) {
						// Found a matching Reference 
						reference = new Reference(returnElement);
						break;
					}
				}
			}
		}
		return reference;
	}

	/**
     * Returns a List of all the Reference elements on this element. Zero or 
     * more elements are returned.
	 * 
	 * @return List of Reference elements 
	 */
	public List getReferences() {
		// Returns a new list of new wrappers around the same child elements. Changing the list
		// does not change the tree, but changing a wrapped element does.
		List referenceList =_element.elements("Reference");
		int iSize= referenceList.size();
		List returnList = new ArrayList(iSize);
		for (int i = 0; i < iSize; i++) {
			Element returnElement =(Element)referenceList.get(i);
			if(returnElement !=null){
				returnList.add(new Reference(returnElement));
			}
		}
		return returnList;
	}

	/**
	 * Removes a Reference element with a matching URI value.
	 * 
	 * @param URI The Reference element's URI value. 
	 */
	public void removeReference(String URI) {
		// Only the first case-insensitive match is removed. The break also stops the loop once the
		// tree has changed.
		List referenceList =_element.elements("Reference");
		Element returnElement = null;
		int iSize = referenceList.size();
		for (int i = 0; i < iSize; i++) {
			returnElement =(Element)referenceList.get(i);
			if(returnElement != null){
				Attribute uriAttribute = returnElement.attribute("URI");
				if (uriAttribute  != null) {
					String nodeURI = uriAttribute .getText();
					if (nodeURI != null && nodeURI.equalsIgnoreCase(URI)) {
						// Found a matching Reference, remove it
						_element.remove(returnElement);
						break;						
					}
				}
			}
		}
	}

}
