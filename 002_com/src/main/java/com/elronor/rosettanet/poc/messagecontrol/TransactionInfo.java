package com.elronor.rosettanet.poc.messagecontrol;

/**
 * Transaction part of a message. Fields default to empty strings, so unset values produce empty
 * elements.
 */
public class TransactionInfo {
    private String description = "";
    private String instanceId = "";
    private String attemptCount = "";
    
    /**
     * Default constructor.
     */
    public TransactionInfo() {
    }
    
    /**
     * Description of PIP instance. Written only when not empty.
     * 
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Description of PIP instance.
     * 
     * @return String
     */
    public String getDescription() {
        return this.description;
    }
    
    /**
     * Sets the instance ID of the transaction.
     * 
     * @param instanceId
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
    
    /**
     * Returns the instance ID of the transaction.
     * 
     * @return String
     */
    public String getInstanceId() {
        return this.instanceId;
    }
    
    /**
     * Sets the attempt count of the transaction.
     * 
     * @param attemptCount
     */
    public void setAttemptCount(String attemptCount) {
        this.attemptCount = attemptCount;
    }
    
    /**
     * Returns the attempt count of the transaction.
     * 
     * @return String
     */
    public String getAttemptCount() {
        return this.attemptCount;
    }
    
    /**
     * Description is written only when non-null and non-empty. InstanceID and AttemptCount are
     * always written, even when empty. attemptCount is kept as a string and written exactly as
     * given, with no numeric check.
     */
    public String toXml(int indentLevel) {
        StringBuffer xml = new StringBuffer();
        String indent = "";
        String doubleIndent = "";
        
        for (int i = 0; i < indentLevel; ++i) {
            indent += "  ";
        }
        doubleIndent = indent + "  ";
        
        xml.append(indent + "<TransactionInfo>" + "\r\n");
        if (this.description != null && this.description.length() > 0) {
            xml.append(doubleIndent + "<Description>" + escapeXml(this.description) + "</Description>" + "\r\n");
        }
        xml.append(doubleIndent + "<InstanceID>" + escapeXml(this.instanceId) + "</InstanceID>" + "\r\n");
        xml.append(doubleIndent + "<AttemptCount>" + escapeXml(this.attemptCount) + "</AttemptCount>" + "\r\n");
        xml.append(indent + "</TransactionInfo>" + "\r\n");
        
        return xml.toString();
    }
    
    static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
