package com.elronor.packager.framework;

/**
 * Parameters of a Http protocol exchange for a <code>Document</code> instance.
 *
 */
public class HttpProtocol extends TransportProtocol {
}
