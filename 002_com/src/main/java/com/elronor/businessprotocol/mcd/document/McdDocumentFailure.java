package com.elronor.businessprotocol.mcd.document;

/** An exception thrown by one of the mcd document classes. Signals a
 * condition that prevented correct operation. 
 */

public class McdDocumentFailure extends McdDocumentException {

    public McdDocumentFailure() {
        super();

    }

    /**
     * @param msg the message
     */
    public McdDocumentFailure(String msg) {
        super(msg);

    }

    /**
     * @param msg the message
     * @param throwable the cause
     */
    public McdDocumentFailure(String msg, Throwable throwable) {
        super(msg, throwable);

    }

}
