/*
 * Wraps a SimplePart element and reads its id, mimetype and mimeparameters attributes, its
 * NamespaceSupported children, and the Composite and Encapsulation entries under its
 * CompositeList. Every read goes through the _simplePart field set in the constructor, not through
 * an element handed to the superclass constructor. Each getter returns null when the attribute or
 * children it reads are absent.
 */
package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

public class SimplePart extends AbstractCpaElement {

	/**
	 * Set once by the constructor, which rejects null, so the getters never check it.
	 */
	protected Element _simplePart = null;

	public SimplePart(Element simplePart) {
		if (simplePart == null) {
			throw new IllegalArgumentException("simplePart cannot be null");
		}

		_simplePart = simplePart;
	}

	public String getSimplePartId() {
		String id = null;

		Attribute a = _simplePart.attribute("id");

		if (a != null) {
			id = a.getValue();
		}

		return id;
	}

	public String getSimplePartMimeType() {
		String mimeType = null;

		Attribute a = _simplePart.attribute("mimetype");

		if (a != null) {
			mimeType = a.getValue();
		}

		return mimeType;
	}

	public String getSimplePartMimeParameters() {
		String params = null;

		Attribute a = _simplePart.attribute("mimeparameters");

		if (a != null) {
			params = a.getValue();
		}

		return params;
	}

	/**
	 * @return List of NamespaceSupported objects
	 */
	public List getNamespaces() {
		List ns = null;

		List nsElems = _simplePart.elements("NamespaceSupported");

		// Returns null, not an empty list, when there are no NamespaceSupported children. List
		// positions follow document order.
		if (nsElems != null && nsElems.size() > 0) {
			int size = nsElems.size();

			ns = new ArrayList(size);

			for (int i = 0; i < size; i++) {
				ns.add(i, new NamespaceSupported((Element) nsElems.get(i)));
			}
		}

		return ns;
	}

	/**
	 * Only the first CompositeList child is consulted. A missing list, or a list without Composite
	 * children, gives null.
	 */
	public List getCompositeListComposites() {
		List composites = null;

		// Locate the composite list
		Element cl = _simplePart.element("CompositeList");

		if (cl != null) {
			// Get a list of the 'Composite' elements
			List compositeList = cl.elements("Composite");

			if (compositeList != null && compositeList.size() > 0) {
				int size = compositeList.size();

				composites = new ArrayList(size);

				Element ce = null;

				for (int i = 0; i < size; i++) {
					ce = (Element) compositeList.get(i);

					composites.add(new Composite(ce));
				}
			}
		}

		return composites;
	}

	/**
	 * Composites and Encapsulations are collected into separate lists, so neither list keeps their
	 * relative order within the CompositeList.
	 */
	public List getCompositeListEncapsulations() {
		List encapsulations = null;

		// Locate the composite list
		Element cl = _simplePart.element("CompositeList");

		if (cl != null) {
			// Get a list of the 'Encapsulation's
			List encapList = cl.elements("Encapsulation");

			if (encapList != null && encapList.size() > 0) {
				int size = encapList.size();

				encapsulations = new ArrayList(size);

				Element ce = null;

				for (int i = 0; i < size; i++) {
					ce = (Element) encapList.get(i);

					encapsulations.add(new Encapsulation(ce));
				}
			}
		}

		return encapsulations;
	}

}
