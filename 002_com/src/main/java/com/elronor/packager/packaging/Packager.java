/*
 * Base for packagers: packageDocument(d) rejects null, logs a trace event, stores d via
 * setDocument, then runs the subclass's no-argument packageDocument, which can call getContents to
 * get the document's content list checked against the count bounds.
 */
package com.elronor.packager.packaging;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.Transmogrifier;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.DocumentAccessException;

public abstract class Packager extends Transmogrifier {

public Packager( PackagingConfiguration config ) { super( config ); }

/**
 * Throws when the list is null or its size lies outside the inclusive range
 * minimumNumberOfContents to maximumNumberOfContents; with the defaults, an empty list fails and
 * any nonempty list passes.
 */
protected ContentList getContents() throws PackagerException, DocumentAccessException {
  ContentList cl;
  cl = getDocument().getContents();
  if( cl == null ) { throw new PackagerException( "Document contains no contents" ); }
  if( cl.size() < minimumNumberOfContents() ) {
    throw new PackagerException( "Document contains " + cl.size() + " content infos, "
      + "must contain at least " + minimumNumberOfContents() );
    }
  if( cl.size() > maximumNumberOfContents() ) {
    throw new PackagerException( "Document contains " + cl.size() + " content infos, "
      + "must contain at most " + maximumNumberOfContents() );
    }
  return cl;
  }

/**
 * Subclasses may override either bound to narrow the accepted count.
 */
public int maximumNumberOfContents() { return Integer.MAX_VALUE; }

public int minimumNumberOfContents() { return 1; }

public abstract void packageDocument() throws PackagerException, DocumentAccessException;

public void packageDocument( ApplicationDocumentAdapter d )
  throws PackagerException, DocumentAccessException {
  if( d == null ) { throw new PackagerException( "Attempt to package null document" ); }
  new PackagerTraceEvent( "PackagerPackagingDocument", d.toString() ).log();
  // Must come before the abstract call, because getContents reads the document through
  // getDocument.
  setDocument( d );
  packageDocument();
  new PackagerTraceEvent( "PackagerPackagedDocument", d.toString() ).log();
  }

}
