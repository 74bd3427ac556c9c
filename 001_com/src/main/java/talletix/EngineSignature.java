package talletix;

/** * An implementation of a generic signature using any KeyedCipher for the
 * public key cipher and any Digest for the hashing. A signature is created by
 * hashing the data, then encrypting the hash.
 */
public class EngineSignature
    extends SignatureBase
{


    /** * Creates a new EngineSignature with the given hashing engine. After this
     * call, the keys, data and signature must be set.
     * @param eng is the hash algorithm to use for summarising the data in the
     * signature.
     */
    public EngineSignature(Digest eng)
    {
        engine = eng;
    }

    /** * Creates a new EngineSignature with the given hashing engine, encryption
     * cipher and precomputed information.
     * @param eng is the hash algorithm to use for summarising the data in the
     * signature.
     * @param dig is the public key encryption algorithm to use in signing the
     * data.
     * @param alg is the identifier of the signing algorithm.
     * @param sig is a precomputed signature that is stored in the signature
     * object.
     * @param da is the data to be signed.
     */
    public EngineSignature(Digest eng , KeyedCipher dig , StringValue alg , byte[] sig , byte[] da)
    {
        super(dig, alg, sig, da);
        engine = eng;
    }

    /** * Creates a new EngineSignature with the given hashing engine, encryption
     * cipher and data. The data is given in the constructor and signed
     * immediately.
     * @param eng is the hash algorithm to use for summarising the data in the
     * signature.
     * @param dig is the public key encryption algorithm to use in signing the
     * data.
     * @param da is the data to be signed.
     * @throws BadKeyException if there is a problem with the keys in the
     * KeyedCipher.
     */
    public EngineSignature(Digest eng , KeyedCipher dig , byte[] da)
        throws BadKeyException
    {
        engine = eng;
        digest = dig;
        data = da;
        sign();
    }

    public byte[] sign()
        throws BadKeyException
    {
        engine.reset();
        engine.updateBytes(data);
        engine.finish();
        signature = digest.encrypt(engine.digest);
        return signature;
    }

    public boolean verify()
        throws BadKeyException
    {
        engine.reset();
        engine.updateBytes(data);
        engine.finish();
        return bytesEqual(digest.decrypt(signature) , engine.digest);
    }

    /** * Sets the engine to be used to hash data for this signature.
     * @param eng is the hash algorithm to use for summarising the data in the
     * signature.
     */
    public void setEngine(Digest eng)
    {
        engine = eng;
    }

    /** * Gets the engine that is used to hash data for this signature.
     * @return the digest algorithm.
     */
    public Digest getEngine()
    {
        return engine;
    }

    public String getName()
    {
        return digest.getName() + "_with_" + engine.getAlgorithmName();
    }


    protected Digest engine;

}
