package com.elronor.util;

/**
 StringConstant extends Constant for Java String objects.
 Instances of this class are immutable.
 @see Constant
 */
public class StringConstant extends Constant
 {
	/**
	 * Creates a new instance from a String value.
	 */
	protected StringConstant(String value) {
		super(value);
	}

	/**
	 * Returns the constant value as a Java String.
	 */
	public String getValue() {
		return (String) getBasicValue();
	}

	/**
	 * Compares this string to the specified string.
	 * @param other The string to compare to this constant.
	 * @return True if the strings match.
	 */
	public boolean equals(String other) {
		// This overloads equals rather than overriding equals(Object), so collections do not use
		// it. A null argument gives false.
		return getValue().equals(other);
	}
}
