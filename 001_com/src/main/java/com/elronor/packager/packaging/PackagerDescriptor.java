/*
 * Describes one packager class for the base descriptor. It supplies the test method name
 * "isPackagerFor" and a one-element parameter-type array holding ApplicationDocumentAdapter, so a
 * document check can be run against the described class. isPackagerFor passes the document as the
 * matching one-element argument array to isTransmogrifierFor. instantiate returns the base class's
 * new instance typed as a Packager.
 */
package com.elronor.packager.packaging;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.TransmogrifierDescriptor;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

/**
 * <p>
 * The PackagerDescriptor class
 * describes Packager implementations
 * and determines which Packager
 * to use to package a given ApplicationDocument.
 * </p>
 */
public class PackagerDescriptor extends TransmogrifierDescriptor
{
	// -----[Static Variables]-----------------------------------------------------

	private static Class applicationDocumentAdapterClass;

	// ------------------------------------------------------------------
	public PackagerDescriptor(String className) throws PackagerException
	// ------------------------------------------------------------------
	{
		super(className);
	}

	// ---[TransmogrifierDescriptor Overrides]---

	// ---------------------------------------------------------
	protected Class[] getTestMethodArgumentTypes()
	// ---------------------------------------------------------
	{
		Class argumentTypes[] = new Class[1];

		// The adapter class is loaded by name on the first call only and kept in the static field;
		// later calls reuse it, but each call still builds a fresh array.
		if (applicationDocumentAdapterClass == null) {
			argumentTypes[0] = loadClass("com.elronor.packager.framework.ApplicationDocumentAdapter");
			applicationDocumentAdapterClass = argumentTypes[0];
		} else {
			argumentTypes[0] = applicationDocumentAdapterClass;
		}

		return argumentTypes;
	}

	// --------------------------------------------------------
	protected String getTestMethodName()
	// --------------------------------------------------------
	{
		return "isPackagerFor";
	}

	// -----[Methods]-------------------------------------------------

	// ------------------------------------------------
	public Packager instantiate
	// ------------------------------------------------
	(
		PackagingConfiguration configuration
	) throws PackagerException
	{
		// Throws ClassCastException if the described class does not produce a Packager.
		return (Packager) primInstantiate(configuration);
	}

	// -------------------------------------------------------
	public boolean isPackagerFor
	// -------------------------------------------------------
	(
		ApplicationDocumentAdapter document
	) throws PackagerException
	{
		// The argument array must match, in length and order, the type array from
		// getTestMethodArgumentTypes.
		Object[] documentArray = new Object[] {document};
		return isTransmogrifierFor(documentArray);
	}
	/**
	 * Loads the named class; a missing class is reported
	 * as a NoClassDefFoundError.
	 */
	static Class loadClass(String className)
	{
		try
		{
	  	return Class.forName(className);
		}
		catch( ClassNotFoundException e)
		{
	  	// Turning the checked exception into an Error lets getTestMethodArgumentTypes call this
	  	// without declaring an exception.
	  	throw new NoClassDefFoundError( e.getMessage());
		}
	}
}
