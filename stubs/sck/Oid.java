// Stand-in for the sck SNMPv1 library (not served by any registry): the ASN.1 OBJECT IDENTIFIER
// type, given in dotted form (a leading dot is allowed).
package sck;

import java.io.ByteArrayOutputStream;
import java.util.StringTokenizer;

public class Oid extends BerValue {
    private long[] arcs;

    public Oid(String dotted) {
        StringTokenizer st = new StringTokenizer(dotted, ".");
        arcs = new long[st.countTokens()];
        for (int i = 0; i < arcs.length; i++) arcs[i] = Long.parseLong(st.nextToken().trim());
        if (arcs.length < 2) throw new IllegalArgumentException("OID needs two arcs: " + dotted);
    }

    public byte[] codeBer() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        subIdentifier(out, arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) subIdentifier(out, arcs[i]);
        return tlv(0x06, out.toByteArray());
    }

    /** Base 128, high bit set on every byte but the last. */
    private static void subIdentifier(ByteArrayOutputStream out, long arc) {
        int n = 1;
        while ((arc >> (7 * n)) != 0) n++;
        for (int i = n - 1; i >= 0; i--) out.write((int)((arc >> (7 * i)) & 0x7f) | (i > 0 ? 0x80 : 0));
    }
}
