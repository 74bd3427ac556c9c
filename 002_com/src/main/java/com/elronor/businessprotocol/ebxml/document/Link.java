package com.elronor.businessprotocol.ebxml.document;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**  Link element used to denote a hyperlink in the ebXML specification.  
*/


public class Link  
  extends AbstractXmlElement
{
  public static final String LINK_ELEMENT = "Link";
  public static final String TYPE_ATTRIBUTE = "type";
  public static final String HREF_ATTRIBUTE = "href";


  /**  Creates a link element in the XLINK namespace. 
   *   <xlink:Link type="simple" href="">
   **/


  public Link() 
  {
    // New links always carry type "simple" and an href attribute, which stays empty until setHref
    // is called.
    element = DocumentHelper.createElement(
                     new QName(LINK_ELEMENT, 
                     SoapEnvelope.XLINK_NS));
    element.addAttribute(new QName(TYPE_ATTRIBUTE, 
                     SoapEnvelope.XLINK_NS), "simple");
    element.addAttribute(new QName(HREF_ATTRIBUTE, 
                     SoapEnvelope.XLINK_NS), "");
  }

  /**  Creates a link with the value of href added as an
   *   attritute of href.  For an example :
   *   <xlink Link type="simple" href="URLToBeSupplied"> 
   **/

  public Link(String href) 
  {
    this();
    setHref(href);
  }


  /**  Creates a link with the contents of the parameter
   **/
 
   public Link(Element schema) 
  {
    // Wraps the given element as it is, and no type or href attribute is added.
    super(schema);
  }



  /**   Sets the value of the href attribute within the link.
   **/

  public void setHref(String value) 
  {
    // Replaces any existing href in the XLINK namespace. dom4j removes the attribute when value is
    // null.
    element.addAttribute(new QName(HREF_ATTRIBUTE, 
                SoapEnvelope.XLINK_NS), value);
  }


   /**   Retrieves the value of the href attribute for the link.
   **/

  public String getHref() 
  {
    String retVal = null;
    // Looked up by the plain name "href". Returns null when absent.
    Attribute link = (Attribute) element.
                  attribute(HREF_ATTRIBUTE);
    if (link != null)
      retVal = link.getValue();
    return retVal;
  }

}
