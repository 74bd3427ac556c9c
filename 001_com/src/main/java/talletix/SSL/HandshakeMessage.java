package talletix.SSL;

import talletix.Encodable;
import talletix.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * struct {
 *    HandshakeType msg_type;
 *    uint24 length;
 *    select (HandshakeType) {
 *       case hello_request: HelloRequest;
 *       case client_hello: ClientHello;
 *       case server_hello: ServerHello;
 *       case certificate: Certificate;
 *       case server_key_exchange: ServerKeyExchange;
 *       case certificate_request: CertificateRequest;
 *       case server_hello_done: ServerHelloDone;
 *       case certificate_verify: CertificateVerify;
 *       case client_key_exchange: ClientKeyExchange;
 *       case finished: Finished;
 *    } body;
 * } Handshake;
 */
class HandshakeMessage implements Encodable {
  HandshakeHeader header;
  HandshakeBody body;
  byte[] payload;
  SecureSession connection;

  public HandshakeMessage(SecureSession connection) {
    this.header = new HandshakeHeader();
    this.connection = connection;
    this.payload = new byte[0];
  }

  public HandshakeMessage(int type, HandshakeBody body, SecureSession connection) {
    header = new HandshakeHeader(type);
    this.body = body;
    this.connection = connection;
    this.payload = new byte[0];
  }

  public void writeDer(OutputStream out) throws IOException {
    header.writeDer(out);
    if (payload.length != 0) {
      ByteUtils.write24(payload.length, out);
      out.write(payload);
      return;
    }
    try {
      body.writeDer(out);
    } catch (IOException e) {
      if (!connection.alertSent) {
        connection.connection.sendAlert(2, 40); // fatal, handshake_failure
        connection.connection.logMessage("handshake failure " + e.getMessage());
      }
      throw e;
    }
  }

  public void readDer(InputStream in) throws IOException {
    header.readDer(in);
    int length = ByteUtils.readInt24(in);
    payload = new byte[length];
    ByteUtils.readFully(payload, in);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ByteUtils.write24(length, bytes);
    bytes.write(payload);
    ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytes.toByteArray());

    switch (header.type) {
      case 1: // client_hello
        body = new ClientHello2();
        break;
      case 2: // server_hello
        body = new ServerHello();
        break;
      case 11: // certificate
        body = new Certificate2(connection);
        break;
      case 12: // server_key_exchange
        body = new ServerKeyExchange(connection);
        break;
      case 13: // certificate_request
        body = new CertificateRequest();
        break;
      case 14: // server_hello_done
        body = new ServerHelloDone();
        break;
      case 15: // certificate_verify
        body = new CertificateVerify(connection);
        break;
      case 16: // client_key_exchange
        // the server decrypts with the key of its certificate, or completes its DH exchange
        if (connection.cipherSuite.keyExchange == CipherSuite.DH_CERT_TYPE)
          body = new ClientKeyExchange(connection.serverKeyExchange, connection);
        else
          body = new ClientKeyExchange(connection.serverCertificate, connection);
        break;
      case 20: // finished
        // the peer's finished: the server's when this side is the client
        body = new Finished(connection, !connection.client);
        break;
      case 0: // hello_request
        body = new HelloRequest();
        break;
      default:
        connection.connection.sendAlert(2, 10); // fatal, unexpected_message
        connection.connection.logMessage("Unknown handshake type " + header.type);
        throw new IOException("Unknown handshake type " + header.type);
    }
    try {
      body.readDer(bytesIn);
    } catch (IOException e) {
      if (!connection.alertSent) {
        connection.connection.sendAlert(2, 40); // fatal, handshake_failure
        connection.connection.logMessage("handshake failure " + e.getMessage());
      }
      throw e;
    }
  }

  public int derLength() {
    return header.derLength() + body.derLength();
  }

  public String toString() {
    if (body != null) {
      return "Type " + header.toString() + ", body= " + body.toString();
    }
    return "Type " + header.toString();
  }
}
