package talletix;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;

/** * A base class for RSA keys. RSA private keys and public keys are modelled
 * as subclasses of this.
 */
public abstract class RsaKey
    implements Key, Encodable
{


    /** * Creates a new RsaKey initialised with the given key components.
     * @param mod is the RSA modulus.
     * @param exp is the RSA exponent.
     */
    public RsaKey(BigInteger mod , BigInteger exp)
    {
        setKey(mod , exp);
    }

    /** * Creates a new RsaKey initialised with the given key components.
     * @param encoded is the DER encoding of the key components.
     */
    public RsaKey(byte[] encoded)
    {
        parseBytes(encoded);
    }

    /** * Creates a new RsaKey with no initialised key components.
     * To be useful, this key needs to get its key components through another
     * source, such as a call to readDer().
     */
    public RsaKey()
    {
    }

    public String getAlgorithm()
    {
        return "RSA";
    }

    public abstract boolean isPublic();

    public void parseBytes(byte[] encoded)
    {
        if (encoded.length != 0)
        {
            try
            {
                readDer(new ByteArrayInputStream(encoded));
            }
            catch (IOException e)
            {
                throw new IllegalArgumentException("Malformed RSA key encoding: " + e, e);
            }
        }
    }

    /** * Gets the size of the RSA modulus.
     * @return the size of the RSA modulus.
     */
    public int bitLength()
    {
        return modulus.bitLength();
    }

    /** * Gets the RSA modulus.
     * @return the RSA modulus.
     */
    public BigInteger getModulus()
    {
        return modulus;
    }

    /** * Gets the RSA exponent.
     * @return the RSA exponent.
     */
    public BigInteger getExponent()
    {
        return exponent;
    }

    /** * Sets both RSA key components at once.
     * @param mod is the RSA modulus.
     * @param exp is the RSA exponent.
     */
    public void setKey(BigInteger mod , BigInteger exp)
    {
        modulus = mod;
        exponent = exp;
    }

    public void readDer(InputStream encoded)
        throws IOException
    {
        Asn1Tag ignore = new Asn1Tag();
        ignore.readDer(encoded);
        ignore.readDer(encoded);
        modulus = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        exponent = Asn1Utils.readBigInteger(ignore , encoded);
    }

    public void writeDer(OutputStream encoded)
        throws IOException
    {
        Asn1Tag modTag = Asn1Utils.integerHeader(modulus);
        Asn1Tag expTag = Asn1Utils.integerHeader(exponent);
        Asn1Tag header = Asn1Utils.sequenceHeader(
            modTag.totalLength() + expTag.totalLength());
        header.writeDer(encoded);
        modTag.writeDer(encoded);
        Asn1Utils.writeBigInteger(modulus , encoded);
        expTag.writeDer(encoded);
        Asn1Utils.writeBigInteger(exponent , encoded);
    }

    public int derLength()
    {
        Asn1Tag modTag = Asn1Utils.integerHeader(modulus);
        Asn1Tag expTag = Asn1Utils.integerHeader(exponent);
        Asn1Tag header = Asn1Utils.sequenceHeader(
            modTag.totalLength() + expTag.totalLength());
        return header.totalLength();
    }

    public void readKey(InputStream encoded)
        throws KeyLoadException
    {
        try
        {
            readDer(encoded);
        }
        catch (IOException e)
        {
            throw new KeyLoadException(e.toString());
        }
    }

    public void writeKey(OutputStream encoded)
        throws KeyLoadException
    {
        try
        {
            writeDer(encoded);
        }
        catch (IOException e)
        {
            throw new KeyLoadException(e.toString());
        }
    }

    public byte[] getEncoded()
    {
        try
        {
            ByteArrayOutputStream encoded = new ByteArrayOutputStream();
            writeDer(encoded);
            return encoded.toByteArray();
        }
        catch (IOException e)
        {
            return new byte[0];
        }
    }

    public String getFormat()
    {
        return "PKCS1-DER";
    }

    public String toString()
    {
        return
            "modulus = " + modulus + ", " +
            "exponent = " + exponent;
    }



    protected BigInteger modulus;


    protected BigInteger exponent;

}
