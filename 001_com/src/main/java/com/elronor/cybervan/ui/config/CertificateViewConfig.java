/*
 * Reads and writes whether retired certificates are displayed, kept as a displayRetiredCerts
 * attribute on the certificate view element.
 */
package com.elronor.cybervan.ui.config;

import org.dom4j.Element;

public class CertificateViewConfig {
    // Associated xml element
    private Element element;

    private static final String DISPLAY_RETIRED_TAG = "displayRetiredCerts";

    public CertificateViewConfig(Element newElement) {
        this.element = newElement;
    }

    public boolean isDisplayRetiredCerts() {
        // A missing attribute is added as false, so a first read returns false and stores it.
        return XmlConfig.getBooleanValue(XmlConfig.findOrAddAttribute(this.element, DISPLAY_RETIRED_TAG, false));
    }

    public void setDisplayRetiredCerts(boolean enabled) {
        XmlConfig.findOrAddAttribute(this.element, DISPLAY_RETIRED_TAG, false).setValue(String.valueOf(enabled));
    }
}
