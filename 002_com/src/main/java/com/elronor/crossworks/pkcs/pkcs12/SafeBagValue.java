package com.elronor.crossworks.pkcs.pkcs12;

import com.elronor.crossworks.asn1.Encodable;

/**
 * Any PKCS-12 element that can be stored as the value of a SafeBag.
 */
public interface SafeBagValue extends Encodable
{

}
