package com.elronor.businessprotocol.mcd.document;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

public class StatusInfo extends AbstractXmlElement {

  public StatusInfo() {
    element = DocumentHelper.createElement(
        new QName("StatusInfo", MessageControlDocument.mcdNamespace));

    element.addAttribute("type", "");
    element.addElement(new QName("Description", MessageControlDocument.mcdNamespace));

    Element exception = createExceptionInfo();
    Element digest = createDigestInfo();
    element.add(exception);
    element.add(digest);
  }

  public StatusInfo(Element element) {
    super(element);
  }

  protected Element createExceptionInfo() {
    Element exception = DocumentHelper.createElement(
        new QName("ExceptionInfo", MessageControlDocument.mcdNamespace));
    exception.addAttribute("type", "");
    exception.addElement(new QName("ErrorDescription", MessageControlDocument.mcdNamespace));
    exception.addElement(new QName("ErrorClassification", MessageControlDocument.mcdNamespace));
    exception.addElement(new QName("OffendingMessageComponent",
        MessageControlDocument.mcdNamespace));

    return exception;
  }

  protected Element createDigestInfo() {
    Element digest = DocumentHelper.createElement(
        new QName("DigestInfo", MessageControlDocument.mcdNamespace));
    digest.addElement(new QName("DigestValue", MessageControlDocument.mcdNamespace));
    digest.addElement(new QName("DigestAlgorithm", MessageControlDocument.mcdNamespace));

    return digest;
  }

  public void setDescription(String description) {
    Element e = element.element("Description");

    if (e == null) {
      e = DocumentHelper.createElement(
          new QName("Description", MessageControlDocument.mcdNamespace));

      List list = (List) element.elements();

      // the Description element MUST come first
      if (list.size() > 0) {
        list.add(0, e);
      }

      // if empty, just add
      else {
        list.add(e);
      }
    }

    e.setText(description);
  }

  public String getDescription() {

    String description = null;

    Element e = element.element("Description");
    if (e != null) {
      description = e.getText();
    }

    return description;
  }

  public void setType(String type) {
    element.addAttribute("type", type);
  }

  public String getType() {

    String type = null;

    Attribute a = element.attribute("type");
    if (a != null) {
      type = a.getValue();
    }

    return type;
  }

  public void setExceptionType(String type) {
    Element e = element.element("ExceptionInfo");

    if (e != null && type != null) {
      e.addAttribute("type", type);
    }
  }

  public String getExceptionType() {

    String type = null;

    Element e = element.element("ExceptionInfo");

    if (e != null) {
      Attribute a = e.attribute("type");

      if (a != null) {
        type = a.getValue();
      }
    }

    return type;
  }

  public void setDigestValue(String value) {
    Element e = element.element("DigestInfo");

    if (e != null && value != null) {
      Element e2 = e.element("DigestValue");

      if (e2 == null) {
        e2 = e.addElement(new QName("DigestValue", MessageControlDocument.mcdNamespace));
      }

      e2.setText(value);
    }
  }

  public String getDigestValue() {

    String value = null;

    Element e = element.element("DigestInfo");

    if (e != null) {
      Element e2 = e.element("DigestValue");
      if (e2 != null) {
        value = e2.getText();
      }
    }

    return value;
  }

  public void setDigestAlgorithm(String algorithm) {
    Element e = element.element("DigestInfo");

    if (e != null && algorithm != null) {
      Element e2 = e.element("DigestAlgorithm");

      if (e2 == null) {
        e2 = e.addElement(new QName("DigestAlgorithm", MessageControlDocument.mcdNamespace));
      }

      e2.setText(algorithm);
    }
  }

  public String getDigestAlgorithm() {

    String algorithm = null;

    Element e = element.element("DigestInfo");

    if (e != null) {
      Element e2 = e.element("DigestAlgorithm");
      if (e2 != null) {
        algorithm = e2.getText();
      }
    }

    return algorithm;
  }

  public void setErrorDescription(String description) {
    Element e = element.element("ExceptionInfo");

    if (e != null && description != null) {
      Element e2 = e.element("ErrorDescription");

      if (e2 == null) {
        e2 = e.addElement(new QName("ErrorDescription", MessageControlDocument.mcdNamespace));
      }

      e2.setText(description);
    }
  }

  public String getErrorDescription() {
    String description = null;

    Element e = element.element("ExceptionInfo");

    if (e != null) {
      Element e2 = e.element("ErrorDescription");
      if (e2 != null) {
        description = e2.getText();
      }
    }

    return description;
  }

  public void setErrorClassification(String classification) {
    Element e = element.element("ExceptionInfo");

    if (e != null && classification != null) {
      Element e2 = e.element("ErrorClassification");

      if (e2 == null) {
        e2 = e.addElement(new QName("ErrorClassification", MessageControlDocument.mcdNamespace));
      }

      e2.setText(classification);
    }
  }

  public String getErrorClassification() {
    String description = null;

    Element e = element.element("ExceptionInfo");

    if (e != null) {
      Element e2 = e.element("ErrorClassification");
      if (e2 != null) {
        description = e2.getText();
      }
    }

    return description;
  }

  public void setOffendingMessageComponent(String component) {
    Element e = element.element("ExceptionInfo");

    if (e != null && component != null) {
      Element e2 = e.element("OffendingMessageComponent");

      if (e2 == null) {
        e2 = e.addElement(new QName("OffendingMessageComponent",
            MessageControlDocument.mcdNamespace));
      }

      e2.setText(component);
    }
  }

  public String getOffendingMessageComponent() {
    String description = null;

    Element e = element.element("ExceptionInfo");

    if (e != null) {
      Element e2 = e.element("OffendingMessageComponent");
      if (e2 != null) {
        description = e2.getText();
      }
    }

    return description;
  }
}
