/*
 * Carries the client's share of the premaster secret in one of two forms: a Diffie-Hellman public
 * value when built from a ServerKeyExchange, or an RSA-encrypted premaster when built from a
 * certificate. In every method, whether serverKeyExchange is null selects the form. Constructors
 * given a random source prepare an outgoing message and compute the premaster immediately; those
 * without one leave fields for readDer, which derives the premaster on the receiving side.
 * getPremasterBytes then gives the secret to the caller, and clearPremaster wipes it.
 */
package talletix.SSL;

import talletix.ByteSourceRandom;
import talletix.ByteUtils;
import talletix.CryptoException;
import talletix.DhKeyPair;
import talletix.RsaPkcs1Cipher;
import talletix.RsaPrivateKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/** SSL handshake body containing Client Key Exchange message.
 */

class ClientKeyExchange extends HandshakeBody {
	public SecureSession session;
	public LengthPrefixedInteger dhPublic;
	public DhKeyPair dhKeyPair;
	public ServerKeyExchange serverKeyExchange;
	public BigInteger premasterSecret;
	public Certificate2 certificate;
	public byte[] premasterBytes, encryptedPremaster;
	
	public ClientKeyExchange(ServerKeyExchange ske, SecureSession s) {
		this(ske, null, s);
	}
	
	public ClientKeyExchange(ServerKeyExchange ske, ByteSourceRandom bsr, SecureSession s) {
		session = s;
		serverKeyExchange = ske;
		if (bsr != null) {
			// The client key pair uses the server's prime and generator; exponentiate combines it
			// with the server's public value to give the shared secret.
			dhKeyPair = new DhKeyPair(serverKeyExchange.dhPrime.value, serverKeyExchange.dhGenerator.value, bsr);
			dhPublic = new LengthPrefixedInteger(dhKeyPair.getPublicKey());
			premasterSecret = dhKeyPair.exponentiate(serverKeyExchange.dhPublic.value);
		} else
			dhPublic = new LengthPrefixedInteger();
	}
	
	public ClientKeyExchange(Certificate2 cert, SecureSession s) {
		this(cert, null, s);
	}
	
	public ClientKeyExchange(Certificate2 cert, ByteSourceRandom bsr, SecureSession s) {
		session = s;
		certificate = cert;
		
		if (bsr != null) {
			// premaster secret: protocol version followed by 46 random bytes
			byte[] rpms = new byte[48 - 2];
			bsr.fillBytes(rpms);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				ProtocolVersion version = new ProtocolVersion();
				version.writeDer(bos);
				bos.write(rpms);
			} catch (IOException ignore) {
			}
			premasterBytes = bos.toByteArray();
			
			try {
				RsaPkcs1Cipher cipher = new RsaPkcs1Cipher();
				cipher.setRandom(bsr, 0);
				// When the server sent a key exchange, the premaster is encrypted with that
				// message's RSA key, rebuilt by toPublicKeySpec, instead of the certificate's key.
				if (certificate.session.serverKeyExchange == null)
					cipher.setEncryptKey(certificate.getPublicKey());
				else
					cipher.setEncryptKey(certificate.session.serverKeyExchange.toPublicKeySpec());
				encryptedPremaster = cipher.encrypt(premasterBytes);
			} catch (CryptoException ignore) {
			}
		}
	}
	
	public void writeDer(OutputStream os) throws IOException {
		ByteUtils.write24(derLength() - 3, os);
		// The RSA form writes the ciphertext without its own length, so the receiver takes its
		// size from the 24-bit body length.
		if (serverKeyExchange != null)
			dhPublic.writeDer(os);
		else
			os.write(encryptedPremaster);
	}
	
	public void readDer(InputStream is) throws IOException {
		int length = ByteUtils.readInt24(is);
		
		if (serverKeyExchange != null) {
			dhPublic.readDer(is);
			// This needs the ServerKeyExchange that generated the server's key pair, because its
			// private half completes the exchange.
			premasterSecret = serverKeyExchange.dhKeyPair.exponentiate(dhPublic.value);
		} else {
			// The whole body is the ciphertext, so its size is the 24-bit header value.
			encryptedPremaster = new byte[length];
			ByteUtils.readFully(encryptedPremaster, is);
			try {
				RsaPkcs1Cipher cipher = new RsaPkcs1Cipher();
				// the private key of the server certificate, else the one of the parameters
				if (certificate != null && certificate.getPrivateKey() != null)
					cipher.setDecryptKey(certificate.getPrivateKey());
				else if (session.rsaPrivateKey != null)
					cipher.setDecryptKey(session.rsaPrivateKey);
				else
					throw new CryptoException("No private key to decrypt the premaster secret");
				try {
					premasterBytes = cipher.decrypt(encryptedPremaster);
				} catch (CryptoException pe) {
					// undecryptable premaster: continue with a random one, the handshake then fails at Finished
					premasterBytes = new byte[48];
					new SecureRandom().nextBytes(premasterBytes);
				}
			} catch (CryptoException ce) {
				// fatal alert: handshake failure
				session.connection.sendAlert(Alert.FATAL, Alert.HANDSHAKE_FAILURE);
				session.connection.logMessage("handshake failure " + ce.getMessage());
				throw new IOException(ce.toString());
			}
		}
	}
	
	public int derLength() {
		return 3 + (serverKeyExchange != null ? dhPublic.derLength() : encryptedPremaster.length);
	}
	
	public byte[] getPremasterBytes() {
		// The DH secret is encoded as a length-prefixed integer, the same bytes
		// ServerKeyExchange.computeSharedSecret produces, so both sides pass identical premaster
		// bytes onward.
		if (serverKeyExchange != null) 
			return new LengthPrefixedInteger(premasterSecret).toByteArray();
		// A copy is returned, so clearPremaster, which zeroes the array in place, leaves the
		// caller's bytes intact.
		byte[] rval = new byte[premasterBytes.length];
		System.arraycopy(premasterBytes, 0, rval, 0, premasterBytes.length);
		return rval;
	}
	
	public void clearPremaster() {
		// DH drops the secret by replacing it with zero; RSA overwrites the premaster array.
		if (serverKeyExchange != null)
			premasterSecret = BigInteger.valueOf(0);
		else
			ByteUtils.fill(premasterBytes, (byte)0);
	}
	
	public String toString() {
		if (serverKeyExchange != null)
			return "gx = " + dhPublic + ", dh = " + dhKeyPair + ", skx = {" + serverKeyExchange + "}, k = " + premasterSecret;
		else
			return "pms = " + ByteUtils.toHex(premasterBytes);
	}
}
