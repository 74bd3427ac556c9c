package com.elronor.management;

/**
 * <p>
 * Class to wrap management exceptions.
 * </p>
 */
public class ManagementException extends java.lang.Exception {
	/**
	 * Checked exception, so callers must catch or declare it.
	 */
	public ManagementException() {
		super();
	}

	/**
	 * The reason becomes the message returned by getMessage().
	 */
	public ManagementException(String reason) {
		super(reason);
	}
}
