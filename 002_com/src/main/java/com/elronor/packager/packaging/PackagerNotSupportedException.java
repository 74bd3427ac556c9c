/*
 * PackagerException subtype with message and message-plus-cause constructors, so
 * unsupported-packager cases can be caught apart from other failures.
 */
package com.elronor.packager.packaging;

import com.elronor.packager.PackagerException;

/**
 * Signals that a packager is not supported.
 */

public class PackagerNotSupportedException extends PackagerException {
  
  public PackagerNotSupportedException( String message ) { super( message ); }
  
  public PackagerNotSupportedException( String message, Throwable t ) { super( message, t ); }
  
  }
