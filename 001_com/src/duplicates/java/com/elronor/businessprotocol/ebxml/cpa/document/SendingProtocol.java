/*
 * Wraps a SendingProtocol element: the protocol name is its text content, and the version is its
 * optional version attribute, or null when absent.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SendingProtocol extends AbstractCpaElement {

	public SendingProtocol(Element sendingProtocol) {
		super(sendingProtocol);
	}

	public String getSendingProtocol() {
		return _element.getText();
	}

	public String getVersion() {
		String version = null;

		Attribute a = _element.attribute("version");

		if (a != null) {
			version = a.getValue();
		}

		return version;
	}

}
