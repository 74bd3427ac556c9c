package com.elronor.xml;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.DOMReader;

/**
 * Reads a w3c element into a dom4j element; an element that already is a
 * dom4j element is returned as it is.
 */
 class W3cElementReader extends DOMReader {

  public W3cElementReader() {
  }

  public Element toDom4jElement(org.w3c.dom.Element e) {
    if (e instanceof Element) {
      return (Element)e;
    } else {
      Document doc = createDocument();
      clearNamespaceStack();
      readTree(e, doc);
      return doc.getRootElement();
    }
  }
}
