package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Represents an XML element that uniquely routes a business protocol to
 * a tradingparty.  There can only be one RoutingId of each type for a
 * any particular business protocol.
 * <p>
 * The following XML schema fragment illustrates this element's structure.
 * <pre>
 * &lt;xs:element name="RoutingID"&gt;
 *   &lt;xs:complexType&gt;
 *     &lt;xs:simpleContent&gt;
 *       &lt;xs:extension base="xs:string"&gt;
 *         &lt;xs:attribute&nbsp;name="type"&nbsp;use="required"&gt;
 *           &lt;xs:simpleType&gt;
 *             &lt;xs:restriction&nbsp;base="xs:string"&gt;
 *               &lt;xs:enumeration&nbsp;value="EDI"/&gt;
 *               &lt;xs:enumeration&nbsp;value="EDIFACT"/&gt;
 *               &lt;xs:enumeration&nbsp;value="DUNS"/&gt;
 *             &lt;/xs:restriction&gt;
 *           &lt;/xs:simpleType&gt;
 *         &lt;/xs:attribute&gt;
 *       &lt;/xs:extension&gt;
 *     &lt;/xs:simpleContent&gt;
 *   &lt;/xs:complexType&gt;
 * &lt;/xs:element&gt;
 * </pre>
 */
public class RoutingId
    extends AbstractCopElement
{
    /**
     * Create a new RoutingId.
     *
     * @param type the routing Id type value
     * @exception IllegalArgumentException
     *            if an invalid type value is provided
     */
    public RoutingId(String type)
    {
        // The element is built before the type check, so an invalid type throws only after super
        // has run, and no type attribute is written.
        super(CopConstant.ROUTING_ID);

        // Validate the type value
        if (!CopConstant.EDI.getValue().equals(type) &&
            !CopConstant.EDIFACT.getValue().equals(type) &&
            !CopConstant.DUNS.getValue().equals(type))
        {
            // Reached for null and for any string other than the three constant values. The match
            // is exact and case-sensitive, so "duns" is rejected.
            throw new IllegalArgumentException(
                "Invalid routing ID type, value = " + type + ".");
        }

        // Set the type value
        XmlHelper.setAttribute(element, CopConstant.TYPE, type);
    }


    /**
     * Create a new RoutingId.
     *
     * @param type type value (EDI|EDIFACT|DUNS)
     * @param id id value (tradingparty routing id value)
     */
    public RoutingId(String type, String id)
    {
        // Validation happens in this(type), so a bad type throws before any id text is written.
        this(type);
        setRoutingId(id);
    }

    /**
     * Wrap an existing RoutingId.
     *
     * @param element a RoutingId element
     */
    public RoutingId(Element element)
    {
        // Wrapping skips the type check. Whatever type attribute the element already holds is
        // kept.
        super(element);
    }


    //==========================================================
    //  type - #REQUIRED, enum{EDI|EDIFACT|DUNS}
    //==========================================================

    /**
     * Get the routing ID type value .
     *
     * @return the routing ID type value
     */
    public String getType()
    {
        return XmlHelper.getAttributeValue(element, CopConstant.TYPE);
    }


    //==========================================================
    //  anonymous - #REQUIRED, type="xs:string"
    //==========================================================

    /**
     * Set the routing ID value (identified by type attribute).
     *
     * @param id the routing ID value
     */
    public void setRoutingId(String id)
    {
        ((Node)element).setText(id);
    }

    /**
     * Get the routing ID value (identified by type attribute).
     *
     * @return the routing ID value
     * @see #setRoutingId
     */
    public String getRoutingId()
    {
        // The id is the element's own text content, not a child element or an attribute.
        return element.getText();
    }


    /**
     * Get a String representation of this object that includes the
     * type and id values.
     *
     * @return a String representing this object
     */
    public String toString()
    {
        // Example output: routingId: type=DUNS, id=123456789. The capacity of 50 is only a
        // starting size, and the buffer grows for longer ids.
        StringBuffer buf = new StringBuffer(50);
        buf.append("routingId: type=");
        buf.append(getType());
        buf.append(", id=");
        buf.append(getRoutingId());
        return buf.toString();
    }

}
