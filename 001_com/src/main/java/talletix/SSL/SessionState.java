/*
 * Groups what one SSL session keeps: its ID, the peer's certificate, the chosen cipher suite, the
 * master secret and a timestamp, with toString showing them for debugging.
 */
package talletix.SSL;

import talletix.ByteUtils;

// -------------------------------------------------------------------------
public class
SessionState
{
    public SessionID      sessionID; // unique identification for this session

    public Certificate2   peerCertificate;

    /**
     *      The cipher suite for this session.
     */
    public short          cipherSuite;

    public byte[]       masterSecret;

    public long         timestamp;

    public String
    toString ()
    {
        // The cipher suite prints in hexadecimal without leading zeros, so suite 0x000A shows as
        // "a".
        return  (new StringBuffer ()
            .append ("sessionID = ")
            .append (sessionID)
            .append (", peerCertificate = ")
            .append (peerCertificate)
            .append (", cipherSuite = ")
            .append (Integer.toString (cipherSuite, 16))
            .append (", masterSecret = ")
            .append (ByteUtils.toHex (masterSecret))
                .toString ());
    }

} // class SessionState
