package com.elronor.businessprotocol.ebxml.mcd.util;

import com.elronor.businessprotocol.ebxml.document.DocumentException2;
import com.elronor.businessprotocol.ebxml.document.TraceHeader;
import com.elronor.businessprotocol.ebxml.document.TraceHeaderList;
import com.elronor.businessprotocol.ebxml.document.ViaHeader;
import com.elronor.businessprotocol.ebxml.document.EbxmlDocument;
import com.elronor.businessprotocol.ebxml.document.Manifest;
import com.elronor.businessprotocol.ebxml.document.PartyId;
import com.elronor.businessprotocol.ebxml.document.QualityOfServiceInfo;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Reference2;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.mcd.McdDocument;
import com.elronor.businessprotocol.ebxml.mcd.MessageChannelDescription;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.McdDocumentException;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.MessageControlDocument;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

import java.rmi.server.UID;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;

/**
 * McdDocumentConverter provides utilities to convert between MessageControlDocument
 * and EbxmlDocument.
 */
public class McdDocumentConverter {
   /**
    * Converts MessageControlDocument into a EbxmlDocument.
    */
   public static EbxmlDocument toEbxmlDocument(McdDocument mcdDoc)
         throws DocumentException, McdDocumentException,
         XmlTreeException, DocumentException2 {
      // A null document is rejected up front, so the caller gets an IllegalArgumentException
      // rather than a failure partway through building.
      if (mcdDoc == null) {
         throw new IllegalArgumentException("Document is null");
      }

      EbxmlDocument ebxmlDoc = new EbxmlDocument();
      // Parties, service, action, time to live and the manifest below are read through msgDoc. The
      // channel description and the signature references are read from mcdDoc itself.
      McdDocument msgDoc = new McdDocument(mcdDoc);
      // Ids generated for content without a MIME content id, shared by signature and manifest.
      List generatedIds = new ArrayList();

      // - PartyId of source
      ebxmlDoc.setFromParty(new PartyId(msgDoc.getSenderId(), msgDoc.getSenderIdType()));

      // - PartyId of destination
      ebxmlDoc.setToParty(new PartyId(msgDoc.getReceiverId(), msgDoc.getReceiverIdType()));

      // - declare service document
      ebxmlDoc.setServiceType(msgDoc.getServiceType());
      // - service string
      ebxmlDoc.setService(msgDoc.getService());
      // - service type value
      String act = msgDoc.getServiceType();
      if (act != null) {
         ebxmlDoc.setServiceType(act);
      }
      ebxmlDoc.setAction(msgDoc.getAction());

      // - no message id is set here

      // - default the timestamp
      ebxmlDoc.setTimestamp(EbxmlUtils.currentTimestamp());
      // The timestamp is always the conversion time; only the time to live is carried over from
      // the source.
      ebxmlDoc.setTimeToLive(mcdDoc.getMessage() == null ? null : mcdDoc.getMessage().getTimeToLive());

      // - collaboration information definition
      ViaHeader collaborationInfo = new ViaHeader();
      // collaborationInfo is attached here and filled in further down, and only when a channel
      // description exists.
      ebxmlDoc.setCollaborationInfo(collaborationInfo);

      // - reliable messaging section
      QualityOfServiceInfo qosInfo = new QualityOfServiceInfo();

      // Without a channel description, no trace headers, signature, sync reply, ack or CPA id are
      // set, and quality of service keeps the values of a new QualityOfServiceInfo.
      MessageChannelDescription channelDescription = mcdDoc.getMessage();
      if (channelDescription != null) {
         qosInfo.setDeliverySemantics(
            channelDescription.getDeliverySemantics());
         qosInfo.setMessageOrderSemantics(
            channelDescription.getMessageOrderSemantics());
         qosInfo.setDeliveryReceiptRequested(
            channelDescription.getDeliveryReceipt());
         
         // -- message parties - put a generic one here based on
         //    the From and To
         TraceHeaderList traceHeaders = new TraceHeaderList();
         PartyId from = ebxmlDoc.getFromParty();
         PartyId to = ebxmlDoc.getToParty();

         // One trace header is built from the parties set above. A party id of "ABC" gives the
         // location "uri:ABC", and a null party id value gives "uri:null".
         TraceHeader fromTrace = new TraceHeader(from, 
                                 "uri:"+from.getPartyIdValue(),
                                 to,
                                 "uri:"+to.getPartyIdValue());
         traceHeaders.addTraceHeader(fromTrace);
         
         ebxmlDoc.setTraceHeaderList(traceHeaders);
         
         // -- digital signature if needed
         String signature = channelDescription.getNonRepudiationProtocol();
         if (signature != null) {
            // Any protocol string containing "xmldsig" selects an XML signature. usesXmlDsig
            // applies the same test, so the two must change together.
            if (signature.equals("http://www.w3.org/2000/09/xmldsig#") ||
                signature.indexOf("xmldsig") != -1) {

               Signature2 sig2 = new Signature2(true);

               ManifestInfo manifestInfo = mcdDoc.getManifestInfo();
               if (manifestInfo != null) {
                  List contentInfo = manifestInfo.getMessageContentInfos();
                  if (contentInfo != null) {
                     Reference2 [] refs = buildSignatureReferences(contentInfo, generatedIds);
                     if (refs != null) {
                        for (int count = 0; count < refs.length; count++) {
                           sig2.addReference(refs[count]);
                        }
                     }
                  }

               }
            
               // The signature is set even when there is no manifest or content list; in that case
               // it has no references.
               ebxmlDoc.setSignature(sig2);
            }
         }

         // - sync reply, ack requested and CPA id
         collaborationInfo.setSyncReply(
            channelDescription.isSyncReply());

         String ackRequested = channelDescription.getAckRequested();
         if (ackRequested != null) {
            collaborationInfo.
               setAckRequested(ackRequested);
         }
         String routeId = channelDescription.getCpaId();
         // A missing CPA id is stored as a single space.
         if (routeId == null) {
            routeId = " ";
         }

         collaborationInfo.setCpaId(routeId);
      }
      // Quality of service is always set, whether or not a channel description exists.
      ebxmlDoc.setQualityOfServiceInfo(qosInfo);

      // - manifest
      ManifestInfo manifestInfo = msgDoc.getManifestInfo();
      if (manifestInfo != null) {
         Manifest manifest = buildManifest(
                                manifestInfo.getMessageContentInfos(), generatedIds);
         // buildManifest returns null only for a null list. An empty list gives an empty manifest,
         // which is still set.
         if (manifest != null) {
            ebxmlDoc.setManifest(manifest);
         }
      }

      return ebxmlDoc;
   }

   /**
    * Converts EbxmlDocument into a MessageControlDocument.
    */
   public static MessageControlDocument toMcdDocument(EbxmlDocument ebxmlDoc)
         throws DocumentException, McdDocumentException {
      if (ebxmlDoc == null) {
         throw new IllegalArgumentException("Document is null");
      }

      // build the MCD
      McdDocument mcdDoc = new McdDocument("ebXML", "1.0", false);
      // Message id
      mcdDoc.setMessageId(ebxmlDoc.getMessageId());

      // - service string
      mcdDoc.setService(ebxmlDoc.getService());
      
      // - service type
      String serviceType = ebxmlDoc.getServiceType();
      if (serviceType != null) {
         mcdDoc.setServiceType(serviceType);
      }
      
      // - action string
      mcdDoc.setAction(ebxmlDoc.getAction());

      // default the timestamp to current time
      mcdDoc.setTimeStamp(EbxmlUtils.currentTimestamp());

      // - PartyId's
      PartyId from = ebxmlDoc.getFromParty();
      PartyId to = ebxmlDoc.getToParty();

      // Both parties must be present in the ebXML document; a missing one throws
      // NullPointerException here.
      mcdDoc.setSenderId(from.getPartyIdValue());
      mcdDoc.setSenderIdType(from.getType());
      mcdDoc.setReceiverId(to.getPartyIdValue());
      mcdDoc.setReceiverIdType(to.getType());

      // Route ID
      String routeId = ebxmlDoc.getCPAId();
      if (routeId != null) {
         mcdDoc.getMessage().setCpaId(routeId);
      }

      // time to live
      String ttl = ebxmlDoc.getTimeToLive();
      if (ttl != null) {
         mcdDoc.getMessage().setTimeToLive(ttl);
      }

      // conversationId
      mcdDoc.setCorrelationId(ebxmlDoc.getConversationId());

      return mcdDoc;
   }   

   /**
    * Builds Manifest using the references in the MessageControlDocument.
    */
   public static Manifest buildManifest(List refInfo) {
      return buildManifest(refInfo, null);
   }

   /**
    * Builds Manifest, taking generated ids by position from generatedIds when it is not null.
    */
   private static Manifest buildManifest(List refInfo, List generatedIds) {
      // A null list gives null and an empty list gives an empty manifest. Each element must be a
      // MessageContentInfo, or the cast throws ClassCastException.
      if (refInfo == null) return null;

      Manifest manifest = new Manifest();

      int size = refInfo.size();
      MessageContentInfo info = null;
      for (int count = 0; count < size; count++) {
         info = (MessageContentInfo) refInfo.get(count);
         String id = info.getMimeContentId();
         
         // Micro-check of the mime content id to ensure no empty values exist
         // for the Manifest references
         if (id == null || id.length() == 0) {
            // A java.rmi.server.UID string is unique on this host. When generatedIds is given,
            // buildSignatureReferences uses the same one for the same position.
            id = generatedId(generatedIds, count);
         }

         manifest.addReferenceById(id);
      }

      return manifest;
   }

   /**
    * Builds the sig references from the MCD list of content infos.
    */
   public static Reference2 [] buildSignatureReferences(List refs) {
      return buildSignatureReferences(refs, null);
   }

   /**
    * Builds the sig references, taking generated ids by position from generatedIds when not null.
    */
   private static Reference2 [] buildSignatureReferences(List refs, List generatedIds) {
      if (refs == null) return null;

      int size = refs.size();
      // The array has exactly one entry per list element, in list order.
      Reference2 [] out = new Reference2[size];

      MessageContentInfo ref = null;
      String id = null;
      String uri = null;
      for (int count = 0; count < size; count++) {
         ref = (MessageContentInfo) refs.get(count); 
         id = ref.getMimeContentId();
         
         // Micro-check of the mime content id to ensure no empty values exist
         // for the Signature references
         if (id == null || id.length() == 0) {
            id = generatedId(generatedIds, count);
         }

         // The reference uses a cid URI; for example, content id "part1" becomes "cid:part1".
         uri = "cid:" + id;

         Reference2 r = new Reference2();
         r.setUri(uri);

         out[count] = r;
      }

      return out;
   }

   private static String generatedId(List generatedIds, int count) {
      if (generatedIds == null) {
         return new UID().toString();
      }
      while (generatedIds.size() <= count) {
         generatedIds.add(new UID().toString());
      }
      return (String) generatedIds.get(count);
   }

   /**
    * Convenience method returns true if the specified mcd should be
    * signed using XMLDsig.
    */
   public static boolean usesXmlDsig(McdDocument mcdDoc)
         throws DocumentException {
      boolean xmldsig = false;

      // mcdDoc must not be null. The result is false when there is no channel description or no
      // non-repudiation protocol.
      MessageChannelDescription channel = mcdDoc.getMessage();
      if (channel != null) {
         String sigType = channel.getNonRepudiationProtocol();

         if (sigType != null) {
            if (sigType.equals("http://www.w3.org/2000/09/xmldsig#") ||
                sigType.indexOf("xmldsig") != -1) {
               xmldsig = true;
            }
         }
      }
      return xmldsig;
   }
}
