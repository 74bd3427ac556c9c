package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * An XML element representnig a postal address.
 * <p>
 * The following XML schema fragment illustrates this element's structure.
 * <pre>
 * &lt;xs:complexType name="PostalAddress"&gt;
 *   &lt;xs:sequence&gt;
 *     &lt;xs:element&nbsp;name="Street"&nbsp;type="xs:string"/&gt;
 *     &lt;xs:element&nbsp;name="City"&nbsp;type="xs:string"/&gt;
 *     &lt;xs:element&nbsp;name="StateProv"&nbsp;type="xs:string"/&gt;
 *     &lt;xs:element&nbsp;name="PostalCode"&nbsp;type="xs:string"/&gt;
 *     &lt;xs:element&nbsp;name="Country"&nbsp;type="xs:string"&nbsp;default="US"/&gt;
 *   &lt;/xs:sequence&gt;
 * &lt;/xs:complexType&gt;
 * </pre>
 */
public class PostalAddress
    extends AbstractCommentableElement
{
    /**
     * Create a new PostalAddress.
     */
    public PostalAddress()
    {
        super(CopConstant.POSTAL_ADDRESS);
        // Mirrors the schema default of US, so a newly built address always carries a Country
        // child until setCountry replaces it.
        setCountry("US");
    }

    /**
     * Wrap an existing PostalAddress.
     *
     * @param element An existing PostalAddress element.
     */
    public PostalAddress(Element element)
    {
        // Wrapping does not apply the US default. An existing element keeps whatever Country child
        // it already has, or none.
        super(element);
    }

    /**
     * Wrap an existing PostalAddress.
     *
     * @param node An existing PostalAddress element.
     * @exception ElementException
     */
    public PostalAddress(Node node) throws ElementException
    {
        // Same as the Element form but takes a W3C DOM node. The superclass may throw
        // ElementException for it.
        super(node);
    }

    /**
     * Registers the five child names after super.init(), listed in the schema's sequence order
     * from Street to Country. Keep the two in step when adding a child.
     */
    protected void init()
    {
        super.init();
        registerName(CopConstant.STREET);
        registerName(CopConstant.CITY);
        registerName(CopConstant.STATEPROV);
        registerName(CopConstant.POSTAL_CODE);
        registerName(CopConstant.COUNTRY);
    }

    //==========================================================
    //  Street - type="xs:string"
    //==========================================================

    /**
     * Set the street value.
     *
     * @param value the street
     */
    public void setStreet(String value)
    {
        setChildText(CopConstant.STREET, value);
    }

    /**
     * Get the street value.
     *
     * @return the street value
     * @see #setStreet
     */
    public String getStreet()
    {
        // Returns whatever getChildText gives for a missing Street child. Nothing here substitutes
        // a default.
        return getChildText(CopConstant.STREET);
    }


    //==========================================================
    //  City - type="xs:string"
    //==========================================================

    /**
     * Set the city value.
     *
     * @param value the city
     */
    public void setCity(String value)
    {
        setChildText(CopConstant.CITY, value);
    }

    /**
     * Get the city value.
     *
     * @return the city value
     * @see #setCity
     */
    public String getCity()
    {
        return getChildText(CopConstant.CITY);
    }


    //==========================================================
    //  StateProv - type="xs:string"
    //==========================================================

    /**
     * Set the state or province value.
     *
     * @param value the state or province
     */
    public void setStateProv(String value)
    {
        setChildText(CopConstant.STATEPROV, value);
    }

    /**
     * Get the state or province value.
     *
     * @return the state or province value
     * @see #setStateProv
     */
    public String getStateProv()
    {
        return getChildText(CopConstant.STATEPROV);
    }


    //==========================================================
    //  PostalCode - type="xs:string"
    //==========================================================

    /**
     * Set the postal code value.
     *
     * @param value the postal code
     */
    public void setPostalCode(String value)
    {
        setChildText(CopConstant.POSTAL_CODE, value);
    }

    /**
     * Get the postal code value.
     *
     * @return the postal code value
     * @see #setPostalCode
     */
    public String getPostalCode()
    {
        return getChildText(CopConstant.POSTAL_CODE);
    }


    //==========================================================
    //  Country - type="xs:string"
    //==========================================================

    /**
     * Set the country value.
     *
     * @param value the country
     */
    public void setCountry(String value)
    {
        setChildText(CopConstant.COUNTRY, value);
    }

    /**
     * Get the country value.
     *
     * @return the country value
     * @see #setCountry
     */
    public String getCountry()
    {
        return getChildText(CopConstant.COUNTRY);
    }


}
