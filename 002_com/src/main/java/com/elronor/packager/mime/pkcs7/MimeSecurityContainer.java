/*
 * Pkcs7MimeContent.setContentHeaders fills this with Content-Description, Content-ID and
 * Content-Location through setContentHeader.
 */
package com.elronor.packager.mime.pkcs7;

import javax.mail.MessagingException;

public abstract interface MimeSecurityContainer {
    public abstract void addContentHeader(String header, String val);

    public abstract String[] getContentHeader(String header) throws MessagingException;

    public abstract void setContentHeader(String header, String val);
}
