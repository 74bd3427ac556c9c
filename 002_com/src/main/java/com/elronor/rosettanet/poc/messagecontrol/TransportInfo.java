package com.elronor.rosettanet.poc.messagecontrol;

/**
 * Transport part of a message. Both fields default to empty strings and toXml always writes both,
 * so an unset value gives an element such as an empty MessageTrackingID.
 */
public class TransportInfo {
    private String messageTrackingId = "";
    private String secureTransportRequired = "";
    
    /**
     * Default constructor.
     */
    public TransportInfo() {
    }
    
    /**
     * Sets the message tracking ID.
     * 
     * @param messageTrackingId
     */
    public void setMessageTrackingId(String messageTrackingId) {
        this.messageTrackingId = messageTrackingId;
    }
    
    /**
     * Returns the message tracking ID.
     * 
     * @return String
     */
    public String getMessageTrackingId() {
        return this.messageTrackingId;
    }
    
    /**
     * Flag indicating whether the payload is required to be 
     * transported over a secure transport protocol.
     * 
     * @param secureTransportRequired
     */
    public void setSecureTransportRequired(String secureTransportRequired) {
        this.secureTransportRequired = secureTransportRequired;
    }
    
    /**
     * Flag indicating whether the payload is required to be 
     * transported over a secure transport protocol.
     * 
     * @return String
     */
    public String getSecureTransportRequired() {
        return this.secureTransportRequired;
    }
    
    public String toXml(int indentLevel) {
        StringBuffer xml = new StringBuffer();
        String indent = "";
        String doubleIndent = "";
        
        for (int i = 0; i < indentLevel; ++i) {
            indent += "  ";
        }
        doubleIndent = indent + "  ";
        
        xml.append(indent + "<TransportInfo>" + "\r\n");
        xml.append(doubleIndent + "<MessageTrackingID>" + this.messageTrackingId + "</MessageTrackingID>" + "\r\n");
        // The flag is free text and is written verbatim. No boolean form is checked or enforced
        // here.
        xml.append(doubleIndent + "<IsSecureTransportRequired>" + this.secureTransportRequired + "</IsSecureTransportRequired>" + "\r\n");
        xml.append(indent + "</TransportInfo>" + "\r\n");
        
        return xml.toString();
    }
}
