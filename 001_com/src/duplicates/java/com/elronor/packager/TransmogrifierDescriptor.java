package com.elronor.packager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * <p>A descriptor class, or metaclass, that supports qualification of
 * transmogrifiers by class-based methods.  Subclasses must support the instance
 * creation of an individual transmogrifier and a class-based test method taking
 * the contents of a document and returning whether the corresponding transmogrifier
 * can handle the document.</p>
 */
public abstract class TransmogrifierDescriptor {

    /**
     * The name of the class qualified by this metaclass
     */
    protected String    transmogrifierName;

    /**
     * The class qualified by this metaclass
     */
    protected Class     transmogrifierClass;

    /**
     * The method used to qualify the target class
     */
    protected Method    testMethod;


    //+++============================ constructors =========================+++//


    /**
     * <p>Constructs a new descriptor for a transmogrifier with the given name.</p>
     *
     * @param transmogrifierName the name of the transmogrifier; can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected TransmogrifierDescriptor (String transmogrifierName)
    throws PackagerException {
        // Rejected early because Class.forName(null) would throw a NullPointerException instead of
        // a descriptive error.
        if (transmogrifierName == null)
            throw new IllegalArgumentException ("Null name not allowed in "
                    + "TransmogrifierDescriptor constructor");

        try {
            // The name is assigned before initialize() because the error messages built during
            // initialization include it.
            this.transmogrifierName = transmogrifierName;
            this.transmogrifierClass = Class.forName(transmogrifierName);
            // Runs inside the constructor, so subclass overrides of getTestMethodName and
            // getTestMethodArgumentTypes run before subclass field initializers. They must not
            // depend on subclass instance fields.
            this.initialize();
        } catch (ClassNotFoundException exception) {
            new TransmogrifierErrorEvent ("UnableToConstructTransmogrifierDescriptor", exception).fire();
            throw new PackagerException ("Transmogrifier descriptor class not found for \"" +
                    transmogrifierName + '"', exception);
        }
    }


    //+++============================ accessors ===========================+++//


    /**
     * <p>Returns the class objects for the test method's signature.</p>
     *
     * @return the array of class objects; can't be <CODE>null</CODE> or empty.
     * @see #isTransmogrifierFor(Object[])
     */
    protected abstract Class[] getTestMethodArgumentTypes ();

    /**
     * <p>Returns the name of the test method to determine whether a transmogrifier
     * of this type can transmogrify a certain document.  The return
     * type of the method used must be Boolean, and its arguments and the
     * corresponding object array invocation arguments in
     * {@link #isTransmogrifierFor(Object[])} must be compatible.</p>
     *
     * @return the name of the test method; can't be <CODE>null</CODE>.
     * @see #isTransmogrifierFor(Object[])
     */
    protected abstract String getTestMethodName ();


    //+++========================= protected methods =======================+++//


    /**
     * <p>Initializes this descriptor, including the test method used to qualify
     * the transmogrifier represented by this descriptor.</p>
     *
     * @exception PackagerException thrown on error condition.
     */
    protected void initialize ()
    throws PackagerException {
        this.initializeTestMethod();
    }

    /**
     * <p>Looks up and validates the static, Boolean-returning test method used
     * to qualify the transmogrifier represented by this descriptor.</p>
     *
     * @exception PackagerException thrown on error condition.
     */
    protected void initializeTestMethod ()
    throws PackagerException {

        String    testMethodName = this.getTestMethodName();
        Class[]   qualifierArgumentTypes = this.getTestMethodArgumentTypes();
            try {
                // getMethod finds only public methods, inherited ones included, whose parameter
                // types match exactly.
                this.testMethod  = this.transmogrifierClass.getMethod(
                        testMethodName, qualifierArgumentTypes);
                // The method must be static because isTransmogrifierFor invokes it with a null
                // target.
                if(!Modifier.isStatic(this.testMethod.getModifiers())) {
                    throw new PackagerException (this.transmogrifierName + "."
                            + testMethodName + " is not a static method");
                } else if(!this.testMethod.getReturnType().equals(Boolean.class)) {
                    throw new PackagerException (this.transmogrifierName + "."
                            + testMethodName + " does not return a Boolean");
                }
        } catch (NoSuchMethodException exception) {
            new TransmogrifierErrorEvent ("UnableToInitializeisTransmogrifierMethod", exception).fire();
            throw new PackagerException (this.transmogrifierName + "."
                    + testMethodName + " does not exist", exception);
        }
    }

    /**
     * <p>Returns whether this transmogrifier handles the kind identified
     * by the given objects, by invoking the test method.</p>
     *
     * @param   unsheathingObjects the arguments corresponding to the
     *          test method signature.
     * @return whether the transmogrifier handles the kind identified by the
     *         arguments
     * @exception PackagerException thrown on error condition.
     */
    protected boolean isTransmogrifierFor (Object[] unsheathingObjects)
    throws PackagerException {
        try {
            // The arguments must match the declared parameter count and types. Exceptions thrown
            // by the test method, a null return and a bad cast all fall into the catch below and
            // become a PackagerException.
            return ((Boolean)this.testMethod.invoke (null, unsheathingObjects)).booleanValue();
        } catch (Exception exception) {
            new TransmogrifierErrorEvent ("UnableToInvokeTransmogrifierTestMethod", exception).fire();
            throw new PackagerException (
                    new StringBuffer().append("Unable to invoke ").append(
                    this.transmogrifierName).append('.').append(testMethod.getName()).
                    append("()").toString(), exception);
        }
    }

    /**
     * <p>Returns an instance of the transmogrifier represented by this class descriptor.
     * Default implementation is to instantiate the class by the constructor taking a
     * PackagingConfiguration, passing it the given configuration.</p>
     *
     * @param config the packaging environment the instantiated packager will inherit;
     *         can't be <CODE>null</CODE>.
     * @exception PackagerException thrown on error condition.
     */
    protected Transmogrifier primInstantiate (PackagingConfiguration config)
    throws PackagerException {
        // The class needs a public constructor taking exactly one PackagingConfiguration;
        // getConstructor finds only public ones.
        Class[]  constructorArgumentTypes = new Class[1];
        Object[] constructorArguments = new Object[1];
        Constructor transmogrifierConstructor;
        Transmogrifier transmogrifier;

        constructorArgumentTypes[0] = PackagingConfiguration.class;
        constructorArguments[0] = config;
        try {
            transmogrifierConstructor = this.transmogrifierClass.
                    getConstructor(constructorArgumentTypes);
            // The cast fails if the class is not a Transmogrifier, and that failure is reported by
            // the catch below.
            transmogrifier = (Transmogrifier)transmogrifierConstructor.newInstance(
                    constructorArguments);
        } catch (Exception exception) {
            new TransmogrifierErrorEvent ("UnconstructableTransmogrifier", exception).fire();
            throw new PackagerException ("Unable to construct transmogrifier", exception);
        }
        return transmogrifier;
    }

    /**
     * <p>Returns the name of this class descriptor.</p>
     *
     * @return the name; can't be <CODE>null</CODE>.
     */
    public String toString () {
        return this.transmogrifierName;
    }
}
