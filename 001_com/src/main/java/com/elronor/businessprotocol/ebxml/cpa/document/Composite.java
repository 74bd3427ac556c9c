package com.elronor.businessprotocol.ebxml.cpa.document;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * Extension of AbstactCpaElement that represents the PartyInfo/Packaging/CompositeList/Composite element hierarchy.
 * @see com.elronor.businessprotocol.ebxml.cpa.document.AbstractCpaElement
 */
public class Composite extends AbstractCpaElement {

    /**
     * Creates a new Composite
     * @param element A parsed Composite org.dom4j.Element
     */
    public Composite(Element element) {
        super(element);
    }

    /**
     * Returns the Composite element id attribute
     * @return the Composite element id attribute
     */
    public String getCompositeId() {
        String result = null;
        // Each attribute getter here returns null when its attribute is absent.
        Attribute attr = _element.attribute(CpaDocument.ID_ATTR);
        if(attr != null) {
            result = attr.getValue();
        }
        return result;
    }

    /**
     * Returns the Composite element mimetype attribute
     * @return the Composite mimetype attribute
     */
    public String getCompositeMimeType() {
        String result = null;
        // The mimetype and mimeparameters values are returned exactly as written in the document,
        // with no parsing.
        Attribute attr = _element.attribute(CpaDocument.MIMETYPE_ATTR);
        if(attr != null) {
            result = attr.getValue();
        }
        return result;
    }

    /**
     * Returns the Composite element mimeparameters attribute
     * @return the Composite element mimeparameters attribute
     */
    public String getCompositeMimeParameters() {
        String result = null;
        Attribute attr = _element.attribute(CpaDocument.MIME_PARAMETERS_ATTR);
        if(attr != null) {
            result = attr.getValue();
        }
        return result;
    }


    /**
     * Returns a list of Constituent ids
     * @return A list of Constituent ids
     */
    public List getConstituents() {
        // Returns null, not an empty list, when there are no Constituent children. Otherwise the
        // list holds the idref values as strings, in document order; the referenced parts are not
        // looked up.
        List result = null;
        List constituentElems = _element.elements(CpaDocument.CONSTITUENT);
        if(constituentElems != null && constituentElems.size() > 0) {
            int size = constituentElems.size();
            result = new ArrayList(size);
            Element constituent = null;
            for (int i=0; i<size; ++i) {
                constituent = (Element)constituentElems.get(i);
                if(constituent != null) {
                    Attribute attr = constituent.attribute(CpaDocument.IDREF_ATTR);
                    if(attr != null) {
                        result.add(attr.getValue());
                    }
                }
            }
        }
        return result;
    }

}
