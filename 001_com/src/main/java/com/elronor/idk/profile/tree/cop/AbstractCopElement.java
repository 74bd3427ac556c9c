package com.elronor.idk.profile.tree.cop;

import com.elronor.util.StringConstant;
import com.elronor.xml.tree.ElementException;
import com.elronor.xml.tree.TypedElement;

import org.dom4j.Element;
import org.w3c.dom.Node;

/** The abstract base class for profile elements in the COP namespace.
 *
 */
public abstract class AbstractCopElement extends TypedElement
  {
  /** Creates an element with the given name in the COP namespace.
    *
    * @param name the element name
    */
  public AbstractCopElement(StringConstant name)
    {
    // Only this constructor places a new element in the COP namespace. The wrapping constructors
    // pass their element or node on without setting a namespace here.
    super(name, CopConstant.NS_COP);
    }

  /** Creates an element wrapping the given dom4j element.
    *
    * @param element the element to wrap.
    */
  public AbstractCopElement(Element element)
    {
    super(element);
    }

  /** Creates an element by wrapping the given Node.
    *
    * @param node a Node to build the element from.
    * @exception ElementException if there is an error with the element definition.
    */
  public AbstractCopElement(Node node) throws ElementException
    {
    super(node);
    }
  }
