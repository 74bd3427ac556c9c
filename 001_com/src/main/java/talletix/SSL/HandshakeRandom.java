package talletix.SSL;

import talletix.Encodable;
import talletix.ByteUtils;
import talletix.ByteSourceRandom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

// -------------------------------------------------------------------------
/**
 *      Random value sent by the client and server in the handshake.
 *
 *      The first four bytes are the "gmtUnixTime", which is the current
 *      time and date in standard UNIX 32-bit format.
 */
class
HandshakeRandom implements Encodable
{
    /**
     * Seconds since the epoch, cut to int.
     */
    public int             gmtUnixTime;

    byte[]  randomBytes = new byte [28];

    public
    HandshakeRandom ()
    {
        // A null source leaves time zero and the 28 bytes zeroed, ready for readDer to fill.
        this (null);
    }

    public
    HandshakeRandom (ByteSourceRandom r)
    {
        if (r != null)  {
            gmtUnixTime = (int) (new Date ().getTime () / 1000);
            r.fillBytes (randomBytes);
        }
    }

    public void
    writeDer (OutputStream out) throws  IOException
    {
        ByteUtils.writeInt2 (gmtUnixTime, out);

        out.write (randomBytes);
        // no length indication needed at this point, for the length
        // is fixed by definition
    }

    public void
    readDer (InputStream in) throws  IOException
    {
        gmtUnixTime = ByteUtils.readInt (in);

        ByteUtils.readFully (randomBytes, in);
    }

    public int derLength ()
    {
        // 4 + 28 = 32 bytes.
        return  (4 + randomBytes.length);
        // 4 for gmtUnixTime
    }

    public String
    toString ()
    {
        try  {
            // Widened to long before multiplying, since seconds times 1000 overflows int
            // (1,000,000,000 * 1000 exceeds 2^31).
            return  (new StringBuffer ()
                .append ("Date = ")
                .append (new Date (((long) gmtUnixTime) * 1000))
                .append (", randomBytes = ")
                .append (ByteUtils.toHex (randomBytes))
                .toString ());
        } catch (Exception e)  {
            // If date formatting throws, the raw seconds are printed instead.
            return  (new StringBuffer ()
                .append ("Date = ")
                .append (gmtUnixTime)
                .append (", randomBytes =")
                .append (ByteUtils.toHex (randomBytes))
                .toString ());
        }
    }

} // class HandshakeRandom
