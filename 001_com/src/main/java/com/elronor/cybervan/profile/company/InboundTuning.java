/*
 * Tuning element for inbound transports: it restricts the inherited type attribute to transport
 * names and adds a synchronous boolean attribute.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.xml.XmlHelper;
import com.elronor.xml.tree.ElementException;

import org.dom4j.Element;
import org.w3c.dom.Node;

public class InboundTuning extends TuningElement {

    public InboundTuning() {
        super(CompanyConstant.inboundTuning);
    }
    
    public InboundTuning(Element element) {
        super(element);
    }
    
    public InboundTuning(Node node) throws ElementException {
        super(node);
    }

    public void setType(String value) {
        // Rejects any value that matches none of the ten transport constants, throwing before
        // anything is written so the element keeps its previous type; for example, "FTP" passes
        // and "EDI" does not.
        if (!CompanyConstant.pop.equals(value) &&
            !CompanyConstant.bundledSmtp.equals(value) &&
            !CompanyConstant.http.equals(value) &&
            !CompanyConstant.https.equals(value) &&
            !CompanyConstant.bundledHttp.equals(value) &&
            !CompanyConstant.bundledHttps.equals(value) &&
            !CompanyConstant.jms.equals(value) &&
            !CompanyConstant.mqSeries.equals(value) &&
            !CompanyConstant.fileSystem.equals(value) &&
            !CompanyConstant.ftp.equals(value)) {
            throw new IllegalArgumentException("Invalid type, value passed = " +
              value + ".");
        }
        // Delegates the attribute write to TuningElement once the value is accepted.
        super.setType(value);
    }
    
    public void setSynchronous(boolean synchronous) {
        // Kept as an attribute on this element, alongside rate, cycle and threads.
        XmlHelper.setAttribute(element, CompanyConstant.synchronous, synchronous);
    }
    
    public boolean isSynchronous() {
        return XmlHelper.getAttributeBoolean(element, CompanyConstant.synchronous);
    }

}
