// Stand-in for the sck SNMPv1 library (not served by any registry): a variable binding, name and
// value.
package sck;

public class Var extends BerValue {
    private Oid name;
    private BerValue value;

    public Var(Oid name, BerValue value) {
        this.name = name;
        this.value = value;
    }

    public byte[] codeBer() {
        return tlv(0x30, concat(new byte[][] { name.codeBer(), value.codeBer() }));
    }
}
