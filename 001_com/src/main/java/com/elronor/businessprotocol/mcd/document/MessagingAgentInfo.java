package com.elronor.businessprotocol.mcd.document;

import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Object used to access the messaging agent info element in the mcd
 * document.
 *
 */

public class MessagingAgentInfo extends AbstractMcdElement {


  
  // constructors
  public MessagingAgentInfo() {
    super();
    _element = DocumentHelper.createElement(new QName("MessagingAgentInfo", McdDocument.MCD_NAMESPACE));
  }
  
  public MessagingAgentInfo(Element element) {
    super(element);
  }
  
  
  
  /**
   * Allows a user of the api to specify, in a no-name extention of the
   * McdDocument schema, a specific individual tag which should be the only
   * child of this element.  All existing children are removed and the
   * provided element is added.
   */
  public void setParentElement(Element extension) {
    List list = _element.elements();
    if (list != null) {
      Element e = null;
      int size = list.size();
      e = null;
      
      for (int i = 0; i < size; i++) {
        e = (Element)list.get(i);
        _element.remove(e);
      }
    }
    _element.add(extension);
  }
  
  
  /**
   * Allows a user of the api to obtain, in a no-name extention of the
   * McdDocument schema, the first child of this element, or null if
   * there is none.
   */
  public Element getParentElement() {
    Element returnValue = null;
    List list = _element.elements();
    
    if ((list != null) && (list.size() > 0)) {
      returnValue = (Element)list.get(0);
    }
    return returnValue;
  }
}
