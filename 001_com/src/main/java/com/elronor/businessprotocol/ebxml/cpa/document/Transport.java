/*
 * Wraps a Transport element and exposes its transportId, its SendingProtocol and Endpoint children
 * as wrapper objects, and the text and version of its first ReceivingProtocol child. It also reads
 * the protocol, version and certificate reference under TransportSecurity. The first
 * TransportSecurity child is located once in the constructor and kept in _transportSecurity, which
 * the three transport-security getters share. Each getter returns null when the element or
 * attribute it reads is missing.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class Transport extends AbstractCpaElement {

	/**
	 * Null when the transport has no TransportSecurity child. It is captured at construction, so a
	 * child added to the DOM afterwards is not seen.
	 */
	protected Element _transportSecurity = null;

	public Transport(Element transport) {
		super(transport);

		_transportSecurity =
			_element.element("TransportSecurity");
	}

	public String getTransportId() {
		String id = null;

		Attribute a = _element.attribute("transportId");

		if (a != null) {
			id = a.getValue();
		}

		return id;
	}

	/**
	 * Returns one SendingProtocol per child in document order, or null when there are none.
	 */
	public List getSendingProtocols() {
		List protocols = null;

		List sendingProtocols = _element.elements("SendingProtocol");

		if (sendingProtocols != null && sendingProtocols.size() > 0) {
			int size = sendingProtocols.size();

			protocols = new ArrayList(size);

			Element sp = null;

			for (int i = 0; i < size; i++) {
				sp = (Element) sendingProtocols.get(i);

				protocols.add(i, new SendingProtocol(sp));
			}
		}

		return protocols;
	}

	public String getReceivingProtocol() {
		String protocol = null;

		Element p = _element.element("ReceivingProtocol");

		if (p != null) {
			protocol = p.getText();
		}

		return protocol;
	}

	public String getReceivingProtocolVersion() {
		String version = null;

		Element p = _element.element("ReceivingProtocol");

		if (p != null) {
			Attribute a = p.attribute("version");

			if (a != null) {
				version = a.getValue();
			}
		}

		return version;
	}

	/**
	 * Returns Endpoint wrappers in document order, or null when there are no Endpoint children.
	 */
	public List getEndpoints() {
		List endpoints = null;

		List ee = _element.elements("Endpoint");

		if (ee != null && ee.size() > 0) {
			int size = ee.size();

			endpoints = new ArrayList(size);

			Element e = null;
			Endpoint endpoint = null;

			for (int i = 0; i < size; i++) {
				e = (Element) ee.get(i);
				endpoint = new Endpoint(e);

				endpoints.add(i, endpoint);
			}
		}

		return endpoints;
	}

	public String getTransportSecurityProtocol() {
		String protocol = null;

		if (_transportSecurity != null) {
			Element e = _transportSecurity.element("Protocol");

			if (e != null) {
				protocol = e.getText();
			}
		}

		return protocol;
	}

	public String getTransportSecurityProtocolVersion() {
		String version = null;

		if (_transportSecurity != null) {
			Element e = _transportSecurity.element("Protocol");

			if (e != null) {
				Attribute a = e.attribute("version");

				if (a != null) {
					version = a.getValue();
				}
			}
		}

		return version;
	}

	/**
	 * Reads the certId attribute of TransportSecurity/CertificateRef, the same attribute name that
	 * PartyInfo.getCertificates uses as its map key.
	 */
	public String getTransportSecurityCertificateRef() {
		String cert = null;

		if (_transportSecurity != null) {
			Element e = _transportSecurity.element("CertificateRef");

			if (e != null) {
				Attribute a = e.attribute("certId");

				if (a != null) {
					cert = a.getValue();
				}
			}
		}

		return cert;
	}

}
