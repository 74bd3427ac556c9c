package com.elronor.businessprotocol.msh.config.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * This class encapsulates the SOAPModule Element of a MshConfigDocument It provides get and
 * set methods for all sub-elements and attributes
 */
public class SOAPModule extends AbstractMshConfigElement {
	/**
	 * Create a SOAPModule element
	 */
	public SOAPModule() {
		// The name and version attributes start as empty strings, so getName and getVersion return
		// "" on a new module rather than null. The handler and namespace attributes are not
		// created, so their getters return null until they are set.
		_element = DocumentHelper.createElement(new QName("SOAPModule",
				MshConfigDocument.MSH_NAMESPACE));

		_element.addAttribute("name", "");
		_element.addAttribute("version", "");
	}

	/**
	 * Create a new SOAPModule with the given values.
	 * 
	 * @param name module name
	 * @param version module version
	 * @param handler module handler class name
	 */
	public SOAPModule(String name, String version, String handler) {
		// this() must run first so that _element exists before the setters write to it. A null
		// argument leaves the default in place.
		this();
		setName(name);
		setVersion(version);
		setHandler(handler);
	}

	/**
	 * Create a SOAPModule document from a pre-existing SOAPModule element
	 * 
	 * @param soapModuleElement a SOAPModule Element
	 */
	public SOAPModule(Element soapModuleElement) {
		super(soapModuleElement);
	}

	/**
	 * Set the SOAPModule name
	 * 
	 * @param name SOAPModule name
	 */
	public void setName(String name) {
		// A null name is ignored, so it never clears the attribute. A non-null name replaces the
		// current value.
		if (name != null) {
			_element.addAttribute("name", name);
		}
	}

	/**
	 * Get the SOAPModule name
	 * 
	 * @return SOAPModule name
	 */
	public String getName() {
		String name = null;
		Attribute attr = _element.attribute("name");
		if (attr != null) {
			name = attr.getValue();
		}

		return name;
	}

	/**
	 * Set the SOAPModule version
	 * 
	 * @param version SOAPModule version
	 */
	public void setVersion(String version) {
		if (version != null) {
			_element.addAttribute("version", version);
		}
	}

	/**
	 * Get the SOAPModule version
	 * 
	 * @return SOAPModule version
	 */
	public String getVersion() {
		String version = null;
		Attribute attr = _element.attribute("version");
		if (attr != null) {
			version = attr.getValue();
		}

		return version;
	}

	/**
	 * Set the SOAPModule handler
	 * 
	 * @param handler SOAPModule handler
	 */
	public void setHandler(String handler) {
		if (handler != null) {
			_element.addAttribute("handler", handler);
		}
	}

	/**
	 * Get the SOAPModule handler
	 * 
	 * @return SOAPModule handler
	 */
	public String getHandler() {
		String handler = null;
		Attribute attr = _element.attribute("handler");
		if (attr != null) {
			handler = attr.getValue();
		}

		return handler;
	}

	/**
	 * Set the SOAPModule namespaceURI
	 * 
	 * @param namespaceURI
	 */
	public void setNamespaceURI(String namespaceURI) {
		if (namespaceURI != null) {
			_element.addAttribute("namespace", namespaceURI);
		}
	}

	/**
	 * Get the SOAPModule namespaceURI
	 * 
	 * @return SOAPModule namespaceURI
	 */
	public String getNamespaceURI() {
		String namespaceURI = null;
		Attribute attr = _element.attribute("namespace");
		if (attr != null) {
			namespaceURI = attr.getValue();
		}

		return namespaceURI;
	}

	/**
	 * Set the SOAPModule Properties element. This element contains name-value pairs that are
	 * specific to individual SOAPModule handlers.
	 * 
	 * @param properties List of Property objects that represents the module handler parameters
	 */
	public void setProperties(List properties) {
		// Property elements are appended to any existing Properties element and earlier entries
		// are kept, so two calls build up one combined list. Every list item must be a Property,
		// or the cast fails.
		if (properties != null) {
			Element propertiesEl = _element.element("Properties");
			if (propertiesEl == null) {
				propertiesEl = _element.addElement(new QName("Properties",
						MshConfigDocument.MSH_NAMESPACE));
			}

			int max = properties.size();
			Property validator = null;
			for (int index = 0; index < max; index++) {
				validator = (Property) properties.get(index);
				propertiesEl.add((Element) validator.getElement());
			}
		}
	}

	/**
	 * Get the SOAPModule Properties element. This element contains name-value pairs that are
	 * specific to individual SOAPModule handlers.
	 * 
	 * @return Property objects that represents the module handler parameters
	 */
	public List getProperties() {
		// Returns null when there is no Properties element, and an empty list when Properties
		// exists but has no Property children.
		List props = null;
		Element propertiesEl = _element.element("Properties");
		if (propertiesEl != null) {
			List propertyEls = propertiesEl.elements("Property");
			if (propertyEls != null) {
				int max = propertyEls.size();
				props = new ArrayList(max);
				Element propertyEl = null;
				for (int index = 0; index < max; index++) {
					propertyEl = (Element) propertyEls.get(index);
					props.add(new Property(propertyEl));
				}
			}
		}

		return props;
	}

	/**
	 * Look for a module handler property by the given name
	 * 
	 * @param propName return the Property with this name value
	 * @return the matching Property
	 */
	public Property getProperty(String propName) {
		// Names are compared ignoring case and the first match wins. Property elements without a
		// name attribute are skipped. A null propName never matches, so the result is null.
		Property property = null;
		Element propertiesEl = _element.element("Properties");
		if (propertiesEl != null) {
			List propertyEls = propertiesEl.elements("Property");
			if (propertyEls != null) {
				int max = propertyEls.size();
				Element propertyEl = null;
				Attribute attr = null;

				String name = null;
				for (int index = 0; index < max; index++) {
					propertyEl = (Element) propertyEls.get(index);
					attr = propertyEl.attribute("name");
					if (attr != null) {
						name = attr.getValue();
						if (name != null && name.equalsIgnoreCase(propName)) {
							property = new Property(propertyEl);
							break;
						}
					}
				}
			}
		}

		return property;
	}
}
