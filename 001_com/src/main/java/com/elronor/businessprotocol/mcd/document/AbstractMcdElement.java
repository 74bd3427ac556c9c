package com.elronor.businessprotocol.mcd.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;
import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Node;

/**
 * Class used as the base class for all elements in the mcd document.
 *
 */

public class AbstractMcdElement extends AbstractElement {


  // constructors
  public AbstractMcdElement() {
    super();
  }
  
  public AbstractMcdElement(Element element) {
    super(element);
  }
  
  public AbstractMcdElement(Node node) throws InvalidElementException {
    super(node);
  }
  
  /**
   * Gets the encapsulated element's namespace.
   */
  public Namespace getNamespace() {
    return _element.getNamespace();
  }
  
}
