/*
 * Holds six strings and renders them as a ReceiverInfo XML element. PartnerID,
 * PartnerBusinessServiceCode and PartnerRole are always written; Domain, PartnerFunction and
 * LocationID only when non-null and non-empty. PartnerInfo places this element after the sender
 * element.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class ReceiverInfo {
    /**
     * Every field starts empty. With nothing set, the output holds the three unconditional
     * elements, each empty, and none of the optional ones.
     */
    private String partnerId = "";
    private String domain = "";
    private String partnerBusinessServiceCode = "";
    private String partnerRole = "";
    private String partnerFunction = "";
    private String locationId = "";

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;

        return;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setDomain(String domain) {
        this.domain = domain;

        return;
    }

    public String getDomain() {
        return domain;
    }

    public void setPartnerBusinessServiceCode(
        String partnerBusinessServiceCode) {
        this.partnerBusinessServiceCode = partnerBusinessServiceCode;

        return;
    }

    public String getPartnerBusinessServiceCode() {
        return partnerBusinessServiceCode;
    }

    public void setPartnerRole(String partnerRole) {
        this.partnerRole = partnerRole;

        return;
    }

    public String getPartnerRole() {
        return partnerRole;
    }

    public void setPartnerFunction(String partnerFunction) {
        this.partnerFunction = partnerFunction;

        return;
    }

    public String getPartnerFunction() {
        return partnerFunction;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;

        return;
    }

    public String getLocationId() {
        return locationId;
    }

    /**
     * Indents two spaces per level with CRLF line ends. At level 2, as when PartnerInfo itself is
     * rendered at level 1, the ReceiverInfo tags get 4 spaces and the children get 6.
     */
    public String toXml(int level) {
        StringBuffer returnString = new StringBuffer();
        String indent = "";
        String endTagString = "";

        for (int i = 0; i < level; i++) {
            indent += "  ";
        }

        String tagIndent = indent + "  ";

        returnString.append(indent + "<ReceiverInfo>\r\n");

        returnString.append(tagIndent + "<PartnerID>" + this.partnerId +
            "</PartnerID>\r\n");

        // Domain sits between PartnerID and PartnerBusinessServiceCode, so optional and
        // unconditional elements interleave. The order of these blocks is the element order in the
        // output.
        if ((domain != null) && (domain.length() > 0)) {
            returnString.append(tagIndent + "<Domain>" + this.domain +
                "</Domain>\r\n");
        }

        returnString.append(tagIndent + "<PartnerBusinessServiceCode>" +
            this.partnerBusinessServiceCode +
            "</PartnerBusinessServiceCode>\r\n");

        returnString.append(tagIndent + "<PartnerRole>" + this.partnerRole +
            "</PartnerRole>\r\n");

        // PartnerFunction and LocationID close the sequence and are skipped when null or empty.
        if ((partnerFunction != null) && (partnerFunction.length() > 0)) {
            returnString.append(tagIndent + "<PartnerFunction>" +
                this.partnerFunction + "</PartnerFunction>\r\n");
        }

        if ((locationId != null) && (locationId.length() > 0)) {
            returnString.append(tagIndent + "<LocationID>" + this.locationId +
                "</LocationID>\r\n");
        }

        returnString.append(indent + "</ReceiverInfo>\r\n");

        return returnString.toString();
    }
}
