/*
 * Holds the fields of a business action, including an optional nested OriginalActionInfo, and
 * renders them as a BusinessActionInfo XML element. The setters only store values, and toXml
 * decides which elements appear. BusinessActionCode is always written, every other string element
 * only when it is non-null and non-empty, and the nested element only when it has been set. The
 * output order is fixed by toXml, not by the field order.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class BusinessActionInfo {
    private String businessActivityName = "";
    private String businessActionCode = "";
    private String instanceId = "";
    private String version = "";
    private String messageStandard = "";
    private String messageStandardVersion = "";
    private String documentFunction = "";
    /**
     * Optional nested part that starts as null; while it is null, no OriginalActionInfo element is
     * written.
     */
    private OriginalActionInfo originalActionInfo;
    /**
     * The three timing fields start empty, so they are left out of the output until a non-empty
     * value is set.
     */
    private String timeToAcknowledgeReceipt = "";
    private String timeToAcknowledgeAcceptance = "";
    private String timeToPerform = "";

    public void setBusinessActivityName(String businessActivityName) {
        this.businessActivityName = businessActivityName;

        return;
    }

    public String getBusinessActivityName() {
        return businessActivityName;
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

    public void setMessageStandard(String messageStandard) {
        this.messageStandard = messageStandard;

        return;
    }

    public String getMessageStandard() {
        return messageStandard;
    }

    public void setMessageStandardVersion(String messageStandardVersion) {
        this.messageStandardVersion = messageStandardVersion;

        return;
    }

    public String getMessageStandardVersion() {
        return messageStandardVersion;
    }

    public void setDocumentFunction(String documentFunction) {
        this.documentFunction = documentFunction;

        return;
    }

    public String getDocumentFunction() {
        return documentFunction;
    }

    public void setOriginalActionInfo(OriginalActionInfo originalActionInfo) {
        this.originalActionInfo = originalActionInfo;

        return;
    }

    public OriginalActionInfo getOriginalActionInfo() {
        return originalActionInfo;
    }

    public void setTimeToAcknowledgeReceipt(String timeToAcknowledgeReceipt) {
        this.timeToAcknowledgeReceipt = timeToAcknowledgeReceipt;

        return;
    }

    public String getTimeToAcknowledgeReceipt() {
        return timeToAcknowledgeReceipt;
    }

    public void setTimeToAcknowledgeAcceptance(String timeToAcknowledgeAcceptance) {
        this.timeToAcknowledgeAcceptance = timeToAcknowledgeAcceptance;

        return;
    }

    public String getTimeToAcknowledgeAcceptance() {
        return timeToAcknowledgeAcceptance;
    }

    public void setTimeToPerform(String timeToPerform) {
        this.timeToPerform = timeToPerform;

        return;
    }

    public String getTimeToPerform() {
        return timeToPerform;
    }

    /**
     * Builds the element text with two spaces of indent per level and CRLF line ends; the child
     * tags sit one step deeper than the enclosing tags.
     */
    public String toXml(int level) {
        StringBuffer returnString = new StringBuffer();
        String indent = "";
        String endTagString = "";
        String startTagString = "";
        String originalActionInfoXml = null;

        for (int i = 0; i < level; i++) {
            indent += "  ";
        }

        String tagIndent = indent + "  ";

        // The nested element is rendered at level + 1 so that its opening tag lines up with this
        // element's child tags. For example, at level 1 the BusinessActionInfo tags get 2 spaces
        // and the nested OriginalActionInfo tags get 4.
        if (this.originalActionInfo != null) {
            originalActionInfoXml = this.originalActionInfo.toXml(level + 1);
        }

        returnString.append(indent + "<BusinessActionInfo>\r\n");

        // Null and empty both count as absent here, so a setter given either removes the element
        // from the output.
        if ((businessActivityName != null) && (businessActivityName.length() > 0)) {
            returnString.append(tagIndent + "<BusinessActivityName>" +
                    this.businessActivityName + "</BusinessActivityName>\r\n");
        }

        // BusinessActionCode has no guard and is always written; with the default value it appears
        // as an empty element.
        returnString.append(tagIndent + "<BusinessActionCode>" +
                this.businessActionCode + "</BusinessActionCode>\r\n");

        if ((instanceId != null) && (instanceId.length() > 0)) {
            returnString.append(tagIndent + "<InstanceID>" + this.instanceId +
                "</InstanceID>\r\n");
        }

        if ((version != null) && (version.length() > 0)) {
            returnString.append(tagIndent + "<Version>" + this.version +
                "</Version>\r\n");
        }

        if ((messageStandard != null) && (messageStandard.length() > 0)) {
            returnString.append(tagIndent + "<MessageStandard>" +
                    this.messageStandard + "</MessageStandard>\r\n");
        }

        if ((messageStandardVersion != null) &&
                (messageStandardVersion.length() > 0)) {
            returnString.append(tagIndent + "<MessageStandardVersion>" +
                    this.messageStandardVersion +
                    "</MessageStandardVersion>\r\n");
        }

        if ((documentFunction != null) && (documentFunction.length() > 0)) {
            returnString.append(tagIndent + "<DocumentFunction>" +
                    this.documentFunction + "</DocumentFunction>\r\n");
        }

        // The nested element goes after DocumentFunction and before the timing elements.
        if (originalActionInfoXml != null) {
            returnString.append(originalActionInfoXml);
        }

        // TimeToAcknowledgeAcceptance is written before TimeToAcknowledgeReceipt, the reverse of
        // the field and accessor order. Moving these blocks changes the element order in the
        // output.
        if ((timeToAcknowledgeAcceptance != null) &&
                (timeToAcknowledgeAcceptance.length() > 0)) {
            returnString.append(tagIndent + "<TimeToAcknowledgeAcceptance>" +
                    this.timeToAcknowledgeAcceptance +
                    "</TimeToAcknowledgeAcceptance>\r\n");
        }

        if ((timeToAcknowledgeReceipt != null) &&
                (timeToAcknowledgeReceipt.length() > 0)) {
            returnString.append(tagIndent + "<TimeToAcknowledgeReceipt>" +
                    this.timeToAcknowledgeReceipt +
                    "</TimeToAcknowledgeReceipt>\r\n");
        }

        // TimeToPerform closes the sequence; like the other timing values, it is skipped when null
        // or empty.
        if ((timeToPerform != null) &&
                (timeToPerform.length() > 0)) {
            returnString.append(tagIndent + "<TimeToPerform>" +
                    this.timeToPerform +
                    "</TimeToPerform>\r\n");
        }

        returnString.append(indent + "</BusinessActionInfo>\r\n");

        return returnString.toString();
    }
}
