package talletix;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

/** * A key containing no encoding information.
 */
public class RawKey
    implements Key
{


    /** * Creates a key with the given key bytes and an empty algorithm name. The
     * key is not encoded in a standard way.
     * @param keyBuffer contains the key bytes.
     */
    public RawKey(byte[] keyBuffer)
    {
        this(keyBuffer , "");
    }

    /** * Creates a key with no key bytes and an empty algorithm name. The key is
     * not encoded in a standard way.
     */
    public RawKey()
    {
        this(new byte[0]);
    }

    /** * Creates a key with the given key bytes and algorithm name. The key is not
     * encoded in a standard way.
     * @param keyBuffer contains the key bytes.
     * @param algName is a descriptor of the algorithm(s) that the key can be
     * used with. It is not used or interpreted in any way.
     */
    public RawKey(byte[] keyBuffer , String algName)
    {
        setKeyBytes(keyBuffer);
        algorithm = algName;
    }

    /** * Gets the identifier of the algorithm that this key can be used with. This is
     * not necessarily an OID or any other identifier.
     * @return the identifier of the algorithm that each key is intended for.
     */
    public String getAlgorithm()
    {
        return algorithm;
    }

    /** * Gets the length of the key in bytes.
     * @return the number of bytes in the key.
     */
    public int keyLength()
    {
        return keyBytes.length;
    }

    /** * Sets the key bit string.
     * @param keyBuffer contains the key bytes.
     */
    public void setKeyBytes(byte[] keyBuffer)
    {
        keyBytes = new byte[keyBuffer.length];
        System.arraycopy(keyBuffer , 0 , keyBytes , 0 , keyBuffer.length);
    }

    /** * Gets the key bit string.
     * @return the key bit string.
     */
    public byte[] getKeyBytes()
    {
        return keyBytes;
    }

    public byte[] getEncoded()
    {
        return getKeyBytes();
    }

    public String getFormat()
    {
        return "Unencoded";
    }

    public void readDer(InputStream encoded)
        throws KeyLoadException
    {
    }

    public void writeDer(OutputStream encoded)
        throws KeyLoadException
    {
    }



    protected byte[] keyBytes;


    protected String algorithm;

}
