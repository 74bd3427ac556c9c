package com.elronor.businessprotocol.xml.properties.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Represents the "Properties" element in the
 * Cyclone Schema for EDI Interchange Agreements schema.
 *
 * <P>Schema fragment follows: <BR><CODE><PRE>
 * &lt;xsd:element name="Properties" minOccurs="1" maxOccurs="1"&gt;
 * &lt;xsd:annotation&gt;
 * &lt;xsd:documentation
 * xml:lang="en"&gt;Tags for setting up extended properties in Interchange Agreement
 * for ebXML or HTTP transport attributes.
 * &lt;/xsd:documentation&gt;
 * &lt;/xsd:annotation&gt;
 * &lt;xsd:complexType&gt;
 * &lt;xsd:sequence&gt;
 * &lt;xsd:element ref="cyc:Property" maxOccurs="unbounded"/&gt;
 * &lt;/xsd:sequence&gt;
 * &lt;xsd:anyAttribute namespace="http://schemas.xmlsoap.org/soap/envelope/"
 * processContents="strict"/&gt;
 * &lt;/xsd:complexType&gt;
 * &lt;/xsd:element&gt;
 * </PRE></CODE></P>
 *
 * @see                         org.dom4j.Element
 * @see                         org.dom4j.Node
 */
public class Properties extends AbstractElement {

//------------------------------------------------------------------------------
//
//  Public constants
//
//------------------------------------------------------------------------------
    /** The name of this element */
    public static final String PROPERTIES_ELEM = "Properties";

    /**  The "mustUnderstand" attribute name. */
    public static final String MUST_UNDERSTAND_ATTR = "mustUnderstand";

    /**  The "schemaLocation" attribute name. */
    public static final String SCHEMA_LOCATION_ATTR = "schemaLocation";

//------------------------------------------------------------------------------
//
//  Namespace constants
//
//------------------------------------------------------------------------------
    /**
     * The Cyclone Properties namespace is:
     *
     * "http://www.elronor.com/namespaces/properties"
     */
    public static final Namespace CYCLONE_PROPERTIES_NAMESPACE =
            new Namespace("cyclone-props",
            "http://www.elronor.com/namespaces/properties");

    /**
     * The XML Schema-Instance namespace is:
     *
     * "http://www.w3.org/2001/XMLSchema-instance"
     */
    protected static final Namespace XSI_NAMESPACE = new Namespace("xsi",
            "http://www.w3.org/2001/XMLSchema-instance");

    /**
     * The SOAP Schema namespace is:
     *
     * "http://schemas.xmlsoap.org/soap/envelope/"
     */
    protected static final Namespace SOAP_NAMESPACE = new Namespace("soap",
            "http://schemas.xmlsoap.org/soap/envelope/");

    /**
     * The Cyclone Properties schema location is:
     *
     * "http://www.elronor.com/namespaces/properties"
     * " http://www.elronor.com/Schemas/2002/05/cyclone-properties.xsd"
     */
    protected static final String PROPS_SCHEMA_LOCATION =
            CYCLONE_PROPERTIES_NAMESPACE.getURI()
            + " http://www.elronor.com/Schemas/2002/05/"
            + "cyclone-properties.xsd";

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.  Creates a new Properties object.
     */
    public Properties() {
        // The new element starts with soap:mustUnderstand set to "1" and xsi:schemaLocation set to
        // the properties schema location. It has no Property children yet.
        super();

        // construct the Properties element
        _element = DocumentHelper.createElement(
                (new QName(PROPERTIES_ELEM, CYCLONE_PROPERTIES_NAMESPACE)));

        // construct the XSI namespace declaration
        QName xsiName = new QName(SCHEMA_LOCATION_ATTR, XSI_NAMESPACE);

        // set the soap:mustUnderstand attribute
        QName soapName = new QName(MUST_UNDERSTAND_ATTR, SOAP_NAMESPACE);
        // The value stays "1" until setSOAPMustUnderstand(false) replaces it with "0".
        _element.addAttribute(soapName, "1");

        // set the xsi:schemaLocation attribute
        _element.addAttribute(xsiName, PROPS_SCHEMA_LOCATION);
    }

    /**
     * Construct this object from an element.  dom4j's
     * parse mechanisms will load an XML
     * document and create Element objects as the top level
     * object.  This object should have a root element that
     * is of the correct type.
     *
     * <P>This method will assume that the element
     * given in the argument is a correct element for this type.
     * Please make sure that it is, or attempts to work with this object
     * may result in errors.
     *
     * @param element                   element from which to construct
     *                                  this object
     */
    public Properties(Element element) {
        // No check is made that the element is really a Properties element. A null element is
        // rejected by AbstractElement.
        super(element);
    }

//------------------------------------------------------------------------------
//
//  Public methods
//
//------------------------------------------------------------------------------
    /**
     * Set a list of Properties tags in this Properties element.
     *
     * <P>If list cannot be cast to a Property
     * object, a ClassCastException will be thrown.</p>
     *
     * @param						list list of Property elements
     */
    public void setProperties(List list) {

        // A null list is ignored. Existing children are kept, so this appends rather than
        // replaces, and duplicate names are not checked.
        if (list != null) {
            com.elronor
                    .businessprotocol.xml.properties.document.Property prop = null;
            int size = list.size();
            Element data = null;
            for (int i = 0; i < size; i++) {
                // An item that is not a Property throws ClassCastException partway through the
                // loop, and the items before it stay added.
                prop = (com.elronor.businessprotocol.xml.properties
                        .document.Property) list.get(i);
                data = (Element) prop.getElement();
                // The Property's own element is added, not a copy, so later edits through that
                // Property show up in this element.
                _element.add(data);
            }
        }
    }

    /**
     * Get a list of Properties tags in this Properties element.
     *
     * @return						list of entries in this Properties tag
     */
    public List getProperties() {

        // Only direct children named Property are read; deeper descendants are not.
        List elements = _element.elements(Property.PROPERTY_ELEM);
        ArrayList list = null;

        if (elements != null) {
            int size = elements.size();
            list = new ArrayList(size);

            Element ele = null;
            for (int i = 0; i < size; i++) {
                ele = (Element) elements.get(i);
                // Each wrapper shares the live child element, so setName or setText on a returned
                // Property edits this document.
                list.add(new Property(ele));
            }
        }

        return list;
    }

    /**
     * Find a Property in a Properties tag based on the value
     * of the name attribute.
     *
     * @param propertyName			property name
     * @return						the Property, or null
     *								if not found
     */
    public Property getProperty(String propertyName) {
        // Names are matched ignoring case, and the first match wins. A null propertyName never
        // matches, and children without a name attribute are skipped.
        List elements = _element.elements(Property.PROPERTY_ELEM);

        if (elements != null) {
            int size = elements.size();
            Element ele = null;
            Attribute attribute = null;
            String value = null;

            for (int i = 0; i < size; i++) {
                ele = (Element) elements.get(i);
                attribute = ele.attribute(Property.NAME_ATTR);

                if (attribute != null) {
                    value = attribute.getValue();

                    if (value != null && value.equalsIgnoreCase(propertyName)) {
                        return new Property(ele);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Remove a Property in a Properties tag based on the value
     * of the name attribute.  Note that a reference to the
     * removed Property tag is returned.
     *
     * @param propertyName			property name
     * @return						the Property, or null
     *								if not found
     */
    public Property removeProperty(String propertyName) {
        List elements = _element.elements(Property.PROPERTY_ELEM);

        if (elements != null) {
            int size = elements.size();
            Element ele = null;
            Attribute attribute = null;
            String value = null;

            for (int i = 0; i < size; i++) {
                ele = (Element) elements.get(i);
                attribute = ele.attribute(Property.NAME_ATTR);

                if (attribute != null) {
                    value = attribute.getValue();

                    if (value != null && value.equalsIgnoreCase(propertyName)) {
                        // The wrapper is built before the element is detached. It still holds the
                        // removed element, which no longer belongs to this Properties.
                        Property prop = new Property(ele);

                        // remove the element from the document
                        _element.remove(ele);
                        // Only the first case-insensitive match is removed. Returning here also
                        // means the loop never reads the list after the removal.
                        return prop;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Add a single Property tag in this Properties
     * element.
     *
     * @param						property property to add to
     *								this element
     */
    public void addProperty(Property property) {
        // A null property throws NullPointerException. The same element object is added, not a
        // copy.
        Element data = (Element) property.getElement();
        _element.add(data);
    }

    /**
    * Convert these properties to a java.util.Properties object.
    *
    * @return	      java.util.Properties object (could be null)
    */
    public java.util.Properties convertToProperties() {
        // This stays null when there are no Property children, so callers get null rather than an
        // empty Properties object.
        java.util.Properties javaProps = null;

        List propertyList = getProperties();

        if (propertyList != null && propertyList.size() > 0) {
            Property prop = null;

            javaProps = new java.util.Properties();

            // add each of these properties to the new java.util.Properties
            int size = propertyList.size();

            for (int i = 0; i < size; i++) {
                prop = (Property) propertyList.get(i);
                // With duplicate names the later child wins. Names that differ only in case become
                // separate keys, although getProperty treats them as the same. A child with no
                // name attribute gives a null key, and java.util.Properties throws
                // NullPointerException on it.
                javaProps.setProperty(prop.getName(), prop.getText());
            }
        }

        return javaProps;
    }

    /**
     * Get the "soap:mustUnderstand" value.
     *
     * @return                       "mustUnderstand" string
     */
    public String getSOAPMustUnderstand() {
        // Returns the raw attribute text, such as "1" or "0", or null when the attribute is
        // absent.
        String str = null;
        Attribute attr = _element.attribute(MUST_UNDERSTAND_ATTR);

        if (attr != null) {
            str = attr.getValue();
        }

        return str;
    }

    /**
     * Set the "soap:mustUnderstand" attribute value.
     *
     * @param                            mustUnderstand mustUnderstand boolean
     */
    public void setSOAPMustUnderstand(boolean mustUnderstand) {
        // set the soap:mustUnderstand attribute
        QName soapName = new QName(MUST_UNDERSTAND_ATTR, SOAP_NAMESPACE);
        // Adding under the same qualified name replaces the value set by the constructor instead
        // of adding a second attribute.
        _element.addAttribute(soapName, (mustUnderstand ? "1" : "0"));
    }

    /**
     * Get the namespace defined by the Properties namespace.
     *
     * @return                       Properties namespace
     */
    @Override
    public Namespace getNamespace() {
        // This is always the Cyclone properties namespace, even for an instance wrapped around a
        // parsed element from another namespace.
        return CYCLONE_PROPERTIES_NAMESPACE;
    }
}
