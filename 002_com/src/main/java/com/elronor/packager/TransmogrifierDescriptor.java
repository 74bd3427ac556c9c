package com.elronor.packager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * This descriptor class allows development of a registry of transmogrifiers.
 * Encapsulate information about a transmogrifier, and provide methods
 * for use by a transmogrifier registry to determine quickly what
 * transmogrifier is appropriate for a certain package format.
 *
 * Provides a method, started with a configuration instance to test for
 * the specific type of transmogrifier.  If true for the configuration
 * level tested, should be returned by the registry.
 *
 */
public abstract class TransmogrifierDescriptor {

	/**
	 * Transmogrifier full name.
	 */
	protected String transmogrifierName;

	/**
	 * Transmogrifier class from Class.forName(transmogrifierName).
	 */
	protected Class transmogrifierClass;

	/**
	 * Test method for determining that a transmogrifier can handle a certain
	 * type of packaging configuration signature.  The parameter list for this
	 * method is getTestMethodArgumentTypes().
	 */
	protected Method testMethod;

	/**
	 * Cached reference to Boolean class.
	 */
	static private Class	booleanClass;

	/**
	 * Cached reference to PackagingConfiguration class.
	 */
	static private Class	packagingConfigurationClass;


	/**
	 * Create a transmogrifier descriptor.
	 *
	 * @param	name			The transmogrifier name.
	 */
	protected TransmogrifierDescriptor(String name)
							throws PackagerException {
		super();

		// Check name null
		if(name == null) {
			throw new IllegalArgumentException(
	"Null name not allowed in TransmogrifierDescriptor constructor");
		}

		// Only a ClassNotFoundException from the lookup is converted here; a PackagerException
		// from initialize() propagates unchanged.
		try {
			// Store state
			transmogrifierName = name;

			// Get the transmogrifier class
			transmogrifierClass = Class.forName(name);

			// Call initialize method
			initialize();
		}
		catch (ClassNotFoundException classNotFoundException) {
			new TransmogrifierErrorEvent(
									  "UnableToConstructTransmogrifierDescriptor",
									  classNotFoundException).log();
			throw new PackagerException(
				"Transmogrifier descriptor class not found for \"" + name + '"',
									 	classNotFoundException);
		}
	}

	/**
	 * Get the types for the arguments to the test method.
	 *
	 * @return	Returns the argument types to use in finding the test method.
	 */
	protected abstract Class[] getTestMethodArgumentTypes();

	/**
	 * The name of the test method.
	 *
	 * @return	Returns the test method name.
	 */
	protected abstract String getTestMethodName();

	/**
	 * Initialize instance.
	 */
	protected void initialize() throws PackagerException {
		initializeTestMethod();
	}

	/**
	 * Initialize the test method.
	 */
	protected void initializeTestMethod() throws PackagerException {

		// Get the test method name and argument types
		String		testMethodName = getTestMethodName();
		// getMethod finds public methods only, inherited ones included, and needs an exact match
		// on the parameter types.
		Class[]		argumentTypes = getTestMethodArgumentTypes();

		// Try to get it
		try {
			// Store it
			testMethod =
				transmogrifierClass.getMethod(testMethodName, argumentTypes);

			// Make sure it is static
			if(!Modifier.isStatic(testMethod.getModifiers())) {
				// It must be static because isTransmogrifierFor invokes it with a null target.
				throw new PackagerException(transmogrifierName + "." +
										 	testMethodName +
										 	" is not a static method");
			}

			// Make sure it returns a Boolean
			if(!testMethod.getReturnType().equals(
									booleanClass == null ?
										(booleanClass =
											classForName("java.lang.Boolean")) :
													   		booleanClass)) {
				// The return type must be exactly the Boolean wrapper class; a method declared to
				// return primitive boolean is rejected. The class is looked up once and then
				// cached.
				throw new PackagerException(transmogrifierName + "." +
										 	testMethodName +
										 	" does not return a Boolean");
			}
		}
		catch(NoSuchMethodException noSuchMethodException) {
			new TransmogrifierErrorEvent(
									  "UnableToInitializeisTransmogrifierMethod",
						   	   		  noSuchMethodException).log();
			throw new PackagerException(transmogrifierName + "." +
									 	testMethodName + " does not exist",
									 	noSuchMethodException);
		}
	}

	/**
	 * The following method is used to test whether the specified transmogrifier
	 * can handle the given configuration instance.  This instance is the
	 * first argument to the actual method.
	 *
	 * @param	arguments		Actual arguments to test method.
	 *
	 * @return	True if this transmogrifier can handle the configuration.  False
	 *			otherwise.
	 */
	protected boolean isTransmogrifierFor(Object[] arguments)
									throws PackagerException {
		try {
			// The arguments must match getTestMethodArgumentTypes in count and type. Exceptions
			// thrown by the test method arrive wrapped in InvocationTargetException and are
			// wrapped again below.
			return ((Boolean)testMethod.invoke(null, arguments)).booleanValue();
		}
		catch (Exception exception) {
			new TransmogrifierErrorEvent(
									  "UnableToInvokeTransmogrifierTestMethod",
									  exception).log();
			throw new PackagerException("Unable to invoke " +
									 	transmogrifierName + '.' +
									 	testMethod.getName() + "()",
									 	exception);
		}
	}

	/**
	 * Transmogrifier instantiator for transmogrifiers that are built with
	 * a single transmogification workspace ("configuration").
	 *
	 * @param	configuration		The transmogrifier configuration to start
	 *								this new transmogrifier with.
	 *
	 * @exception	PackagerException
	 *				If there are problems instantiating a transmogrifier.
	 */
	protected Transmogrifier primInstantiate(PackagingConfiguration configuration)
												throws PackagerException {

		// Build the constructor parameter list
		Class[] constructorArgs = new Class[1];
		// The transmogrifier class needs a public constructor taking exactly one
		// PackagingConfiguration.
		constructorArgs[0] =
			packagingConfigurationClass == null ?
				(packagingConfigurationClass =
					classForName("com.elronor.packager.PackagingConfiguration")) :
														packagingConfigurationClass;

		// Construct the actual parameter list
		Object[] actualArgs = new Object[1];
		actualArgs[0] = configuration;

		// Try to find the constructor, and instantiate the transmogrifier
		try {
			Constructor pkgrConstructor =
				transmogrifierClass.getConstructor(constructorArgs);
			// An exception thrown by the constructor itself, such as the null-configuration check,
			// also ends in the PackagerException below.
			return (Transmogrifier) pkgrConstructor.newInstance(actualArgs);
		}
		catch(Exception exception) {
			new TransmogrifierErrorEvent("UnconstructableTransmogrifier",
									  	 exception).log();
			throw new PackagerException(
							"Unable to construct transmogrifier",
					   		exception);
		}
	}

	// -----------------------------------------------------------------------
	// PRIVATE METHODS
	// -----------------------------------------------------------------------

	/**
	 * static replacement for Class.forName(String).
	 */
	static private Class classForName(String name) {
		try {
			return Class.forName(name);
		}
			catch (ClassNotFoundException cnfe) {
			// Converts a missing class into an unchecked error, so the lookup can sit inside the
			// caching expressions without a try block.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
