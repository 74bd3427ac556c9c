/*
 * Holds a client hello: version, random, session ID, cipher-suite codes and compression methods,
 * written and read in the same field order. The no-argument constructor creates empty values for
 * readDer to fill; the other builds an outgoing hello from a suite list and a random source.
 */
package talletix.SSL;

import talletix.ByteSourceRandom;
import talletix.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** SSL handshake body containing SSL2-format Client Hello message.
 */
 
class ClientHello2 extends HandshakeBody {
	public ProtocolVersion version;
	public HandshakeRandom random;
	public SessionID sessionId;
	public short[] cipherSuites;
	public byte[] compressionMethods;
	
	public ClientHello2() {
		version = new ProtocolVersion();
		random = new HandshakeRandom();
		sessionId = new SessionID();
		cipherSuites = new short[0];
		compressionMethods = new byte[0];
	}
	
	public ClientHello2(short[] cs, ByteSourceRandom bsr, SessionID sid) {
		version = new ProtocolVersion();
		random = new HandshakeRandom(bsr);
		// A missing session ID is replaced by a newly constructed SessionID, so encoding never
		// meets null.
		if ( sid == null) 
			sessionId = new SessionID();
		else
			sessionId = sid;
		// The suites are copied, so later changes to the caller's array do not alter the message.
		cipherSuites = new short[cs.length];
		System.arraycopy(cs, 0, cipherSuites, 0, cs.length);
		// Exactly one compression method, 0, is offered.
		compressionMethods = new byte[1];
		compressionMethods[0] = 0;
	}
	
	public void writeDer(OutputStream os) throws IOException {
		ByteUtils.write24(derLength() - 3, os);
		version.writeDer(os);
		random.writeDer(os);
		sessionId.writeDer(os);
		// The list length is counted in bytes, two per suite: three suites are written as 6
		// followed by six bytes.
		ByteUtils.writeShort2((short)(2*cipherSuites.length), os);
		for (int i=0; i<cipherSuites.length; i++)
			ByteUtils.writeShort2(cipherSuites[i], os);
		os.write(compressionMethods.length);
		os.write(compressionMethods);
	}
	
	public void readDer(InputStream is) throws IOException {
		// The whole body is buffered first, so the field reads below cannot run past its end.
		byte[] buffer = new byte[ByteUtils.readInt24(is)];
		ByteUtils.readFully(buffer, is);
		ByteArrayInputStream dis = new ByteArrayInputStream(buffer);
		
		version.readDer(dis);
		random.readDer(dis);
		sessionId.readDer(dis);
		// Halving the byte count gives the suite count; an odd count is rounded down.
		cipherSuites = new short[ByteUtils.readShort(dis)/2];
		for (int i=0; i<cipherSuites.length; i++)
			cipherSuites[i] = ByteUtils.readShort(dis);
		// Masking with 0xFF reads the count as unsigned, 0 to 255.
		compressionMethods = new byte[ByteUtils.readByte(dis) & 0xFF];
		for (int i=0; i<compressionMethods.length; i++)
			compressionMethods[i] = ByteUtils.readByte(dis);
	}
	
	public int derLength() {
		// Three header bytes, the three nested fields, two bytes of list length, two bytes per
		// suite, one count byte and one byte per method.
		return 3 + version.derLength() + random.derLength() + sessionId.derLength() + 2 + 2 * cipherSuites.length + 1 + compressionMethods.length;
	}
	
	public String toString() {
		String s = "Version = " + version + ", random = " + random + ", sessionID = " + sessionId;
		s += ", cipherSuites = " + cipherSuites.length + " {";
		for (int i=0; i<cipherSuites.length; i++) {
			s += Integer.toString(cipherSuites[i], 16);
			if (i<cipherSuites.length - 1)
				s += ", ";
			else
				s += "}, ";
		}
		s += "compressionMethods = " + compressionMethods.length + " {";
		for (int i=0; i<compressionMethods.length; i++) {
			s += Integer.toString(compressionMethods[i], 16);
			if (i<compressionMethods.length - 1)
				s += ", ";
			else
				s += "}";
		}
		return s;
	}		
}
