package com.elronor.packager.framework;

/**
 * Document security handler for <code>PackagerType.CLEAR</code> documents.
 *
 */
public class NoSecurity implements PackagerSecurity {

/**
 * The document is unused. This constructor exists because the factory reflectively looks up a
 * Document constructor.
 */
public NoSecurity (Document document) {
}
}
