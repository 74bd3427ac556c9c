/*
 * Holds either a running MessageDigest or finished digest bytes. The first call to getDigestBytes
 * finishes the digest and caches the result, and later calls reuse it.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import java.security.MessageDigest;

class DigestHolder {
	MessageDigest messageDigest;
	byte[] digestBytes;
	
	DigestHolder(MessageDigest messageDigest) { 
		this.messageDigest = messageDigest; 
	}
	DigestHolder(byte[] digestBytes) {
		this.digestBytes = digestBytes;
	}
	
	byte[] getDigestBytes() {
		if(digestBytes == null)
			digestBytes = messageDigest.digest();
		
		return digestBytes;
	}
	MessageDigest getMessageDigest() { return messageDigest; }
}
