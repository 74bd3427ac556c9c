package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Collection operator for RoutingId objects.
 */
public class RoutingIds
    extends AbstractCopElement
{
    /**
     * Create a new RoutingIds collection.
     */
    public RoutingIds()
    {
        super(CopConstant.ROUTING_IDS);
    }


    /**
     * Wrap an existing RoutingIds element.
     *
     * @param element a RoutingIds element
     * @see #RoutingIds(Node)
     */
    public RoutingIds(Element element)
    {
        super(element);
    }


    /**
     * Wrap an existing RoutingIds node.
     * <p>
     * The following XML schema fragment illustrates RoutingIds's structure.
     * <pre>
     * &lt;xs:element name="RoutingIDs"&gt;
     *   &lt;xs:complexType&gt;
     *     &lt;xs:sequence&gt;
     *       &lt;xs:element&nbsp;ref="RoutingID"/&gt;
     *     &lt;/xs:sequence&gt;
     *   &lt;/xs:complexType&gt;
     * &lt;/xs:element&gt;
     * </pre>
     *
     * @param node the RoutingIds node to wrap
     * @exception ElementException
     * @see #RoutingIds(Element)
     */
    public RoutingIds(Node node)
        throws ElementException
    {
        super(node);
    }


    //==========================================================
    //  RoutingID - Child elements
    //==========================================================

    /**
     * Add a new RoutingId to this collection.
     *
     * @param value RoutingId to add
     * @return true if the value was added, false otherwise
     */
    public boolean addRoutingId(RoutingId value)
    {
        return addChild(value);
    }


    /**
     * Remove a RoutingId from this collection.
     *
     * @param value RoutingId to remove
     * @return true if the value was removed, false otherwise
     */
    public boolean removeRoutingId(RoutingId value)
    {
        return removeChild(value);
    }

    /**
     * Returns the same list as getRoutingIds.
     */
    public List getChildren()
    {
        return getRoutingIds();
    }


    /**
     * Get a list of all of the RoutingId children in this collection.
     *
     * @return a list of RoutingId objects
     */
    public List getRoutingIds()
    {
        List list = new LinkedList();

        // Every child element is wrapped as a RoutingId whatever its name. An empty collection
        // yields an empty list, never null.
        for (Iterator iter = element.elementIterator(); iter.hasNext();)
        {
            Element childElement = (Element)iter.next();
            // Each call builds new wrapper objects. The list is not backed by the element, so
            // adding to it adds nothing to the XML.
            list.add(new RoutingId(childElement));
        }

        return list;
    }

}
