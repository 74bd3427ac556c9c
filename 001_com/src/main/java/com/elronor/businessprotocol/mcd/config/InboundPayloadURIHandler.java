/*
 * Wraps one dom4j InboundPayloadURIHandler element and reads and writes its enabled and companyId
 * attributes and its PayloadRepository children in place. Every getter and setter works on the
 * shared _element, so changes show in whatever tree holds that element. Repositories go in as
 * copies, but lookups return wrappers around the live child elements.
 * MessagingProtocol.getInboundPayloadURIHandler finds these elements under an MCDHandler by
 * company id.
 */
package com.elronor.businessprotocol.mcd.config;

import com.elronor.businessprotocol.xml.tree.AbstractElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class InboundPayloadURIHandler extends AbstractElement {

    /**
     * Creates a new <code>InboundPayloadURIHandler</code> object.
     */
    public InboundPayloadURIHandler() {
        // A new handler starts enabled with an empty companyId, and both attributes are qualified
        // with the mcd-config namespace.
        _element = DocumentHelper.createElement(new QName("InboundPayloadURIHandler", McdHandlerConfig.MCD_CONFIG_NAMESPACE));
        _element.addAttribute(new QName("enabled", McdHandlerConfig.MCD_CONFIG_NAMESPACE), "true");
        _element.addAttribute(new QName("companyId", McdHandlerConfig.MCD_CONFIG_NAMESPACE), "");
    }

    /**
     * Creates a new <code>InboundPayloadURIHandler</code> object from
     * an <code>Element</code>.
     *
     * @param element <code>Element</code> to build from
     * @exception DocumentException
     */
    public InboundPayloadURIHandler(Element element)
        throws DocumentException {

        super(element);
    }

    public Namespace getNamespace() {
        return(_element.getNamespace());
    }

    /**
     * Tell Handler that is is enabled or not.
     */
    public boolean isEnabled() {
        // A missing enabled attribute counts as enabled, so a handler element written without it
        // stays active.
        boolean isEnabled = true;

        Attribute attr = _element.attribute("enabled");
        if(attr != null) {
            // Boolean.valueOf ignores case and treats any other text as false: "TRUE" gives true,
            // but "yes" or "" gives false.
            isEnabled = Boolean.valueOf(attr.getValue()).booleanValue();
        }
        return(isEnabled);
    }

    /**
     * Set if Handler is enabled or not.
     */
    public void setIsEnabled(boolean enabled) {
        Attribute attr = _element.attribute("enabled");
        if(attr != null) {
            // The flag is stored as the text "true" or "false"; a missing attribute is added in
            // the config namespace rather than skipped.
            attr.setValue(new Boolean(enabled).toString());
        } else {
            _element.addAttribute(new QName("enabled", McdHandlerConfig.MCD_CONFIG_NAMESPACE), new Boolean(enabled).toString());
        }
    }

    /**
     * Company ID for the InboundPayloadURIHandler
     *
     * @param companyId
     */
    public void setCompanyId(String companyId) {
        Attribute attr = _element.attribute("companyId");
        if(attr != null) {
            attr.setValue(companyId);
        } else {
            _element.addAttribute(new QName("companyId", McdHandlerConfig.MCD_CONFIG_NAMESPACE), companyId);
        }
    }

    /**
     * Company ID for the InboundPayloadURIHandler
     */
    public String getCompanyId() {
        // Gives null, not an empty string, when the element has no companyId attribute; the
        // default constructor sets it to "".
        String companyId = null;

        Attribute attr = _element.attribute("companyId");
        if(attr != null) {
            companyId = attr.getValue();
        }

        return(companyId);
    }

    public void addPayloadRepository(PayloadRepository repository) {
        // The repository's element is copied before it is attached, so later changes through the
        // passed PayloadRepository do not reach this handler.
        _element.add(((Element)repository.getElement()).createCopy());
    }

    public PayloadRepository removePayloadRepository(String fileType)
        throws DocumentException {

        PayloadRepository payloadRepository = null;

        Attribute attr = null;
        Element elem = null;
        Iterator itr = _element.elementIterator();

        // Only the first child whose filetype exactly matches (case-sensitive) is removed; later
        // duplicates stay, and a null fileType matches nothing, so the result is null.
        while(itr.hasNext()) {
            elem = (Element)itr.next();

            attr = elem.attribute("filetype");
            if(attr != null) {
                if(attr.getValue().equals(fileType)) {
                    // The wrapper is built before the element is detached, so the caller gets back
                    // the removed element and its attributes.
                    payloadRepository = new PayloadRepository(elem);
                    _element.remove(elem);
                    break;
                }
            }
        }

        return(payloadRepository);
    }

    public PayloadRepository getPayloadRepository(String fileType)
        throws DocumentException {

        PayloadRepository payloadRepository = null;

        Attribute attr = null;
        Element elem = null;
        Iterator itr = _element.elementIterator();

        // Same first-match, case-sensitive filetype search as removePayloadRepository, but the
        // returned wrapper shares the live child, so setters on it change this handler.
        while(itr.hasNext()) {
            elem = (Element)itr.next();

            attr = elem.attribute("filetype");
            if(attr != null) {
                if(attr.getValue().equals(fileType)) {
                    payloadRepository = new PayloadRepository(elem);
                    break;
                }
            }
        }

        return(payloadRepository);
    }

    public List getPayloadRepositorys() throws DocumentException {
        ArrayList list = new ArrayList();
        PayloadRepository payloadRepository = null;

        Iterator itr = _element.elementIterator();

        while(itr.hasNext()) {
            // Every child element is wrapped, whatever its name or whether it has a filetype; the
            // list is empty, never null, when there are no children.
            payloadRepository = new PayloadRepository((Element)itr.next());
            list.add(payloadRepository);
        }

        return(list);
    }
}
