/*
 * Encodes the empty Server Hello Done body as a zero 24-bit length, and readDer discards the
 * length it reads.
 */
package talletix.SSL;

import talletix.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** SSL handshake body containing Server Hello Done message.
 */
 
class ServerHelloDone extends HandshakeBody {
	public void writeDer(OutputStream os) throws IOException {
		ByteUtils.write24(0,os);
	}
	
	public void readDer(InputStream is) throws IOException {
		ByteUtils.readInt24(is);
	}
	
	public int derLength() {
		return 3;
	}
}
