/*
 * Describes a packager class by name and creates instances of it. isPackagerFor hands a
 * PackagerType and a message type to the inherited isTransmogrifierFor as an argument array.
 * getTestMethodName and getTestMethodArgumentTypes give the matching method name and parameter
 * types. instantiate casts the inherited primInstantiate result to Packager.
 */
package com.elronor.packager.packaging;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.TransmogrifierDescriptor;
import com.elronor.packager.framework.PackagerType;

public class PackagerDescriptor extends TransmogrifierDescriptor {

public PackagerDescriptor( String className ) throws PackagerException {
  super( className );
  }

public boolean isPackagerFor( PackagerType packagerType, String messageType )
  throws PackagerException { return isTransmogrifierFor( new Object[]{ packagerType, messageType } ); }

protected Class[] getTestMethodArgumentTypes() {
  // Each Class is looked up on the first call and kept in its static field, so later calls skip
  // Class.forName.
  return new Class[]{
    (packagerTypeClass != null) ? packagerTypeClass
      : (packagerTypeClass = loadClass( "com.elronor.packager.framework.PackagerType" )),
    (stringClass != null) ? stringClass : (stringClass = loadClass( "java.lang.String" ))
    };
  }

protected String getTestMethodName() { return "isPackagerFor"; }

public Packager instantiate( PackagingConfiguration config ) throws PackagerException {
  return (Packager)primInstantiate( config );
  }

// Loads a class by name, turning a missing class into NoClassDefFoundError

static Class loadClass( String s ) {
  try { return Class.forName( s ); }
  catch( ClassNotFoundException ex ) { throw new NoClassDefFoundError( ex.getMessage() ); }
  }

/**
 * Both fields stay null until getTestMethodArgumentTypes first fills them.
 */
static Class packagerTypeClass;
static Class stringClass;

}
