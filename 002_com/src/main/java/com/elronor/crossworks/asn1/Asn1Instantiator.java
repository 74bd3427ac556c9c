/*
 * Maps each ASN.1 tag to the class built for it; Asn1Tag registers classes in its static block and
 * asks here for new instances.
 */
package com.elronor.crossworks.asn1;

/**
 * Keeps track of the various registered ASN.1 tag instances.
 */
final class Asn1Instantiator extends com.elronor.crossworks.util.ImplementationFactory {
	protected Asn1Instantiator() {
		super();
	}

	protected Object createInstance(Class c)
		throws InstantiationException, IllegalAccessException {
                
		return c.newInstance();
	}

	/**
	 * Overriding with the same protected access lets Asn1Tag, in this package, call this and
	 * register.
	 */
	protected Object getInstance(Class c, Object specifier, boolean useCache)
		throws InstantiationException {
                
		return super.getInstance(c, specifier, useCache);
	}

	protected void register(Class c, Object specifier, Class implementation) {
		super.register(c, specifier, implementation);
	}
}
