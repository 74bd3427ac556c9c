package com.elronor.remote;

import com.sun.net.ssl.HostnameVerifier;

/**
 * Hostname verifier that accepts every host.
 */
public class AlwaysTrueVerifier implements HostnameVerifier {

    public boolean verify(String hostname, String session) {
        System.out.println("in AlwaysTrueVerifier verify");
        return true;
    }
    
}
