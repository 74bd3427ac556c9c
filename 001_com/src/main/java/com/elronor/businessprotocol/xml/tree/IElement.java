package com.elronor.businessprotocol.xml.tree;

/** 
 * The abstract Element, which wraps an Element from the dom4j package. 
 *
 * @see org.dom4j.Element
 */
public interface IElement extends IElementOperator {

    /**
     * Get underlying element.  If something is wrong with the
     * element object, null may be returned.
     *
     * @return                          Element
     */
    public Object getElement();
}
