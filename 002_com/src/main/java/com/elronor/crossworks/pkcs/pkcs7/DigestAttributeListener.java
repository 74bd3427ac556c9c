/*
 * Fills an ASN.1 octet string with the content digest when notified through onObject. It asks the
 * owning SignerInfo's digester for bytes under that signer's digest algorithm, and reports any
 * failure as an IOException.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ParseListener;

import java.io.IOException;

class DigestAttributeListener implements ParseListener {
	DigestAttributeListener(SignerInfo signerInfo) {
		onCompletion = signerInfo;
	}

	public void onObject(Asn1Object message) throws IOException {
		try {
			onCompletion.debugLog("SignerInfo.DigestAttrListener: Get message digest.");
			message.setValue(onCompletion.digester.getKeyBytes(SignerInfo.digestAlgorithmOf(onCompletion)));
		}
		catch (Exception e) {
			System.err.println((new StringBuffer("Error setting authenticated attributes message digest: ")).append(e).toString());
			e.printStackTrace();
			// Wrapping the cause as an IOException lets the failure leave through the interface's
			// declared exception.
			throw new IOException("Error setting authenticated attributes message digest: " + e, e);
		}
	}

	// The signer info to which cryptography will be attached as an event.
	private final SignerInfo onCompletion;
}
