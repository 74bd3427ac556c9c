package com.elronor.contract;

/**
 * This exception is thrown when an assertion about internal
 * data is not true.
 */
public class AssertionViolation extends RuntimeException {

	/**
	 * Defaults to 0, so a violation built without a code looks like one built with code 0.
	 * Unchecked, unlike AssertionFailure, so check needs no throws clause.
	 */
	private int code = 0;
	/**
	 * Returns the exception code or 0 if no code has been assigned.
	 */
	public int getCode() {
		return code;
	}

    /**
     * Constructs an <code>AssertionViolation</code> with no detail message.
     */
    public AssertionViolation() {
    	super();
    }

    /**
     * Constructs an <code>AssertionViolation</code> with the specified detail message.
     *
     * @param m the detail message.
     */
    public AssertionViolation(String m) {
        super(m);
    }
    /**
     * Constructs an <code>AssertionViolation</code> with the specified code.
     *
     * @param c the violation code.
     */
    public AssertionViolation(int c) {
        // This form leaves the detail message null.
        super();
        code = c;
    }
    /**
     * Constructs an <code>AssertionViolation</code> with the specified detail message and code.
     *
     * @param m the detail message.
     * @param c the violation code.
     */
    public AssertionViolation(String m, int c) {
        super(m);
        code = c;
    }
}
