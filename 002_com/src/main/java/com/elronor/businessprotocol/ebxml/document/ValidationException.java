package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.document.soap.SoapException;

public class ValidationException extends SoapException {

    /**
     * Construct a new ValidationException.
     */
    public ValidationException() {
        super();
    }

    /**
     * Construct a new ValidationException with an explanatory message.
     * @param message a description of the exception.
     */
    public ValidationException(String message) {
        super(message);
    }

    /**
     * Construct a new ValidationException with an XPath expression
     *  that indicates the invalid element.
     * @param message a description of the exception.
     * @param xpath a String XPath expression that indicates the
     *  exception location in the XML.
     */
    public ValidationException(String message, String xpath) {
        // The second argument is taken as an XPath. To set an element name, use the three- or
        // four-argument form.
        super(message, xpath);
    }

    /**
     * Construct a new ValidationException with an explanatory message.
     * @param message a description of the exception.
     * @param element a String indicating the incorrect element.
     * @param expectedValue a String indicating the expected value.
     */
    public ValidationException(String message, String element, String expectedValue) {
        super(message);
        // These set fields inherited from SoapException; this constructor does not set the xpath.
        this.element = element;
        this.expectedValue = expectedValue;
    }

    /**
     * Construct a new ValidationException with an explanatory message.
     * @param message a description of the exception.
     * @param xpath a String XPath expression that indicates the
     *  exception location in the XML.
     * @param element a String indicating the incorrect element.
     * @param expectedValue a String indicating the expected value.
     */
    public ValidationException(String message,
                               String xpath,
                               String element,
                               String expectedValue) {
        super(message);
        // xpath is assigned directly because the super constructor is called with the message
        // only.
        this.xpath = xpath;
        this.element = element;
        this.expectedValue = expectedValue;
    }

    /**
     * Construct a new ValidationException wrapping
     *  an encapsulated exception.
     *
     * @param message a description of the exception.
     * @param cause the encapsulated throwable exception.
     */
    public ValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Construct a new ValidationException with an XPath expression
     *  that indicates the invalid element and wrapping an encapsulated exception.
     * @param message a description of the exception.
     * @param xpath a String XPath expression that indicates the
     *  exception location in the XML.
     * @param cause the encapsulated throwable exception.
     */
    public ValidationException(String message, String xpath, Throwable cause) {
        // Keeps both the XPath location and the cause; no element or expected value is set.
        super(message, xpath, cause);
    }
}
