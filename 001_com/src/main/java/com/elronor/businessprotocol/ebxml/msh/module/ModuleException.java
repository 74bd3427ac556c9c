package com.elronor.businessprotocol.ebxml.msh.module;

import com.elronor.businessprotocol.msh.module.ModuleHandlerException;

/**
 * Exception raised by ebXML module handlers.
 */
public class ModuleException extends ModuleHandlerException {
    /**
     * Creates a new ModuleException object.
     */
    public ModuleException() {
        // An empty detail message is passed on rather than none.
        super("");
    }

    /**
     * Creates a new ModuleException object.
     * 
     * @param s the detail message
     */
    public ModuleException(String s) {
        super(s);
    }

    /**
     * Creates a new ModuleException object.
     * 
     * @param s the detail message
     * @param t the cause
     */
    public ModuleException(String s, Throwable t) {
        super(s, t);
    }
}
