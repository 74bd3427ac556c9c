package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Wraps a DocExchange element. The constructor caches its ebXMLBinding child and that child's
 * ReliableMessaging child.
 */
public class DocExchange extends AbstractCpaElement {

  /**
   * The ebXMLBinding element.
   */
  protected Element _ebXMLBinding = null;
  /**
   * May be null. Every reliable-messaging getter checks it before use.
   */
  protected Element _reliableMessaging = null;

  
  //  ------------------------------------------------------------------------
  //  Constructors
  //  ------------------------------------------------------------------------
  /**
   * @param docExchangeElement -- the Document Exchange element to base this
   *  class on.
   * @throws CpaDocumentException -- an error occurred.
   */
  public DocExchange(Element docExchangeElement) throws CpaDocumentException {
    super(docExchangeElement);
    // This check must stay. The version, non-repudiation and digital-envelope getters dereference
    // _ebXMLBinding without a null check.
    _ebXMLBinding = _element.element("ebXMLBinding");
    if (_ebXMLBinding == null) {
      throw new CpaDocumentException("ebXMLBinding element is missing from CPA document");
    }
    // Optional, so a missing ReliableMessaging element is not an error.
    _reliableMessaging = _ebXMLBinding.element("ReliableMessaging");
  }

  /**
   * DocExchange - docExchangeId element
   * @return String
   */
  public String getDocExchangeId() {
    String result = null;
    // Reads the docExchangeId attribute, as DeliveryChannel.getDocExchangeId does, and falls back
    // to the text of a child element named docExchangeId.
    Attribute attr = _element.attribute("docExchangeId");
    if (attr != null)
      return attr.getValue();
    Element docElem = _element.element("docExchangeId");
    if (docElem != null)
      result = docElem.getText();
    return result;
  }

  /**
   * ebXMLBinding -- get CPA element version attribute value.
   * @return String
   */
  public String getEbxmlBindingVersion() {
    String result = null;
    Attribute attr = _ebXMLBinding.attribute("version");
    if (attr != null) 
      result = attr.getValue();
    return result;
  }

  /**
   * ebXMLBinding -- Reliable Messaging @deliverySemantics.
   * @return String
   */
  public String getReliableMessagingDeliverySemantics() {
    // BestEffort is returned when ReliableMessaging or its deliverySemantics attribute is absent.
    // An empty attribute is returned as the empty string, not as the default.
    String result = "BestEffort";
    if (_reliableMessaging != null) {
      Attribute attr = _reliableMessaging.attribute("deliverySemantics");
      if (attr != null) {
        result = attr.getValue();
      } else {
        result = "BestEffort";
      }
    }
    return result;
  }

  /**
   * ebXMLBinding -- Reliable Messaging @idempotency - boolean.
   * @return boolean
   */
  public boolean getReliableMessagingIdempotency() {
    String stringValue = null;
    boolean result = false;
    if (_reliableMessaging != null) {
      Attribute attr = _reliableMessaging.attribute("idempotency");
      if (attr != null) {
        stringValue = attr.getValue();
        if (stringValue != null && stringValue.length() > 0)
          result = Boolean.valueOf(stringValue).booleanValue();
      }
    }
    return result;
  }

  /**
   * ebXMLBinding -- Reliable Messaging @messageOrderSemantics.
   * @return String
   */
  public String getReliableMessagingMessageOrderSemantics() {
    // Null when absent. Unlike delivery semantics, no default is applied.
    String result = null;
    if (_reliableMessaging != null) {
      Attribute attr = _reliableMessaging.attribute("messageOrderSemantics");
      if (attr != null)
        result = attr.getValue();
    }
    return result;
  }

  /**
   * Get Reliable Messaging - Retries element.
   * @return int
   */
  public int getReliableMessagingRetries() {
    String stringValue = null;
    int result = 0;
    if (_reliableMessaging != null) {
      Element elem = _reliableMessaging.element("Retries");
      if (elem != null) {
        stringValue = elem.getText();
        // Integer.parseInt throws NumberFormatException on empty text, surrounding whitespace or a
        // value beyond int range. For example, "3" parses but " 3" does not. A missing element
        // gives 0.
        result = Integer.parseInt(stringValue);
      }
    }
    return result;
  }

  /**
   * Get Reliable Messaging - RetryInterval element.
   * @return int
   */
  public int getReliableMessagingRetryInterval() {
    String stringValue = null;
    int result = 0;
    if (_reliableMessaging != null) {
      Element elem = _reliableMessaging.element("RetryInterval");
      if (elem != null) {
        stringValue = elem.getText();
        // Same parsing rules as Retries. The number is returned without any unit conversion.
        result = Integer.parseInt(stringValue);
      }
    }
    return result;
  }

  /**
   * Get Reliable Messaging - PersistDuration element.
   * @return String -- not parsed into ISO 8601 duration object!
   */
  public String getReliableMessagingPersistDuration() {
    String result = null;
    if (_reliableMessaging != null) {
      Element elem = _reliableMessaging.element("PersistDuration");
      if (elem != null) {
        result = elem.getText();
      }
    }
    return result;
  }

  /** 
   * Get Reliable Messaging Name Spaces.
   * @return List -- a list of NamespaceSupported objects. Null if none found.
   */
  public List getReliableMessagingNamespaces() {
    // Null rather than an empty list when ReliableMessaging is absent or has no NamespaceSupported
    // children, so callers must null-check.
    ArrayList result = null;
    if (_reliableMessaging != null) {
      List nsElems = _reliableMessaging.elements("NamespaceSupported");
      if (nsElems != null && nsElems.size() > 0) {
        int numObjects = nsElems.size();
        result = new ArrayList(numObjects);
        for (int i = 0; i < numObjects; ++i) {
          Element currElem = (Element) nsElems.get(i);
          // Keeps document order: index i holds the i-th NamespaceSupported child.
          result.add(i, new NamespaceSupported(currElem));
        }
      }
    }
    return result;
  }

  /**
   * Get Non-Repudiation Protocol element.
   * @return String
   */
  public String getNonRepudiationProtocol() {
    String result = null;
    // Looked up again on each call. Only the first NonRepudiation child is read, and likewise the
    // first matching child inside it.
    Element nonRepud = _ebXMLBinding.element("NonRepudiation");
    if (nonRepud != null) {
      Element elem = nonRepud.element("Protocol");
      if (elem != null) {
        result = elem.getText();
      }
    }
    return result;
  }

  /**
   * Get Non-Repudiation Hash Function element.
   * @return String
   */
  public String getNonRepudiationHashFunction() {
    String result = null;
    Element nonRepud = _ebXMLBinding.element("NonRepudiation");
    if (nonRepud != null) {
      Element elem = nonRepud.element("HashFunction");
      if (elem != null) {
        result = elem.getText();
      }
    }
    return result;
  }

  /**
   * Get Non-Repudiation Signature Algorithm element.
   * @return String
   */
  public String getNonRepudiationSignatureAlgorithm() {
    String result = null;
    Element nonRepud = _ebXMLBinding.element("NonRepudiation");
    if (nonRepud != null) {
      Element elem = nonRepud.element("SignatureAlgorithm");
      if (elem != null) {
        result = elem.getText();
      }
    }
    return result;
  }

  /**
   * Get Non-Repudiation CertificateRef element @certId attribute.
   * @return String
   */
  public String getNonRepudiationCertificateRef() {
    String result = null;
    Element nonRepud = _ebXMLBinding.element("NonRepudiation");
    if (nonRepud != null) {
      Element elem = nonRepud.element("CertificateRef");
      if (elem != null) {
        // Returns the certId attribute of CertificateRef, not the element's text.
        Attribute attribQ = elem.attribute("certId");
        if (attribQ != null) {
          result = attribQ.getValue();
        }
      }
    }
    return result;
  }

  /**
   * Get Digital Envelope Protocol element.
   * @return String
   */
  public String getDigitalEnvelopeProtocol() {
    String result = null;
    // Same first-match rule as the NonRepudiation getters, applied to DigitalEnvelope.
    Element digEnv = _ebXMLBinding.element("DigitalEnvelope");
    if (digEnv != null) {
      Element elem = digEnv.element("Protocol");
      if (elem != null) {
        result = elem.getText();
      }
    }
    return result;
  }

  /**
   * Get Digital Envelope Protocol element's version attribute.
   * @return String
   */
  public String getDigitalEnvelopeProtocolVersion() {
    String result = null;
    Element digEnv = _ebXMLBinding.element("DigitalEnvelope");
    if (digEnv != null) {
      Element elem = digEnv.element("Protocol");
      if (elem != null) {
        Attribute attribQ = elem.attribute("version");
        if (attribQ != null) {
          result = attribQ.getValue();
        }
      }
    }
    return result;
  }

  /**
   * Get Digital Envelope Encryption Algorithm element.
   * @return String
   */
  public String getDigitalEnvelopeEncryptionAlgorithm() {
    String result = null;
    Element digEnv = _ebXMLBinding.element("DigitalEnvelope");
    if (digEnv != null) {
      Element elem = digEnv.element("EncryptionAlgorithm");
      if (elem != null) {
        result = elem.getText();
      }
    }
    return result;
  }

  /**
   * Get Digital Envelope Certificate Ref element.
   * @return String
   */
  public String getDigitalEnvelopeCertificateRef() {
    String result = null;
    Element digEnv = _ebXMLBinding.element("DigitalEnvelope");
    if (digEnv != null) {
      Element elem = digEnv.element("CertificateRef");
      if (elem != null) {
        Attribute attribQ = elem.attribute("certId");
        if (attribQ != null) {
          result = attribQ.getValue();
        }
      }
    }
    return result;
  }


} // end of class
