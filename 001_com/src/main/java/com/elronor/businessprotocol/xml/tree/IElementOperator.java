package com.elronor.businessprotocol.xml.tree;

import java.io.IOException;
import java.io.OutputStream;

/** 
 * The abstract Element, which wraps an Element from the dom4j package. 
 *
 * @see org.dom4j.Element
 */
public interface IElementOperator extends INodeOperator {

    /**
     * Convert this object to an XML string.
     *
     * @param format                     output should be formatted
     *
     * @param writeXMLDecl		     if an XML declaration should be
     * 				     prepended to the element in flat format
     *
     * @return                          Element in text form
     * @exception                       AbstractNodeException error occurred
     *                                  during conversion
     */
    public String toXMLString(boolean format, boolean writeXMLDecl)
	throws AbstractNodeException;

    /**
     * Prints this object to the specified output stream, formatting if necessary.
     *
     * @param                           os OutputStream for output
     * @param                           format true to pretty print the Element,
     *                                  false to not
     * @param                           writeXMLDecl if a XML declaration should
     *                                  be prepended to the element or not
     * @exception                       IOException an I/O error has occurred
     * @exception                       AbstractNodeException error occurred
     *                                  during conversion
     */
    public void writeTo(OutputStream os, boolean format, boolean writeXMLDecl)
	 throws AbstractNodeException, IOException; 

}
