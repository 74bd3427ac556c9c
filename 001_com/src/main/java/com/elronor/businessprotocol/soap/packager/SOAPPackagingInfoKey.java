/*
 * Declares eleven packaging-information keys, each a StringConstant named by the same text as its
 * field. They cover multipart attachment packaging, message type, signing and enveloping state, a
 * DOM message, a certificate store, duplicate handling, MCD creation, SOAP error info and KeyInfo
 * inclusion.
 */
package com.elronor.businessprotocol.soap.packager;

import com.elronor.util.StringConstant;

public class SOAPPackagingInfoKey extends StringConstant {
    public static final SOAPPackagingInfoKey PACKAGE_ATTACHMENTS_IN_MULTIPART = new SOAPPackagingInfoKey("PACKAGE_ATTACHMENTS_IN_MULTIPART");
    public static final SOAPPackagingInfoKey MSG_TYPE = new SOAPPackagingInfoKey("MSG_TYPE");
    public static final SOAPPackagingInfoKey MSG_SIGNED = new SOAPPackagingInfoKey("MSG_SIGNED");
    public static final SOAPPackagingInfoKey MSG_ENVELOPED = new SOAPPackagingInfoKey("MSG_ENVELOPED");
    public static final SOAPPackagingInfoKey DOM_MSG = new SOAPPackagingInfoKey("DOM_MSG");
    public static final SOAPPackagingInfoKey CERTSTORE = new SOAPPackagingInfoKey("CERTSTORE");
    public static final SOAPPackagingInfoKey DUPLICATE = new SOAPPackagingInfoKey("DUPLICATE");
    public static final SOAPPackagingInfoKey PACKAGE_DUPLICATE = new SOAPPackagingInfoKey("PACKAGE_DUPLICATE");
    public static final SOAPPackagingInfoKey MCD_CREATED = new SOAPPackagingInfoKey("MCD_CREATED");
    public static final SOAPPackagingInfoKey SOAP_ERROR_INFO = new SOAPPackagingInfoKey("SOAP_ERROR_INFO");
    public static final SOAPPackagingInfoKey INCLUDE_KEYINFO_ELEMENT = new SOAPPackagingInfoKey("INCLUDE_KEYINFO_ELEMENT");

    /**
     * Public, so callers can define keys beyond the eleven declared here.
     */
    public SOAPPackagingInfoKey(String key) {
        super(key);
    }
}
