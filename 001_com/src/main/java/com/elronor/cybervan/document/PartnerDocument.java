/*
 * Turns a partner profile from a file, an XML stream, a profile object or an XML element into a
 * ServerProfile for the partner's preferred routing id, then saves it and imports its
 * certificates. The file, stream and object constructors go through setProfile and keep the
 * PartnerProfileXml that commit() uses for certificates; the element constructor goes through
 * parseXmlElement and keeps the element and a certificate list that validate(boolean) imports.
 * Whether the partner already exists is checked once through SettingsStore and cached, and it
 * decides how the ServerProfile is created. A missing routing id on any path raises
 * InvalidFormatException and leaves no document.
 */
package com.elronor.cybervan.document;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.partner.PartnerProfileDocument;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.OrganizationCertificate;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.idk.profile.tree.cop.Certificates;
import com.elronor.xml.tree.DocumentException2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.util.List;
import java.util.Vector;

public class PartnerDocument {

	private DBConnect connect = null;

	private PartnerProfileXml profile = null;
	private ServerProfile document = null;

	private String partnerId = null;
	/**
	 * Cached answer of isValid; stays null until it is asked while a partner id is known.
	 */
	private Boolean validated = null;

	// Set if loaded from a COP element, null if not
	private org.jdom.Element rootElement = null;
	private List certificates = null; // Vector of OrganizationCertificate

	/**
	 * Loads a partner profile from a legacy serialized file or an XML file.
	 */
	public PartnerDocument(DBConnect connect, String fileName) throws IOException, InvalidFormatException, InstantiationException, DocumentException2 {
		this.connect = connect;

		// Try to load a legacy serialized profile first
		PartnerProfileXml inProfile = loadProfile(fileName);

		// Otherwise read it as XML
		if (inProfile != null) {
			setProfile(inProfile);
		} else {
			// Reached only when loadProfile found no serialization stream; the file is reopened
			// from its start and parsed as XML.
			FileInputStream fis = new FileInputStream(fileName);
			try {
				setProfile(new PartnerProfileDocument(fis).getProfile());
			} finally {
				fis.close();
			}
		}

	}

	/**
	 * Loads a partner profile from an XML stream.
	 */
	public PartnerDocument(DBConnect connect, InputStream stream) throws IOException, InvalidFormatException, InstantiationException, DocumentException2 {
		this.connect = connect;

		setProfile(new PartnerProfileDocument(stream).getProfile());

	}

	public PartnerDocument(DBConnect connect, PartnerProfileXml inProfile) throws InvalidFormatException, DocumentException2 {

		this.connect = connect;
		setProfile(inProfile);

	}

	/**
	 * Loads a partner profile from a COP organization profile or partner profile element.
	 */
	public PartnerDocument(DBConnect connect, org.jdom.Element rootElement) throws InvalidFormatException {
		this.connect = connect;
		this.rootElement = rootElement;
		// Element imports supply no passphrase, so parsing runs with null.
		parseXmlElement(rootElement, null);
	}

	public boolean hasCertificates() {
		return ((certificates != null) && !certificates.isEmpty());
	}

	/**
	 * True as soon as one stored certificate either fails to decode or decodes to a certificate
	 * that isCertificateUsable rejects; certificates that decode to null are skipped, and an
	 * absent or empty list gives false.
	 */
	public boolean hasInvalidCertificate() {
		if ((certificates == null) || (certificates.isEmpty())) {
			return false;
		}
		int length = certificates.size();
		for (int i = 0; i < length; i++) {
			OrganizationCertificate ocert = (OrganizationCertificate) certificates.get(i);
			try {
				CrossworksCertificate cwcert = DocumentXmlUtils.loadCertificate(ocert);
				if ((cwcert != null) && !isCertificateUsable(cwcert)) {
					return true;
				}
			} catch (Asn1Exception ex) {
				Toolbox.printStackTraceIfDebugMode(ex);
				return true;
			}
		}
		return false;
	}

	/**
	 * A certificate passes when it is trusted itself or when any member of its chain is locally
	 * trusted; an exception while building or checking the chain counts as not usable.
	 */
	private boolean isCertificateUsable(CrossworksCertificate cwcert) {
		if (SecurityHelper.isTrusted2(cwcert)) {
			return true;
		}
		try {
			Vector chain = SecurityHelper.getCertChain2(cwcert);
			for (int j = 0; j < chain.size(); j++) {
				if (SecurityHelper.isTrustedLocal((CrossworksCertificate) chain.elementAt(j))) {
					return true;
				}
			}
		} catch (Exception ex) {
			Toolbox.printStackTraceIfDebugMode(ex);
		}
		return false;
	}

	public List getCertificates() {
		return certificates;
	}

	/**
	 * Commits the data of a profile loaded from a COP element.
	 *
	 * @param validateCerts If true, the certificates are imported as well.
	 */
	public boolean validate(boolean validateCerts) throws DocumentException2 {
		// The partner is saved first with notifications on, and certificates are imported only
		// after a successful save; the first import that fails throws DocumentException2, so later
		// certificates in the list are not imported. The return value is the save result, and
		// import problems surface only as exceptions.
		boolean success = true;

		boolean hasCertificates = hasCertificates();
		// The flags are cleared only when the element carried no certificates and the partner has
		// no active certificates either.
		if (!hasCertificates && document.getActiveCertificates() == null) {
			// Without any certificate, clear the certificate requirement flags.
			document.setBoolean(6662, false);
			document.setBoolean(6664, false);
			document.setBoolean(6663, false);
		}

		DocumentBase.setNotifyEnabled(true);
		boolean partnerSuccess = document.saveDocument();

		if (partnerSuccess) {
			if (validateCerts && hasCertificates) {
				String communityId = document.getGroupCommunity();
				int len = certificates.size();
				for (int i = 0; i < len; i++) {
					OrganizationCertificate ocert = (OrganizationCertificate) certificates.get(i);
					try {
						CrossworksCertificate cwcert = DocumentXmlUtils.loadCertificate(ocert);
						if (cwcert != null) {
							success = CertificateValidator.importCertificate(cwcert, partnerId, communityId, 0, 2, true);
							if (!success) {
								throw new DocumentException2();
							}
						}
					} catch (Asn1Exception ex) {
						throw new DocumentException2(ex.getMessage());
					}
				}
			}
			// This runs for element-based imports after a successful save even when validateCerts
			// is false, independently of the loop above.
			if (rootElement != null) {
				DocumentXmlUtils.importCertificates(connect, rootElement, 0, partnerId);
			}
		}

		return partnerSuccess;
	}

	public boolean isValid() {

		// Without a partner id the answer is false and nothing is cached; otherwise SettingsStore
		// is asked once and that answer is reused.
		if (partnerId == null) {
			return false;
		} else if (validated == null) {
			validated = new Boolean(SettingsStore.hasKey(partnerId));
		}

		return validated.booleanValue();

	}

	/**
	 * Reports whether the loaded profile carries certificates, not merely whether a profile is
	 * present; commit uses this to decide on clearing flags and importing certificates.
	 */
	public boolean hasProfile() {

		if (profile == null) {
			return false;
		} else {
			return profile.hasCertificates();

		}

	}

	public boolean checkCertificates() throws CertificateCreationException, CertStoreException {

		// False when no profile object was loaded, as for element-based imports.
		if (profile == null) {
			return false;
		} else {
			return profile.hasValidCertificate();
		}

	}

	public ServerProfile getDocument() {
		return document;
	}

	public PartnerProfileXml getProfile() {
		return profile;
	}

	public boolean save() throws CertificateCreationException {
		// Saving always replaces existing certificates when the profile has any.
		return commit(true);
	}

	public boolean commit(boolean replaceExisting) throws CertificateCreationException {

		int ret = 0;

		// Because hasProfile checks for certificates, hadProfile is true only for a profile that
		// has certificates.
		boolean hadProfile = hasProfile(); // See if we already had a profile
		Certificates cs = document.getActiveCertificates();
		if (!hadProfile && cs == null) {
			document.setBoolean(6662, false);
			document.setBoolean(6664, false);
			document.setBoolean(6663, false);
		}

		DocumentBase.setNotifyEnabled(true);
		boolean saveSuccess = document.saveDocument();

		// With replaceExisting false only the settings are saved, and no certificates are
		// imported.
		if (saveSuccess && replaceExisting) {
			// Handle the certificates separately
			if (hadProfile) {
				try {
					profile.importCertificates(document);
				} catch (Exception e) {
					// Other failures are wrapped so that callers only see
					// CertificateCreationException from the import.
					if (e instanceof CertificateCreationException) {
						throw (CertificateCreationException) e;
					} else {
						throw new CertificateCreationException(e);
					}
				}

			}
		}

		return saveSuccess;

	}

	/**
	 * Returns null when the file is not a Java serialization stream, so the caller can fall back
	 * to XML; a class that cannot be found becomes InvalidFormatException, while other I/O errors,
	 * including a rejected class, propagate as IOException.
	 */
	private PartnerProfileXml loadProfile(String fileName) throws IOException, InvalidFormatException {

		PartnerProfileXml inProfile = null;

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(fileName);
			ois = new ObjectInputStream(fis) {
				// Each class named in the stream is checked before it is resolved, so a stream
				// that refers to a class outside the allowed prefixes fails with
				// InvalidClassException.
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if (!isProfileClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "Unexpected class in partner profile");
					}
					return super.resolveClass(desc);
				}
			};

			PartnerProfile prof = (PartnerProfile) ois.readObject();
			inProfile = new PartnerProfileXml(prof);

		} catch (StreamCorruptedException e) {
			// Do nothing.  The file is just not recognizable. 
		} catch (ClassNotFoundException e) {
			throw new InvalidFormatException(e.getMessage());
		} finally {
			try {
				if (ois != null)
					ois.close();
				if (fis != null)
					fis.close();
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}

		return inProfile;

	}

	/**
	 * Array descriptors are unwrapped first: "[[Ljava.lang.String;" becomes "java.lang.String" and
	 * passes, while "[I" reduces to the one-letter primitive code "I" and passes before the prefix
	 * test.
	 */
	private static boolean isProfileClass(String name) {
		String n = name;
		while (n.startsWith("[")) {
			n = n.substring(1);
		}
		if (n.length() == 1) {
			return true;
		}
		if (n.startsWith("L") && n.endsWith(";")) {
			n = n.substring(1, n.length() - 1);
		}
		return n.startsWith("java.") || n.startsWith("COM.ralnodex.") || n.startsWith("com.elronor.");
	}

	private void setProfile(PartnerProfileXml inProfile) throws DocumentException2, InvalidFormatException {

		this.profile = inProfile;

		// The routing id comes from the profile's organization part; a known partner's
		// ServerProfile is built with that id and an unknown one without it, and the routing id is
		// set on both before the profile is applied.
		this.partnerId = inProfile.getOrganizationProfile().findPreferredRoutingId();
		if (partnerId != null && partnerId.length() > 0) {

			if (this.isValid()) {
				this.document = new ServerProfile(connect, this.partnerId);
			} else {
				this.document = new ServerProfile(connect);
			}

			this.document.setRoutingId(partnerId);

			this.profile.applyToDocument(this.document);
		} else {
			this.document = null;
			throw new InvalidFormatException((Toolbox.getResourceBundle()).getString("PANE_PART_ADMIN_IMPORT_INVALID_DOCUMENT"));
		}

	}

	/**
	 * Accepts only the two root tags and requires a routing id in the given namespace before any
	 * settings are built. The document field is assigned only after parsing succeeds, so on any
	 * failure it stays null and the constructor throws.
	 */
	private void parseXmlElement(org.jdom.Element rootElement, String xmlPassPhrase) throws InvalidFormatException {
		// Read the contents as XML
		String rootName = rootElement.getName();
		if (!(COPConstant.ORANIZATION_PROFILE.equals(rootName) || XmlConstant.partnerProfileTag.equals(rootName))) {
			document = null;
			throw new InvalidFormatException("Invalid partner profile document.");
		}

		// A COP organization profile is merged into the partner; a partner profile replaces it
		boolean merge = !XmlConstant.partnerProfileTag.equals(rootName);

		partnerId = DocumentXmlUtils.findRoutingId(rootElement, COPConstant.NS_COP);
		if ((partnerId == null) || (partnerId.length() <= 0)) {
			document = null;
			throw new InvalidFormatException("Invalid partner profile document.");
		}

		// Load the existing partner, or start a new one with defaults
		ServerProfile settings = null;
		if (isValid()) {
			settings = new ServerProfile(connect, partnerId);
		} else {
			settings = new ServerProfile(connect);
		}
		settings.setRoutingId(partnerId);

		OrganizationProfile op = null;
		try {
			// Merge mode wraps the settings in an OrganizationProfile that TransportParser fills;
			// replace mode lets DocumentProfileParser build the profile from the settings.
			if (merge) {
				op = new OrganizationProfile(settings);
				new TransportParser(rootElement, xmlPassPhrase).parseInto(op);
			} else {
				op = new DocumentProfileParser(connect, rootElement, xmlPassPhrase).parse(settings);
			}
		} catch (Exception ex) {
			// We do not allow for partial profile imports.
			throw new InvalidFormatException("Invalid partner profile document.");
		}

		this.document = settings;
		// The default name is applied after the document is set and only fills in a missing
		// organization name.
		applyDefaultName(settings);

		// Certificates are kept only when the parser marked them as set; otherwise the list stays
		// null and hasCertificates is false.
		if ((op != null) && op.isCertificatesSet()) {
			certificates = op.getCertificates();
		}
	}

	private void applyDefaultName(ServerProfile partner) {
		// Default name from the first enabled transport
		String defaultName = null;
		// Only a document type of 1 with no organization name gets a default; transports are tried
		// in the order below and the first enabled one supplies the name, and with none enabled
		// the name is set to null.
		if ((partner.getOrganizationName() == null) && (partner.getDocumentType() == 1)) {
			if (partner.isFileTransportEnabled()) {
				defaultName = partner.getFileDirectory();
			} else if (partner.isFtpEnabled()) {
				defaultName = partner.getFtpHost();
			} else if (partner.isHttpEnabled()) {
				defaultName = partner.getHttpUrl();
			} else if (partner.isHttpsEnabled()) {
				defaultName = partner.getHttpsUrl();
			} else if (partner.isBundledHttpEnabled()) {
				defaultName = partner.getBundledHttpUrl();
			} else if (partner.isBundledHttpsEnabled()) {
				defaultName = partner.getBundledHttpsUrl();
			} else if (partner.isSmtpEnabled()) {
				defaultName = partner.getSmtpRecipient();
			} else if (partner.isBundledSmtpEnabled()) {
				defaultName = partner.getBundledSmtpRecipient();
			} else if (partner.isJmsEnabled()) {
				defaultName = partner.getJndiLocation();
			} else if (partner.isMqSeriesEnabled()) {
				defaultName = partner.getMqSeriesHost();
			}
			partner.setOrganizationName(defaultName);
		}
	}

	public static ServerProfile createDocument(DBConnect connect, PartnerProfile prof, boolean useId) {

		// With useId the ServerProfile is built for the profile's partner id, otherwise without
		// one. Conversion or apply errors are only printed in debug mode, and the profile is
		// returned with whatever had been applied before the failure.
		String partnerId = prof.sPartnerId;
		ServerProfile tmp = null;
		if (useId) {
			tmp = new ServerProfile(connect, partnerId);
		} else {
			tmp = new ServerProfile(connect);
		}

		try {
			PartnerProfileXml p = new PartnerProfileXml(prof);
			p.applyToDocument(tmp);
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}

		return tmp;

	}

}
