/*
 * Builds, once at construction, a URL that carries a document's routing data and metadata as query
 * parameters on the InterchangeAPI path. The longest constructor chooses http or https, adds an
 * optional port and calls getPath. getPath passes the document's ids, name, type, control id,
 * references, flags, correlation and ebXML fields and user data through buildVar. buildVar drops
 * null or empty values, URL-encodes the rest and counts emitted pairs in varIndex to pick the
 * separator. The finished string is stored, and getURL and toString both return it.
 */
package com.elronor.cybervan.api;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

public class InterchangeURL implements Serializable {
    public static final String URL_INTERCHANGE_API = "InterchangeAPI";
    public static final String URL_VAR_SENDERID = "SENDERID";
    public static final String URL_VAR_SENDEREDIID = "SENDEREDIID";
    public static final String URL_VAR_SENDERTRUEID = "SENDERTRUEID";
    public static final String URL_VAR_SENDERNAME = "SENDERNAME";
    public static final String URL_VAR_RECEIVERID = "RECEIVERID";
    public static final String URL_VAR_RECEIVEREDIID = "RECEIVEREDIID";
    public static final String URL_VAR_RECEIVERTRUEID = "RECEIVERTRUEID";
    public static final String URL_VAR_RECEIVERNAME = "RECEIVERNAME";
    public static final String URL_VAR_NAME = "NAME";
    public static final String URL_VAR_DOCUMENTTYPE = "DOCTYPE";
    public static final String URL_VAR_CONTROLID = "CONTROLID";
    public static final String URL_VAR_REFERENCE = "REF";
    public static final String URL_VAR_BACKUPDOC = "BACKUP";
    public static final String URL_VAR_SYNCHRONOUSSEND = "SYNCSEND";
    public static final String URL_VAR_CORRELATIONID = "CORRID";
    public static final String URL_VAR_REF_TO_MESSAGEID = "REFID";
    public static final String URL_VAR_PACKAGING_TYPE = "PACKAGINGTYPE";
    public static final String URL_VAR_PACKAGING_VERSION = "PACKAGINGVER";
    public static final String URL_VAR_EBXML_SERVICE = "EBXMLSERVICE";
    public static final String URL_VAR_EBXML_ACTION = "EBXMLACTION";
    public static final String URL_VAR_USERKEY = "USERKEY";
    public static final String URL_VAR_USERDATA = "USERDATA";
    private String url;
    /**
     * Counts the pairs emitted by this instance and is never reset, so a second getPath call on
     * the same instance would start its query with '&'.
     */
    private int varIndex = 0;

    /**
     * Synchronous send defaults to false.
     */
    public InterchangeURL(String host, String port, IntegrationDocument document, boolean backup, boolean secure) {
        this(host, port, document, backup, secure, false);
    }

    public InterchangeURL(String host, String port, IntegrationDocument document, boolean backup, boolean secure, boolean synchronousSend) {
        StringBuffer buffer = new StringBuffer();
        if (secure) {
            buffer.append("https://" + host);
        } else {
            buffer.append("http://" + host);
        }

        if (null != port) {
            buffer.append(new StringBuffer().append(":").append(port).toString());
        }

        buffer.append(this.getPath(document, backup, synchronousSend));
        this.url = buffer.toString();
    }

    /**
     * Uses plain http with no synchronous send.
     */
    public InterchangeURL(String host, String port, IntegrationDocument document, boolean backup) {
        this(host, port, document, backup, false, false);
    }

    /**
     * Turns backup on and uses plain http with no synchronous send.
     */
    public InterchangeURL(String host, String port, IntegrationDocument document) {
        this(host, port, document, true, false, false);
    }

    /**
     * The document, its sender and receiver ids and its type object must all be non-null. Each
     * party yields two parameters: the id without its qualifier (SENDERID, RECEIVERID) and the
     * full id (SENDEREDIID, RECEIVEREDIID).
     */
    private String getPath(IntegrationDocument document, boolean backup, boolean synchronousSend) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("/InterchangeAPI");
        CompanyId senderId = document.getSenderId();
        buffer.append(this.buildVar("SENDERID", senderId.getIdWithoutQualifier()));
        buffer.append(this.buildVar("SENDEREDIID", senderId.getId()));
        CompanyId receiverId = document.getReceiverId();
        buffer.append(this.buildVar("RECEIVERID", receiverId.getIdWithoutQualifier()));
        buffer.append(this.buildVar("RECEIVEREDIID", receiverId.getId()));
        buffer.append(this.buildVar("NAME", document.getName()));
        buffer.append(this.buildVar("DOCTYPE", document.getType().getType()));
        buffer.append(this.buildVar("CONTROLID", document.getControlId()));

        // References go out as REF0 up to REF(getMaxReferences()-1). Empty slots are skipped, so
        // the numbers can have gaps, for example REF0 and REF2 with no REF1.
        for(int i = 0; i < document.getMaxReferences(); ++i) {
            buffer.append(this.buildVar(new StringBuffer().append("REF").append(String.valueOf(i)).toString(), document.getReference(i)));
        }

        // BACKUP and SYNCSEND always appear, since "true" and "false" are never empty.
        buffer.append(this.buildVar("BACKUP", String.valueOf(backup)));
        buffer.append(this.buildVar("SYNCSEND", String.valueOf(synchronousSend)));
        buffer.append(this.buildVar("CORRID", document.getCorrelationId()));
        buffer.append(this.buildVar("REFID", document.getRefToMessageId()));
        buffer.append(this.buildVar("PACKAGINGTYPE", document.getPackagingType()));
        buffer.append(this.buildVar("PACKAGINGVER", document.getPackagingVersion()));
        buffer.append(this.buildVar("EBXMLACTION", document.getEbXmlAction()));
        buffer.append(this.buildVar("EBXMLSERVICE", document.getEbXmlService()));
        buffer.append(this.buildUserDataVars(document));
        return buffer.toString();
    }

    /**
     * Emits USERKEYi and USERDATAi pairs, where i counts properties in Properties.propertyNames
     * order. That order includes default properties and is not fixed. A property with an empty
     * value gets only its USERKEYi, and its i is still used up.
     */
    private String buildUserDataVars(IntegrationDocument document) {
        Properties userData = document.getUserData();
        if (null != userData) {
            StringBuffer buffer = new StringBuffer();
            int i = 0;

            for(Enumeration names = userData.propertyNames(); names.hasMoreElements(); ++i) {
                String key = (String)names.nextElement();
                buffer.append(this.buildVar(new StringBuffer().append("USERKEY").append(String.valueOf(i)).toString(), key));
                buffer.append(this.buildVar(new StringBuffer().append("USERDATA").append(String.valueOf(i)).toString(), userData.getProperty(key)));
            }

            return buffer.toString();
        } else {
            return "";
        }
    }

    // The first non-empty variable starts the query string with '?', later ones use '&'
    private String buildVar(String name, String value) {
        String result = "";
        if (null != value && value.length() > 0) {
            if (0 == this.varIndex) {
                // URLEncoder.encode without a charset uses the platform default encoding and turns
                // spaces into '+'.
                result = (new StringBuffer()).append("?").append(name).append("=").append(URLEncoder.encode(value)).toString();
            } else {
                result = (new StringBuffer()).append("&").append(name).append("=").append(URLEncoder.encode(value)).toString();
            }

            ++this.varIndex;
        }

        return result;
    }

    public String getURL() {
        return this.url;
    }

    public String toString() {
        return this.url;
    }
}
