package talletix;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** * EncryptedRsaPrivateKey is an RSA private key that can be read from and
 * written to a password-encrypted file. The encryption requires a password.
 */
public class EncryptedRsaPrivateKey
    extends RsaPrivateKey
    implements Encodable
{


    /** * Creates an EncryptedRsaPrivateKey with no initialised key components or
     * password.
     */
    public EncryptedRsaPrivateKey()
    {
        this((ByteSourceRandom) null);
    }

    /** * Creates an EncryptedRsaPrivateKey with no initialised key components or
     * password, but generating a salt randomly using the given source of
     * randomness.
     * @param rnd is the source of randomness to use.
     */
    public EncryptedRsaPrivateKey(ByteSourceRandom rnd)
    {
        if (rnd != null)
        {
            pbeCipher.setIterationCount(100);
            byte[] salt = new byte[8];
            rnd.fillBytes(salt);
            pbeCipher.setSalt(salt);
        }
    }

    /** * Creates an EncryptedRsaPrivateKey that has the same key components as the
     * given key.
     * @param copyKey is the key to copy the components from.
     */
    public EncryptedRsaPrivateKey(RsaPrivateKey copyKey)
    {
        this(copyKey , null);
    }

    /** * Creates an EncryptedRsaPrivateKey that has the same key components as the
     * given key, but generating a salt randomly using the given source of
     * randomness.
     * @param copyKey is the key to copy the components from.
     * @param rnd is the source of randomness to use.
     */
    public EncryptedRsaPrivateKey(RsaPrivateKey copyKey , ByteSourceRandom rnd)
    {
        this(rnd);
        modulus = copyKey.modulus;
        exponent = copyKey.exponent;
        publicExponent = copyKey.publicExponent;
        prime1 = copyKey.prime1;
        prime2 = copyKey.prime2;
        exponent1 = copyKey.exponent1;
        exponent2 = copyKey.exponent2;
        coefficient = copyKey.coefficient;
    }

    /** * Creates an EncryptedRsaPrivateKey initialised to the private key read from
     * the given password-encrypted file.
     * @param password is the password to use to decrypt the key in the file.
     * @param derFileName is the file containing the encrypted key.
     */
    public EncryptedRsaPrivateKey(byte[] password , File derFileName)
        throws FileNotFoundException, java.io.IOException
    {
        pbeCipher.setPassword(password);
        FileInputStream in = new FileInputStream(derFileName);
        try
        {
            readDer(in);
        }
        finally
        {
            in.close();
        }
    }

    /** * Creates an EncryptedRsaPrivateKey initialised to the private key read from
     * the given password-encrypted file.
     * @param password is the password to use to decrypt the key in the file.
     * @param derFileName is the file containing the encrypted key.
     */
    public EncryptedRsaPrivateKey(String password , File derFileName)
        throws FileNotFoundException, java.io.IOException
    {
        pbeCipher.setPassword(password);
        FileInputStream in = new FileInputStream(derFileName);
        try
        {
            readDer(in);
        }
        finally
        {
            in.close();
        }
    }

    public void readDer(InputStream encoded)
        throws java.io.IOException
    {
        Asn1Tag ignore = new Asn1Tag();
        ignore.readDer(encoded);
        ignore.readDer(encoded);
        ignore.readDer(encoded);
        try
        {
            pbeCipher.parseAlgorithmId(Asn1Utils.readOid(ignore , encoded));
        }
        catch (BadKeyException e)
        {
            throw new IOException(e.toString());
        }
        pbeCipher.readDer(encoded);
        ignore.readDer(encoded);
        byte[] encryptedData;
        encryptedData = Asn1Utils.readOctets(ignore , encoded);
        byte[] decryptedData;
        try
        {
            decryptedData = pbeCipher.decrypt(encryptedData);
        }
        catch (BadKeyException e)
        {
            throw new IOException(e.toString());
        }
        ByteArrayInputStream data = new ByteArrayInputStream(decryptedData);
        ignore.readDer(data);
        ignore.readDer(data);
        ignore.skipContent(data);
        ignore.readDer(data);
        ignore.readDer(data);
        int[] oid = Asn1Utils.readOid(ignore , data);
        if (Asn1Utils.isOidPrefix(Asn1Utils.OID_PKCS1 , oid) &&
            oid[Asn1Utils.OID_PKCS1.length] == 1 &&
            oid[Asn1Utils.OID_PKCS1.length + 1] == 1)
        {
        }
        else
        {
            throw new IOException("Unknown private key algorithm");
        }
        ignore.readDer(data);
        ignore.skipContent(data);
        super.readDer(data);
    }

    public void writeDer(OutputStream encoded)
        throws java.io.IOException
    {
        Asn1Tag versionTag = Asn1Utils.integerHeaderFromInt(0);
        int[] oid = {1, 2, 840, 113549, 1, 1, 1};
        Asn1Tag oidTag = Asn1Utils.oidHeader(oid);
        Asn1Tag nullTag = Asn1Utils.nullHeader();
        Asn1Tag algTag = Asn1Utils.sequenceHeader(
            oidTag.totalLength() + nullTag.totalLength());
        ByteArrayOutputStream byteCopy = new ByteArrayOutputStream();
        Asn1Tag copyHeader = Asn1Utils.sequenceHeader(
            versionTag.totalLength() + algTag.totalLength() +
            super.derLength());
        copyHeader.writeDer(byteCopy);
        versionTag.writeDer(byteCopy);
        Asn1Utils.writeInt(0 , byteCopy);
        algTag.writeDer(byteCopy);
        oidTag.writeDer(byteCopy);
        Asn1Utils.writeOid(oid , byteCopy);
        nullTag.writeDer(byteCopy);
        super.writeDer(byteCopy);
        byte[] plainData = byteCopy.toByteArray();
        byte[] encryptedData;
        encryptedData = pbeCipher.encrypt(plainData);
        Asn1Tag encOidTag = Asn1Utils.oidHeader(pbeCipher.getAlgorithmId());
        Asn1Tag encAlgTag = Asn1Utils.sequenceHeader(
            encOidTag.totalLength() + pbeCipher.derLength());
        Asn1Tag encDataTag = Asn1Utils.octetStringHeader(encryptedData);
        Asn1Tag header = Asn1Utils.sequenceHeader(
            encAlgTag.totalLength() + encDataTag.totalLength());
        header.writeDer(encoded);
        encAlgTag.writeDer(encoded);
        encOidTag.writeDer(encoded);
        Asn1Utils.writeOid(pbeCipher.getAlgorithmId() , encoded);
        pbeCipher.writeDer(encoded);
        encDataTag.writeDer(encoded);
        encoded.write(encryptedData);
    }

    public int derLength()
    {
        Asn1Tag versionTag = Asn1Utils.integerHeaderFromInt(0);
        int[] oid = new int[]{1, 2, 840, 113549, 1, 1, 1};
        Asn1Tag oidTag = Asn1Utils.oidHeader(oid);
        Asn1Tag nullTag = Asn1Utils.nullHeader();
        Asn1Tag algTag = Asn1Utils.sequenceHeader(
            oidTag.totalLength() + nullTag.totalLength());
        int dataLength = Asn1Utils.sequenceHeader(
            versionTag.totalLength() + algTag.totalLength() +
            super.derLength()).totalLength();
        int encLength = pbeCipher.getPaddedLength(dataLength);
        Asn1Tag encOidTag = Asn1Utils.oidHeader(pbeCipher.getAlgorithmId());
        Asn1Tag encAlgTag = Asn1Utils.sequenceHeader(
            encOidTag.totalLength() + pbeCipher.derLength());
        Asn1Tag encDataTag = new Asn1Tag(4, 0, 0, encLength);
        Asn1Tag header = Asn1Utils.sequenceHeader(
            encAlgTag.totalLength() + encDataTag.totalLength());
        return header.totalLength();
    }

    /** * Passes the given bytes to the cipher through its byte-array password
     * setter.
     * @param salt is the byte value to set.
     */
    public void setEncryptionSalt(byte[] salt)
    {
        pbeCipher.setPassword(salt);
    }

    /** * Sets the password to use in encrypting this private key.
     * @param pw is the password to use.
     */
    public void setPassword(String pw)
    {
        pbeCipher.setPassword(pw);
    }

    /** * Converts this EncryptedRsaPrivateKey to an unencrypted RsaPrivateKey
     * with the same key components.
     * @return the equivalent unencrypted RSA private key.
     */
    public RsaPrivateKey toPlainKey()
    {
        RsaPrivateKey plainKey = new RsaPrivateKey();
        plainKey.modulus = modulus;
        plainKey.exponent = exponent;
        plainKey.publicExponent = publicExponent;
        plainKey.prime1 = prime1;
        plainKey.prime2 = prime2;
        plainKey.exponent1 = exponent1;
        plainKey.exponent2 = exponent2;
        plainKey.coefficient = coefficient;
        return plainKey;
    }


    protected Pkcs5Pbe pbeCipher = new Pkcs5Pbe();

}
