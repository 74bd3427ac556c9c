/*
 * Tuning element for outbound traffic, whose type attribute holds a document type rather than a
 * transport.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class OutboundTuning extends TuningElement {

    public OutboundTuning() {
        super(CompanyConstant.outboundTuning);
    }
    
    public OutboundTuning(Element element) {
        super(element);
    }
    
    public OutboundTuning(Node node) throws ElementException {
        super(node);
    }

    public void setType(String value) {
        // Accepts only the EDI, XML and Binary names, the same three keyed in the document type
        // tables; anything else throws before the attribute is written.
        if (!CompanyConstant.edi.equals(value) &&
            !CompanyConstant.xml.equals(value) &&
            !CompanyConstant.binary.equals(value)) {
            throw new IllegalArgumentException("Invalid type, value passed = " +
              value + ".");
        }
        super.setType(value);
    }

}
