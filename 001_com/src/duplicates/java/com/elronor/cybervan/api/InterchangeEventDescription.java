/*
 * Holds one event: the company and partner identity, where it came from, a numeric level,
 * description, details, remedy, timestamp, and an optional document and throwable. It renders the
 * event into several text forms: a console line, a full report with a caller-chosen separator, a
 * short message, an alert title and a separator-free key string. Labels come from Toolbox's
 * resource bundle and timestamps go through CompanyRegistry.dateFormat, while the level indexes
 * EventConstants.levelDescriptions. Levels above 1 switch to a detailed "Level N source
 * description" header and add class/method info. Two private static helpers format the document
 * and its sender/receiver ids.
 */
package com.elronor.cybervan.api;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.Partner;
import com.elronor.cybervan.helper.Toolbox;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Date;
import java.util.ResourceBundle;

public class InterchangeEventDescription implements Serializable {
    /**
     * Fixed so serialized instances still deserialize after compatible class changes; altering it
     * makes previously written streams unreadable.
     */
    static final long serialVersionUID = 3094083088769796368L;
    private String companyId;
    private String companyName;
    private String partnerId;
    private String partnerName;
    private String _sSource;
    private String _sClass;
    private String _sMethod;
    /**
     * Used directly as an index into EventConstants.levelDescriptions by getConsoleMessage,
     * getCompleteMessage and getAlertTitle, so it must be a valid index there; values above 1
     * select the detailed layouts.
     */
    private int _nLevelType;
    private int eventCode;
    /**
     * _sMessage1 is the description and _sMessage2 the details, exposed through
     * getDescription/getDetails and their setters.
     */
    private String _sMessage1;
    private String _sMessage2;
    private String _sRemedy;
    /**
     * Null after the no-arg constructor until setTime is called; getTime, getTimeString,
     * getConsoleMessage and getCompleteMessage all dereference it.
     */
    private Date _oDate;
    private IntegrationDocument _oDocument = null;
    private Throwable _tCause;
    /**
     * getConsoleMessage appends ";" as a literal rather than this constant, so changing one does
     * not change the other.
     */
    public static final String CONSOLE_SEPARATOR = ";";
    public static final String LINE_SEPARATOR = "\r";

    public InterchangeEventDescription() {
    }

    /**
     * A null company or partner leaves its name and id null, which makes getCompleteMessage skip
     * the Company or Partner line; every other argument is stored as given, the document and cause
     * by reference.
     */
    public InterchangeEventDescription(Company company, Partner partner, String source, String className, String methodName, int level, String description, String details, String remedy, Date date, IntegrationDocument document, Throwable cause, int eventCode) {
        if (null != company) {
            this.companyName = company.getName();
            this.companyId = company.getId();
        }

        if (null != partner) {
            this.partnerName = partner.getName();
            this.partnerId = partner.getId();
        }

        this._sSource = source;
        this._sClass = className;
        this._sMethod = methodName;
        this._nLevelType = level;
        this._sMessage1 = description;
        this._sMessage2 = details;
        this._sRemedy = remedy;
        this._oDate = date;
        this._oDocument = document;
        this._tCause = cause;
        this.eventCode = eventCode;
    }

    public IntegrationDocument getDocument() {
        return this._oDocument;
    }

    /**
     * Builds one ';'-joined line. For levels 2 and up it is date;ALERT (level 4 and up) or
     * NOTIFICATION (2–3);"<Level> N source levelDesc";description, with details only if they
     * differ. For levels 1 and below it is date;levelDesc;details;description. Document fields,
     * Method=Class.method (levels above 1 only), the cause's toString and the remedy follow when
     * present.
     */
    public String getConsoleMessage() {
        ResourceBundle resourceBundle = Toolbox.getResourceBundle();
        StringBuffer buffer = new StringBuffer(255);
        if (this._nLevelType > 1) {
            buffer.append(CompanyRegistry.dateFormat.format(this._oDate));
            buffer.append(";");
            if (this._nLevelType >= 4) {
                buffer.append("ALERT");
            } else {
                buffer.append("NOTIFICATION");
            }

            buffer.append(";");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_LEVEL"));
            buffer.append(" ");
            buffer.append(this._nLevelType);
            buffer.append(" ");
            buffer.append(this._sSource);
            buffer.append(" ");
            buffer.append(EventConstants.levelDescriptions[this._nLevelType]);
            buffer.append(";");
            buffer.append(this._sMessage1);
            // Details are skipped when equal to the description so the same text is not printed
            // twice.
            if (null != this._sMessage2 && !this._sMessage1.equals(this._sMessage2)) {
                buffer.append(";");
                buffer.append(this._sMessage2);
            }
        } else {
            buffer.append(CompanyRegistry.dateFormat.format(this._oDate));
            buffer.append(";");
            buffer.append(EventConstants.levelDescriptions[this._nLevelType]);
            buffer.append(";");
            buffer.append(this._sMessage2);
            buffer.append(";");
            buffer.append(this._sMessage1);
        }

        // Sender and receiver go through getIdDescription, so a differing true id shows as
        // "id(trueId)".
        if (null != this._oDocument) {
            buffer.append(";");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_SENDER"));
            buffer.append("=");
            buffer.append(getIdDescription(this._oDocument.getSenderId()));
            buffer.append(";");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_RECEIVER"));
            buffer.append("=");
            buffer.append(getIdDescription(this._oDocument.getReceiverId()));
            buffer.append(";");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_UNIQUE_ID"));
            buffer.append("=");
            buffer.append(this._oDocument.getUniqueId());
            buffer.append(";");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_CORRELATION_ID"));
            buffer.append("=");
            buffer.append(this._oDocument.getCorrelationId());
            buffer.append(";");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_ORIGINAL_NAME"));
            buffer.append("=");
            buffer.append(this._oDocument.getOriginalName());
            buffer.append(";");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_ID"));
            buffer.append("=");
            buffer.append(this._oDocument.getControlId());
        }

        // Class/method info appears only for levels above 1, and only when at least one of the two
        // names is set.
        if (this._nLevelType > 1 && (null != this._sClass || null != this._sMethod)) {
            buffer.append(";");
            buffer.append("Method=");
            buffer.append(this._sClass);
            buffer.append(".");
            buffer.append(this._sMethod);
        }

        if (null != this._tCause) {
            buffer.append(";");
            buffer.append(this._tCause.toString());
        }

        if (null != this._sRemedy) {
            buffer.append(";");
            buffer.append(" REMEDY: ");
            buffer.append(this._sRemedy);
        }

        return buffer.toString();
    }

    /**
     * Order of fields: header, date, description, details (if different), then the document or
     * else company/partner, then method, remedy, host, and the cause. Each field is followed by
     * the separator, except the host.
     */
    public String getCompleteMessage(String separator) {
        ResourceBundle resourceBundle = Toolbox.getResourceBundle();
        StringBuffer buffer = new StringBuffer(512);
        if (this._nLevelType > 1) {
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_LEVEL"));
            buffer.append(" ");
            buffer.append(this._nLevelType);
            buffer.append(" ");
            buffer.append(this._sSource);
            buffer.append(" ");
            buffer.append(EventConstants.levelDescriptions[this._nLevelType]);
            buffer.append(separator);
        } else {
            // At levels 1 and below the level description and source are joined by a literal ';'
            // whatever separator the caller passed.
            buffer.append(EventConstants.levelDescriptions[this._nLevelType]);
            buffer.append(";");
            buffer.append(this._sSource);
            buffer.append(separator);
        }

        buffer.append(CompanyRegistry.dateFormat.format(this._oDate));
        buffer.append(separator);
        buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_DESCRIPTION"));
        buffer.append(": ");
        buffer.append(this._sMessage1);
        buffer.append(separator);
        if (null != this._sMessage2 && !this._sMessage1.equals(this._sMessage2)) {
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_DETAILS"));
            buffer.append(": ");
            buffer.append(this._sMessage2);
            buffer.append(separator);
        }

        // Company and partner lines appear only when no document is attached; with a document they
        // are omitted.
        if (null != this._oDocument) {
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_DOCUMENT"));
            buffer.append(": ");
            buffer.append(getTrackableDescription(this._oDocument));
            buffer.append(separator);
        } else {
            if (null != this.companyName) {
                buffer.append("Company: ");
                buffer.append(Toolbox.getProfileNameForDisplay(this.companyName, this.companyId));
                buffer.append(separator);
            }

            if (null != this.partnerName) {
                buffer.append("Partner: ");
                buffer.append(Toolbox.getProfileNameForDisplay(this.partnerName, this.partnerId));
                buffer.append(separator);
            }
        }

        if (this._nLevelType > 1 && (null != this._sClass || null != this._sMethod)) {
            buffer.append("Method: ");
            buffer.append(this._sClass);
            buffer.append(".");
            buffer.append(this._sMethod);
            buffer.append(separator);
        }

        if (null != this._sRemedy) {
            buffer.append("Remedy: ");
            buffer.append(this._sRemedy);
            buffer.append(separator);
        }

        buffer.append("Host: ");

        // A failed host lookup is swallowed, leaving "Host: " with nothing after it, so the report
        // is still returned.
        try {
            buffer.append(InetAddress.getLocalHost().getHostName());
        } catch (Exception e) {
        }

        if (null != this._tCause) {
            // The separator goes before the cause because the host field has none after it.
            buffer.append(separator);
            buffer.append("Code exception: ");
            buffer.append(this._tCause.toString());
            buffer.append(separator);
            // The full stack trace is added only when CompanyRegistry.memoryCheckLevel is 0;
            // otherwise only the throwable's toString appears.
            if (CompanyRegistry.memoryCheckLevel == 0) {
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                this._tCause.printStackTrace(printWriter);
                buffer.append(stringWriter.toString());
            }
        }

        return buffer.toString();
    }

    /**
     * Short form: the description, then details whenever non-null (even if equal to the
     * description, unlike the other formats), then the document description; no level, date or
     * host.
     */
    public String getEventMessage() {
        ResourceBundle resourceBundle = Toolbox.getResourceBundle();
        StringBuffer buffer = new StringBuffer(512);
        buffer.append(this._sMessage1);
        if (null != this._sMessage2) {
            buffer.append("; ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_DETAILS"));
            buffer.append(": ");
            buffer.append(this._sMessage2);
        }

        if (null != this._oDocument) {
            buffer.append("; ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_DOCUMENT"));
            buffer.append(": ");
            buffer.append(getTrackableDescription(this._oDocument));
        }

        return buffer.toString();
    }

    /**
     * Same "<Level> N source levelDesc" header that getConsoleMessage and getCompleteMessage use
     * for levels above 1, but produced for every level.
     */
    public String getAlertTitle() {
        ResourceBundle resourceBundle = Toolbox.getResourceBundle();
        StringBuffer buffer = new StringBuffer(255);
        buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_LEVEL"));
        buffer.append(" ");
        buffer.append(this._nLevelType);
        buffer.append(" ");
        buffer.append(this._sSource);
        buffer.append(" ");
        buffer.append(EventConstants.levelDescriptions[this._nLevelType]);
        return buffer.toString();
    }

    /**
     * Concatenates level, description, source, optional details and the document's unique id with
     * no separators; e.g. level 3, "Send failed", "FTP", no details and no document gives "3Send
     * failedFTP".
     */
    public String getMessageParticulars() {
        StringBuffer buffer = new StringBuffer(255);
        buffer.append(this._nLevelType);
        buffer.append(this._sMessage1);
        buffer.append(this._sSource);
        if (null != this._sMessage2) {
            buffer.append(this._sMessage2);
        }

        if (null != this._oDocument) {
            buffer.append(this._oDocument.getUniqueId());
        }

        return buffer.toString();
    }

    /**
     * A null document gives "". Otherwise it returns comma-separated label=value pairs for control
     * id, unique id, name, sender, receiver, type and original name, with labels from the resource
     * bundle; document.getType() must be non-null.
     */
    private static String getTrackableDescription(IntegrationDocument document) {
        if (null == document) {
            return "";
        } else {
            String senderDescription = getIdDescription(document.getSenderId());
            String receiverDescription = getIdDescription(document.getReceiverId());
            ResourceBundle resourceBundle = Toolbox.getResourceBundle();
            StringBuffer buffer = new StringBuffer(255);
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_CONTROL_ID"));
            buffer.append("=");
            buffer.append(document.getControlId());
            buffer.append(", ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_UNIQUE_ID"));
            buffer.append("=");
            buffer.append(document.getUniqueId());
            buffer.append(", ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_NAME"));
            buffer.append("=");
            buffer.append(document.getName());
            buffer.append(", ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_SENDER"));
            buffer.append("=");
            buffer.append(senderDescription);
            buffer.append(", ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_RECEIVER"));
            buffer.append("=");
            buffer.append(receiverDescription);
            buffer.append(", ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_TYPE"));
            buffer.append("=");
            buffer.append(document.getType().getType());
            buffer.append(", ");
            buffer.append(resourceBundle.getString("API_EVENT_TRACKABLE_ORIGINAL_NAME"));
            buffer.append("=");
            buffer.append(document.getOriginalName());
            return buffer.toString();
        }
    }

    // Appends the true id in parentheses when it differs from the displayed id
    private static String getIdDescription(CompanyId companyId) {
        // E.g. id "A" with true id "B" gives "A(B)"; a null true id, one equal to the id, or
        // IntegrationDocument.NA gives just "A".
        String id = companyId.getId();
        String trueId = companyId.getTrueId();
        Object description = null;
        if (null != trueId && !id.equals(trueId) && !trueId.equals(IntegrationDocument.NA)) {
            description = (new StringBuffer()).append(id).append("(").append(trueId).append(")").toString();
        } else {
            description = id;
        }

        return (String)description;
    }

    public int getLevel() {
        return this._nLevelType;
    }

    public String getDescription() {
        return this._sMessage1;
    }

    public String getSource() {
        return this._sSource;
    }

    public String getDetails() {
        return this._sMessage2;
    }

    public long getTime() {
        return this._oDate.getTime();
    }

    public void setDocument(IntegrationDocument document) {
        this._oDocument = document;
    }

    public void setLevel(int level) {
        this._nLevelType = level;
    }

    public void setDescription(String description) {
        this._sMessage1 = description;
    }

    public void setSource(String source) {
        this._sSource = source;
    }

    public void setDetails(String details) {
        this._sMessage2 = details;
    }

    public void setTime(long time) {
        // Stores a new Date built from the millisecond value, which the formatters and getTime
        // read back.
        this._oDate = new Date(time);
    }

    public String getTimeString() {
        // Uses Date.toString in the JVM default time zone, not the CompanyRegistry.dateFormat used
        // by the message formatters.
        return this._oDate.toString();
    }

    public int getEventCode() {
        return this.eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }
}
