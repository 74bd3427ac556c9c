/*
 * Runs a command-line round trip for MCD documents, driven by mcdutil.properties. With the single
 * argument create, it builds an ebXML 1.00 McdDocument from the configured service, action, party
 * ids and one payload file. The payload is optionally Base64-encoded, and the document is written
 * to mcd_filename. With any other argument, it reads mcd_filename back, prints its header fields,
 * status and ebXML channel settings, and writes the body of the first content entry to
 * payload_filename. The payload file is the input of create and the output of parse, so a parse
 * run overwrites it.
 */
package com.elronor.businessprotocol.mcd;

import com.elronor.junit.CycloneProperties;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.dgc.VMID;

import org.dom4j.DocumentException;

import com.elronor.businessprotocol.ebxml.mcd.MessageChannelDescription;
import com.elronor.businessprotocol.ebxml.mcd.McdDocument;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.McdDocumentException;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;
import com.elronor.util.codec.Base64;

public class McdDocumentTest {
  public static void main (String args[]) throws DocumentException, McdDocumentException, XmlTreeException, IOException {
    CycloneProperties config = null;
    String mcdFilename = null;
    String payloadFilename = null;
    String payloadContentId = null;
    String payloadContentType = null;
    String payloadDescription = null;
    String mcdService = null;
    String mcdAction = null;
    boolean payloadBase64Encode = false;
    boolean mcdSecurity = false;
    String senderId = null;
    String senderIdType = null;
    String receiverId = null;
    String receiverIdType = null;

    boolean create = false;
    McdDocument mcd = null;
    FileInputStream fileIs = null;
    FileOutputStream fileOs = null;
    File payloadFile = null;
    MessageContentInfo mci = null;
    ManifestInfo manifest = null;
    ByteArrayOutputStream sw = null;

    config = new CycloneProperties("mcdutil.properties");

    // Exactly one argument is accepted; anything other than create in any letter case selects
    // parse mode, for example parse, PARSE or read.
    if (args.length != 1) {
      System.err.println("");
      System.err.println("Usage: McdDocumentTest [create | parse]");
      System.exit(1);
    }

    if (args[0].equalsIgnoreCase("create")) {
      create = true;
    }

    mcdFilename = config.getString("mcd_filename");
    payloadFilename = config.getString("payload_filename");
    payloadContentId = config.getString("payload_contentId");
    payloadContentType = config.getString("payload_contentType");
    payloadDescription = config.getString("payload_description");
    mcdService = config.getString("mcd_service");
    mcdAction = config.getString("mcd_action");
    // Boolean.valueOf yields true only for the text true in any letter case, so null, yes or 1 all
    // give false; the same holds for mcd_security below.
    payloadBase64Encode = Boolean.valueOf(config.getString("payload_base64_encode")).booleanValue();
    mcdSecurity = Boolean.valueOf(config.getString("mcd_security")).booleanValue();
    senderId = config.getString("mcd_senderId");
    senderIdType = config.getString("mcd_senderId_type");
    receiverId = config.getString("mcd_receiverId");
    receiverIdType = config.getString("mcd_receiverId_type");

    if (create) {
      // The packaging standard and version are fixed here, while the security flag comes straight
      // from the properties.
      mcd = new McdDocument("ebXML", "1.00", mcdSecurity);

      System.out.println("PackagingProtocol: " + mcd.getPackagingProtocol().getStandard());
      System.out.println("MessagingAgentInfo: " + mcd.getMessagingAgentInfo().getParentElement());

      mcd.setService(mcdService);
      mcd.setAction(mcdAction);
      mcd.setSenderId(senderId);
      mcd.setSenderIdType(senderIdType);
      mcd.setReceiverId(receiverId);
      mcd.setReceiverIdType(receiverIdType);
      // VMID produces an identifier meant to be unique across virtual machines, so each run gets a
      // fresh correlation id.
      mcd.setCorrelationId(new VMID().toString());
      mcd.setTimeStamp(McdDocument.getCurrentTimeStamp());
      // The manifest is fetched, given the new content entry, and then set back on the document
      // below.
      manifest = mcd.getManifestInfo();

      mci = new MessageContentInfo(payloadContentId, payloadContentType, payloadDescription);

      payloadFile = new File(payloadFilename);
      fileIs = new FileInputStream(payloadFile);
      sw = new ByteArrayOutputStream();

      if (payloadBase64Encode) {
        // The encoded text is collected in memory and turned into a String with the platform
        // default charset before it becomes the body, labelled base64.
        Base64.encode(fileIs, sw);
        mci.setBody(sw.toString(), "base64");
      } else {
        // The stream itself is passed here, and in both branches fileIs is closed only after the
        // document has been written.
        mci.setBody(fileIs, false);
      }

      manifest.addMessageContentInfo(mci);
      mcd.setManifestInfo(manifest);

      fileOs = new FileOutputStream(mcdFilename);
      mcd.writeTo(fileOs, true);
      fileOs.close();
      fileIs.close();
    } else {
      fileIs = new FileInputStream(mcdFilename);
      mcd = new McdDocument(fileIs, false);

      System.out.println("Printing MCD elements: \n");
      System.out.println("Service: " + mcd.getService());
      System.out.println("Action: " + mcd.getAction());
      System.out.println("Sender: " + mcd.getSenderId());
      System.out.println("Sender type: " + mcd.getSenderIdType());
      System.out.println("Receiver: " + mcd.getReceiverId());
      System.out.println("Receiver domain: " + mcd.getReceiverIdType());
      System.out.println("TimeStamp: " + mcd.getTimeStamp());

      StatusInfo statusInfo = mcd.getStatusInfo();
      // A document may carry no status information, so the status is printed only when present.
      if (statusInfo != null) {
        System.out.println("Status: " + statusInfo.getDescription());
      }

      System.out.println("CorrelationId: " + mcd.getCorrelationId());

      MessageChannelDescription cd = mcd.getMessage();
      // The ebXML channel description is optional as well; when it is absent, none of its settings
      // are printed.
      if (cd != null) {
        System.out.println("ebXML extension ebXMLBinding Version: " + cd.getVersion());
        System.out.println("ebXML extension deliveryReceiptRequested: " + cd.getDeliveryReceipt());
        System.out.println("ebXML extension Envelope DigitalEnvelope EncryptionAlgorithm: " + cd.getDigitalEnvelopeEncryptionAlgorithm());
        System.out.println("ebXML extension Envelope DigitalEnvelope Protocol: " + cd.getDigitalEnvelopeProtocol());
        System.out.println("ebXML extension Envelope DigitalEnvelope Protocol Version: " + cd.getDigitalEnvelopeProtocolVersion());
        System.out.println("ebXML extension Envelope Nonrepudiation Hash Function: " + cd.getNonRepudiationHashFunction());
        System.out.println("ebXML extension Envelope Nonrepudiation Protocol: " +  cd.getNonRepudiationProtocol());
        System.out.println("ebXML extension Envelope Nonrepudiation Signature Algorithm: " + cd.getNonRepudiationSignatureAlgorithm());
        System.out.println("ebXML extension ManifestInfo DigitalEnvelope EncryptionAlgorithm: " + cd.getManifestDigitalEnvelopeEncryptionAlgorithm());
        System.out.println("ebXML extension ManifestInfo DigitalEnvelope Protocol: " + cd.getManifestDigitalEnvelopeProtocol());
        System.out.println("ebXML extension ManifestInfo DigitalEnvelope Protocol Version: " + cd.getManifestDigitalEnvelopeProtocolVersion());
        System.out.println("ebXML extension ManifestInfo Nonrepudiation Hash Function: " + cd.getManifestHashFunction());
        System.out.println("ebXML extension ManifestInfo Nonrepudiation Protocol: " + cd.getManifestProtocol());
        System.out.println("ebXML extension ManifestInfo Nonrepudiation Signature Algorithm: " + cd.getManifestSignatureAlgorithm());
        System.out.println("ebXML extension Reliable Messaging PersistDuration: " + cd.getPersistDuration());
        System.out.println("ebXML extension Reliable Messaging retries: " + cd.getRetries());
        System.out.println("ebXML extension Reliable Messaging retry interval: " + cd.getRetryInterval());
        System.out.println("ebXML extension Reliable Messaging ackRequested: " + cd.getAckRequested());

      }

      // Only the first content entry is extracted; any further entries are ignored.
      mci = (MessageContentInfo) mcd.getManifestInfo().getMessageContentInfos().get(0);

      fileOs = new FileOutputStream(payloadFilename);

      // The body is Base64-decoded when payload_base64_encode is true; otherwise it is written
      // as it is.
      if (payloadBase64Encode) {
        // getBytes uses the platform default charset, which is the same charset create used to
        // turn the encoded bytes into text.
        Base64.decode(new ByteArrayInputStream(mci.getBody().getBytes()), fileOs);
      } else {
        // Without the flag, the body text is written back as bytes in the platform default
        // charset.
        fileOs.write(mci.getBody().getBytes());
      }

      fileOs.close();
      fileIs.close();
    }
  }
}
