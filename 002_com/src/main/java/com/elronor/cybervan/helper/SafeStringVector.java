package com.elronor.cybervan.helper;

import java.util.Vector;

/**
 * This is a Vector class that provides a safe way to get its objects out
 * in String form.
 */
public class SafeStringVector extends Vector {
    /**
     * Get an object out of the vector in String form.
     * 
     * @param index
     *                index of object to get
     * @return object in String object if it exists in the vector as a String,
     *         otherwise return empty String object.
     * @throws ArrayIndexOutOfBoundsException
     *                 index is negative
     */
    public String getString(int index) {
        // An index at or past size(), or an element that is not a String (including null), yields
        // an empty string. A negative index passes the size check and still throws from elementAt.
        if (size() > index && elementAt(index) instanceof String) {
            return (String) elementAt(index);
        }
        return new String("");
    }
}
