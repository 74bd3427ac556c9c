package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.message.EnvelopedMessageException;

import java.io.IOException;
import java.io.OutputStream;

/**
 *  Represents generic PKCS #7 content, such as enveloped data,
 *  signed data, and certificates only.
 */
public interface Pkcs7Content {
    /**
     * Write the content to the given <code>OutputStream</code>.
     */
    public void writeTo(OutputStream os)
            throws IOException, EnvelopedMessageException;
}
