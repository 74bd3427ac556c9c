package com.elronor.packager.framework;

/**
 * Identifies a document of SMTP origin.
 */
public class SmtpProtocol extends TransportProtocol {
}
