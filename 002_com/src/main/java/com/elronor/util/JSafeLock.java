/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.elronor.util;

public class JSafeLock {
}
