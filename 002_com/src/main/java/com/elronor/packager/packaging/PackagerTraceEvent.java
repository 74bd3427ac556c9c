/*
 * Trace-level packager event; each constructor forwards its message code and arguments to
 * TransmogrifierTraceEvent unchanged.
 */
package com.elronor.packager.packaging;

import com.elronor.packager.TransmogrifierTraceEvent;

public class PackagerTraceEvent extends TransmogrifierTraceEvent {

public PackagerTraceEvent() { super(); }

public PackagerTraceEvent( String messageCode ) { super( messageCode ); }

public PackagerTraceEvent( String messageCode, Object messageArguments ) {
  super( messageCode, messageArguments );
  }

}
