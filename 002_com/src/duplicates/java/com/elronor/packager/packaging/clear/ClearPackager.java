/*
 * A packager that leaves the document as it is. Construction logs a trace event with the
 * configuration. Packaging only rejects MDN documents with a PackagerException.
 */
package com.elronor.packager.packaging.clear;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.packaging.Packager;
import com.elronor.packager.packaging.PackagerTraceEvent;

public class ClearPackager extends Packager {

public ClearPackager( PackagingConfiguration config ) {
  super( config );
  new PackagerTraceEvent( "ConstructedClearPackager", config.toString() ).log();
  }

public void packageDocument() throws PackagerException {
  // No change is made to a non-MDN document, so its contents pass through unpackaged.
  if( getDocument().isMdn() ) {
    throw new PackagerException( "CLEAR packager asked to package MDN" ); }
  }

}
