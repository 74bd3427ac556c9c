/*
 * String constants for a partner profile XML schema: the namespace URI, element names, attribute
 * names and enumerated values. A JDOM Namespace is also built from that URI under the ipp prefix.
 * The private constructor lets no other class create instances, so the set is closed. Static
 * fields initialise from top to bottom, which is why the URI comes first and the Namespace last.
 */
package com.elronor.cybervan.document;

import com.elronor.util.StringConstant;

import org.jdom.Namespace;

public class XmlConstant extends StringConstant {

    /**
     * Private, so the constants declared here are the only instances.
     */
    private XmlConstant(String value) {
        super(value);
    }

    /**
     * Must stay declared before ippNamespace: that field reads this constant's value while it
     * initialises, and if it ran first it would find null and throw.
     */
    public static final XmlConstant namespaceUri = 
        new XmlConstant("http://www.vendor.example/Schemas/2001/09/ipp"); //$NON-NLS-1$

    // tags
    public static final XmlConstant partnerProfileTag =
        new XmlConstant("InterchangePartnerProfile"); //$NON-NLS-1$
    /**
     * Element names follow; the XML uses the string, not the field name, so RejectDuplicateEDI and
     * the cipher names keep their own capitals.
     */
    public static final XmlConstant secondaryIdsTag =
        new XmlConstant("SecondaryIds"); //$NON-NLS-1$
    public static final XmlConstant secondaryIdTag =
        new XmlConstant("SecondaryId"); //$NON-NLS-1$
    public static final XmlConstant preferencesTag =
        new XmlConstant("Preferences"); //$NON-NLS-1$
    public static final XmlConstant scheduleTag =
        new XmlConstant("Schedule"); //$NON-NLS-1$
    public static final XmlConstant inboundFilePreservationTag =
        new XmlConstant("InboundFilePreservation"); //$NON-NLS-1$
    public static final XmlConstant documentOptionsTag =
        new XmlConstant("DocumentOptions"); //$NON-NLS-1$
    public static final XmlConstant rejectDuplicateEdiTag =
        new XmlConstant("RejectDuplicateEDI"); //$NON-NLS-1$
    public static final XmlConstant compressionTag =
        new XmlConstant("Compression"); //$NON-NLS-1$
    public static final XmlConstant resendAttemptsTag =
        new XmlConstant("ResendAttempts"); //$NON-NLS-1$
    public static final XmlConstant resendIntervalTag =
        new XmlConstant("ResendInterval"); //$NON-NLS-1$
    public static final XmlConstant transportRetriesTag =
        new XmlConstant("TransportRetries"); //$NON-NLS-1$
    public static final XmlConstant securityTag =
        new XmlConstant("Security"); //$NON-NLS-1$
    public static final XmlConstant documentSigningTag =
        new XmlConstant("DocumentSigning"); //$NON-NLS-1$
    public static final XmlConstant documentAcknowledgementTag =
        new XmlConstant("DocumentAcknowledgement"); //$NON-NLS-1$
    public static final XmlConstant requestSignedTag =
        new XmlConstant("RequestSigned"); //$NON-NLS-1$
    public static final XmlConstant requestSynchronousTag =
        new XmlConstant("RequestSynchronous"); //$NON-NLS-1$
    public static final XmlConstant messageDigestTag =
        new XmlConstant("MessageDigest"); //$NON-NLS-1$
    public static final XmlConstant documentEncryptionTag =
        new XmlConstant("DocumentEncryption"); //$NON-NLS-1$
    public static final XmlConstant rc2EncryptionTag =
        new XmlConstant("RC2Encryption"); //$NON-NLS-1$
    public static final XmlConstant rc4EncryptionTag =
        new XmlConstant("RC4Encryption"); //$NON-NLS-1$
    public static final XmlConstant desEncryptionTag =
        new XmlConstant("DESEncryption"); //$NON-NLS-1$
    public static final XmlConstant tripleDesEncryptionTag =
        new XmlConstant("TripleDESEncryption"); //$NON-NLS-1$
    public static final XmlConstant binaryDirectoriesTag =
        new XmlConstant("BinaryDirectories"); //$NON-NLS-1$
    public static final XmlConstant binaryCompanyTag =
        new XmlConstant("BinaryCompany"); //$NON-NLS-1$
    public static final XmlConstant binaryDirectoryTag =
        new XmlConstant("BinaryDirectory"); //$NON-NLS-1$

    // attributes
    public static final XmlConstant versionTag =
        new XmlConstant("version"); //$NON-NLS-1$
    /**
     * Attribute constants keep the Tag suffix used for elements, so only the section they sit in
     * tells the two kinds apart.
     */
    public static final XmlConstant statusTag =
        new XmlConstant("status"); //$NON-NLS-1$
    public static final XmlConstant groupTag =
        new XmlConstant("group"); //$NON-NLS-1$
    public static final XmlConstant typeTag =
        new XmlConstant("type"); //$NON-NLS-1$
    public static final XmlConstant valueTag =
        new XmlConstant("value"); //$NON-NLS-1$
    /**
     * companyIdTag and partnerIdTag are attribute names only; the identifiers themselves come from
     * the document.
     */
    public static final XmlConstant companyIdTag =
        new XmlConstant("companyId"); //$NON-NLS-1$
    public static final XmlConstant keyLengthTag =
        new XmlConstant("keyLength"); //$NON-NLS-1$
    public static final XmlConstant partnerIdTag =
        new XmlConstant("partnerId"); //$NON-NLS-1$
    public static final XmlConstant inboundPathTag =
        new XmlConstant("inboundPath"); //$NON-NLS-1$
    public static final XmlConstant outboundPathTag =
        new XmlConstant("outboundPath"); //$NON-NLS-1$
    /**
     * duration and falloff are attribute names, listed here next to the other attributes.
     */
    public static final XmlConstant durationTag =
        new XmlConstant("duration"); //$NON-NLS-1$
    public static final XmlConstant falloffTag =
        new XmlConstant("falloff"); //$NON-NLS-1$

    // values
    public static final XmlConstant activeValue =
        new XmlConstant("ACTIVE"); //$NON-NLS-1$
    /**
     * ACTIVE matches CertificateConstant.activeValue in spelling, but the two are instances of
     * different classes, so one cannot be passed where the other type is expected.
     */
    public static final XmlConstant inactiveValue =
        new XmlConstant("INACTIVE"); //$NON-NLS-1$
    public static final XmlConstant overwriteValue =
        new XmlConstant("OVERWRITE"); //$NON-NLS-1$
    /**
     * Values are upper case, unlike the element and attribute names; String.equals on getValue
     * results is case-sensitive.
     */
    public static final XmlConstant sequenceValue =
        new XmlConstant("SEQUENCE"); //$NON-NLS-1$
    /**
     * LIMITED and UNLIMITED close the values; ippNamespace below binds the ipp prefix to
     * namespaceUri for elements created with it.
     */
    public static final XmlConstant limitedValue =
        new XmlConstant("LIMITED"); //$NON-NLS-1$
    public static final XmlConstant unlimitedValue =
        new XmlConstant("UNLIMITED"); //$NON-NLS-1$

    // xml namespace
    public static final Namespace ippNamespace = Namespace.getNamespace("ipp",
        XmlConstant.namespaceUri.getValue());

}
