package com.elronor.crossworks.util;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * An abstract class that provides basic services to concrete registries
 * intended to store implementations of some interface, and to provide
 * lookup services to retrieve those implementations.  Concrete registry
 * subclasses should inherit from this class to realize stable behavior.
 *
 */
public abstract class ImplementationRegistry
{
	/**
	 * Create an implementation registry.  Because this registry is abstract,
	 * the constructor is protected.
	 */
	protected ImplementationRegistry() {}
	
	/**
	 * Create a new instance of the implementation identified by a class.
	 *
	 * @param	forClass				The class of the desired target implementation
	 * @return							An instance of the identified implementation.
	 * @exception	InstantiationException
	 *									An implementation instance could not be created.
	 * @exception	IllegalAccessException
	 *									An implementation instance cannot be instantiated
	 *									due to security constraints.
	 */
	protected abstract Object newInstance(Class forClass)
		throws InstantiationException, IllegalAccessException;
	
	/**
	 * A dictionary that stores implementations by class.
	 */
	static Dictionary implementations = new Hashtable();
	
	/**
	 * Provide an implementation instance matching an identifier.
	 * <P>
	 * Use the <CODE>register()</CODE> method to enter implementations into
	 * the registry dictionary.  Specify in the registry how an identifier and
	 * a class type can describe or point to an implementation.
	 * <P>
	 * @param forIface				A class that specifies the domain of the
	 *								implementation that the caller wants.
	 * @param forType				An object that specifies the desired
	 *								implementation.
	 * @param cache					Set to <CODE>true</CODE> if the factory
	 *								should use the cache and to add a new instance
	 *								to the cache if it creates one.
	 *								Set to <CODE>false</CODE> to always create a
	 *								new instance without caching it.
	 * @return						The located implementation.
	 * @exception InstantiationException
	 *								An implementation could not be instantiated
	 *								for whatever reason.
	 */
	protected synchronized Object getInstance(Class forIface, Object forType, boolean cache)
		throws InstantiationException
	{
		
		// try to look up the implementation dictionary associated with this interface
		Dictionary dictionary = (Dictionary) implementations.get(forIface);
		// Nothing has been registered for this interface yet.
		if (dictionary == null)
			throw new InstantiationException(forIface.getName() + ".");
			
		// try to look up the implementation class associated with this type
		Class desiredClass = (Class) dictionary.get(forType);
		// The interface is known but this type was never registered for it.
		if (desiredClass == null)
			throw new InstantiationException("No known implementation for " + forType);
		
		// look in the cache for an instance of this implementation class
		if (cache)
		{
			// The cache is keyed by implementation class and is static. Every type, interface and
			// registry that resolves to the same class shares one cached instance.
			Object instance = instances.get(desiredClass);
			if (instance != null)
				return instance;
			// or fall through and create a new instance, adding it to the cache
		}
		
		// create a new instance
		Object instance = null;
		
		try
		{
			// How the object is built is left to the subclass. IllegalAccessException is rewrapped
			// because this method declares only InstantiationException.
			instance = newInstance(desiredClass);
		}
		catch (IllegalAccessException e)
		{
			throw new InstantiationException(
				forType + " using class " + desiredClass + ": " + e.getMessage());
		}
		
		// add the new instance to the cache only if it was called for
		if (cache)
			instances.put(desiredClass, instance);
		// With cache false, a cached instance is never returned and the new one is not stored.
		return instance;
	}
	
	/**
	 * A dictionary mapping cached instances.
	 */
	static Dictionary instances = new Hashtable();
	
	/**
	 * Register an implementation within the registry.
	 * @param forIface				A class that distinguishes the intended
	 *								implementation domain.
	 * @param forType				A unique label for the implementation.
	 *								This object should produce a stable
	 *								<CODE>hashCode()</CODE> value.
	 * @param impl					The implementation class.
	 */
	protected synchronized void register(Class forIface, Object forType, Class impl)
	{
		synchronized (implementations)
		{
		// try to look up the implementation dictionary associated with this interface
		Dictionary dictionary = (Dictionary) implementations.get(forIface);
		
		// if none is found, create a new one and add it
		if (dictionary == null)
		{
			// The first registration for an interface creates its type table. Registering the same
			// type again replaces the earlier class.
			dictionary = new Hashtable();
			implementations.put(forIface, dictionary);
		}
		// add the new association
		dictionary.put(forType, impl);
		}
	}
	
}
