package com.elronor.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.HashMap;

/**
 * A class to represent a constant value.  This is similar to an enumerated
 * type.
 */
public abstract class Constant implements Serializable {

    /**
     * The map used for serialization support.
     */
    private static final HashMap resolveMap = new HashMap(16);

    /**
     * The raw Java object that represents the value of this Constant.
     */
    protected Object value;


    /**
     * Create a Constant with a specific Java object value.
     *
     * @param value The Java object that represents the value of this Constant.
     */
    protected Constant(Object value) {
        this.value = value;

        // register the value in the map (for serialization)
        addToResolveMap(this);
    }


    /**
     * Determine wither this Constant instance is equal to another instance of
     * this class.
     * <p>Two instances of this class are equal if they have the same class
     * type and the objects used to represent their values are equal.
     *
     * @param o The object with which to compare this Constant.
     * @return <B>true</B> if the objects are equal, <B>false</B> otherwise.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (this.getClass() != o.getClass()) {
            return false;
        }


        Constant other = (Constant) o;
        if (this.getBasicValue() == other.getBasicValue()) {
            // same value, return true
            return true;
        }
        // equivalent values are equal
        return this.getBasicValue().equals(((Constant) o).getBasicValue());
    }


    /**
     * Get a hash code for this instance.
     * <p>The returned int will be the same for two instances of this class that
     * return <B>true</B> given the same parameters for the {@link #equals}
     * method.
     *
     * @return An int that represents this object.
     */
    public int hashCode() {
        return getBasicValue().hashCode();
    }


    /**
     * Get a String description of this Constant.
     *
     * @return A String representation of this Constant.
     */
    public String toString() {
        String name = this.getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1);
        return new StringBuffer().append(name).append('(').append(getBasicValue
                ()).append(')').toString();
    }


    /**
     * Get the raw Java object value that represents the value of this Constant.
     * Please note that this method is protected by design.  It should not be
     * necessary to directly access the raw Java value of a Constant nor to
     * determine or check its Java object type.
     *
     * @return The Java object that represents the underlying value.
     */
    protected Object getBasicValue() {
        return value;
    }


    /**
     * This method is never intended to be called by anything except the JVM.
     * It is provided as part of the method of serializing Constants that
     * allows them to still be considered equal to each other for the equality
     * test (==) used in the equals method.  A deserialized Constant is
     * replaced by the registered Constant with the same value, if there is one.
     *
     * @return The actual instance to return for the object that was serialized
     *         (it may not be the same symbolic Object!).
     * @throws ObjectStreamException Never actually thrown by this
     *         implementation, subclasses are allowed to throw it.
     */
    protected Object readResolve() throws ObjectStreamException {
        // look up the registered Constant for this value
        Object resolved = resolveMap.get(this);
        if (resolved == null) {
            return this;
        }
        return resolved;
    }


    /**
     * Add a Constant to the resolve map.
     *
     * @param constant The Constant to add.
     */
    private static void addToResolveMap(Constant constant) {
        // use a singleton instance for serialized constants
        resolveMap.put(constant, constant);
    }
}
