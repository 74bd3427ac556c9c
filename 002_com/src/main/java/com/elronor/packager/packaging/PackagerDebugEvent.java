/*
 * Debug-level packager event; each constructor passes its message code and arguments straight to
 * TransmogrifierDebugEvent.
 */
package com.elronor.packager.packaging;

import com.elronor.packager.TransmogrifierDebugEvent;

public class PackagerDebugEvent extends TransmogrifierDebugEvent {

public PackagerDebugEvent() { super(); }

public PackagerDebugEvent( String messageCode ) { super( messageCode ); }

public PackagerDebugEvent( String messageCode, Object messageArguments ) {
  super( messageCode, messageArguments );
  }

}
