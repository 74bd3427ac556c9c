/*
 * Holds the MIME packaging details of an ebXML message in a Serializable bean: root and content
 * ids, content type, boundary, protocol, transfer encoding, action and message type, plus an
 * optional Properties set. Values are only stored and returned; nothing is checked or derived.
 */
package com.elronor.businessprotocol.ebxml.msh;

import java.io.Serializable;
import java.util.Properties;

/**
 * This is the serializable wrapper object for the ebXML packaging information.
 */
public class EbxmlPackagingInfo implements Serializable {
   protected String rootId = null;
   protected String contentType = null;
   protected String contentId = null;
   protected String transferEncoding = null;
   protected String boundary = null;
   protected String protocol = null;
   protected String action = null;
   protected String messageType = null;
   /**
    * Properties is itself Serializable, so the wrapper serializes as long as the stored keys and
    * values can.
    */
   protected Properties properties = null;

   public static final String ELEMENT_NAME = "EbxmlPackagingInfo";

   /**
    * Default constructor.
    */
   public EbxmlPackagingInfo() {
   }

   /**
    * Constructor that takes required parameters.
    */
   public EbxmlPackagingInfo(String rootId, String contentId, 
                             String boundary, String protocol) {
      // Content type, transfer encoding, action, message type and properties stay null with this
      // constructor.
      this.rootId = rootId;
      this.contentId = contentId;
      this.boundary = boundary;
      this.protocol = protocol;
   }
   
   public void setProperties(Properties properties) {
      // Keeps the caller's Properties object itself, so later changes to it show through
      // getProperties.
      this.properties = properties;
   }
   
   public Properties getProperties() {
      return properties;
   }
   
   public void setRootId(String rootId) {
      this.rootId = rootId;
   }

   public String getRootId() {
      return rootId;
   }

   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public String getContentType() {
      return contentType;
   }

   public void setContentId(String contentId) {
      this.contentId = contentId;
   }

   public String getContentId() {
      return contentId;
   }

   public void setBoundary(String boundary) {
      this.boundary = boundary;
   }

   public String getBoundary() {
      return boundary;
   }

   public void setTransferEncoding(String transferEncoding) {
      this.transferEncoding = transferEncoding;
   }

   public String getTransferEncoding() {
      return transferEncoding;
   }

   public void setProtocol(String protocol) {
      this.protocol = protocol;
   }

   public String getProtocol() {
      return protocol;
   }

   public void setMessageType(String messageType) {
      this.messageType = messageType;
   }

   public String getMessageType() {
      return messageType;
   }

   public void setAction(String action) {
      this.action = action;
   }

   public String getAction() {
      return action;
   }
}
