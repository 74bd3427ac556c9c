package com.elronor.rosettanet.poc.messagecontrol;

/**
 * Sender part of a message-control document. Every field starts as an empty string, so toXml
 * writes empty elements for unset values rather than the text "null".
 */
public class SenderInfo {
    private String partnerId = "";
    private String domain = "";
    private String businessServiceCode = "";
    private String partnerRole = "";
    private String partnerFunction = "";
    private String locationId = "";
    
    /**
     * Default constructor.
     */
    public SenderInfo() {
    }
    
    /**
     * Sets the partner business identifier of the sender.
     * 
     * @param partnerId 
     */
    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
    
    /**
     * Returns the partner business identifier of the sender.
     * 
     * @return String
     */
    public String getPartnerId() {
        return this.partnerId;
    }
    
    /**
     * Sets the domain of the sender. Written only when not empty.
     * 
     * @param domain 
     */
    public void setDomain(String domain) {
        this.domain = domain;
    }
    
    /**
     * Returns the domain of the sender.
     * 
     * @return String
     */
    public String getDomain() {
        return this.domain;
    }
    
    /**
     * Sets the partner business service code of the sender.
     * 
     * @param businessServiceCode 
     */
    public void setBusinessServiceCode(String businessServiceCode) {
        this.businessServiceCode = businessServiceCode;
    }
    
    /**
     * Returns the partner business service code of the sender.
     * 
     * @return String
     */
    public String getBusinessServiceCode() {
        return this.businessServiceCode;
    }
    
    /**
     * Sets the partner role of the sender.
     * 
     * @param partnerRole 
     */
    public void setPartnerRole(String partnerRole) {
        this.partnerRole = partnerRole;
    }
    
    /**
     * Returns the partner role of the sender.
     * 
     * @return String
     */
    public String getPartnerRole() {
        return this.partnerRole;
    }
    
    /**
     * Sets the partner function of the sender. Written only when not empty.
     * 
     * @param partnerFunction 
     */
    public void setPartnerFunction(String partnerFunction) {
        this.partnerFunction = partnerFunction;
    }
    
    /**
     * Returns the partner function of the sender.
     * 
     * @return String
     */
    public String getPartnerFunction() {
        return this.partnerFunction;
    }
    
    /**
     * Sets the location ID of the sender. Written only when not empty.
     * 
     * @param locationId 
     */
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }
    
    /**
     * Returns the location ID of the sender.
     * 
     * @return String
     */
    public String getLocationId() {
        return this.locationId;
    }
    
    /**
     * Returns a SenderInfo element as CRLF-terminated lines. Each indentLevel adds two spaces, and
     * child elements sit one level deeper. For example, level 1 puts the tags at 2 spaces and the
     * children at 4; a level of zero or less gives no indent.
     */
    public String toXml(int indentLevel) {
        StringBuffer xml = new StringBuffer();
        String indent = "";
        String doubleIndent = "";
        
        for (int i = 0; i < indentLevel; ++i) {
            indent += "  ";
        }
        doubleIndent = indent + "  ";
        
        xml.append(indent + "<SenderInfo>" + "\r\n");
        // PartnerID, PartnerBusinessServiceCode and PartnerRole are always written, even when
        // empty. Domain, PartnerFunction and LocationID are written only when non-null and
        // non-empty. The element order is fixed by the sequence of appends below, so reordering
        // them changes the document.
        xml.append(doubleIndent + "<PartnerID>" + this.partnerId + "</PartnerID>" + "\r\n");
        if (this.domain != null && this.domain.length() > 0) {
            xml.append(doubleIndent + "<Domain>" + this.domain + "</Domain>" + "\r\n");
        }
        xml.append(doubleIndent + "<PartnerBusinessServiceCode>" + this.businessServiceCode + "</PartnerBusinessServiceCode>" + "\r\n");
        xml.append(doubleIndent + "<PartnerRole>" + this.partnerRole + "</PartnerRole>" + "\r\n");
        if (this.partnerFunction != null && this.partnerFunction.length() > 0) {
            xml.append(doubleIndent + "<PartnerFunction>" + this.partnerFunction + "</PartnerFunction>" + "\r\n");
        }
        if (this.locationId != null && this.locationId.length() > 0) {
            xml.append(doubleIndent + "<LocationID>" + this.locationId + "</LocationID>" + "\r\n");
        }
        xml.append(indent + "</SenderInfo>" + "\r\n");
        
        return xml.toString();
    }
}
