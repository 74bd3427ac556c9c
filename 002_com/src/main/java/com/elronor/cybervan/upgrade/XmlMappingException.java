package com.elronor.cybervan.upgrade;

/** Signals a problem with the XML mappings during an upgrade. */
public class XmlMappingException extends Exception {
    public XmlMappingException() {
    }

    public XmlMappingException(String message) {
        super(message);
    }
}
