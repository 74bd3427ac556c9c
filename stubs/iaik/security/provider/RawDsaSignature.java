/*
 * Stand-in for the "RawDSA" signature of the IAIK-JCE provider, which no registry serves: a DSA
 * signature over a digest computed by the caller, handed on to the JDK's "NONEwithDSA".
 */
package iaik.security.provider;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;

public class RawDsaSignature extends SignatureSpi {

    private Signature signature;

    private Signature create() throws InvalidKeyException {
        try {
            return Signature.getInstance("NONEwithDSA", "SUN");
        }
        catch (GeneralSecurityException e) {
            throw new InvalidKeyException("DSA signature unavailable: " + e);
        }
    }

    protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
        signature = create();
        signature.initVerify(publicKey);
    }

    protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
        signature = create();
        signature.initSign(privateKey);
    }

    protected void engineUpdate(byte b) throws SignatureException {
        signature.update(b);
    }

    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
        signature.update(b, off, len);
    }

    protected byte[] engineSign() throws SignatureException {
        return signature.sign();
    }

    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        return signature.verify(sigBytes);
    }

    protected void engineSetParameter(String param, Object value) throws InvalidParameterException {
        throw new InvalidParameterException("No parameters");
    }

    protected Object engineGetParameter(String param) throws InvalidParameterException {
        throw new InvalidParameterException("No parameters");
    }
}
