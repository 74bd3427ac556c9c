/*
 * Reads a delivery channel's settings from the XML element it wraps: the channelId, transportId
 * and docExchangeId attributes on the element itself, and the syncReplyMode and security flags
 * from its Characteristics child. Each getter looks its value up again on every call, so nothing
 * is cached and no call order is needed. String getters return null when the attribute is absent.
 * Boolean getters return false when the child, the attribute or its text is missing, except
 * getNonrepudiationOfOrigin and getNonrepudiationOfReceipt, which throw
 * CpaValueNotPresentException instead.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class DeliveryChannel extends AbstractCpaElement {

  /**
   * Delivery Channel characteristic attribute values.
   */
  public static final String SIGNALS_ONLY = "signalsOnly";
  public static final String RESPONSE_ONLY = "responseOnly";
  public static final String SIGNALS_AND_RESPONSE = "signalsAndResponse";
  public static final String NONE = "none";

  
  //  ------------------------------------------------------------------------
  //  Constructors
  //  ------------------------------------------------------------------------
  public DeliveryChannel(Element deliveryChannelElement) {
    // No checks are made here; any element is accepted, and missing parts only show up as null,
    // false or an exception in the getters.
    super(deliveryChannelElement);
  }

  /**
   * Get Delivery Channel -- channelId attribute.
   * @return String
   */
  public String getChannelId() {
    String result = null;
    // The attribute is looked up by its plain name with no namespace, and a missing attribute
    // leaves result null rather than an empty string.
    Attribute channelIdAttr = _element.attribute("channelId");
    if (channelIdAttr != null)
      result = channelIdAttr.getValue();
    return result;
  }

  /**
   * Get Delivery Channel -- transportId attribute.
   * @return String
   */
  public String getTransportId() {
    String result = null;
    // Same lookup as getChannelId, applied to transportId, and null when absent.
    Attribute channelIdAttr = _element.attribute("transportId");
    if (channelIdAttr != null)
      result = channelIdAttr.getValue();
    return result;
  }

  /**
   * Get Delivery Channel -- docExchangeId attribute.
   * @return String
   */
  public String getDocExchangeId() {
    String result = null;
    Attribute channelIdAttr = _element.attribute("docExchangeId");
    if (channelIdAttr != null)
      result = channelIdAttr.getValue();
    return result;
  }

  /**
   * Get Delivery Channel Characteristics -- @syncReplyMode.
   * @return String
   */
  public String getSyncReplyMode() {
    String result = null;
    // Two levels must be present for a value. Only the first Characteristics child is checked, and
    // if it or its syncReplyMode attribute is missing the method returns null. The value is
    // returned as written and is not matched against the constants above.
    Element characteristicsElem = _element.element("Characteristics");
    if (characteristicsElem != null) {
      Attribute syncReplyModeAttr = characteristicsElem.attribute("syncReplyMode");
      if (syncReplyModeAttr != null) {
        result = syncReplyModeAttr.getValue();
      }
    }
    return result;
  }

  /**
   * Get Delivery Channel Characteristics -- nonRepudiationOfOrigin (boolean).
   * @throws CpaValueNotPresentException -- an error occurred.
   * @return boolean
   */
  public boolean getNonrepudiationOfOrigin() throws CpaValueNotPresentException {
    String stringValue = null;
    boolean result = false;
    Element characteristicsElem = _element.element("Characteristics");
    // This is the strict variant: a missing Characteristics child is an error here, whereas
    // isNonRepudiationOfOrigin and the other boolean getters treat it as false.
    if (characteristicsElem == null) {
      throw new CpaValueNotPresentException("tp:Characteristics element not present");
    }
    Attribute attr = characteristicsElem.attribute("nonrepudiationOfOrigin");
    if (attr == null) {
      throw new CpaValueNotPresentException("tp:nonRepudiationOfOrigin attribute not present");
    }
    stringValue = attr.getValue();
    // An attribute that is present but empty is not an error and gives false; otherwise
    // Boolean.valueOf is true only for "true" in any case, so "TRUE" gives true and "yes" gives
    // false.
    if (stringValue != null && stringValue.length() > 0) {
      result = Boolean.valueOf(stringValue).booleanValue();
    }
    return result;
  }

  /**
   * Get Delivery Channel Characteristics -- nonRepudiationOfReceipt (boolean).
   * @throws CpaValueNotPresentException -- an error occurred.
   * @return boolean
   */
  public boolean getNonrepudiationOfReceipt() throws CpaValueNotPresentException {
    String stringValue = null;
    boolean result = false;
    Element characteristicsElem = _element.element("Characteristics");
    // Same strict rules as getNonrepudiationOfOrigin, applied to the receipt attribute: it throws
    // when the child or the attribute is absent, and gives false for an empty value.
    if (characteristicsElem == null) {
      throw new CpaValueNotPresentException("tp:Characteristics element not present");
    }
    Attribute attr = characteristicsElem.attribute("nonrepudiationOfReceipt");
    if (attr == null) {
      throw new CpaValueNotPresentException("tp:nonRepudiationOfReceipt attribute not present");
    }
    stringValue = attr.getValue();
    if (stringValue != null && stringValue.length() > 0) {
      result = Boolean.valueOf(stringValue).booleanValue();
    }
    return result;
  }

  public boolean isNonRepudiationOfOrigin() {
    // A missing Characteristics child, a missing attribute or an empty value all give false. new
    // Boolean(String) is true only for "true" in any case, so "yes" or "1" also read as false.
    // Unlike getNonrepudiationOfOrigin, an absent value gives false instead of throwing.
    boolean status = false;
    Object val = null;
    Element charEl = _element.element("Characteristics");
    if (charEl != null) {
      Attribute attr = charEl.attribute("nonrepudiationOfOrigin");
      if (attr != null) {
        String valStr = attr.getValue();
        if (valStr != null && valStr.length() > 0)
          val = new Boolean(valStr);
      }
    }
    // val stays null when any lookup step failed, and instanceof is false for null, so status
    // keeps its default of false.
    if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
    return status;
  }

  public boolean isNonRepudiationOfReceipt() {
    // Lenient counterpart of getNonrepudiationOfReceipt: every missing or empty case returns false
    // instead of throwing, and only "true" in any case gives true.
    boolean status = false;
    Object val = null;
    Element charEl = _element.element("Characteristics");
    if (charEl != null) {
      Attribute attr = charEl.attribute("nonrepudiationOfReceipt");
      if (attr != null) {
        String valStr = attr.getValue();
        if (valStr != null && valStr.length() > 0)
          val = new Boolean(valStr);
      }
    }
    if (val instanceof java.lang.Boolean) status = ((Boolean)val).booleanValue();
    return status;
  }

  /**
   * Get Delivery Channel Characteristics -- secureTransport (boolean).
   * @return boolean
   */
  public boolean getSecureTransport() {
    String stringValue = null;
    boolean result = false;
    // A missing Characteristics child, a missing attribute or empty text all fall through to
    // false; getConfidentiality, getAuthenticated and getAuthorized repeat the same three-step
    // lookup.
    Element characteristicsElem = _element.element("Characteristics");
    if (characteristicsElem != null) {
      Attribute attr = characteristicsElem.attribute("secureTransport");
      if (attr != null) {
        stringValue = attr.getValue();
        if (stringValue != null && stringValue.length() > 0) {
          // Example: secureTransport="True" gives true, while "1" or "yes" gives false, because
          // only the word true is recognised.
          result = Boolean.valueOf(stringValue).booleanValue();
        }
      }
    }
    return result;
  }

  /**
   * Get Delivery Channel Characteristics -- confidentiality (boolean).
   * @return boolean
   */
  public boolean getConfidentiality() {
    String stringValue = null;
    boolean result = false;
    Element characteristicsElem = _element.element("Characteristics");
    if (characteristicsElem != null) {
      Attribute attr = characteristicsElem.attribute("confidentiality");
      if (attr != null) {
        stringValue = attr.getValue();
        if (stringValue != null && stringValue.length() > 0) {
          result = Boolean.valueOf(stringValue).booleanValue();
        }
      }
    }
    return result;
  }

  /**
   * Get Delivery Channel Characteristics -- authenticated (boolean).
   * @return boolean
   */
  public boolean getAuthenticated() {
    String stringValue = null;
    boolean result = false;
    Element characteristicsElem = _element.element("Characteristics");
    if (characteristicsElem != null) {
      Attribute attr = characteristicsElem.attribute("authenticated");
      if (attr != null) {
        stringValue = attr.getValue();
        if (stringValue != null && stringValue.length() > 0) {
          result = Boolean.valueOf(stringValue).booleanValue();
        }
      }
    }
    return result;
  }

  /**
   * Get Delivery Channel Characteristics -- authorized (boolean).
   * @return boolean
   */
  public boolean getAuthorized() {
    String stringValue = null;
    boolean result = false;
    Element characteristicsElem = _element.element("Characteristics");
    if (characteristicsElem != null) {
      Attribute attr = characteristicsElem.attribute("authorized");
      if (attr != null) {
        stringValue = attr.getValue();
        if (stringValue != null && stringValue.length() > 0) {
          result = Boolean.valueOf(stringValue).booleanValue();
        }
      }
    }
    return result;
  }

} // end of class
