/*
 * A command-line tool that either builds an ebXML message content document around a payload file
 * or parses one back out, driven by keys in mcdutil.properties. The single argument picks the
 * mode: "create" reads payload_filename and writes the document to mcd_filename, while any other
 * word reads mcd_filename, prints its header and ebXML extension fields, and writes the first
 * payload back to payload_filename. Because the two modes swap which file is read and which is
 * written, running create and then parse with the same properties round-trips the payload,
 * provided payload_base64_encode has the same value in both runs.
 */
package com.elronor.businessprotocol.mcd;

import com.elronor.businessprotocol.ebxml.mcd.Ebxml;
import com.elronor.businessprotocol.ebxml.mcd.EbxmlMcdDocument;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.McdDocumentException;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;
import com.elronor.junit.CycloneProperties;
import com.elronor.util.codec.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.dom4j.DocumentException;

public class McdBuilder {

	public static void main(String[] args) throws DocumentException, McdDocumentException, AbstractDocumentException, IOException, InvalidDocumentException {
		EbxmlMcdDocument ebxmlMcd = null;
		ManifestInfo manifestInfo = null;
		FileOutputStream outs = null;
		FileInputStream ins = null;
		ByteArrayOutputStream baos = null;
		
		// Any first argument other than "create", ignoring case, leaves this false and selects
		// parse mode, so "parse" in the usage text is only a convention.
		boolean toCreate = false;
		
		// The properties are loaded before the argument check, and every key below is read in both
		// modes even though several are used by only one of them.
		CycloneProperties myProps = new CycloneProperties("mcdutil.properties");
		// Exactly one argument is required; System.exit stops the VM here, so args[0] below is
		// never read from an empty array.
		if(args.length != 1 ) {
			System.err.println("");
	    System.err.println("Usage: McdDocumentTest [create | parse]");
	    System.exit(1);
		}
		if( args[0].equalsIgnoreCase("create")) {
			toCreate = true;
		}
		
		String mcdFilePath = myProps.getString("mcd_filename");
		String payloadFilePath = myProps.getString("payload_filename");
		String payloadContentId = myProps.getString("payload_contentId");
		String payloadContentType = myProps.getString("payload_contentType");
		String payloadDescription = myProps.getString("payload_description");
		String service = myProps.getString("mcd_service");
		String serviceType = myProps.getString("mcd_service_type");
		String senderIdRole = myProps.getString("mcd_senderId_role");
		String receiverIdRole = myProps.getString("mcd_receiverId_role");
		String cpaId = myProps.getString("mcd_cpaId");
		String action = myProps.getString("mcd_action");
		// Boolean.valueOf gives true only for the text "true" in any case; every other value,
		// including null, turns encoding off.
		boolean encode = (Boolean.valueOf(myProps.getString("payload_base64_encode"))).booleanValue();
		// The same rule applies to mcd_security, which is passed to the document constructor as
		// its third argument.
		boolean security = (Boolean.valueOf(myProps.getString("mcd_security"))).booleanValue();
		String senderId = myProps.getString("mcd_senderId");
		String senderIdType = myProps.getString("mcd_senderId_type");
		String receiverId = myProps.getString("mcd_receiverId");
		String receiverIdType = myProps.getString("mcd_receiverId_type");
		String version = myProps.getString("mcd_version");
		
		if ( toCreate){/** build a document**/
			// The two prints that follow show the packaging protocol and messaging agent elements
			// the constructor already created.
			ebxmlMcd = new EbxmlMcdDocument("ebXML", version, security);
			
		  System.out.println("PackagingProtocol: " + ebxmlMcd.getPackagingProtocol().getElement());
		  System.out.println("MessagingAgentInfo: " + ebxmlMcd.getMessagingAgentInfo().getElement());
			
		  //set the elements
 			ebxmlMcd.setMessageId(EbxmlUtil.generateMessageId());
			ebxmlMcd.setService(service);
			ebxmlMcd.setServiceType(serviceType);
			ebxmlMcd.setAction(action);
			ebxmlMcd.setSenderId(senderId);
			ebxmlMcd.setSenderIdType(senderIdType);
			ebxmlMcd.setSenderIdRole(senderIdRole);
			ebxmlMcd.setReceiverId(receiverId);
			ebxmlMcd.setReceiverIdType(receiverIdType);
			ebxmlMcd.setReceiverIdRole(receiverIdRole);
			// Like the message id, the correlation id is generated by EbxmlUtil on each run rather
			// than taken from the properties file.
			ebxmlMcd.setCorrelationId(EbxmlUtil.generateConversationId());
			ebxmlMcd.setTimeStamp(EbxmlMcdDocument.getCurrentDateTime());
			
			// The CPA id is the one property stored on the ebXML extension rather than on the main
			// header.
			ebxmlMcd.getEbxmlExtension().setEbxmlBindingCpaId(cpaId);
			
			manifestInfo = ebxmlMcd.getManifestInfo();
			MessageContentInfo msgInfo = new MessageContentInfo(payloadContentId,payloadContentType,payloadDescription);
			File fle = new File(payloadFilePath);			ins = new FileInputStream(fle);
			baos = new ByteArrayOutputStream();
			// With encoding on, the whole payload is Base64-encoded into memory and stored as text
			// tagged "base64"; with it off, the open file stream itself is handed to the body.
			if( encode){				Base64.encode(ins,baos);
				msgInfo.setBody(baos.toString(), "base64");
			}else {
				msgInfo.setBody(ins, false);
			}
			manifestInfo.addMessageContentInfo(msgInfo);
			
			ebxmlMcd.setManifestInfo(manifestInfo);

			// mcd_filename is created or overwritten with the serialized document, and both
			// streams are closed only after writeTo returns.
			outs = new FileOutputStream(mcdFilePath);
			ebxmlMcd.writeTo(outs, true);
			outs.close();
			ins.close();
	  }
		/** parse a document **/
		else {
			// In this mode mcd_filename is the input, and payload_filename, opened further down,
			// becomes the output and is overwritten.
			ins = new FileInputStream(mcdFilePath);
			ebxmlMcd = new EbxmlMcdDocument(ins,false);

			System.out.println("Printing MCD elements: \n");
			System.out.println("Service: " + ebxmlMcd.getService());
			System.out.println("Action: " + ebxmlMcd.getAction());
			System.out.println("Sender: "+ebxmlMcd.getSenderId());
			System.out.println("Sender type: " + ebxmlMcd.getSenderIdType());
			System.out.println("Receiver: "+ebxmlMcd.getReceiverId());
			System.out.println("Receiver domain: "+ebxmlMcd.getReceiverIdType());
			System.out.println("TimeStamp: "+ ebxmlMcd.getTimeStamp() );
			// Status info may be absent, so it is printed only when present; the ebXML extension
			// below is treated the same way.
			StatusInfo statusInfo = ebxmlMcd.getStatusInfo();
			if (statusInfo != null) {
				System.out.println("Status: "+ statusInfo.getDescription() );
			}
			System.out.println("CorrelationId: "+ ebxmlMcd.getCorrelationId() );

			Ebxml ebx = ebxmlMcd.getEbxmlExtension();
			if (ebx != null) {
				System.out.println("ebXML extension ebXMLBinding Version: "+ ebx.getEbxmlBindingVersion() );
				System.out.println("ebXML extension deliveryReceiptRequested: "+ ebx.getDeliveryReceiptRequested() );
				System.out.println("ebXML extension Envelope DigitalEnvelope EncryptionAlgorithm: "+ ebx.getEnvelopeDigitalEnvelopeEncryptionAlgorithm() );
				System.out.println("ebXML extension Envelope DigitalEnvelope Protocol: "+ ebx.getEnvelopeDigitalEnvelopeProtocol() );
				System.out.println("ebXML extension Envelope DigitalEnvelope Protocol Version: "+ ebx.getEnvelopeDigitalEnvelopeProtocolVersion() );
				System.out.println("ebXML extension Envelope Nonrepudiation Hash Function: "+ ebx.getEnvelopeNonRepudiationHashFunction() );
				System.out.println("ebXML extension Envelope Nonrepudiation Protocol: "+ ebx.getEnvelopeNonRepudiationProtocol() );
				System.out.println("ebXML extension Envelope Nonrepudiation Signature Algorithm: "+ ebx.getEnvelopeNonRepudiationSignatureAlgorithm() );
				System.out.println("ebXML extension ManifestInfo DigitalEnvelope EncryptionAlgorithm: "+ ebx.getManifestInfoDigitalEnvelopeEncryptionAlgorithm() );
				System.out.println("ebXML extension ManifestInfo DigitalEnvelope Protocol: "+ ebx.getManifestInfoDigitalEnvelopeProtocol() );
				System.out.println("ebXML extension ManifestInfo DigitalEnvelope Protocol Version: "+ ebx.getManifestInfoDigitalEnvelopeProtocolVersion() );
				System.out.println("ebXML extension ManifestInfo Nonrepudiation Hash Function: "+ ebx.getManifestInfoNonRepudiationHashFunction() );
				System.out.println("ebXML extension ManifestInfo Nonrepudiation Protocol: "+ ebx.getManifestInfoNonRepudiationProtocol() );
				System.out.println("ebXML extension ManifestInfo Nonrepudiation Signature Algorithm: "+ ebx.getManifestInfoNonRepudiationSignatureAlgorithm() );
				System.out.println("ebXML extension Reliable Messaging PersistDuration: "+ ebx.getReliableMessagingPersistDuration() );
				System.out.println("ebXML extension Reliable Messaging retries: "+ ebx.getReliableMessagingRetries() );
				System.out.println("ebXML extension Reliable Messaging retry interval: "+ ebx.getReliableMessagingRetryInterval() );
				System.out.println("ebXML extension Reliable Messaging ackRequested: "+ ebx.getReliableMessagingAckRequested() );
			}//end ebx != null
			
			// Only the first content entry is extracted, and get(0) throws when the manifest has
			// none. Its body is Base64-decoded only when payload_base64_encode is true.
			MessageContentInfo msgcontentInfo = (MessageContentInfo) ebxmlMcd.getManifestInfo().getMessageContentInfos().get(0);
			outs = new FileOutputStream(payloadFilePath);
			if (encode) {
				// The body text is turned back into bytes with the platform default charset before
				// decoding; Base64 text is plain ASCII, so the charset does not change it.
				Base64.decode(new ByteArrayInputStream(msgcontentInfo.getBody().getBytes()), outs);
			} else {
				// Unencoded bodies go through the same default-charset conversion of the body text
				// before being written.
				outs.write(msgcontentInfo.getBody().getBytes());
			}
			outs.close();
			ins.close();
		}
	}
}
