/*
 * Wraps an ebXML TraceHeader element that records one hop of a message: a Sender and a Receiver,
 * each holding a PartyId and a Location, plus a Timestamp. The default constructor builds the full
 * skeleton with a generated id and the current time. The four-argument constructor then fills both
 * parties through setSender and setReceiver. The setters keep the child order Sender, Receiver,
 * Timestamp and, inside each party, PartyId before Location. They insert a missing child at its
 * position in the live list returned by dom4j's elements(). The Element constructor wraps existing
 * XML without building or changing any children.
 */
package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.ITraceHeader;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class TraceHeader extends AbstractEbxmlElement implements ITraceHeader
{
   public TraceHeader()
   {
      super(Ebxml1ElementFactory.getInstance());

      _element = DocumentHelper.createElement(new QName("TraceHeader", EbxmlMessage.EBXML_NAMESPACE));

      // Each new header gets a generated id, which TraceHeaderList uses to find and remove it.
      _element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE), EbxmlUtil.generateIDValue());

      Element senderElement = _element.addElement(new QName("Sender", EbxmlMessage.EBXML_NAMESPACE));
      senderElement.addElement(new QName("PartyId", EbxmlMessage.EBXML_NAMESPACE));
      senderElement.addElement(new QName("Location", EbxmlMessage.EBXML_NAMESPACE));

      Element receiverElement = _element.addElement(new QName("Receiver", EbxmlMessage.EBXML_NAMESPACE));
      receiverElement.addElement(new QName("PartyId", EbxmlMessage.EBXML_NAMESPACE));
      receiverElement.addElement(new QName("Location", EbxmlMessage.EBXML_NAMESPACE));

      Element timeStampElement = _element.addElement(new QName("Timestamp", EbxmlMessage.EBXML_NAMESPACE));
      // The time is taken when the header is built, not when it is later added to a list.
      timeStampElement.setText(EbxmlUtil.getCurrentDateTime());
   }
   
   public TraceHeader(IPartyId senderPartyId, String senderLocation, IPartyId receiverPartyId, String receiverLocation)
   {
      this();

      setSender(senderPartyId, senderLocation);
      setReceiver(receiverPartyId, receiverLocation);
   }

   public TraceHeader(Element el)
   {
      super(el, Ebxml1ElementFactory.getInstance());
   }

   public void setId(String id)
   {
      // dom4j's addAttribute overwrites an attribute of the same name, so this replaces the
      // generated id; passing null removes it.
      _element.addAttribute(new QName("id", EbxmlMessage.EBXML_NAMESPACE), id);
   }

   public String getId()
   {
      Attribute attribute =  _element.attribute("id");
      String value = null;

      if(attribute != null)
      {
         value = attribute.getValue();
      }

      return value;
   }

   public void setSender(IPartyId party, String location)
   {
      // Only null is rejected; an empty location string passes and is written as given.
      if(party == null || location == null)
      {
         throw new IllegalArgumentException("partyId or location cannot be null or empty");
      }

      Element senderElement = _element.element("Sender");

      // Only a header wrapped from existing XML can lack a Sender; it is then inserted at index 0
      // of the live child list so it stays first.
      if(senderElement == null)
      {
         senderElement = DocumentHelper.createElement(new QName("Sender", EbxmlMessage.EBXML_NAMESPACE));

         List elements = _element.elements();

         if(elements != null)
         {
            if(elements.size() > 0)
            {
               elements.add(0, senderElement);
            }
            else
            {
               elements.add(senderElement);
            }
         }
         else
         {
            _element.add(senderElement);
         }
      }

      setPartyId(senderElement, party);
      setLocation(senderElement, location);
   }

   public void setReceiver(IPartyId party, String location)
   {
      if(party == null || location == null)
      {
         throw new IllegalArgumentException("partyId or location cannot be null or empty");
      }

      Element receiverElement = _element.element("Receiver");

      if(receiverElement == null)
      {
         receiverElement = DocumentHelper.createElement(new QName("Receiver", EbxmlMessage.EBXML_NAMESPACE));

         List elements = _element.elements();

         if(elements != null)
         {
            // Index 1 places Receiver right after Sender: with children Sender and Timestamp it
            // lands between them, while with zero or one child it is appended.
            if(elements.size() > 1)
            {
               elements.add(1, receiverElement);
            }
            else
            {
               elements.add(receiverElement);
            }
         }
         else
         {
            _element.add(receiverElement);
         }
      }

      setPartyId(receiverElement, party);
      setLocation(receiverElement, location);
   }

   /**
    * Replaces any existing PartyId with a deep copy of the party's element, so the caller's
    * element is not moved into this header, and puts it first so it precedes Location.
    */
   protected void setPartyId(Element parent, IPartyId party)
   {
      Element partyIdElement = parent.element("PartyId");

      if(partyIdElement != null)
      {
         parent.remove(partyIdElement);
      }

      partyIdElement = ((Element)party.getElement()).createCopy();

      List parentElements = parent.elements();
      if(parentElements != null)
      {
         if(parentElements.size() > 0)
         {
            parentElements.add(0, partyIdElement);
         }
         else
         {
            parentElements.add(partyIdElement);
         }
      }
      else
      {
         parent.add(partyIdElement);
      }
   }

   protected void setLocation(Element parent, String location)
   {
      Element locationElement = parent.element("Location");

      if(locationElement == null)
      {
         locationElement = DocumentHelper.createElement(new QName("Location", EbxmlMessage.EBXML_NAMESPACE));

         List parentElements = parent.elements();
         if(parentElements != null)
         {
            // A missing Location goes to index 1, after PartyId, when there are two or more
            // children; with one child, such as the PartyId just set, it is appended.
            if(parentElements.size() > 1)
            {
               parentElements.add(1, locationElement);
            }
            else
            {
               parentElements.add(locationElement);
            }
         }
         else
         {
            parent.add(locationElement);
         }
      }

      locationElement.setText(location);
   }

   public String getTimestamp()
   {
      // Returns null when there is no Timestamp child, which can happen only for a header wrapped
      // from XML.
      Element element = _element.element("Timestamp");
      String value = null;

      if(element != null){
         value = element.getText();
      }

      return value;
   }

   public void setTimestamp(String timestamp)
   {
      Element element = _element.element("Timestamp");

      // A missing Timestamp is appended, which places it after Sender and Receiver when they
      // exist.
      if(element == null){
         element = _element.addElement(new QName("Timestamp", EbxmlMessage.EBXML_NAMESPACE));
      }

      element.setText(timestamp);
   }

   public Namespace  getNamespace()
   {
      return EbxmlMessage.EBXML_NAMESPACE;
   }
}
