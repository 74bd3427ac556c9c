/*
 * Holds the verify hashes of a Finished message. The constructor takes the session's precomputed
 * client or server MD5 and SHA-1 hashes, writeDer sends them, and readDer compares the peer's
 * values with them, ending the handshake with a fatal alert on any mismatch.
 */
package talletix.SSL;

import talletix.ByteUtils;
import talletix.Digest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** SSL handshake body containing Finished message.
 */

class Finished extends HandshakeBody {
    public static int SENDER_CLIENT = 0x434C4E54; // 'CLNT'
    public static int SENDER_SERVER = 0x53525652; // 'SRVR'
    
    public byte[] md5Verify, shaVerify;
    public SecureSession session;
    
    /**
     * The session must already hold the chosen side's hashes, since the array references are taken
     * at construction.
     */
    public Finished(SecureSession session, boolean client) {
        this.session = session;
		if (client) {
			md5Verify = this.session.clientMd5Hash;
			shaVerify = this.session.clientShaHash;
		} else {
			md5Verify = this.session.serverMd5Hash;
			shaVerify = this.session.serverShaHash;
		}	
    }
    
    public void writeDer(OutputStream os) throws IOException {
        ByteUtils.write24(derLength() - 3, os);
        os.write(md5Verify);
        os.write(shaVerify);
    }
    
    public void readDer(InputStream is) throws IOException {
        ByteUtils.readInt24(is);
        byte[] newMd5, newSha;
        // Sixteen MD5 bytes and then twenty SHA-1 bytes are read, whatever the header length says.
        newMd5 = new byte[16];
        newSha = new byte[20];
        ByteUtils.readFully(newMd5, is);
        ByteUtils.readFully(newSha, is);
		
		if (!Digest.equalBytes(newMd5, md5Verify) 
			|| !Digest.equalBytes(newSha, shaVerify)) {
            // fatal alert: handshake failure
            session.connection.sendAlert(Alert.FATAL, Alert.HANDSHAKE_FAILURE);
            session.connection.logMessage("Incorrect handshake hash: should be " + toString() + "; is md5 = " + ByteUtils.toHex(newMd5) + ", sha = " + ByteUtils.toHex(newSha));
            throw new IOException("Incorrect handshake hash: should be " + toString() + "; is md5 = " + ByteUtils.toHex(newMd5) + ", sha = " + ByteUtils.toHex(newSha));
        }
    }
    
    public int derLength() {
        // With 16- and 20-byte hashes this is 39, so 36 is written as the body length.
        return 3 + md5Verify.length + shaVerify.length;
    }
    
    public String toString() {
        return "md5 = " + ByteUtils.toHex(md5Verify) + ", sha = " + ByteUtils.toHex(shaVerify);
    }
		
		
}
