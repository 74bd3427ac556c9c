package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Container for a document's file location, type description, security flags and payload.
 * 
 * The payload is held in a VirtualData object. When the envelope is created from an
 * InputStream, the stream is copied into the VirtualData object by a ContentReader.
 */
public class DocumentEnvelope implements Serializable{

   /**
    * Changing this value makes envelopes serialized under the old value unreadable.
    */
   static final long serialVersionUID = 1954106526834108416L;
     
   private String filePath        = IntegrationDocument.NA_LIT;
   private String directory       = IntegrationDocument.NA_LIT;
   private String fileName        = IntegrationDocument.NA_LIT;
   private String originalName    = IntegrationDocument.NA_LIT;
   
   private String title           = IntegrationDocument.NA_LIT;
   private DocumentType documentType = new DocumentType();
   
   private int    size            = 0;
   private boolean completed;
   private boolean pinned;
   
   private SecurityLevel securityLevel = new SecurityLevel();
   
   /**
    * Transient, so it is not serialized; the field initializer does not run on deserialization, so
    * content stays null until setContent is called.
    */
   private transient VirtualData content = new VirtualData();
   
   private String trackingId;
   
   
   /**
    * Creates document envelope with no data. The data can be set later with setContent() method.
    */
   public DocumentEnvelope() {
   }
   
   /**
    * Creates document envelope with data represented by a virtual data object.
    * The created object keeps a reference to the VirtualData object.
    * Update of the VirtualData object will affect the DocumentEnvelope content.
    * 
    * @param content - VirtualData object with data for the document envelope
    */
   public DocumentEnvelope(VirtualData content){
      // Size stays 0 here; only setContent and the stream constructor take the size from the
      // content.
      this.content = content;
   }
   
   
   /**
    * Creates document envelope with data read from an InputStream object.
    * The contents of the InputStream object are copied into the envelope's content by the content reader.
    * 
    * @param instream      - input stream with data for the document envelope
    * @param filePath      - file path of the document
    * @param originalName  - original document file name (used to determine the file extension)
    * @param contentReader - reader that copies the input stream into the envelope's content
    * @throws Exception
    */
   public DocumentEnvelope(InputStream instream, String filePath, String originalName, ContentReader contentReader) throws Exception{
      // The path and name are stored first; the extension below is taken from the originalName
      // argument as given, not from the stored name.
      setFilePath(filePath);
      setOriginalName(originalName);
            
      // copy the contents of the instream into the content
      loadContent(instream, contentReader);
      // Must follow loadContent, because the size is read from the content after the stream has
      // been copied into it.
      setSize(content.length());
      setFileExt(DocumentUtils.getFileExtension(originalName));
   }
   

   // Getters
   
   public String getTitle() {
      return title;
   }
   
   public VirtualData getContent(){
	   // Each call resets the read position to 0, so every caller that reads through this getter
	   // starts at the first byte; callers holding the same object share that position.
	   content.setReadPosMarker(0);
	  return content;
   }
   
   /**
    * Sets document envelop to Encrypted or not Encrypted
    */
   public void setEncrypted(boolean b)
   {
      if(b)
      {
         securityLevel.setEncrypted();
      }
      else
      {
         securityLevel.turnOffEncrypted();
      }
   }
   
   /**
    * @return Returns True if this DocumentEnvelope is marked as Encrypted, False otherwise
    */

   public boolean isEncrypted()
   {
      return securityLevel.isEncrypted();
   }
   
   public String getFileName() {
      return (fileName);
   }

   public String getOriginalName() {
      return (originalName);
   }
  
   public int getSize() {
      return (size);
   }
   
   public String getFilePath() {
      return (filePath);
   }
   
   /**
    * Return mime type string
    */
   public String getType() {
      return (documentType.getType());
   }

   /**
    * Return security level
    */
   public SecurityLevel getSecurityLevel() {
      return (securityLevel);
   }

   /**
    * Return mime subtype string
    */
   public String getSubtype() {
      return (documentType.getSubtype());
   }

   public String getFileExt() {
	      return (documentType.getFileExt());
	   }
   /**
    * Returns DocumentType object that describes MIME type, subtype and
    * file extension
    */
   public DocumentType getDocumentType() {
      return (documentType);
   }

   // Setters
   
   public void setTitle(String s) {
      // A null title is ignored and the previous value, initially NA_LIT, is kept.
      if (s != null)
         title = s;
   }
   
   public void setContent(VirtualData content){
	      // Frees the previous content unless pinned; the size is then taken from the new content,
	      // so a null argument fails at length().
	      if (this.content != null)
	    	  releaseContent();
	      this.content = content;
	      setSize(content.length());
   }

   public void setFileName(String n) {
      fileName = n;
   }

   public void setOriginalName(String n) {
      if (n != null) {
          // Keeps only the last path element, e.g. "in/order.xml" becomes "order.xml"; a null name
          // leaves the old value.
          File f = new File(n);
          originalName = f.getName();
      }
   }

   public void setSize(int s) {
      size = s;
   }
         
   // Updates filePath, directory and fileName
   public void setFilePath(String fp) {
      filePath = fp;
      if (filePath != null) {
         File file = new File(filePath);
         // getParent is null when the path has no separator, e.g. "a.edi" gives directory null and
         // fileName "a.edi".
         directory = file.getParent();
         fileName = file.getName();
      } else {
         directory = null;
         fileName = null;
      }
   }

   public void setType(String t) {
      documentType.setType(t);
   }

   public void setSecurityLevel(int s) {
      securityLevel.setLevel(s);
   }
   
   public void setSigned(boolean b)
   {
      if(b)
      {
         securityLevel.setSigned();
      }
      else
      {
         securityLevel.turnOffSigned();
      }
   }
      
   /**
    * @return Returns True if this DocumentEnvelope is marked as Signed, False otherwise
    */

   public boolean isSigned()
   {
      return securityLevel.isSigned();
   }
   
   
   public void setSubtype(String subtype) {
      documentType.setSubtype(subtype);
   }
      
   /** 
    * Sets document type data in a format of the DocumentType object. 
    */
   public void setDocumentType(DocumentType type) {
      // The passed object is kept, so later setType, setSubtype and setFileExt calls change it
      // too.
      this.documentType = type;
   }   
   
   public void setFileExt(String fileExtension) {
      this.documentType.setFileExt(fileExtension);
   }   

   /**
    * Resets the content, if any.
    */
   public void rewind(){
	      if (content != null)
	    	  content.reset();
   }   
   
   
   /** 
    * Creates a file under the specified file path and writes the document content to it
    * @param fileFullPath - full path of the file that will be created
    * @throws IOException
    */
   public void writeToFile(String fileFullPath) throws IOException {
	   // Creates or truncates the file before any content is read.
	   FileOutputStream outS      = new FileOutputStream(fileFullPath);
	   byte []          buffer    = new byte[40960];

	   int rdLen;
	   // Reads from the start regardless of earlier reads; the loop ends when read returns 0 or
	   // less.
	   try {
	   content.setReadPosMarker(0);
	   while ((rdLen = content.read(buffer))>0)
		   outS.write(buffer, 0, rdLen);
	   } finally {
	   outS.close();
	   }
   }


   public void markCompleted(){
	   completed = true;
   }
   
   public boolean isCompleted(){
	   return completed;
   }
   
   public void setTrackingId(String trackingId) {
	      this.trackingId = trackingId;
   }
   
   public String getTrackingId() {
	      return trackingId;
   }

   public void pin(){
	    pinned = true;
   }
   
   public void unpin(){
    pinned = false;
   }   
   
   //==========================================================
	    
   // frees the current content unless it is pinned
   private void releaseContent(){
	      // Pinned content is not freed, but setContent still replaces the reference to it.
	      if (!pinned){
	    	  content.free();
	    	  content = null;
	      }
   }

   private void loadContent(InputStream instream, ContentReader contentReader) throws Exception {
	    // Reads into the VirtualData created by the field initializer.
	    contentReader.read(instream, content);
   }
   	   
}
