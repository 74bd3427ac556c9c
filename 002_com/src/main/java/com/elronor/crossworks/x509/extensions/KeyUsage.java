package com.elronor.crossworks.x509.extensions;

import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.ObjectID;

/**
 * Key usage extension: a BIT STRING of the purposes the key may serve.
 * The masks follow the encoding: bit 0 (digitalSignature) is the high bit
 * of the first octet, decipherOnly the high bit of the second.
 */
public class KeyUsage extends Extension {

    public static final int DIGITAL_SIGNATURE = 0x80;
    public static final int NON_REPUDIATION = 0x40;
    public static final int KEY_ENCIPHERMENT = 0x20;
    public static final int DATA_ENCIPHERMENT = 0x10;
    public static final int KEY_AGREEMENT = 0x08;
    public static final int KEY_CERT_SIGN = 0x04;
    public static final int CRL_SIGN = 0x02;
    public static final int ENCIPHER_ONLY = 0x01;
    public static final int DECIPHER_ONLY = 0x8000;

    private int bits;

    public KeyUsage() {
    }

    public KeyUsage(int bits) {
        this.bits = bits;
        setCritical(true);
    }

    public void decode(Asn1Object asnobject) throws Asn1Exception {
        byte[] bytes = (byte[]) asnobject.getValue();
        bits = 0;
        if (bytes.length > 0) bits |= bytes[0] & 0xFF;
        if (bytes.length > 1) bits |= (bytes[1] & 0xFF) << 8;
    }

    public ObjectID getObjectID() {
        return ObjectID.keyUsage;
    }

    public int getBits() {
        return bits;
    }

    /**
     * The named bits, digitalSignature first, up to the last bit set.
     */
    public boolean[] toBooleanArray() {
        int count = 0;
        for (int i = 0; i < 9; i++) {
            if ((bits & mask(i)) != 0) count = i + 1;
        }
        boolean[] result = new boolean[count];
        for (int i = 0; i < count; i++) {
            result[i] = (bits & mask(i)) != 0;
        }
        return result;
    }

    private static int mask(int bit) {
        return (bit < 8) ? (0x80 >> bit) : DECIPHER_ONLY;
    }

    public Asn1Object toASN1Object() throws Asn1Exception {
        return new Asn1BitString(toBooleanArray());
    }

    public String toString() {
        String[] names = { "digitalSignature", "nonRepudiation", "keyEncipherment",
            "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign",
            "encipherOnly", "decipherOnly" };
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < names.length; i++) {
            if ((bits & mask(i)) != 0) {
                if (sb.length() > 0) sb.append(", ");
                sb.append(names[i]);
            }
        }
        return sb.toString();
    }
}
