package com.elronor.idk.profile.tree.cop;

import com.elronor.xml.XmlHelper;

import org.dom4j.Element;

/**
 * An XML element that represents a scheduling window.
 * <p>
 * The following schema fragment illustrates this Schedule element.
 * <pre>
 * &lt;xs:element name="Schedule"&gt;
 *   &lt;xs:complexType&gt;
 *     &lt;xs:attribute&nbsp;name="startTime"&nbsp;type="xs:time"
 *         use="required"/&nbsp;default="00:00:00"/&gt;
 *     &lt;xs:attribute&nbsp;name="stopTime"&nbsp;type="xs:time"
 *         use="required"/&nbsp;default="00:00:00"/&gt;
 *   &lt;/xs:complexType&gt;
 * &lt;/xs:element&gt;
 * </pre>
 */
public class Schedule
    extends AbstractCopElement
{
    /**
     * Construct a new Schedule.
     *
     */
    public Schedule()
    {
        // Sets no attributes. startTime and stopTime stay absent until the setters run.
        super(CopConstant.SCHEDULE);
    }


    /**
     * Construct a new Schedule that is configured to span the
     * time between the specified start time and stop time.
     *
     * @param startTime A string representing a time translated by log time format.
     * @param stopTime A string representing a time translated by log time format.
     */
    public Schedule(String startTime, String stopTime)
    {
        // Example: new Schedule("08:00:00", "17:00:00") writes startTime="08:00:00" and
        // stopTime="17:00:00", stored exactly as given.
        this();
        setStartTime(startTime);
        setStopTime(stopTime);
    }


    /**
     * Wrap an existing Schedule.
     *
     * @param element A Schedule element.
     */
    public Schedule(Element element)
    {
        // Wrapping leaves any existing time attributes as they are.
        super(element);
    }


    //==========================================================
    //  startTime - #REQUIRED, type="xs:time"
    //  [RegEx] "[0-9][0-9]:[0-9][0-9]:[0-9][0-9]"
    //==========================================================

    /**
     * Set the starting time.
     *
     * @param value A string representing a time translated by log time format.
     */
    public void setStartTime(String value)
    {
        // TODO: Should we put a regex pattern to validate the value coming in?
        XmlHelper.setAttribute(element, CopConstant.START_TIME, value);
    }

    /**
     * Get the starting time.
     *
     * @return value A string representing a time translated by log time format.
     */
    public String getStartTime()
    {
        // Returns the stored string as written. It is not parsed into a time value.
        return XmlHelper.getAttributeValue(element, CopConstant.START_TIME);
    }


    //==========================================================
    //  stopTime - #REQUIRED, type="xs:time"
    //  [RegEx] "[0-9][0-9]:[0-9][0-9]:[0-9][0-9]"
    //==========================================================

    /**
     * Set the ending time.
     *
     * @param value A string representing a time translated by log time format.
     */
    public void setStopTime(String value)
    {
        // TODO: Should we put a regex pattern to validate the value coming in?
        XmlHelper.setAttribute(element, CopConstant.STOP_TIME, value);
    }

    /**
     * Get the ending time.
     *
     * @return value A string representing a time translated by log time format.
     */
    public String getStopTime()
    {
        return XmlHelper.getAttributeValue(element, CopConstant.STOP_TIME);
    }


}
