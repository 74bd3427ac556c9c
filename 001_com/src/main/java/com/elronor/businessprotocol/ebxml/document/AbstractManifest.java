package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IReference;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.xml.tree.AbstractNode;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps an ebXML Manifest element: the Body child holding one Reference to each payload.
 */
public abstract class AbstractManifest
    extends AbstractEbxmlElement
    implements IManifest {

    /**
     * Creates an empty Manifest with a generated id.
     */
    public AbstractManifest(IEbxmlElementFactory factory) {
        super(factory);
        _element = DocumentHelper.createElement(new QName("Manifest", getNamespace()));
        _element.addAttribute(new QName("id", getNamespace()), EbxmlUtil.generateIDValue());
    }

    public AbstractManifest(Element element, IEbxmlElementFactory factory) {
        super(element, factory);
    }

    /**
     * Adds the reference's own element, not a copy.
     */
    public void addReference(IReference ref) {
        if (ref != null) {
            addReference((Element)ref.getElement());
        }
    }

    public void addReference(Element elem) {
        if (elem != null) {
            _element.add(elem);
        }
    }

    /**
     * Adds a new Reference built by the factory with the given id.
     */
    public void addReference(String id) {
        try {
            addReference(_elementFactory.createReference(id));
        } catch (Exception e) {
            AbstractNode.cat.error("addReference caught Exception", e);
        }
    }

    /**
     * Returns the first Reference whose id matches exactly, or null.
     */
    public IReference getReference(String id) {
        Element referenceElement = findReference(id);
        IReference reference = null;
        if (referenceElement != null) {
            try {
                reference = _elementFactory.createReference(referenceElement);
            } catch (Exception e) {
                AbstractNode.cat.error("getReference caught Exception", e);
            }
        }
        return reference;
    }

    /**
     * Removes the first Reference whose id matches exactly.
     */
    public void removeReference(String id) {
        Element referenceElement = findReference(id);
        if (referenceElement != null) {
            _element.remove(referenceElement);
        }
    }

    public void removeAllReferences() {
        List references = _element.elements("Reference");
        for (int i = 0, n = references.size(); i < n; i++) {
            _element.remove((Element)references.get(i));
        }
    }

    /**
     * Returns the References in document order. A factory failure ends the list early.
     */
    public List getReferences() {
        List referenceElements = _element.elements("Reference");
        List references = new ArrayList(referenceElements.size());
        try {
            for (int i = 0, n = referenceElements.size(); i < n; i++) {
                references.add(_elementFactory.createReference((Element)referenceElements.get(i)));
            }
        } catch (Exception e) {
            AbstractNode.cat.error("getReferences caught Exception", e);
        }
        return references;
    }

    public String getId() {
        Attribute attribute = _element.attribute("id");
        return (attribute == null) ? null : attribute.getValue();
    }

    public void setId(String theDocId) {
        _element.addAttribute(new QName("id", getNamespace()), theDocId);
    }

    public int getReferenceCount() {
        return _element.elements("Reference").size();
    }

    protected Element findReference(String id) {
        if (id != null) {
            List references = _element.elements("Reference");
            for (int i = 0, n = references.size(); i < n; i++) {
                Element referenceElement = (Element)references.get(i);
                Attribute attribute = referenceElement.attribute("id");
                if (attribute != null && id.equals(attribute.getValue())) {
                    return referenceElement;
                }
            }
        }
        return null;
    }
}
