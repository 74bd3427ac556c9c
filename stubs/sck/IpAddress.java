// Stand-in for the sck SNMPv1 library (not served by any registry): the SMI IpAddress type,
// four octets as [APPLICATION 0].
package sck;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class IpAddress extends BerValue {
    private byte[] address = new byte[4];

    /**
     * @param address a dotted IPv4 address; any other address is sent as 0.0.0.0
     */
    public IpAddress(String address) throws UnknownHostException {
        byte[] a = InetAddress.getByName(address).getAddress();
        if (a.length == 4) this.address = a;
    }

    public byte[] codeBer() {
        return tlv(0x40, address);
    }
}
