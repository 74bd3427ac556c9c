/*
 * Package-private checked exception that carries only the given error text.
 */
package com.elronor.transport;

class SmtpExpectException extends Exception
{
  SmtpExpectException(String errorString)
  {
    super(errorString);
  }
}
