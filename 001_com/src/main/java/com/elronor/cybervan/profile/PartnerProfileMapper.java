/*
 * Translates partner data between an organization profile tree, which this class extends, and two
 * flat forms: ProfileSettings objects and PartnerProfile objects. Building runs one way. The
 * settings and profile constructors fill in administrative info, a single EDI routing ID,
 * transports and certificates, plus business protocols when building from settings. Each transport
 * is created only when its flag or enabled field is set. Copying runs the other way:
 * populateDocument and populateProfile read the tree back, mostly taking the first transport of
 * each kind. They derive document flags and the primary flag from transport type, socket security
 * and business protocols.
 */
package com.elronor.cybervan.profile;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentFlag;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.ProfileSettings;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.idk.profile.tree.cop.AbstractIPTransport;
import com.elronor.idk.profile.tree.cop.AbstractTransport;
import com.elronor.idk.profile.tree.cop.AdministrativeInfo;
import com.elronor.idk.profile.tree.cop.As1Protocol;
import com.elronor.idk.profile.tree.cop.As2Protocol;
import com.elronor.idk.profile.tree.cop.BusinessProtocol;
import com.elronor.idk.profile.tree.cop.BusinessProtocols;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.Certificates;
import com.elronor.idk.profile.tree.cop.Communities;
import com.elronor.idk.profile.tree.cop.Community;
import com.elronor.idk.profile.tree.cop.Contact;
import com.elronor.idk.profile.tree.cop.Contacts;
import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.idk.profile.tree.cop.EbXmlProtocol;
import com.elronor.idk.profile.tree.cop.Email;
import com.elronor.idk.profile.tree.cop.FileTransport;
import com.elronor.idk.profile.tree.cop.Firewall;
import com.elronor.idk.profile.tree.cop.FirewallAuthentication;
import com.elronor.idk.profile.tree.cop.FtpTransport;
import com.elronor.idk.profile.tree.cop.HttpTransport;
import com.elronor.idk.profile.tree.cop.HttpTransport_Ci;
import com.elronor.idk.profile.tree.cop.JmsTransport;
import com.elronor.idk.profile.tree.cop.Jndi;
import com.elronor.idk.profile.tree.cop.MqSeriesTransport;
import com.elronor.idk.profile.tree.cop.OrganizationProfile;
import com.elronor.idk.profile.tree.cop.Phone;
import com.elronor.idk.profile.tree.cop.PostalAddress;
import com.elronor.idk.profile.tree.cop.RosettaNetProtocol;
import com.elronor.idk.profile.tree.cop.RoutingId;
import com.elronor.idk.profile.tree.cop.RoutingIds;
import com.elronor.idk.profile.tree.cop.SmtpTransport;
import com.elronor.idk.profile.tree.cop.SmtpTransport_Ci;
import com.elronor.idk.profile.tree.cop.SocketSecurity;
import com.elronor.idk.profile.tree.cop.Transports;
import com.elronor.util.BitField;
import com.elronor.util.Constant;
import com.elronor.util.StringUtil;
import com.elronor.util.URLex;
import com.elronor.xml.XmlException;
import com.elronor.xml.jdomutils.XmlUtils;
import com.elronor.xml.tree.DocumentException2;
import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Provides means for mapping between partner profile trees and document profile settings.
 */
public class PartnerProfileMapper extends OrganizationProfile {
	// CONSTRUCTORS

	/**
	 * Default constructor.
	 */
	public PartnerProfileMapper() {
		super();
	}

	/**
	 * @param xml
	 */
	public PartnerProfileMapper(String xml) {
		super(xml);
	}
	
	/**
	 * @param element
	 */
	public PartnerProfileMapper(Element element) {
		super(element);
	}

	/**
	 * @param element
	 * @throws com.elronor.xml.XmlException
	 */
	public PartnerProfileMapper(org.jdom.Element element) throws XmlException {
		// Converts the JDOM element to dom4j and hands it to the dom4j constructor, so both
		// element kinds end up on the same path.
		this(XmlUtils.toDom4j(element));
	}

	/**
	 * @param node
	 * @throws com.elronor.xml.tree.ElementException
	 */
	public PartnerProfileMapper(Node node) throws ElementException {
		super(node);
	}

	/**
	 * Creates partner settings for a document profile. Only the attributes required for inbound transaction processing, and secure
	 * connection between partners, are set. It is possible that additional properties are required depending on the type of document
	 * transactions and transport modes the profile is configured for. <code>encryptSensitiveFitls</code> indicates whether the secure
	 * fields' contents need to be encrypted.
	 */
	public PartnerProfileMapper(ProfileSettings settings, int[] certificateIndexes, boolean encryptSensitiveFitls) throws DocumentException2 {
		super();
		// Replaces administrative info, routing IDs, transports, certificates and business
		// protocols on the tree with values built from the settings.
		populateFromDocument(settings, certificateIndexes, encryptSensitiveFitls);
	}

	/**
	 * Creates a mapper from a typical partner profile object.
	 * 
	 * @param profile the {@link PartnerProfile} to encode into the partner profile.
	 */
	public PartnerProfileMapper(PartnerProfile profile) {
		super();
		// Replaces administrative info, routing IDs, transports and certificates. This path sets
		// no business protocols.
		populateFromProfile(profile);
	}

	// PUBLIC METHODS

	/**
	 * Finds a preferred routing ID in a COP tree. The first routing ID of type "EDI" is preferred. In case not found, the first
	 * routing ID of type "EDIFACT" is used, and after that the first routing ID of type "DUNS", if found.
	 * 
	 * @return the preferred routing ID, or null if none found
	 */
	public String findPreferredRoutingId() {
		// Without a routing IDs node there is nothing to choose from, so the result is null.
		RoutingIds ids = getRoutingIds();
		if (ids == null) return null;

		// A single pass keeps the first ID seen of each of the three types. The fixed order of the
		// returns after the loop sets the priority, not the list order. Example: [DUNS d1, EDIFACT
		// e1, EDI x1] returns x1, and [DUNS d1, EDIFACT e1] returns e1.
		String firstEdi = null;
		String firstEdifact = null;
		String firstDun = null;

		Iterator it = ids.getRoutingIds().iterator();
		while (it.hasNext()) {
			RoutingId id = (RoutingId) it.next();
			String type = id.getType();

			if (CopConstant.EDI.equals(type)) {
				if (firstEdi == null) firstEdi = id.getRoutingId();
			}

			if (CopConstant.EDIFACT.equals(type)) {
				if (firstEdifact == null) firstEdifact = id.getRoutingId();
			} else if (CopConstant.DUNS.equals(type)) {
				if (firstDun == null) firstDun = id.getRoutingId();
			}
		}

		// EDI beats EDIFACT, which beats DUNS. Any other type is ignored, so a tree holding only
		// other types yields null.
		if (firstEdi != null) return firstEdi;
		else if (firstEdifact != null) return firstEdifact;
		else if (firstDun != null) return firstDun;
		return null;
	}

	/**
	 * Finds the broker identifier for a given community.
	 */
	public String findBrokerId(String communityId) {
		Communities communities = getCommunities();
		if (communities == null) return null;

		// Returns the broker of the first community whose ID matches. communityId is the receiver
		// of equals, so a null argument throws NullPointerException as soon as one community
		// exists.
		Iterator it = communities.getChildren().iterator();
		while (it.hasNext()) {
			Community community = (Community) it.next();
			if (communityId.equals(community.getCommunityId())) return community.getBrokerId();
		}

		return null;
	}

	/**
	 * Checks whether this tree has a transports node.
	 */
	public boolean hasTransports() {
		return getTransports() != null;
	}

	/**
	 * Gets the first file system transport.
	 */
	public FileTransport getFileTransport() {
		// Every transport getter checks this first because getTransports() is null when the tree
		// has no transports node.
		if (!hasTransports()) {
			return null;
		}
		// firstOrNull covers both a null list and an empty list, returning null for either.
		return (FileTransport) firstOrNull(getTransports().getFileTransports());
	}

	/**
	 * Gets the first FTP transport.
	 */
	public FtpTransport getFtpTransport() {
		if (!hasTransports()) {
			return null;
		}
		return (FtpTransport) firstOrNull(getTransports().getFtpTransports());
	}

	/**
	 * Gets the first non-secure HTTP transport.
	 */
	public HttpTransport getHttpTransport() {
		if (!hasTransports()) {
			return null;
		}
		// The plain variant is the first list entry without socket security. The secure getter
		// below asks for the first entry with it.
		return (HttpTransport) findIpTransport(getTransports().getHttpTransports(), false);
	}

	/**
	 * Gets the first secure HTTP transport.
	 */
	public HttpTransport getSecureHttpTransport() {
		if (!hasTransports()) {
			return null;
		}
		return (HttpTransport) findIpTransport(getTransports().getHttpTransports(), true);
	}

	/**
	 * Gets the first non-secure HTTP CI transport.
	 */
	public HttpTransport_Ci getHttpTransportCi() {
		if (!hasTransports()) {
			return null;
		}
		// HTTP CI transports are split the same way as plain HTTP, by whether socket security is
		// present.
		return (HttpTransport_Ci) findIpTransport(getTransports().getHttpTransports_Ci(), false);
	}

	/**
	 * Gets the first secure HTTP CI transport.
	 */
	public HttpTransport_Ci getSecureHttpTransportCi() {
		if (!hasTransports()) {
			return null;
		}
		return (HttpTransport_Ci) findIpTransport(getTransports().getHttpTransports_Ci(), true);
	}

	/**
	 * Gets the first SMTP transport.
	 */
	public SmtpTransport getSmtpTransport() {
		if (!hasTransports()) {
			return null;
		}
		return (SmtpTransport) firstOrNull(getTransports().getSmtpTransports());
	}

	/**
	 * Gets the first SMTP CI transport.
	 */
	public SmtpTransport_Ci getSmtpTransportCi() {
		if (!hasTransports()) {
			return null;
		}
		return (SmtpTransport_Ci) firstOrNull(getTransports().getSmtpTransports_Ci());
	}

	/**
	 * Gets the first JMS transport.
	 */
	public JmsTransport getJmsTransport() {
		if (!hasTransports()) {
			return null;
		}
		return (JmsTransport) firstOrNull(getTransports().getJmsTransports());
	}

	/**
	 * Gets the first MQSeries transport.
	 */
	public MqSeriesTransport getMqSeriesTransport() {
		if (!hasTransports()) {
			return null;
		}
		return (MqSeriesTransport) firstOrNull(getTransports().getMqSeriesTransports());
	}

	/**
	 * Finds the first IP transport in the list whose socket security presence matches <code>securityRequired</code>.
	 */
	protected AbstractIPTransport findIpTransport(List l, boolean securityRequired) {
		// Presence of socket security is the only thing that separates plain from secure entries
		// here. Example: for [https (security), http (none)], securityRequired false returns the
		// second entry and true returns the first. A list holding only one kind yields null for
		// the other.
		if (l == null || l.isEmpty()) return null;

		Iterator it = l.iterator();
		while (it.hasNext()) {
			AbstractIPTransport transport = (AbstractIPTransport) it.next();
			if (securityRequired == (transport.getSocketSecurity() != null)) return transport;
		}

		return null;
	}

	/**
	 * Populates partner profile settings from an existing transport tree.
	 */
	public void populateDocument(ProfileSettings settings) {
		// The order matters. copyTransportFlags clears and rebuilds the flags before
		// copyPreferredTransport sets the primary flag, and the check below relies on both. If the
		// tree has no transports node, all three transport steps return early and the existing
		// flags are checked as they stand.
		copyAdministrativeInfo(settings);
		copyTransports(settings);
		copyTransportFlags(settings);
		copyPreferredTransport(settings);

		// A primary flag survives only if it is also among the current flags. Otherwise, including
		// when it is null, it falls back to NONE. Example: primary FLAG_64 with flags {FLAG_4,
		// FLAG_64} is kept; with flags {FLAG_8192} it becomes NONE.
		DocumentFlag primaryFlag = settings.getPrimaryFlag();
		if (primaryFlag != null && settings.hasFlag(primaryFlag)) {
			settings.setPrimaryFlag(primaryFlag);
		} else {
			settings.setPrimaryFlag(DocumentFlag.NONE);
		}
	}

	/**
	 * Populates a partner profile object with values found in this tree. The partner ID, administrative info, supported transports
	 * and certificates are set on the profile.
	 * 
	 * @see #copyAdministrativeInfoToProfile
	 * @see #copyTransportsToProfile
	 * @see #copyCertificatesToProfile
	 */
	public void populateProfile(PartnerProfile profile) {
		// The partner ID is always overwritten, with null when the tree has no EDI, EDIFACT or
		// DUNS routing ID.
		profile.sPartnerId = findPreferredRoutingId();

		// Each copy step returns early when its node is missing, leaving the matching profile
		// fields as they were.
		copyAdministrativeInfoToProfile(profile);
		copyTransportsToProfile(profile);
		copyCertificatesToProfile(profile);
	}

	// PROTECTED METHODS

	/**
	 * Creates partner settings for a document profile. Only the attributes required for inbound transaction processing, and secure
	 * connection between partners, are set. It is possible that additional properties are required depending on the type of document
	 * transactions and transport modes the profile is configured for. <code>encryptSensitiveFitls</code> indicates whether the secure
	 * fields' contents need to be encrypted.
	 */
	protected void populateFromDocument(ProfileSettings settings, int[] certificateIndexes, boolean encryptSensitiveFitls) {
		setAdministrativeInfo(buildAdministrativeInfo(settings));

		// Exactly one routing ID is written, always typed EDI, so findPreferredRoutingId returns
		// it on a later read.
		RoutingIds ids = new RoutingIds();
		String type = CopConstant.EDI.getValue();
		ids.addRoutingId(new RoutingId(type, settings.getRoutingId()));
		setRoutingIds(ids);

		// encryptSensitiveFitls reaches every transport builder that takes a password as its
		// encryptPassword argument.
		setTransports(buildTransports(settings, encryptSensitiveFitls));
		// Null certificateIndexes gives a null certificates node.
		setCertificates(buildCertificates(settings, certificateIndexes));
		// Business protocols are derived from the same flags that gate the transports, so their
		// transport references point at IDs built just above.
		setBusinessProtocols(buildBusinessProtocols(settings));
	}

	/**
	 * Creates partner settings from a typical partner profile object.
	 */
	protected void populateFromProfile(PartnerProfile profile) {
		// Uses the profile's company, address and contact fields rather than settings getters.
		setAdministrativeInfo(buildAdministrativeInfoFromProfile(profile));

		RoutingIds ids = new RoutingIds();
		String type = CopConstant.EDI.getValue();
		ids.addRoutingId(new RoutingId(type, profile.sPartnerId));
		setRoutingIds(ids);

		// Building the transports may first switch on enabled fields of the profile as a side
		// effect, so the profile can change during construction.
		setTransports(buildTransportsFromProfile(profile));
		setCertificates(buildCertificatesFromProfile(profile));
	}

	/**
	 * Creates administrative info using glue variables from a profile settings.
	 */
	protected AdministrativeInfo buildAdministrativeInfo(ProfileSettings settings) {
		AdministrativeInfo info = new AdministrativeInfo();
		info.setOrganizationName(settings.getOrganizationName());

		// The postal address and the single contact are built independently and attached to the
		// same info node.
		info.setPostalAddress(buildPostalAddress(settings));
		info.setContacts(buildContacts(settings));

		return info;
	}

	/**
	 * Creates administrative info from a typical partner profile object.
	 */
	protected AdministrativeInfo buildAdministrativeInfoFromProfile(PartnerProfile profile) {
		AdministrativeInfo info = new AdministrativeInfo();
		info.setOrganizationName(profile.sCompanyName);

		info.setPostalAddress(buildPostalAddressFromProfile(profile));
		info.setContacts(buildContactsFromProfile(profile));

		return info;
	}

	/**
	 * Creates a postal address object using glue variables from a profile settings.
	 */
	protected PostalAddress buildPostalAddress(ProfileSettings settings) {
		PostalAddress address = new PostalAddress();

		// Two street lines are joined with a newline into one street value, and copyPostalAddress
		// splits them at newlines again. Example: "Main St 1" and "Suite 4" become "Main St
		// 1\nSuite 4".
		String street = settings.getStreet1();
		String nextStreet = settings.getStreet2();

		if (!StringUtil.isNullOrEmpty(nextStreet)) {
			street += "\n" + nextStreet;
		}

		// Empty fields stay unset on the address node.
		if (!StringUtil.isNullOrEmpty(street)) {
			address.setStreet(street);
		}

		String city = settings.getCity();
		if (!StringUtil.isNullOrEmpty(city)) {
			address.setCity(city);
		}

		String state = settings.getState();
		if (!StringUtil.isNullOrEmpty(state)) {
			address.setStateProv(state);
		}

		// The postal code is the only field always set, to an empty string when the settings have
		// none.
		String zip = settings.getPostalCode();
		if (!StringUtil.isNullOrEmpty(zip)) {
			address.setPostalCode(zip);
		} else {
			address.setPostalCode("");
		}

		String country = settings.getCountry();
		if (!StringUtil.isNullOrEmpty(country)) {
			address.setCountry(country);
		}

		return address;
	}

	/**
	 * Creates a postal address object using a typical partner profile object.
	 */
	protected PostalAddress buildPostalAddressFromProfile(PartnerProfile profile) {
		PostalAddress address = new PostalAddress();

		// Joins the two address lines with a newline, as the settings version does.
		String street = profile.sAddress1;
		String nextStreet = profile.sAddress2;

		if (nextStreet != null && nextStreet.length() > 0) {
			street += "\n" + nextStreet;
		}

		// Unlike the settings version, street, city, state and postal code are set even when null
		// or empty. Only country is conditional.
		address.setStreet(street);
		address.setCity(profile.sCity);
		address.setStateProv(profile.sState);
		address.setPostalCode(profile.sZIP);

		String country = profile.sCountry;
		if (!StringUtil.isNullOrEmpty(country)) {
			address.setCountry(country);
		}

		return address;
	}

	/**
	 * Creates a new contacts list using glue variables.
	 */
	protected Contacts buildContacts(ProfileSettings settings) {
		// Builds exactly one contact. Voice and fax phones, and alert and notify e-mails, are
		// added only when their values are non-empty.
		Contacts contacts = new Contacts();
		Contact contact = new Contact();
		contact.setPersonName(settings.getPersonName());
		contact.setDepartment(settings.getContactDepartment());
		contact.setTitle(settings.getContactTitle());

		String phone = settings.getContactPhone();
		if (!StringUtil.isNullOrEmpty(phone)) {
			contact.addPhone(new Phone("voice", phone));
		}
		phone = settings.getContactFax();
		if (!StringUtil.isNullOrEmpty(phone)) {
			contact.addPhone(new Phone("fax", phone));
		}

		// Only a DocumentProfile supplies an alert address, taken from its custom header.
		// copyEmails writes alert e-mails back to that same header.
		String alertEmail = null;
		if (settings instanceof DocumentProfile) {
			alertEmail = ((DocumentProfile) settings).getCustomHeader();
		}
		if (!StringUtil.isNullOrEmpty(alertEmail)) {
			contact.addEmail(new Email("alert", alertEmail));
		}

		// The contact e-mail becomes the "notify" entry. When both e-mails exist, the alert entry
		// is added before the notify entry.
		String notifyEmail = settings.getContactEmail();
		if (!StringUtil.isNullOrEmpty(notifyEmail)) {
			contact.addEmail(new Email("notify", notifyEmail));
		}

		contacts.addContact(contact);
		return contacts;
	}

	/**
	 * Creates a new contacts list from a typical partner profile object.
	 */
	protected Contacts buildContactsFromProfile(PartnerProfile profile) {
		// Mirrors buildContacts but adds no alert e-mail, because a PartnerProfile has no custom
		// header.
		Contacts contacts = new Contacts();
		Contact contact = new Contact();
		contact.setPersonName(profile.sContactName);
		contact.setDepartment(profile.sContactDept);
		contact.setTitle(profile.sContactTitle);

		String phone = profile.sContactPhone;
		if (!StringUtil.isNullOrEmpty(phone)) {
			contact.addPhone(new Phone("voice", phone));
		}

		phone = profile.sContactFAX;
		if (!StringUtil.isNullOrEmpty(phone)) {
			contact.addPhone(new Phone("fax", phone));
		}

		String notifyEmail = profile.sContactEMailAddress;
		if (!StringUtil.isNullOrEmpty(notifyEmail)) {
			contact.addEmail(new Email("notify", notifyEmail));
		}

		contacts.addContact(contact);
		return contacts;
	}

	/**
	 * Creates a new transports list based on given glue variables.
	 */
	protected Transports buildTransports(ProfileSettings settings, boolean encryptPassword) {
		// Each builder returns null when its flag or flags are missing, so only the enabled
		// transports carry content.
		Transports transports = new Transports();
		transports.addFileTransport(buildFileTransport(settings));
		transports.addFtpTransport(buildFtpTransport(settings, encryptPassword));
		// The HTTP CI and HTTP lists each get a plain entry and then a secure one. Readers later
		// tell them apart only by socket security.
		transports.addHttpTransport_Ci(buildHttpTransportCi(settings, encryptPassword));
		transports.addHttpTransport_Ci(buildSecureHttpTransportCi(settings, encryptPassword));
		transports.addHttpTransport(buildHttpTransport(settings, encryptPassword));
		transports.addHttpTransport(buildSecureHttpTransport(settings, encryptPassword));
		// Both SMTP CI variants come from the same flags. The boolean here is sslProtocol, which
		// picks the transport ID, port and security; it is not the encryption switch.
		transports.addSmtpTransport_Ci(buildSmtpTransportCi(settings, false));
		transports.addSmtpTransport_Ci(buildSmtpTransportCi(settings, true));
		transports.addSmtpTransport(buildSmtpTransport(settings, encryptPassword));
		transports.addJmsTransport(buildJmsTransport(settings, encryptPassword));
		transports.addMqSeriesTransport(buildMqSeriesTransport(settings, encryptPassword));

		// The preferred reference is copied only when non-empty. getPreferredTransport later
		// resolves it for copyPreferredTransport.
		String preferredRef = settings.getPreferredTransportRef();
		if (!StringUtil.isNullOrEmpty(preferredRef)) {
			transports.setPreferredTransportRef(preferredRef);
		}

		return transports;
	}

	/**
	 * Creates a new transports list based on a typical partner profile object. The partner record is looked up in the database to
	 * decide whether mail transports may be enabled and to read the reference passed to the SMTP transport.
	 * 
	 * @see DbTable#loadRowByColumn(int, int, Object)
	 */
	protected Transports buildTransportsFromProfile(PartnerProfile profile) {
		// Looks up the partner record by partner ID. Without a record, doMail stays false and no
		// reference reaches the SMTP builder.
		DbRecord row = DbTable.loadRowByColumn(6400, 6400, profile.sPartnerId);
		String preferredRef = null;
		boolean doMail = false;
		if (row != null) {
			BitField flags = new BitField(row.getInt(6474));
			// Mail is allowed when any one of FLAG_BIT_32, FLAG_BIT_512 or FLAG_BIT_2 is set in
			// the record's flag column.
			doMail = flags.isBitSet(DocumentPartner.FLAG_BIT_32) || flags.isBitSet(DocumentPartner.FLAG_BIT_512) || flags.isBitSet(DocumentPartner.FLAG_BIT_2);
			// A non-empty value here stops buildSmtpTransportFromProfile from filling in server
			// values from system settings.
			preferredRef = row.getValue(6462);
		}

		// Must run before the builders, because it can set the enabled fields they test.
		enableTransportsFromProfile(profile, doMail);

		Transports transports = new Transports();
		transports.addFileTransport(buildFileTransportFromProfile(profile));
		transports.addFtpTransport(buildFtpTransportFromProfile(profile));
		transports.addHttpTransport_Ci(buildHttpTransportCiFromProfile(profile));
		transports.addHttpTransport_Ci(buildSecureHttpTransportCiFromProfile(profile));
		transports.addHttpTransport(buildHttpTransportFromProfile(profile));
		transports.addHttpTransport(buildSecureHttpTransportFromProfile(profile));
		// The plain and SSL SMTP CI entries are both built from the single local-server enabled
		// field.
		transports.addSmtpTransport_Ci(buildSmtpTransportCiFromProfile(profile, false));
		transports.addSmtpTransport_Ci(buildSmtpTransportCiFromProfile(profile, true));
		transports.addSmtpTransport(buildSmtpTransportFromProfile(profile, preferredRef));
		transports.addJmsTransport(buildJmsTransportFromProfile(profile));
		transports.addMqSeriesTransport(buildMqSeriesTransportFromProfile(profile));
		return transports;
	}

	/**
	 * Creates a file transport if the settings have the file system flag.
	 */
	protected FileTransport buildFileTransport(ProfileSettings settings) {
		FileTransport transport = null;
		// The directory is copied as is, even when null or empty. The flag alone decides whether
		// the transport exists.
		if (settings.hasFlag(DocumentFlag.FLAG_4096)) {
			transport = new FileTransport(TransportType2.FILE_TRANSPORT.getValue());
			transport.setDirectory(settings.getFileDirectory());
		}
		return transport;
	}

	/**
	 * Creates a file transport if the profile has the file system enabled.
	 */
	protected FileTransport buildFileTransportFromProfile(PartnerProfile profile) {
		FileTransport transport = null;
		if (profile.bFileSystemEnabled) {
			transport = new FileTransport(TransportType2.FILE_TRANSPORT.getValue());
			transport.setDirectory(profile.sFileSystemDirectory);
		}
		return transport;
	}

	/**
	 * Creates an FTP transport if the settings have the FTP flag.
	 */
	protected FtpTransport buildFtpTransport(ProfileSettings settings, boolean encryptPassword) {
		FtpTransport transport = null;
		if (settings.hasFlag(DocumentFlag.FLAG_8192)) {
			transport = new FtpTransport(TransportType2.FTP_TRANSPORT.getValue());
			transport.setHost(settings.getFtpHost());
			transport.setPort(settings.getFtpPort());
			transport.setUserName(settings.getFtpUserName());

			// With encryptPassword true, the password is encrypted here and the same boolean tells
			// setPassword that the value is encrypted. With false, the plain value is stored and
			// flagged as plain.
			String password = settings.getFtpPassword();
			if (encryptPassword) {
				password = PasswordHelper.encryptPassword(password);
			}
			transport.setPassword(password, encryptPassword);

			transport.setTempDir(settings.getFtpTempDir());
			transport.setPickupDir(settings.getFtpPickupDir());
			transport.setPassiveMode(settings.isFtpPassiveMode());
			transport.setBinaryTransfer(settings.isFtpBinaryTransfer());

			// buildFirewall returns null when firewalls are disabled or the FTP firewall host or
			// port is missing.
			Firewall fw = buildFirewall(settings.getFtpFirewallHost(), settings.getFtpFirewallPort(), settings, encryptPassword);
			transport.setFirewall(fw);

			// Security is just a default SocketSecurity node. copyFtpTransport sets SSL back to
			// true whenever any such node is present.
			if (settings.isFtpSslEnabled()) {
				transport.setSocketSecurity(new SocketSecurity());
			}
		}
		return transport;
	}

	/**
	 * Creates an FTP transport if the profile has FTP enabled.
	 */
	protected FtpTransport buildFtpTransportFromProfile(PartnerProfile profile) {
		FtpTransport transport = null;
		if (profile.bFTPEnabled) {
			transport = new FtpTransport(TransportType2.FTP_TRANSPORT.getValue());
			transport.setUserName(profile.sFTPUserName);
			// Profile passwords are always stored unencrypted.
			transport.setPassword(profile.sFTPPassword, false);
			transport.setHost(profile.sFTPHost);
			transport.setPickupDir(profile.sFTPDirectory);
			transport.setTempDir(profile.sTempFTPDirectory);

			// A non-positive control port leaves the port unset on the transport.
			if (profile.nFTPControlPort > 0) {
				transport.setPort(profile.nFTPControlPort);
			}

			transport.setPassiveMode(profile.bFTPPASV);
			// Transfer mode 0 means binary. copyFtpTransportToProfile maps binary back to 0 and
			// anything else to 1.
			transport.setBinaryTransfer(profile.nFTPTransMode == 0);

			if (profile.bFTPSSLEnabled) {
				transport.setSocketSecurity(new SocketSecurity());
			}
		}
		return transport;
	}

	/**
	 * Creates a non-secure HTTP CI transport if any non-secure HTTP protocol flag is set.
	 */
	protected HttpTransport_Ci buildHttpTransportCi(ProfileSettings settings, boolean encryptPassword) {
		HttpTransport_Ci transport = null;
		// Any of FLAG_64, FLAG_1024 or FLAG_4 produces one shared plain bundled HTTP transport.
		// buildBusinessProtocols points AS2, RosettaNet and ebXML, respectively, at this same
		// transport ID.
		if (settings.hasFlag(DocumentFlag.FLAG_64) || settings.hasFlag(DocumentFlag.FLAG_1024) || settings.hasFlag(DocumentFlag.FLAG_4)) {
			transport = new HttpTransport_Ci(TransportType2.BUNDLED_HTTP_TRANSPORT.getValue());
			transport.setUrl(settings.getBundledHttpUrl());

			Firewall fw = buildFirewall(settings.getHttpFirewallHost(), settings.getHttpFirewallPort(), settings, encryptPassword);
			transport.setFirewall(fw);
		}
		return transport;
	}

	/**
	 * Creates a non-secure HTTP CI transport if the profile has HTTP enabled.
	 */
	protected HttpTransport_Ci buildHttpTransportCiFromProfile(PartnerProfile profile) {
		HttpTransport_Ci transport = null;
		if (profile.bHTTPEnabled) {
			transport = new HttpTransport_Ci(TransportType2.BUNDLED_HTTP_TRANSPORT.getValue());

			String httpHost = profile.sHTTPHost;
			if (!StringUtil.isNullOrEmpty(httpHost)) {
				String url = "http://" + httpHost + ":" + String.valueOf(profile.nHTTPPort);
				transport.setUrl(url + profile.sHTTPURI);
			}
		}
		return transport;
	}

	/**
	 * Creates a secure HTTP CI transport if any secure HTTP protocol flag is set.
	 */
	protected HttpTransport_Ci buildSecureHttpTransportCi(ProfileSettings settings, boolean encryptPassword) {
		HttpTransport_Ci transport = null;
		// The secure counterpart is built from FLAG_128, FLAG_2048 or FLAG_8, using the HTTPS URL
		// and the HTTPS firewall fields.
		if (settings.hasFlag(DocumentFlag.FLAG_128) || settings.hasFlag(DocumentFlag.FLAG_2048) || settings.hasFlag(DocumentFlag.FLAG_8)) {
			transport = new HttpTransport_Ci(TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue());
			transport.setUrl(settings.getBundledHttpsUrl());

			Firewall fw = buildFirewall(settings.getHttpsFirewallHost(), settings.getHttpsFirewallPort(), settings, encryptPassword);
			transport.setFirewall(fw);

			// The anonymous flag of SocketSecurity is the inverse of the authenticated setting.
			// copyHttpTransportCi inverts it back.
			boolean anon = !settings.isBundledHttpsAuthenticated();
			transport.setSocketSecurity(new SocketSecurity(anon, null));
		}
		return transport;
	}

	/**
	 * Creates a secure HTTP CI transport if the profile has HTTPS enabled.
	 */
	protected HttpTransport_Ci buildSecureHttpTransportCiFromProfile(PartnerProfile profile) {
		HttpTransport_Ci transport = null;
		if (profile.bHTTPSEnabled) {
			transport = new HttpTransport_Ci(TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue());

			String httpHost = profile.sHTTPHost;
			if (!StringUtil.isNullOrEmpty(httpHost)) {
				String url = "https://" + httpHost + ":" + Integer.toString(profile.nSSLPort);
				transport.setUrl(url + profile.sSSLURI);
			}

			boolean anon = !profile.bHTTPSAuthenticate;
			transport.setSocketSecurity(new SocketSecurity(anon, null));
		}
		return transport;
	}

	/**
	 * Creates an indirect (non-post) HTTP transport if the settings have the indirect HTTP flag.
	 */
	protected HttpTransport buildHttpTransport(ProfileSettings settings, boolean encryptPassword) {
		HttpTransport transport = null;
		if (settings.hasFlag(DocumentFlag.FLAG_65536)) {
			transport = new HttpTransport(TransportType2.HTTP_TRANSPORT.getValue());
			transport.setUrl(settings.getHttpUrl());
			transport.setUserName(settings.getHttpUserName());

			String password = settings.getHttpPassword();
			if (encryptPassword) {
				password = PasswordHelper.encryptPassword(password);
			}
			transport.setPassword(password, encryptPassword);

			// Turning the post method off marks this as the indirect kind. Readers send non-post
			// HttpTransports to the indirect HTTP fields and to FLAG_65536 or FLAG_131072.
			transport.setPostMethod(false);
			transport.setDoubleMimeWrapped(true);

			Firewall fw = buildFirewall(settings.getHttpFirewallHost(), settings.getHttpFirewallPort(), settings, encryptPassword);
			transport.setFirewall(fw);
		}
		return transport;
	}

	/**
	 * Creates an indirect (non-post) HTTP transport if the profile has indirect HTTP enabled.
	 */
	protected HttpTransport buildHttpTransportFromProfile(PartnerProfile profile) {
		HttpTransport transport = null;
		if (profile.bIndirectHTTPEnabled) {
			transport = new HttpTransport(TransportType2.HTTP_TRANSPORT.getValue());
			transport.setUrl(profile.sIndirectHTTPURL);
			transport.setUserName(profile.sIndirectHTTPUserName);
			transport.setPassword(profile.sIndirectHTTPPassword, false);
			transport.setPostMethod(false);
			transport.setDoubleMimeWrapped(true);
		}
		return transport;
	}

	/**
	 * Creates an indirect (non-post) HTTPS transport if the settings have the indirect HTTPS flag.
	 */
	protected HttpTransport buildSecureHttpTransport(ProfileSettings settings, boolean encryptPassword) {
		HttpTransport transport = null;
		// FLAG_131072 gates the indirect HTTPS transport. It uses the HTTPS URL, credentials and
		// firewall fields.
		if (settings.hasFlag(DocumentFlag.FLAG_131072)) {
			transport = new HttpTransport(TransportType2.HTTPS_TRANSPORT.getValue());
			transport.setUrl(settings.getHttpsUrl());
			transport.setUserName(settings.getHttpsUserName());

			String password = settings.getHttpsPassword();
			if (encryptPassword) {
				password = PasswordHelper.encryptPassword(password);
			}
			transport.setPassword(password, encryptPassword);

			transport.setPostMethod(false);
			transport.setDoubleMimeWrapped(true);

			Firewall fw = buildFirewall(settings.getHttpsFirewallHost(), settings.getHttpsFirewallPort(), settings, encryptPassword);
			transport.setFirewall(fw);

			// The default SocketSecurity is what makes getters and copy methods treat this entry
			// as HTTPS.
			transport.setSocketSecurity(new SocketSecurity());
		}
		return transport;
	}

	/**
	 * Creates an indirect (non-post) HTTPS transport if the profile has indirect HTTPS enabled.
	 */
	protected HttpTransport buildSecureHttpTransportFromProfile(PartnerProfile profile) {
		HttpTransport transport = null;
		if (profile.bIndirectHTTPSEnabled) {
			transport = new HttpTransport(TransportType2.HTTPS_TRANSPORT.getValue());
			transport.setUrl(profile.sIndirectHTTPSURL);
			transport.setUserName(profile.sIndirectHTTPSUserName);
			transport.setPassword(profile.sIndirectHTTPSPassword, false);
			transport.setPostMethod(false);
			transport.setDoubleMimeWrapped(true);
			transport.setSocketSecurity(new SocketSecurity());
		}
		return transport;
	}

	/**
	 * Creates an SMTP CI transport, plain or SSL, if any SMTP CI protocol flag is set.
	 */
	protected SmtpTransport_Ci buildSmtpTransportCi(ProfileSettings settings, boolean sslProtocol) {
		SmtpTransport_Ci transport = null;
		// Any of FLAG_16, FLAG_256 or FLAG_1 builds the transport. The method is called twice, so
		// the plain and SSL variants always appear together.
		if (settings.hasFlag(DocumentFlag.FLAG_16) || settings.hasFlag(DocumentFlag.FLAG_256) || settings.hasFlag(DocumentFlag.FLAG_1)) {
			transport = new SmtpTransport_Ci();
			transport.setHost(settings.getBundledSmtpHost());

			// The plain variant uses the bundled SMTP port. The SSL variant uses the SSL port and
			// an anonymous SocketSecurity.
			if (!sslProtocol) {
				transport.setTransportId(TransportType2.BUNDLED_SMTP_TRANSPORT.getValue());
				transport.setPort(settings.getBundledSmtpPort());
			} else {
				transport.setTransportId(TransportType2.BUNDLED_SMTP_TRANSPORT_SSL.getValue());
				transport.setPort(settings.getBundledSmtpSslPort());
				transport.setSocketSecurity(new SocketSecurity(true, null));
			}

			transport.setRecipient(settings.getBundledSmtpRecipient());
		}
		return transport;
	}

	/**
	 * Creates an SMTP CI transport, plain or SSL, if the profile has the local SMTP server enabled.
	 */
	protected SmtpTransport_Ci buildSmtpTransportCiFromProfile(PartnerProfile profile, boolean sslProtocol) {
		SmtpTransport_Ci transport = null;
		if (profile.bSMTPLocalServerEnabled) {
			transport = new SmtpTransport_Ci();
			transport.setRecipient(profile.sEMailAddress);
			transport.setHost(profile.sSMTPHost);

			if (!sslProtocol) {
				transport.setTransportId(TransportType2.BUNDLED_SMTP_TRANSPORT.getValue());
				// A non-positive port falls back to 25 for plain and 465 for SSL.
				transport.setPort(profile.nSMTPPort > 0 ? profile.nSMTPPort : 25);
			} else {
				transport.setTransportId(TransportType2.BUNDLED_SMTP_TRANSPORT_SSL.getValue());
				transport.setPort(profile.nSMTPSSLPort > 0 ? profile.nSMTPSSLPort : 465);
				transport.setSocketSecurity(new SocketSecurity(true, null));
			}
		}
		return transport;
	}

	/**
	 * Creates an SMTP transport if any SMTP protocol flag is set.
	 */
	protected SmtpTransport buildSmtpTransport(ProfileSettings settings, boolean encryptPassword) {
		SmtpTransport transport = null;
		// Any of FLAG_32, FLAG_512 or FLAG_2 builds the single SMTP transport.
		if (settings.hasFlag(DocumentFlag.FLAG_32) || settings.hasFlag(DocumentFlag.FLAG_512) || settings.hasFlag(DocumentFlag.FLAG_2)) {
			transport = new SmtpTransport(TransportType2.SMTP_TRANSPORT.getValue());
			transport.setRecipient(settings.getSmtpRecipient());

			String host = settings.getSmtpHost();
			if (!StringUtil.isNullOrEmpty(host)) {
				transport.setHost(host);
			}

			String username = settings.getSmtpUserName();
			if (!StringUtil.isNullOrEmpty(username)) {
				transport.setUserName(username);
			}

			// Unlike the other builders, an empty password is skipped entirely, neither encrypted
			// nor stored.
			String password = settings.getSmtpPassword();
			if (!StringUtil.isNullOrEmpty(password)) {
				if (encryptPassword) {
					password = PasswordHelper.encryptPassword(password);
				}
				transport.setPassword(password, encryptPassword);
			}

			// Sets the compliance value from the settings unchanged.
			transport.setCompliant(settings.isSmtpCompliant());

			if (settings.isSmtpSslEnabled()) {
				transport.setSocketSecurity(new SocketSecurity());
			}
		}
		return transport;
	}

	/**
	 * Creates an SMTP transport if the profile has POP enabled. Without a reference the server values come from the system settings.
	 */
	protected SmtpTransport buildSmtpTransportFromProfile(PartnerProfile profile, String preferredRef) {
		SmtpTransport transport = null;
		if (profile.bPOPEnabled) {
			transport = new SmtpTransport(TransportType2.SMTP_TRANSPORT.getValue());
			transport.setRecipient(profile.sEMailAddress);
			// Compliance is the inverse of the gateway-defective field.
			transport.setCompliant(!profile.bGatewayDefective);

			// With a reference, host, user name, password and security stay unset. Without one,
			// they come from the shared system settings after loadDefaults is called on that
			// instance.
			if (StringUtil.isNullOrEmpty(preferredRef)) {
				SystemSettings system = SystemSettings.getInstance();
				system.loadDefaults();

				String host = system.getSetting6176();
				String username = system.getSetting6178();
				String password = system.getSetting6179();

				// Each system value is applied only when non-empty. Socket security follows a
				// separate boolean setting.
				if (!StringUtil.isNullOrEmpty(host)) {
					transport.setHost(host);
				}

				if (!StringUtil.isNullOrEmpty(username)) {
					transport.setUserName(username);
				}

				if (!StringUtil.isNullOrEmpty(password)) {
					transport.setPassword(password, false);
				}

				if (system.getSetting6177()) {
					transport.setSocketSecurity(new SocketSecurity());
				}
			}
		}
		return transport;
	}

	/**
	 * Creates a JMS transport if the settings have the JMS flag.
	 */
	protected JmsTransport buildJmsTransport(ProfileSettings settings, boolean encryptPassword) {
		JmsTransport transport = null;
		if (settings.hasFlag(DocumentFlag.FLAG_16384)) {
			transport = new JmsTransport(TransportType2.JMS_TRANSPORT.getValue());
			transport.setUserName(settings.getJmsUserName());

			String password = settings.getJmsPassword();
			if (encryptPassword) {
				password = PasswordHelper.encryptPassword(password);
			}
			transport.setPassword(password, encryptPassword);

			transport.setConnectionFactory(settings.getJmsConnectionFactory());
			transport.setConsumer(settings.getJmsConsumer());

			Jndi jndi = new Jndi();
			jndi.setLocation(settings.getJndiLocation());
			jndi.setUserName(settings.getJndiUserName());

			// The JNDI password gets the same encryption treatment as the JMS password, decided by
			// the same boolean.
			password = settings.getJndiPassword();
			if (encryptPassword) {
				password = PasswordHelper.encryptPassword(password);
			}

			jndi.setPassword(password, encryptPassword);

			jndi.setContextFactory(settings.getJndiContextFactory());

			transport.setJndi(jndi);
		}
		return transport;
	}

	/**
	 * Creates a JMS transport if the profile has JMS enabled.
	 */
	protected JmsTransport buildJmsTransportFromProfile(PartnerProfile profile) {
		JmsTransport transport = null;
		if (profile.bJMSEnabled) {
			transport = new JmsTransport(TransportType2.JMS_TRANSPORT.getValue());
			// The queue name is stored as the transport's consumer. copyJmsTransportToProfile
			// reads the consumer back into the queue field.
			transport.setConnectionFactory(profile.sJMSQueueConnectionFactory);
			transport.setConsumer(profile.sJMSQueue);

			transport.setUserName(profile.sJMSUserName);
			transport.setPassword(profile.sJMSPassword, false);

			Jndi jndi = new Jndi();
			jndi.setLocation(profile.sJMSJNDIURL);
			jndi.setContextFactory(profile.sJMSJNDIFactory);
			jndi.setUserName(profile.sJMSJNDIUserName);
			jndi.setPassword(profile.sJMSJNDIPassword, false);

			transport.setJndi(jndi);
		}
		return transport;
	}

	/**
	 * Creates an MQSeries transport if the settings have the MQSeries flag.
	 */
	protected MqSeriesTransport buildMqSeriesTransport(ProfileSettings settings, boolean encryptPassword) {
		MqSeriesTransport transport = null;
		// FLAG_32768 gates the MQSeries transport. Host, port, credentials, queue manager, queue
		// and channel come straight from the settings.
		if (settings.hasFlag(DocumentFlag.FLAG_32768)) {
			transport = new MqSeriesTransport(TransportType2.MQSERIES_TRANSPORT.getValue());
			transport.setHost(settings.getMqSeriesHost());
			transport.setPort(settings.getMqSeriesPort());
			transport.setUserName(settings.getMqSeriesUserName());

			String password = settings.getMqSeriesPassword();
			if (encryptPassword) {
				password = PasswordHelper.encryptPassword(password);
			}
			transport.setPassword(password, encryptPassword);

			transport.setQueueManager(settings.getMqSeriesQueueManager());
			transport.setQueue(settings.getMqSeriesQueue());
			transport.setChannel(settings.getMqSeriesChannel());
		}
		return transport;
	}

	/**
	 * Creates an MQSeries transport if the profile has MQSeries enabled.
	 */
	protected MqSeriesTransport buildMqSeriesTransportFromProfile(PartnerProfile profile) {
		MqSeriesTransport transport = null;
		if (profile.bMQEnabled) {
			transport = new MqSeriesTransport(TransportType2.MQSERIES_TRANSPORT.getValue());
			transport.setHost(profile.sMQHost);
			// A non-positive port falls back to 1414.
			transport.setPort(profile.nMQPort > 0 ? profile.nMQPort : 1414);
			transport.setQueueManager(profile.sMQQueueManager);
			transport.setQueue(profile.sMQQueue);
			transport.setChannel(profile.sMQChannel);
			transport.setUserName(profile.sMQUser);
			transport.setPassword(profile.sMQPassword, false);
		}
		return transport;
	}

	/**
	 * Assigns a new set of certificates based on the selected certificate indices. If no certificate indices are provided, null is
	 * returned.
	 */
	protected Certificates buildCertificates(ProfileSettings settings, int[] certificateIndexes) {
		// Null indexes mean no certificates node. An empty array still goes to loadCertificates.
		if (certificateIndexes == null) return null;
		return settings.loadCertificates(certificateIndexes);
	}

	/**
	 * Assigns a new set of certificates based on a typical partner profile preferences. The certificate data needs to be pre-encoded
	 * into <code>profile.encodedCertificates</code> or <code>profile.sEncodedCertificate</code>.
	 * 
	 * @see #copyCertificatesToProfile(PartnerProfile)
	 */
	protected Certificates buildCertificatesFromProfile(PartnerProfile profile) {
		CrossworksCertificate cert = null;
		String[] encodedCerts = null;
		// The array field takes precedence. The single encoded certificate is used only when the
		// array is null. Example: a null array with a single value "X" gives ["X"], while an empty
		// array returns null and ignores the single value.
		if (profile.encodedCertificates == null && profile.sEncodedCertificate != null) {
			encodedCerts = new String[1];
			encodedCerts[0] = profile.sEncodedCertificate;
		} else {
			encodedCerts = profile.encodedCertificates;
		}

		if (encodedCerts == null || encodedCerts.length == 0) return null;

		// Each encoded string is converted to bytes in the configured encoding name before
		// parsing.
		String encoding = Toolbox.getEncodingName();
		Certificates certs = new Certificates();
		// Certificates are named by their array index as a string. An entry that fails to parse,
		// including a null entry, is skipped after printing its stack trace. Example: three
		// strings with a bad second one produce certificates "0" and "2".
		for (int i = 0; i < encodedCerts.length; i++) {
			try {
				cert = new CrossworksCertificate(encodedCerts[i].getBytes(encoding));
				certs.addCertificate(new Certificate(String.valueOf(i), cert));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// When every entry fails, an empty Certificates node is returned, not null.
		return certs;
	}

	/**
	 * Builds the business protocols from the protocol flags of the settings; returns null if no protocol has a transport.
	 */
	protected BusinessProtocols buildBusinessProtocols(ProfileSettings settings) {
		As1Protocol as1 = new As1Protocol("As1Protocol");
		// FLAG_16 adds both the plain and SSL bundled SMTP IDs, matching the two transports
		// buildSmtpTransportCi builds from the same flags.
		if (settings.hasFlag(DocumentFlag.FLAG_16)) {
			as1.addTransportRef(TransportType2.BUNDLED_SMTP_TRANSPORT.getValue());
			as1.addTransportRef(TransportType2.BUNDLED_SMTP_TRANSPORT_SSL.getValue());
		}
		if (settings.hasFlag(DocumentFlag.FLAG_32)) {
			as1.addTransportRef(TransportType2.SMTP_TRANSPORT.getValue());
		}

		As2Protocol as2 = new As2Protocol("As2Protocol");
		if (settings.hasFlag(DocumentFlag.FLAG_64)) {
			as2.addTransportRef(TransportType2.BUNDLED_HTTP_TRANSPORT.getValue());
		}
		if (settings.hasFlag(DocumentFlag.FLAG_128)) {
			as2.addTransportRef(TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue());
		}

		RosettaNetProtocol rosettaNet = new RosettaNetProtocol("RosettaNetProtocol");
		if (settings.hasFlag(DocumentFlag.FLAG_1024)) {
			rosettaNet.addTransportRef(TransportType2.BUNDLED_HTTP_TRANSPORT.getValue());
		}
		if (settings.hasFlag(DocumentFlag.FLAG_2048)) {
			rosettaNet.addTransportRef(TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue());
		}
		// RosettaNet over bundled SMTP references only the plain SMTP CI transport, not the SSL
		// one.
		if (settings.hasFlag(DocumentFlag.FLAG_256)) {
			rosettaNet.addTransportRef(TransportType2.BUNDLED_SMTP_TRANSPORT.getValue());
		}
		if (settings.hasFlag(DocumentFlag.FLAG_512)) {
			rosettaNet.addTransportRef(TransportType2.SMTP_TRANSPORT.getValue());
		}

		EbXmlProtocol ebXml = new EbXmlProtocol("EbXmlProtocol");
		if (settings.hasFlag(DocumentFlag.FLAG_4)) {
			ebXml.addTransportRef(TransportType2.BUNDLED_HTTP_TRANSPORT.getValue());
		}
		if (settings.hasFlag(DocumentFlag.FLAG_8)) {
			ebXml.addTransportRef(TransportType2.BUNDLED_HTTPS_TRANSPORT.getValue());
		}
		// ebXML follows the same pattern, with FLAG_4 and FLAG_8 over bundled HTTP and HTTPS and
		// FLAG_1 and FLAG_2 over bundled and plain SMTP.
		if (settings.hasFlag(DocumentFlag.FLAG_1)) {
			ebXml.addTransportRef(TransportType2.BUNDLED_SMTP_TRANSPORT.getValue());
		}
		if (settings.hasFlag(DocumentFlag.FLAG_2)) {
			ebXml.addTransportRef(TransportType2.SMTP_TRANSPORT.getValue());
		}

		// Only protocols with at least one reference are attached. When none qualifies, null is
		// returned before the primary flag is read.
		boolean found = false;
		BusinessProtocols protocols = new BusinessProtocols();
		if (!as1.getTransportRefs().isEmpty()) {
			protocols.setAs1Protocol(as1);
			found = true;
		}
		if (!as2.getTransportRefs().isEmpty()) {
			protocols.setAs2Protocol(as2);
			found = true;
		}
		if (!rosettaNet.getTransportRefs().isEmpty()) {
			protocols.setRosettaNetProtocol(rosettaNet);
			found = true;
		}
		if (!ebXml.getTransportRefs().isEmpty()) {
			protocols.setEbXmlProtocol(ebXml);
			found = true;
		}

		if (!found) return null;

		// The primary flag selects the preferred protocol using the same flag-to-protocol grouping
		// as above. A primary flag outside these groups, such as a file or FTP flag, sets no
		// preferred protocol.
		Constant flag = settings.getPrimaryFlag();
		if (flag.equals(DocumentFlag.FLAG_32) || flag.equals(DocumentFlag.FLAG_16)) {
			protocols.setPreferredProtocol(as1);
		} else if (flag.equals(DocumentFlag.FLAG_64) || flag.equals(DocumentFlag.FLAG_128)) {
			protocols.setPreferredProtocol(as2);
		} else if (flag.equals(DocumentFlag.FLAG_2) || flag.equals(DocumentFlag.FLAG_1) || flag.equals(DocumentFlag.FLAG_4) || flag.equals(DocumentFlag.FLAG_8)) {
			protocols.setPreferredProtocol(ebXml);
		} else if (flag.equals(DocumentFlag.FLAG_512) || flag.equals(DocumentFlag.FLAG_256) || flag.equals(DocumentFlag.FLAG_1024)
				|| flag.equals(DocumentFlag.FLAG_2048)) {
			protocols.setPreferredProtocol(rosettaNet);
		}
		return protocols;
	}

	/**
	 * Builds a firewall node from the profile settings if the firewall is enabled and a host and port are given.
	 */
	private Firewall buildFirewall(String host, int port, ProfileSettings settings, boolean encryptPassword) {
		Firewall firewall = null;

		// With firewalls disabled, every transport gets a null firewall, whatever host and port it
		// carries.
		if (!settings.isFirewallEnabled()) {
			return firewall;
		}

		// The host must be non-empty and the port positive. Example: host "fw" with port 0 gives
		// null.
		if (host != null && host.length() > 0 && port > 0) {
			firewall = new Firewall(host, port);
			firewall.setAuthentication(buildFirewallAuthentication(settings, encryptPassword));
		}

		return firewall;
	}

	/**
	 * Builds firewall authentication; none for authentication type 2.
	 */
	private FirewallAuthentication buildFirewallAuthentication(ProfileSettings settings, boolean encryptPassword) {
		FirewallAuthentication auth = null;
		int type = settings.getFirewallType();
		// Type 2 means no authentication node. copyFirewall writes 2 back when a firewall has no
		// authentication.
		if (type == 2) {
			return auth;
		}

		// Type 1 sets the constructor flag that copyFirewall reads back through isSKey. Any other
		// type except 2, such as 0, passes false.
		auth = new FirewallAuthentication(type == 1);
		String tempValue = settings.getFirewallUserName();
		if (tempValue != null && tempValue.length() > 0) {
			auth.setUserName(tempValue);
		}
		// User name and password are set only when non-empty. The password is encrypted under the
		// same rule as the transport passwords.
		tempValue = settings.getFirewallPassword();
		if (tempValue != null && tempValue.length() > 0) {
			if (encryptPassword) {
				tempValue = PasswordHelper.encryptPassword(tempValue);
			}
			auth.setPassword(tempValue, encryptPassword);
		}

		return auth;
	}

	/**
	 * Populates profile settings with administrative information from this tree.
	 */
	protected void copyAdministrativeInfo(ProfileSettings settings) {
		AdministrativeInfo info = getAdministrativeInfo();
		if (info == null) return;

		// The organization name is copied even when null, overwriting the setting.
		settings.setOrganizationName(info.getOrganizationName());
		copyPostalAddress(info.getPostalAddress(), settings);

		Contacts contacts = info.getContacts();
		if (contacts != null) {
			// Only the first contact is read. Any further contacts are ignored.
			copyContact((Contact) firstOrNull(contacts.getContacts()), settings);
		}
	}

	/**
	 * Populates a partner profile with administrative information from this tree.
	 */
	protected void copyAdministrativeInfoToProfile(PartnerProfile profile) {
		AdministrativeInfo info = getAdministrativeInfo();
		if (info == null) return;

		profile.sCompanyName = info.getOrganizationName();
		copyPostalAddressToProfile(info.getPostalAddress(), profile);

		Contacts contacts = info.getContacts();
		if (contacts != null) {
			copyContactToProfile((Contact) firstOrNull(contacts.getContacts()), profile);
		}
	}

	/**
	 * Populates profile settings with information from a postal address.
	 */
	protected void copyPostalAddress(PostalAddress address, ProfileSettings settings) {
		if (address == null) return;

		// Only non-null address fields overwrite settings. Missing ones keep their previous
		// values.
		String tempValue = address.getCity();
		if (tempValue != null) {
			settings.setCity(tempValue);
		}

		tempValue = address.getCountry();
		if (tempValue != null) {
			settings.setCountry(tempValue);
		}

		tempValue = address.getPostalCode();
		if (tempValue != null) {
			settings.setPostalCode(tempValue);
		}

		tempValue = address.getStateProv();
		if (tempValue != null) {
			settings.setState(tempValue);
		}

		tempValue = address.getStreet();
		// Both street lines are cleared first so that a one-line street does not leave a stale
		// second line. StringTokenizer skips empty tokens, and lines after the second are dropped.
		// Example: "A\n\nB\nC" gives street1 "A" and street2 "B".
		if (tempValue != null) {
			settings.setStreet1((String) null);
			settings.setStreet2((String) null);

			StringTokenizer st = new StringTokenizer(tempValue, "\n");
			if (st.hasMoreElements()) settings.setStreet1((String) st.nextElement());
			if (st.hasMoreElements()) settings.setStreet2((String) st.nextElement());
		}
	}

	/**
	 * Populates a partner profile with information from a postal address.
	 */
	protected void copyPostalAddressToProfile(PostalAddress address, PartnerProfile profile) {
		if (address == null) return;

		// Unlike the settings version, every field is assigned, so missing values become null in
		// the profile.
		profile.sCity = address.getCity();
		profile.sCountry = address.getCountry();
		profile.sZIP = address.getPostalCode();
		profile.sState = address.getStateProv();
		profile.sAddress1 = null;
		profile.sAddress2 = null;

		String street = address.getStreet();
		// The split follows the same rules as copyPostalAddress, so empty lines are skipped and
		// only two lines are kept.
		if (street != null) {
			StringTokenizer st = new StringTokenizer(street, "\n");
			if (st.hasMoreElements()) profile.sAddress1 = (String) st.nextElement();
			if (st.hasMoreElements()) profile.sAddress2 = (String) st.nextElement();
		}
	}

	/**
	 * Populates profile settings with information from a contact.
	 */
	protected void copyContact(Contact contact, ProfileSettings settings) {
		if (contact != null) {
			// Name, title and department are copied even when null. E-mails and phones then
			// overwrite only the fields their entries map to.
			settings.setPersonName(contact.getPersonName());
			settings.setContactTitle(contact.getTitle());
			settings.setContactDepartment(contact.getDepartment());

			copyEmails(contact.getEmailList(), settings);
			copyPhones(contact.getPhoneList(), settings);
		}
	}

	/**
	 * Populates a partner profile with information from a contact.
	 */
	protected void copyContactToProfile(Contact contact, PartnerProfile profile) {
		if (contact != null) {
			profile.sContactName = contact.getPersonName();
			profile.sContactTitle = contact.getTitle();
			profile.sContactDept = contact.getDepartment();

			copyEmailsToProfile(contact.getEmailList(), profile);
			copyPhonesToProfile(contact.getPhoneList(), profile);
		}
	}

	/**
	 * Populates profile settings with information from emails; later entries overwrite earlier ones.
	 */
	protected void copyEmails(List list, ProfileSettings settings) {
		if (list == null || list.isEmpty()) return;

		Iterator it = list.iterator();
		while (it.hasNext()) {
			Email email = (Email) it.next();

			String type = email.getType();
			// For a DocumentProfile, an "alert" e-mail (in any case) goes to the custom header,
			// and every other type, including null, goes to the contact e-mail. Other settings
			// send all entries to the contact e-mail. The last entry wins. Example: [notify a,
			// alert b, notify c] leaves header b and contact c.
			if (settings instanceof DocumentProfile) {
				if (type != null && type.equalsIgnoreCase("alert")) {
					((DocumentProfile) settings).setCustomHeader(email.getEmail());
				} else {
					settings.setContactEmail(email.getEmail());
				}
			} else {
				settings.setContactEmail(email.getEmail());
			}
		}
	}

	/**
	 * Populates a partner profile with the last email that is of type "alert" or has no type.
	 */
	protected void copyEmailsToProfile(List list, PartnerProfile profile) {
		if (list == null || list.isEmpty()) return;

		Iterator it = list.iterator();
		while (it.hasNext()) {
			Email email = (Email) it.next();

			String type = email.getType();
			// Entries typed anything other than "alert" are skipped, and alert or untyped entries
			// overwrite in order. Example: [alert a, notify b, untyped c] sets c; [notify b]
			// leaves the field unchanged.
			if (type != null && !type.equalsIgnoreCase("alert")) {
				continue;
			}
			profile.sContactEMailAddress = email.getEmail();
		}
	}

	/**
	 * Populates profile settings with information from phones; later entries overwrite earlier ones.
	 */
	protected void copyPhones(List list, ProfileSettings settings) {
		if (list == null || list.isEmpty()) return;

		Iterator it = list.iterator();
		while (it.hasNext()) {
			Phone phone = (Phone) it.next();

			String type = phone.getType();
			// Only "fax" (in any case) goes to the fax field. Every other type, including null and
			// "voice", goes to the phone field, with the last such entry winning.
			if (type != null && type.equalsIgnoreCase("fax")) {
				settings.setContactFax(phone.getPhone());
			} else {
				settings.setContactPhone(phone.getPhone());
			}
		}

	}

	/**
	 * Populates a partner profile with information from phones; later entries overwrite earlier ones.
	 */
	protected void copyPhonesToProfile(List list, PartnerProfile profile) {
		if (list == null || list.isEmpty()) return;

		Iterator it = list.iterator();
		while (it.hasNext()) {
			Phone phone = (Phone) it.next();

			String type = phone.getType();
			// Follows the same routing as copyPhones. Phone entries not typed fax overwrite the
			// contact phone in list order.
			if (type != null && type.equalsIgnoreCase("fax")) {
				profile.sContactFAX = phone.getPhone();
			} else {
				profile.sContactPhone = phone.getPhone();
			}
		}

	}

	/**
	 * Assigns transport settings from this tree to a document profile.
	 */
	protected void copyTransports(ProfileSettings settings) {
		Transports transports = getTransports();
		if (transports == null) return;

		String preferredRef = transports.getPreferredTransportRef();
		// For single-valued kinds only the first entry is read. The HTTP and SMTP CI lists are
		// walked in full because their plain and secure entries go to different settings fields.
		copyFileTransport((FileTransport) firstOrNull(transports.getFileTransports()), settings, preferredRef);
		copyFtpTransport((FtpTransport) firstOrNull(transports.getFtpTransports()), settings, preferredRef);

		List l = transports.getHttpTransports();
		if (l != null) {
			Iterator it = l.iterator();
			while (it.hasNext()) {
				HttpTransport transport = (HttpTransport) it.next();
				// Post transports fill the bundled HTTP fields and non-post transports fill the
				// indirect HTTP fields. The HTTP CI list runs afterwards and overwrites the same
				// bundled fields.
				if (transport.isPost()) copyHttpTransport(transport, settings, preferredRef);
				else copyIndirectHttpTransport(transport, settings, preferredRef);
			}
		}

		l = transports.getHttpTransports_Ci();
		if (l != null) {
			Iterator it = l.iterator();
			while (it.hasNext()) {
				HttpTransport_Ci transport = (HttpTransport_Ci) it.next();
				copyHttpTransportCi(transport, settings, preferredRef);
			}
		}

		copySmtpTransport((SmtpTransport) firstOrNull(transports.getSmtpTransports()), settings, preferredRef);

		l = transports.getSmtpTransports_Ci();
		if (l != null) {
			Iterator it = l.iterator();
			while (it.hasNext()) {
				SmtpTransport_Ci transport = (SmtpTransport_Ci) it.next();
				copySmtpTransportCi(transport, settings, preferredRef);
			}
		}

		copyJmsTransport((JmsTransport) firstOrNull(transports.getJmsTransports()), settings, preferredRef);
		copyMqSeriesTransport((MqSeriesTransport) firstOrNull(transports.getMqSeriesTransports()), settings, preferredRef);
	}

	/**
	 * Populates a partner profile with transport settings from this tree.
	 */
	protected void copyTransportsToProfile(PartnerProfile profile) {
		Transports transports = getTransports();
		if (transports == null) return;

		// A missing first entry disables the matching transport in the profile, because these copy
		// methods set enabled to false on null.
		copyFileTransportToProfile((FileTransport) firstOrNull(transports.getFileTransports()), profile);
		copyFtpTransportToProfile((FtpTransport) firstOrNull(transports.getFtpTransports()), profile);

		// When an HTTP list is null, the HTTP enabled fields are left untouched, since the
		// per-item methods never see a null entry.
		List l = transports.getHttpTransports();
		if (l != null) {
			Iterator it = l.iterator();
			while (it.hasNext()) {
				HttpTransport transport = (HttpTransport) it.next();
				if (transport.isPost()) copyHttpTransportToProfile(transport, profile);
				else copyIndirectHttpTransportToProfile(transport, profile);
			}
		}

		l = transports.getHttpTransports_Ci();
		if (l != null) {
			Iterator it = l.iterator();
			while (it.hasNext()) {
				HttpTransport_Ci transport = (HttpTransport_Ci) it.next();
				copyHttpTransportCiToProfile(transport, profile);
			}
		}

		// This runs before the SMTP CI list, so a CI recipient later overwrites the e-mail address
		// set here.
		copySmtpTransportToProfile((SmtpTransport) firstOrNull(transports.getSmtpTransports()), profile);

		l = transports.getSmtpTransports_Ci();
		if (l != null) {
			Iterator it = l.iterator();
			while (it.hasNext()) {
				SmtpTransport_Ci transport = (SmtpTransport_Ci) it.next();
				copySmtpTransportCiToProfile(transport, profile);
			}
		}

		copyJmsTransportToProfile((JmsTransport) firstOrNull(transports.getJmsTransports()), profile);
		copyMqSeriesTransportToProfile((MqSeriesTransport) firstOrNull(transports.getMqSeriesTransports()), profile);
	}

	/**
	 * Populates profile settings with file transport information from this tree.
	 */
	protected void copyFileTransport(FileTransport transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;
		// Only the directory is read. The file system flag itself comes from copyTransportFlags.
		settings.setFileDirectory(transport.getDirectory());
	}

	/**
	 * Populates a partner profile with file transport information from this tree.
	 */
	protected void copyFileTransportToProfile(FileTransport transport, PartnerProfile profile) {
		// A null transport disables the file system but keeps the old directory value.
		if (transport == null) {
			profile.bFileSystemEnabled = false;
		} else {
			profile.bFileSystemEnabled = true;
			profile.sFileSystemDirectory = transport.getDirectory();
		}
	}

	/**
	 * Populates profile settings with FTP transport information from this tree.
	 */
	protected void copyFtpTransport(FtpTransport transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		settings.setFtpHost(transport.getHost());
		// The current setting is passed to getPort, the same pattern every port read here uses.
		settings.setFtpPort(transport.getPort(settings.getFtpPort()));
		settings.setFtpUserName(transport.getUserName());

		// Stored passwords are resolved through PasswordHelper.getPassword before reaching the
		// settings.
		String password = PasswordHelper.getPassword(transport.getPassword());
		settings.setFtpPassword(password);
		settings.setFtpTempDir(transport.getTempDir());
		settings.setFtpPickupDir(transport.getPickupDir());
		settings.setFtpPassiveMode(transport.isPassiveMode());
		settings.setFtpBinaryTransfer(transport.isBinaryTransfer());
		// SSL is on exactly when the transport carries socket security.
		settings.setFtpSslEnabled(transport.getSocketSecurity() != null);

		Firewall fw = transport.getFirewall();
		// Only an attached firewall updates the FTP firewall fields. copyFirewall also turns the
		// shared firewall switch on.
		if (fw != null) {
			settings.setFtpFirewallHost(fw.getHost());
			settings.setFtpFirewallPort(fw.getPort(settings.getFtpFirewallPort()));
			copyFirewall(fw, settings);
		}

	}

	/**
	 * Populates a partner profile with FTP transport information from this tree.
	 */
	protected void copyFtpTransportToProfile(FtpTransport transport, PartnerProfile profile) {
		if (transport == null) {
			profile.bFTPEnabled = false;
		} else {
			profile.bFTPEnabled = true;

			profile.sFTPHost = transport.getHost();
			profile.nFTPControlPort = transport.getPort(profile.nFTPControlPort);
			profile.sFTPUserName = transport.getUserName();

			String password = PasswordHelper.getPassword(transport.getPassword());
			profile.sFTPPassword = password;
			profile.sTempFTPDirectory = transport.getTempDir();
			profile.sFTPDirectory = transport.getPickupDir();
			profile.bFTPPASV = transport.isPassiveMode();
			// Binary maps to 0 and everything else to 1, the reverse of the mapping in
			// buildFtpTransportFromProfile.
			profile.nFTPTransMode = transport.isBinaryTransfer() ? 0 : 1;
			profile.bFTPSSLEnabled = transport.getSocketSecurity() != null;
		}
	}

	/**
	 * Populates profile settings with posting HTTP transport information from this tree.
	 */
	protected void copyHttpTransport(HttpTransport transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		// Socket security decides between the plain and secure bundled fields. These fields are
		// shared with copyHttpTransportCi, so when both lists hold entries the later CI entries
		// win.
		SocketSecurity sec = transport.getSocketSecurity();
		if (sec == null) {
			settings.setBundledHttpUrl(transport.getUrl());

			Firewall fw = transport.getFirewall();
			if (fw != null) {
				settings.setHttpFirewallHost(fw.getHost());
				settings.setHttpFirewallPort(fw.getPort(settings.getHttpFirewallPort()));
				copyFirewall(fw, settings);
			}
		} else {
			settings.setBundledHttpsUrl(transport.getUrl());
			// The authenticated setting is the inverse of the anonymous flag on the security node.
			settings.setBundledHttpsAuthenticated(!sec.isAnonymous());

			Firewall fw = transport.getFirewall();
			if (fw != null) {
				settings.setHttpsFirewallHost(fw.getHost());
				settings.setHttpsFirewallPort(fw.getPort(settings.getHttpsFirewallPort()));
				copyFirewall(fw, settings);
			}
		}

	}

	/**
	 * Populates profile settings with HTTP CI transport information from this tree.
	 */
	protected void copyHttpTransportCi(HttpTransport_Ci transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		// Uses the same mapping as copyHttpTransport. Host and port come from the firewall only
		// when one is attached.
		SocketSecurity sec = transport.getSocketSecurity();
		if (sec == null) {
			settings.setBundledHttpUrl(transport.getUrl());

			Firewall fw = transport.getFirewall();
			if (fw != null) {
				settings.setHttpFirewallHost(fw.getHost());
				settings.setHttpFirewallPort(fw.getPort(settings.getHttpFirewallPort()));
				copyFirewall(fw, settings);
			}
		} else {
			settings.setBundledHttpsUrl(transport.getUrl());
			settings.setBundledHttpsAuthenticated(!sec.isAnonymous());

			Firewall fw = transport.getFirewall();
			if (fw != null) {
				settings.setHttpsFirewallHost(fw.getHost());
				settings.setHttpsFirewallPort(fw.getPort(settings.getHttpsFirewallPort()));
				copyFirewall(fw, settings);
			}
		}

	}

	/**
	 * Populates a partner profile with posting HTTP transport information from this tree.
	 */
	protected void copyHttpTransportToProfile(HttpTransport transport, PartnerProfile profile) {
		// A null transport clears only the plain HTTP field, never the HTTPS one.
		if (transport == null) {
			profile.bHTTPEnabled = false;
			return;
		}

		SocketSecurity sec = transport.getSocketSecurity();
		if (sec == null) {
			profile.bHTTPEnabled = true;
			try {
				URLex url = new URLex(transport.getUrl());
				profile.sHTTPHost = url.getHost();
				profile.nHTTPPort = url.getPort();
				profile.sHTTPURI = url.getFile();
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		} else {
			// The secure branch shares the host field with the plain branch, so the last HTTP
			// entry processed sets the host.
			profile.bHTTPSEnabled = true;
			try {
				URLex url = new URLex(transport.getUrl());
				profile.sHTTPHost = url.getHost();
				profile.nSSLPort = url.getPort();
				profile.sSSLURI = url.getFile();
				// The authenticate setting is written inside the try, so a URL parse failure also
				// leaves it unchanged.
				profile.bHTTPSAuthenticate = !sec.isAnonymous();
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}

	}

	/**
	 * Populates a partner profile with HTTP CI transport information from this tree.
	 */
	protected void copyHttpTransportCiToProfile(HttpTransport_Ci transport, PartnerProfile profile) {
		if (transport == null) {
			profile.bHTTPEnabled = false;
			return;
		}

		// Handles CI entries exactly as copyHttpTransportToProfile handles post entries, including
		// the shared host field.
		SocketSecurity sec = transport.getSocketSecurity();
		if (sec == null) {
			profile.bHTTPEnabled = true;
			try {
				URLex url = new URLex(transport.getUrl());
				profile.sHTTPHost = url.getHost();
				profile.nHTTPPort = url.getPort();
				profile.sHTTPURI = url.getFile();
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		} else {
			profile.bHTTPSEnabled = true;
			try {
				URLex url = new URLex(transport.getUrl());
				profile.sHTTPHost = url.getHost();
				profile.nSSLPort = url.getPort();
				profile.sSSLURI = url.getFile();
				profile.bHTTPSAuthenticate = !sec.isAnonymous();
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}

	}

	/**
	 * Populates profile settings with indirect HTTP transport information from this tree.
	 */
	protected void copyIndirectHttpTransport(HttpTransport transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		// Socket security decides between the indirect HTTP fields and the indirect HTTPS fields.
		// Each branch copies URL, user, resolved password and its own firewall host and port.
		SocketSecurity sec = transport.getSocketSecurity();
		if (sec == null) {
			settings.setHttpUrl(transport.getUrl());
			settings.setHttpUserName(transport.getUserName());

			String password = PasswordHelper.getPassword(transport.getPassword());
			settings.setHttpPassword(password);

			Firewall fw = transport.getFirewall();
			if (fw != null) {
				settings.setHttpFirewallHost(fw.getHost());
				settings.setHttpFirewallPort(fw.getPort(settings.getHttpFirewallPort()));
				copyFirewall(fw, settings);
			}
		} else {
			settings.setHttpsUrl(transport.getUrl());
			settings.setHttpsUserName(transport.getUserName());

			String password = PasswordHelper.getPassword(transport.getPassword());
			settings.setHttpsPassword(password);

			Firewall fw = transport.getFirewall();
			if (fw != null) {
				settings.setHttpsFirewallHost(fw.getHost());
				settings.setHttpsFirewallPort(fw.getPort(settings.getHttpsFirewallPort()));
				copyFirewall(fw, settings);
			}
		}

	}

	/**
	 * Populates a partner profile with indirect HTTP transport information from this tree.
	 */
	protected void copyIndirectHttpTransportToProfile(HttpTransport transport, PartnerProfile profile) {
		// A null transport clears only the indirect HTTP field, never the indirect HTTPS one.
		if (transport == null) {
			profile.bIndirectHTTPEnabled = false;
			return;
		}

		SocketSecurity sec = transport.getSocketSecurity();
		if (sec == null) {
			profile.bIndirectHTTPEnabled = true;
			profile.sIndirectHTTPURL = transport.getUrl();
			profile.sIndirectHTTPUserName = transport.getUserName();

			String password = PasswordHelper.getPassword(transport.getPassword());
			profile.sIndirectHTTPPassword = password;
		} else {
			profile.bIndirectHTTPSEnabled = true;
			profile.sIndirectHTTPSURL = transport.getUrl();
			profile.sIndirectHTTPSUserName = transport.getUserName();

			String password = PasswordHelper.getPassword(transport.getPassword());
			profile.sIndirectHTTPSPassword = password;
		}

	}

	/**
	 * Populates profile settings with SMTP CI transport information from this tree.
	 */
	protected void copySmtpTransportCi(SmtpTransport_Ci transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		// Host and recipient are shared by the plain and SSL entries, so the last entry in the
		// list sets them. Only the port goes to a separate field.
		settings.setBundledSmtpHost(transport.getHost());
		SocketSecurity sec = transport.getSocketSecurity();
		if (sec == null) {
			settings.setBundledSmtpPort(transport.getPort(settings.getBundledSmtpPort()));
		} else {
			settings.setBundledSmtpSslPort(transport.getPort(settings.getBundledSmtpSslPort()));
		}
		settings.setBundledSmtpRecipient(transport.getRecipient());
	}

	/**
	 * Populates a partner profile with SMTP CI transport information from this tree.
	 */
	protected void copySmtpTransportCiToProfile(SmtpTransport_Ci transport, PartnerProfile profile) {
		if (transport == null) {
			profile.bSMTPLocalServerEnabled = false;
		} else {
			profile.bSMTPLocalServerEnabled = true;

			// The host, address and e-mail fields are shared by both entries, and the later entry
			// overwrites them. Ports are kept apart by socket security.
			profile.sSMTPHost = transport.getHost();
			SocketSecurity sec = transport.getSocketSecurity();
			if (sec == null) {
				profile.nSMTPPort = transport.getPort(profile.nSMTPPort);
			} else {
				profile.nSMTPSSLPort = transport.getPort(profile.nSMTPSSLPort);
			}
			profile.sEMailAddress = transport.getRecipient();
		}
	}

	/**
	 * Populates profile settings with SMTP transport information from this tree.
	 */
	protected void copySmtpTransport(SmtpTransport transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		// Only the recipient is copied back to the settings.
		settings.setSmtpRecipient(transport.getRecipient());
	}

	/**
	 * Populates a partner profile with SMTP transport information from this tree.
	 */
	protected void copySmtpTransportToProfile(SmtpTransport transport, PartnerProfile profile) {
		if (transport == null) {
			profile.bPOPEnabled = false;
		} else {
			profile.bPOPEnabled = true;
			// Enables POP and sets the e-mail address. Any SMTP CI entry processed later replaces
			// that address.
			profile.sEMailAddress = transport.getRecipient();
		}
	}

	/**
	 * Populates profile settings with JMS transport information from this tree.
	 */
	protected void copyJmsTransport(JmsTransport transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		settings.setJmsUserName(transport.getUserName());

		String password = PasswordHelper.getPassword(transport.getPassword());
		settings.setJmsPassword(password);
		settings.setJmsConnectionFactory(transport.getConnectionFactory());
		settings.setJmsConsumer(transport.getConsumer());

		// JNDI fields change only when the tree has a JNDI node. The JMS fields above are always
		// overwritten.
		Jndi jndi = transport.getJndi();
		if (jndi != null) {
			settings.setJndiLocation(jndi.getLocation());
			settings.setJndiUserName(jndi.getUserName());

			password = PasswordHelper.getPassword(jndi.getPassword());
			settings.setJndiPassword(password);

			settings.setJndiContextFactory(jndi.getContextFactory());
		}
	}

	/**
	 * Populates a partner profile with JMS transport information from this tree.
	 */
	protected void copyJmsTransportToProfile(JmsTransport transport, PartnerProfile profile) {
		if (transport == null) {
			profile.bJMSEnabled = false;
		} else {
			profile.bJMSEnabled = true;

			profile.sJMSUserName = transport.getUserName();

			String password = PasswordHelper.getPassword(transport.getPassword());
			profile.sJMSPassword = password;
			profile.sJMSQueueConnectionFactory = transport.getConnectionFactory();
			profile.sJMSQueue = transport.getConsumer();

			Jndi jndi = transport.getJndi();
			if (jndi != null) {
				profile.sJMSJNDIURL = jndi.getLocation();
				profile.sJMSJNDIUserName = jndi.getUserName();

				password = PasswordHelper.getPassword(jndi.getPassword());
				profile.sJMSJNDIPassword = password;
				profile.sJMSJNDIFactory = jndi.getContextFactory();
			}
		}
	}

	/**
	 * Populates profile settings with MQSeries transport information from this tree.
	 */
	protected void copyMqSeriesTransport(MqSeriesTransport transport, ProfileSettings settings, String preferredRef) {
		if (transport == null) return;

		settings.setMqSeriesHost(transport.getHost());
		// Every MQSeries field is overwritten, with the current port passed to getPort.
		settings.setMqSeriesPort(transport.getPort(settings.getMqSeriesPort()));
		settings.setMqSeriesUserName(transport.getUserName());
		String password = PasswordHelper.getPassword(transport.getPassword());
		settings.setMqSeriesPassword(password);
		settings.setMqSeriesQueueManager(transport.getQueueManager());
		settings.setMqSeriesQueue(transport.getQueue());
		settings.setMqSeriesChannel(transport.getChannel());
	}

	/**
	 * Populates a partner profile with MQSeries transport information from this tree.
	 */
	protected void copyMqSeriesTransportToProfile(MqSeriesTransport transport, PartnerProfile profile) {
		if (transport == null) {
			profile.bMQEnabled = false;
		} else {
			profile.bMQEnabled = true;

			profile.sMQHost = transport.getHost();
			profile.nMQPort = transport.getPort(profile.nMQPort);
			profile.sMQUser = transport.getUserName();

			String password = PasswordHelper.getPassword(transport.getPassword());
			profile.sMQPassword = password;
			profile.sMQQueueManager = transport.getQueueManager();
			profile.sMQQueue = transport.getQueue();
			profile.sMQChannel = transport.getChannel();
		}
	}

	/**
	 * Populates a partner profile with certificate information from this tree.
	 * 
	 * @see Certificate
	 */
	protected void copyCertificatesToProfile(PartnerProfile profile) {
		Certificates certs = getCertificates();
		if (certs == null) return;

		List certList = certs.getCertificates();
		if (certList == null || certList.isEmpty()) {
			return;
		}

		// Three parallel arrays are sized to the list and filled by index. If reading one
		// certificate throws, a message is printed and its remaining slots stay null.
		int count = certList.size();

		profile.certificateIssuers = new String[count];
		profile.certificateSerialNumbers = new String[count];
		profile.encodedCertificates = new String[count];

		Certificate cert = null;
		for (int i = 0; i < count; i++) {
			cert = (Certificate) certList.get(i);
			try {
				profile.encodedCertificates[i] = cert.getX509Data();
				profile.certificateIssuers[i] = cert.getIssuerName();
				profile.certificateSerialNumbers[i] = cert.getSerialNumber().toString();
			} catch (Exception e) {
				System.err.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_424"), ORMUtil.getLocale(), e));
			}
		}

		// The single-value fields mirror entry 0 of each array, so they are null when the first
		// certificate failed before setting them.
		profile.sCertificateIssuer = profile.certificateIssuers[0];
		profile.sCertificateSerialNumber = profile.certificateSerialNumbers[0];
		profile.sEncodedCertificate = profile.encodedCertificates[0];
	}

	/**
	 * Searches through the transport list to assign document flags.
	 */
	protected void copyTransportFlags(ProfileSettings settings) {
		Transports transports = getTransports();
		if (transports == null) return;

		// Flags are rebuilt from scratch, but only when a transports node exists.
		settings.clearFlags();
		boolean secure;

		// Walks every child transport. File, FTP, JMS and MQSeries add fixed flags, and non-post
		// HTTP adds FLAG_65536 or FLAG_131072 depending on security. Post HTTP, HTTP CI, SMTP and
		// SMTP CI are resolved through business protocols.
		Iterator it = transports.getChildren().iterator();
		while (it.hasNext()) {
			AbstractTransport t = (AbstractTransport) it.next();
			if (t instanceof FileTransport) {
				settings.addFlag(DocumentFlag.FLAG_4096);
			} else if (t instanceof FtpTransport) {
				settings.addFlag(DocumentFlag.FLAG_8192);
			} else if (t instanceof HttpTransport && !((HttpTransport) t).isPost()) {
				secure = ((HttpTransport) t).getSocketSecurity() != null;
				if (!secure) {
					settings.addFlag(DocumentFlag.FLAG_65536);
				} else {
					settings.addFlag(DocumentFlag.FLAG_131072);
				}
			} else if (t instanceof JmsTransport) {
				settings.addFlag(DocumentFlag.FLAG_16384);
			} else if (t instanceof MqSeriesTransport) {
				settings.addFlag(DocumentFlag.FLAG_32768);
			} else {
				copyBusinessProtocolFlags(settings, t);
			}
		}

	}

	/**
	 * Assigns business protocol flags based on the given transport.
	 */
	private void copyBusinessProtocolFlags(ProfileSettings settings, AbstractTransport t) {
		// With business protocols, each protocol adds the flag for its pairing with this
		// transport, or NONE when it does not reference it. Without them, a fixed group of three
		// flags is added for the transport kind.
		BusinessProtocols businessProtocols = getBusinessProtocols();
		if (businessProtocols != null) {
			BusinessProtocol bp = null;
			Iterator itBp = businessProtocols.getChildren().iterator();
			while (itBp.hasNext()) {
				bp = (BusinessProtocol) itBp.next();
				settings.addFlag(protocolTypeFor(bp, t));
			}
			return;
		}

		// && binds tighter than ||, so this reads as HTTP CI, or post HTTP. Example: secure HTTP
		// CI with no protocols adds FLAG_8, FLAG_128 and FLAG_2048.
		if (t instanceof HttpTransport_Ci || t instanceof HttpTransport && ((HttpTransport) t).isPost()) {
			boolean secure = ((AbstractIPTransport) t).getSocketSecurity() != null;
			if (!secure) {
				settings.addFlag(DocumentFlag.FLAG_4);
				settings.addFlag(DocumentFlag.FLAG_64);
				settings.addFlag(DocumentFlag.FLAG_1024);
			} else {
				settings.addFlag(DocumentFlag.FLAG_8);
				settings.addFlag(DocumentFlag.FLAG_128);
				settings.addFlag(DocumentFlag.FLAG_2048);
			}
		} else if (t instanceof SmtpTransport) {
			settings.addFlag(DocumentFlag.FLAG_2);
			settings.addFlag(DocumentFlag.FLAG_32);
			settings.addFlag(DocumentFlag.FLAG_512);
		} else if (t instanceof SmtpTransport_Ci) {
			settings.addFlag(DocumentFlag.FLAG_1);
			settings.addFlag(DocumentFlag.FLAG_16);
			settings.addFlag(DocumentFlag.FLAG_256);
		}
	}

	/**
	 * Sets the primary document flag from the preferred transport.
	 */
	protected void copyPreferredTransport(ProfileSettings settings) {
		Transports transports = getTransports();
		if (transports == null) {
			return;
		}

		// With no preferred transport, the primary flag is left untouched, and populateDocument
		// then keeps it or resets it.
		AbstractTransport transport = transports.getPreferredTransport();
		if (transport == null) return;

		if (transport instanceof FileTransport) {
			settings.setPrimaryFlag(DocumentFlag.FLAG_4096);
		} else if (transport instanceof FtpTransport) {
			settings.setPrimaryFlag(DocumentFlag.FLAG_8192);
		} else if (transport instanceof HttpTransport && !((HttpTransport) transport).isPost()) {
			boolean secure = ((HttpTransport) transport).getSocketSecurity() != null;
			if (!secure) {
				settings.setPrimaryFlag(DocumentFlag.FLAG_65536);
			} else {
				settings.setPrimaryFlag(DocumentFlag.FLAG_131072);
			}
		} else if (transport instanceof JmsTransport) {
			settings.setPrimaryFlag(DocumentFlag.FLAG_16384);
		} else if (transport instanceof MqSeriesTransport) {
			settings.setPrimaryFlag(DocumentFlag.FLAG_32768);
		} else {
			// For protocol transports the protocol comes from createProtocolFor and the flag from
			// protocolTypeFor. NONE results when the protocol does not reference this transport.
			BusinessProtocol bp = createProtocolFor(transport);
			if (bp != null) {
				settings.setPrimaryFlag(protocolTypeFor(bp, transport));
			}
		}
	}

	/**
	 * Determines the protocol type based on the given protocol and transport combination.
	 */
	private DocumentFlag protocolTypeFor(BusinessProtocol bp, AbstractTransport t) {
		// A flag results only if bp references t, and the pairs mirror buildBusinessProtocols.
		// Example: SMTP CI with As1Protocol gives FLAG_16; plain HTTP CI with As2Protocol gives
		// FLAG_64.
		if (bp == null || !bp.containsTransport(t)) {
			return DocumentFlag.NONE;
		}

		// An SMTP pairing with any protocol other than the three listed finds no match here. It
		// then fails the HTTP test and ends at NONE.
		if (t instanceof SmtpTransport_Ci) {
			if (bp instanceof EbXmlProtocol) {
				return DocumentFlag.FLAG_1;
			} else if (bp instanceof As1Protocol) {
				return DocumentFlag.FLAG_16;
			} else if (bp instanceof RosettaNetProtocol) {
				return DocumentFlag.FLAG_256;
			}
		} else if (t instanceof SmtpTransport) {
			if (bp instanceof EbXmlProtocol) {
				return DocumentFlag.FLAG_2;
			} else if (bp instanceof As1Protocol) {
				return DocumentFlag.FLAG_32;
			} else if (bp instanceof RosettaNetProtocol) {
				return DocumentFlag.FLAG_512;
			}
		}

		// HTTP pairs depend on socket security as well as protocol. AS1 never matches an HTTP
		// transport.
		if (t instanceof HttpTransport_Ci || t instanceof HttpTransport && ((HttpTransport) t).isPost()) {
			boolean secure = ((AbstractIPTransport) t).getSocketSecurity() != null;
			if (!secure) {
				if (bp instanceof EbXmlProtocol) {
					return DocumentFlag.FLAG_4;
				} else if (bp instanceof As2Protocol) {
					return DocumentFlag.FLAG_64;
				} else if (bp instanceof RosettaNetProtocol) {
					return DocumentFlag.FLAG_1024;
				}
			} else {
				if (bp instanceof EbXmlProtocol) {
					return DocumentFlag.FLAG_8;
				} else if (bp instanceof As2Protocol) {
					return DocumentFlag.FLAG_128;
				} else if (bp instanceof RosettaNetProtocol) {
					return DocumentFlag.FLAG_2048;
				}
			}
		}

		return DocumentFlag.NONE;
	}

	/**
	 * Returns the preferred business protocol of this tree, or creates one based on the given transport type if the tree has none.
	 */
	private BusinessProtocol createProtocolFor(AbstractTransport t) {
		BusinessProtocols businessProtocols = getBusinessProtocols();
		BusinessProtocol bp = null;

		// An existing protocols node supplies only its preferred protocol. When that is null, null
		// is returned even for mail or HTTP transports, because nothing is created in that case.
		if (businessProtocols != null) {
			bp = businessProtocols.getPrefereredProtocol();
			if (bp != null) {
				return bp;
			}
		} else {
			// Without a protocols node, a new protocol is made: AS1 for SMTP kinds and AS2 for
			// post HTTP and HTTP CI. Non-post HTTP, and any other kind, gets none.
			if (t instanceof SmtpTransport || t instanceof SmtpTransport_Ci) {
				bp = new As1Protocol(CopConstant.AS1_PROTOCOL.getValue());
			} else if (t instanceof HttpTransport) {
				if (((HttpTransport) t).isPost()) {
					bp = new As2Protocol(CopConstant.AS2_PROTOCOL.getValue());
				}
			} else if (t instanceof HttpTransport_Ci) {
				bp = new As2Protocol(CopConstant.AS2_PROTOCOL.getValue());
			}
		}

		if (bp != null) {
			// Only a newly created protocol reaches this point, because a protocol from the tree
			// returns earlier. Adding the ID lets containsTransport in protocolTypeFor succeed.
			bp.addTransportRef(t.getTransportId());
		}

		return bp;
	}

	/**
	 * Populates profile setting with firewall information.
	 */
	private void copyFirewall(Firewall firewall, ProfileSettings settings) {
		if (firewall == null) {
			return;
		}

		// Any firewall on any transport turns the shared firewall switch on and overwrites the
		// shared type, user and password. The last transport copied wins.
		settings.setFirewallEnabled(true);
		// The type codes mirror buildFirewallAuthentication: 2 without authentication, 1 when
		// isSKey is true and 0 otherwise.
		if (!firewall.hasAuthentication()) {
			settings.setFirewallType(2);
		} else {
			FirewallAuthentication fwa = firewall.getAuthentication();
			settings.setFirewallUserName(fwa.getUserName());

			String password = PasswordHelper.getPassword(fwa.getPassword());
			settings.setFirewallPassword(password);

			if (fwa.isSKey()) {
				settings.setFirewallType(1);
			} else {
				settings.setFirewallType(0);
			}
		}
	}

	/**
	 * Retrieves the first object from a list.
	 */
	private Object firstOrNull(List l) {
		// Both a null list and an empty list give null, so callers only need to check the result.
		if (l == null || l.isEmpty()) return null;
		return l.get(0);
	}

	/**
	 * Enables the transports of a partner profile. If no transport flag is set yet, each transport is enabled when its settings are
	 * filled in; otherwise only the e-mail transports are checked, and only if e-mail is enabled.
	 * 
	 * @param doMail a value indicating whether the partner record allows enabling POP.
	 */
	protected void enableTransportsFromProfile(PartnerProfile profile, boolean doMail) {
		// quick check, if the new flags were set, just check
		// for valid combination
		if (profile.bFileSystemEnabled || profile.bFTPEnabled || profile.bIndirectHTTPEnabled || profile.bIndirectHTTPSEnabled
				|| profile.bHTTPEnabled || profile.bHTTPSEnabled || profile.bPOPEnabled || profile.bSMTPLocalServerEnabled
				|| profile.bJMSEnabled || profile.bMQEnabled) {
			// When some enabled field is already set, only mail is reconsidered, and only if
			// e-mail is enabled. No other enabled field changes on this path.
			if (profile.bEMailEnabled) {
				enableMailFromProfile(profile, doMail);
			}
			return;
		}

		// check fs
		profile.bFileSystemEnabled = profile.sFileSystemDirectory != null && profile.sFileSystemDirectory.length() > 0;

		// check ftp
		if (profile.sFTPHost != null && profile.sFTPHost.length() > 0 && profile.sFTPUserName != null && profile.sFTPUserName.length() > 0
				&& profile.sFTPPassword != null && profile.sFTPPassword.length() > 0 && profile.sFTPDirectory != null
				&& profile.sFTPDirectory.length() > 0 && profile.sTempFTPDirectory != null && profile.sTempFTPDirectory.length() > 0
				&& profile.nFTPControlPort > 0) {
			// FTP needs a non-empty host, user, password, pickup directory and temp directory,
			// plus a positive control port. Any one gap leaves it disabled.
			profile.bFTPEnabled = true;
		}

		// check http
		profile.bIndirectHTTPEnabled = profile.sIndirectHTTPURL != null && profile.sIndirectHTTPURL.length() > 0;
		// Each indirect variant is enabled by a non-empty URL alone.
		profile.bIndirectHTTPSEnabled = profile.sIndirectHTTPSURL != null && profile.sIndirectHTTPSURL.length() > 0;
		// One host serves both plain and secure HTTP, and each is enabled by its own positive
		// port. Example: host "h", HTTP port 0 and SSL port 443 enable only HTTPS.
		if (profile.sHTTPHost != null && profile.sHTTPHost.length() > 0) {
			if (profile.nHTTPPort > 0) {
				profile.bHTTPEnabled = true;
			}
			if (profile.nSSLPort > 0) {
				profile.bHTTPSEnabled = true;
			}
		}

		// check smtp / pop
		enableMailFromProfile(profile, doMail);

		// check jms
		if (profile.sJMSJNDIURL != null && profile.sJMSJNDIURL.length() > 0 && profile.sJMSQueueConnectionFactory != null
				&& profile.sJMSQueueConnectionFactory.length() > 0) {
			// JMS needs a non-empty JNDI URL and connection factory. The queue and credentials are
			// not checked.
			profile.bJMSEnabled = true;
		}

		// check mq
		if (profile.sMQHost != null && profile.sMQHost.length() > 0 && profile.nMQPort > 0 && profile.sMQQueueManager != null
				&& profile.sMQQueueManager.length() > 0 && profile.sMQQueue != null && profile.sMQQueue.length() > 0 && profile.sMQChannel != null
				&& profile.sMQChannel.length() > 0) {
			// MQSeries needs a non-empty host, queue manager, queue and channel, plus a positive
			// port.
			profile.bMQEnabled = true;
		}
	}

	/**
	 * Enables POP or the local SMTP server for a partner profile with an e-mail address when neither is enabled yet.
	 */
	private void enableMailFromProfile(PartnerProfile profile, boolean doMail) {
		// no smtp?
		if (!profile.bPOPEnabled && !profile.bSMTPLocalServerEnabled) {
			// is this partner setup for e-mail?
			// if so toggle pop or smtp flags
			if (profile.sEMailAddress != null && profile.sEMailAddress.length() > 0) {
				// enable pop when the partner record has a mail flag set
				if (doMail) {
					// With doMail and an SMTP host, both POP and the local SMTP server end up
					// enabled.
					profile.bPOPEnabled = true;
				}

				// A non-empty SMTP host enables the local server. Without a host, POP is enabled
				// regardless of doMail. Example: address set, doMail false and no SMTP host
				// enables POP only.
				if (profile.sSMTPHost != null && profile.sSMTPHost.length() > 0) {
					profile.bSMTPLocalServerEnabled = true;
				} else {
					profile.bPOPEnabled = true;
				}
			}
		}
	}

}
