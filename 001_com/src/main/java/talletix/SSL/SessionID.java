/*
 * Holds an SSL session identifier of at most 32 bytes on the wire and encodes it as one length
 * byte followed by the bytes. Instances are built empty, wrapped around a caller's array (kept as
 * is, not copied), or made fresh from a random source. Equality compares the byte contents, and
 * hashCode mixes every byte, so IDs can serve as map keys.
 */
package talletix.SSL;

import talletix.Encodable;
import talletix.ByteUtils;
import talletix.ByteSourceRandom;
import talletix.Digest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// -------------------------------------------------------------------------
/**
 *      ID for SSL session.
 */
public class SessionID implements Encodable
{
    public byte[]         value;

    public
    SessionID ()
    {
        // An empty ID encodes as the single length byte 0, so derLength returns 1.
        value = new byte [0];
    }

    public
    SessionID (ByteSourceRandom r)
    {
        // first four bytes are a UNIX timestamp:
        value = new byte [32];
        // Puts the first four bytes that ByteUtils.toBytes returns for the current time in whole
        // seconds into bytes 0 to 3.
        System.arraycopy (ByteUtils.toBytes (
            (int) (System.currentTimeMillis () / 1000)), 0, value, 0, 4);

        // remaining 28 bytes are random:
        byte[] b = new byte [32 - 4];

        r.fillBytes (b);

        System.arraycopy (b, 0, value, 4, 32 - 4);
    }

    public
    SessionID (byte[] value)
    {
        this.value = value;
    }

    public void
    writeDer (OutputStream out) throws  IOException
    {
        out.write ((byte) value.length); // length indication
        out.write (value);
    }

    public void
    readDer (InputStream in) throws  IOException
    {
        // The mask keeps the length in 0 to 255, so a high length byte cannot turn negative and
        // slip past the limit below.
        int valueLen = ByteUtils.readByte (in) & 0xff;

        if (valueLen > 32)
            throw  (new IOException ("Session ID too long: " + valueLen));

        value = new byte [valueLen];
        // Reads exactly the announced number of bytes into a new array.
        ByteUtils.readFully (value, in);
    }

    public int derLength ()
    {
        return  (1 + value.length); // 1 for length field
    }

    public String
    toString ()
    {
        return  (new StringBuffer ()
            .append ("Length = ")
            .append (value.length)
            .append (" ")
            .append (ByteUtils.toHex (value))
            .toString ());
    }

    public boolean
    equals (Object obj)
    {
        if (obj instanceof SessionID == false)
            return  (false);

        SessionID s = (SessionID) obj;

        return
            Digest.equalBytes (value,
                s.value);
    }

    public int
    hashCode ()
    {
        int xor = 0x00000000;

        // rotate-and-xor over all bytes
        for (int i = 0; i < value.length; ++i)  {
            // Each step shifts the earlier bytes before mixing in the next, so the same bytes in
            // another order usually hash differently.
            xor = ByteUtils.rotateLeft (xor, 8) ^ value [i];
        }

        return  (xor);
    }

} // class SessionID
