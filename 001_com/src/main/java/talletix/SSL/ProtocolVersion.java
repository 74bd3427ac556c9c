package talletix.SSL;

import talletix.Encodable;
import talletix.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// -------------------------------------------------------------------------
/**
 *      Protocol version as a major and a minor number, encoded as two
 *      single bytes.
 */
class
ProtocolVersion implements Encodable
{
    public int major, minor;

    public
    ProtocolVersion (int major, int minor)
    {
        this.major = major; this.minor = minor;
    }

    public
    ProtocolVersion ()
    {
        // Defaults to major 3, minor 0; toString then gives "3.0".
        this (3, 0); // SSL 3.0
    }

    public void
    writeDer (OutputStream out) throws  IOException
    {
        out.write (major);
        out.write (minor);
    }

    public void
    readDer (InputStream in) throws  IOException
    {
        major = ByteUtils.readByte (in);
        minor = ByteUtils.readByte (in);
    }

    public int derLength ()
    {
        return  (2);
        // one byte each for major and minor
    }

    public String
    toString ()
    {
        return  (new StringBuffer ()
            .append (major)
            .append (".") .append (minor).toString ());
    }

} // class ProtocolVersion
