/*
 * Reads a document profile XML tree into a ServerProfile, writing most values directly into the
 * settings object passed to parse. It returns an OrganizationProfile only when the
 * organization-profile child is present, and null otherwise. parse stores the settings in a field,
 * then parseDocument reads the root attributes and hands each known child element to its own
 * helper: string list, options, encryption and parameter map. All helpers write through that
 * shared field, so they depend on parse having set it first. Absent children are skipped and leave
 * the matching settings untouched.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Persistable;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.COPParser;
import com.elronor.xml.jdomutils.ElementParser;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Reads a document profile XML element into the given settings.
 */
public class DocumentProfileParser extends ElementParser implements Persistable
{
	private Element rootElement = null;

	private DBConnect dbConnect;

	private ServerProfile settings;

	private Hashtable entries;

	public DocumentProfileParser(DBConnect dbConnect, Document document, String settingId)
	{
		this(dbConnect, document.getRootElement(), settingId);
	}

	public DocumentProfileParser(DBConnect dbConnect, Element rootElement, String settingId)
	{
		super(settingId);
		this.rootElement = rootElement;
		this.dbConnect = dbConnect;
	}

	/**
	 * Synchronized because the settings field is shared by every helper, so two overlapping calls
	 * on one parser would write into each other's settings.
	 */
	public synchronized OrganizationProfile parse(ServerProfile settings)
			throws Exception
	{
		this.settings = settings;
		return parseDocument();
	}

	protected OrganizationProfile parseDocument() throws Exception
	{
		OrganizationProfile organizationProfile = null;
		
		Namespace namespace = Namespace.getNamespace(
				XmlConstant.namespaceUri.getValue());
		Attribute attribute = rootElement.getAttribute(
				XmlConstant.statusTag.getValue());
		// A missing status attribute leaves the SSL flag as it was. Any value other than the
		// active value turns SSL off, so "inactive" gives false.
		if (attribute != null)
		{
			String status = attribute.getValue();
			if (!XmlConstant.activeValue.equals(status))
			{
				settings.setSslEnabled(false);
			}
			else
			{
				settings.setSslEnabled(true);
			}
		}

		attribute = rootElement.getAttribute(XmlConstant.groupTag.getValue());
		if (attribute != null)
		{
			String value = attribute.getValue();
			if (value != null)
			{
				settings.setGroupName(value);
			}
		}

		// The organization profile is built around the same settings object and filled by a
		// TransportParser that shares this parser's context.
		Element child = getChild(rootElement, COPConstant.ORANIZATION_PROFILE,
				COPConstant.NS_COP);
		if (child != null)
		{
			COPParser copParser = new TransportParser(child, getContext());
			organizationProfile = new OrganizationProfile(settings);
			copParser.parseInto(organizationProfile);
		}

		// Each remaining section is optional and is handled independently of the others.
		child = getChild(rootElement, XmlConstant.secondaryIdsTag,
				namespace);
		if (child != null)
		{
			parseStringList(child, namespace);
		}

		child = getChild(rootElement, XmlConstant.preferencesTag,
				namespace);
		if (child != null)
		{
			parseOptions(child, namespace);
		}

		child = getChild(rootElement, XmlConstant.securityTag,
				namespace);
		if (child != null)
		{
			parseEncryption(child, namespace);
		}

		child = getChild(rootElement, XmlConstant.binaryDirectoriesTag,
				namespace);
		if (child != null)
		{
			parseParameterMap(child, namespace);
		}

		return organizationProfile;
	}

	protected void parseStringList(Element element, Namespace namespace)
	{
		// Collects the text of each secondary-id child in document order. A section with no such
		// children still replaces the community names with an empty list.
		LinkedList values = new LinkedList();
		List emailAddresses = getChildren(element, XmlConstant.
				secondaryIdTag, namespace);
		int numberOfEmailAddresses = emailAddresses.size();
		for (int i = 0; i < numberOfEmailAddresses; i++)
		{
			Element emailAddressElement = (Element) emailAddresses.get(i);
			String emailAddress = emailAddressElement.getText();
			values.add(emailAddress);
		}
		settings.setCommunityNames(values);
	}

	protected void parseOptions(Element element, Namespace namespace)
	{
		Element child = getChild(element,
				XmlConstant.scheduleTag.getValue(), namespace);
		if (child != null)
		{
			String value = child.getText();
			settings.setScheduleName(value);
		}

		child = getChild(element,
				XmlConstant.inboundFilePreservationTag.getValue(), namespace);
		// The mere presence of this element pauses the schedule, whatever its text. P and Q are
		// always set as opposites: the overwrite value gives P true and Q false, and any other
		// text gives P false and Q true.
		if (child != null)
		{
			settings.setSchedulePaused(true);
			String value = child.getText();
			boolean b = XmlConstant.overwriteValue.equals(value);
			settings.setFlagP(b);
			settings.setFlagQ(!b);
		}

		child = getChild(element,
				XmlConstant.documentOptionsTag, namespace);
		if (child != null)
		{
			boolean b = getChildBoolean(child,
					XmlConstant.rejectDuplicateEdiTag, namespace);
			settings.setFlagR(b);
			b = getChildBoolean(child,
					XmlConstant.compressionTag, namespace);
			// The compression boolean is stored as an int, 1 for true and 0 for false.
			settings.setIntW(b ? 1 : 0);
			int x = getChildInt(child,
					XmlConstant.resendAttemptsTag, namespace);
			settings.setIntX(x);
			x = getChildInt(child,
					XmlConstant.resendIntervalTag, namespace);
			settings.setIntY(x);
		}

		child = getChild(element,
				XmlConstant.transportRetriesTag, namespace);
		if (child != null)
		{
			Attribute typeAttr = child.getAttribute(XmlConstant.typeTag.
					getValue());
			// An unlimited type clears S and leaves Z unchanged. Any other type sets S and reads
			// the duration if it is present, so duration="30" gives Z = 30. Falloff is read in
			// both cases, and non-numeric text makes Integer.parseInt throw NumberFormatException.
			if (XmlConstant.unlimitedValue.equals(typeAttr.getValue()))
			{
				settings.setFlagS(false);
			}
			else
			{
				settings.setFlagS(true);
				Attribute attr = child.getAttribute(XmlConstant.durationTag.
						getValue());
				if (attr != null)
				{
					settings.setIntZ(Integer.parseInt(attr.getValue()));
				}
			}
			Attribute attr = child.getAttribute(XmlConstant.falloffTag.getValue());
			if (attr != null)
			{
				settings.setIntA(Integer.parseInt(attr.getValue()));
			}
		}
	}

	protected void parseEncryption(Element element, Namespace namespace)
	{
		Object child = getChild(element, XmlConstant.documentSigningTag,
				namespace);
		if (child != null)
		{
			// The signing flag is read as a boolean child of the security element itself.
			boolean b = getChildBoolean(element,
					XmlConstant.documentSigningTag, namespace);
			settings.setFlagT(b);
		}
		child = getChild(element, XmlConstant.documentAcknowledgementTag,
				namespace);
		if (child != null)
		{
			Attribute attribute = ((Element) child).getAttribute(
					XmlConstant.valueTag.getValue());
			// The Boolean(String) constructor gives true only for "true" in any letter case, and
			// false for every other value.
			Boolean b = new Boolean(attribute.getValue());
			settings.setFlagU(b.booleanValue());

			b = getChildBoolean((Element) child, XmlConstant.requestSignedTag,
					namespace);
			settings.setFlagV(b);

			b = getChildBoolean((Element) child, XmlConstant.requestSynchronousTag,
					namespace);
			settings.setFlagW(b);
		}

		child = getChild(element, XmlConstant.messageDigestTag,
				namespace);
		if (child != null)
		{
			String digest = ((Element) child).getText();
			settings.setStringBn(digest);
		}

		child = getChild(element, XmlConstant.documentEncryptionTag,
				namespace);
		if (child != null)
		{
			// Algorithms are checked in a fixed order: RC2, RC4, DES, then triple DES, and the
			// first match wins. RC2 and RC4 take the key length from the attribute, DES is fixed
			// at 56 and triple DES at 168. If none matches, the algorithm and key length stay
			// unchanged.
			Object grandchild = getChild((Element) child,
					XmlConstant.rc2EncryptionTag, namespace);
			if (grandchild != null)
			{
				settings.setStringBo("RC2");
				Attribute attr = ((Element) grandchild).getAttribute(
						XmlConstant.keyLengthTag.getValue());
				settings.setIntB(Integer.parseInt(attr.getValue()));
			}
			else
			{
				grandchild = getChild((Element) child,
						XmlConstant.rc4EncryptionTag, namespace);
				if (grandchild != null)
				{
					settings.setStringBo("RC4");
					Attribute attr = ((Element) grandchild).getAttribute(
							XmlConstant.keyLengthTag.getValue());
					settings.setIntB(Integer.parseInt(attr.getValue()));
				}
				else if (getChild((Element) child,
						XmlConstant.desEncryptionTag, namespace) != null)
				{
					settings.setStringBo("DES");
					settings.setIntB(56);
				}
				else if (getChild((Element) child,
						XmlConstant.tripleDesEncryptionTag, namespace) != null)
				{
					settings.setStringBo("TRIPLE_DES");
					settings.setIntB(168);
				}
			}
		}
	}

	protected void parseParameterMap(Element element, Namespace namespace)
	{
		List businessPartners = getChildren(element, XmlConstant.
				binaryCompanyTag, namespace);
		Iterator iterator = businessPartners.iterator();
		// The TreeMap keeps partners sorted by company id. A repeated company id replaces the
		// earlier entry list.
		TreeMap map = new TreeMap();
		while (iterator.hasNext())
		{
			Element businessPartner = (Element) iterator.next();
			String businessPartnerId = businessPartner.getAttribute(
					XmlConstant.companyIdTag.getValue()).getValue();
			List documentEntries = new LinkedList();
			List directories = getChildren(businessPartner, XmlConstant.
					binaryDirectoryTag, namespace);
			Iterator iterator2 = directories.iterator();
			while (iterator2.hasNext())
			{
				Element directory = (Element) iterator2.next();
				String partnerId = directory.getAttribute(
						XmlConstant.partnerIdTag.getValue()).getValue();
				String inboundPath = directory.getAttribute(
						XmlConstant.inboundPathTag.getValue()).getValue();
				String outboundPath = directory.getAttribute(
						XmlConstant.outboundPathTag.getValue()).
						getValue();
				// The inbound path is stored as the entry's path and the outbound path as its file
				// name.
				DocumentEntry entry = new DocumentEntry();
				entry.setSecondaryId(partnerId);
				entry.setPath(inboundPath);
				entry.setFileName(outboundPath);
				documentEntries.add(entry);
			}
			map.put(businessPartnerId, documentEntries);
		}
		// The new map replaces the partner map, even when no partner elements were found.
		settings.setPartnerMap(map);
	}
}
