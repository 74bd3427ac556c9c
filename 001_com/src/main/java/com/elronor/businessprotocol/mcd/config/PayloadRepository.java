/*
 * Wraps one PayloadRepository element, which pairs a filetype attribute with a path attribute.
 * InboundPayloadURIHandler adds copies of these elements and looks them up by filetype. Each
 * accessor reads or changes the wrapped element in place.
 */
package com.elronor.businessprotocol.mcd.config;

import com.elronor.businessprotocol.xml.tree.AbstractElement;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class PayloadRepository extends AbstractElement {

    /**
     * Creates a new <code>PayloadRepository</code> object.
     */
    public PayloadRepository() {
        // A new repository has empty filetype and path attributes in the mcd-config namespace.
        _element = DocumentHelper.createElement(new QName("PayloadRepository", McdHandlerConfig.MCD_CONFIG_NAMESPACE));
        _element.addAttribute(new QName("filetype", McdHandlerConfig.MCD_CONFIG_NAMESPACE), "");
        _element.addAttribute(new QName("path", McdHandlerConfig.MCD_CONFIG_NAMESPACE), "");
    }

    /**
     * Creates a new <code>PayloadRepository</code> object from
     * an <code>Element</code>.
     *
     * @param element <code>Element</code> to build from
     * @exception DocumentException
     */
    public PayloadRepository(Element element)
        throws DocumentException {

        super(element);
    }

    public Namespace getNamespace() {
        return(_element.getNamespace());
    }

    public void setFileType(String fileType) {
        Attribute attr = _element.attribute("filetype");
        if(attr != null) {
            // Both setters overwrite an existing attribute or add it in the config namespace. The
            // getters return null rather than "" when the attribute is missing.
            attr.setValue(fileType);
        } else {
            _element.addAttribute(new QName("filetype", McdHandlerConfig.MCD_CONFIG_NAMESPACE), fileType);
        }
    }
    public String getFileType() {
        String fileType = null;
        Attribute attr = _element.attribute("filetype");
        if(attr != null) {
            fileType = attr.getValue();
        }
        return(fileType);
    }

    public void setPath(String path) {
        Attribute attr = _element.attribute("path");
        if(attr != null) {
            attr.setValue(path);
        } else {
            _element.addAttribute(new QName("path", McdHandlerConfig.MCD_CONFIG_NAMESPACE), path);
        }
    }
    public String getPath() {
        String path = null;
        Attribute attr = _element.attribute("path");
        if(attr != null) {
            path = attr.getValue();
        }
        return(path);
    }

}
