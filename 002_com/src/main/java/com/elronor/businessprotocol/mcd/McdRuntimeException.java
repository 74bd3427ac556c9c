/*
 * Unchecked MCD failure that carries at most a message and no cause.
 */
package com.elronor.businessprotocol.mcd;

public class McdRuntimeException extends RuntimeException {
    public McdRuntimeException() { super(); }
    public McdRuntimeException(String message) { super(message); }
}
