/*
 * Wraps the security element of a partner profile. It holds a document signing flag as text, an
 * optional acknowledgement child, a message digest name and a document encryption wrapper whose
 * single child names the cipher. When existing XML is wrapped, a legacy RC4Encryption child is
 * renamed so that getAlgorithm can map it. getAlgorithm turns that child's element name back into
 * one of four algorithm classes.
 */
package com.elronor.cybervan.profile.partner;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class Security extends PartnerElement {
	
	/**
	 * Class for the acknowledgement child, loaded on the first getKeySettings call and reused
	 * afterwards.
	 */
	static Class cipherClass;

  public Security() {
    super(PartnerXmlNames.SECURITY);
  }

  public Security(Element element) {
    super(element);
    // The rename runs during construction, before any getter reads the encryption child.
    renameRc4Element();
  }

  public Security(Node node)
      throws com.elronor.xml.tree.ElementException {
    super(node);
    renameRc4Element();
  }

  protected void init() {
    super.init();
    registerName(PartnerXmlNames.DOCUMENT_SIGNING);
    registerName(PartnerXmlNames.DOCUMENT_ACKNOWLEDGEMENT);
    registerName(PartnerXmlNames.MESSAGE_DIGEST);
    registerName(PartnerXmlNames.DOCUMENT_ENCRYPTION);
  }

  //-------------------------------------------------------------------------
  // Elements

  public void setEnabledFlag(boolean enabledFlag) {
    // Stored as the text true or false.
    setChildText(PartnerXmlNames.DOCUMENT_SIGNING, String.valueOf(enabledFlag));
  }

  public Boolean getEnabledFlag() {
    Element documentSigningElement = XmlHelper.getChildElement(element,
        PartnerXmlNames.DOCUMENT_SIGNING);
    if (documentSigningElement == null) {
      return null;
    }
    // Null when the signing element is absent. Otherwise Boolean.valueOf gives true only for the
    // text true in any letter case, and false for anything else, including empty text.
    return Boolean.valueOf(documentSigningElement.getText());
  }

  public void setKeySettings(DocumentAcknowledgement settings) {
    setChild(PartnerXmlNames.DOCUMENT_ACKNOWLEDGEMENT, settings);
  }

  public DocumentAcknowledgement getKeySettings() {
    return (DocumentAcknowledgement) getChildAs(
        PartnerXmlNames.DOCUMENT_ACKNOWLEDGEMENT,
        cipherClass == null ? 
          (cipherClass = loadClass("com.elronor.cybervan.profile.partner.DocumentAcknowledgement")) : cipherClass);
  }

  public void setAlgorithmName(String name) {
    setChildText(PartnerXmlNames.MESSAGE_DIGEST, name);
  }

  public String getAlgorithmName() {
    return XmlHelper.getChildText(element, PartnerXmlNames.MESSAGE_DIGEST);
  }

  public void setAlgorithm(EncryptionAlgorithm2 encryption) {
    if (encryption == null) {
      super.setChildElement(PartnerXmlNames.DOCUMENT_ENCRYPTION, (Element)null);
    }
    else {
      // A new wrapper element is built around the algorithm's element on each call; the algorithm
      // element's name is what getAlgorithm later uses to identify the cipher.
      Element encryptionElement = XmlHelper.createElement(
          PartnerXmlNames.DOCUMENT_ENCRYPTION, getNamespace());
      XmlHelper.addChild(encryptionElement, (Element)encryption.getElement());
      setChildElement(PartnerXmlNames.DOCUMENT_ENCRYPTION, encryptionElement);
    }
  }

  public EncryptionAlgorithm2 getAlgorithm() {
    Element encryptionElement = XmlHelper.getChildElement(element,
        PartnerXmlNames.DOCUMENT_ENCRYPTION);
    // Returns null for an absent wrapper or one with no child elements; only the first child
    // element is examined.
    if (encryptionElement == null || encryptionElement.elements().isEmpty()) {
      return null;
    }
    Element algorithmElement = (Element)encryptionElement.elements().get(0);
    String name = algorithmElement.getName();
    // The element name picks the class. A name outside the four known ones gives null, which
    // applyEncryption treats as no encryption, clearing flag X.
    if (PartnerXmlNames.RC2_ENCRYPTION.equals(name)) {
      return new Rc2Encryption(algorithmElement);
    }
    else if (PartnerXmlNames.ARCFOUR_ENCRYPTION.equals(name)) {
      return new ArcFourEncryption(algorithmElement);
    }
    else if (PartnerXmlNames.DES_ENCRYPTION.equals(name)) {
      return new DesEncryption(algorithmElement);
    }
    else if (PartnerXmlNames.TRIPLE_DES_ENCRYPTION.equals(name)) {
      return new TripleDesEncryption(algorithmElement);
    }
    return null;
  }

  //-------------------------------------------------------------------------
  // Private Methods

  private void renameRc4Element() {
    // Only the first RC4Encryption child inside the encryption wrapper is renamed. Its content and
    // attributes are kept because the element is renamed in place.
    Element documentEncryption = XmlHelper.getChildElement(element,
        PartnerXmlNames.DOCUMENT_ENCRYPTION);
    if (documentEncryption != null) {
      org.dom4j.Element rc4Encryption = XmlHelper.getChildElement(
          documentEncryption, "RC4Encryption");
      if (rc4Encryption != null) {
        rc4Encryption.setName(PartnerXmlNames.ARCFOUR_ENCRYPTION.getValue());
      }
    }
  }
  
	/**
	 * Loads a class by name for cipherClass; a missing class surfaces as NoClassDefFoundError.
	 */
	static Class loadClass(String strClassName) {
		try {
	  	return Class.forName(strClassName);
	  } catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
