/*
 * Stand-in for ResourceShower of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. Receives the data of each reference as it is digested.
 */
package com.ibm.xml.dsig;

import org.w3c.dom.Element;

public interface ResourceShower {

    void showSignedResource(Element signatureElement, int index, String resourceId,
                            String resourceType, byte[] data, String encoding);
}
