package com.elronor.packager.packaging.mime;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeMessage;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.util.StringUtil;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Builds one MimeMessage from a MimeContent for a MimePackager; subclasses add headers by
 * overriding initialize() and buildDefaultHeaders().
 */
public abstract class MimeMessageBuilder {
  
  protected MimePackager packager;
  protected MimeMessage mimeMessage;
  protected MimeContent messageContent;
  
  /**
   * Creates a new MimeMessageBuilder.
   * 
   * @param messageContent 
   * @param packager 
   * 
   * @throws java.lang.IllegalArgumentException  If any of the arguments to this constructor are null.
   */
  public MimeMessageBuilder( MimeContent messageContent, MimePackager packager ) {
    if( messageContent == null ) {
      throw new IllegalArgumentException( "Null message content not allowed" ); }
    if( packager == null ) { throw new IllegalArgumentException( "Null packager not allowed" ); }
    
    this.messageContent = messageContent;
    this.packager = packager;
    }
  
  /**
   * Content is set and saveChanges() called before any header is built, so headers set afterwards
   * replace the ones saveChanges() computed.
   */
  public MimeMessage getMessage() throws DocumentAccessException, MessagingException,
                                 PackagerException {
    initialize();
    
    getMessageContent().setAsContent( getMimeMessage() );
    getMimeMessage().saveChanges();
    
    buildHeaders();
    
    return getMimeMessage();
    }
  
  protected void buildDefaultHeaders() throws MessagingException, DocumentAccessException {
    return;
    }
  
  /**
   * Applies each of the document's MIME headers in turn; a null header table applies none.
   */
  protected void buildDocumentSpecificHeaders() throws MessagingException,
                                               DocumentAccessException {
    MimeHeaderApplicator mha;
    
    // The loop body is empty; applyNextHeader() in the update clause does the work.
    for( mha = new MimeHeaderApplicator( getDocument().getMimeHeaders() );
         mha.hasMoreElements(); mha.applyNextHeader( this ) ) {;}
    }
  
  protected void buildHeader( String headerName, String headerValue ) throws MessagingException {
    // A null or empty value removes the header, so a document can suppress a default header.
    if( StringUtil.isNullOrEmpty( headerValue ) ) { getMimeMessage().removeHeader( headerName ); }
    else { getMimeMessage().setHeader( headerName, headerValue ); }
    }
  
  /**
   * Defaults go first so that document-specific headers with the same name override them.
   */
  protected void buildHeaders() throws MessagingException, DocumentAccessException {
    buildDefaultHeaders();
    buildDocumentSpecificHeaders();
    }
  
  /**
   * MimePackager.writeMessageContents() casts the message to StreamingMimeMessage, so overrides
   * must return one.
   */
  protected MimeMessage createMimeMessage() { return new StreamingMimeMessage( null ); }
  
  protected Document getDocument() { return getPackager().getDocument(); }
  
  protected MimeContent getMessageContent() { return messageContent; }
  
  protected MimeMessage getMimeMessage() {
    // Created on first use; every later call returns the same message.
    if( mimeMessage == null ) { mimeMessage = createMimeMessage(); }
    return mimeMessage;
    }
  
  protected MimePackager getPackager() { return packager; }
  
  protected String getReceiverId() throws DocumentAccessException {
    return getDocument().getReceiverId();
    }
  
  protected String getSenderId() throws DocumentAccessException {
    return getDocument().getSenderId();
    }
  
  protected String getTrueReceiverId() throws DocumentAccessException {
    return getDocument().getTrueReceiverId();
    }
  
  protected String getTrueSenderId() throws DocumentAccessException {
    return getDocument().getTrueSenderId();
    }
  
  /**
   * Initialize the builder, prior to building a message.  
   * This method does nothing by default, but may be overridden in subclasses.  
   * 
   * @throws com.elronor.packager.framework.DocumentAccessException  If a problem occur trying to read the document.
   * @throws com.elronor.packager.PackagerException                  If a packaging error occurs.
   */
  protected void initialize() throws DocumentAccessException, PackagerException {
    return;
    }
  
  /**
   * Remove the header with the given name.
   * 
   * @param  name  The name of the header to remove.
   * @throws javax.mail.MessagingException
   */
  protected void removeHeader( String name ) throws MessagingException {
    getMimeMessage().removeHeader( name );
    // Unlike buildHeader(), this removal is traced.
    new PackagerTraceEvent( "HeaderRemoved", name ).log();
    }

  /**
   * Get the controlId from the document.
   * 
   * @return The controlId.
   * @throws com.elronor.packager.framework.DocumentAccessException
   */
  protected String getControlId() throws DocumentAccessException {
    return getDocument().getControlId();
  }
  
  /**
   * Get the globalUniqueId from the document.
   * 
   * @return The globalUniqueId.
   * @throws com.elronor.packager.framework.DocumentAccessException
   */
  protected String getGlobalUniqueId() throws DocumentAccessException {
    return getDocument().getGlobalUniqueId();
  }
  
}
