/*
 * Holds a message text with an optional numeric code, where -1 means no code was given. Both are
 * also passed to the CodedMessage constructor. A null message is rejected with
 * IllegalArgumentException, toString returns the text, and equality compares both code and text.
 */
package com.elronor.cybervan.document;

public class StatusMessage extends CodedMessage {

    private String message = null;
    private int code = -1;
    
    public StatusMessage(String message) {
        this(message,-1);
    }
    
    public StatusMessage(String message, int code) {
        super(message, code);
        if (message == null) {
            throw new IllegalArgumentException("Message cannot be null.");
        }
        this.message = message;
        this.code = code;
    }
    
    public String getMessage() {
        return message;
    }
    
    public int getCode() {
        return code;
    }
    
    public String toString() {
        return getMessage();
    }
    
    /**
     * Any StatusMessage, including a subclass instance, equals this one when the code and the text
     * match.
     */
    public boolean equals(Object obj) {
        if (obj instanceof StatusMessage) {
            StatusMessage message = (StatusMessage)obj;
            if (message != null &&
                message.getCode() == this.getCode() &&
                message.getMessage().equals(this.getMessage())) {
                return true;
            }
        }
        return false;
    }
    
}
