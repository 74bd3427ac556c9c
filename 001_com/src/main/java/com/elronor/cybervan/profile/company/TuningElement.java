/*
 * Base for inbound and outbound tuning elements, storing type, rate, cycle and threads as
 * attributes on the element itself. Subclasses override setType to restrict its values, while the
 * other setters accept any int.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

public abstract class TuningElement extends CompanyElement {

    public TuningElement(CompanyConstant elementName) {
        super(elementName);
    }
    
    public TuningElement(Element element) {
        super(element);
    }
    
    public TuningElement(Node node) throws ElementException {
        super(node);
    }

    /**
     * Set the type attribute to the given value.
     *
     * @param value New value to which 'type' attribute will be set.
     */
    public void setType(String value) {
        // No check here; values are restricted only by the overriding subclasses, and an element
        // wrapped from existing XML keeps whatever type it already has.
        XmlHelper.setAttribute(element, CompanyConstant.type, value);
    }
    
    /**
     * Get the type attribute.
     *
     * @return Value of the 'type' attribute.
     */
    public String getType() {
        return XmlHelper.getAttributeValue(element, CompanyConstant.type);
    }

    public void setRate(int rate) {
        // Rate, cycle and threads are written and read as int attributes through XmlHelper, with
        // no range check in this class.
        XmlHelper.setAttribute(element, CompanyConstant.rate, rate);
    }
    
    public int getRate() {
        return XmlHelper.getAttributeInt(element, CompanyConstant.rate);
    }
    
    public void setCycle(int cycle) {
        XmlHelper.setAttribute(element, CompanyConstant.cycle, cycle);
    }
    
    public int getCycle() {
        return XmlHelper.getAttributeInt(element, CompanyConstant.cycle);
    }

    public void setThreads(int threads) {
        XmlHelper.setAttribute(element, CompanyConstant.threads, threads);
    }

    public int getThreads() {
        return XmlHelper.getAttributeInt(element, CompanyConstant.threads);
    }
}
