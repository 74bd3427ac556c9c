/*
 * Stand-in for the RSA cipher of the IAIK-JCE provider, which no registry serves. IAIK names the
 * PKCS#1 block type in the mode ("RSA/1/PKCS1Padding": block type 1, for signatures with the
 * private key; "RSA/2/PKCS1Padding": block type 2, for encryption with the public key); the work
 * is handed on to the JDK's "RSA/ECB/..." cipher, which picks the block type from the key.
 */
package iaik.security.provider;

import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public class RsaCipher extends CipherSpi {

    private String padding = "PKCS1Padding";
    private Cipher cipher;

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!mode.equals("1") && !mode.equals("2") && !mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("NONE"))
            throw new NoSuchAlgorithmException("Unsupported RSA mode: " + mode);
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        this.padding = padding;
    }

    protected int engineGetBlockSize() {
        return 0;
    }

    protected int engineGetOutputSize(int inputLen) {
        return cipher == null ? 0 : cipher.getOutputSize(inputLen);
    }

    protected byte[] engineGetIV() {
        return null;
    }

    protected AlgorithmParameters engineGetParameters() {
        return null;
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        try {
            cipher = Cipher.getInstance("RSA/ECB/" + padding, "SunJCE");
        }
        catch (GeneralSecurityException e) {
            throw new InvalidKeyException("RSA cipher unavailable: " + e);
        }
        if (random != null)
            cipher.init(opmode, key, random);
        else
            cipher.init(opmode, key);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        engineInit(opmode, key, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        engineInit(opmode, key, random);
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        return cipher.update(input, inputOffset, inputLen);
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException {
        return cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException {
        return cipher.doFinal(input, inputOffset, inputLen);
    }

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
    }
}
