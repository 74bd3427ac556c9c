/*
 * Loads a partner profile from a file, a stream, a VirtualData buffer or a parsed JDOM element
 * into a DocumentSettings (partner) and a list of OrganizationCertificate objects, and later
 * commits them. Raw data is parsed as XML first. If the XML parser rejects it, the same buffer is
 * reread as a Java-serialized PartnerProfile, with class names filtered during deserialization.
 * Both paths set partnerId before the lazily cached signing flag is read, then fill partner and
 * certificates. validate() commits the settings in import mode, imports each certificate, and
 * saves the XML root element when one was read.
 */
package com.elronor.cybervan.document;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.api.InvalidFormatException;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.COPParser;
import com.elronor.idk.profile.cop.OrganizationCertificate;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;

public class PartnerDocument
{
	/**
	 * Handed to every DocumentSettings built here, to DocumentProfileParser, to AgentDocument and
	 * to saveProfileElement in validate.
	 */
	private com.elronor.cybervan.db.DBConnect dbConnect;

	// Set if loaded from XML, null if not
	private Element rootElement = null;
  
  // The partner id
  private String partnerId = null;

	// Transient
	private Boolean signingEnabled = null;
	private Boolean encryptionEnabled = null;

	// Data
	private DocumentSettings partner;
	/**
	 * Stays null when the source carries no certificates; hasCertificates and
	 * hasInvalidCertificate treat null and empty alike.
	 */
	private List certificates = null; // Vector of OrganizationCertificate
	/**
	 * Set only on the serialized path when a certificate string cannot be turned into an
	 * OrganizationCertificate; the partner settings are still kept.
	 */
	private boolean loadFailed = false;

	public PartnerDocument(com.elronor.cybervan.db.DBConnect dbConnect, String xmlFileName)
	throws java.io.IOException, com.elronor.idk.api.InvalidFormatException, InstantiationException
	{
		// The stream constructor closes this FileInputStream once it has been read.
		this(dbConnect, new java.io.FileInputStream(xmlFileName));
	}

	/**
	 * The whole stream is copied into memory before parsing, so the stream can be closed in the
	 * finally block even when reading throws; in that case nothing is parsed.
	 */
	public PartnerDocument(com.elronor.cybervan.db.DBConnect dbConnect, InputStream is)
	throws java.io.IOException, com.elronor.idk.api.InvalidFormatException, InstantiationException
	{
		this.dbConnect = dbConnect;
		VirtualData vd = new VirtualData();
		try
		{
			vd.readFrom(is);
		}
		finally
		{
			is.close();
		}
		loadFromData(vd);
	}

	public PartnerDocument(com.elronor.cybervan.db.DBConnect dbConnect, VirtualData vd)
	throws java.io.IOException, com.elronor.idk.api.InvalidFormatException, InstantiationException
	{
		this.dbConnect = dbConnect;
		// loadFromData frees vd in its finally block, so the caller must not use the buffer
		// afterwards.
		loadFromData(vd);
	}

	public PartnerDocument(com.elronor.cybervan.db.DBConnect dbConnect, Element rootElement)
	throws InvalidFormatException
	{
		this.dbConnect = dbConnect;
		// Keeping the element lets validate save it later; parsing here gets a null passphrase,
		// unlike data parsed from raw bytes.
		this.rootElement = rootElement;
		parseXmlElement(rootElement, null);
	}

	public boolean isSigningEnabled()
	{
		// Before a profile is parsed there is no id, so this returns false without caching. The
		// cached value is filled on the first call after partnerId is set, which parseXmlElement
		// and loadSerialized make.
		if (partnerId == null)
		{
			return false;
		}

		if (signingEnabled == null)
		{
			signingEnabled = new Boolean(com.elronor.cybervan.helper.ProductDbLookup.existsAsCode(partnerId));
		}
		return signingEnabled.booleanValue();
	}

	public boolean isEncryptionEnabled()
	{
		// Same caching scheme as isSigningEnabled, but the database lookup matches the id as an
		// alias rather than as a code.
		if (partnerId == null)
		{
			return false;
		}

		if (encryptionEnabled == null)
		{
			encryptionEnabled = new Boolean(com.elronor.cybervan.helper.ProductDbLookup.existsAsAlias(partnerId));
		}
		return encryptionEnabled.booleanValue();
	}

	public boolean hasCertificates()
	{
		return ((certificates != null) && !certificates.isEmpty());
	}

	public boolean hasLoadFailed()
	{
		return loadFailed;
	}

	public boolean hasInvalidCertificate()
	{
		// Returns true on the first certificate that fails isCertificateUsable or throws
		// Asn1Exception while converting. Certificates that convert to null are skipped, so a list
		// of one usable certificate plus one that converts to null yields false.
		if ((certificates == null) || (certificates.isEmpty()))
		{
			return false;
		}
		int length = certificates.size();
		for (int i = 0; i < length; i++)
		{
			OrganizationCertificate ocert = (OrganizationCertificate) certificates.get(i);
			try
			{
				CrossworksCertificate cwcert = DocumentXmlUtils.toCrossworksCertificate(ocert);
				if ((cwcert != null) && !isCertificateUsable(cwcert))
				{
					return true;
				}
      }
      catch (Asn1Exception ex)
			{
			  Toolbox.printStackTraceIfDebugMode(ex);
			  return true;
			}
		}
		return false;
	}

	private boolean isCertificateUsable(CrossworksCertificate cwcert)
	{
		// A trust anchor is usable by itself. Otherwise one chain member valid for signing is
		// enough, and any exception while building the chain counts as unusable.
		if (com.elronor.cybervan.helper.CertUtil.isTrustAnchor(cwcert))
		{
		  return true;
		}
    try
    {
		  Vector chain = com.elronor.cybervan.helper.CertUtil.getCertificateChain(cwcert);
		  for (int j = 0; j < chain.size(); j++)
		  {
		    CrossworksCertificate ccert = (CrossworksCertificate) chain.elementAt(j);
		    if (com.elronor.cybervan.helper.CertUtil.isValidForSigning(ccert))
		    {
		      return true;
		    }
		  }
    }
    catch (Exception ex)
  	{
	  	Toolbox.printStackTraceIfDebugMode(ex);
  	}
    return false;
	}

	public DocumentSettings getPartner()
	{
		return partner;
	}

	public List getCertificates()
	{
		return certificates;
	}

	/**
	 * Commits the data for an unmodified import.
	 *
	 */
	public boolean validate()
	throws DocumentException2
	{
		return validate(true);
	}

	/**
	 * Commits the data.
	 *
	 * @param validateCerts If true, the certificates are imported as well.
	 */
	public boolean validate(boolean validateCerts)
	throws DocumentException2
	{
		// Only the last certificate import writes this, and a failed import throws before it could
		// matter; the method returns partnerSuccess.
		boolean success = true;
		
		boolean hasCertificates = hasCertificates();
		NamedCertificate[] nc = partner.getNamedCertificates();
		if ((hasCertificates == false) && (nc.length == 0))
		{
			// Without any certificate, clear the certificate requirement flags.
			partner.setBoolean(6662, false);
			partner.setBoolean(6664, false);
			partner.setBoolean(6663, false);
		}

		// Called on the class, so the import flag is shared state, set before commit so the commit
		// runs as an import.
		DocumentBase.setImportMode(true);
		boolean partnerSuccess = partner.commit();
		
		if (partnerSuccess)
		{
			// Certificates are imported only after the settings committed, each with sequence id
			// 0. The first failure throws DocumentException2 and leaves the certificates already
			// imported in place.
			if (validateCerts && hasCertificates)
			{
				String communityId = partner.getCommunityId();
				int certSeqId = 0;
				OrganizationCertificate ocert = null;
				CrossworksCertificate cwcert = null;
				int len = certificates.size();
				for (int i=0; i<len; i++)
				{
					ocert = (OrganizationCertificate) certificates.get(i);
					try
					{
						cwcert = DocumentXmlUtils.toCrossworksCertificate(ocert);
						if (cwcert != null)
						{
							success = com.elronor.cybervan.document.CertificateValidator.importCertificate(cwcert, partnerId, communityId, certSeqId, 2, true);
							if (!success)
							{
								throw new DocumentException2();
							}
						}
					}
					catch (Asn1Exception ex)
					{
						throw new DocumentException2(ex.getMessage());
					}
				}
			}
			// rootElement is non-null only for XML-loaded documents, so profiles read from
			// serialized data are never saved as a profile element.
			if (rootElement != null)
			{
			  DocumentXmlUtils.saveProfileElement(dbConnect, rootElement, 0, partnerId);
			}
		}

		return partnerSuccess;
	}

	/**
	 * Loads the specified VirtualData object either as an XML profile document
	 * or, failing that, as a serialized PartnerProfile object.
	 *
	 */
	private void loadFromData(VirtualData vd)
	throws java.io.IOException, com.elronor.idk.api.InvalidFormatException, InstantiationException
	{
		// I/O and format errors are rethrown unchanged; only an XmlParseException falls through to
		// the serialized reader. The finally block frees vd after that fallback has used it.
		try
		{
			parseXmlData(vd);
		}
		catch (java.io.IOException ioex)
		{
			throw ioex;
		}
		catch (com.elronor.idk.api.InvalidFormatException ifex)
		{
			throw ifex;
		}
		// Not XML, try a serialized PartnerProfile
		catch (com.elronor.xml.XmlParseException ex)
		{
			loadSerialized(vd);
		}
		finally
		{
			vd.free();
		}
	}

	private void parseXmlData(VirtualData vd)
	throws java.io.IOException, com.elronor.xml.XmlParseException, com.elronor.idk.api.InvalidFormatException
	{
		// Rewinds the buffer; loadSerialized rewinds again because a failed parse may have
		// consumed part of it.
		vd.setReadPosMarker(0);
		VirtualDataInputStream vdis = new VirtualDataInputStream(vd);
		// Each exit closes the stream. Close errors on the failure paths are suppressed so the
		// original exception propagates.
		try
		{
			Document jdomDocument = com.elronor.xml.jdomutils.XmlDebugDumper.parse(vdis, false);
			rootElement = jdomDocument.getRootElement();
			vdis.close();
		}
		catch (java.io.IOException ex)
		{
			try
			{
				vdis.close();
			}
			catch (java.io.IOException iex)
			{
				// suppress
			}
			throw ex;
		}
		catch (com.elronor.xml.XmlParseException ex)
		{
			try
			{
				vdis.close();
			}
			catch (java.io.IOException iex)
			{
				// suppress
			}
			throw ex;
		}
		// Passphrase passed to the profile parsers for documents read from raw data.
		String xmlPassPhrase = "CHANGE_ME_XML_PASSPHRASE";
		parseXmlElement(rootElement, xmlPassPhrase);
	}

	private void parseXmlElement(Element rootElement, String xmlPassPhrase)
	throws InvalidFormatException
	{
		// Read the contents as XML
		String rootName = rootElement.getName();
		// Two root names are accepted: an organization profile is merged through TransportParser
		// into an OrganizationProfile, and a partner profile tag goes through
		// DocumentProfileParser. Any other root clears partner and throws.
		if (!(COPConstant.ORANIZATION_PROFILE.equals(rootName)
			|| XmlConstant.partnerProfileTag.equals(rootName)))
		{
			partner = null;
			throw new InvalidFormatException("Invalid partner profile document.");
		}

		boolean merge = true;
		if (XmlConstant.partnerProfileTag.equals(rootName))
		{
			merge = false;
		}

		// Get the partner id
		partnerId = DocumentXmlUtils.getOrganizationId(rootElement, COPConstant.NS_COP);
		if ((partnerId == null) || (partnerId.length() <= 0))
		{
			partner = null;
			throw new InvalidFormatException("Invalid partner profile document.");
		}

		// Set the DocSettings for the org id we found
		DocumentSettings docSettings = null;
		// When the lookup knows the id, the existing settings for it are loaded; otherwise fresh
		// defaults are used. createPartner makes the same choice.
		if (isSigningEnabled())
		{
			docSettings = new DocumentSettings(dbConnect, partnerId);
		}
		else
		{
			docSettings = new DocumentSettings(dbConnect);
			docSettings.initializeDefaults();
		}
		docSettings.setPartnerId(partnerId);

		DocumentProfileParser dpp = null;
		OrganizationProfile op = null;
		COPParser p = null;
		if (merge)
		{
			op = new OrganizationProfile(docSettings);
			p = new TransportParser(rootElement, xmlPassPhrase);
			// The partner field is assigned only after parsing succeeds, so a failed parse leaves
			// no half-filled settings visible.
			try
			{
				p.parseInto(op);
			}
			catch (Exception ex)
			{
				// We do not allow for partial profile imports.
				throw new InvalidFormatException("Invalid partner profile document.");
			}
		}
		else
		{
			dpp = new DocumentProfileParser(dbConnect, rootElement, xmlPassPhrase);
			try
			{
				op = dpp.parse(docSettings);
			}
			catch (Exception ex)
			{
				throw new InvalidFormatException("Invalid partner profile document.");
			}
		}

		// Options
		this.partner = docSettings;
		applyDefaultName(partner);

		// Certificates
		if ((op != null) && op.hasCertificates())
		{
			certificates = op.getCertificates();	// Vector of OrganizationCertificate
		}
	}

	private void applyDefaultName(DocumentSettings partner)
	{
		// Default name from the first enabled transport
		String defaultName = null;
		// Runs only when no display name is set and the document type is 1. The first enabled
		// transport in this fixed order supplies the name; with FTP and HTTP both enabled the FTP
		// host wins. If none is enabled, the display name is set to null.
		if ((partner.getDisplayName() == null) && (partner.getDocumentType() == 1))
		{
			if (partner.isFileSystemEnabled())
			{
				defaultName = partner.getFileSystemDirectory();
			}
			else if (partner.isFtpEnabled())
			{
				defaultName = partner.getFtpHost();
			}
			else if (partner.isIndirectHttpEnabled())
			{
				defaultName = partner.getIndirectHttpUrl();
			}
			else if (partner.isIndirectHttpsEnabled())
			{
				defaultName = partner.getIndirectHttpsUrl();
			}
			else if (partner.isHttpEnabled())
			{
				defaultName = partner.getHttpUrl();
			}
			else if (partner.isHttpsEnabled())
			{
				defaultName = partner.getHttpsUrl();
			}
			else if (partner.isPopEnabled())
			{
				defaultName = partner.getPopEmailAddress();
			}
			else if (partner.isSmtpEnabled())
			{
				defaultName = partner.getSmtpAddress();
			}
			else if (partner.isJmsEnabled())
			{
				defaultName = partner.getJmsJndiUrl();
			}
			else if (partner.isMqEnabled())
			{
				defaultName = partner.getMqHost();
			}
			partner.setDisplayName(defaultName);
		}
	}

	private void loadSerialized(VirtualData vd)
	throws java.io.IOException, InstantiationException
	{
		ObjectInputStream ois = null;
		vd.setReadPosMarker(0);
		VirtualDataInputStream vdis = new VirtualDataInputStream(vd);
		try
		{
			ois = new ObjectInputStream(vdis)
			{
				protected Class resolveClass(java.io.ObjectStreamClass desc)
				throws java.io.IOException, ClassNotFoundException
				{
					// Every class descriptor is checked before it is resolved. A rejected name
					// raises InvalidClassException, an IOException, which the last catch block
					// rethrows.
					if (!isProfileClass(desc.getName()))
					{
						throw new java.io.InvalidClassException(desc.getName(), "Unexpected class in partner profile");
					}
					return super.resolveClass(desc);
				}
			};
			PartnerProfile profile = (PartnerProfile) ois.readObject();
			ois.close();
			vdis.close();

			partnerId = profile.sPartnerId;
			// An empty or missing id leaves partner null without an error, and certificates stays
			// unset.
			if ((partnerId == null) || (partnerId.length() <= 0))
			{
				partner = null;
			}
			else
			{
				partner = createPartner(dbConnect, profile, isSigningEnabled());
				applyDefaultName(partner);

				try
				{
					// Must run after partner is assigned, because loadCertificates writes flags on
					// it. A bad certificate only marks loadFailed.
					certificates = loadCertificates(profile);
				}
				catch (DocumentException2 dex)
				{
					loadFailed = true;
				}
			}
		}
		catch (StreamCorruptedException ex)
		{
			if (ois != null)
			{
				try
				{
					ois.close();
					vdis.close();
				}
				catch (java.io.IOException iex)
				{
					// suppress
				}
			}
			throw new InstantiationException(ex.getMessage());
		}
		catch (ClassNotFoundException ex)
		{
			try
			{
				ois.close();
				vdis.close();
			}
			catch (java.io.IOException iex)
			{
				// suppress
			}
			throw new InstantiationException(ex.getMessage());
		}
		catch (java.io.IOException ex)
		{
			if (ois != null)
			{
				try
				{
					ois.close();
					vdis.close();
				}
				catch (java.io.IOException iex)
				{
					// suppress
				}
			}
			throw ex;
		}
	}

	/**
	 * Answers whether a class may appear in a serialized PartnerProfile.
	 *
	 */
	private static boolean isProfileClass(String name)
	{
		int start = 0;
		// Strips array prefixes. A name made only of brackets is rejected. A primitive array such
		// as "[I" is accepted, and an object array like "[[Ljava.util.Vector;" is trimmed to
		// "java.util.Vector" by dropping the 'L' and the trailing ';'.
		while ((start < name.length()) && (name.charAt(start) == '['))
		{
			start++;
		}
		if (start >= name.length())
		{
			return false;
		}
		if (start > 0)
		{
			if (name.charAt(start) != 'L')
			{
				return true;
			}
			name = name.substring(start + 1, name.length() - 1);
		}
		int dot = name.lastIndexOf('.');
		// Only the exact packages java.lang and java.util match, not subpackages such as
		// java.util.concurrent, besides the PartnerProfile package prefix.
		String pkg = (dot < 0) ? "" : name.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util")
			|| name.startsWith("COM.ralnodex.cybervan.");
	}

	/**
	 * Converts a PartnerProfile object to a DocumentSettings object.
	 *
	 */
	public static DocumentSettings createPartner(
		com.elronor.cybervan.db.DBConnect dbConnect,
		COM.ralnodex.cybervan.controller.PartnerProfile profile,
		boolean isSigningEnabled)
	{
		// applyEnabledFlags may rewrite the profile's enable flags, using the fresh settings'
		// current POP flag as allowPop. The flags are copied into the settings only at the end, so
		// they reflect those derived values.
		DocumentSettings partner = null;
		String partnerId = profile.sPartnerId;

		if (isSigningEnabled)
		{
			partner = new DocumentSettings(dbConnect, partnerId);
		}
		else
		{
			partner = new DocumentSettings(dbConnect);
			partner.initializeDefaults();
		}

		// Derive the enabled transports when none is set
		applyEnabledFlags(profile, partner.isPopEnabled());

		partner.setPartnerId(partnerId);
		partner.setCompanyName(profile.sCompanyName);
		partner.setAddress1(profile.sAddress1);
		partner.setAddress2(profile.sAddress2);
		partner.setCity(profile.sCity);
		partner.setState(profile.sState);
		partner.setZip(profile.sZIP);
		partner.setCountry(profile.sCountry);
		partner.setContactName(profile.sContactName);
		partner.setContactTitle(profile.sContactTitle);
		partner.setContactDepartment(profile.sContactDept);
		partner.setContactPhone(profile.sContactPhone);
		partner.setContactFax(profile.sContactFAX);
		partner.setContactEmailAddress(profile.sContactEMailAddress);
		partner.setFtpUserName(profile.sFTPUserName);
		partner.setFtpPassword(profile.sFTPPassword);
		partner.setFtpHost(profile.sFTPHost);
		partner.setFtpDirectory(profile.sFTPDirectory);
		partner.setFtpTempDirectory(profile.sTempFTPDirectory);
		partner.setFtpControlPort(profile.nFTPControlPort);
		partner.setFtpPassive(profile.bFTPPASV);
		// Transfer mode 0 means binary; any other value turns binary off.
		partner.setFtpBinary(profile.nFTPTransMode == 0);
		partner.setFtpSslEnabled(profile.bFTPSSLEnabled);

		//
		//  HTTP
		//
		String hostName = profile.sHTTPHost;
		if ((hostName != null) && (hostName.length() > 0))
		{
			String tmp = "http://" + hostName + ":" + Integer.toString(profile.nHTTPPort);
			tmp += profile.sHTTPURI;
			partner.setHttpUrl(tmp);
			partner.setHttpsAuthenticate(profile.bHTTPSAuthenticate);
		}

		//  HTTPS
		hostName = profile.sHTTPHost;
		// Built from the same host field as HTTP, with the SSL port and SSL URI.
		if ((hostName != null) && (hostName.length() > 0))
		{
			String tmp = "https://" + hostName + ":" + Integer.toString(profile.nSSLPort);
			tmp += profile.sSSLURI;
			partner.setHttpsUrl(tmp);
		}

		partner.setIndirectHttpUrl(profile.sIndirectHTTPURL);
		partner.setIndirectHttpUserName(profile.sIndirectHTTPUserName);
		partner.setIndirectHttpPassword(profile.sIndirectHTTPPassword);

		//  Indirect HTTPS
		partner.setIndirectHttpsUrl(profile.sIndirectHTTPSURL);
		partner.setIndirectHttpsUserName(profile.sIndirectHTTPSUserName);
		partner.setIndirectHttpsPassword(profile.sIndirectHTTPSPassword);

		//  POP
		partner.setPopEmailAddress(profile.sEMailAddress);
		partner.setGatewayCompliant(!profile.bGatewayDefective);

		//  SMTP
		partner.setSmtpHost(profile.sSMTPHost);

		//  MQSeries
		partner.setMqHost(profile.sMQHost);
		partner.setMqQueueManager(profile.sMQQueueManager);
		partner.setMqQueue(profile.sMQQueue);
		partner.setMqChannel(profile.sMQChannel);
		partner.setMqUserName(profile.sMQUser);
		partner.setMqPassword(profile.sMQPassword);
		// A zero or negative MQ port falls back to 1414.
		if (profile.nMQPort <= 0)
		{
			partner.setMqPort(1414);
		}
		else
		{
			partner.setMqPort(profile.nMQPort);
		}

		//  File System
		partner.setFileSystemDirectory(profile.sFileSystemDirectory);

		//  JMS
		partner.setJmsJndiUrl(profile.sJMSJNDIURL);
		partner.setJmsJndiFactory(profile.sJMSJNDIFactory);
		partner.setJmsJndiUserName(profile.sJMSJNDIUserName);
		partner.setJmsJndiPassword(profile.sJMSJNDIPassword);
		partner.setJmsQueueConnectionFactory(profile.sJMSQueueConnectionFactory);
		partner.setJmsQueue(profile.sJMSQueue);
		partner.setJmsUserName(profile.sJMSUserName);
		partner.setJmsPassword(profile.sJMSPassword);

		//  EMail Settings
		partner.setEmailAddress(profile.sEMailAddress);
		partner.setEmailSmtpHost(profile.sSMTPHost);
		partner.setSmtpSslEnabled(profile.bSMTPHostSSLEnabled);
		// Non-positive ports fall back to 25 for SMTP and 465 for SMTP over SSL.
		if (profile.nSMTPPort > 0)
		{
      partner.setSmtpPort(profile.nSMTPPort);
    }
    else
    {
      partner.setSmtpPort(25);
    }

		if (profile.nSMTPSSLPort > 0)
		{
      partner.setSmtpSslPort(profile.nSMTPSSLPort);
    }
    else
    {
      partner.setSmtpSslPort(465);
    }

		// Use the defaults from the embedded agent if no SMTP host is set
		String smtpHost = partner.getSmtpHost();
		// The host checked here is the profile's sSMTPHost set above. When it is empty, the SMTP
		// host and MDN settings come from a newly built AgentDocument instead.
		if ((smtpHost == null) || (smtpHost.length() == 0))
		{
			DocumentBase godb = new AgentDocument(dbConnect);
			partner.setSmtpHost(godb.getString3(6176));
			partner.setMdnAddresses(godb.getString3(6178));
			partner.setMdnReturnTransport(godb.getString3(6179));
			partner.setMdnSignatureRequired(godb.getBoolean(6177));
		}

		// Values for the transports that are enabled
		partner.setFileSystemEnabled(profile.bFileSystemEnabled);
		partner.setFtpEnabled(profile.bFTPEnabled);
		partner.setIndirectHttpEnabled(profile.bIndirectHTTPEnabled);
		partner.setIndirectHttpsEnabled(profile.bIndirectHTTPSEnabled);
		partner.setHttpEnabled(profile.bHTTPEnabled);
		partner.setHttpsEnabled(profile.bHTTPSEnabled);
		partner.setPopEnabled(profile.bPOPEnabled);
		partner.setSmtpEnabled(profile.bSMTPLocalServerEnabled);
		partner.setJmsEnabled(profile.bJMSEnabled);
		partner.setMqEnabled(profile.bMQEnabled);

		return partner;
	}

	private static void applyEnabledFlags(COM.ralnodex.cybervan.controller.PartnerProfile profile, boolean allowPop)
	{
		// If any enable flag is set, don't touch any of them.
		if (!profile.bFileSystemEnabled
			&& !profile.bFTPEnabled
			&& !profile.bIndirectHTTPEnabled
			&& !profile.bIndirectHTTPSEnabled
			&& !profile.bHTTPEnabled
			&& !profile.bHTTPSEnabled
			&& !profile.bPOPEnabled
			&& !profile.bSMTPLocalServerEnabled
			&& !profile.bJMSEnabled
			&& !profile.bMQEnabled)
		{
			profile.bFileSystemEnabled = ((profile.sFileSystemDirectory != null) && (profile.sFileSystemDirectory.length() > 0));
			// FTP needs host, user name, password, directory and temp directory all non-empty,
			// plus a positive control port.
			profile.bFTPEnabled = (!((profile.sFTPHost == null) || (profile.sFTPHost.length() <= 0)
				|| (profile.sFTPUserName == null) || (profile.sFTPUserName.length() <= 0)
				|| (profile.sFTPPassword == null) || (profile.sFTPPassword.length() <= 0)
				|| (profile.sFTPDirectory == null) || (profile.sFTPDirectory.length() <= 0)
				|| (profile.sTempFTPDirectory == null) || (profile.sTempFTPDirectory.length() <= 0)
				|| (profile.nFTPControlPort <= 0)));

			profile.bIndirectHTTPEnabled = (profile.sIndirectHTTPURL != null) && (profile.sIndirectHTTPURL.length() > 0);
			profile.bIndirectHTTPSEnabled = (profile.sIndirectHTTPSURL != null) && (profile.sIndirectHTTPSURL.length() > 0);
			// HTTP and HTTPS share one host and each needs its own positive port. Host set with
			// HTTP port 80 and SSL port 0 enables only HTTP.
			if ((profile.sHTTPHost != null) && (profile.sHTTPHost.length() > 0))
			{
				if (profile.nHTTPPort > 0)
				{
					profile.bHTTPEnabled = true;
				}
				if (profile.nSSLPort > 0)
				{
					profile.bHTTPSEnabled = true;
				}
			}

			// With an email address and an SMTP host, SMTP is enabled and POP only if allowPop.
			// Without an SMTP host, POP is enabled regardless of allowPop.
			if ((profile.sEMailAddress != null) && (profile.sEMailAddress.length() > 0))
			{
				if (allowPop)
				{
					profile.bPOPEnabled = true;
				}
				if ((profile.sSMTPHost != null) && (profile.sSMTPHost.length() > 0))
				{
					profile.bSMTPLocalServerEnabled = true;
				}
				else
				{
					profile.bPOPEnabled = true;
				}
			}

			// JMS needs both a JNDI URL and a queue connection factory. MQ needs host, positive
			// port, queue manager, queue and channel.
			profile.bJMSEnabled = ((profile.sJMSJNDIURL != null) && (profile.sJMSJNDIURL.length() > 0)
				&& (profile.sJMSQueueConnectionFactory != null) && (profile.sJMSQueueConnectionFactory.length() > 0));
			profile.bMQEnabled = ((profile.sMQHost != null) && (profile.sMQHost.length() > 0)
				&& (profile.nMQPort > 0)
				&& (profile.sMQQueueManager != null) && (profile.sMQQueueManager.length() > 0)
				&& (profile.sMQQueue != null) && (profile.sMQQueue.length() > 0)
				&& (profile.sMQChannel != null) && (profile.sMQChannel.length() > 0));
		}
	}

	private Vector loadCertificates(COM.ralnodex.cybervan.controller.PartnerProfile profile)
	throws DocumentException2
	{
		int len;
		String[] encodedCertStrings = null;
		// The single certificate field is used only when the array field is null; with both null
		// the loop runs zero times.
		if ((profile.encodedCertificates == null) && (profile.sEncodedCertificate != null))
		{
			encodedCertStrings = new String[1];
			encodedCertStrings[0] = profile.sEncodedCertificate;
			len = 1;
		}
		else
		{
			encodedCertStrings = profile.encodedCertificates;
			len = (encodedCertStrings != null) ? encodedCertStrings.length : 0;
		}

		String encoding = Toolbox.getEncodingName();
		Vector certs = new Vector(len);
		for (int i = 0; i < len; i++)
		{
			// Null entries are skipped. Any other entry that fails to decode aborts the whole list
			// with DocumentException2.
			if (encodedCertStrings[i] != null)
			{
				try
				{
					OrganizationCertificate cert = new OrganizationCertificate();
					cert.setX509Certificate(encodedCertStrings[i].getBytes(encoding));
					certs.add(cert);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					throw new com.elronor.cybervan.document.DocumentException2();
				}
			}
		}

		boolean certsExist = !certs.isEmpty();
		// Sets the same three flags that validate clears when there are no certificates: true if
		// at least one certificate loaded, false otherwise.
		partner.setBoolean(6662, certsExist);
		partner.setBoolean(6664, certsExist);
		partner.setBoolean(6663, certsExist);
		return certs;
	}
}
