package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Class handles the following format of the configuration file:
 *
 * <pre>
 * &lt;pair:systemDirectory type="..."&gt;&lt;/pair:systemDirectory&gt;
 * </pre>
 */
public class SystemDirectory extends CompanyElement {

    /**
     * Creates an new element object.
     *
     * @param type the type of system directory.
     * @param directory the value of the system directory.
     */
    public SystemDirectory(String type, String directory) {
        super(CompanyConstant.systemDirectory);
        // The type is validated and set before the text. An invalid type throws, and the directory
        // text is never written.
        setType(type);
        ((Node)element).setText(directory);
    }

    /**
     * Create the element object.
     *
     * @param xml the DOM structure for the element.
     */
    public SystemDirectory(Element xml) {
        // Wrapping an existing element does not validate its type attribute.
        super(xml);
    }

    /**
     * Create the element object.
     *
     * @param node the DOM node of an xml element.
     * @exception ElementException if the qualified name is not of an element.
     */
    public SystemDirectory(org.w3c.dom.Node node) throws ElementException {
        super(node);
    }

    /**
     * Returns the type of system directory defined by this element.
     *
     * @return Type of system directory.
     */
    public String getType() {
        // The raw attribute value is returned, with no check against the allowed types.
        return XmlHelper.getAttributeValue(element, CompanyConstant.type);
    }

    /**
     * Returns the value of the system directory.
     *
     * @return The value of the system directory.
     */
    public String getValue() {
        return element.getText();
    }

    /**
     * Sets the type of the system directory.
     *
     * @param type the type of system directory.
     */
    private void setType(String type) {
        // Only these thirteen constants are accepted as types. Anything else is rejected.
        if (!(CompanyConstant.inboundEdi.equals(type) ||
            CompanyConstant.outboundEdi.equals(type) ||
            CompanyConstant.inboundXml.equals(type) ||
            CompanyConstant.outboundXml.equals(type) ||
            CompanyConstant.inboundBinary.equals(type) ||
            CompanyConstant.outboundBinary.equals(type) ||
            CompanyConstant.other.equals(type) ||
            CompanyConstant.rejected.equals(type) ||
            CompanyConstant.archived.equals(type) ||
            CompanyConstant.backup.equals(type) ||
            CompanyConstant.httpPolling.equals(type) ||
            CompanyConstant.httpsPolling.equals(type) ||
            CompanyConstant.emailPolling.equals(type))) {
            throw new IllegalArgumentException(
                "Invalid type of system directory (" + type + ").");
        }
        // The attribute is written only after the check passes, so a rejected type leaves the
        // element without one.
        XmlHelper.setAttribute(element, CompanyConstant.type, type);
    }
}
