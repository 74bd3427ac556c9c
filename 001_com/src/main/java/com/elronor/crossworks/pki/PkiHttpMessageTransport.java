/*
 * Socket transport that sends PKI bodies as encoded messages and reads back one DER-framed reply.
 * sendMessage wraps a body in a new PkiMessage flagged with its body type, encodes it and sends
 * the bytes. On receipt, readMessageBytes peeks at up to nine leading bytes, pushes them back, and
 * derives the full message size from the DER tag and length; readContent then reads exactly that
 * many bytes, header included. receiveMessage parses the result and turns a missing body into an
 * IOException.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

class PkiHttpMessageTransport extends SocketTransport {

  protected PkiHttpMessageTransport() {
  }

  protected PkiHttpMessageTransport(String url, int port) {
    super(url, port);
  }

  public void sendMessage(PkiBody2 msg) throws IOException, Asn1Exception {
    PkiMessage client = new PkiMessage();
    client.setBody(msg);
    client.setFlag(msg.getBodyType());

    byte[] tokenData = client.encode();

    sendBytes(tokenData);
  }

  public PkiBody2 receiveMessage() throws IOException, Asn1Exception {
    byte[] msgBytes = receiveBytes();

    PkiMessage client = new PkiMessage(msgBytes);
    PkiBody2 msg = client.getBody();

    if (msg == null) {
      throw new IOException("PKI manager error.  Check the correct reference number and authorization code was entered and your clock is current.");
    }

    return msg;
  }
  
  public byte[] receiveBytes() throws IOException {
    return readMessageBytes(input);
  }

  protected byte[] readMessageBytes(java.io.InputStream in) throws IOException {
    java.io.InputStream foo;
    byte header[] = new byte[9];
    // Pushback capacity 10 is at least the 9-byte header, so unreading every peeked byte always
    // fits.
    foo = new PushbackInputStream(in, 10);

      int got = 0;
      // A read can return fewer bytes than asked, so it loops; at end of stream it keeps the
      // partial header.
      while (got < header.length) {
          int n = foo.read(header, got, header.length - got);
          if (n == -1) {
              break;
          }
          got += n;
      }
      // Only a completely empty stream fails here; a short header is left for parseMessageLength
      // to reject.
      if (got == 0) {
          throw new IOException("Unable to read the length of the CA message.");
      }

      ((PushbackInputStream)foo).unread(header, 0, got);

      // The copy is trimmed to the bytes actually read, so the bounds checks in parseMessageLength
      // see the real count.
      int len = parseMessageLength(java.util.Arrays.copyOf(header, got));

    return readContent(len, foo);
  }
  
  protected byte[] readContent(int len, java.io.InputStream foo) throws IOException {
    DebugLog.logMessage("Length=" + len);

    if (len < 0) {
      throw new IOException("Unable to determine message length");
    }

    // Initial capacity is capped at 8192, so a large declared length does not allocate up front.
    java.io.ByteArrayOutputStream data = new java.io.ByteArrayOutputStream(Math.min(len, 8192));
    byte chunk[] = new byte[8192];
    int remaining = len;
    while (remaining > 0) {
      // Never asks for more than the remaining count, so bytes past this message are not consumed.
      int n = foo.read(chunk, 0, Math.min(remaining, chunk.length));
      if (n == -1) {
          throw new IOException("The input stream ended before all of the content could be read!");
      }
      data.write(chunk, 0, n);
      remaining -= n;
    }

    return data.toByteArray();
  }

  protected int parseMessageLength(byte[] data) throws IOException {
    int len = 0;
    int i = 0;

    i++; // type

    // Low five tag bits all set mark the high-tag form; tag bytes with the top bit set continue
    // it.
    if ((data[0] & 0x1F) == 0x1f) {
      // high tag; skip the tag number bytes
      while (i < data.length && (data[i++] & 0x80) != 0)
        ;
    }
    if (i >= data.length) {
      throw new IOException("Unable to determine message length");
    }
    // Short form example: bytes 30 45 give length 0x45 = 69, plus 2 header bytes for 71 in total.
    len = 0xFF & data[i++];
    if (len <= 0x7F) {
      len += 2; // add the header size
    } else {
      // Long form example: 30 82 01 0A gives 2 length octets and content 266, so 266 + 2 + 2 = 270
      // bytes.
      int lenOctets = len & 0x7F;
      // Zero octets (the indefinite form 0x80), more than four octets, or octets beyond the peeked
      // header are all rejected.
      if (lenOctets == 0 || lenOctets > 4 || i + lenOctets > data.length) {
        throw new IOException("Unable to determine message length");
      }
      int remaining = lenOctets;
      long msgLen = 0;
      while (--remaining >= 0) {
        msgLen = (msgLen << 8) | (0xFF & data[i++]);
      }
      long total = msgLen + lenOctets + 2;
      // The sum is kept in a long so four length octets such as FF FF FF FF are caught instead of
      // overflowing the int.
      if (total > Integer.MAX_VALUE) {
        throw new IOException("Unable to determine message length");
      }
      len = (int) total;
    }
    return len;
  }
}
