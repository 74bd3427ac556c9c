/*
 * Hands out raw key bytes for the algorithm named by the caller.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;

public interface KeyProvider {
	byte[] getKeyBytes(AlgorithmIdentifier algorithm);
}
