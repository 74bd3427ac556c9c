// Stand-in for the sck SNMPv1 library (not served by any registry): the variable-bindings list
// of a PDU.
package sck;

public class VarList extends BerValue {
    private Var[] vars;

    public VarList(Var[] vars) {
        this.vars = vars;
    }

    public byte[] codeBer() {
        byte[][] parts = new byte[vars.length][];
        for (int i = 0; i < vars.length; i++) parts[i] = vars[i].codeBer();
        return tlv(0x30, concat(parts));
    }
}
