/*
 * Carries the four strings that describe an exception and writes them through toXml as an
 * ExceptionInfo element, indented by nesting level and with CRLF line endings. Unlike the sibling
 * classes, these fields start as null rather than empty. An element therefore appears only for
 * values that were set to non-empty text.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class ExceptionInfo {
    private String errorDescription;
    private String errorClassification;
    private String offendingMessageComponent;
    private String exceptionType;

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;

        return;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorClassification(String errorClassification) {
        this.errorClassification = errorClassification;

        return;
    }

    public String getErrorClassification() {
        return errorClassification;
    }

    public void setOffendingMessageComponent(String offendingMessageComponent) {
        this.offendingMessageComponent = offendingMessageComponent;

        return;
    }

    public String getOffendingMessageComponent() {
        return offendingMessageComponent;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;

        return;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    /**
     * Indentation is two spaces per level, and children sit one step deeper: level 1 puts the
     * wrapper at 2 spaces and its children at 4.
     */
    public String toXml(int level) {
        StringBuffer returnString = new StringBuffer();
        String indent = "";
        String endTagString = "";

        for (int i = 0; i < level; i++) {
            indent += "  ";
        }

        String tagIndent = indent + "  ";

        // The wrapper is always written, so with nothing set the result is just the opening and
        // closing ExceptionInfo lines.
        returnString.append(indent + "<ExceptionInfo>\r\n");

        // Every field gets the same test, which skips both null and the empty string, and the
        // children appear in this fixed order. Only the description passes through
        // TransactionInfo.escapeXml; the other three are inserted as given.
        if ((errorDescription != null) && (errorDescription.length() > 0)) {
            returnString.append(tagIndent + "<ErrorDescription>" +
                    TransactionInfo.escapeXml(this.errorDescription) + "</ErrorDescription>\r\n");
        }

        if ((errorClassification != null) && (errorClassification.length() > 0)) {
            returnString.append(tagIndent + "<ErrorClassification>" +
                    this.errorClassification + "</ErrorClassification>\r\n");
        }

        if ((offendingMessageComponent != null) &&
                (offendingMessageComponent.length() > 0)) {
            returnString.append(tagIndent + "<OffendingMessageComponent>" +
                    this.offendingMessageComponent +
                    "</OffendingMessageComponent>\r\n");
        }

        if ((exceptionType != null) &&
                (exceptionType.length() > 0)) {
            returnString.append(tagIndent + "<ExceptionType>" +
                    this.exceptionType + "</ExceptionType>\r\n");
        }

        returnString.append(indent + "</ExceptionInfo>\r\n");

        return returnString.toString();
    }
}
