package com.elronor.packager.mime.pkcs7;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/*
 * <p>Buffers body part bytes and passes them on to the body part stream
 * and the message digest.</p>
 *
 */
class BodyPartWriter {

    protected OutputStream  bodyPart;
    protected MessageDigest digest;
    protected byte[]        buffer;
    protected int           bufferIndex;
    static final int        bufferLength = 512;
    private final MimeMultipartSigned owner;


	BodyPartWriter(MimeMultipartSigned o, OutputStream b, MessageDigest d) {
		owner = o;
		bodyPart = b;
		digest = d;
		buffer = new byte[bufferLength];
		bufferIndex = 0;
	}
	void write(int b) throws IOException{
		// flush on buffer full
		if( bufferIndex >= BodyPartWriter.bufferLength ){
			// write full buffer
			flush();
		}
		// write byte into buffer
		buffer[bufferIndex++] = (byte)b;
	}


	void flush() throws IOException {
		// write buffer to mime body part and digest
		if(bufferIndex > 0){
			if( bodyPart != null ){
				bodyPart.write(buffer, 0, bufferIndex);
			}
			if( digest != null ){
				digest.update(buffer, 0, bufferIndex);
			}
		}
		// reset buffer
		bufferIndex = 0;
	}
}
