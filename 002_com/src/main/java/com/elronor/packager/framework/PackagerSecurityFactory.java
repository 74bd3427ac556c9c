package com.elronor.packager.framework;

import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

/**
 * Returns <code>PackagerSecurity</code> instances.
 *
 */
public class PackagerSecurityFactory {

	static Class noSecurityClass;
	static Class crossworksSecurityClass;
	static Class documentClass;

	static final Hashtable securityClassMap;
	static {
		securityClassMap = new Hashtable();
		securityClassMap.put(PackagerType.CLEAR, 
							 noSecurityClass == null
							 ? (noSecurityClass = loadClass("com.elronor.packager.framework.NoSecurity"))
							 : noSecurityClass);
		securityClassMap.put(PackagerType.SMIME, 
							 crossworksSecurityClass == null
							 ? (crossworksSecurityClass = loadClass("com.elronor.packager.framework.CrossworksSecurity"))
							 : crossworksSecurityClass);
		securityClassMap.put(PackagerType.ROSETTANET, 
							 crossworksSecurityClass == null
							 ? (crossworksSecurityClass = loadClass("com.elronor.packager.framework.CrossworksSecurity"))
							 : crossworksSecurityClass);
		// These lines reuse the class assigned on the lines above; if moved earlier they would put
		// a null value, which Hashtable rejects with NullPointerException.
		securityClassMap.put(PackagerType.EDIINT, crossworksSecurityClass);
		securityClassMap.put(PackagerType.AS1, crossworksSecurityClass);
		securityClassMap.put(PackagerType.AS2, crossworksSecurityClass);
	}
	
private PackagerSecurityFactory() {
}

/**
 * Instantiates the security handler registered for the document's packaging type.
 */
public static PackagerSecurity getInstance(Document document) 
	throws DocumentAccessException, PackagerSecurityException {
		
	try {
		// A null type raises an unchecked IllegalArgumentException that the catch blocks do not
		// convert; EBXML and CIDX have no map entry and end in PackagerSecurityException instead.
		if (document.getPackagingType() == null) throw new IllegalArgumentException("Packaging type is null");
		Class securityClass = (Class) securityClassMap.get(document.getPackagingType());
		if (securityClass == null)
			throw new PackagerSecurityException("Could not instantiate a PackagerSecurity for the packager type " + document.getPackagingType());
		else
			return (PackagerSecurity) securityClass.getConstructor
							(new Class[] {
							documentClass == null
							 	? (documentClass = loadClass("com.elronor.packager.framework.Document"))
							 	: documentClass }).newInstance
							 	(new Document[]{ document });
	} catch (NoSuchMethodException e) {
		throw new PackagerSecurityException(e);
	} catch (SecurityException e) {
		throw new PackagerSecurityException(e);
	} catch (InstantiationException e) {
		throw new PackagerSecurityException(e);
	} catch (IllegalAccessException e) {
		throw new PackagerSecurityException(e);
	} catch (InvocationTargetException e) {
		// Unwraps the exception thrown by the handler's constructor, so callers see the real
		// cause.
		throw new PackagerSecurityException(e.getTargetException());
	}
}

static Class loadClass(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// Turns a missing class into an Error; during static initialization this surfaces as
		// ExceptionInInitializerError, and the factory stays unusable afterwards.
		throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
}

}
