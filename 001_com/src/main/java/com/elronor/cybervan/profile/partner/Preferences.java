/*
 * Wraps the preferences element of a partner profile. It holds the schedule name as child text,
 * plus a file preservation element whose presence serves as an enabled flag and whose text holds
 * the overwrite or sequence mode. It also holds typed document options and transport retries
 * children. PartnerProfileXml builds it in buildDelivery and reads it back in applyDelivery.
 */
package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class Preferences extends PartnerElement {
	
	/**
	 * Class objects for the two typed children, loaded and cached by getSettings and getOptions on
	 * their first call.
	 */
	static Class settingsClass;
	static Class optionsClass;

  public Preferences() {
    super(PartnerXmlNames.PREFERENCES);
  }

  public Preferences(Element element) {
    super(element);
  }

  public Preferences(Node node)
      throws com.elronor.xml.tree.ElementException {
    super(node);
  }

  protected void init() {
    super.init();
    registerName(PartnerXmlNames.SCHEDULE);
    registerName(PartnerXmlNames.INBOUND_FILE_PRESERVATION);
    registerName(PartnerXmlNames.DOCUMENT_OPTIONS);
    registerName(PartnerXmlNames.TRANSPORT_RETRIES);
  }

  //-------------------------------------------------------------------------
  // Elements

  public void setName(String name) {
    setChildText(PartnerXmlNames.SCHEDULE, name);
  }

  public String getName() {
    return XmlHelper.getChildText(element, PartnerXmlNames.SCHEDULE);
  }

  public void setEnabled(boolean enabledFlag) {
    Element iFilePreservationElement = XmlHelper.getChildElement(element,
        PartnerXmlNames.INBOUND_FILE_PRESERVATION);
    // Adds or removes the element only when its presence disagrees with the flag, so repeated
    // calls with the same value change nothing.
    if (!enabledFlag && iFilePreservationElement != null) {
      super.removeChildElement(iFilePreservationElement);
    }
    else if (enabledFlag && iFilePreservationElement == null) {
      addChildElement(XmlHelper.createElement(
          PartnerXmlNames.INBOUND_FILE_PRESERVATION, getNamespace()));
    }
  }

  public Boolean getEnabledFlag() {
    Element iFilePreservationElement = XmlHelper.getChildElement(element,
        PartnerXmlNames.INBOUND_FILE_PRESERVATION);
    // Absence gives null and presence always gives true, so callers can tell a missing element
    // from a present one but never read false.
    if (iFilePreservationElement == null) {
      return null;
    }
    return new Boolean(true);
  }

  public void setMode(boolean sequencedMode) {
    String mode = PartnerXmlNames.OVERWRITE.getValue();
    if (sequencedMode) {
      mode = PartnerXmlNames.SEQUENCE.getValue();
    }
    // Mode shares the element used for the enabled flag; its text is OVERWRITE or SEQUENCE.
    setChildText(PartnerXmlNames.INBOUND_FILE_PRESERVATION, mode);
  }

  public boolean hasModeFlag() {
    String mode = XmlHelper.getChildText(element,
        PartnerXmlNames.INBOUND_FILE_PRESERVATION);
    // True only when the element text matches SEQUENCE; OVERWRITE or any other text gives false.
    return PartnerXmlNames.SEQUENCE.equals(mode);
  }

  public void setSettings(DocumentOptions settings) {
    setChild(PartnerXmlNames.DOCUMENT_OPTIONS, settings);
  }

  public DocumentOptions getSettings() {
    return (DocumentOptions) getChildAs(PartnerXmlNames.DOCUMENT_OPTIONS,
        settingsClass == null ? 
        (settingsClass = loadClass("com.elronor.cybervan.profile.partner.DocumentOptions")) : settingsClass);
  }

  public void setOptions(TransportRetries options) {
    setChild(PartnerXmlNames.TRANSPORT_RETRIES, options);
  }

  public TransportRetries getOptions() {
    return (TransportRetries) getChildAs(PartnerXmlNames.TRANSPORT_RETRIES,
        optionsClass == null ? 
        (optionsClass = loadClass("com.elronor.cybervan.profile.partner.TransportRetries")) : optionsClass);
  }
  
	/**
	 * Loads a class by name for the cached Class fields; a missing class surfaces as
	 * NoClassDefFoundError.
	 */
	static Class loadClass(String strClassName) {
		try {
	  	return Class.forName(strClassName);
	  } catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
