package com.elronor.cybervan.profile.partner;

import com.elronor.util.StringConstant;
import com.elronor.xml.tree.ElementException;
import com.elronor.xml.tree.TypedElement;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This base class defines elements that are associated with partner profiles
 */
public abstract class PartnerElement extends TypedElement {
      
  /**
   * PartnerElement constructor that also sets the namespace to the partner namespace.
   * @param elementName is the name of the element.
   */
  public PartnerElement(StringConstant elementName) {
    // Only newly created elements get the partner namespace. Wrapping constructors keep the
    // namespace of the element they are given.
    super(elementName, PartnerXmlNames.NAMESPACE);
  }
  
  /**
   * PartnerElement constructor.
   * @param element is the underlying element.
   */
  public PartnerElement(Element element) {
    super(element);
  }
  
  /**
   * PartnerElement constructor.
   * @param element is a DOM node of the element.
   */
  public PartnerElement(Node element) 
    throws ElementException
  {
    // Unlike the dom4j Element form, this constructor can throw ElementException.
    super(element);
  }
}
