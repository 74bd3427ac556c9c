package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IError;
import com.elronor.businessprotocol.ebxml.message.IErrorList;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractNode;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Wraps an ebXML ErrorList element: a header holding one or more Error children, with an id and
 * the highest severity of its errors.
 */
public abstract class AbstractErrorList
    extends AbstractEbxmlElement
    implements IErrorList {

    /**
     * Creates an empty ErrorList with a generated id, mustUnderstand "1" in the SOAP envelope
     * namespace and a highestSeverity of Warning. addError does not raise the severity; callers
     * set it with setHighestSeverity.
     */
    public AbstractErrorList(IEbxmlElementFactory factory) {
        super(factory);
        _element = DocumentHelper.createElement(new QName("ErrorList", getNamespace()));
        _element.addAttribute(new QName("id", getNamespace()), EbxmlUtil.generateIDValue());
        _element.addAttribute(new QName("mustUnderstand", SOAPMessage.SOAP_ENV_NAMESPACE), "1");
        _element.addAttribute(new QName("highestSeverity", getNamespace()), "Warning");
    }

    public AbstractErrorList(Element element, IEbxmlElementFactory factory) {
        super(element, factory);
    }

    public void setId(String value) {
        _element.addAttribute(new QName("id", getNamespace()), value);
    }

    public String getId() {
        Attribute attribute = _element.attribute("id");
        return (attribute == null) ? null : attribute.getValue();
    }

    /**
     * Adds the error's own element, not a copy.
     */
    public void addError(IError error) {
        if (error != null) {
            _element.add((Element)error.getElement());
        }
    }

    /**
     * Returns the first Error whose id matches exactly, or null.
     */
    public IError getError(String id) {
        Element errorElement = findError(id);
        IError error = null;
        if (errorElement != null) {
            try {
                error = _elementFactory.createError(errorElement);
            } catch (Exception e) {
                AbstractNode.cat.error("getError caught Exception", e);
            }
        }
        return error;
    }

    /**
     * Removes the first Error whose id matches exactly.
     */
    public void removeError(String id) {
        Element errorElement = findError(id);
        if (errorElement != null) {
            _element.remove(errorElement);
        }
    }

    /**
     * Removes every Error; the list's own attributes remain.
     */
    public void removeAllErrors() {
        List errors = _element.elements("Error");
        for (int i = 0, n = errors.size(); i < n; i++) {
            _element.remove((Element)errors.get(i));
        }
    }

    /**
     * Returns the Errors in document order. A factory failure ends the list early.
     */
    public List getErrors() {
        List errorElements = _element.elements("Error");
        List errors = new ArrayList(errorElements.size());
        try {
            for (int i = 0, n = errorElements.size(); i < n; i++) {
                errors.add(_elementFactory.createError((Element)errorElements.get(i)));
            }
        } catch (Exception e) {
            AbstractNode.cat.error("getErrors caught Exception", e);
        }
        return errors;
    }

    public void setHighestSeverity(String value) {
        _element.addAttribute(new QName("highestSeverity", getNamespace()), value);
    }

    public String getHighestSeverity() {
        Attribute attribute = _element.attribute("highestSeverity");
        return (attribute == null) ? null : attribute.getValue();
    }

    protected Element findError(String id) {
        if (id != null) {
            List errors = _element.elements("Error");
            for (int i = 0, n = errors.size(); i < n; i++) {
                Element errorElement = (Element)errors.get(i);
                Attribute attribute = errorElement.attribute("id");
                if (attribute != null && id.equals(attribute.getValue())) {
                    return errorElement;
                }
            }
        }
        return null;
    }
}
