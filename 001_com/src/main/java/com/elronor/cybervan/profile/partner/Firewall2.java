package com.elronor.cybervan.profile.partner;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * This class represents the <Firewall> element of a partner profile.
 * 
 *   <firewall>
 *     <MinSKeyIterationCount> - Iteration count for Firewall compatibility
 */
public class Firewall2 extends PartnerElement {
  
  /**
   * Firewall2 constructor.
   */
  public Firewall2() {
    // Both setters and both getters use the one MinSKeyIterationCount child element.
    super(PartnerXmlNames.FIREWALL);
  }
  
  /**
   * Firewall2 constructor.
   * @param element is the underlying element.
   */
  public Firewall2(Element element) {
    super(element);
  }
  
  /**
   * Firewall2 constructor.
   * @param element is a DOM node of the element.
   */
  public Firewall2(Node element) 
    throws ElementException
  {
    super(element);
  }
  
  /**
   * Sets the minimum iteration count for compatibility with the firewall.
   *
   * @param minIterationCount the iteration count for the Firewall Traversal
   */
  public void setMinSKeyIterationCount(Integer minIterationCount) {
    // This boxed form and setMinSKeyIterationCountValue write the same child element, so the later
    // call wins.
    setChildInteger(PartnerXmlNames.MIN_SKEY_ITERATION_COUNT, minIterationCount);
  }
  
  /**
   * Sets the minimum iteration count for compatibility with the firewall.
   * @param minIterationCount the iteration count for the Firewall Traversal
   */
  public void setMinSKeyIterationCountValue(int minIterationCount) {
    // This is the primitive form of setMinSKeyIterationCount and writes the same child.
    setChildInt(PartnerXmlNames.MIN_SKEY_ITERATION_COUNT, minIterationCount);
  }
  
  /**
   * Returns the minimum iteration count.
   * @return the minimum iteration count.
   */
  public Integer getMinSKeyIterationCount() {
    // This is the boxed read of the child written by either setter.
    return getChildInteger(PartnerXmlNames.MIN_SKEY_ITERATION_COUNT);
  }
  
  /**
   * Returns the minimum iteration count, falling back to the given default.
   * @param defaultValue the value used when no count is available
   * @return the minimum iteration count or the default value
   */
  public int getMinSKeyIterationCountOrDefault(int defaultValue) {
    // Reads the same child as getMinSKeyIterationCount, using defaultValue in place of a missing
    // count.
    return getIntOr(PartnerXmlNames.MIN_SKEY_ITERATION_COUNT, defaultValue);
  }
}
