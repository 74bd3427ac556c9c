/*
 * Defines three named packager-type constants, SOAP, EBXML and BIZTALK; SOAPPackager.isPackagerFor
 * compares a document's packaging type with SOAP.
 */
package com.elronor.businessprotocol.soap.packager;

import com.elronor.packager.framework.PackagerType;

public class SOAPPackagerType extends PackagerType {
    protected SOAPPackagerType(String name) {
        super(name);
    }

    public static final PackagerType SOAP = new SOAPPackagerType("SOAP");
    public static final PackagerType EBXML = new SOAPPackagerType("EBXML");
    public static final PackagerType BIZTALK = new SOAPPackagerType("BIZTALK");
}
