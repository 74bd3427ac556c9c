// Stand-in for the sck SNMPv1 library (not served by any registry): a value that is BER-encoded
// into an SNMP message. Written from the callers in com.elronor.management.snmp.
package sck;

import java.io.ByteArrayOutputStream;

/**
 * A value of an SNMP message, BER-encoded by codeBer().
 */
public abstract class BerValue {

    public abstract byte[] codeBer();

    /**
     * Encodes tag, definite length and contents.
     */
    static byte[] tlv(int tag, byte[] contents) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int len = contents.length;
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = 0;
            for (int l = len; l > 0; l >>= 8) n++;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--) out.write(len >> (8 * i));
        }
        out.write(contents, 0, len);
        return out.toByteArray();
    }

    /**
     * Two's complement contents of an INTEGER in the fewest bytes.
     */
    static byte[] integerContents(long value) {
        int n = 8;
        while (n > 1) {
            int top = (int)(value >> (8 * (n - 1))) & 0xff;
            int next = (int)(value >> (8 * (n - 2))) & 0x80;
            if ((top == 0 && next == 0) || (top == 0xff && next != 0)) n--;
            else break;
        }
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte)(value >> (8 * (n - 1 - i)));
        return b;
    }

    /**
     * Encodes the elements one after the other as the contents of a constructed value.
     */
    static byte[] concat(byte[][] parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++) out.write(parts[i], 0, parts[i].length);
        return out.toByteArray();
    }
}
