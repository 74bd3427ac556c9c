/*
 * Holds a status type plus optional acknowledgement, exception and timeout parts, and renders them
 * as a StatusInfo XML fragment through toXml. Each part that is set is rendered by its own toXml
 * one level deeper, so callers set the parts they need and then call toXml; parts left null are
 * left out.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class StatusInfo {
    /**
     * Candidate values for statusType; setStatusType takes any string and does not check it
     * against these.
     */
    public static final String ACKNOWLEDGEMENT_TYPE = "Acknowledgement";
    public static final String EXCEPTION_TYPE = "Exception";
    public static final String TIMEOUT_TYPE = "Timeout";
    
    private OriginalActionInfo acknowledgement;
    private String statusType;
    private ExceptionInfo exception;
    private DigestInfo timeout;
    
    /**
     * Default constructor.
     */
    public StatusInfo() {
    }
    
    public void setAcknowledgement(OriginalActionInfo acknowledgement) {
        this.acknowledgement = acknowledgement;
    }
    
    public OriginalActionInfo getAcknowledgement() {
        return this.acknowledgement;
    }
    
    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }
    
    public String getStatusType() {
        return this.statusType;
    }
    
    public void setException(ExceptionInfo exception) {
        this.exception = exception;
    }
    
    public ExceptionInfo getException() {
        return this.exception;
    }
    
    public void setTimeout(DigestInfo timeout) {
        this.timeout = timeout;
    }
    
    public DigestInfo getTimeout() {
        return this.timeout;
    }
    
    public String toXml(int indentLevel) {
        StringBuffer xml = new StringBuffer();
        String indent = "";
        String doubleIndent = "";
        String acknowledgementStr = null;
        String exceptionStr = null;
        String timeoutStr = null;
        
        for (int i = 0; i < indentLevel; ++i) {
            indent += "  ";
        }
        doubleIndent = indent + "  ";
        
        // Nested parts are rendered at indentLevel + 1 so their outer tags line up with
        // StatusType; for indentLevel 1, StatusInfo sits at two spaces and the children at four.
        if (this.acknowledgement != null) {
            acknowledgementStr = this.acknowledgement.toXml(indentLevel + 1);
        }
        if (this.exception != null) {
            exceptionStr = this.exception.toXml(indentLevel + 1);
        }
        if (this.timeout != null) {
            timeoutStr = this.timeout.toXml(indentLevel + 1);
        }
        
        // Output order is fixed: acknowledgement, then StatusType, then exception, then timeout,
        // whatever order the setters were called in.
        xml.append(indent + "<StatusInfo>" + "\r\n");
        if (acknowledgementStr != null) {
            xml.append(acknowledgementStr);
        }
        xml.append(doubleIndent + "<StatusType>" + this.statusType + "</StatusType>" + "\r\n");
        if (exceptionStr != null) {
            xml.append(exceptionStr);
        }
        if (timeoutStr != null) {
            xml.append(timeoutStr);
        }
        xml.append(indent + "</StatusInfo>" + "\r\n");
        
        return xml.toString();
    }
}
