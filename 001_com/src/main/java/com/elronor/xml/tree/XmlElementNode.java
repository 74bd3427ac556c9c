/*
 * Adds access to the wrapped element, typed as Object, to the writable element contract.
 */
package com.elronor.xml.tree;

public interface XmlElementNode extends XmlWritableElement
{
    Object getElement();
}
