package com.elronor.cybervan.document;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.SettingsStore;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.partner.PartnerProfileDocument;
import com.elronor.cybervan.profile.partner.PartnerProfileXml;
import com.elronor.idk.api.InvalidFormatException;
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

public class PartnerDocument {

	private DBConnect connect = null;

	private PartnerProfileXml profile = null;
	private ServerProfile document = null;

	private String partnerId = null;
	private Boolean validated = null;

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
			setProfile(new PartnerProfileDocument(new FileInputStream(fileName)).getProfile());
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

	public boolean isValid() {

		if (partnerId == null) {
			return false;
		} else if (validated == null) {
			validated = new Boolean(SettingsStore.hasKey(partnerId));
		}

		return validated.booleanValue();

	}

	public boolean hasProfile() {

		if (profile == null) {
			return false;
		} else {
			return profile.hasCertificates();

		}

	}

	public boolean checkCertificates() throws CertificateCreationException, CertStoreException {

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
		return commit(true);
	}

	public boolean commit(boolean replaceExisting) throws CertificateCreationException {

		int ret = 0;

		boolean hadProfile = hasProfile(); // See if we already had a profile
		Certificates cs = document.getActiveCertificates();
		if (!hadProfile && cs == null) {
			document.setBoolean(6662, false);
			document.setBoolean(6664, false);
			document.setBoolean(6663, false);
		}

		DocumentBase.setNotifyEnabled(true);
		boolean saveSuccess = document.saveDocument();

		if (saveSuccess && replaceExisting) {
			// Handle the certificates separately
			if (hadProfile) {
				try {
					profile.importCertificates(document);
				} catch (Exception e) {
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

	private PartnerProfileXml loadProfile(String fileName) throws IOException, InvalidFormatException {

		PartnerProfileXml inProfile = null;

		FileInputStream fis = null;
		ObjectInputStream ois = null;

		try {
			fis = new FileInputStream(fileName);
			ois = new ObjectInputStream(fis) {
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
		}

		try {
			if (ois != null)
				ois.close();
			if (fis != null)
				fis.close();
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}

		return inProfile;

	}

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

		this.partnerId = inProfile.getOrganizationProfile().getPartnerId();
		if (partnerId != null && partnerId.length() > 0) {

			if (this.isValid()) {
				this.document = new ServerProfile(connect, this.partnerId);
			} else {
				this.document = new ServerProfile(connect);
			}

			this.document.setName(partnerId);

			this.profile.applyToDocument(this.document);
		} else {
			this.document = null;
			throw new InvalidFormatException((Toolbox.getResourceBundle()).getString("PANE_PART_ADMIN_IMPORT_INVALID_DOCUMENT"));
		}

	}

	public static ServerProfile createDocument(DBConnect connect, PartnerProfile prof, boolean useId) {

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
