package com.elronor.crossworks.provider.pkcs12;

/**
 * This class is a type specific <code>IOException</code> for PKCS12
 * methods.
 */
public class Pkcs12Exception extends java.io.IOException {
    /**
     * Because this extends IOException, callers that already catch IOException also catch PKCS#12
     * errors.
     */
    public Pkcs12Exception(String msg) {
        super(msg);
    }
}
