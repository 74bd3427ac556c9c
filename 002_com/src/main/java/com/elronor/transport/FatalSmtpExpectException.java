/*
 * Package-visible SmtpExpectException subtype that carries only a message.
 */
package com.elronor.transport;

class FatalSmtpExpectException extends SmtpExpectException {
	FatalSmtpExpectException(String s) {
		super(s);
	}
}
