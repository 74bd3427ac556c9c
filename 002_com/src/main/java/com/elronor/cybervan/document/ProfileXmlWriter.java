package com.elronor.cybervan.document;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.partner.BinaryDirectory;
import com.elronor.idk.profile.cop.COPBuilder;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.xml.jdomutils.ElementBuilder;
import com.elronor.xml.jdomutils.XmlUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.Vector;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * The ProfileXmlWriter class draws upon a ServerProfile object to build up
 * a JDOM element tree describing a partner profile.
 *
 * This object writes out Partner Profiles in the CyberVan-specific format.
 * For COP profiles, use COPBuilder.
 *
 */
public class ProfileXmlWriter
  extends ElementBuilder {
/* ================================================================ */
 /*
  * PUBLIC
  */

  /**
   * A constructor taking a ServerProfile object and a namespace qualifier to
   * use.
   *
   * @param profile The ServerProfile object with data to build.
   * @param useDom Whether the resulting output should be in DOM or JDOM form.
   * @param uri     The namespace URI prefix to use.
   */
  public ProfileXmlWriter(ServerProfile profile,
                          boolean useDom,
                          String uri)
  {
    this(profile,useDom,uri,true);
  }

  /**
   * A constructor taking a ServerProfile object and a namespace qualifier to
   * use.  Also accepts a boolean value specifying whether or not to
   * include the native CyberVan COP elements in the output or only the
   * required CPP elements.
   *
   * @param useDom    Whether the resulting output should be in DOM or JDOM form.
   * @param uri       The namespace URI prefix to use.
   * @param includeCop  boolean indicating whether to include CyberVan
   *                    "extended" elements in output.
   */
  public ProfileXmlWriter(ServerProfile profile,
                          boolean useDom,
                          String uri,
                          boolean includeCop)
  {
    super(useDom,uri);
    this.profile    = profile;
    this.includeCop = includeCop;
    // This order is passed to getCertificates and sets the order of the CertificateState entries
    // that buildCertificates writes. Certificates are fetched once here, not on each buildDocument
    // call.
    int[] participantOrder = {2, 1, 3};
    this.certificates = this.profile.getCertificates(participantOrder);
  }

  /*
   * @see com.elronor.xml.jdomutils.AbstractProfileXmlWriter#
   *   buildDocument(org.jdom.Namespace)
   */
  public Element buildDocument (Namespace ns) throws Exception {
    Element rootElement =
        createElement(XmlConstant.partnerProfileTag.getValue(), ns);

    // Declaring these on the root puts the prefixes in scope for the whole document, including the
    // company profile subtree added below.
    rootElement.addNamespaceDeclaration(COPConstant.NS_XSI);
    rootElement.addNamespaceDeclaration(COPConstant.NS_DS);
    rootElement.addNamespaceDeclaration(COPConstant.NS_COP);

    // Add the status and version attributes.
    String status = XmlConstant.activeValue.getValue();
    // The status defaults to active and changes only for an inactive profile.
    if (!this.profile.isSslEnabled()) {
      status = XmlConstant.inactiveValue.getValue();
    }
    rootElement.setAttribute(XmlConstant.statusTag.getValue(), status);
    rootElement.setAttribute(XmlConstant.versionTag.getValue(),
                             Toolbox.getVersion());

    rootElement.setAttribute(XmlConstant.groupTag.getValue(),profile.getGroupName());

    // Convert company profile
    Element copRootElement;

    // This must stay equal to the participant order used for this.certificates in the constructor,
    // so that the company profile and the certificate list use the same order.
    int[] participantOrder = new int[] {2, 1, 3};

    OrganizationProfile cop = new OrganizationProfile(this.profile,
                                                      participantOrder);
    COPBuilder builder = new COPBuilder(cop,isUseDom(),getUri(),includeCop);
    copRootElement = builder.buildRootElement();

    XmlUtils.print(copRootElement);
    // The child order fixed here is the output order: company profile, secondary IDs, preferences,
    // integration, binary directories, certificates. buildAlerts, buildSslSettings and
    // buildCertificates may hand back null.
    addChild(rootElement, copRootElement);
    addChild(rootElement, buildAlerts(ns));
    addChild(rootElement, buildSmtpSettings(ns));
    addChild(rootElement, buildIntegration(ns));
    addChild(rootElement, buildSslSettings(ns));
    addChild(rootElement, buildCertificates(ns));

    return rootElement;
  }

  /**
   * Builds the element listing the secondary IDs held by the document
   * settings object.
   *
   * @param ns  The XML namespace to use for this profile
   * @return Element with one child per secondary ID, or null when there are
   * none.
   */
  protected Element buildAlerts(Namespace ns) {
    //Adds the list of secondary IDs
    Vector secondaryIds = this.profile.getDirectories();
    // With no secondary IDs this returns null instead of an empty element. Each entry must be a
    // String, or the cast below throws a ClassCastException.
    if (secondaryIds == null || secondaryIds.isEmpty()) {
      return null;
    }
    Element alerts = createElement(XmlConstant.secondaryIdsTag,ns);
    for (int y = 0, size = secondaryIds.size(); y < size; y ++) {
      // Entries are written in Vector order.
      String secondaryId = (String)secondaryIds.get(y);
      addTextElement(alerts, XmlConstant.secondaryIdTag, secondaryId, ns);
    }
    return alerts;
  }

  /**
   * This is used internally as a factory method to access different aspects of
   * the profile.  Builds the preferences element and its children out of the
   * profile.
   *
   * @param ns  The XML namespace to use for this profile
   * @return Element that contains the built DOM Element for preferences.
   */
  protected Element buildSmtpSettings(Namespace ns) {
    Element preferencesElement = createElement(XmlConstant.preferencesTag,ns);

    addTextElement(preferencesElement,
      XmlConstant.scheduleTag,
      this.profile.getScheduleName(),
      ns);

    // This element is written only when preservation is set. Its text is the overwrite value or
    // the sequence value, never both.
    if (this.profile.isSchedulePaused()) {
      if (profile.isFlagP()) {
        addTextElement(preferencesElement, XmlConstant.inboundFilePreservationTag,
            XmlConstant.overwriteValue.getValue(), ns);
      }
      else {
        addTextElement(preferencesElement, XmlConstant.inboundFilePreservationTag,
            XmlConstant.sequenceValue.getValue(), ns);
      }
    }

    Element documentOptions =
        createElement(XmlConstant.documentOptionsTag,ns);
    addTextElement(documentOptions,
      XmlConstant.rejectDuplicateEdiTag,
      this.profile.isFlagR(),
      ns);
    addTextElement(documentOptions,
      XmlConstant.compressionTag,
      this.profile.getIntW(),
      ns);
    addTextElement(documentOptions,
      XmlConstant.resendAttemptsTag,
      this.profile.getIntX(),
      ns);
    addTextElement(documentOptions,
      XmlConstant.resendIntervalTag,
      this.profile.getIntY(),
      ns);
    addChild(preferencesElement,documentOptions);

    Element transportRetries =
        createElement(XmlConstant.transportRetriesTag,ns);
    // With a retry duration, type is limited and a duration attribute is added. Without one,
    // type is unlimited and duration is omitted. Falloff is always written: a duration of 30 with
    // a falloff of 2 gives duration="30" falloff="2".
    if (this.profile.isFlagS()) {
      transportRetries.setAttribute(XmlConstant.typeTag.getValue(),
                                    XmlConstant.limitedValue.getValue());
      transportRetries.setAttribute(XmlConstant.durationTag.getValue(),
        Integer.toString(this.profile.getIntZ()));
    } // if
    else {
      transportRetries.setAttribute(XmlConstant.typeTag.getValue(),
                                    XmlConstant.unlimitedValue.getValue());
    } // else
    transportRetries.setAttribute(XmlConstant.falloffTag.getValue(),
                                  Integer.toString(this.profile.getIntA()));
    addChild(preferencesElement, transportRetries);

    return preferencesElement;
  }

  /**
   * This is used internally as a factory method to access different aspects of
   * the profile.  Builds the integration element and its children out of the
   * profile.
   *
   * @return Element that contains the build DOM Element for Integration
   * settings
   */
  protected Element buildIntegration(Namespace ns) {
    Element integrationElement = createElement(XmlConstant.securityTag,ns);
    addTextElement(integrationElement,
      XmlConstant.documentSigningTag,
      this.profile.isFlagT(),
      ns);

    if (this.profile.isFlagU()) {
      Element acknowledgementElement =
          createElement(XmlConstant.documentAcknowledgementTag,ns);
      // This is always "true". The whole element is skipped when no acknowledgement is requested,
      // so a false value is never written.
      acknowledgementElement.setAttribute(XmlConstant.valueTag.getValue(),
        new Boolean(true).toString());
      addTextElement(acknowledgementElement,
        XmlConstant.requestSignedTag,
        this.profile.isFlagV(),
        ns);
      addTextElement(acknowledgementElement,
        XmlConstant.requestSynchronousTag,
        this.profile.isFlagW(),
        ns);
      addChild(integrationElement,acknowledgementElement);
    }

    addTextElement(integrationElement,
      XmlConstant.messageDigestTag,
      this.profile.getStringBn(),
      ns);

    // Cipher names are matched exactly. A null cipher throws a NullPointerException, and an
    // unrecognised name still adds an empty encryption element.
    if (profile.isFlagX()) {
      Element documentEncryptionElement = createElement(XmlConstant.
          documentEncryptionTag,
          ns);
      int length = this.profile.getIntB();
      String cipher = this.profile.getStringBo();
      if (cipher.equals("RC2")) {
        // Only RC2 and RC4 carry keyLength. For DES and TRIPLE_DES the key length read above goes
        // unused.
        Element rc2Encryption =
          addTextElement(documentEncryptionElement, XmlConstant.rc2EncryptionTag, "",ns);
        rc2Encryption.setAttribute(XmlConstant.keyLengthTag.getValue(),
          Integer.toString(length));
      } // if
      else if (cipher.equals("RC4")) {
        Element rc4Encryption =
          addTextElement(documentEncryptionElement, XmlConstant.rc4EncryptionTag, "",ns);
        rc4Encryption.setAttribute(XmlConstant.keyLengthTag.getValue(),
          Integer.toString(length));
      } // else if
      else if (cipher.equals("DES")) {
        addTextElement(documentEncryptionElement, XmlConstant.desEncryptionTag, "",ns);
      }
      else if (cipher.equals("TRIPLE_DES")) {
        addTextElement(documentEncryptionElement, XmlConstant.tripleDesEncryptionTag,"",ns);
      }
      addChild(integrationElement, documentEncryptionElement);
    }
    return integrationElement;
  }

  /**
   * This is used internally as a factory method to access different aspects of
   * the profile.  Builds the binary directories element out of the profile's
   * routings, grouped by company.
   *
   * @param ns  The XML namespace to use for this profile
   * @return Element that contains the built DOM Element for the binary
   * directories, or null when there are none
   */
  protected Element buildSslSettings(Namespace ns) {
    Element directoriesElement = null;
    TreeMap partners = this.profile.getPartnerMap();
    // A null map would throw a NullPointerException here. An empty map yields null, so no empty
    // directories element is written.
    if (partners.isEmpty()) {
      return directoriesElement;
    } // if

    directoriesElement = createElement(XmlConstant.binaryDirectoriesTag,ns);
    // TreeMap iterates companies in ascending key order, so the same data always produces the same
    // element order. Routings within a company keep their list order.
    Iterator keys = partners.keySet().iterator();
    while (keys.hasNext()) {
      String companyID = (String)keys.next();

      Element companyElement = createElement(XmlConstant.binaryCompanyTag,ns);
      companyElement.setAttribute(XmlConstant.companyIdTag.getValue(),companyID);
      addChild(directoriesElement,companyElement);
      // Each value must be a LinkedList of DocumentEntry objects, or a ClassCastException is
      // thrown.
      LinkedList routings = (LinkedList)partners.get(companyID);
      int size = routings.size();
      for (int x = 0; x < size; x++) {
        BinaryDirectory entry = (BinaryDirectory)routings.get(x);

        Element routingElement = createElement(XmlConstant.binaryDirectoryTag,ns);
        routingElement.setAttribute(XmlConstant.partnerIdTag.getValue(),
          entry.getPartnerId());
        routingElement.setAttribute(XmlConstant.inboundPathTag.getValue(),
          entry.getInboundPath());
        routingElement.setAttribute(XmlConstant.outboundPathTag.getValue(),
          entry.getOutboundPath());
      addChild(companyElement,routingElement);
      }
    }

    return directoriesElement;
  }

  /**
   * Builds the credentials element off of the certificates currently held
   * by the underlying ServerProfile object.
   *
   * @param ns The XML namespace to use for elements.
   * @return  an element containing one ore more <CertificateState> elements,
   *          or null when there are no certificates
   */
  protected Element buildCertificates(Namespace ns) {
    Element certificatesElement = null;
    // The array was fetched in the constructor. With zero certificates this returns null rather
    // than an empty element.
    int certCount = this.certificates.length;

    if (certCount > 0) {
      certificatesElement =
          createElement(CertificateConstant.certificateStatesTag, ns);

      for (int i = 0; i < certCount; i++) {
        NamedCertificate namedCert = this.certificates[i];
        Element entryElement =
            createElement(CertificateConstant.certificateStateTag, ns);

        entryElement.setAttribute(CertificateConstant.issuerNameTag.getValue(),
          namedCert.getIssuerName());
        // The serial number must be non-null, or toString throws.
        entryElement.setAttribute(CertificateConstant.serialNumberTag.getValue(),
          namedCert.getSerialNumber().toString());
        // The state attribute holds the certificate's alias.
        entryElement.setAttribute(CertificateConstant.stateTag.getValue(),
          namedCert.getAlias());

        addChild(certificatesElement, entryElement);
      } // for
    } // if

    return certificatesElement;
  }

/* ================================================================ */
 /*
  * PRIVATE
  */

  /** The underlying profile that is used to build the strings. */
  private ServerProfile profile;

  /** Flag indicating whether the CyberVan-specific COP elements should be
    included in the resulting output profile. */
  private boolean includeCop;

  /** Certificates attached to this profile */
  private NamedCertificate[] certificates = null;

}
