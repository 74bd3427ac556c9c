// Stand-in for the sck SNMPv1 library (not served by any registry): the ASN.1 OCTET STRING type.
package sck;

import java.io.UnsupportedEncodingException;

public class OctetString extends BerValue {
    private byte[] value;

    public OctetString(String value) {
        try {
            this.value = value.getBytes("ISO8859_1");
        } catch (UnsupportedEncodingException e) {
            this.value = value.getBytes();
        }
    }

    public byte[] codeBer() {
        return tlv(0x04, value);
    }
}
