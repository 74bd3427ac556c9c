package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.Element;

/**
 * A SendingProtocol contains values for a Cpa SendingProtocol element. It
 * defines a protocol that is being used by the sender for transporting
 * messages. Optionally, the protocol version can be specified as an XML
 * attribute.
 *
 * @see Transport2
 */
public class SendingProtocol extends AbstractXmlElement {

    /**
     * Creates a new SendingProtocol.
     *
     * @param element
     *            The wrapped dom4j Element.
     */
    public SendingProtocol(Element element) {
        super(element);
    }

    /**
     * @return The value of the sender protocol element.
     */
    public String getProtocol() {
        // Returns the raw element text without trimming, so any whitespace around the protocol
        // name is kept.
        return element.getText();
    } //--- getProtocol()

    /**
     * Optionally override the default protocol version.
     *
     * @return The version of the sending protocol
     */
    public String getVersion() {
        // Null when the version attribute is absent; no default version is supplied here.
        String version = null;
        Attribute attribute = element.attribute("version");
        if (attribute != null) {
            version = attribute.getValue();
        }

        return version;
    } //--- getVersion()
}
