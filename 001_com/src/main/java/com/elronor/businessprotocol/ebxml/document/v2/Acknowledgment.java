package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.AbstractAcknowledgment;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IFrom;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Title:       Acknowledgment (2.0)
 * Description: This class represents the <Acknowledgment> element of the ebXML ebxml_message header.
 */
public class Acknowledgment 
    extends AbstractAcknowledgment
{
	/**
	 * Acknowledgment Constructor
	 * Creates the base Acknowledgment element that can be added to an
	 * Ebxml document.
	 */
	public Acknowledgment()
	{
		// Child order is Timestamp first, then RefToMessageId. setTimestamp and setRefToMessageId
		// rely on those positions when they recreate a missing child, and setFrom inserts after
		// both.
		super(Ebxml2ElementFactory.getInstance());

		// create standard attributes
        _element.addAttribute(
			new QName("id", EbxmlMessage.EBXML_NAMESPACE),
			EbxmlUtil.generateIDValue());

		_element.addAttribute(
			new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE),
			"1");

		_element.addAttribute(
			new QName("version", EbxmlMessage.EBXML_NAMESPACE),
			"2.0");

		_element.addAttribute(
			new QName("actor", SOAPMessage.SOAP_ENV_NAMESPACE),
			"urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH");

                // The timestamp is the moment of construction. RefToMessageId is added empty and
                // must be filled in with setRefToMessageId.
                Element e = _element.addElement(new QName("Timestamp", EbxmlMessage.EBXML_NAMESPACE));
                e.setText(EbxmlUtil.getCurrentDateTime());

           // Add the RefToMEssageID element.
         _element.addElement(new QName("RefToMessageId", EbxmlMessage.EBXML_NAMESPACE));
	}

	public Acknowledgment(Element node)
	{
		super(node, Ebxml2ElementFactory.getInstance());
	}

	/**
	 * AcknowledgmentHeader constructor that builds the
	 * Acknowledgment element and adds a From element
	 * created from the given String
	 */
	public Acknowledgment(String acknowledgmentString)
		throws EbxmlElementFactoryException
	{
		this();

		// The From element comes from the factory parsing the string. A parse failure surfaces as
		// EbxmlElementFactoryException.
		_element.add((Element)_elementFactory.createFrom(acknowledgmentString).getElement());
	}

	/**
	 * AcknowledgmentHeader constructor that builds the
	 * Acknowledgment element for the party passed in  
	 */
	public Acknowledgment(IPartyId fromIPartyId)
		throws EbxmlElementFactoryException
	{
			// this() runs first, so From follows the Timestamp and RefToMessageId children.
			this();
			// add the From element to the Acknowledgement element.
			_element.add((Element)new From(fromIPartyId).getElement());
	}

	/**
	 * @see com.elronor.businessprotocol.ebxml.message.IAcknowledgment 
        */
	public void setTimestamp(String timestamp)
	{
            // NOTE: A newly created Timestamp element is placed first among the child elements.
        
            Element element = _element.element("Timestamp");

            // See if the timestamp element currently exists.
        if (element == null)
        {
           // The list from elements() is backed by the element, so inserting into it changes the
           // element's children.
           List elements = _element.elements();
           
           // If there is no element list, add the element directly.
           if (elements == null)
           {
         	_element.add(element);
           }
           else
           {
               // Create a new Element.  
            element = DocumentHelper.createElement(new QName("Timestamp", EbxmlMessage.EBXML_NAMESPACE));
               
               // Add it to the begining of the element list.
              if (elements.size() > 0)
              {
            	 // Index 0 keeps Timestamp as the first child. On an empty list, both branches
            	 // give the same result.
            	 elements.add(0, element);;
              }
              else
              {
         		 elements.add(element);
              }
           }
        }
       
        // An existing Timestamp keeps its position; only its text is replaced.
        element.setText(timestamp);
	}

	/**
	 * @see com.elronor.businessprotocol.ebxml.message.IAcknowledgment
	 */
	public void setFrom(IFrom from)
	{
            //NOTE: The From element is inserted as the third child element when possible.

            // Get current element
    	Element element = _element.element("From");
            
            // Removes the current From element
            if (element != null)
            {
            	// Removing the old From first guarantees only one From remains. It also shifts
            	// later children down before the insert index is chosen.
            	_element.remove(element);
            }
            
            // Add the new one.
            Element fromElement = (Element)from.getElement();
            List elements = _element.elements();
            
            if (elements != null)
            {
             	// Insert it after the first two child elements
               if (elements.size() > 2)
               {
            		// For [Timestamp, RefToMessageId, X], From goes in at index 2, before X. With
            		// two or fewer children it is appended, which still makes it third when
            		// Timestamp and RefToMessageId are present.
            		elements.add(2, fromElement);
               }
               else
               {
            		elements.add(fromElement);
               }                
            }
            else
            {
            	_element.add(fromElement);
            }
            
	}

	/**
	 * @see com.elronor.businessprotocol.ebxml.message.IAcknowledgment
	 */
	public String getRefToMessageId()
	{
		// Returns null when there is no RefToMessageId element. Returns an empty string when the
		// element exists without text, as after the default constructor.
		String refToMessageId = null;
		//Get the RefToMessageID element.
		Element element = _element.element("RefToMessageId");
               
                // If it exists and has a value return it.
		if(element != null)
		{
			refToMessageId = element.getText();
		}

		return refToMessageId;
	}

	/**
	 * @see com.elronor.businessprotocol.ebxml.message.IAcknowledgment
	 */
	public void setRefToMessageId(String refToMessageId)
	{
            //  NOTE: A newly created RefToMessageId element is placed second among the child elements.
	    // 
            Element element = _element.element("RefToMessageId");
            
            // Check to see if it currently exists.
         if (element == null)
         {
            List elements = _element.elements();
            // If there is no element list, add the element directly.
            if (elements == null)
            {
          	 _element.add(element);
            }
            
            // If elements exist, order of the elements is important.
            else
            {
               // Create a new Element.  
             element = DocumentHelper.createElement(new QName("RefToMessageId", EbxmlMessage.EBXML_NAMESPACE));
               
               // Add it after the first element of the element list.
               if (elements.size() > 1)
               {
            		// Index 1 places RefToMessageId directly after Timestamp.
            		elements.add(1, element);;
               }
               else
               {
            		elements.add(element);
               }                
                
            }
        }
        
        // An existing RefToMessageId keeps its position; only its text changes.
        element.setText(refToMessageId);
	}

	public Namespace getNamespace()
	{
		return EbxmlMessage.EBXML_NAMESPACE;
	}
}
