/*
 * Selects the triple-DES CBC transformation with key size 192 and SHA-1 for the PKCS#12
 * password-based cipher.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class Pkcs12DesEde3Cipher extends Pkcs12Cipher {

    public Pkcs12DesEde3Cipher() 
        throws NoSuchAlgorithmException, NoSuchPaddingException {
            
        super ( AlgorithmIdentifier.des_EDE3_CBC.getTransformation(),
         192, AlgorithmIdentifier.sha1);
    }
}
