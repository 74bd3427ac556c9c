// Stand-in for the sck SNMPv1 library (not served by any registry): the SMI TimeTicks type,
// hundredths of a second as an unsigned 32 bit [APPLICATION 3] integer.
package sck;

public class Timeticks extends BerValue {
    private long value;

    public Timeticks(long value) {
        this.value = value & 0xffffffffL;
    }

    public byte[] codeBer() {
        return tlv(0x43, integerContents(value));
    }
}
