/*
 * Error-level packager event. The constructors take a message code, arguments, a wrapped Throwable
 * or a mix of these. Each one forwards to TransmogrifierErrorEvent unchanged.
 */
package com.elronor.packager.packaging;

import com.elronor.packager.TransmogrifierErrorEvent;

public class PackagerErrorEvent extends TransmogrifierErrorEvent {

public PackagerErrorEvent() { super(); }

public PackagerErrorEvent( String messageCode ) { super( messageCode ); }

public PackagerErrorEvent( String messageCode, Object messageArguments ) {
  super( messageCode, messageArguments );
  }

public PackagerErrorEvent( String messageCode, Throwable objectWrapped ) {
  super( messageCode, objectWrapped );
  }

public PackagerErrorEvent( Throwable objectWrapped ) { super( objectWrapped ); }

}
