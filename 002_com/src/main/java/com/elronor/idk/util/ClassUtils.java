package com.elronor.idk.util;

import com.elronor.contract.AssertionFailure;
import com.elronor.contract.Assertions;

public class ClassUtils {

  /**
   * Load a class.
   *
   * @param context The context to use in resolving the class
   * @param className The name of the class you want to load
   * @return A class
   * @exception ClassNotFoundException Thrown when the class could not be located.
   */
  public static Class loadClass(Object context, String className) throws
      ClassNotFoundException {
    // Uses the system class loader when no context object is given. Otherwise the loader that
    // defined the context's class resolves the name, when that class has a loader of its own.
    ClassLoader loader = ClassLoader.getSystemClassLoader();
    if (context != null && context.getClass().getClassLoader() != null)
      loader = context.getClass().getClassLoader();
    return loader.loadClass(className);
  }

  /**
   * Determine if the specified class directly implements the specified interface
   *
   * @return A flag indicating if <code>implementor</code> implements <code>iface</code>
   */
  public static boolean isInterfaceImplemented(Class implementor,
                                               Class iface) {
    boolean result = false;
    // Only interfaces declared directly on implementor are checked, not inherited or
    // super-interfaces. The loop stops at the first match.
    Class[] ifaces = implementor.getInterfaces();
    if (ifaces != null)
      for (int i = 0; i < ifaces.length && !result; i++)
        result = ifaces[i].equals(iface);
    return result;
  }

  /**
   * Determine if the specified class is derived from the specified base class
   *
   * @return A flag
   */
  public static boolean isSpecializationOf(Class specialization,
                                           Class generalization) {
    boolean result = false;
    // Recursion walks up getSuperclass() until it finds a match or reaches a null superclass above
    // Object. A null argument ends the walk with false instead of throwing.
    try {
      Assertions.require(specialization != null, "Specialization is null.");
      Assertions.require(generalization != null, "Generalization is null.");
      result = specialization.equals(generalization);
      if (!result)
        result = isSpecializationOf(specialization.getSuperclass(),
                                    generalization);
    }
    catch (AssertionFailure af) {
      // Eat the exception
    }
    return result;
  }

}
