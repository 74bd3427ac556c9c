/*
 * Builds and edits the ebXML MessageHeader element, keeping its children in the order From, To,
 * CPAId, ConversationId, Service, Action, MessageData, QualityOfServiceInfo, Description,
 * SequenceNumber. The no-argument constructor adds CPAId, ConversationId, Service, Action and a
 * MessageData, and the party constructors then insert From and To in front. Setters that must
 * create a missing child insert it into the list from element.elements() at a fixed index that
 * counts From and To as present, or append it when the list is too short. Message id, timestamp,
 * reference id and time to live are delegated to the MessageData wrapper.
 */
package com.elronor.businessprotocol.ebxml.document;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/** Message Header represents the header elements of an ebXML message.
 *    
 *  The contents of From and To are each a List of PartyId elements.
 *  
 *  Order of elements in the DOM :
 * 
 *   MessageHeader Attributes
 * 	   id
 * 	   version
 * 	   mustUnderstand
 *   From
 *       PartyId objects
 *   To
 *       PartyId objects
 *   CPAId
 *   ConversationId
 *   Service
 *   Action
 *   MessageData
 * 	   MessageId
 * 	   Timestamp
 * 	   RefToMessageId
 * 	   TimeToLive
 *   QualityOfServiceInfo
 *   Description
 *   SequenceNumber
 *  
 */

public class MessageHeader  extends AbstractXmlElement
{

  /**
   * The children created here sit at indices 0 to 4. setFrom and setTo later shift them to 2 to 6,
   * which the fixed indices in the other setters assume. For example, after both calls MessageData
   * is at index 6, so a new QualityOfServiceInfo goes to 7.
   */
  public MessageHeader() 
  {
    element = DocumentHelper.createElement
                         (new QName("MessageHeader", SoapEnvelope.EB_NS));
    element.addAttribute(new QName("id", SoapEnvelope.EB_NS),
                         EbxmlUtils.generateUniqueId());
    element.addAttribute(new QName("mustUnderstand", SoapEnvelope.SOAP_NS), "1");
    element.addAttribute(new QName("version", SoapEnvelope.EB_NS), "1.0");
    element.addElement(new QName("CPAId", SoapEnvelope.EB_NS));    
    element.addElement(new QName("ConversationId", SoapEnvelope.EB_NS));
    element.addElement(new QName("Service", SoapEnvelope.EB_NS));
    element.addElement(new QName("Action", SoapEnvelope.EB_NS));

    MessageData messageData = new MessageData();
    element.add(messageData.getElement());
  }


  
   public MessageHeader(Element messageHeader) 
  {
    super(messageHeader);

  }


  /**
   * Constructs a base message header
   */

  public MessageHeader(String fromParty, String toParty) 
  {
    // this() must run first so From and To are inserted in front of the existing children. The
    // null type becomes an empty type attribute inside PartyId.
    this();
    setFrom(new PartyId(fromParty, null));
    setTo(new PartyId(toParty, null));
  }



  /**
   * Constructs a message header with party types
   */

  public MessageHeader(String fromParty, String fromPartyType, String toParty, String toPartyType) 
  {
    this();
    setFrom(new PartyId(fromParty, fromPartyType));
    setTo(new PartyId(toParty, toPartyType));
  }



  public String getMustUnderstand() 
  {
    String retVal = null;
    Attribute a = element.attribute("mustUnderstand");

    if (a != null)
      retVal = a.getValue();

    return retVal;
  }


  public void setMustUnderstandTrue() 
  {
    element.addAttribute(new QName("mustUnderstand", SoapEnvelope.SOAP_NS), "1");
  }


  public String getVersion() 
  {
    String retVal=null;    
    Attribute a = element.attribute("version");
    
    if(a != null)
      retVal = a.getValue();

    return retVal;
  }


  /**
   * A ConversationId is recreated only if it was removed, and addElement then appends it at the
   * end rather than at its ordered position. The same holds for Service and Action below.
   */
  public void setConversationId(String conversationId) 
  {
    Element e = element.element("ConversationId");
    if(e == null)
      e = element.addElement(new QName("ConversationId", SoapEnvelope.EB_NS));

    e.setText(conversationId);
  }


  
  public String getConversationId() 
  {
    String retVal=null;
    Element e = element.element("ConversationId");

    if(e != null)
      retVal = e.getText();
    return retVal;
  }


  public void setService(String value) 
  {
    Element e = element.element("Service");
    if(e == null)
      e = element.addElement(new QName("Service", SoapEnvelope.EB_NS));
    
    e.setText(value);
  }


  public String getService() 
  {
    String retVal = null;
    Element e = element.element("Service");
    if(e != null)
      retVal = e.getText();
    return retVal;
  }


  /**
   * Creates Service if it is missing, then sets or replaces its EB-namespace type attribute
   * without touching the text.
   */
  public void setServiceType(String serviceType) 
  {
    Element e = element.element("Service");
    if(e == null)
      e = element.addElement(new QName("Service", SoapEnvelope.EB_NS));
    e.addAttribute(new QName("type", SoapEnvelope.EB_NS), serviceType);
  }


  public String getServiceType() 
  {
    String retVal = null;
    Element e = element.element("Service");
    if(e != null)
      {
        Attribute a = (Attribute) e.
	                          attribute("type");
        if(a != null)
          retVal = a.getValue();
      }
    return retVal;
  }


  public void setAction(String value) 
  {
    Element e = element.element("Action");
    if(e == null)
      e = element.addElement(new QName("Action", SoapEnvelope.EB_NS));
    e.setText(value);
  }


  public String getAction() 
  {
    String retVal = null;
    Element e = element.element("Action");    
    if(e != null)
      retVal = e.getText();
    return retVal;
  }



  /**
   * A new From goes to index 0 when the header has children, and is otherwise appended. f wraps
   * the very element that was inserted, so prependPartyId through f updates the header. When From
   * already exists, a copy of the new PartyId goes ahead of the existing ones, so repeated calls
   * list the latest party first.
   */
  public void setFrom(PartyId newValue) 
  {
    Element from = element.element("From");
    From f = null;
    if (from == null) 
      {
	    f = new From();
	
        // The dom4j list from elements() is backed by the element, so inserting into it places the
        // child inside the header.
        List messageHeaderList = element.elements();
        if(messageHeaderList != null)
	  {
            Element e = f.getElement();
            if(messageHeaderList.size() > 0)
	        messageHeaderList.add(0, e);  
	    else
	      messageHeaderList.add(e);
	  }
	else
	  element.add(f.getElement());	
  }
    else 
      {
	f = new From(from);
      }
    f.prependPartyId(newValue);
  }


  /**
   * Gives the first PartyId inside From, or null when From or its PartyId is missing.
   */
  public PartyId getFrom() 
  {
    PartyId retVal = null;
    Element from = element.element("From");
    if (from != null)
      retVal = new From(from).getPartyId();
    return retVal;
  }


  public List getFromPartyIds() 
  {
    List retVal = null;
    Element from = (Element)element.
                     element("From");
    if(from != null)
      retVal = new From(from).getPartyIds();
    
    return retVal;
  }



  /**
   * A new To goes to index 1, right after From when From exists, and is appended when the header
   * has at most one child. Where the PartyId lands inside To is up to ToHeader.addPartyId.
   */
  public void setTo(PartyId partyId) 
  {
    Element to = element.element("To");
    ToHeader t = null;
    if (to == null) 
      {
	    t = new ToHeader();
	
	List messageHeaderList = element.elements();
        if(messageHeaderList != null)
	  {
            Element e = t.getElement();
	    if(messageHeaderList.size() > 1)
	      messageHeaderList.add(1, e);  
	    else
	      messageHeaderList.add(e);	
	  }
	else
	  element.add(t.getElement());
      }
    else
      t = new ToHeader(to);
        
    t.addPartyId(partyId);
  }


  public PartyId getTo() 
  {
    PartyId retVal = null;
    Element to = element.element("To");
    if (to != null)
      {
	    ToHeader toh = new ToHeader(to);
        retVal = toh.getPartyId();
      }
    return retVal;
  }



  /**
   * Retrieves the list of PartyIDs within the To element.
   */

  public List getToPartyIds() 
  {
    List retVal = null;
    Element to = element.element("To");
    if (to != null)
      retVal = new ToHeader(to).getPartyIds();
    return retVal;
  }



  /**
   * A missing CPAId is inserted at index 2, behind From and To, or appended when there are two or
   * fewer children. The text is set in both cases.
   */
  public void setCPAId(String value) 
  {
    Element cpaId = (Element) element.
                                element("CPAId");
    if (cpaId == null) 
      {
	cpaId = DocumentHelper.
	                   createElement(new QName("CPAId", SoapEnvelope.EB_NS));
	List messageHeaderList = element.elements();
        if(messageHeaderList != null)
	  {
	    if(messageHeaderList.size() >  2)
	      messageHeaderList.add(2, cpaId);  
	    else
	      messageHeaderList.add(cpaId);
	  }
	else
	  element.add(cpaId);
      }
    
        cpaId.setText(value);
  }


    
  public String getCPAId() 
  {
    String retVal = null;
    Element cpaId = (Element) element.
                               element("CPAId");

    if (cpaId != null) 
      {
	retVal = cpaId.getText();
      }

    return retVal;
  }




  /**
   * Index 7 follows MessageData once From and To exist (From through MessageData fill 0 to 6). An
   * existing QualityOfServiceInfo is reused, and all three values are written on every call.
   */
  public void setQualityOfServiceInfo(String deliverySemantics, String messageOrderSemantics, String deliveryReceiptRequested) 
  {
    Element qos = element.element("QualityOfServiceInfo");
    QualityOfServiceInfo qosInfo = null;
    if (qos == null) 
      {
	qosInfo = new QualityOfServiceInfo();
	List messageHeaderList = element.elements();
        if(messageHeaderList != null)
	  {
            Element e = qosInfo.getElement();
	    if(messageHeaderList.size() > 7)
	      messageHeaderList.add(7, e);  
	    else
	      messageHeaderList.add(e);	
	  }
	else
	  element.add(qosInfo.getElement());
      }
    else 
      {
	qosInfo = new QualityOfServiceInfo(qos);
      }
    qosInfo.setDeliverySemantics(deliverySemantics);
    qosInfo.setMessageOrderSemantics(messageOrderSemantics);
    qosInfo.setDeliveryReceiptRequested(deliveryReceiptRequested);
  }

  /**	Puts the QualityOfServiceInfo into the MessageHeader.
   *	Replaces an existing one, or else inserts the new one.
   */

  public void putQualityOfServiceInfo(QualityOfServiceInfo newValue) 
  {
    // index keeps the position where the loop stopped, so after a match it points at the old
    // element. Without a match it ends equal to len and is reset below.
    boolean exists = false;
    int index = 0;
    List messageHeaderChildren = element.elements();
    int len = messageHeaderChildren.size();

    // scan thru all elements
    for (index=0;index<len;index++) 
      {
	Element e = (Element) messageHeaderChildren.
	                              get(index);
	
	// The match needs QualityOfServiceInfo to appear anywhere in the qualified name, with or
	// without a prefix.
	if (e.getQualifiedName().indexOf("QualityOfServiceInfo") >= 0) 
	  {
	    exists = true;
	    break;
	  }
	
      }

    // If the QualityOfServiceInfo exists, replace it with
    // the passed in element.
    if (exists == true) 
      messageHeaderChildren.set(index, newValue.getElement());
    // If not, insert the new one at position 7, after
    // the MessageData element.
    else 
      {
	// Inserts at 7 only when the list has at least eight children, and otherwise appends. For
	// example, a header with exactly seven children gets the new element appended, which also
	// lands at index 7. The passed element is placed without copying.
	index = 7;       
 
	if (index <= messageHeaderChildren.size() - 1)
	  messageHeaderChildren.add(index, newValue.getElement());
	else
	  messageHeaderChildren.add(newValue.getElement());	
      }
  }
    


  public QualityOfServiceInfo getQualityOfServiceInfo() 
  {
    QualityOfServiceInfo retVal = null;
    
    Element qos = element.element("QualityOfServiceInfo");
    if (qos != null) 
      {
	retVal = new QualityOfServiceInfo(qos);
      }
    return retVal;
  }


  /**
   * Null or empty ids are rejected with an exception, whereas the timestamp, RefToMessageId and
   * TimeToLive setters silently ignore such values and keep the old one.
   */
  public void setMessageId(String newValue) 
  {
    if (newValue == null || newValue.length() == 0) 
      throw new IllegalArgumentException("messageId cannot be null or empty");

    MessageData messageData = getMessageData();
    if (messageData != null) 
      {
	messageData.setMessageId(newValue);
      }
  }

    
  /**
   * Goes through getMessageData, which creates and appends a MessageData when it is missing, so
   * this getter can change the tree.
   */
  public String getMessageId() 
  {
    return getMessageData().getMessageId();
  }


  public void setTimestamp(String value) 
  {
    if (value != null && value.length() > 0) 
      {
	MessageData messageData = getMessageData();
	if (messageData != null) 
	  {
	    messageData.setTimestamp(value);
	  }
      }
  }


  public String getTimestamp() 
  {
    String retVal = null;
    MessageData messageData = getMessageData();
    if (messageData != null) 
      retVal = messageData.getTimestamp();
    return retVal;
  }


  public void setRefToMessageId(String value) 
  {
    if (value != null && value.length() > 0) 
      {
	MessageData messageData = getMessageData();
	if (messageData != null) 
	  {
	    messageData.setRefToMessageId(value);
	  }
      }
  }


  public String getRefToMessageId() 
  {
    String retVal = null;
    MessageData messageData = getMessageData();
    if (messageData != null)
      retVal = messageData.getRefToMessageId();
    return retVal;
  }


  public void setTimeToLive(String value) 
  {
    if (value != null && value.length() > 0) 
      {
	MessageData messageData = getMessageData();
	if (messageData != null) 
	  {
	    messageData.setTimeToLive(value);
	  }
      }
  }


  public String getTimeToLive() 
  {
    String retVal = null;
    MessageData messageData = getMessageData();
    if (messageData != null) 
      {
	retVal = messageData.getTimeToLive();
      }
    return retVal;
  }




  /**
   * status must be exactly Reset or Continue, case-sensitive. A missing SequenceNumber goes to
   * index 9, last in the order, or is appended when there are fewer than ten children. value is
   * stored as decimal text and status as an EB-namespace attribute, replacing earlier values.
   */
  public void setSequenceNumber(int value, String status) 
  {
    if (status == null || (status.equals("Reset") == false && status.equals("Continue") == false)) 
      throw new IllegalArgumentException("missing or invalid status");

    Element sequenceNumber = element.element("SequenceNumber");
                                                           
    if (sequenceNumber == null) 
      {
	sequenceNumber = DocumentHelper.
	                           createElement(new QName("SequenceNumber", SoapEnvelope.EB_NS));
	List messageHeaderList = element.elements();
        if(messageHeaderList != null)
	  {
	    if(messageHeaderList.size() > 9)
	      messageHeaderList.add(9, sequenceNumber);  
	    else
	      messageHeaderList.add(sequenceNumber);
	  }
	else
	  element.add(sequenceNumber);
      }
    sequenceNumber.setText(Integer.toString(value));
    sequenceNumber.addAttribute(new QName("status", SoapEnvelope.EB_NS), status);
  }


   
  /**
   * Returns -1 when SequenceNumber is absent. Text that is not a decimal integer makes
   * Integer.parseInt throw NumberFormatException.
   */
  public int getSequenceNumber() 
  {
    Element sequenceNumber = element.element("SequenceNumber");
    return ((sequenceNumber == null) ? -1 :
             Integer.parseInt(sequenceNumber.getText()));

  }
    

  

  /**
   * A missing Description goes to index 8, ahead of SequenceNumber, or is appended when there are
   * eight or fewer children.
   */
  public void setDescription(String value) 
  {
    Element description = (Element) element.
                               element("Description");
    if (description == null) 
      {
	description = DocumentHelper.
	                   createElement(new QName("Description", SoapEnvelope.EB_NS));
	List messageHeaderList = element.elements();
        if(messageHeaderList != null)
	  {
	    if(messageHeaderList.size()>8)
	      messageHeaderList.add(8, description);  
	    else
	      messageHeaderList.add(description);
	  }
	else
	  element.add(description);
      }
    
    description.setText(value);
  }



  /**
   * Wraps the existing MessageData, or creates one and appends it at the end of the header. The
   * result is therefore never null, but calling this may add a child.
   */
  public MessageData getMessageData() 
  {
    MessageData retVal = null;
    Element messageDataElement = element.element("MessageData");
    if (messageDataElement != null) 
      retVal = new MessageData(messageDataElement);

    else 
      {
	retVal = new MessageData();
	element.add(retVal.getElement());
      }
    return retVal;
  }



  /**
   * Unlike the other getters, this returns an empty string rather than null when Description is
   * absent.
   */
  public String getDescription() 
  {
    String retVal = "";
    Element promptElement = (Element) element.
                             element("Description");
    if (promptElement != null) 
      retVal = promptElement.getText();
    
    return retVal;

  }
}
