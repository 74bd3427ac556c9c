package com.elronor.packaging;

import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;

/**
 * Base class for document handlers.
 *
 */
public abstract class DocumentHandler {
  /** 
   * The current document being handled.
   */
  private PackagingDocument doc;

  /**
   * Constructor which uses the document specified.
   */
   public DocumentHandler( PackagingDocument doc ) {
     // Rejecting null here means getDocument never returns null for a constructed handler.
     if( null == doc ) { 
       throw new IllegalArgumentException( 
       "doc must not be null" );
      }

      this.doc = doc;
   }

   /**
    * Unpackages the document which could have been
    * recently bare, compressed, signed, encrypted,
    * or wrapped in a protocol.
    *
    * @throws PackagerException a the supplied document
    *  is bogus or a framework issue.
    */
   public abstract PackagingDocument unpackage() 
   throws PackagerException;

   /**
    * Builds an error message based on the status of the object.
    */
   public abstract PackagingDocument buildErrorMessage()
   throws PackagerException;
   

   /**
    * Returns the current document associated with this object.
    */
   public PackagingDocument getDocument() {
     return doc;
   }

   /**
    * Returns the message contents.
    *
    * @return The working document
    */
   public IntegrationDocumentImpl getControllerDocument() {
     return getDocument().getWorkingDocument();
   }


  protected ApplicationDocumentFactoryAdapter getDocumentFactory() {
    // Creates a new factory on each call, bound to the current document's partner. If the partner
    // is null, documents are created without one.
    return new DocumentFactory(getDocument().getPartner());
  }


  /**
   * Raises the event on the current document.
   */
  protected void raiseEvent(Event event) {
    getDocument().raiseEvent(event);
  }
   
}
