/*
 * Static helpers that build, query and serialize dom4j trees. They create namespaced elements, add
 * child elements holding text, int or boolean values, read those values back with fallbacks,
 * replace attributes, move a subtree into one namespace, convert between dom4j and W3C DOM, and
 * pretty-print documents or elements to a stream. Most StringConstant overloads pass getValue() to
 * a String variant, and the shorter forms pass a null namespace. For child elements a null
 * namespace means the parent's namespace, both when creating and when looking up. That way a child
 * written and later read with the same arguments resolves to the same qualified name.
 */
package com.elronor.xml;

import com.elronor.util.StringConstant;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.io.DOMReader;
import org.dom4j.io.DOMWriter;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Document;

/**
 * Class used to manage DOM4J I/O
 */
public class XmlHelper {

  // add
  public static Element createElement(StringConstant elementName) {
    // StringConstant overloads only unwrap getValue() and delegate, so a null StringConstant
    // throws NullPointerException here before the tree is touched.
    return createElement(elementName.getValue());
  }

  public static Element createElement(final String elementName) {
    // Passes a null namespace rather than the parent-inheriting default that addTextElement
    // applies, because no parent is known at this point.
    return createElement(elementName, null);
  }

  public static Element createElement(StringConstant elementName, Namespace ns) {
    return createElement(elementName.getValue(), ns);
  }

  /**
   * Every createElement overload ends here; the QName binds the local name to ns, and the new
   * element has no parent until addChild places it.
   */
  public static Element createElement(final String elementName, final Namespace ns) {
    return DocumentHelper.createElement(new QName(elementName, ns));
  }

  /**
   * A null child leaves parent unchanged and yields null; otherwise the child is appended after
   * the parent's existing content and returned so the caller can keep adding to it.
   */
  public static Element addChild(Element parent, Element child) {
    if (child != null) {
      ((Branch) parent).add(child);
      return child;
    } else {
      return null;
    }
  }

  public static Element addTextElement(Element parent, StringConstant elementName, String value) {
    return addTextElement(parent, elementName, value, null);
  }

  public static Element addTextElement(Element parent, StringConstant elementName,
                                       String value, Namespace ns) {
    return addTextElement(parent, elementName.getValue(), value, ns);
  }

  public static Element addTextElement(Element parent, String elementName, String value) {
    return addTextElement(parent, elementName, value, null);
  }

  /**
   * Every addTextElement, addIntElement and addBooleanElement overload ends here. A null value
   * becomes an empty element rather than a missing one, so a later getChildText finds the element
   * instead of returning null.
   */
  public static Element addTextElement(Element parent, String elementName,
                                       String value, Namespace ns) {
    if (value == null) {
      value = "";
    }

    // If no namespace is specified then assume it is the same as the papa element
    if (ns == null) {
      ns = parent.getNamespace();

      // If the papa doesn't have a namespace then do it explicitly
      if (ns == null) {
        ns = Namespace.NO_NAMESPACE;
      }
    }

    // Example: with ns null and a parent in namespace X, the child is created as X plus
    // elementName. This is the same QName that getChildElement builds for a null ns, so
    // setChildText finds the child again.
    final Element childElement = createElement(elementName, ns);
    ((Node) childElement).setText(value);
    return addChild(parent, childElement);
  }

  public static Element addIntElement(Element parent, StringConstant elementName, int value) {
    return addIntElement(parent, elementName, value, null);
  }

  public static Element addIntElement(Element parent, StringConstant elementName,
                                      int value, Namespace ns) {
    return addIntElement(parent, elementName.getValue(), value, ns);
  }

  public static Element addIntElement(Element parent, final String elementName, int value) {
    return addIntElement(parent, elementName, value, null);
  }

  /**
   * Example: value -7 is stored as the text "-7", which getChildInt turns back into -7 through
   * Integer.parseInt.
   */
  public static Element addIntElement(Element parent, final String elementName,
                                      int value, Namespace ns) {
    return addTextElement(parent, elementName, Integer.toString(value), ns);
  }

  public static Element addBooleanElement(Element parent, StringConstant elementName,
                                          boolean value) {
    return addBooleanElement(parent, elementName, value, null);
  }

  public static Element addBooleanElement(Element parent, StringConstant elementName,
                                          boolean value, Namespace ns) {
    return addBooleanElement(parent, elementName.getValue(), value, ns);
  }

  public static Element addBooleanElement(Element parent, String elementName, boolean value) {
    return addBooleanElement(parent, elementName, value, null);
  }

  /**
   * The text is always "true" or "false", which getChildBoolean maps back to the same value.
   */
  public static Element addBooleanElement(Element parent, String elementName,
                                          boolean value, Namespace ns) {
    return addTextElement(parent, elementName, new Boolean(value).toString(), ns);
  }

  // get
  public static Element getChildElement(Element parent, StringConstant elementName) {
    return getChildElement(parent, elementName.getValue());
  }

  /**
   * Looks up by the name string alone, with no namespace argument, unlike the overload below that
   * builds a QName; returns null when no child matches.
   */
  public static Element getChildElement(Element parent, String elementName) {
    return parent.element(elementName);
  }

  public static Element getChildElement(Element parent, StringConstant elementName, Namespace ns) {
    return getChildElement(parent, elementName.getValue(), ns);
  }

  /**
   * A null ns becomes the parent's namespace, or no namespace when the parent has none. This
   * follows the rule addTextElement uses when creating children, and the first matching child or
   * null is returned.
   */
  public static Element getChildElement(Element parent, String elementName, Namespace ns) {
    if (ns == null) {
      ns = parent.getNamespace();

      if (ns == null) {
        ns = Namespace.NO_NAMESPACE;
      }
    }
    return parent.element(new QName(elementName, ns));
  }

  public static List getChildElements(Element parent, StringConstant elementName) {
    return getChildElements(parent, elementName.getValue());
  }

  public static List getChildElements(Element parent, String elementName) {
    // Matches by the name string alone, like getChildElement(Element, String), and returns dom4j's
    // list without the empty-list guard of the overload below.
    return parent.elements(elementName);
  }

  public static List getChildElements(Element parent, StringConstant elementName, Namespace ns) {
    return getChildElements(parent, elementName.getValue(), ns);
  }

  /**
   * Same namespace defaulting as getChildElement. The null check gives callers an empty list
   * rather than null when nothing matches, so they can iterate without a guard. The list is raw,
   * so its items need a cast to Element.
   */
  public static List getChildElements(Element parent, String elementName, Namespace ns) {
    if (ns == null) {
      ns = parent.getNamespace();

      if (ns == null) {
        ns = Namespace.NO_NAMESPACE;
      }
    }

    final List returnList = parent.elements(new QName(elementName, ns));
    return (returnList == null) ? new LinkedList() : returnList;
  }

  // get text
  public static String getChildText(Element parent, StringConstant elementName) {
    return getChildText(parent, elementName, (Namespace) null);
  }

  /**
   * Returns null only when the child is missing; a present but empty child gives its text, so
   * absence and emptiness stay distinguishable.
   */
  public static String getChildText(Element parent, StringConstant elementName, Namespace ns) {
    final Element e = getChildElement(parent, elementName.getValue(), ns);
    if (null != e) {
      return e.getText();
    } else {
      return null;
    }
  }

  public static int getChildInt(Element parent, StringConstant elementName) {
    return getChildInt(parent, elementName, null);
  }

  /**
   * A missing child and unparsable text both give 0, so that result cannot be told apart from a
   * stored zero. Integer.parseInt does not trim, so the text "12 " with a trailing space also
   * falls back to 0, while "12" gives 12.
   */
  public static int getChildInt(Element parent, StringConstant elementName, Namespace ns) {
    final Element e = getChildElement(parent, elementName.getValue(), ns);
    if (null != e) {
      final String s = e.getText();
      try {
        return Integer.parseInt(s);
      } catch (NumberFormatException e2) {
      }
    }
    return 0;
  }

  public static boolean getChildBoolean(Element parent, StringConstant elementName) {
    return getChildBoolean(parent, elementName, null);
  }

  /**
   * Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true while "yes",
   * "1" or a missing child give false.
   */
  public static boolean getChildBoolean(Element parent, StringConstant elementName, Namespace ns) {
    final Element e = getChildElement(parent, elementName.getValue(), ns);
    if (null != e) {
      final String s = e.getText();
      return Boolean.valueOf(s).booleanValue();
    }
    return false;
  }

  // set text
  public static void setChildText(Element parent, StringConstant elementName, String text) {
    setChildText(parent, elementName, text, null);
  }

  /**
   * Updates the first matching child if one exists, otherwise creates it through addTextElement,
   * so repeated calls keep one child instead of stacking duplicates. Both paths resolve a null ns
   * to the parent's namespace, so lookup and creation agree.
   */
  public static void setChildText(Element parent, StringConstant elementName,
                                  String text, Namespace ns) {

    final Element e = getChildElement(parent, elementName.getValue(), ns);
    if (null == e) {
      addTextElement(parent, elementName, text, ns);
    } else {
      e.setText(text);
    }
  }

  public static void setChildInt(Element parent, StringConstant elementName, int value) {
    setChildInt(parent, elementName, value, null);
  }

  public static void setChildInt(Element parent, StringConstant elementName, int value, Namespace ns) {
    // Example: value 42 is written as "42", replacing any earlier text of that child.
    setChildText(parent, elementName, String.valueOf(value), ns);
  }

  public static void setChildBoolean(Element parent, StringConstant elementName, boolean value) {
    setChildBoolean(parent, elementName, value, null);
  }

  public static void setChildBoolean(Element parent, StringConstant elementName, boolean value, Namespace ns) {
    setChildText(parent, elementName, String.valueOf(value), ns);
  }

  // Attribute methods --------------------------------------------------------
  // Set
  public static Attribute setAttribute(Element parent, StringConstant attributeName, String attributeValue) {
    return setAttribute(parent, attributeName, attributeValue, null);
  }

  public static Attribute setAttribute(Element parent, StringConstant attributeName, String attributeValue, Namespace ns) {
    return setAttribute(parent, attributeName.getValue(), attributeValue, ns);
  }

  public static Attribute setAttribute(Element parent, String attributeName, String attributeValue) {
    return setAttribute(parent, attributeName, attributeValue, null);
  }

  /**
   * A null value is stored as "", so the attribute is present after this call.
   */
  public static Attribute setAttribute(Element parent, String attributeName, String attributeValue, Namespace ns) {
    if (attributeValue == null) {
      attributeValue = "";
    }

    // first remove the attribute to make sure only one instance exists
    final Attribute a = getAttribute(parent, attributeName, ns);
    // Removing the earlier attribute before adding leaves the element with one attribute under
    // this name, and the returned object is the new one carrying attributeValue.
    if (a != null) {
      parent.remove(a);
    }

    final Attribute newAttribute = DocumentHelper.createAttribute(parent, new QName(attributeName, ns), attributeValue);
    parent.add(newAttribute);
    return newAttribute;
  }

  public static Attribute setAttribute(Element parent, StringConstant attributeName, int attributeValue) {
    return setAttribute(parent, attributeName, attributeValue, null);
  }

  public static Attribute setAttribute(Element parent, StringConstant attributeName, int attributeValue, Namespace ns) {
    return setAttribute(parent, attributeName.getValue(), attributeValue, ns);
  }

  public static Attribute setAttribute(Element parent, String attributeName, int attributeValue) {
    return setAttribute(parent, attributeName, attributeValue, null);
  }

  public static Attribute setAttribute(Element parent, String attributeName, int attributeValue, Namespace ns) {
    return setAttribute(parent, attributeName, String.valueOf(attributeValue), ns);
  }

  public static Attribute setAttribute(Element parent, StringConstant attributeName, boolean attributeValue) {
    return setAttribute(parent, attributeName, attributeValue, null);
  }

  public static Attribute setAttribute(Element parent, StringConstant attributeName, boolean attributeValue, Namespace ns) {
    return setAttribute(parent, attributeName.getValue(), attributeValue, ns);
  }

  /**
   * Goes straight to the String form with a null ns, giving the same result as passing through the
   * four-argument boolean overload.
   */
  public static Attribute setAttribute(Element parent, String attributeName, boolean attributeValue) {
    return setAttribute(parent, attributeName, String.valueOf(attributeValue), null);
  }

  public static Attribute setAttribute(Element parent, String attributeName, boolean attributeValue, Namespace ns) {
    return setAttribute(parent, attributeName, String.valueOf(attributeValue), ns);
  }

  // Get
  public static Attribute getAttribute(Element parent, StringConstant attributeName) {
    return getAttribute(parent, attributeName, null);
  }

  public static Attribute getAttribute(Element parent, StringConstant attributeName, Namespace ns) {
    return getAttribute(parent, attributeName.getValue(), ns);
  }

  public static Attribute getAttribute(Element parent, String attributeName) {
    return getAttribute(parent, attributeName, null);
  }

  /**
   * Unlike child-element lookups, a null ns becomes no namespace rather than the parent's. This
   * follows the XML rule that an unprefixed attribute is in no namespace, so with a parent in
   * namespace X and ns null this finds a plain attribute, not one in X. Returns null when absent.
   */
  public static Attribute getAttribute(Element parent, String attributeName, Namespace ns) {
    if (ns == null) {
      ns = Namespace.NO_NAMESPACE;
    }
    return parent.attribute(new QName(attributeName, ns));
  }

  // Get a string Value
  public static String getAttributeValue(Element parent, StringConstant attributeName) {
    return getAttributeValue(parent, attributeName, null);
  }

  /**
   * Returns null when the attribute is missing, which the int and boolean readers below turn into
   * their defaults of 0 and false.
   */
  public static String getAttributeValue(Element parent, StringConstant attributeName, Namespace ns) {
    if (ns == null) {
      ns = Namespace.NO_NAMESPACE;
    }
    return parent.attributeValue(new QName(attributeName.getValue(), ns));
  }

  // Get an int value
  public static int getAttributeInt(Element parent, StringConstant attributeName) {
    return getAttributeInt(parent, attributeName, null);
  }

  /**
   * Same fallback as getChildInt: a missing attribute or a value such as "abc" gives 0, while "-3"
   * gives -3.
   */
  public static int getAttributeInt(Element parent, StringConstant attributeName, Namespace ns) {
    final String s = getAttributeValue(parent, attributeName, ns);
    if (null != s) {
      try {
        return Integer.parseInt(s);
      } catch (NumberFormatException e2) {
      }
    }
    return 0;
  }

  // Get a Boolean Value
  public static boolean getAttributeBoolean(Element parent, StringConstant attributeName) {
    return getAttributeBoolean(parent, attributeName, null);
  }

  /**
   * Only a value equal to "true" ignoring case gives true; a missing attribute gives false.
   */
  public static boolean getAttributeBoolean(Element parent, StringConstant attributeName, Namespace ns) {
    final String s = getAttributeValue(parent, attributeName, ns);
    if (null != s) {
      return Boolean.valueOf(s).booleanValue();
    }
    return false;
  }

  // This method sets the namespace of the element and of all its
  // descendant elements to the namespace passed in.
  public static void setNamespaceRecursively(Element element, Namespace ns) {
    // Keeps each local name but replaces the namespace, then recurses depth-first into child
    // elements only, so attributes keep their own names. Recursion depth equals the subtree's
    // depth. Example: a root with children b and c, each holding one child, ends with all five
    // elements in ns.
    element.setQName(new QName(((Node) element).getName(), ns));

    Iterator iterator = element.elementIterator();
    while (iterator.hasNext()) {
      setNamespaceRecursively((Element) iterator.next(), ns);
    }
  }

  //************ conversion utilities *******************//

  /**
   * Converts a Dom4j document to its w3c equivalent.
   * @param document the Dom4j document to convert.
   * @returns the w3c version of the Dom4j document.
   * @throws DocumentException
   */
  public static Document toW3cDocument(org.dom4j.Document document) throws
      DocumentException {
    // DOMWriter builds a new W3C document from the dom4j one, so the result is a separate tree
    // from the input.
    return new DOMWriter().write(document);
  }

  /**
   * Converts a dom4j element to its w3c equivalent.
   * @param element the Dom4j version of the element to convert
   * @returns the w3c version of the Dom4j element.
   * @throws DocumentException
   */
  public static org.w3c.dom.Element toW3cElement(Element element) throws DocumentException {
    // The element is copied into a fresh document because DOMWriter writes whole documents;
    // copying leaves the original in its own tree and under its own parent. The returned element
    // is the root of that new W3C document.
    final org.dom4j.Document document =
        DocumentFactory.getInstance().createDocument(
        element.createCopy());
    return toW3cDocument(document).getDocumentElement();
  }

  /**
   * Converts a w3c document to its dom4j equivalent.
   * @param w3cDocument the w3c document to convert
   * @returns a Dom4j version of the w3c document.
   */
  public static org.dom4j.Document fromW3cDocument(Document w3cDocument) {
    // DOMReader reads the whole W3C tree into a new dom4j document.
    return new DOMReader().read(w3cDocument);
  }

  /**
   * Converts a w3c element to its Dom4j equivalent.
   * @param e the element to convert.
   * @returns a Dom4j version of the element.
   */
  public static Element fromW3cElement(org.w3c.dom.Element e) {
    // Delegates to a new W3cElementReader on each call.
    return new W3cElementReader().toDom4jElement(e);
  }

  //**** IO Utilities ********//

  /**
   * Writes a W3C Document to a given OutputStream.
   * @param w3cDocument the document to write.
   * @param out the OutputStream to write to.
   * @throws UnsupportedEncodingException
   * @throws IOException
   */
  public static void writeDocument(Document w3cDocument, OutputStream out) throws
      UnsupportedEncodingException, IOException {
    // Converts to dom4j first, so W3C input is written with the same pretty-print format as dom4j
    // documents.
    writeDocument(fromW3cDocument(w3cDocument), out);
  }

  /**
   * Writes a W3C element to a given OutputStream.
   * @param e the element to write.
   * @param out the OutputStream to write the element to.
   * @throws UnsupportedEncodingException
   * @throws IOException
   */
  public static void writeElement(org.w3c.dom.Element e, OutputStream out)
      throws UnsupportedEncodingException, IOException {
    // Converts to dom4j first, so the element is written with the same pretty-print format as a
    // dom4j element.
    writeElement(fromW3cElement(e), out);
  }

  /**
   * Writes a Dom4j document to a given OutputStream.
   * @param document the document to write.
   * @param out the OutputStream to write to.
   * @throws UnsupportedEncodingException
   * @throws IOException
   */
  public static void writeDocument(org.dom4j.Document document, OutputStream out)
      throws UnsupportedEncodingException, IOException {
    // Pretty printing indents nested elements on their own lines; out is not closed here, so the
    // caller keeps ownership of the stream.
    final OutputFormat format = OutputFormat.createPrettyPrint();
    XMLWriter writer = new XMLWriter(out, format);
    writer.write(document);
  }

  /**
   * Writes a Dom4j element to a given OutputStream.
   * @param e the element to write.
   * @param out the OutputStream to write the element to.
   * @throws UnsupportedEncodingException
   * @throws IOException
   */
  public static void writeElement(Element e, OutputStream out)
      throws UnsupportedEncodingException, IOException {
    // Writes only this element and its content, with no XML declaration, using the same
    // pretty-print format; out stays open for the caller.
    final OutputFormat format = OutputFormat.createPrettyPrint();
    XMLWriter writer = new XMLWriter(out, format);
    writer.write(e);
  }
}
