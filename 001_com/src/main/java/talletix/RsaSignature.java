package talletix;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;
import java.io.ByteArrayInputStream;
import java.io.IOException;

/** * An implementation of an RSA PKCS#1 signature.
 */
public class RsaSignature
    extends SignatureBase
{


    /** * Creates an empty RSA signature digest. Calling sign() on a digest
     * created with this constructor will produce an empty signature.
     */
    public RsaSignature()
    {
    }

    /** * Creates a new verification-only signature digest. This can only be used
     * to verify signatures, since only the decrypt key is supplied.
     * @param decryptKey is the public key to use for verifying signatures.
     * @throws BadKeyException if an exception occurs when preparing the signature.
     */
    public RsaSignature(RsaPublicKey decryptKey)
        throws BadKeyException
    {
        this();
        publicKey = decryptKey;
        try
        {
            digest = new RsaPkcs1Cipher();
        }
        catch (CryptoException e)
        {
        }
        digest.setDecryptKey(publicKey);
    }

    /** * Creates a new signature digest with both the encrypt and decrypt keys.
     * @param encryptKey is the private key to use for signing.
     * @param decryptKey is the public key to use for verifying signatures.
     * @throws BadKeyException if an exception occurs when preparing the signature.
     */
    public RsaSignature(RsaPublicKey decryptKey , RsaPrivateKey encryptKey)
        throws BadKeyException
    {
        this();
        publicKey = decryptKey;
        privateKey = encryptKey;
        try
        {
            digest = new RsaPkcs1Cipher();
        }
        catch (CryptoException e)
        {
        }
        digest.setEncryptKey(privateKey);
        digest.setDecryptKey(publicKey);
    }

    /** * Creates a new signature digest and signs the given data with the given
     * keys.
     * @param decryptKey is the public key to use for verifying signatures.
     * @param encryptKey is the private key to use for signing.
     * @param da is the data to sign.
     * @throws BadKeyException if an exception occurs when preparing the signature.
     */
    public RsaSignature(RsaPublicKey decryptKey , RsaPrivateKey encryptKey , byte[] da)
        throws BadKeyException
    {
        this(decryptKey , encryptKey);
        data = da;
        sign();
    }

    /** * Creates an RSA signature digest using the public key and identifier
     * algorithm of the given certificate, then supplies the given existing
     * signature and data. This can be used only to verify the signature, since
     * the private key is not supplied.
     */
    public RsaSignature(Certificate2 cert , byte[] sign , byte[] da)
        throws BadKeyException
    {
        this((RsaPublicKey) cert.publicKey);
        // the digest algorithm is read from the decrypted signature block in verify()
        signature = sign;
        data = da;
    }

    public boolean verify()
        throws EncodingException, BadKeyException
    {
        try
        {
            ByteArrayInputStream encoded = new ByteArrayInputStream(
                digest.decrypt(signature));
            Asn1Tag ignore = new Asn1Tag();
            ignore.readDer(encoded);
            ignore.readDer(encoded);
            ignore.readDer(encoded);
            int[] oid = Asn1Utils.readOid(ignore , encoded);
            ignore.readDer(encoded);
            ignore.skipContent(encoded);
            ignore.readDer(encoded);
            byte[] decryptedDigest = ignore.readContent(encoded);
            Digest hash;
            if (Asn1Utils.isOidPrefix(Asn1Utils.OID_OIW_SECSIG , oid))
            {
                hash = new Sha1Digest();
            }
            else if (Asn1Utils.isOidPrefix(Asn1Utils.OID_US_RSADSI , oid))
            {
                if (oid[Asn1Utils.OID_US_RSADSI.length] != 2)
                {
                    throw new BadKeyException("Unknown digest algorithm");
                }
                switch (oid[Asn1Utils.OID_US_RSADSI.length + 1])
                {
                  case 2:
                    hash = new Md2Digest();
                    break;
                  case 5:
                    hash = new Md5Digest();
                    break;
                  default:
                    throw new talletix.EncodingException("Unsupported MD" +
                        oid[oid.length - 1]);
                }
            }
            else
            {
                throw new BadKeyException("Unknown digest algorithm");
            }
            hash.updateBytes(data);
            hash.finish();
            return hash.verify(decryptedDigest);
        }
        catch (IOException e)
        {
            throw new BadKeyException(e.toString());
        }
    }

    public String getName()
    {
        return "RSA_with_MD";
    }

    public byte[] sign()
    {
        return new byte[0];
    }


    protected RsaPublicKey publicKey;


    protected RsaPrivateKey privateKey;

}
