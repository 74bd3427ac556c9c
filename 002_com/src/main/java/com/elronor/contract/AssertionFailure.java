package com.elronor.contract;

/**
 * This exception is thrown when a required condition on a routine argument
 * is not satisfied.
 */
public class AssertionFailure extends Exception {
	/**
	 * Defaults to 0, so a failure built without a code cannot be told apart from one built with
	 * code 0.
	 */
	private int code = 0;
	/**
	 * Returns the exception code or 0 if no code has been assigned.
	 */
	public int getCode() {
		return code;
	}
    /**
     * Constructs an <code>AssertionFailure</code> with no detail message.
     */
    public AssertionFailure() {
    	super();
    }

    /**
     * Constructs an <code>AssertionFailure</code> with the specified detail message.
     *
     * @param m the detail message.
     */
    public AssertionFailure(String m) {
        super(m);
    }
    /**
     * Constructs an <code>AssertionFailure</code> with the specified code.
     *
     * @param c the failure code.
     */
    public AssertionFailure(int c) {
        // This form leaves the detail message null.
        super();
        code = c;
    }
    /**
     * Constructs an <code>AssertionFailure</code> with the specified detail message and code.
     *
     * @param m the detail message.
     * @param c the failure code.
     */
    public AssertionFailure(String m, int c) {
        // Checked, so callers of Assertions.require must catch or declare it. ContractTrace
        // rewraps it as ConfigurationException.
        super(m);
        code = c;
    }
}
