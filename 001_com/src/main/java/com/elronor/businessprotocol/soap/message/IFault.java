/*
 * Describes a SOAP Fault element as an IElement, with constants for the Fault element, its four
 * child element names and the envelope prefix, plus a String getter and setter for each child's
 * content.
 */
package com.elronor.businessprotocol.soap.message;

import com.elronor.businessprotocol.xml.tree.IElement;

public interface IFault extends IElement {
    //SOAPFault constants (must be public, ...)
    public final static String FAULT_ELEM       	="Fault";
    public final static String FAULT_CODE_ELEM  	="faultcode";
    public final static String FAULT_STRING_ELEM	="faultstring";
    public final static String FAULT_ACTOR_ELEM 	="faultactor";
    public final static String DETAIL_ELEM  		="detail";

    /**
     * Same prefix that SOAPMessage binds to the SOAP 1.1 envelope namespace URI.
     */
    public final static String SOAP_ENV	="SOAP-ENV";

    public void setFaultCode(String code);
    public String getFaultCode();
    public void setFaultString(String faultString);
    public String getFaultString();
    public void setFaultActor(String actor);
    public String getFaultActor();
    public void setDetail(String detail);
    public String getDetail();
}
