package com.elronor.businessprotocol.mcd.document;

import com.elronor.businessprotocol.mcd.McdException;

/**
 * This exception is thrown whenever there is a problem creating or modifying
 * the mcd document.
 *
 */
public class McdDocumentException extends McdException {
    
    public McdDocumentException() {
        super();
    }
    
    public McdDocumentException(String message) {
        super(message);
    }
    
    public McdDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
    
}
