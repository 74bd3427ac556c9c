/*
 * Selects the RC2 CBC transformation with key size 128 and SHA-1 for the PKCS#12 password-based
 * cipher; it differs from the 40 variant only in key size.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class Pkcs12Rc2Cipher extends Pkcs12Cipher {

    public Pkcs12Rc2Cipher() 
        throws NoSuchAlgorithmException, NoSuchPaddingException {
            
        super(AlgorithmIdentifier.rc2_CBC.getTransformation(), 
			128, AlgorithmIdentifier.sha1);
    }
}
