package com.elronor.businessprotocol.ebxml.mcd.util;

import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.mcd.Ebxml;
import com.elronor.businessprotocol.ebxml.mcd.EbxmlMcdDocument;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.IReference;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.Schema;
import com.elronor.businessprotocol.xmldsig.document.Reference;

import java.rmi.server.UID;
import java.util.List;

import org.dom4j.DocumentException;

/**
 * Static helpers that turn MCD content information into an ebXML manifest, signature references
 * and a signature flag.
 */
public class McdUtil {
	/**
	 * Returns flag representing whether the message identified by this 
	 * <b>ebxmlMcdDocument</b> requires a signature.  The flag is determined
	 * by the value of the Ebxml.getEnvelopeNonRepudiationProtocol() value.
	 * If this value contains the literal "xmldsig" then we assume that a
	 * signature is required.
	*/
	public static boolean getRequiresSignatureFromMcd(
		EbxmlMcdDocument ebxmlMcdDocument)
		throws DocumentException
	{
		// Stays false when the document has no ebXML extension or no non-repudiation protocol. Any
		// protocol string containing "xmldsig" sets it to true.
		boolean requiresSignature = false;
		Ebxml ebxml = ebxmlMcdDocument.getEbxmlExtension();
		if (ebxml != null) {
			String protocol = ebxml.getEnvelopeNonRepudiationProtocol();
			if (protocol != null) {
				if ((protocol.equals("http://www.w3.org/2000/09/xmldsig#")) || 
					(protocol.indexOf("xmldsig") != -1))
				{
					// At this point, we'll assume that the protocol URI 
					// definitely contains the string "xmldsig".  If a 
					// different way to specify the XML digital signature 
					// is found, then this code will need to be updated.
					requiresSignature = true;
				}
			}
		}
		
		return requiresSignature;
	}
	
	/**
	 * Populates and returns a Manifest based on the information in the 
	 * MessageContentInfo list.
	 * @param msgContentInfoList List used to populate the Manifest
	 * @param elementFactory Factory used to create the Manifest
	 * @return IManifest
	*/
	public static IManifest buildManifest(
		List msgContentInfoList,
		IEbxmlElementFactory elementFactory
	) throws EbxmlElementFactoryException {
		// A null list returns a null manifest, not an empty one, so callers must check for null.
		// An empty list returns a manifest with no references.
		IManifest manifest = null;
		
		if (msgContentInfoList != null) {
			// Now create the manifest
			manifest = elementFactory.createManifest();
			Schema schema = null;
			IReference reference = null;
			MessageContentInfo msgContentInfo = null;
			String mimeContentId;
			int size = msgContentInfoList.size();
			for (int ix = 0; ix < size; ix++) {
				msgContentInfo = (MessageContentInfo) msgContentInfoList.get(ix);
				mimeContentId = msgContentInfo.getMimeContentId();
				// A null or empty content id is replaced by a new java.rmi.server.UID string. A
				// fresh one is made on every call.
				if (mimeContentId == null || mimeContentId.length() == 0) {
					// Make one up
					mimeContentId = new UID().toString();
				}
				reference = elementFactory.createReference(mimeContentId);
				schema = msgContentInfo.getSchema();
				// Schema is optional; without it the reference is added with no schema set.
				if (schema != null) {
					reference.setSchema(
						elementFactory.createSchema(schema.getLocation(), schema.getVersion())
					);
				}
				manifest.addReference(reference);
			}
		}
		
		return manifest;
	}
	
	/**
	 * Builds one signature Reference with a "cid:" URI for each entry of the
	 * MessageContentInfo list.
	 */
	public static Reference[] buildSignatureReferences(List msgContentInfoList) {
		// A null list returns null. An empty list returns a zero-length array.
		if (msgContentInfoList == null) {
			return null;
		}
		
		// For each content, create a Reference
		int size = msgContentInfoList.size();
		Reference[] references = new Reference[size];
		MessageContentInfo msgContentInfo = null;
		String contentID = null;
		Reference reference = null;
		for (int ix = 0; ix < size; ix++) {
			msgContentInfo = (MessageContentInfo) msgContentInfoList.get(ix);
			contentID = msgContentInfo.getMimeContentId();
			if (contentID == null || contentID.length() == 0) {
				contentID = new UID().toString();
			}
			// The cid: scheme addresses a MIME part by its Content-ID; for example, content id abc
			// becomes cid:abc.
			contentID = "cid:" + contentID;
			reference = new Reference();
			reference.setUri(contentID);
			references[ix] = reference;
		}
		
		return references;
	}
}
