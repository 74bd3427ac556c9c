/*
 * Builds and reads the ebXML MessageData element, whose children are kept in the order MessageId,
 * Timestamp, RefToMessageId, TimeToLive. The no-argument constructor adds an empty MessageId and a
 * Timestamp filled from EbxmlUtils.currentTimestamp. Each setter looks up its child by name,
 * reuses it if present, and otherwise creates it and inserts it at that child's fixed position in
 * the live child list. Each getter returns the child's text, or null when the child is absent.
 */
package com.elronor.businessprotocol.ebxml.document;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class MessageData  
  extends AbstractXmlElement
{



  public MessageData() 
  {
    element = DocumentHelper.createElement(new QName("MessageData", 
                                         SoapEnvelope.EB_NS));
    element.addElement(new QName("MessageId", 
                       SoapEnvelope.EB_NS));
    element.addElement(new QName("Timestamp", 
                       SoapEnvelope.EB_NS)).
                         setText(EbxmlUtils.currentTimestamp());
  }

  /**
   * Builds on an existing MessageData element through the superclass constructor, as done by
   * MessageHeader.getMessageData.
   */
  public MessageData(Element schema) 
  {
    super(schema);
  }



  public void setMessageId(String value) 
  {
    Element messageId = (Element) element.
                             element("MessageId");
    if (messageId == null) 
      {
        messageId = DocumentHelper.
                       createElement(new QName("MessageId", 
                                             SoapEnvelope.EB_NS));
        // The list from elements() is backed by the element, so adding to it inserts the new child
        // into the document. Index 0 makes MessageId the first child.
        List messageDataList = element.elements();
        if(messageDataList != null)
	  {
	    if(messageDataList.size() > 0)
	      messageDataList.add(0, messageId);  
	    else
	      messageDataList.add(messageId);
	  }
	else
	  element.add(messageId);
      }    
    messageId.setText(value);
  }

   
  public String getMessageId() 
  {
    String retVal = null;
    Element messageId = (Element) element.
                             element("MessageId");
    if (messageId != null)
      retVal = messageId.getText();    
    return retVal;
  }


  public void setTimestamp(String value) 
  {
    Element timestamp = (Element) element.
                             element("Timestamp");
    if (timestamp == null) 
      {
        timestamp = DocumentHelper.
	    createElement(new QName("Timestamp", 
                                 SoapEnvelope.EB_NS));
        List messageDataList = element.elements();
        if(messageDataList != null)
	  {
	    // Inserting at index 1 puts Timestamp second. If there is at most one child, it is
	    // appended instead. For example, with only MessageId present, size 1 is not greater than
	    // 1, so Timestamp is appended and ends up second anyway.
	    if(messageDataList.size() > 1)
	      messageDataList.add(1, timestamp);  
	    else
	      messageDataList.add(timestamp);
	  }
	else
	  element.add(timestamp);  
      }    
    timestamp.setText(value);
  }
    

  public String getTimestamp() 
  {
    String retVal = null;
    Element timestamp = (Element) element.
                             element("Timestamp");
    if (timestamp != null) 
      retVal = timestamp.getText();
    return retVal;    
  }


  public void setRefToMessageId(String value) 
  {
    Element refToMessageId = (Element) element.
                             element("RefToMessageId");
    if (refToMessageId == null) 
      {
        refToMessageId = DocumentHelper.
                       createElement(new QName("RefToMessageId", 
                                             SoapEnvelope.EB_NS));
	List messageDataList = element.elements();
        if(messageDataList != null)
	  {
	    // RefToMessageId goes at index 2, before whatever child sits there. For example, with
	    // MessageId, Timestamp and TimeToLive present, size 3 > 2, so it is placed ahead of
	    // TimeToLive. With two or fewer children it is appended.
	    if(messageDataList.size() >  2)
	      messageDataList.add(2, refToMessageId);  
	    else
	      messageDataList.add(refToMessageId);
	  }
	else
	  element.add(refToMessageId);
      }    
    refToMessageId.setText(value);
  }


  public String getRefToMessageId() 
  {
    String retVal = null;
    Element refToMessageId = (Element) element.
                             element("RefToMessageId");
    if (refToMessageId != null) 
      retVal = refToMessageId.getText(); 
    return retVal;
  }



  public void setTimeToLive(String value) 
  {
    Element timeToLive = (Element) element.
                             element("TimeToLive");
                         
    if (timeToLive == null) 
      {
        timeToLive = DocumentHelper.
	    createElement(new QName("TimeToLive", 
                                 SoapEnvelope.EB_NS));
        List messageDataList = element.elements();
        if(messageDataList != null)
	  {
	    // TimeToLive goes at index 3 when more than three children exist, otherwise it is
	    // appended. That is last when the three earlier children are present.
	    if(messageDataList.size() > 3)
	      messageDataList.add(3, timeToLive);  
	    else
	      messageDataList.add(timeToLive);
	  }
	else
	  element.add(timeToLive);
      }    
    timeToLive.setText(value);
  }


  public String getTimeToLive() 
  {
    String retVal = null;
    Element timeToLive = (Element) element.
                             element("TimeToLive");    
    if (timeToLive != null) 
      retVal = timeToLive.getText();
    return retVal;
  }

}
