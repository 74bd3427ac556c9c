package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IFrom;
import com.elronor.businessprotocol.ebxml.message.IMessageData;
import com.elronor.businessprotocol.ebxml.message.IMessageHeader;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.IQualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.message.ITo;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractNode;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
* AbstractMessageHeader is the base class for ebXML MessageHeader objects.
* Subclasses should extend this class and add additional functionality.
* 
*/


public abstract class AbstractMessageHeader extends AbstractEbxmlElement implements IMessageHeader {
		
	
	/**
		* Creates a new AbstractMessageHeader from the factory.
		* 
	 */
	public AbstractMessageHeader(IEbxmlElementFactory factory) throws EbxmlElementFactoryException {
		// The factory constructor fixes the child order that the positional inserts below depend
		// on: CPAId, ConversationId, Service and Action placeholders, then MessageData at index 4.
		// From and To are later inserted at indexes 0 and 1, which pushes these children down.
		super(factory);
		_element = 
			DocumentHelper.createElement(new QName("MessageHeader", getNamespace()));

		// Add the SOAP-specific attributes required by EBXML
		_element.addAttribute(new QName("id", getNamespace()), EbxmlUtil.generateIDValue());
		// mustUnderstand is written in the SOAP envelope namespace, not the ebXML one.
		// setSOAPMustUnderstand uses the same QName, so it overwrites this value instead of adding
		// a second attribute.
		_element.addAttribute(new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE), "1");

		// Add place-holders for out-of-order placements
		_element.addElement(new QName("CPAId", getNamespace()));
		// The placeholders are created in header order so that later setters fill them in place.
		// setCpaId alone removes its element and reinserts it.
		_element.addElement(new QName("ConversationId", getNamespace()));
		_element.addElement(new QName("Service", getNamespace()));
		_element.addElement(new QName("Action", getNamespace()));

		// Create an empty MessageData to structure the element
		_element.add ((Element) _elementFactory.createMessageData().getElement());
	}

		
	/**
	* Creates a new AbstractMessageHeader from element.
	* 
	 */
	public AbstractMessageHeader(Element element, IEbxmlElementFactory factory) {
		// Wraps an existing element as it is, with no placeholders or MessageData added. The
		// positional inserts therefore count against whatever children the parsed element already
		// has.
		super(element, factory);
	}

	/**
		* Creates a new AbstractMessageHeader from other parameters.
		* 
	 */
	public AbstractMessageHeader(String fromPartyId, String toPartyId, IEbxmlElementFactory factory) throws EbxmlElementFactoryException {
		// this(factory) must run first so the placeholders exist. From then goes to index 0 and To
		// to index 1, giving From, To, CPAId, ConversationId, Service, Action, MessageData.
		this(factory);
		addFromPartyId (_elementFactory.createPartyId(fromPartyId, null));
		addToPartyId (_elementFactory.createPartyId(toPartyId, null));
	}
	
	/**
		* Creates a new AbstractMessageHeader from other parameters.
		* 
		* @param fromPartyId  The from partyId.
		* @param fromType The from party id type.
		* @param toPartyId  The to partyId.
		* @param toType The to partyId type.	
	 */
	public AbstractMessageHeader(String fromPartyId, String fromType, String toPartyId, String toType, IEbxmlElementFactory factory) throws EbxmlElementFactoryException {
		// Same build order as the two-id constructor; the types are passed to the factory with the
		// ids.
		this(factory);
		addFromPartyId (_elementFactory.createPartyId(fromPartyId, fromType));
		addToPartyId (_elementFactory.createPartyId(toPartyId, toType));
	}
		
	/**
		* Returns the SOAP mustUnderstand attribute of an ebXML MessageHeader element.
		*
		* @return String - 0 or 1
		*
	 */
	public String getSOAPMustUnderstand() {
		// Returns null when the attribute is absent. The lookup is by the name "mustUnderstand",
		// while the value is written in the SOAP envelope namespace.
		String value = null;

		Attribute attribute = _element.attribute("mustUnderstand");
		if (attribute != null) {
			value = attribute.getValue();
		} 

		return value;
	}

	/**
	* Sets the SOAP mustUnderstand attribute of an ebXML MessageHeader
	* element.
	* 
	* @param mustUnderstand - true == "1", false == "0"
	* 
	 */
	public void setSOAPMustUnderstand(boolean mustUnderstand) {	
		// true gives "1" and false gives "0", using the same QName as the constructor.
		_element.addAttribute(new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE), (mustUnderstand ? "1" : "0"));
	}
		
	/**
		* Returns the ebXML Message version of an ebXML MessageHeader element.
		* 
		* @return String - ebXML Message version
		* 
	 */
	public String getVersion() {
		String value = null;

		// No constructor in this class writes a version attribute, so a header built from the
		// factory returns null here.
		Attribute attribute = _element.attribute("version");
		if (attribute != null) {
			value = attribute.getValue();
		} 

		return value;
	}

	/**
		* Sets the ConversationId of an ebXML MessageHeader element.
		* 
		* @param value - Conversation ID
		* 
	 */
	public void setConversationId(String value) {
		
		// A null ConversationId is stored as empty text, so the element is kept.
		if (value == null) {
			value = "";
		}

		Element element = _element.element("ConversationId");
		if (element == null) {
			// Reached only if the placeholder was removed. The recreated element is appended at
			// the end, not put back at its original position.
			element = _element.addElement(new QName("ConversationId", getNamespace()));
		}
		element.setText(value);
	}

	/**
		* Returns the ConversationId of an ebXML MessageHeader element.
		* 
		* @return String - Conversation ID
		* 
	 */
	public String getConversationId() {
		String value = null;

		Element element = _element.element("ConversationId");
		if (element != null) {
			value = element.getText();
			if (value != null) {
				value = value.trim();
			}
		} 

		return value;
	}

	/**
		* Sets the service of an ebXML MessageHeader element.
		* 
	 */
	public void setService(String value) {
		
		// Unlike setConversationId and setAction, a null value is not replaced with empty text.
		Element element = _element.element("Service");
		if (element == null) {
			// As in setConversationId, a recreated Service element is appended last.
			element = _element.addElement(new QName("Service", getNamespace()));
		}

		element.setText(value);
	}

	/**
		* Returns the service of an ebXML MessageHeader element.
		* 
		* @return String - service
		* 
	 */
	public String getService() {
		String value = null;

		Element element = _element.element("Service");
		if (element != null) {
			value = element.getText();
			if (value != null) {
				value = value.trim();
			}
		} 

		return value;
	}
	
	/**
		* Sets the service type of an ebXML MessageHeader element.
		* 
		* @param value - service type
		* 
	 */
	public void setServiceType(String value) {
				
		Element element = _element.element("Service");
		if (element == null) {
			element = _element.addElement(new QName("Service", getNamespace()));
		}

		// The type attribute sits on the Service element. A null value removes it, because dom4j's
		// addAttribute drops an attribute given a null value.
		element.addAttribute(new QName("type", getNamespace()), value);
	}
	
	/**
		* Returns the type of the service of an ebXML MessageHeader element.
		* 
		* @return String - service type
		* 
	 */
	public String getServiceType() {
		String value = null;
		Attribute attribute;
		// Returns null when either the Service element or its type attribute is missing.
		Element element = _element.element("Service");
		if (element != null) 
		{
			attribute = element.attribute("type");
			if((attribute !=null) && (attribute != null))
			{	
				value = attribute.getValue();
			}
		} 
		
		return value;
	}
	
	/**
		* Sets the action field value of the ebXML MessageHeader element.
		* 
	 */
	public void setAction(String value) {

		// A null Action is stored as empty text, as in setConversationId.
		if (value == null) {
			value = "";
		}
								
		Element element = _element.element("Action");
		if (element == null) {
			element = _element.addElement(new QName("Action", getNamespace()));
		}
		element.setText(value);
	}

	/**
		* Returns the action field value of the ebXML MessageHeader element.
		* 
		* @return String action value
		* 
	 */
	public String getAction() {
		String value = null;

		Element element = _element.element("Action");
		if (element != null) {
			value = element.getText();
			if (value != null) {
				value = value.trim();
			}
		} 

		return value;
	}

	/**
		* Adds a From party ID to an ebXML MessageHeader element.
		* 
		* @param pid new partyID to add to from list
		* 
	 */
	public void addFromPartyId(IPartyId pid) throws EbxmlElementFactoryException {
		
		// At most one From element is kept; later calls wrap it and add another PartyId. The list
		// from elements() writes through to the element, so inserting into it places From in the
		// header.
		Element element = _element.element("From");
		IFrom fromElement = null;

		if (element == null) {
			// create a new From element
			fromElement = _elementFactory.createFrom();

			// Add the from element into the proper order
			List children = _element.elements();
			if (children != null) {
				Object eFrom = fromElement.getElement();
				if (children.size() > 0) {
					// Index 0 puts From ahead of every other child, including the placeholders.
					children.add (0, eFrom);
				} else {
					children.add (eFrom);
				}
			} else {
				_element.add((Element) fromElement.getElement());
			}
		} else {
			// wrap the existing From element
			fromElement = _elementFactory.createFrom(element);
		}

		fromElement.addPartyId(pid);
	}

	/**
		* Returns the PartyId of the From field in an ebXML MessageHeader element.
		* 
		* @return IPartyId - the first From PartyId
		* 
	 */
	public IPartyId getFromPartyId() {
		IPartyId pid = null;
		Element element = _element.element("From");

		// A new wrapper is built on each call. Any failure is logged and returned as null, the
		// same result as a missing From.
		if (element != null) {
			try {
				// Create a From object from given element
				IFrom from = _elementFactory.createFrom(element);

				// Get the first from PartyId object w/in the From object
				pid = from.getPartyId();
			} catch (Exception e) {
				AbstractNode.cat.error("getFromPartyId caught Exception", e);
			} 
		} 

		return pid;
	}

	/**
		* Returns the From PartyIds from an ebXML MessageHeader element.
		* 
		* @return List of PartyIds 
		* 
	 */
	 public List getFromPartyIds() {
		List pids = null;
		Element element = _element.element("From");

		// Returns null, not an empty list, when From is missing or wrapping fails.
		if (element != null) {
			try {
				// Create a From object from given element
				IFrom from = _elementFactory.createFrom(element);

				// Get the List of From PartyId objects w/in this From object
				pids = from.getPartyIds();
			} catch (Exception e) {
				AbstractNode.cat.error("getFromPartyIds caught Exception", e);
			} 
		} 

		return pids;
	 }

	
	/**
		* Adds a To party ID to an ebXML MessageHeader element.
		* 
		* @param pid new partyID to add to to list
		* 
	 */
	public void addToPartyId(IPartyId pid) throws EbxmlElementFactoryException {
		
		// Uses the same scheme as addFromPartyId but at index 1, which assumes From already sits
		// at index 0. If To is added first, it lands between CPAId and ConversationId instead.
		Element element = _element.element("To");
		ITo toElement = null;

		if (element == null) {
			// create a new To element
			toElement = _elementFactory.createTo();

			// Add the To element into the proper order
			List children = _element.elements();
			if (children != null) {
				Object eTo = toElement.getElement();
				// With fewer than two children, To is appended.
				if (children.size() > 1) {
					children.add (1, eTo);
				} else {
					children.add (eTo);
				}
			} else {
				_element.add((Element) toElement.getElement());
			}
		} else {
			// wrap the existing To element
			toElement = _elementFactory.createTo(element);
		}

		toElement.addPartyId(pid);
	}

	/**
		* Returns the PartyId of the To field in an ebXML MessageHeader element.
		* 
		* @return IPartyId - the first To PartyId
		* 
	 */
	public IPartyId getToPartyId() {
		IPartyId pid = null;
		Element element = _element.element("To");

		// As in getFromPartyId, failures are logged and give null.
		if (element != null) {
			try {
				// Construct a To object from the given element
				ITo to = _elementFactory.createTo(element);

				// Get the first To PartyId object w/in the To object
				pid = to.getPartyId();
			} catch (Exception e) {
				AbstractNode.cat.error("getToPartyId caught Exception", e);
			} 
		} 

		return pid;
	}

	/**
		* Returns the To PartyIds from an ebXML MessageHeader element.
		* 
		* @return List of PartyIds 
		* 
	 */
	 public List getToPartyIds() {
		List pids = null;
		Element element = _element.element("To");

		// Returns null, not an empty list, when To is missing or wrapping fails.
		if (element != null) {
			try {
				// Create a To object from given element
				ITo to = _elementFactory.createTo(element);

				// Get the List of To PartyId objects w/in this To object
				pids = to.getPartyIds();
			} catch (Exception e) {
				AbstractNode.cat.error("getToPartyIds caught Exception", e);
			} 
		} 

		return pids;
	 }
	
	/**
		* Sets the CPAId field on the ebXML MessageHeader element.
		* 
	 */
	public void setCpaId(String value) {

		// A null CPAId is stored as a single space, not empty text. getCpaId does not trim, so it
		// then returns " ".
		if (value == null) {
			value = " ";
		}

		// Remove existing CPAID element, if necessary
		Element existingCpaId = _element.element("CPAId");
		if (existingCpaId != null) {
			// Removing first moves the element instead of duplicating it, so it always ends up at
			// index 2 wherever it was before.
			_element.remove(existingCpaId);
		}
		
		// Add the new CPAId element into the proper order
		Element newCpaId = 
					DocumentHelper.createElement(new QName("CPAId", getNamespace()));

		List children = _element.elements();
		if (children != null) {
			// Index 2 is right after From and To. Example: after the removal the children are
			// From, To, ConversationId, Service, Action, MessageData, and CPAId goes back between
			// To and ConversationId. Without From, it lands after ConversationId instead.
			if (children.size() > 2) {
				children.add (2, newCpaId);
			} else {
				children.add (newCpaId);
			}
		} else {
			_element.add(newCpaId);
		}

		newCpaId.setText(value);
	}

	/**
		* Returns the CPAId field on the ebXML MessageHeader element.
		* 
		* @return String - CPA Id
		* 
	 */
	public String getCpaId() {
		String value = null;

		Element element = _element.element("CPAId");
		if (element != null) {
			// Returned untrimmed, unlike the other text getters in this class.
			value = element.getText();
		} 
		
		return value;
	}

	/**
		* Sets the MessageId field on the ebXML MessageHeader element.
		* 
	 */
	public void setMessageId(String value) {
		
		// A null or empty id is rejected outright. A missing MessageData makes the call do
		// nothing, with no error.
		if ((value == null) || (value.length() == 0)) {
			throw new IllegalArgumentException("messageId cannot be null or empty");
		}

		IMessageData messageData = getMessageData();
		if (messageData != null) {
			messageData.setMessageId(value);
		}
	}
	

	/**
		* Returns the MessageId value from an ebXML MessageHeader element.
		* 
		* @return String - MessageId
		* 
	 */
	public String getMessageId() {
		// Returns null without a usable MessageData child. getMessageData returns null when that
		// child is missing or cannot be wrapped.
		IMessageData messageData = getMessageData();
		return (messageData != null) ? messageData.getMessageId() : null;
	}
	
	
	/**
		* Sets the time to live field on the ebXML MessageHeader element.
		* 
     * @param value - time to live in Date/Time format
	 */
	public void setTimeToLive(String value) {
		
		// A null or empty time to live is ignored and leaves any existing value in place, so this
		// setter cannot clear it.
		if ((value == null) ||
			(value.length() <= 0)) {
			return;
		}

		IMessageData messageData = getMessageData();
		if (messageData != null) {
			messageData.setTimeToLive(value);
		}
	}

	/**
		* Returns the time to live field from the ebXML MessageHeader element.
		* 
      * @return String - time to live in Date/Time format
     * 
	 */
	public String getTimeToLive() {
		String value = null;

		IMessageData messageData = getMessageData();
		if (messageData != null) {
			value = messageData.getTimeToLive();
			if (value != null) {
				value = value.trim();
			}
		}

		return value;
	}
	
	/**
		* Sets the timestamp field on the ebXML MessageHeader element.
		* 
     * @param value - timestamp in Date/Time format
	 */
	public void setTimeStamp(String value) {
		
		// A null or empty timestamp is ignored and keeps the existing value.
		if ((value == null) ||
			(value.length() <= 0)) {
			return;
		}

		IMessageData messageData = getMessageData();
		if (messageData != null) {
			messageData.setTimestamp(value);
		}
	}

	/**
		* Returns the timestamp field from the ebXML MessageHeader element.
		* 
		* @return String - timestamp in Date/Time format
		* 
	 */
	public String getTimeStamp() {
		String value = null;

		IMessageData messageData = getMessageData();
		if (messageData != null) {
			value = messageData.getTimestamp();
			if (value != null) {
				value = value.trim();
			}
		}

		return value;
	}
	
	/**
      * Sets the referenced message id field on the ebXML MessageHeader element.
		* 
	 */
	public void setRefToMessageId(String value) {
		
		// A null or empty RefToMessageId is ignored and keeps the existing value.
		if ((value == null) ||
			(value.length() <= 0)) {
			return;
		}

		IMessageData messageData = getMessageData();
		if (messageData != null) {
			messageData.setRefToMessageId(value);
		}
	}

	/**
      * Returns the referenced message id field from the ebXML MessageHeader element.
      * 
      * @return String - referenced message id value
      * 
	 */
	public String getRefToMessageId() {
		String value = null;

		IMessageData messageData = getMessageData();
		if (messageData != null) {
			value = messageData.getRefToMessageId();
			if (value != null) {
				value = value.trim();
			}
		}
		
		return value;
	}
	
	
	/**
		* Sets the description field on the ebXML MessageHeader element.
		* 
     * @param value - the description value to set
     * @param lang - the optional language of the description,
     *     defaults to en-US if null or empty
     * 
	 */
	public void setDescription(String value, String lang) {

		// Description is created once and then reused; later calls update only its text and
		// xml:lang.
		Element element = _element.element("Description");
		if (element == null) {
			element = 
				DocumentHelper.createElement(new QName("Description", getNamespace()));

			// Figure out where to add the Description field
			List children = _element.elements();
			if (children != null) {
				// Index 8 is used only when there are more than eight children; otherwise
				// Description is appended. Example: From, To, CPAId, ConversationId, Service,
				// Action, MessageData is seven children, so Description goes last.
				if (children.size() > 8) {
					children.add (8, element);
				} else {
					children.add (element);
				}
			} else {
				_element.add(element);
			}
		}

		// If no value is passed, just insert an empty value
		if (value == null) {
			value = "";
		}

		element.setText(value);

		// If not language was specified, use the default
		if ((lang == null) || (lang.length() == 0)) {
			// A blank lang falls back to en-US, so xml:lang is always present after this call.
			lang = "en-US";
		}

		// Add the required xml:lang attribute
		element.addAttribute(new QName("lang", SOAPMessage.XML_NAMESPACE), lang);
	}


	/**
		* Sets the description field on the ebXML MessageHeader element.
		* 
     * @param value - the description value to set; the language
     *     is set to en-US
		* 
	 */
	public void setDescription(String value) {
		
		// The language is always en-US here.
		setDescription(value, "en-US");
	}
	

	/**
		* Returns the MessageData field of the ebXML MessageHeader element.
		* 
		* @return IMessageData
		* 
	 */
	public IMessageData getMessageData() {
		IMessageData messageData = null;

		// A new wrapper is built on each call. Factory failures are logged and returned as null,
		// the same as a missing MessageData.
		Element element = _element.element("MessageData");
		if (element != null) {
			try {
				messageData = _elementFactory.createMessageData(element);
			} catch (Exception e) {
				AbstractNode.cat.error("getMessageData caught Exception", e);
			}
		} 

		return messageData;
	}

	/**
		* Returns the Description field of the ebXML MessageHeader element.
		* 
		* @return String - description
		* 
	 */
	public String getDescription() {
		String value = null;

		Element element = _element.element("Description");
		if (element != null) {
			value = element.getText();
			if (value != null) {
				value = value.trim();
			}
		}

		return value;
	}

	/**
		* Returns the Description language of the ebXML MessageHeader element.
		* 
      * @return String - the description language
      * 
	 */
	public String getDescriptionLang() {
		String value = null;

		Element element = _element.element("Description");
		if (element != null) {
			// Looked up by the name "lang", while the setter writes it in the XML namespace.
			Attribute attribute = element.attribute("lang");
			if (attribute != null) {
				value = attribute.getValue();
			}
			
		}
		
		return value;
	}

	
	
	
	
	

	////////////////////////////////////////////////////////////////////
	// UNSUPPORTED METHODS
	////////////////////////////////////////////////////////////////////


	
	
	
	
	/**
		* Sets the duplicate elimination field of the ebXML MessageHeader 
		* element.
		* 
		* @throws OperationNotSupportedException
		* 
	 */
	public void setDuplicateElimination(boolean value) {
		// This is thrown with no throws clause, so OperationNotSupportedException is unchecked.
		// Every method in this section throws it on every call.
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the setDuplicateElimination method");
	}
	
	

	
	/**
		* Returns the duplicate elimination field of the ebXML MessageHeader
		* element.
		* 
		* @throws OperationNotSupportedException
		* 
	 */
	public boolean getDuplicateElimination() {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the getDuplicateElimination method");
	}
	
	/**
		* Returns the IQualityOfServiceInfo of the ebXML MessageHeader element.
		* 
		* @throws OperationNotSupportedException
		* 
	 */
	public IQualityOfServiceInfo getQualityOfServiceInfo() {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the getQualityOfServiceInfo method");
	}

	/**
		* Sets the quality of service information of the ebXML MessageHeader
		* element from its individual values.
		* 
		* @throws OperationNotSupportedException
		* 
	 */
	public void setQualityOfServiceInfo(String first, String second, String third) {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the setQualityOfServiceInfo method");
	}

	/**
		* Sets the IQualityOfServiceInfo of the ebXML MessageHeader
		* element.
		* 
		* @throws OperationNotSupportedException
		* 
	 */
	public void setQualityOfServiceInfo(IQualityOfServiceInfo info) {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the setQualityOfServiceInfo method");
	}

	/**
		* Set the role attribute of the Sender element
		* 
		* @param value - The role attribute of the Sender element
		* @throws OperationNotSupportedException
		* 
	*/
	public void setFromRole(String value) throws EbxmlElementFactoryException {
		// Only OperationNotSupportedException is thrown here; the declared
		// EbxmlElementFactoryException never is.
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the setFromRole method");
	}
	
	/**
		* Set the role attribute of the Receiver element
		* 
		* @param value - The role attribute of the Receiver element
		* @throws OperationNotSupportedException
		* 
	*/
	public void setToRole(String value) throws EbxmlElementFactoryException {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the setToRole method");
	}

	/**
		* Gets the role attribute from the Sender sub-element
		* 
		* @throws OperationNotSupportedException
		* 
	*/
	public String getFromRole() {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the getFromRole method");
	}

	/**
		* Gets the role attribute from the Receiver sub-element
		* 
		* @throws OperationNotSupportedException
		* 
	*/
	public String getToRole() {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the getToRole method");
	}


   /**
      * Returns the sequencing information of the ebXML MessageHeader element.
      * 
      * @throws OperationNotSupportedException
      * 
    */
	public int getSequenceNumber() {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the getSequenceNumber method");
	}


   /**
      * Sets the sequence number and status of the sequenced message.
		* 
      * @throws OperationNotSupportedException
      * 
    */
	public void setSequenceNumber(int sequenceNumber, String status) {
		throw new OperationNotSupportedException(
			"This version of the ebXML Messaging classes do not " +
			"support the setSequenceNumber method");
	}


}
