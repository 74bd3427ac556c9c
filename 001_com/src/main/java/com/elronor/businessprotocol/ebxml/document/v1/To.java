/*
 * Represents the ebXML To header element for the version-1 message format. Each constructor
 * forwards its arguments to AbstractTo, together with the instance returned by
 * Ebxml1ElementFactory.getInstance(). The arguments can be a party id, a party id with a role, an
 * IPartyId or an existing dom4j element. getNamespace binds the element to the ebXML namespace
 * defined by EbxmlMessage.
 */
package com.elronor.businessprotocol.ebxml.document.v1;

import com.elronor.businessprotocol.ebxml.document.AbstractTo;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.message.IPartyId;

import org.dom4j.Element;
import org.dom4j.Namespace;

public class To extends AbstractTo
{
   public To()
       throws EbxmlElementFactoryException
   {
      super(Ebxml1ElementFactory.getInstance());
   }
   
   public To(String partyId)
       throws EbxmlElementFactoryException
   {
      super(partyId, Ebxml1ElementFactory.getInstance());
   }
   
   public To(String partyId, String role)
      throws EbxmlElementFactoryException
   {
      super(partyId, role, Ebxml1ElementFactory.getInstance());
   }
   
   public To(IPartyId  partyId)
      throws EbxmlElementFactoryException
   {
      super(partyId, Ebxml1ElementFactory.getInstance());
   }
   
   public To(Element el)
      throws EbxmlElementFactoryException
   {
      super(el, Ebxml1ElementFactory.getInstance());
   }

   public Namespace  getNamespace()
   {
      return EbxmlMessage.EBXML_NAMESPACE;
   }
}
