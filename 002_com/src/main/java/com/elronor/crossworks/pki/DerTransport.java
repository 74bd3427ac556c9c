package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * This transport class is used when receiving or sending messages that are
 * complete DER encoded messages.
 */
class DerTransport extends SocketTransport {
	protected DerTransport(String host, int port) {
		super(host, port);
	}

    protected DerTransport() {}

	public void sendMessage(PkiBody2 pkiBody) throws IOException, Asn1Exception {
		PkiMessage message = new PkiMessage();
		message.setBody(pkiBody);
		message.setFlag(pkiBody.getBodyType());
		sendBytes(message.encode());
	}

	public PkiBody2 receiveMessage() throws IOException, Asn1Exception {
		PkiBody2 pkiBody = (new PkiMessage(receiveBytes())).getBody();
		if (pkiBody != null) {
			return pkiBody;
		} else {
			throw new IOException("PKI manager error.  Check the correct reference number and authorization code was entered and your clock is current.");
		}
	}

	/**
	 * Reads from the input stream the whole message, given the total length of
	 * the message.
	 */
	public byte[] receiveBytes() throws IOException {
		return readResponse(input);
	}

	/**
	 * To get the length of the whole DER-encoded message the header bytes need
	 * to be read and temporarily stored so they can be pushed back onto the
	 * stream (hence the use of a PushbackInputStream).
	 */
	protected byte[] readResponse(InputStream inputStream) throws IOException {
		byte[] headerBytes = new byte[9];
		PushbackInputStream in = new PushbackInputStream(inputStream, 10);
		int headerCount = in.read(headerBytes);
		if (headerCount == -1) {
			throw new IOException("Unable to read the length of the CA message.");
		}
		in.unread(headerBytes, 0, headerCount);

		return readContent(parseLength(headerBytes), in);
	}

	/**
	 * After getting the total length of the message draw the bytes from the
	 * stream until that length is reached.
	 */
	protected byte[] readContent(int length, InputStream in) throws IOException {
		DebugLog.logMessage("Length=" + length);
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int remaining = length;
		while (remaining > 0) {
			int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (count == -1) {
				throw new IOException("The input stream ended before all of the content could be read!");
			}
			content.write(buffer, 0, count);
			remaining -= count;
		}
		return content.toByteArray();
	}

	/**
	 * This method parses out the total length of the DER encoded message in
	 * order for the value portion to be read accurately.
	 */
	protected int parseLength(byte[] initialHeader) throws IOException {
		int i = 0;
		int first = initialHeader[i++] & 0xff;

		// A tag number of 31 in the low 5 bits continues in the following
		// bytes while their high bit is set
		if ((first & 0x1f) == 0x1f) {
			while (i < initialHeader.length && (initialHeader[i++] & 0x80) != 0) {
			}
		}
		if (i >= initialHeader.length) {
			throw new IOException("Unable to determine message length");
		}
		int length = initialHeader[i++] & 0xff;
		// Short form: the length is in this byte
		if (length <= 127) {
			return length + 2;
		} else {
			int size = length & 0x7f;
			// The indefinite form (0x80) gives no length to read
			if (size == 0 || size > initialHeader.length - i) {
				throw new IOException("Unable to determine message length");
			}
			int remaining = size;
			long total = 0;
			while (--remaining >= 0) {
				total = (total << 8) + (initialHeader[i++] & 0xff);
			}
			if (total > Integer.MAX_VALUE - size - 2) {
				throw new IOException("Unable to determine message length");
			}
			return (int) (total + size + 2);
		}
	}
}
