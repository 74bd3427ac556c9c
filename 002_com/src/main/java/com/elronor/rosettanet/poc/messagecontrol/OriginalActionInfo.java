/*
 * Holds four string fields about an original action, each defaulting to empty, and writes them
 * through toXml as an indented OriginalActionInfo element with CRLF line endings. Callers set the
 * values with the setters and then call toXml with the nesting depth.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class OriginalActionInfo {
    private String description = "";
    private String businessActionCode = "";
    private String instanceId = "";
    private String version = "";

    public void setDescription(String description) {
        this.description = description;

        return;
    }

    public String getDescription() {
        return description;
    }

    public void setBusinessActionCode(String businessActionCode) {
        this.businessActionCode = businessActionCode;

        return;
    }

    public String getBusinessActionCode() {
        return businessActionCode;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;

        return;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setVersion(String version) {
        this.version = version;

        return;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Each level adds two spaces: level 1 gives the wrapper 2 spaces and its children 4.
     */
    public String toXml(int level) {
        StringBuffer returnString = new StringBuffer();
        String indent = "";
        String endTagString = "";

        for (int i = 0; i < level; i++) {
            indent += "  ";
        }

        String tagIndent = indent + "  ";

        returnString.append(indent + "<OriginalActionInfo>\r\n");

        // Description is the one optional child. It is left out when null or empty, and it is the
        // only value passed through TransactionInfo.escapeXml.
        if ((description != null) && (description.length() > 0)) {
            returnString.append(tagIndent + "<Description>" +
                    TransactionInfo.escapeXml(this.description) + "</Description>\r\n");
        }

        // These three children are always written, so an unset field gives an empty element. A
        // field set to null prints the text null through string concatenation.
        returnString.append(tagIndent + "<BusinessActionCode>" +
                this.businessActionCode + "</BusinessActionCode>\r\n");

        returnString.append(tagIndent + "<InstanceID>" + this.instanceId +
            "</InstanceID>\r\n");

        returnString.append(tagIndent + "<Version>" + this.version +
            "</Version>\r\n");

        returnString.append(indent + "</OriginalActionInfo>\r\n");

        return returnString.toString();
    }
}
