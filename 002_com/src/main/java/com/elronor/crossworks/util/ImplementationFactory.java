package com.elronor.crossworks.util;

import java.util.Dictionary;
import java.util.Hashtable;

/** Base class for abstract factories.  Essentially, this allows abstract definitions
 *  to later be mapped to specific implementations at runtime with subclasses only
 *  having to implement the <code>createInstance</code> method.<p>
 *
 *  Mappings are registered per type: each type maps to a dictionary of
 *  instance keys to implementation classes.
 */
public abstract class ImplementationFactory {

    /* Implementation map */
    static Dictionary implementations = new Hashtable();

    /* Stateless object cache */
    static Dictionary instances = new Hashtable();

    /** Sole constructor.  (Empty.) */
    protected ImplementationFactory() {
    }

    /** Loads the specified class and creates an instance of object from
     *  loaded class.<p>
     *
     *  @param implementationClass the class of the object to create an instance of.
     *  @return the instance of the object created.
     *  @throws InstantiationException if the instantiation fails from a host of reasons.
     *  @throws IllegalAccessException if permission to an element was denied.
     */
    protected abstract Object createInstance(Class implementationClass)
    throws InstantiationException, IllegalAccessException;

    /** Returns an instance of the specified type.<p>
     *
     *  @param implClass the type maps to a map of instance retrieval mappings through
     *    its implementation map.
     *  @param instanceKey used to retrieve the class of the instance based on the map
     *    value specified for the specified implementation class.
     *  @param isCachable whether this is a cached (true) or non-cached instance creation
     *    request.
     *  @return an instance corresponding to the specified parameters.
     *  @throws InstantiationException if no implementation is registered or the
     *    instance cannot be created.
     */
    protected synchronized Object getInstance(Class implClass,
                                              Object instanceKey,
                                              boolean isCachable)
    throws InstantiationException {

        // Both maps are static, so registrations and cached instances are shared by every factory
        // subclass.
        Dictionary instanceMap = (Dictionary)implementations.get(implClass);

        // If never initialized instance
        if(instanceMap == null) {
            // A type that was never passed to register fails here, with only its class name as the
            // message.
            throw new InstantiationException(implClass.getName() + ".");
        } // end of if()

        Class instanceClass = (Class)instanceMap.get(instanceKey);

        // If no implementation registered for the key
        if(instanceClass == null) {
            throw new InstantiationException(
                    "No known implementation for " + instanceKey);
        } // end of if()

        Object instance = null;

        // If cachable request
        if(isCachable) {
            // The cache is keyed by implementation class, not by type or key, so two keys mapped
            // to the same class share one cached instance.
            if((instance = instances.get(instanceClass)) != null) {
                return instance;
            } // end of if()
        } // end of if()

        // Attempt to create the instance
        try {
            instance = createInstance(instanceClass);
        } // end of try
        catch(IllegalAccessException illegalAccessException) {
            // IllegalAccessException is folded into InstantiationException so callers handle a
            // single checked type.
            throw new InstantiationException(instanceKey + " using class " +
                 instanceClass + ": " + illegalAccessException.getMessage());
        } // end of catch(IllegalAccessException)

        // If cacheable instance
        if(isCachable) {
            // Non-cacheable requests never read or write the cache.
            instances.put(instanceClass, instance);
        } // end of if()

        return instance;
    } // end of getInstance()

    /** Used within subclasses to register a class mapping.<p>
     *
     *  @param implementationClass the class to retrieve instances for.
     *  @param instanceKey the key used to retrieve an instance of the class.
     *  @param instanceClass the implementation class to instantiate for the key.
     */
    protected synchronized void register(Class implementationClass,
                                         Object instanceKey,
                                         Class instanceClass) {

        Dictionary instanceMap = (Dictionary)implementations.get(implementationClass);

        // If never initialized instance
        if(instanceMap == null) {
            // The first mapping for a type creates its key dictionary.
            instanceMap = new Hashtable();

            implementations.put(implementationClass, instanceMap);
        } // end of if()

        // Registering the same type and key again replaces the earlier class, but an instance of
        // the old class already in the cache stays there.
        instanceMap.put(instanceKey, instanceClass);
    } // end of register()
}
