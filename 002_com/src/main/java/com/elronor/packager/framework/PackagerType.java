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
	 * Defines an EDIINT document type, S/MIME secured.
	 */
	public static final PackagerType EDIINT = new PackagerType("EDIINT");
	/**
	 * Defines an EDIINT AS1 (mail) document type.
	 */
	public static final PackagerType AS1 = new PackagerType("AS1");
	/**
	 * Defines an EDIINT AS2 (HTTP) document type.
	 */
	public static final PackagerType AS2 = new PackagerType("AS2");

/**
 * The constructor is protected, so subclasses may add types. Each new type also needs a
 * PackagerSecurityFactory entry, or getInstance throws for it.
 */
protected PackagerType(String value) {
	super(value);
}
}
