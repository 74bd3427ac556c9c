/*
 * Abstract IOException base for connection failures that keeps its own message and cause and
 * prints both through toString.
 */
package com.elronor.transport;

import java.io.IOException;

/**
 * Abstract ConnectionException which is the superclass for all other
 * ConnectionExceptions
 */
public abstract class ConnectionException extends IOException {

	private Exception _e = null;

	private String _s = null;

	public ConnectionException() {
		super();
	}

	public ConnectionException(String s) {
		// The message is kept in a field and not passed to the IOException constructor, so only
		// toString shows it.
		this._s = s;
	}

	public ConnectionException(String s, Exception e) {
		this._e = e;
		this._s = s;
	}

	public ConnectionException(Exception e) {
		this._e = e;
	}

	@Override
	public String toString() {
		// Message and cause text are joined with no separator; with neither set, the result is an
		// empty string.
		StringBuffer sb = new StringBuffer();
		if (_s != null)
			sb.append(_s);
		if (_e != null)
			sb.append(_e.toString());
		return sb.toString();
	}

}
