package com.elronor.packager.framework;

/**
 * An interface to represent the set of operations a document supports
 * in order to secure itself.
 *
 */
public interface PackagerSecurity {
}
