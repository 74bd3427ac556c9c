/*
 * Applies a table of MIME headers to a message builder, one entry per call to applyNextHeader,
 * until hasMoreElements is false. A null table becomes an empty one, so the loop ends at once.
 * Keys and values must be Strings.
 */
package com.elronor.packager.packaging.mime;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.mail.MessagingException;

public class MimeHeaderApplicator {
  
  Hashtable headers = new Hashtable();
  Enumeration keyEnumerator;
  
  public MimeHeaderApplicator( Hashtable headers ) {
    if( headers != null ) { this.headers = headers; }
    // The key enumeration is taken once, here, so every call walks the same snapshot of keys.
    this.keyEnumerator = this.headers.keys();
    }
  
  public boolean hasMoreElements() { return keyEnumerator.hasMoreElements(); }
  
  public void applyNextHeader( MimeMessageBuilder messageBuilder )
    throws MessagingException {
    String k = (String)keyEnumerator.nextElement();
    String v = (String)headers.get( k );
    // A null or empty value makes the builder remove that header rather than set it.
    messageBuilder.buildHeader( k, v );
    }
  
  }
