/*
 * Wraps a ServiceBinding element. The channelId and packageId come from its attributes, and the
 * service name and type come from its first Service child. Override children are exposed as
 * Override wrappers, either all at once or looked up by action. Missing pieces yield null.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class ServiceBinding extends AbstractCpaElement {

	public ServiceBinding(Element serviceBinding) {
		super(serviceBinding);
	}

	public String getChannelId() {
		String channelId = null;

		Attribute a = _element.attribute("channelId");

		if (a != null) {
			channelId = a.getValue();
		}

		return channelId;
	}

	public String getPackageId() {
		String packageId = null;

		Attribute a = _element.attribute("packageId");

		if (a != null) {
			packageId = a.getValue();
		}

		return packageId;
	}

	public String getServiceType() {
		String type = null;

		Element s = _element.element("Service");

		if (s != null) {
			Attribute attr = s.attribute("type");

			if (attr != null) {
				type = attr.getValue();
			}
		}

		return type;
	}

	/**
	 * The text is trimmed, so whitespace around the service name in the document is dropped.
	 */
	public String getService() {
		String service = null;
		Element s = _element.element("Service");

		if (s != null) {
			service = s.getTextTrim();
		}

		return service;
	}

	/**
	 * Returns null, not an empty list, when there are no Override children.
	 */
	public List getOverrides() {
		List overrides = null;

		List l = _element.elements("Override");

		if (l != null) {
			int size = l.size();

			if (size > 0) {
				overrides = new ArrayList(size);

				Element o = null;

				for (int i = 0; i < size; i++) {
					o = (Element) l.get(i);

					overrides.add(new Override(o));
				}
			}
		}

		return overrides;
	}

	/**
	 * Returns the first Override whose action attribute matches the argument ignoring case. A null
	 * action never matches, because equalsIgnoreCase(null) is false, so the result is null.
	 */
	public Override getOverride(String action) {
		Override o = null;

		List overrides = _element.elements("Override");

		if (overrides != null) {
			int size = overrides.size();

			Element override = null;
			Attribute a = null;
			String value = null;

			for (int i = 0; i < size; i++) {
				override = (Element) overrides.get(i);

				if (override != null) {
					a = override.attribute("action");

					if (a != null) {
						value = a.getValue();

						if (value != null &&
							value.equalsIgnoreCase(action)) {
							o = new Override(override);

							break;
						}
					}
				}
			}
		}

		return o;
	}

}
