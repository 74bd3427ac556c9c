package com.elronor.businessprotocol.ebxml.document;

/**
 * Represents an exception that contains error detail.
 *
 * @see ErrorMessage
 */
public class DetailedDocumentException extends DocumentException2 {

    /**
     * Optional structured detail. It stays null when a constructor without an ErrorMessage is used
     * and setDetail is never called, so readers must check for null.
     */
    protected ErrorMessage detail = null;

    /**
     * Create a new DetailedDocumentException with no detail.
     */
    public DetailedDocumentException() {
        super();
    }

    /**
     * Create a new DetailedDocumentException with no detail
     * and an explanatory message.
     * @param message a description of the exception.
     */
    public DetailedDocumentException(String message) {
        super(message);
    }

    /**
     * Create a new DetailedDocumentException with detailed error info.
     * @param message a description of the exception.
     * @param detail a ErrorMessage with detail.
     */
    public DetailedDocumentException(String message, ErrorMessage detail) {
        // The cause is left unset here; use the three-argument constructor to keep both the detail
        // and a cause.
        super(message);
        this.detail = detail;
    }

    /**
     * Create a new DetailedDocumentException wrapping
     * an encapsulated exception.
     * @param message a description of the exception.
     * @param cause the encapsulated throwable exception.
     */
    public DetailedDocumentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Create a new DetailedDocumentException with detailed error info
     * wrapping an encapsulated exception.
     * @param message a description of the exception.
     * @param detail a ErrorMessage with detail.
     * @param cause the encapsulated throwable exception.
     */
    public DetailedDocumentException(String message,
                                     ErrorMessage detail,
                                     Throwable cause) {
        // Carries both the detail and the cause; getDetail and the inherited cause are independent
        // of each other.
        super(message, cause);
        this.detail = detail;
    }

   /**----------------------------------------------------------------------
    * Setter / Getter section
    *----------------------------------------------------------------------
    */

    /**
     * Set the ErrorMessage detail of the exception.
     * @param detail ErrorMessage with detail.
     */
    public void setDetail(ErrorMessage detail) {
        // Replaces any detail given at construction. Null is accepted and clears it.
        this.detail = detail;
    }

    /**
     * Get the ErrorMessage detail of the exception.
     * @return detail ErrorMessage with detail.
     */
    public ErrorMessage getDetail() {
        return detail;
    }
}
