/*
 * Wraps an ebXML Manifest element in the EB namespace and manages its Reference children, each
 * handed out as a Reference2 wrapper. A new manifest gets an id from EbxmlUtils.generateUniqueId,
 * a SOAP-namespace mustUnderstand of 1 and version 1.0, while the Element constructor wraps an
 * existing tree as is. Lookup and removal find Reference children by the text of their id
 * attribute and stop at the first match. Every change is written straight into the wrapped
 * element.
 */
package com.elronor.businessprotocol.ebxml.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class Manifest  
  extends AbstractXmlElement
{

  public Manifest() 
  {
    element = DocumentHelper.createElement(new QName("Manifest", 
                                      SoapEnvelope.EB_NS));
    element.addAttribute(new QName("id", 
                         SoapEnvelope.EB_NS), 
                         EbxmlUtils.generateUniqueId());
    element.addAttribute(new QName("mustUnderstand", 
                         SoapEnvelope.SOAP_NS), "1");
    element.addAttribute(new QName("version", 
                         SoapEnvelope.EB_NS), "1.0"); 
  }



  public Manifest(Element man) 
  {
    super(man);
  }



  /**  Adds Reference to Manifest.
   **/

  public void addReference(Reference2 reference) 
  {
    // A null argument adds an empty Reference2 instead of failing, so a Reference child is added
    // on every call.
    if (reference == null) reference = new Reference2();
    element.add(reference.getElement());
  }



  /**  Adds Reference to Manifest.
   **/

  public void addReferenceElement(Element reference) 
  {
    // Same null rule as addReference, but the caller's Element is added itself rather than through
    // a wrapper.
    if (reference == null) 
      reference = new Reference2().getElement();
    element.add(reference);
  }



  /**  Adds Reference to manifest.
       Creates a Reference with the given id    
   **/

  public void addReferenceById(String id) 
  {
    // A null id becomes an empty string, so a Reference is still created, carrying that empty id.
    if (id == null)  id = "";
    Element e = new
                Reference2(id).getElement();
    element.add(e);
  }



  /**  Returns the first Reference with the given id, or null.
   **/

  public Reference2 getReferenceById(String id) 
  {
    // Returns a new Reference2 wrapping the first Reference whose id attribute text equals id. A
    // null id, a Reference without an id attribute or no match all lead to null.
    List references = element.
                          elements("Reference");
    Reference2 ref = null;
    int len = references.size();

    for (int i=0;i<len;i++) 
      {
	Element e = (Element) references.get(i);
	if (e != null && id != null) 
	  {
	    Attribute idattr = (Attribute) e.
			                         attribute("id");
	    if (idattr != null) 
	      {
		    String idAttVal = idattr.getText();
		    if (idAttVal != null &&
		          idAttVal.equals(id)) 
		      {
                            return new Reference2(e);		
		      } 
	      }
	  }	
      }
    return ref;
  }



   /** Removes the first reference with the passed id
   **/

  public void removeReferenceById(String id) 
  {
    // Removes only the first match and returns at once, so a second Reference with the same id
    // stays. A null id removes nothing.
    List referenceList =
              element.elements("Reference");
    Reference2 ref = null;
    int len = referenceList.size();

    for (int i=0;i<len;i++) 
      {
	Element e = (Element) referenceList.get(i);
	if (e != null && id != null) 
	  {
	      Attribute idattr = (Attribute) e.
			                               attribute("id");
	      if (idattr != null) 
		{
		      String idAttVal = idattr.getText();
		      if (idAttVal != null &&
                            idAttVal.equals(id)) 
			{
			    element.remove(e);
			    return;
			}
		}
	}	
      }
  }
  

  /**  Removes all content of the manifest element.
   **/

  public void clearReferences() 
  {
    // clearContent removes every child node, not only Reference elements.
    element.clearContent();
  }


  /**  Returns the Reference children wrapped as Reference2 objects.
   **/

  
  public List getReferences() 
  {
    // Wraps each Reference element in document order, so index i of the result matches the i-th
    // Reference child.
    ArrayList references = null;
    List referenceList =
              element.elements("Reference");
    
    if (referenceList != null) 
      {
	
	int len = referenceList.size();
	references = new ArrayList(len);
    
	for (int i=0;i<len; i++) 
	  {
	    Element e = (Element)referenceList.get(i);
	    references.add(i, new Reference2(e));
	  }
      }
    return references;
  }



  /**
   * Reads the id attribute by name and returns null when it is absent. setId writes it in the EB
   * namespace, replacing the earlier value.
   */
  public String getId() 
  {
    String retVal=null;
    Attribute a = element.attribute("id");
    if (a != null) 
      retVal = a.getValue();
    return retVal;
  }



  public void setId(String newValue) 
  {
    element.addAttribute(new QName("id", 
		      SoapEnvelope.EB_NS), newValue);
  }
  


  public int getReferenceCount() 
  {
    List referenceList =
           element.elements("Reference");
    return((referenceList == null) ? 0 :
                referenceList.size());
  }

}
