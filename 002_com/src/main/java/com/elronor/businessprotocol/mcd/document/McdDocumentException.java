package com.elronor.businessprotocol.mcd.document;

import com.elronor.businessprotocol.mcd.McdException;

/** An exception thrown by one of the mcd document classes.
 */

public class McdDocumentException extends McdException {

    public McdDocumentException() {
        super();

    }

    /**
     * @param msg the message
     */
    public McdDocumentException(String msg) {
        super(msg);

    }

    /**
     * @param msg the message
     * @param throwable the cause
     */
    public McdDocumentException(String msg, Throwable throwable) {
        super(msg, throwable);

    }

}
