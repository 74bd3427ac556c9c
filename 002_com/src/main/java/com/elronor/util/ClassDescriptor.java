package com.elronor.util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stores a name and a class to instantiate.
 */
public class ClassDescriptor {

    /**
     * Argument values keyed by what follows the argument prefix. For prefix "app" and name "db",
     * the entry "app.argument.db.url" is stored under "url".
     */
    protected Hashtable arguments;
    protected String name;
    protected String className;
    /**
     * Classes for the constructor signature, loaded on the first instantiate() call.
     */
    static Class stringClass;
    static Class hashtableClass;

    /**
     * Constructs an unnamed class descriptor based on the prefix and
     * <code>Properties</code> entries passed in.
     *
     * @param properties  <code>Hashtable</code> object containing the
     * properties to use for constructing the class descriptor.
     * @param prefix  Prefix to use for generating the property keys to
     * be used for looking up the class name and arguments.
     * @throws ClassNotFoundException  Thrown if an entry of
     * prefix + ".class" does not exist in <code>properties</code>.
     */
    protected ClassDescriptor(Hashtable properties, String prefix)
      throws ClassNotFoundException {
        // A null name makes the class and argument keys leave out the name part.
        this(properties, prefix, null);
    }

    /**
     * Constructs a named class descriptor based on the prefix and
     * <code>Properties</code> entries passed in.
     *
     * @param properties  <code>Hashtable</code> object containing the
     * properties to use for constructing the class descriptor.
     * @param prefix  Prefix to use for generating the property keys to
     * be used for looking up the class name and arguments.
     * @param name  Short descriptive name of this class descriptor.
     * @throws ClassNotFoundException  Thrown if an entry of
     * prefix + ".class." + name does not exist in
     * <code>Properties</code>.
     */
    protected ClassDescriptor(Hashtable properties, String prefix,
      String name) throws ClassNotFoundException {
        if (properties == null)
            throw new IllegalArgumentException(
              "null properties not allowed in ClassDescriptor constructor");

        if (prefix == null)
            throw new IllegalArgumentException(
              "null prefix not allowed in ClassDescriptor constructor");

        // The name may be null. It is kept as given and passed to the instantiated class's
        // constructor.
        this.name = name;
        // Fails with ClassNotFoundException, before any arguments are read, if the class key has
        // no entry. The class itself is not loaded here.
        className = getClassName(properties, prefix, name);
        arguments = getArguments(properties, prefix, name);
    }

    /**
     * Returns the arguments to use in initializing instances of this
     * class.
     *
     * @return  Arguments to use in initializing instances of this
     * class.
     */
    public Hashtable getArguments() {
        // Returns the stored table itself, so changes made by callers show up in later
        // instantiate() calls.
        return arguments;
    }

    /**
     * Returns the class name stored in this descriptor.
     *
     * @return  Class name stored in this descriptor.
     */
    public String getClassName() {
        return className;
    }

    /**
     * Returns the descriptive name for this class.
     *
     * @return  Name for this class.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns an instance of the class stored in this descriptor using
     * a constructor.
     *
     * @return  New instance of the stored class.
     * @throws ClassNotFoundException  Thrown if the stored class name
     * cannot instantiate a class.
     * @throws InstantiationException  Thrown if the
     * stored arguments cannot instantiate the stored class.
     */
    public Object instantiate() throws ClassNotFoundException,
      InstantiationException {
        // A class name that cannot be loaded fails here with ClassNotFoundException, which is not
        // wrapped by the catch below.
        Class destination = Class.forName(getClassName());
        Object newInstance = null;

        try {
            // The target class needs a public (String, Hashtable) constructor. It receives the
            // descriptor's name and its argument table.
            Constructor constructor =
                destination.getConstructor(new Class[] {
                    stringClass == null ? (stringClass =
                    loadClass("java.lang.String")) : stringClass,
                    hashtableClass == null ? (hashtableClass =
                    loadClass("java.util.Hashtable")) : hashtableClass });

            newInstance = constructor.newInstance(new Object[] {
                getName(), getArguments() });
        }
        catch (Throwable t) {
            // Every failure is rethrown with the original Throwable kept as the cause, including a
            // missing constructor and exceptions thrown by the constructor itself.
            throw new InstantiationException(
              "Unable to instantiate " + getClassName(), t);
        }

        return newInstance;
    }

    /**
     * Returns a <code>Hashtable</code> object of the argument values
     * parsed from <code>properties</code> using <code>prefix</code> and
     * <code>name</code>.
     *
     * @param properties  <code>Hashtable</code> object from which to parse
     * out the properties corresponding to <code>prefix</code> and
     * <code>name</code>.
     * @param prefix  Prefix string for parsing out the properties.
     * @param name  Descriptive name string for parsing out the properties.
     * @return  <code>Hashtable</code> object of the argument values
     * parsed from <code>properties</code> using <code>prefix</code> and
     * <code>name</code>.
     */
    protected Hashtable getArguments(Hashtable properties, String prefix,
      String name) {
        Hashtable arguments = new Hashtable();

        String argumentKey = getArgumentKey(prefix, name);

        Enumeration keys = properties.keys();

        while (keys.hasMoreElements()) {
            // Every key must be a String, or this cast throws ClassCastException.
            String key = (String)keys.nextElement();
            // Without a name, the prefix is "app.argument.", so entries belonging to named
            // descriptors also match, for example "app.argument.db.url" is stored as "db.url".
            if (key.startsWith(argumentKey))
                arguments.put(key.substring(argumentKey.length(),
                  key.length()), properties.get(key));
        }

        return arguments;
    }

    /**
     * Returns the class name parsed from <code>properties</code> using
     * <code>prefix</code> and <code>name</code>.
     *
     * @param properties  <code>Hashtable</code> object from which to parse
     * out the class name corresponding to <code>prefix</code> and
     * <code>name</code>.
     * @param prefix  Prefix string for parsing out the class name.
     * @param name  Descriptive name string for parsing out the class
     * name.
     * @return  Parsed out class name.
     * @throws ClassNotFoundException  Thrown if an entry could not be
     * found in <code>properties</code> corresponding to
     * <code>prefix</code> and <code>name</code>.
     */
    protected String getClassName(Hashtable properties, String prefix,
      String name) throws ClassNotFoundException {
        String className = null;

        String classKey = getClassKey(prefix, name);
        className = (String)properties.get(classKey);
        // A missing entry is reported as ClassNotFoundException even though no class lookup takes
        // place.
        if (className == null)
            throw new ClassNotFoundException("Unable to find " +
              classKey + " entry in properties");

        return className;
    }

    /**
     * Returns a <code>String</code> object built from generated prefixes
     * responsible for isolating all argument properties for a given class.
     *
     * @param prefix a <code>String</code> value
     * @param name a <code>String</code> value
     * @return a <code>String</code> value
     */
    protected String getArgumentKey(String prefix, String name) {
        StringBuffer argumentKey = new StringBuffer();

        argumentKey.append(prefix)
          .append(".argument");

        // When StringUtil.isNullEmptyOrBlank(name) is true, the name part is left out, giving
        // "app.argument." for an unnamed descriptor.
        if (!StringUtil.isNullEmptyOrBlank(name))
            argumentKey.append('.')
              .append(name);

        // The trailing dot keeps "app.argument.db." from also matching keys such as
        // "app.argument.dbx.url".
        argumentKey.append('.');

        return argumentKey.toString();
    }

    /**
     * Returns a <code>String</code> object built from generated prefixes
     * responsible for isolating the class entry string for a given class.
     *
     * @param prefix a <code>String</code> value
     * @param name a <code>String</code> value
     * @return a <code>String</code> value
     */
    protected String getClassKey(String prefix, String name) {
        StringBuffer classKey = new StringBuffer();

        classKey.append(prefix)
          .append(".class");

        // Examples: "app.class" with no name and "app.class.db" for the name "db".
        if (!StringUtil.isNullEmptyOrBlank(name))
            classKey.append('.')
              .append(name);

        return classKey.toString();
    }

    /**
     * Builds a list of <code>ClassDescriptor</code> objects from the
     * passed in <code>Properties</code>.
     *
     * @param properties <code>Properties</code> object from which to
     * build the class descriptors.
     * @param prefix <code>String</code> object used for identifying
     * the properties belonging to the specified class descriptor.
     * @return List of <code>ClassDescriptor</code> objects built from
     * the specified <code>properties</code>.
     */
    public static Collection getAll(Hashtable properties, String prefix) {
        ArrayList list = new ArrayList();

        String unnamedClassKey = prefix + ".class";
        // Everything after "prefix.class." becomes the name, so the key "app.class.a.b" gives the
        // name "a.b".
        String namedClassKeyPrefix = unnamedClassKey + ".";

        // Hashtable enumeration order is unspecified, so the order of the returned list is not
        // fixed.
        Enumeration keys = properties.keys();

        while (keys.hasMoreElements()) {
            try {
                String key = (String)keys.nextElement();

                // Each matching key produces one descriptor. Keys under the prefix that match
                // neither form are skipped.
                if (key.equals(unnamedClassKey))
                    list.add(new ClassDescriptor(properties, prefix));
                else if (key.startsWith(namedClassKeyPrefix))
                    list.add(new ClassDescriptor(properties, prefix,
                        key.substring(namedClassKeyPrefix.length())));
            }
            catch (ClassNotFoundException cnfe) {
                // just eat exceptions on construction
            }
        }
        return list;
    }

    /**
     * Used to identify equality by two <code>ClassDescriptor</code>
     * objects.
     *
     * @param obj an <code>Object</code> value
     * @return a <code>boolean</code> value
     */
    public boolean equals(Object obj) {
        boolean equals = true;

        // Equal when both names are null or equal, and the class names and argument tables are
        // equal.
        if (this == obj)
            return equals;

        // A null obj returns false here, because instanceof is false for null.
        if (equals && !(obj instanceof ClassDescriptor))
            return false;

        ClassDescriptor theOther = (ClassDescriptor)obj;

        if ((equals && name == null) && theOther.name != null)
            equals = false;

        if (equals && name != null && !name.equals(theOther.name))
            equals = false;

        // className and arguments are never null after construction, so these calls cannot throw
        // NullPointerException.
        if (equals && !className.equals(theOther.className))
          equals = false;

        if (equals && !arguments.equals(theOther.arguments))
            equals = false;

        return equals;
    }

    /**
     * Returns a hash code consistent with <code>equals</code>.
     *
     * @return an <code>int</code> value
     */
    public int hashCode() {
        int result = name == null ? 0 : name.hashCode();
        result = 31 * result + className.hashCode();
        result = 31 * result + arguments.hashCode();
        return result;
    }

    /**
     * Returns a <code>String</code> object representation of this object.
     *
     * @return a <code>String</code> value
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("ClassDescriptor: [")
          .append("name: ").append(this.name)
          .append(", className: ").append(this.className)
          .append(", arguments: ").append(this.arguments)
          .append("]");

        return buf.toString();
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(java.lang.ClassNotFoundException e) {
            // Rethrown as an Error so the lazy class lookup in instantiate() needs no checked
            // exception.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * <code>InstantiationException</code> is thrown if a
     * <code>ClassDescriptor</code> object cannot instantiate the class it
     * represents using the arguments it holds.
     */
    public class InstantiationException extends WrappedException {

        /**
         * Creates an exception object with the passed in message and cause.
         *
         * @param message  Description of this exception.
         * @param t  Cause of this exception.
         */
        InstantiationException(String message, Throwable t) {
            // As an inner class, each instance is created with an enclosing ClassDescriptor, as
            // instantiate() does. The cause is passed on to WrappedException.
            super(message, t);
        }

    }
}
