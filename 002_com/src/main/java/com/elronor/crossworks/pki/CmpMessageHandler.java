/*
 * Contract for a handler tied to a session: it builds the request body to send and turns the
 * matching response into a collection of results.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.pkix.PkiBody2;

import java.security.GeneralSecurityException;
import java.util.Collection;

/**
 * A interpreter of CMP messages 
 */

public interface CmpMessageHandler {
  PkiBody2 buildRequest() throws GeneralSecurityException;
  Collection processResponse(PkiBody2 message) throws GeneralSecurityException;
  void attachSession(DefaultCmpProtocol session);
}
