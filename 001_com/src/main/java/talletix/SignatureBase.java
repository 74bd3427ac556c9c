package talletix;

/** * A base class containing all the non-public-key-specific parts of any digital
 * signature scheme. Generating a signature starts with computing a digest of
 * the data to sign, and encrypting the digest to form a signature. Verifying
 * a signature works by computing the digest of the data, and comparing the
 * decrypted signature with the computed digest. This class represents the
 * common tasks of keeping track of key information, the data being signed,
 * the signature itself and the digest state.
 */
public abstract class SignatureBase
{


    /** * Creates an empty signature base.
     */
    public SignatureBase()
    {
    }

    /** * Creates a signature base with a specific digest only.
     * @param dig is the digest algorithm to use.
     */
    public SignatureBase(KeyedCipher dig)
    {
        digest = dig;
    }

    /** * Creates a signature base with a specific digest and data only. This
     * also sets and signs the data.
     * @param da is the data to sign.
     * @param dig is the digest algorithm to use.
     */
    public SignatureBase(KeyedCipher dig , byte[] da)
        throws BadKeyException
    {
        digest = dig;
        data = da;
        sign();
    }

    /** * Creates a fully-defined signature base with a specific digest, algorithm
     * identifier, signature and data.
     * @param dig is the digest algorithm to use.
     * @param alg is the digest algorithm identifier.
     * @param sig is the encrypted digest.
     * @param da is the data being signed.
     */
    public SignatureBase(KeyedCipher dig , StringValue alg , byte[] sig , byte[] da)
    {
        digest = dig;
        algorithmId = alg;
        signature = sig;
        data = da;
    }

    /** * Gets the name of the signature scheme.
     * @return the full name of the signature scheme.
     */
    public abstract String getName();

    /** * Signs the data using the digest and returns the signature.
     * @return the newly-generated signature.
     * @throws BadKeyException if there is a problem with the encrypt key in the
     * digest.
     */
    public abstract byte[] sign()
        throws BadKeyException;

    /** * Verifies the signature using the digest. This method is only for
     * verification; to generate a signature, call sign().
     * @return true if the signature produced by decrypting the digest verifies,
     * or false if it does not.
     * @throws EncodingException is thrown if the digest algorithm is not
     * recognised by this method.
     * @throws BadKeyException if there is a problem with the encrypt or decrypt
     * key in the digest.
     */
    public abstract boolean verify()
        throws BadKeyException, EncodingException;

    /** * Sets the digest algorithm and keys for the signature.
     * @param dig is the digest algorithm to use.
     */
    public void setDigest(KeyedCipher dig)
    {
        digest = dig;
    }

    /** * Gets the digest of the data being used in the signature.
     * @return the digest cipher.
     */
    public KeyedCipher getDigest()
    {
        return digest;
    }

    /** * Sets the digest algorithm identifier for the signature.
     * @param algId is the digest algorithm.
     */
    public void setAlgorithmId(StringValue algId)
    {
        algorithmId = algId;
    }

    /** * Gets the digest algorithm identifier for the signature.
     * @return the digest algorithm.
     */
    public StringValue getAlgorithmId()
    {
        return algorithmId;
    }

    /** * Sets the data to be signed. Calling this method does not have any effect
     * on the signature itself.
     * @param da is the data to sign.
     */
    public void setData(byte[] da)
    {
        data = da;
    }

    /** * Gets the data being signed.
     * @return the data being signed.
     */
    public byte[] getData()
    {
        return data;
    }

    /** * Gets the signature that has been generated for the data.
     * @return the signature of the data.
     */
    public byte[] getSignature()
    {
        return signature;
    }

    /** * Sets the signature that has been generated for the data. Calling sign()
     * afterwards will overwrite it.
     * @param sig is the signature of the data.
     */
    public void setSignature(byte[] sig)
    {
        signature = sig;
    }


    public boolean sameSignatureAs(SignatureBase compareSign)
    {
        return bytesEqual(signature , compareSign.signature);
    }

    protected static boolean bytesEqual(byte[] match1 , byte[] match2)
    {
        if (match1.length != match2.length)
        {
            return false;
        }
        for (int scan = 0; scan < match1.length; ++scan)
        {
            if (match1[scan] != match2[scan])
            {
                return false;
            }
        }
        return true;
    }


    protected byte[] signature;


    protected byte[] data;


    protected StringValue algorithmId;


    protected KeyedCipher digest;

}
