/*
 * Stand-in for VeriSign's XKMS client library (com.verisign.xkms.client), which no registry
 * serves: the registration authorization, an id and the shared secret (pass code) agreed with
 * the registration authority. The secret is not sent; it keys a MAC over the request.
 */
package com.verisign.xkms.client;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class XKMSAuthInfo {

    protected String authId;
    protected String sharedSecret;

    public XKMSAuthInfo(String authId, String sharedSecret) {
        this.authId = authId;
        this.sharedSecret = sharedSecret;
    }

    public String getAuthId() {
        return authId;
    }

    /** HMAC-SHA1 of the data, keyed with the shared secret, in base 64. */
    String passCode(byte[] data) throws XKMSException {
        if (sharedSecret == null || sharedSecret.length() == 0)
            throw new XKMSException("No shared secret for the registration");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(sharedSecret.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data));
        }
        catch (Exception e) {
            throw new XKMSException(e.toString(), e);
        }
    }
}
