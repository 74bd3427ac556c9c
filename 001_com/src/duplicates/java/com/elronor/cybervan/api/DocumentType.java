/*
 * Holds a document's type name, an optional subtype and a file extension, and maps the type name
 * to an integer code. The string constants name the known types and subtypes, and the INT_
 * constants are the codes that getTypeInt returns. Nothing is validated on set: any string can be
 * stored as the type. The only normalization is the ebXML subtype spelling.
 */
package com.elronor.cybervan.api;

import java.io.Serializable;

public class DocumentType implements Serializable {
    /**
     * Starts as IntegrationDocument.NA rather than null; only setType can make it null, and
     * getTypeInt and isMdn both tolerate that.
     */
    private String type = IntegrationDocument.NA;
    private String fileExt = null;
    private String subtype;
    public static final String EDI = "EDI";
    public static final String BINARY = "BINARY";
    public static final String X12 = "X12";
    public static final String EDIFACT = "EDIFACT";
    public static final String TRADACOMS = "TRADACOMS";
    public static final String MDN = "MDN";
    public static final String MDN_SYNC = "MDN_SNYC";
    public static final String PROFILE = "PROFILE";
    public static final String CERTIFICATE = "CERTIFICATE";
    public static final String XML = "XML";
    public static final String GENERIC_SMIME = "SMIME";
    public static final String SIGN_CERTIFICATE = "CERTIFICATE (sign)";
    public static final String ENCRYPT_CERTIFICATE = "CERTIFICATE (encrypt)";
    public static final String ROSETTANET = "RosettaNet";
    public static final String EBXML = "ebXML";
    public static final String EBXML_PING = "EBXML_PING";
    public static final String EBXML_PONG = "EBXML_PONG";
    public static final String EBXML_REQUEST = "EBXML_REQUEST";
    public static final String EBXML_RESPONSE = "EBXML_RESPONSE";
    public static final String EBXML_STATUS_REQUEST = "STATUS_EBXML_REQUEST";
    public static final String EBXML_STATUS_RESPONSE = "STATUS_EBXML_RESPONSE";
    public static final String MDN_SUBTYPE_POSITIVE = "Positive";
    public static final String MDN_SUBTYPE_NEGATIVE = "Negative";
    /**
     * getTypeInt returns these codes, but it compares against string literals and returns literal
     * numbers, so renaming a type string or renumbering a code here must be mirrored there.
     */
    public static final int INT_NA = 0;
    public static final int INT_EDI = 1;
    public static final int INT_BINARY = 2;
    public static final int INT_X12 = 3;
    public static final int INT_EDIFACT = 4;
    public static final int INT_MDN = 5;
    public static final int INT_PROFILE = 6;
    public static final int INT_CERTIFICATE = 7;
    public static final int INT_XML = 8;
    public static final int INT_GENERIC_SMIME = 9;
    public static final int INT_SIGN_CERTIFICATE = 10;
    public static final int INT_ENCRYPT_CERTIFICATE = 11;
    public static final int INT_ROSETTANET = 12;
    public static final int INT_EBXML = 13;
    public static final int INT_TRADACOMS = 14;

    public DocumentType() {
    }

    public String getSubtype() {
        return this.subtype;
    }

    public String getType() {
        return this.type;
    }

    public String getFileExt() {
        return this.fileExt;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    /**
     * Case-insensitive comparisons checked in order, and the first match wins. For example, "x12"
     * gives 3 and "Tradacoms" gives 14, while null or an unlisted name such as "EBXML_PING" gives
     * 0 (INT_NA).
     */
    public int getTypeInt() {
        if (null == this.type) {
            return 0;
        } else if (this.type.equalsIgnoreCase("EDI")) {
            return 1;
        } else if (this.type.equalsIgnoreCase("BINARY")) {
            return 2;
        } else if (this.type.equalsIgnoreCase("X12")) {
            return 3;
        } else if (this.type.equalsIgnoreCase("EDIFACT")) {
            return 4;
        } else if (this.type.equalsIgnoreCase("MDN")) {
            return 5;
        } else if (this.type.equalsIgnoreCase("PROFILE")) {
            return 6;
        } else if (this.type.equalsIgnoreCase("CERTIFICATE")) {
            return 7;
        } else if (this.type.equalsIgnoreCase("XML")) {
            return 8;
        } else if (this.type.equalsIgnoreCase("SMIME")) {
            return 9;
        } else if (this.type.equalsIgnoreCase("CERTIFICATE (sign)")) {
            return 10;
        } else if (this.type.equalsIgnoreCase("CERTIFICATE (encrypt)")) {
            return 11;
        } else if (this.type.equalsIgnoreCase("RosettaNet")) {
            return 12;
        } else if (this.type.equalsIgnoreCase("ebXML")) {
            return 13;
        } else {
            return this.type.equalsIgnoreCase("TRADACOMS") ? 14 : 0;
        }
    }

    public void setSubtype(String subtype) {
        // normalize the casing of the ebXML subtype
        if (null != subtype && subtype.equalsIgnoreCase("ebXML")) {
            subtype = "ebXML";
        }

        this.subtype = subtype;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isMdn() {
        // Case-sensitive, unlike getTypeInt: "mdn" gives false here though getTypeInt returns 5; a
        // null type gives false.
        return null == this.type ? false : this.type.equals("MDN");
    }
}
