package com.elronor.businessprotocol.correlation;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Type-safe enumeration of Direction. This class provides all the available values, as well as
 * native serialization support.
 */
public class Direction implements Serializable {
    /**
     * Index into VALUES: 0 for REQUEST, 1 for RESPONSE. It is the int written to and read from the
     * direction column.
     */
    private int value;

    /** Value indicating that the message direction is a request. */
    public static final Direction REQUEST = new Direction(0);

    /** Value indicating that the message direction is a response. */
    public static final Direction RESPONSE = new Direction(1);

    // Used by fromValue and readResolve
    private static final Direction[] VALUES = { REQUEST, RESPONSE };

    /**
     * Creates a new Direction using the supplied value. This private method is used exclusively
     * when creating the values REQUEST and RESPONSE.
     *
     * @param value The value to use for this direction.
     */
    private Direction(int value) {
        this.value = value;
    }

    /**
     * Gets an int representing the value of this Direction.
     *
     * @return int The direction value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Implement prefered equals method, checks class type and reference positively.
     *
     * @param obj The object to be compared to this.
     * @return boolean True if the supplied Object is this same instance.
     */
    public boolean equals(Object obj) {
        // Identity comparison is enough because fromValue and readResolve only ever hand out the
        // two constants. The identity hashCode from Object stays consistent with this.
        return ((obj instanceof Direction) && (Direction)obj == this);
    }

    /**
     * Gets Direction by value. The index must be either 0 or 1.
     *
     * @param value The index of the direction to get.
     * @return Direction The direction by value supplied.
     */
    public static Direction fromValue(int value) {
        // Rejects any value outside 0..1, for example a stored direction of 2, with an unchecked
        // exception.
        if ((value < 0) || (value >= VALUES.length)) {
            throw new IllegalArgumentException();
        }

        // VALUES must list the constants in value order, so VALUES[1] is RESPONSE.
        return VALUES[value];
    }

    /**
     * This method insures that serialization will return a reference to the
     * static values of this object, rather than an actual copy.
     */
    private Object readResolve() throws ObjectStreamException {
        // Replaces a deserialized copy with the matching constant, so the identity-based equals
        // still holds after serialization.
        return VALUES[value];
    }
}
