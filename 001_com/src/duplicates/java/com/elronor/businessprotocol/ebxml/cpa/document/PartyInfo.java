/*
 * Wraps a CPA PartyInfo element held in the inherited dom4j _element and reads its party id,
 * certificates, delivery channels, transports, document exchanges and collaboration-role settings.
 * Collection getters wrap each matching child in its own element class and return null, not an
 * empty list, when there is no such child. Lookups by id scan the same children and return the
 * first match. Certificates are read in one of two ways. One is from this element's Certificate
 * children, which are converted through the xmldsig KeyInfo wrapper into IBM KeyInfo objects. The
 * other is from a separate signed W3C DOM document, using an XPath built from this party's id.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.xmldsig.document.KeyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xpath.XPathAPI;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

public class PartyInfo extends AbstractCpaElement {

	public PartyInfo(Element partyInfo) {
		super(partyInfo);
	}

	/**
	 * Returns the text of the first PartyId child, or null when there is none.
	 */
	public String getPartyId() {
		String partyId = null;

		Element partyIdElement = _element.element("PartyId");

		if (partyIdElement != null) {
			partyId = partyIdElement.getText();
		}

		return partyId;
	}

	/**
	 * Returns the type attribute of the first PartyId child, or null if either the child or the
	 * attribute is missing.
	 */
	public String getPartyIdType() {
		String type = null;

		Element partyIdElement = _element.element("PartyId");

		if (partyIdElement != null) {
			Attribute a = partyIdElement.attribute("type");

			if (a != null) {
				type = a.getValue();
			}
		}

		return type;
	}

	/**
	 * Builds a map from each Certificate child's certId attribute to an IBM KeyInfo. Each child is
	 * wrapped in the xmldsig KeyInfo, turned into a W3C DOM element and parsed again. When two
	 * children share a certId, the later one replaces the earlier. Returns null when there are no
	 * Certificate children, and any failure is rethrown as a CpaDocumentException.
	 */
	public Map getCertificates() throws CpaDocumentException {
		Map certs = null;

		try {
			List l = _element.elements("Certificate");

			if (l != null && l.size() > 0) {
				int size = l.size();

				certs = new HashMap(size);

				Element element = null;
				KeyInfo kif = null;
				org.w3c.dom.Element kiElem = null;
				com.ibm.xml.dsig.KeyInfo ki = null;

				for (int i = 0; i < size; i++) {
					element = (Element) l.get(i);

					// Try to load the certificate
					kif = new KeyInfo(element);
					kiElem = (org.w3c.dom.Element) kif.asDOMNode();

					ki = new com.ibm.xml.dsig.KeyInfo(kiElem);

					certs
						.put(
							element.attribute(
								"certId").getValue(),
							ki);
				}
			}

		} catch (Exception e) {
			throw (new CpaDocumentException(
				"getCertificates caught Exception",
				e));
		}

		return certs;
	}

	/**
	 * Looks up the certificate in a signed W3C DOM copy of the agreement rather than in this
	 * element. The prefix of the first CollaborationProtocolAgreement in the TP namespace is
	 * passed to buildXpath. The first matched Certificate that has a child element yields the
	 * KeyInfo, and null is returned when nothing matches.
	 */
	public com.ibm.xml.dsig.KeyInfo getCertificate(
		String certId,
		Document signedDoc)
		throws CpaDocumentException {
		com.ibm.xml.dsig.KeyInfo cert = null;

		try {
			NodeList nodes =
				signedDoc.getElementsByTagNameNS(
					CpaDocument.TP_NAMESPACE.getURI(),
					"CollaborationProtocolAgreement");

			// When the signed document has no agreement element, the CertificateNotFoundException
			// thrown here is caught by the catch below and surfaces wrapped in a
			// CpaDocumentException.
			if (nodes != null && nodes.getLength() != 0) {
				NodeIterator it =
					XPathAPI.selectNodeIterator(
						signedDoc,
						buildXpath(
							nodes.item(0).getPrefix(),
							getPartyId(),
							certId));

				Node node = null;
				org.w3c.dom.Element certElement = null;
				org.w3c.dom.Element kei = null;

				// A matched Certificate with no child element is skipped, so a later match can
				// still supply the key.
				while ((node = it.nextNode()) != null) {
					certElement = (org.w3c.dom.Element) node;

					kei = EbxmlUtil.getFirstChildElement(certElement);

					if (kei != null) {
						cert = new com.ibm.xml.dsig.KeyInfo(kei);
						break;
					}
				}

			} else {
				throw new CertificateNotFoundException(
					"No <PartyInfo> elements defined in signed document");
			}

		} catch (Exception e) {
			throw (new CpaDocumentException(
				"getCertificate caught Exception",
				e));
		}

		return cert;
	}

	/**
	 * Rebuilds the whole map through getCertificates on every call and picks the entry for certId.
	 * Returns null when there are no certificates or no entry has that id.
	 */
	public com.ibm.xml.dsig.KeyInfo getCertificate(String certId)
		throws CpaDocumentException {
		com.ibm.xml.dsig.KeyInfo cert = null;

		try {

			Map i = getCertificates();

			if (i != null && i.size() > 0) {
				cert =
					(com.ibm.xml.dsig.KeyInfo) i.get(certId);
			}
		} catch (Exception e) {
			throw (new CpaDocumentException(
				"getCertificate caught Exception",
				e));
		}

		return cert;
	}

	protected String buildXpath(
		String prefix,
		String partyId,
		String certId) {
		StringBuffer xpath = new StringBuffer();

		if (prefix != null) {
			/*
			 * Builds a path of the form
			 * /prefix:CollaborationProtocolAgreement/prefix:PartyInfo/prefix:Certificate[@prefix:certId='id']
			 */

			// Document
			xpath.append("/");
			xpath.append(prefix);
			xpath.append(":");
			xpath.append("CollaborationProtocolAgreement");
			xpath.append("/");

			// PartyInfo
			xpath.append(prefix);
			xpath.append(":");
			xpath.append("PartyInfo");
			xpath.append("[child::node()[text()=");
			// The value goes through xpathLiteral, so a quote inside the party id cannot close the
			// literal early.
			xpath.append(xpathLiteral(getPartyId()));
			xpath.append("]]");
			xpath.append("/");

			// Certificate
			xpath.append(prefix);
			xpath.append(":");
			xpath.append("Certificate");
			xpath.append("[@");
			xpath.append(prefix);
			xpath.append(":");
			xpath.append("certId");
			xpath.append("=");
			xpath.append(xpathLiteral(certId));
			xpath.append("]");

		} else {
			// When the agreement element has no prefix, the literal prefix tp is written in its
			// place.
			xpath.append("/");
			xpath.append("tp:CollaborationProtocolAgreement");
			xpath.append("/");
			xpath.append("tp:PartyInfo");
			xpath.append("[child::node()[text()=");
			xpath.append(xpathLiteral(getPartyId()));
			xpath.append("]]");
			xpath.append("/");
			xpath.append("tp:Certificate");
			xpath.append("[@");
			xpath.append("tp:certId");
			xpath.append("=");
			xpath.append(xpathLiteral(certId));
			xpath.append("]");

		}

		return xpath.toString();
	}

	/**
	 * Quotes a value as an XPath string literal, using concat() when the
	 * value contains both kinds of quotes.
	 */
	private static String xpathLiteral(String value) {
		// Single quotes are the default delimiter. A null value also lands here and, through
		// string concatenation, becomes 'null'.
		if (value == null || value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}

		// The value contains a single quote but no double quote, so double quotes can delimit it.
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}

		// Both kinds of quote are present. Each single quote closes the current single-quoted
		// piece, is emitted as "'" and opens a new piece. For a'b"c the loop yields concat('a',
		// "'", 'b"c').
		StringBuffer literal = new StringBuffer("concat('");

		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);

			if (c == '\'') {
				literal.append("', \"'\", '");
			} else {
				literal.append(c);
			}
		}

		literal.append("')");

		return literal.toString();
	}

	/**
	 * Returns one DeliveryChannel per DeliveryChannel child in document order, skipping null
	 * entries. Returns null when there are none.
	 */
	public List getDeliveryChannels() {
		List dChannels = null;

		List l = _element.elements("DeliveryChannel");

		if (l != null && l.size() > 0) {
			int size = l.size();
			dChannels = new ArrayList(size);

			Element dc = null;
			DeliveryChannel dcObj = null;

			for (int i = 0; i < size; i++) {
				dc = (Element)l.get(i);

				if (dc != null) {
					dcObj = new DeliveryChannel(dc);
					dChannels.add(dcObj);
				}
			}
		}

		return dChannels;
	}

	/**
	 * Uses the same pattern for CollaborationRole children: wrappers in document order, or null
	 * when there are none.
	 */
	public List getCollaborationRoles() {
		List cRoles = null;

		List ccRoles = _element.elements("CollaborationRole");

		if (ccRoles != null && ccRoles.size() > 0) {
			int size = ccRoles.size();

			cRoles = new ArrayList(size);

			Element cr = null;
			CollaborationRole role = null;

			for (int i = 0; i < size; i++) {
				cr = (Element) ccRoles.get(i);

				if (cr != null) {
					role = new CollaborationRole(cr);
					cRoles.add(role);
				}
			}
		}

		return cRoles;
	}

	/**
	 * Returns the first DeliveryChannel whose channelId attribute equals channelId exactly, case
	 * included. Children without the attribute are skipped, and a null argument or no match gives
	 * null.
	 */
	public DeliveryChannel getDeliveryChannel(String channelId) {
		DeliveryChannel found = null;

		List l = _element.elements("DeliveryChannel");

		if (l != null && l.size() > 0) {
			int size = l.size();

			Element element = null;
			Attribute attr = null;

			for (int i = 0; i < size; i++) {
				element = (Element) l.get(i);

				if (element != null) {
					attr = element.attribute("channelId");

					if (attr != null && attr.getValue().equals(channelId)) {
						found = new DeliveryChannel(element);
						break;
					}
				}
			}
		}

		return found;
	}

	/**
	 * Returns Transport wrappers for the Transport children in document order, or null when there
	 * are none.
	 */
	public List getTransports() {
		List transports = null;

		List transportsList = _element.elements("Transport");

		if (transportsList != null && transportsList.size() > 0) {
			int size = transportsList.size();
			transports = new ArrayList(size);

			Element transportElement = null;
			Transport t = null;

			for (int i = 0; i < size; i++) {
				transportElement = (Element)transportsList.get(i);

				if (transportElement != null) {
					t = new Transport(transportElement);
					transports.add(t);
				}
			}
		}

		return transports;
	}

	/**
	 * Works like getDeliveryChannel but matches the transportId attribute exactly.
	 */
	public Transport getTransport(String transportId) {
		Transport found = null;

		List l = _element.elements("Transport");

		if (l != null && l.size() > 0) {
			int size = l.size();

			Element element = null;
			Attribute attr = null;

			// Iterate over all the elements
			for (int i = 0; i < size; i++) {
				element = (Element)l.get(i);

				if (element != null) {
					attr = element.attribute("transportId");

					if (attr != null && attr.getValue().equals(transportId)) {
						found = new Transport(element);
						break;
					}
				}
			}
		}

		return found;
	}

	/**
	 * Returns DocExchange wrappers in document order, or null when there are no DocExchange
	 * children.
	 */
	public List getDocExchanges() throws CpaDocumentException {
		List dExchanges = null;

		List l = _element.elements("DocExchange");

		if (l != null && l.size() > 0) {
			int size = l.size();
			dExchanges = new ArrayList(size);

			Element de = null;
			DocExchange dee = null;

			for (int i = 0; i < size; i++) {
				de = (Element) l.get(i);

				if (de != null) {
					dee = new DocExchange(de);
					dExchanges.add(dee);
				}
			}
		}

		return dExchanges;
	}

	/**
	 * Returns the first DocExchange whose docExchangeId attribute equals the argument exactly, or
	 * null.
	 */
	public DocExchange getDocExchange(String docExchangeId) throws CpaDocumentException {
		DocExchange found = null;

		List l = _element.elements("DocExchange");

		if (l != null && l.size() > 0) {
			int size = l.size();

			Element element = null;
			Attribute attr = null;

			// Iterate over all the <DocExchange> elements
			for (int i = 0; i < size; i++) {
				element = (Element)l.get(i);

				if (element != null) {
					attr = element.attribute("docExchangeId");

					if (attr != null && attr.getValue().equals(docExchangeId)) {
						found = new DocExchange(element);
						break;
					}
				}
			}
		}

		return found;
	}

	/**
	 * This getter and the ServiceBinding getters below read only the first CollaborationRole child
	 * and, under it, only the first CertificateRef or ServiceBinding. A missing step anywhere
	 * makes the result null.
	 */
	public String getCollaborationRoleCertRefId() {
		String certRefId = null;

		Element croleEl = _element.element("CollaborationRole");

		if (croleEl != null) {
			Element certRefEl = croleEl.element("CertificateRef");

			if (certRefEl != null) {
				Attribute a = certRefEl.attribute("certId");

				if (a != null) {
					certRefId = a.getValue();
				}
			}
		}

		return certRefId;
	}

	public String getServiceBindingChannelId() {
		String channelId = null;

		Element croleEl = _element.element("CollaborationRole");

		if (croleEl != null) {
			Element sbindingEl = croleEl.element("ServiceBinding");

			if (sbindingEl != null) {
				Attribute a = sbindingEl.attribute("channelId");

				if (a != null) {
					channelId = a.getValue();
				}
			}
		}

		return channelId;
	}

	public String getServiceBindingServiceName() {
		String channelId = null;

		Element croleEl = _element.element("CollaborationRole");

		if (croleEl != null) {
			Element sbindingEl = croleEl.element("ServiceBinding");

			if (sbindingEl != null) {
				// Delegates to ServiceBinding.getService, so the value is the trimmed text of the
				// Service child.
				channelId = (new ServiceBinding(sbindingEl)).getService();
			}
		}

		return channelId;
	}

	public String getServiceBindingServiceType() {
		String channelId = null;

		Element croleEl = _element.element("CollaborationRole");

		if (croleEl != null) {
			Element sbindingEl = croleEl.element("ServiceBinding");

			if (sbindingEl != null) {
				channelId =
					(new ServiceBinding(sbindingEl)).getServiceType();
			}
		}

		return channelId;
	}

	public String getServiceBindingPackageId() {
		String packageId = null;

		Element croleEl = _element.element("CollaborationRole");

		if (croleEl != null) {
			Element sbindingEl = croleEl.element("ServiceBinding");

			if (sbindingEl != null) {
				Attribute a = sbindingEl.attribute("packageId");

				if (a != null) {
					packageId = a.getValue();
				}
			}
		}

		return packageId;
	}

	/**
	 * Scans the Override children of the first ServiceBinding in order. Returns the channelId of
	 * the first Override whose action equals the argument exactly, case included, unlike
	 * ServiceBinding.getOverride. An Override with a matching action but no channelId is passed
	 * over and the search goes on. Returns null when nothing qualifies.
	 */
	public String getServiceBindingOverrideChannelId(String action) {
		String channelId = null;

		Element croleEl = _element.element("CollaborationRole");

		if (croleEl != null) {
			Element sbindingEl = croleEl.element("ServiceBinding");

			if (sbindingEl != null) {
				List l = sbindingEl.elements("Override");

				if (l != null) {
					int size = l.size();

					Element o = null;

					for (int i = 0; i < size; i++) {
						o = (Element) l.get(i);

						if (o != null) {
							Attribute a = o.attribute("action");

							if (a != null) {
								if (a.getValue().equals(action)) {
									a = o.attribute("channelId");

									if (a != null) {
										channelId = a.getValue();

										break;
									}
								}
							}
						}
					}
				}
			}
		}

		return channelId;
	}

}
