package com.elronor.packager.framework;

/**
 * Parameters of a protocol not serviced by the Packager framework for a <code>Document</code> instance.
 *
 */
public class OtherProtocol extends TransportProtocol {
}
