/*
 * Frames each message as a 4-byte big-endian length, three header bytes and then the payload, with
 * the length counting the header bytes. sendTyped writes PKI_MESSAGE_TYPE, then its protocolVer
 * argument, then its subtype argument. For PKI confirmation bodies sendMessage passes
 * TYPE_CONFIRMATION and STATUS_PENDING, so the header bytes are 10, 1, 3; for other bodies they
 * are 10, 0, 0. On receive, only the third header byte decides the outcome: TYPE_CONFIRMATION and
 * TYPE_RESPONSE return the payload, and anything else becomes an IOException.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class TypedTransport extends SocketTransport {
	public static final int PKI_MESSAGE_TYPE = 10;

	public static final int PROTOCOL_VERSION = 1;

	public static final int FLAG_NONE = 0;

	public static final int STATUS_OK = 0;

	public static final int STATUS_PENDING = 1;

	public static final int STATUS_REJECTED = 2;

	public static final int TYPE_CONFIRMATION = 3;

	public static final int TYPE_RESPONSE = 5;

	public static final int TYPE_ERROR_TEXT = 6;

    protected TypedTransport() {}

	public byte[] receiveBytes() throws IOException {
		int length = readLength(input);
		// Fewer than 3 bytes cannot hold the three header bytes.
		if (length < 3) {
			throw new IOException("Error reading response from CA. Unable to read the length" + length);
		}
		// Each header byte read lowers length, so after three bytes it equals the payload size; a
		// length of 203 leaves 200 payload bytes.
		byte pkiMessageType = (byte) input.read();
		length--;
		byte status = (byte) input.read();
		length--;
		byte type = (byte) input.read();
		length--;

		byte[] contentBytes = readContent(input, length);
		// Only TYPE_CONFIRMATION and TYPE_RESPONSE are accepted.
		if ((type != TYPE_CONFIRMATION) && (type != TYPE_RESPONSE)) {
			String msg = "Received unexpected message type: " + type;
			if (type == TYPE_ERROR_TEXT) {
				// Error-text payloads are decoded into codes and text, while other unexpected
				// types show the payload in hex.
				msg = describeError(contentBytes);
			} else {
				if (contentBytes.length > 0) {
					msg += " value: " + com.elronor.crossworks.util.ByteUtil.bytesToHex(contentBytes);
				}
			}
			throw new IOException("Error reading response from CA: " + msg);
		}
		return contentBytes;
	}

	/**
	 * This method extracts the error text explanation out of the "content".
	 */
	protected String describeError(byte[] content) throws IOException {
		// The layout is two code bytes, a 2-byte big-endian sub-code length, the sub-code, and
		// then the rest as text. The 4-byte minimum covers the fixed part. For content 00 05 00 02
		// AA BB followed by two text bytes, the codes are 00 05 and the sub-code is AA BB.
		if (content.length < 4) {
			throw new IOException("Error reading response from CA: error text is incomplete");
		}
		int index = 0;
		byte errorCodePart1 = content[index++];
		byte errorCodePart2 = content[index++];
		int errorType = 0;
		int subCodeLength = ((content[index++] & 0xff) << 8) + ((content[index++] & 0xff) << 0);
		// Checking against the bytes left stops the copy below from running past the end of
		// content.
		if (subCodeLength > content.length - index) {
			throw new IOException("Error reading response from CA: error text is incomplete");
		}
		byte[] subCode = new byte[subCodeLength];
		if (subCodeLength > 0) {
			System.arraycopy(content, index, subCode, 0, subCodeLength);
			index += subCodeLength;
		}
		int textLength = content.length - index;
		String errorText = null;
		// With no text bytes, errorText stays null and is appended as "null".
		if (textLength > 0) {
			try {
				// UTF-8 is tried first, with StringUtil's encoding as a fallback if that charset
				// is unsupported.
				errorText = new String(content, index, textLength, "UTF8");
			} catch (UnsupportedEncodingException iox) {
				errorText = new String(content, index, textLength, StringUtil.getEncodingName());
			}
		}

		StringBuffer sb = new StringBuffer();
		sb.append("Error-type: ");
		sb.append(ByteUtil.byteToHex(errorCodePart1));
		sb.append(ByteUtil.byteToHex(errorCodePart2));
		sb.append(": ");
		sb.append(ByteUtil.bytesToHex(subCode));
		sb.append(": ");
		sb.append(errorText);

		return sb.toString();
	}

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
		// The OR is negative only if some read returned -1, meaning the stream ended within the
		// length field.
		if ((b1 | b2 | b3 | b4) < 0) {
			throw new EOFException("Error reading length from CA response");
		}
		int len = ((b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0));
		return len;
	}

	/**
	 * Raw bytes go out with both header bytes after the type set to 0, the same as a
	 * non-confirmation message.
	 */
	public void sendBytes(byte[] rawBytes) throws IOException {
		sendTyped(rawBytes, FLAG_NONE, STATUS_OK);
	}

	public void sendTyped(byte[] rawBytes, int subtype, int protocolVer) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		// A 200-byte payload gives a length of 203 and a frame of 207 bytes.
		dos.writeInt(rawBytes.length + 3); // + 3 for the message type, protocolVer and subtype bytes
		dos.write(PKI_MESSAGE_TYPE);
		dos.write(protocolVer);
		dos.write(subtype);
		dos.write(rawBytes);
		dos.flush();

		byte[] completeMessage = baos.toByteArray();
		// The frame is assembled in memory first, so it reaches the socket in one write and flush.
		output.write(completeMessage);
		output.flush();
	}

	public void sendMessage(PkiBody2 pkiBody) throws IOException, Asn1Exception {
		if (pkiBody.getBodyType() == PkiBody.BODY_TYPE_PKICONF) {
			sendTyped(pkiBody.getEncoded(), TYPE_CONFIRMATION, STATUS_PENDING);
		} else {
			sendTyped(pkiBody.getEncoded(), FLAG_NONE, STATUS_OK);
		}
	}
}
