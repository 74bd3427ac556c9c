/*
 * Base for packagers that turn a document into a serialized MIME message. packageDocument runs
 * fixed steps in order: initialize info, build content, build the message, write it into the
 * document, set receipt info, then notify done. The steps share state through the protected
 * fields. Subclasses must supply buildMessageContent and createMimeMessageBuilder, and may
 * override the empty hooks. Any failure is logged and surfaces as a PackagerException.
 */
package com.elronor.packager.packaging.mime;

import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeMessage;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.packaging.Packager;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.util.VirtualData;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public abstract class MimePackager extends Packager {
  
  /**
   * Set through setMessageContent, which rejects null.
   */
  protected MimeContent messageContent;
  /**
   * Existing content that the written message is added under; it must be set before
   * setPackagedDocument runs, because that method calls toString on it.
   */
  protected ContentAdapter parentContent;
  /**
   * Filled by buildMimeMessage; writeMessageContents expects a StreamingMimeMessage here.
   */
  protected MimeMessage mimeMessage;
  /**
   * Result of adding the written message to the document, available through getPackagedContent
   * afterwards.
   */
  protected ContentAdapter packagedContent;
  
  public MimePackager( PackagingConfiguration info ) { super( info ); }
  
  protected abstract void buildMessageContent() throws Exception;
  
  protected void buildMimeMessage() throws MessagingException, PackagerException {
    // The builder creates, fills and returns the message, and it is stored for the later write
    // step.
    setMimeMessage( createMimeMessageBuilder().getMessage() );
    }
  
  protected abstract MimeMessageBuilder createMimeMessageBuilder();
  
  protected MimeContent getMessageContent() { return messageContent; }
  
  protected MimeMessage getMimeMessage() { return mimeMessage; }
  
  protected ContentAdapter getParentContent() { return parentContent; }
  
  protected void initializeInfo() throws Exception {
    // Packaging info is set up before transport info; both hooks do nothing unless overridden.
    initializePackagingInfo();
    initializeTransportInfo();
    }
  
  protected void initializePackagingInfo() throws Exception {}
  
  protected void initializeTransportInfo() throws Exception {}
  
  public void packageDocument() throws PackagerException {
    new PackagerTraceEvent( "MimePackagerPackagingDocument" ).log();
    
    try {
      new PackagerTraceEvent( "MimePackagerInitializingInfo" ).log();
      // Each later step reads fields that earlier steps set, so the order below cannot be changed
      // freely; for example, setPackagedDocument writes the message stored by buildMimeMessage.
      initializeInfo();
      
      new PackagerTraceEvent( "MimePackagerBuildingMessageContent" ).log();
      buildMessageContent();
      
      new PackagerTraceEvent( "MimePackagerBuildingMimeMessage" ).log();
      buildMimeMessage();
      
      new PackagerTraceEvent( "MimePackagerSettingPackagedDocument" ).log();
      setPackagedDocument();
      
      new PackagerTraceEvent( "MimePackagerSettingReceiptInfo" ).log();
      setReceiptInfo();
      
      new PackagerTraceEvent( "MimePackagerNotifyingDone" ).log();
      notifyDone();
      }
    catch( PackagerException pe ) {
      new PackagerErrorEvent( "MimePackagerPackagerException", pe ).log();
      throw pe;
      }
    catch( Throwable t ) {
      new PackagerErrorEvent( "MimePackagerError", t ).log();
      throw new PackagerException( "MIME packager error", t );
      }
    // Reached only when every step succeeded.
    new PackagerTraceEvent( "MimePackagerPackagedDocument" ).log();
    }
  
  protected void setMessageContent( MimeContent mc ) throws IllegalArgumentException {
    if( mc == null ) {
      throw new IllegalArgumentException( "Illegal attempt to set null message content." ); }
    this.messageContent = mc;
    }
  
  protected void setMimeMessage( MimeMessage message ) { mimeMessage = message; }
  
  protected void setPackagedDocument() throws Exception {
    VirtualData packagedContentData;
    
    packagedContentData = writeMessageContents();
    new PackagerDebugEvent( "WroteMimeMessageWithContentLength", packagedContentData.toString() )
      .log();
    
    ContentAdapter parentContent = getParentContent();
    // The serialized message becomes a new content of the document, placed under the parent
    // content, and the returned adapter is kept.
    packagedContent = getDocument().addContent( packagedContentData, parentContent );
    new PackagerDebugEvent( "PackagedContentToDocument",
        packagedContentData.toString() + ", " + parentContent.toString() )
      .log();
    }
  
  protected void setParentContent( ContentAdapter parentContent ) {
    this.parentContent = parentContent;
    }
  
  protected void setReceiptInfo() throws Exception {}
  
  /**
   * Default false lets headers be folded when the message is written; subclasses return true to
   * keep each header on one line.
   */
  protected boolean doNotFoldHeaders() {
    return false;
  }
  
  protected VirtualData writeMessageContents() throws Exception {
    // The message must be a StreamingMimeMessage; the result carries the written data, and the
    // debug event below records its toString.
    VirtualData data = ((StreamingMimeMessage)getMimeMessage()).writeWithContentLength(
        doNotFoldHeaders() );
    MimeContentUtility.checkException();
    
    new PackagerDebugEvent( "WroteMimeMessageWithContentLength", data.toString() ).log();
    return data;
    }
  
  protected ContentAdapter getPackagedContent() { return packagedContent; }
  
}
