package com.elronor.businessprotocol.util;

/**
 * Compares values that may be null.
 */
public class CompareUtil {

    /**
     * Only static methods; no instances.
     */
    private CompareUtil() {
    }

    /**
     * @return true when both are null, or both are set and equal
     */
    public static boolean isEqual(Object first, Object second) {
        return (first == null) ? second == null : first.equals(second);
    }
}
