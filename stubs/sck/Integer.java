// Stand-in for the sck SNMPv1 library (not served by any registry): the ASN.1 INTEGER type.
package sck;

public class Integer extends BerValue {
    private long value;

    public Integer(int value) {
        this.value = value;
    }

    public byte[] codeBer() {
        return tlv(0x02, integerContents(value));
    }
}
