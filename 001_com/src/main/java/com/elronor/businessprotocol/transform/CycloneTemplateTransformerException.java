package com.elronor.businessprotocol.transform;

import com.elronor.util.WrappedException;

/**
 * <p> CycloneTemplateTransformerException is thrown when a template transformation
 * fails. </p>
 * 
 */
public class CycloneTemplateTransformerException extends WrappedException {

    public CycloneTemplateTransformerException() {
        super("");
    }

    public CycloneTemplateTransformerException(String msg) {
        super(msg);
    }

    public CycloneTemplateTransformerException(String msg, Throwable exc) {
        super(msg, exc);
    }
}
