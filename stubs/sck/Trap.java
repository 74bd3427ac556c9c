// Stand-in for the sck SNMPv1 library (not served by any registry): the SNMPv1 Trap-PDU
// ([4] IMPLICIT SEQUENCE, RFC 1157).
package sck;

public class Trap extends BerValue {
    private BerValue[] fields;

    public Trap(Oid enterprise, IpAddress agentAddress, Integer genericTrap, Integer specificTrap,
            Timeticks timeStamp, VarList variables) {
        fields = new BerValue[] { enterprise, agentAddress, genericTrap, specificTrap, timeStamp, variables };
    }

    public byte[] codeBer() {
        byte[][] parts = new byte[fields.length][];
        for (int i = 0; i < fields.length; i++) parts[i] = fields[i].codeBer();
        return tlv(0xa4, concat(parts));
    }
}
