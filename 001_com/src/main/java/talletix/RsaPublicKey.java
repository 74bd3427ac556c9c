package talletix;

import java.math.BigInteger;
import java.security.PublicKey;

/** * RsaPublicKey is an RSA public key. It is essentially just an RsaKey
 * whose isPublic() method returns true.
 */
public class RsaPublicKey
    extends RsaKey
    implements PublicKey
{


    /** * Creates an RSA public key initialised with the given components.
     * @param mod is the RSA modulus.
     * @param exp is the RSA public exponent.
     */
    public RsaPublicKey(BigInteger mod , BigInteger exp)
    {
        super(mod , exp);
    }

    /** * Creates an RSA public key initialised with the given components.
     * @param encoded is the DER representation of the key components.
     */
    public RsaPublicKey(byte[] encoded)
    {
        super(encoded);
    }

    /** * Creates an RSA public key with no initialised key components.
     */
    public RsaPublicKey()
    {
    }

    public boolean isPublic()
    {
        return true;
    }
}
