/*
 * When notified through onObject, has the owning SignerInfo compute its signature and writes those
 * bytes into the observed ASN.1 object. Any failure is printed and rethrown as an IOException
 * wrapping the cause.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ParseListener;

import java.io.IOException;

class SignatureListener implements ParseListener {
	SignatureListener(SignerInfo signerInfo) {
		onCompletion = signerInfo;
	}

	public void onObject(Asn1Object message) throws IOException {
		try {
			// sign must run first, because it sets the signature field that the next line reads.
			onCompletion.sign();
			message.setValue(SignerInfo.signatureOf(onCompletion));
		}
		catch (Exception e) {
			System.err.println((new StringBuffer("Error signing message: ")).append(e).toString());
			e.printStackTrace();
			throw new IOException("Error signing message: " + e, e);
		}
	}

	// The signer info to which cryptography will be attached as an event.
	private final SignerInfo onCompletion;
}
