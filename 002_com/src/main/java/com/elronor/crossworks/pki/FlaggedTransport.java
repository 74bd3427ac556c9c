/*
 * Frames each message as a 4-byte big-endian length, one flag byte and then the payload, with the
 * length counting the flag. receiveBytes returns the payload only when the flag is SUCCESS_FLAG
 * and raises any other flag as an IOException. sendMessage flags PKI confirmation bodies with
 * SUCCESS_FLAG and all other bodies with REQUEST_FLAG.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class FlaggedTransport extends SocketTransport {
	public static final int SUCCESS_FLAG = 5;
	public static final int ERROR_TEXT_FLAG = 6;
	public static final int REQUEST_FLAG = 0;

    protected FlaggedTransport() {}

	protected FlaggedTransport(String host, int port) {
		super(host, port);
	}

	public byte[] receiveBytes() throws IOException {
		int length = readLength(input);

		// Bail if the length cannot hold the flag byte
		if (length < 1) {
			throw new IOException("Error reading response from CA. Unable to read the length" + length);
		}

		// At end of stream read returns -1, which casts to byte -1, is not SUCCESS_FLAG, and so
		// raises the error below.
		byte reason = (byte) input.read();
		length--;
		byte[] contentBytes = readContent(input, length);
		// Anything but SUCCESS_FLAG is an error; ERROR_TEXT_FLAG carries the error text.
		if (reason != SUCCESS_FLAG) {
			String msg = "Received unexpected flag:" + reason;
			if (reason == ERROR_TEXT_FLAG) {
				msg = new String(contentBytes, StringUtil.getEncodingName());
			}
			throw new IOException("Error reading response from CA: " + msg);
		}
		return contentBytes;
	}

	/**
	 * Loops because a single read may return fewer bytes than asked; an early end of stream raises
	 * EOFException.
	 */
	private static byte[] readContent(InputStream in, int length) throws IOException {
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int remaining = length;
		while (remaining > 0) {
			int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (count == -1) {
				throw new EOFException("Error reading content from CA response");
			}
			content.write(buffer, 0, count);
			remaining -= count;
		}
		return content.toByteArray();
	}

	public final int readLength(InputStream in) throws IOException {
		int b1 = in.read();
		int b2 = in.read();
		int b3 = in.read();
		int b4 = in.read();
		// Each byte read is 0 to 255 unless the stream ended, so the OR is negative only if some
		// read returned -1.
		if ((b1 | b2 | b3 | b4) < 0) {
			throw new EOFException("Error reading length from CA response");
		}
		// Big-endian: bytes 00 00 01 2D give 301.
		int len = ((b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0));
		return len;
	}

	public void sendBytes(byte[] rawBytes) throws IOException {
		sendFlagged(rawBytes, REQUEST_FLAG);
	}

	public void sendFlagged(byte[] rawBytes, int type) throws IOException {
		// The whole frame is built in memory and written at once, then flushed. A 300-byte payload
		// goes out as length 301, the flag, and the payload: 305 bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		dos.writeInt(rawBytes.length + 1); // + 1 for the type byte
		dos.write(type);
		dos.write(rawBytes);
		dos.flush();

		byte[] completeMessage = baos.toByteArray();
		output.write(completeMessage);
		output.flush();
	}

	public void sendMessage(PkiBody2 pkiBody) throws IOException, Asn1Exception {
		if (pkiBody.getBodyType() == PkiBody.BODY_TYPE_PKICONF) {
			sendFlagged(pkiBody.getEncoded(), SUCCESS_FLAG);
		} else {
			sendFlagged(pkiBody.getEncoded(), REQUEST_FLAG);
		}
	}
}
