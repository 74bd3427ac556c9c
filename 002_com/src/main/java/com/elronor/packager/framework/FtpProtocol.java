package com.elronor.packager.framework;

/**
 * Parameters of a Ftp protocol exchange for a <code>Document</code> instance.
 *
 */
public class FtpProtocol extends TransportProtocol {
}
