package com.elronor.businessprotocol.correlation;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A wrapper integer object represents a flow of the current business protocol
 * message.  This is either INBOUND (to this system), or OUTBOUND (from this
 * system).
 *
 * @see ICorrelationEntry
 * @see ICorrelationManager
 */
public class Direction implements Serializable {

    /**
     * 0 for INBOUND, 1 for OUTBOUND. Doubles as the index into _directions.
     */
    private int _intValue;

    /**
     * Represents a message inbound to Correlator Direction, an "IN" Message is
     * incoming to the system that owns this correlator store
     */
    final static public Direction INBOUND = new Direction(0);

    /**
     * Represents a message outbound to Correlator Direction, an "OUT" Message is
     * sent out to trading partners
     */
    final static public Direction OUTBOUND = new Direction(1);


    /**
     * The order must match the int values, because getInstance and readResolve index this array
     * with them.
     */
    private static final Direction[] _directions = {INBOUND, OUTBOUND};


    /**
     * Private constructor
     *
     * @param number the direction's numeric representation
     */
    private Direction(int number) {
        _intValue = number;
    }

    /**
     * Convert from a Direction to a small integer value.
     *
     * @return the numeric value of the direction
     *
     * @see #getInstance(int)
     */
    public int toIntValue() {
        return _intValue;
    }

    // directions are singletons, so equality is identity
    public boolean equals(Object o) {
        return (o instanceof Direction) && (Direction) o == this;
    }

    /**
     * Method retrieves one of the predefined direction objects based on a given
     * numeric representation.
     *
     * @param number The numeric representation of the direction
     *
     * @return the predefined <code>Direction</code> object
     *
     * @see #toIntValue()
     */
    static public Direction getInstance(int number)    {

        // Only 0 and 1 are accepted. Anything else, negatives included, throws
        // IllegalArgumentException.
        if (number >=0 && number < _directions.length)
            return _directions[number];
        else throw new IllegalArgumentException();
    }

    /**
     * Without this, deserializing would yield a new Direction that fails the identity check in
     * equals. It is replaced by the matching constant.
     */
    private Object readResolve() throws ObjectStreamException {
        // Return a singleton object
        return _directions[_intValue];
    }

}
