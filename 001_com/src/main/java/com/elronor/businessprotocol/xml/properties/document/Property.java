package com.elronor.businessprotocol.xml.properties.document;

import com.elronor.businessprotocol.xml.tree.AbstractElement;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Represents the "Property" element in the
 * Cyclone Schema for EDI Interchange Agreements schema.
 *
 * <P>Schema fragment follows: <BR><CODE><PRE>
 * &lt;xsd:element name="Property" type="cyc:PropertyType"/&gt;
 *
 * &lt;xsd:complexType name="PropertyType"&gt;
 * &lt;xsd:annotation&gt;
 * &lt;xsd:documentation
 * xml:lang="en"&gt;Represents a single property.
 * &lt;/xsd:documentation&gt;
 * &lt;/xsd:annotation&gt;
 * &lt;xsd:simpleContent&gt;
 * &lt;xsd:extension base="xsd:token"&gt;
 * &lt;xsd:attribute name="name" type="cyc:LongString" use="required"/&gt;
 * &lt;xsd:anyAttribute namespace="http://www.w3.org/XML/1998/namespace"
 * processContents="strict"/&gt;
 * &lt;/xsd:extension&gt;
 * &lt;/xsd:simpleContent&gt;
 * &lt;/xsd:complexType&gt;
 * </PRE></CODE></P>
 *
 * @see                         org.dom4j.Element
 * @see                         org.dom4j.Node
 */
public class Property extends AbstractElement {
//------------------------------------------------------------------------------
//
//  Public constants
//
//------------------------------------------------------------------------------
    /** The name of this element */
    public static final String PROPERTY_ELEM = "Property";

    /** The "name" attribute */
    public static final String NAME_ATTR = "name";

//------------------------------------------------------------------------------
//
//  Constructors
//
//------------------------------------------------------------------------------
    /**
     * Default constructor.  Creates a new Property
     * object.
     */
    public Property() {
        super();

        // The default Property has an empty name attribute and no text; setName and setText fill
        // them in.
        _element = DocumentHelper.createElement(
                (new QName(PROPERTY_ELEM, Properties.CYCLONE_PROPERTIES_NAMESPACE)));

        // set the name attribute
        QName nameQName = new QName(NAME_ATTR,
				    Properties.CYCLONE_PROPERTIES_NAMESPACE);
        // The name attribute is placed in the Cyclone properties namespace, as in the other
        // constructor and in setName.
        _element.addAttribute(nameQName, "");
    }

    /**
     * Construct the element with a name and value.
     * Both parameters are required.
     *
     * @param name                      name of property
     * @param value                     property value
     */
    public Property(String name, String value) {
        super();

        // validate the parameters
        if (name == null) {
            // Both arguments are checked before any element is built, so a rejected call leaves no
            // half-made element. Empty strings are accepted.
            throw new IllegalArgumentException("name is null");
        }

        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }

        _element = DocumentHelper.createElement(new QName(PROPERTY_ELEM,
                        Properties.CYCLONE_PROPERTIES_NAMESPACE));

        // set the name attribute
        QName nameQName = new QName(NAME_ATTR,
				    Properties.CYCLONE_PROPERTIES_NAMESPACE);
        _element.addAttribute(nameQName, name);

        // set the text
        _element.setText(value);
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
    public Property(Element element) {
        // The element is wrapped as given, without checking its name or attributes.
        super(element);
    }

//------------------------------------------------------------------------------
//
//  Public methods for setting/getting data
//
//------------------------------------------------------------------------------
    /**
     * Set name of this Property.  If name is null, blank will be set.
     *
     * @param name                      name of this Property
     */
    public void setName(String name) {
        // Null becomes an empty string, so after this call the name attribute is always present.
        if (name == null) {
            name = "";
        }

	QName nameQN = new QName(NAME_ATTR,
				 Properties.CYCLONE_PROPERTIES_NAMESPACE);
        // Adding under the same qualified name replaces the existing name rather than adding a
        // second attribute.
        _element.addAttribute(nameQN, name);
    }

    /**
     * Retrieve name of this Property.
     *
     * @return                          name of this Property
     */
    public String getName() {
        String name = null;
        // Returns null when the element has no name attribute, for example a parsed element that
        // lacks one.
        Attribute attr = _element.attribute(NAME_ATTR);

        if (attr != null) {
            name = attr.getValue();
        }

        return name;
    }

    /**
     * Set value of this Property.  If value is null, blank will be set.
     *
     * @param value                         value of this Property
     */
    public void setText(String value) {
        // Null becomes an empty string, so the old text is cleared rather than kept.
        if (value == null) {
            value = "";
        }

        _element.setText(value);
    }

    /**
     * Retrieve value of this Property.
     *
     * @return                          value of this Property
     */
    public String getText() {
        return _element.getText();
    }

  /**
   * Get the namespace defined by the Properties namespace.
   *
   * @return               Properties namespace
   */
   @Override
    public Namespace getNamespace() {
        // This is always the Cyclone properties namespace, the same one Properties uses.
        return Properties.CYCLONE_PROPERTIES_NAMESPACE;
    }
}
