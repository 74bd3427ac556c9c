package talletix;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.PrivateKey;

/** * RsaPrivateKey is an RSA private key. This class is used only when the
 * private key is not encrypted, and hence has no provision for password
 * protection. When the private key is encrypted, then the
 * EncryptedRsaPrivateKey class models the key.
 * Using a RsaPrivateKey with this library is not recommended unless due
 * care is taken with key storage.
 */
public class RsaPrivateKey
    extends RsaKey
    implements PrivateKey, Encodable
{


    /** * Creates an RSA private key initialised with the given components.
     * @param mod is the RSA modulus.
     * @param exp is the RSA private exponent.
     */
    public RsaPrivateKey(BigInteger mod , BigInteger exp)
    {
        super(mod , exp);
    }

    /** * Creates an RSA private key initialised with the given components.
     * @param encoded is the DER representation of the key components.
     */
    public RsaPrivateKey(byte[] encoded)
    {
        super(encoded);
    }

    /** * Creates an RSA private key with no initialised key components.
     */
    public RsaPrivateKey()
    {
    }

    /** * Creates an RSA private key from the given DER file.
     * @param derFileName is the DER file containing the key.
     * @throws FileNotFoundException if the given file is not found.
     * @throws java.io.IOException if an I/O problem occurs.
     */
    public RsaPrivateKey(File derFileName)
        throws FileNotFoundException, java.io.IOException
    {
        InputStream in = new FileInputStream(derFileName);
        try
        {
            readDer(in);
        }
        finally
        {
            in.close();
        }
    }

    public boolean isPublic()
    {
        return false;
    }

    public void readDer(InputStream encoded)
        throws java.io.IOException
    {
        Asn1Tag ignore = new Asn1Tag();
        ignore.readDer(encoded);
        ignore.readDer(encoded);
        Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        modulus = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        publicExponent = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        exponent = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        prime1 = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        prime2 = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        exponent1 = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        exponent2 = Asn1Utils.readBigInteger(ignore , encoded);
        ignore.readDer(encoded);
        coefficient = Asn1Utils.readBigInteger(ignore , encoded);
    }

    public void writeDer(OutputStream encoded)
        throws java.io.IOException
    {
        Asn1Tag version = Asn1Utils.integerHeaderFromInt(0);
        Asn1Tag modTag = Asn1Utils.integerHeader(modulus);
        Asn1Tag pexpTag = Asn1Utils.integerHeader(publicExponent);
        Asn1Tag expTag = Asn1Utils.integerHeader(exponent);
        Asn1Tag p1Tag = Asn1Utils.integerHeader(prime1);
        Asn1Tag p2Tag = Asn1Utils.integerHeader(prime2);
        Asn1Tag e1Tag = Asn1Utils.integerHeader(exponent1);
        Asn1Tag e2Tag = Asn1Utils.integerHeader(exponent2);
        Asn1Tag cTag = Asn1Utils.integerHeader(coefficient);
        Asn1Tag header = Asn1Utils.sequenceHeader(
            version.totalLength() +
            modTag.totalLength() + pexpTag.totalLength() +
            expTag.totalLength() + p1Tag.totalLength() +
            p2Tag.totalLength() + e1Tag.totalLength() +
            e2Tag.totalLength() + cTag.totalLength());
        header.writeDer(encoded);
        version.writeDer(encoded);
        Asn1Utils.writeInt(0 , encoded);
        modTag.writeDer(encoded);
        Asn1Utils.writeBigInteger(modulus , encoded);
        pexpTag.writeDer(encoded);
        Asn1Utils.writeBigInteger(publicExponent , encoded);
        expTag.writeDer(encoded);
        Asn1Utils.writeBigInteger(exponent , encoded);
        p1Tag.writeDer(encoded);
        Asn1Utils.writeBigInteger(prime1 , encoded);
        p2Tag.writeDer(encoded);
        Asn1Utils.writeBigInteger(prime2 , encoded);
        e1Tag.writeDer(encoded);
        Asn1Utils.writeBigInteger(exponent1 , encoded);
        e2Tag.writeDer(encoded);
        Asn1Utils.writeBigInteger(exponent2 , encoded);
        cTag.writeDer(encoded);
        Asn1Utils.writeBigInteger(coefficient , encoded);
    }

    public int derLength()
    {
        Asn1Tag version = Asn1Utils.integerHeaderFromInt(0);
        Asn1Tag modTag = Asn1Utils.integerHeader(modulus);
        Asn1Tag pexpTag = Asn1Utils.integerHeader(publicExponent);
        Asn1Tag expTag = Asn1Utils.integerHeader(exponent);
        Asn1Tag p1Tag = Asn1Utils.integerHeader(prime1);
        Asn1Tag p2Tag = Asn1Utils.integerHeader(prime2);
        Asn1Tag e1Tag = Asn1Utils.integerHeader(exponent1);
        Asn1Tag e2Tag = Asn1Utils.integerHeader(exponent2);
        Asn1Tag cTag = Asn1Utils.integerHeader(coefficient);
        Asn1Tag header = Asn1Utils.sequenceHeader(
            version.totalLength() +
            modTag.totalLength() + pexpTag.totalLength() +
            expTag.totalLength() + p1Tag.totalLength() +
            p2Tag.totalLength() + e1Tag.totalLength() +
            e2Tag.totalLength() + cTag.totalLength());
        return header.totalLength();
    }

    /** * Converts this private key to a public key. The resulting key has the same
     * modulus and public exponent as the private key. Only the modulus and public
     * exponent are copied; this object has no subsequent relationship with the
     * public key.
     * @return the public key corresponding to this private key.
     */
    public RsaPublicKey toPublicKey()
    {
        return new RsaPublicKey(modulus , publicExponent);
    }


    /** * Stores the "public" exponent.
     */
    protected BigInteger publicExponent;
    protected BigInteger prime1;
    protected BigInteger prime2;
    protected BigInteger exponent1;
    protected BigInteger exponent2;
    protected BigInteger coefficient;

}
