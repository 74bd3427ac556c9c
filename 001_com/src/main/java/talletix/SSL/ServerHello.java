/*
 * Encodes and decodes a Server Hello body: version, random, session ID, one 16-bit cipher suite
 * and one compression method byte. The no-argument constructor prepares fields for readDer. The
 * other fills in the chosen suite, the given session ID, a new random and compression method 0.
 */
package talletix.SSL;

import talletix.ByteSourceRandom;
import talletix.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** SSL handshake body containing Server Hello message.
 */
 
class ServerHello extends HandshakeBody {
	public ProtocolVersion version;
	public HandshakeRandom random;
	public SessionID sessionId;
	public short cipherSuite;
	public byte compressionMethod;
	
	public ServerHello() {
		version = new ProtocolVersion();
		random = new HandshakeRandom();
		sessionId = new SessionID();
	}
	
	public ServerHello(short cs, SessionID sid, ByteSourceRandom bsr) {
		version = new ProtocolVersion();
		random = new HandshakeRandom(bsr);
		// sid is stored as given, so a null value reaches writeDer unchanged.
		sessionId = sid;
		cipherSuite = cs;
		compressionMethod = 0;
	}
	
	public void writeDer(OutputStream os) throws IOException {
		ByteUtils.write24(derLength() - 3, os);
		version.writeDer(os);
		random.writeDer(os);
		sessionId.writeDer(os);
		ByteUtils.writeShort2(cipherSuite, os);
		os.write(compressionMethod);
	}
	
	public void readDer(InputStream is) throws IOException {
		ByteUtils.readInt24(is);
		version.readDer(is);
		random.readDer(is);
		sessionId.readDer(is);
		cipherSuite = ByteUtils.readShort(is);
		compressionMethod = ByteUtils.readByte(is);
	}
	
	public int derLength() {
		// 2 bytes for the cipher suite and 1 for the compression method.
		return 3 + version.derLength() + random.derLength() + sessionId.derLength() + 2 + 1;
	}
	
	public String toString() {
		return "Version = " + version + ", sessionID = " + sessionId + ", cipherSuite = " + cipherSuite + ", compressionMethod = " + compressionMethod + ", random = " + random;
	}
}
