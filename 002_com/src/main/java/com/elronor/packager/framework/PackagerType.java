package com.elronor.packager.framework;

/**
 * Defines constants for the <code>Packager</code>-supported document types
 *
 */
public class PackagerType extends PackagerStringConstant {
	/**
	 * Defines a S/MIME document type.
	 */
	public static final PackagerType SMIME = new PackagerType("SMIME");
	/**
	 * Defines a clear document type.
	 */
	public static final PackagerType CLEAR = new PackagerType("CLEAR");
	/**
	 * Defines a RosettaNet document type.
	 */
	public static final PackagerType ROSETTANET = new PackagerType("ROSETTANET");
	/**
	 * Defines an ebXML document type.
	 */
	public static final PackagerType EBXML = new PackagerType("EBXML");
	/**
	 * Defines a CIDX document type.
	 */
	public static final PackagerType CIDX = new PackagerType("CIDX");

/**
 * The constructor is protected, so subclasses may add types. Each new type also needs a
 * PackagerSecurityFactory entry, or getInstance throws for it.
 */
protected PackagerType(String value) {
	super(value);
}
}
