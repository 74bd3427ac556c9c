package com.elronor.businessprotocol.ebxml.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/** From denotes the structure of the From element in a
 *  typical ebXML message.  The From element is built from a set of
 *  PartyId objects.
*/


public class From  extends AbstractXmlElement
{
   /** Creates an instance of From with no document contents.  To fill in
    *  the contents, use the associated getElement() to retrieve the root
    *  element.  From that point, you can add elements and/or attributes as
    *  needed.
    **/

  public From() 
  {
    // The root is in the ebXML namespace and starts with no children. PartyId children are added
    // afterwards.
    element = DocumentHelper.createElement(
	           new QName("From", SoapEnvelope.EB_NS));
  }


   /**  Creates an instance of From containing a basic set of child elements.
    *   For a Partyld, the following is created :
    *
    *   <partyId type="">Contents of partyId parameter</partyId>
    *
    *   To customize the contents, use the associated getElement method 
    *   to retrieve the root element. 
    *   From that point, you can add elements and/or attributes as needed.
    **/

  public From(String partyId) 
  {
    element = DocumentHelper.createElement(
	              new QName("From", SoapEnvelope.EB_NS));
    // PartyId throws IllegalArgumentException when partyId is null. The type attribute is left
    // empty.
    element.add(new PartyId(partyId).getElement());
  }


   /**  Creates an instance of From containing partyId and type elements.
    *
    *   For a Partyld and type, the following is created :
    *
    *   <partyId type="Contents of partyIdType">Contents of partyId parameter</partyId>
    *
    *   To customize the contents, use the associated getElement method 
    *   to retrieve the root element. 
    *   From that point, you can add elements and/or attributes as needed.
    **/


  public From(String partyId, String partyIdType) 
  {
     element = DocumentHelper.createElement(
	           new QName("From", SoapEnvelope.EB_NS));  
     // A null partyIdType produces an empty type attribute rather than no attribute.
     element.add(new PartyId(partyId, partyIdType).getElement());
  }

  
   /**  Creates a From with a copy of the element within the PartyId parameter
        in its document
   **/


  public From(PartyId partyId) 
  {
    // Only the text and type of partyId are carried over, and a missing type becomes an empty one.
    // The given element itself is never attached here.
    this(partyId.getPartyIdValue(), partyId.getType());
  }


   /**  Creates a From with the contents of the element parameter. 
   **/

  public From(Element from) 
  {
    super(from);
  }


  /**  Retrieves the first PartyId element 
   **/

  public PartyId getPartyId() 
  {
    PartyId party = null;
    // Only the first PartyId child is wrapped. Returns null when there is none.
    Element p = element.element("PartyId");
    if (p != null)
        party = new PartyId(p);
    return party;
  } 


  /**  Retrieves a List of partyId elements 
  **/

  public List getPartyIds() 
  {
    List partyList = null;
    List partyElements = element.elements("PartyId");    
    
    if (partyElements != null) 
      {  
        int len = partyElements.size();
        partyList = new ArrayList(len);
        for (int i=0;i<len;i++) 
          {
            Element pp = (Element) partyElements.get(i);
	      partyList.add(new PartyId(pp));
          }
      }
    return partyList;
  }
    

  /** Prepends a partyID to the From element 
   **/

  public void prependPartyId(PartyId partyId) 
  {
    // dom4j backs elements() with this element, so inserting into the list inserts the child into
    // the tree.
    List partyIdList = element.elements();
    if(partyIdList != null)
      {
	// The copy goes before every child, so the PartyId added last is the one getPartyId returns.
	// Copying keeps the caller's element unattached and unaffected by later edits here.
	if(partyIdList.size() > 0)
	  partyIdList.add(0, (partyId.getElement()).createCopy());  
	else
	  partyIdList.add((partyId.getElement()).createCopy());
      }
    else
      element.add((partyId.getElement()).createCopy());    
   
  }
  
  /**  Sets the type attribute of the first PartyId element.  Does nothing
       if no PartyId exists yet.
  **/

  public void setPartyIdType(String partyIdType) 
  {
     // Only the first PartyId gets the type, and an existing type in the ebXML namespace is
     // replaced.
     Element partyId = element.element("PartyId");
     if (partyId != null) 
       partyId.addAttribute(new QName("type", SoapEnvelope.EB_NS), partyIdType);
  }

}
