package com.elronor.cybervan.api;

import java.rmi.ServerException;

/**
 * Server-side exception carrying a message.
 *
 */
public class InterchangeServerException extends ServerException
{
  public InterchangeServerException(String message)
  {
    // Passes only the message; no nested detail exception is set.
    super(message);
  }
}
