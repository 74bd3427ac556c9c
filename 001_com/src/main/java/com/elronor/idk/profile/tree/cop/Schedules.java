package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.tree.ElementException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Collection operator for Schedule objects.
 */
public class Schedules
    extends AbstractCopElement
{
    /**
     * Create a new Schedules collection.
     */
    public Schedules()
    {
        // Starts with no Schedule children.
        super(CopConstant.SCHEDULES);
    }


    /**
     * Wrap an existing Schedules element.
     *
     * @param element a Schedules element
     * @see #Schedules(Node)
     */
    public Schedules(Element element)
    {
        super(element);
    }


    /**
     * Wrap an existing Schedules node.
     * <p>
     * The following XML schema fragment illustrates Schedules's structure.
     * <pre>
     * &lt;xs:element name="Schedules"&gt;
     *   &lt;xs:complexType&gt;
     *     &lt;xs:sequence&gt;
     *       &lt;xs:element&nbsp;ref="Schedule"/&gt;
     *     &lt;/xs:sequence&gt;
     *   &lt;/xs:complexType&gt;
     * &lt;/xs:element&gt;
     * </pre>
     *
     * @param node the Schedules node to wrap
     * @exception ElementException
     * @see #Schedules(Element)
     */
    public Schedules(Node node)
        throws ElementException
    {
        super(node);
    }


    //==========================================================
    //  Schedule - Child elements
    //==========================================================

    /**
     * Add a new Schedule to this collection.
     *
     * @param value Schedule to add
     * @return true if the value was added, false otherwise
     */
    public boolean addSchedule(Schedule value)
    {
        return addChild(value);
    }


    /**
     * Remove a Schedule from this collection.
     *
     * @param value Schedule to removed
     * @return true if the value was removed, false otherwise
     */
    public boolean removeSchedule(Schedule value)
    {
        return removeChild(value);
    }


    public List getChildren()
    {
        // Returns the same list as getSchedules.
        return getSchedules();
    }


    /**
     * Get a list of all of the Schedule children in this collection.
     *
     * @return a list of Schedule objects
     */
    public List getSchedules()
    {
        List list = new LinkedList();

        // Every child element is wrapped as a Schedule whatever its name. An empty collection
        // yields an empty list, never null.
        for (Iterator iter = element.elementIterator(); iter.hasNext();)
        {
            Element childElement = (Element)iter.next();
            // Each call builds new wrapper objects. The list is not backed by the element, so
            // adding to it adds nothing to the XML.
            list.add(new Schedule(childElement));
        }

        return list;
    }

}
