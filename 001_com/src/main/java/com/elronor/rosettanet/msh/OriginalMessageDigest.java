package com.elronor.rosettanet.msh;

import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.io.Serializable;

/**
 * A bean for containing a message digest.
 */
public class OriginalMessageDigest implements Serializable {
	
	/** 
	 * Key for the original message digest.
	 */
	public static final String DIGEST_KEY = "RNIF_ORIGINAL_MESSAGE_DIGEST";
	
	/**
	 * Message digest in Base64.
	 */
	private String digest;

	/**
	 * Constructs a new OriginalMessageDigest
	 */
	public OriginalMessageDigest(String digest) {
		if (null == digest) {
			throw new IllegalArgumentException("Digest cannot be null");
		}
		this.digest = digest;
	}
	
	/**
	 * Constructs a new OriginalMessageDigest
	 */
	public OriginalMessageDigest(byte[] rawDigest)
		throws IOException {
		if (null == rawDigest) {
			throw new IllegalArgumentException("Digest cannot be null");
		}
		digest = Base64.encodeWithoutLineSuffix(rawDigest);
	}
	
	/**
	 * @return the digest in Base64.
	 */
	public String getDigest() {
		return digest;
	}

	/**
	 * @param string the digest in Base64.
	 */
	public void setDigest(String string) {
		digest = string;
	}
	
	public byte[] getDigestBytes()
		throws IOException {
		return Base64.decode(digest);
	}

}
