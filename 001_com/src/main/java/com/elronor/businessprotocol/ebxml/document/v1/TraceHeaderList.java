/*
 * Wraps an ebXML TraceHeaderList SOAP header element, a container of TraceHeader children. A new
 * list carries mustUnderstand and actor attributes in the SOAP envelope namespace and an ebXML
 * version of 1.0. The read methods look these attributes up by local name. Headers can be added as
 * elements, as ITraceHeader objects or from party and location values, and are found or removed by
 * their id attribute. getTraceHeaders and getTraceHeader build new TraceHeader wrappers around the
 * child elements on each call rather than returning stored objects.
 */
package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlElement;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.ITraceHeader;
import com.elronor.businessprotocol.ebxml.message.ITraceHeaderList;
import com.elronor.businessprotocol.soap.document.SOAPMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class TraceHeaderList extends AbstractEbxmlElement implements ITraceHeaderList
{

   public TraceHeaderList()
   {
      super(Ebxml1ElementFactory.getInstance());

      _element = DocumentHelper.createElement(new QName("TraceHeaderList", EbxmlMessage.EBXML_NAMESPACE));
      
      // Under SOAP, mustUnderstand 1 means the receiving node must process this header or fault,
      // and the next actor targets the next node on the message path.
      _element.addAttribute(new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE), "1");
      _element.addAttribute(new QName("actor", SOAPMessage.SOAP_ENV_NAMESPACE), "http://schemas.xmlsoap.org/soap/actor/next");
      _element.addAttribute(new QName("version", EbxmlMessage.EBXML_NAMESPACE), "1.0");
   }

   public TraceHeaderList(Element element)
   {
      super(element, Ebxml1ElementFactory.getInstance());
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


   public void addTraceHeader(Element arg) 
   {
      Element child = arg; 

      // A null argument adds a default TraceHeader with a generated id and current timestamp but
      // empty PartyId and Location elements.
      if (child == null) 
      {
         child = (Element) (new TraceHeader()).getElement();
      }

      _element.add(child);
   }  
   
   public void addTraceHeader(ITraceHeader arg) 
   {
      ITraceHeader header = arg; 

      if (header == null) 
      {
         header = new TraceHeader();
      }

      // Goes through the Element overload, so every add path ends in the same append to this
      // list's children.
      addTraceHeader((Element) header.getElement());
   }  

   public void addTraceHeader(IPartyId senderPartyId,
                              String senderLocation,
                              IPartyId receiverPartyId,
                              String receiverLocation)
   {
      // The constructor throws IllegalArgumentException when any party or location is null, before
      // anything is added.
      TraceHeader th = new TraceHeader(senderPartyId, senderLocation, receiverPartyId, receiverLocation);
      addTraceHeader(th);
   }


   public  ITraceHeader getTraceHeader(String id)
   {
      // Only children named TraceHeader are searched; the first whose id attribute equals the
      // given id wins, and null is returned for a null id or no match.
      List children = _element.elements("TraceHeader"); 
      TraceHeader traceHeader = null; 

      Iterator it = children.iterator(); 
      while (it.hasNext()) 
      {
         Element childEl = (Element) it.next(); 

         if(childEl != null && id != null)
         {
            Attribute idAtt = childEl.attribute("id"); 

            if(idAtt != null)
            {
               String idValue = idAtt.getText();

               if(idValue != null && idValue.equals(id))
               {
                  traceHeader = new TraceHeader(childEl);
                  break;
               }
            }
         }
      }

      return traceHeader;
   }

   public void removeTraceHeader(String id)
   {
      List children = _element.elements("TraceHeader"); 

      Iterator it = children.iterator(); 
      while (it.hasNext()) 
      {
         Element childEl = (Element) it.next(); 

         if(childEl != null && id != null)
         {
            Attribute idAtt = childEl.attribute("id"); 

            if(idAtt != null)
            {
               String idValue = idAtt.getText();

               if(idValue != null && idValue.equals(id))
               {
                  // Returns right after the first match, so only one header with a given id is
                  // removed and the loop does not continue over the changed list.
                  _element.remove(childEl);
                  return;
               }
            }
         }
      }
   }

   public void removeAllTraceHeaders()
   {
      // Unlike the lookups, this takes every child element, whatever its name.
      List children = _element.elements();

      if(children == null)
      {
         return;
      }

      Iterator it = children.iterator(); 
      while (it.hasNext()) 
      {
         Element childEl = (Element) it.next(); 
         _element.remove(childEl);
      }
   }

   /**
    * @return A List of the TraceHeader elements in this list.
    */
   public List getTraceHeaders()
   {
      List list = null; 
      List children = _element.elements("TraceHeader"); 

      if(children != null)
      {
         int size = children.size();
         list = new ArrayList(size);

         for(int i = 0; i < size; i++)
         {
            Element childEl = (Element)children.get(i); 
            TraceHeader traceHeader = new TraceHeader(childEl);
            // Each wrapper goes to the same index as its element, so the result keeps document
            // order; with no TraceHeader children it is a list of size zero.
            list.add(i, traceHeader); 
         }
      }

      return list; 
   }


   public  int  getReferenceCount()
   {
      // Counts TraceHeader children only, so it can differ from the full child list that
      // removeAllTraceHeaders clears.
      List children = _element.elements("TraceHeader"); 
      int count = 0; 

      if(children != null)
      {
         count = children.size(); 
      }

      return count; 
   }

   public Namespace  getNamespace()
   {
      return EbxmlMessage.EBXML_NAMESPACE;
   }
}
