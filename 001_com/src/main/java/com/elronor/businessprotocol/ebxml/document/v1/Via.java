/*
 * Wraps an ebXML Via SOAP header element that carries per-hop delivery settings. These are the
 * reliable messaging method, whether an acknowledgment is requested, a synchronous reply flag, and
 * CPAId, Service and Action children. A new Via starts with SOAP mustUnderstand and actor
 * attributes, version 1.0, method ebXML, ackRequested None and an empty CPAId child. The setters
 * validate enumerated attributes and ignore null or empty text values. Each setter places a
 * missing child at a fixed index so the order CPAId, Service, Action holds.
 */
package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.IVia;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class Via extends AbstractEbxmlElement implements IVia
{

   public Via()
   {
      super(Ebxml1ElementFactory.getInstance());
      _element = DocumentHelper.createElement(new QName("Via", EbxmlMessage.EBXML_NAMESPACE));

      _element.addAttribute(new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE), "1");
      _element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
      _element.addAttribute(new QName("actor", SOAPMessage.SOAP_ENV_NAMESPACE), "http://schemas.xmlsoap.org/soap/actor/next");
      _element.addAttribute(new QName("reliableMessagingMethod", EbxmlMessage.EBXML_NAMESPACE), "ebXML");
      _element.addAttribute(new QName("ackRequested", EbxmlMessage.EBXML_NAMESPACE), "None");

      // The CPAId child exists from the start, so setCPAId on a new Via only fills its text.
      _element.addElement(new QName("CPAId", EbxmlMessage.EBXML_NAMESPACE));
   }

   public Via(String reliableMessagingMethod, String ackRequested, String service, String action)
   {
      // Runs the default constructor first, so a null or empty argument leaves that default in
      // place.
      this();

      setReliableMessagingMethod(reliableMessagingMethod);
      setAckRequested(ackRequested);
      setService(service);
      setAction(action);
   }

   public Via(Element element)
   {
      super(element, Ebxml1ElementFactory.getInstance());
   }

   public void setReliableMessagingMethod(String rmm)
   {
      if(rmm != null && rmm.length() > 0)
      {
         // Only the exact, case-sensitive values ebXML and Transport are accepted; transport in
         // lower case throws.
         if(rmm.equals("ebXML") ||  rmm.equals("Transport"))
         {
            _element.addAttribute(new QName("reliableMessagingMethod", EbxmlMessage.EBXML_NAMESPACE), rmm);
         }
         else
         {
            throw new IllegalArgumentException("Invalid attribute value: " + rmm);
         }
      }
   }

   public String getReliableMessagingMethod()
   {
      Attribute a = _element.attribute("reliableMessagingMethod");
      String value = null;

      if(a != null)
      {
         value = a.getValue();
      }

      return value;
   }

   public void setAckRequested(String ackRequested)
   {
      //Allow null to be passed in, if so use defaults
      if(ackRequested == null || ackRequested.length() <= 0)
      {
         // An empty or null value resets the attribute to None rather than leaving the previous
         // value.
         ackRequested = "None";
      }
      else
      {
         //Test for valid values
         if(ackRequested.equalsIgnoreCase("Signed") == false &&
            ackRequested.equalsIgnoreCase("Unsigned") == false &&
            ackRequested.equalsIgnoreCase("None") == false)
         {
            throw new IllegalArgumentException("Invalid attribute value: " + ackRequested);
         }
      }

      // Validation ignores case but the value is stored as given, so signed is written in lower
      // case.
      _element.addAttribute(new QName("ackRequested", EbxmlMessage.EBXML_NAMESPACE), ackRequested);
   }

   public String getAckRequested()
   {
      Attribute a = _element.attribute("ackRequested");
      String value = null;

      if(a != null)
      {
         value = a.getValue();
      }

      return value;
   }


   public void setSynchReply(boolean value)
   {
      // The attribute written and read by both syncReply methods is named syncReply.
      _element.addAttribute(new QName("syncReply", EbxmlMessage.EBXML_NAMESPACE), value == true ? "true" : "false");
   }

   public boolean getSynchReply()
   {
      // Returns false when the attribute is missing or empty; otherwise Boolean.valueOf yields
      // true only for true in any letter case, so yes gives false.
      Attribute a = _element.attribute("syncReply");
      boolean value = false;

      if(a != null)
      {
         String valString = a.getValue();
         
         if(valString != null && valString.length() > 0)
         {
            value = Boolean.valueOf(valString).booleanValue();
         }
      }

      return value;
   }


   /**
    *  Returns the value of the SOAP mustUnderstand attribute
    */
   public String  getSOAPMustUnderstand()
   {
      Attribute attribute =  _element.attribute("mustUnderstand");
      String value = null;

      if(attribute != null)
      {
         value = attribute.getValue();
      }

      return value;
   }


   /**
    *  Returns the value of the SOAP actor attribute
    */
   public String  getSOAPActor()
   {
      Attribute attribute =  _element.attribute("actor");
      String value = null;

      if(attribute != null)
      {
         value = attribute.getValue();
      }

      return value;
   }

 
   /**
    *  Returns the value of the version attribute
    */
   public String  getVersion()
   {
      Attribute attribute =  _element.attribute("version");
      String value = null;

      if(attribute != null)
      {
         value = attribute.getValue();
      }

      return value;
   }


   public void setCPAId(String cpaId)
   {
      // A null or empty id is ignored and leaves any current CPAId text unchanged.
      if(cpaId == null || cpaId.length() <= 0)
      {
         return;
      }

      Element child = _element.element("CPAId"); 

      // Only a Via wrapped from existing XML can lack CPAId; the new child goes to index 0 so it
      // stays first.
      if(child == null) 
      {
         child = DocumentHelper.createElement(new QName("CPAId", EbxmlMessage.EBXML_NAMESPACE));

         List elements = _element.elements();

         if(elements != null)
         {
            if(elements.size() > 0)
            {
               elements.add(0, child);
            }
            else
            {
               elements.add(child);
            }
         }
         else
         {
            _element.add(child);
         }
      }

      child.setText(cpaId);
   }

   public String getCPAId()
   {
      Element e = _element.element("CPAId");
      String value = null;

      if(e != null)
      {
         value = e.getText();
      }

      return value;
   }


   public  void  setService(String service)
   {
      if(service == null || service.length() <= 0)
      {
         return;
      }

      Element child = _element.element("Service"); 

      if(child == null) 
      {
         child = DocumentHelper.createElement(new QName("Service", EbxmlMessage.EBXML_NAMESPACE));

         List elements = _element.elements();

         if(elements != null)
         {
            // Service goes to index 1, after CPAId; on a default Via the single CPAId child gives
            // size 1, not above 1, so Service is appended, giving CPAId then Service.
            if(elements.size() > 1)
            {
               elements.add(1, child);
            }
            else
            {
               elements.add(child);
            }
         }
         else
         {
            _element.add(child);
         }
      }

      child.setText(service);
   }

   public  String  getService()
   {
      Element e = _element.element("Service");
      String value = null;

      if(e != null)
      {
         value = e.getText();
      }

      return value;
   }


   public  void  setAction(String action)
   {
      if(action == null || action.length() <= 0)
      {
         return;
      }

      Element child = _element.element("Action"); 

      if(child == null) 
      {
         child = DocumentHelper.createElement(new QName("Action", EbxmlMessage.EBXML_NAMESPACE));

         List elements = _element.elements();

         if(elements != null)
         {
            // Action goes to index 2; with only CPAId and Service present the size is 2, so it is
            // appended after them, and with more children it is inserted as the third.
            if(elements.size() > 2)
            {
               elements.add(2, child);
            }
            else
            {
               elements.add(child);
            }
         }
         else
         {
            _element.add(child);
         }
      }

      child.setText(action);
   }

   public  String  getAction()
   {
      // Returns null when there is no Action child, which a default Via lacks until setAction is
      // called with non-empty text.
      Element e = _element.element("Action");
      String value = null;

      if(e != null)
      {
         value = e.getText();
      }

      return value;
   }

   public Namespace  getNamespace()
   {
      return EbxmlMessage.EBXML_NAMESPACE;
   }

}
