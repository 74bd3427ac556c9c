package com.elronor.cybervan.certloader;

/**
 *A CommandLineException is used to identify that a user caused an exception due to invalid
 * or improper usage of command line arguments for a module.
 *
 */
class CommandLineException extends Exception {
    
    public CommandLineException() {
        super();
    }
    
    public CommandLineException(String msg) {
        super(msg);
    }
}
