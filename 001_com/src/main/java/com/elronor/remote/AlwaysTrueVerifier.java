/*
 * Implements HostnameVerifier so that verify accepts every hostname and prints a trace line to
 * standard output on each call.
 */
package com.elronor.remote;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that accepts every host.
 */
public class AlwaysTrueVerifier implements HostnameVerifier {

    public boolean verify(String hostname, SSLSession session) {
        System.out.println("in AlwaysTrueVerifier verify");
        return true;
    }
    
}
