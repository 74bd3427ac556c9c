// Stand-in for the sck SNMPv1 library (not served by any registry): an SNMPv1 message (version 0,
// community, PDU), which codeBer() turns into the bytes of the UDP datagram.
package sck;

public class Message extends BerValue {
    private OctetString community;
    private BerValue pdu;

    public Message(OctetString community, Trap pdu) {
        this.community = community;
        this.pdu = pdu;
    }

    public byte[] codeBer() {
        return tlv(0x30, concat(new byte[][] { new Integer(0).codeBer(), community.codeBer(), pdu.codeBer() }));
    }
}
