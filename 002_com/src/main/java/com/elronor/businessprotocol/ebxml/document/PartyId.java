/*
 * Wraps an ebXML PartyId element whose text is the party identifier and whose EB-namespace type
 * attribute qualifies it. The constructors that build a new element always add a type attribute,
 * empty when no type is given, and reject a null identifier with IllegalArgumentException. The
 * Element constructor wraps an existing node unchanged.
 */
package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class PartyId  extends AbstractXmlElement
{

  public PartyId() 
  {
    element = DocumentHelper.createElement(new QName("PartyId", SoapEnvelope.EB_NS));
    element.addAttribute(new QName("type", SoapEnvelope.EB_NS), "");
  }


  public PartyId(String partyId) 
  {
    this();
    if (partyId == null)
      throw new IllegalArgumentException("partyId is null");
    element.setText(partyId);
  }


  public PartyId(String partyId, String type) 
  {
    this();
    if (partyId == null)
      throw new IllegalArgumentException("partyId is null");
    // A null type becomes an empty string, so the attribute is always present, as in the
    // no-argument constructor.
    if (type == null)
      type = "";
    element.setText(partyId);
    element.addAttribute(new QName("type", SoapEnvelope.EB_NS), type);
  }


  public PartyId(Element partyId) 
  {
    super(partyId);
  }




  public void setType(String newValue) 
  {
    element.addAttribute(new QName("type", SoapEnvelope.EB_NS), newValue);
  }



  
  /**
   * Returns null only when the type attribute is absent, for example on a wrapped element that
   * never had one.
   */
  public String getType() 
  {
    String retVal = null;
    Attribute t = element.attribute("type");
    if (t != null)
      retVal = t.getValue(); 
    return retVal;
  }


  public void setPartyIdValue(String newValue) 
  {
    element.setText(newValue);
  }
    

  public String getPartyIdValue() 
  {
    return element.getText();
  }


}
