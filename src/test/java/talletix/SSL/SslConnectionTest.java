package talletix.SSL;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.transport.SecureClient;
import com.elronor.util.VirtualData;

import talletix.ASN1.Asn1Tag;
import talletix.ASN1.Asn1Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The product's own SSL 3 client and server: handshake, data both ways, client
 * authentication, session resumption and the failures of the handshake.
 */
public class SslConnectionTest
{
	@BeforeClass
	public static void providers()
	{
		CrossworksContext.getInstance().registerProviders();
	}

	/** A self-signed certificate chain with its private key, as the transports set it up. */
	private static Certificate2 credentials(String name) throws Exception
	{
		SigningIdentity id = new CertificateBuilder().generateSelfSigned(AlgorithmIdentifier.rsaEncryption, 1024,
			KeyUsage.DIGITAL_SIGNATURE | KeyUsage.KEY_ENCIPHERMENT, new ValidityPeriod(1, Calendar.YEAR),
			DistinguishedName.parse("CN=" + name + ", O=Test"), AlgorithmIdentifier.sha1WithRSAEncryption);
		Certificate2 chain = new Certificate2();
		chain.certificates = new Vector();
		chain.certificates.addElement(new talletix.Certificate2(new ByteArrayInputStream(id.getCertificate().getEncoded())));
		// the key in PKCS#1 form, as the HTTPS server strips it
		chain.privateKey = new talletix.RsaPrivateKey(new RSAPrivateKey(id.getPrivateKey().getEncoded()).encode());
		return chain;
	}

	/** Serves one connection: echoes what arrives, upper-cased, until the client closes. */
	private static Thread serve(final SSLServerSocket server, final Exception[] failure)
	{
		Thread t = new Thread() {
			public void run() {
				try {
					SSLSocket s = (SSLSocket) server.accept();
					InputStream in = s.getInputStream();
					OutputStream out = s.getOutputStream();
					for (int c; (c = in.read()) != -1; ) {
						out.write(Character.toUpperCase((char) c));
						out.flush();
					}
					s.close();
				} catch (Exception e) {
					failure[0] = e;
				}
			}
		};
		t.start();
		return t;
	}

	private static String exchange(SSLSocket client, String text) throws IOException
	{
		client.getOutputStream().write(text.getBytes());
		byte[] answer = new byte[text.length()];
		InputStream in = client.getInputStream();
		for (int n = 0; n < answer.length; ) {
			int r = in.read(answer, n, answer.length - n);
			if (r < 0) throw new IOException("connection closed");
			n += r;
		}
		return new String(answer);
	}

	@Test
	public void cryptInputStreamTransformsBlocksByItsMode() throws Exception
	{
		talletix.DesEngine des = new talletix.DesEngine();
		des.setKey(new talletix.RawKey(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }));
		byte[] plain = "8 bytes!".getBytes("US-ASCII");
		byte[] read = new byte[8];
		// the default mode encrypts
		talletix.CryptInputStream in = new talletix.CryptInputStream(new ByteArrayInputStream(plain), des);
		assertEquals(8, in.read(read, 0, 8));
		assertArrayEquals(des.encryptBlock(plain), read);
		in = new talletix.CryptInputStream(new ByteArrayInputStream(des.encryptBlock(plain)), des);
		in.setMode(talletix.CryptInputStream.MODE_DECRYPT);
		assertEquals(8, in.read(read, 0, 8));
		assertArrayEquals(plain, read);
	}

	@Test
	public void clientAndServerHandshakeAndCarryData() throws Exception
	{
		short[][] suites = { { SecurityParameters.RSA_RC4_128_SHA }, { SecurityParameters.RSA_3DES_SHA },
			{ SecurityParameters.DH_RSA_DES_SHA } };
		Certificate2 serverCert = credentials("server");
		for (int i = 0; i < suites.length; i++) {
			SecurityParameters serverParams = new SecurityParameters();
			serverParams.setCertificate(serverCert);
			serverParams.setCipherSuites(suites[i]);
			SSLServerSocket server = new SSLServerSocket(0, serverParams);
			Exception[] failure = new Exception[1];
			Thread t = serve(server, failure);

			SecurityParameters clientParams = new SecurityParameters();
			clientParams.setCipherSuites(suites[i]);
			SSLSocket client = new SSLSocket("localhost", server.getLocalPort(), clientParams);
			assertEquals(suites[i][0], client.getCipherSuite());
			assertArrayEquals(((talletix.Certificate2) serverCert.certificates.elementAt(0)).getFingerprint(),
				((talletix.Certificate2) client.getPeerCertificate().certificates.elementAt(0)).getFingerprint());
			StringBuffer big = new StringBuffer();
			for (int k = 0; k < 40000; k++) big.append((char) ('a' + k % 26));
			assertEquals("HELLO", exchange(client, "hello"));
			assertEquals(big.toString().toUpperCase(), exchange(client, big.toString()));
			client.close();
			t.join(10000);
			server.close();
			assertNull(failure[0]);
		}
	}

	/** A transport's client with a certificate (SecureClient, as the SMTP client extends it) agrees 3DES with the bundled HTTPS server's suites. */
	@Test
	public void transportClientWithACertificateAgreesTripleDes() throws Exception
	{
		SecurityParameters serverParams = new SecurityParameters();
		serverParams.setCertificate(credentials("server"));
		serverParams.setCipherSuites(new short[] { 8, 3, 10, 9, 4, 5 });
		SSLServerSocket server = new SSLServerSocket(0, serverParams);
		Exception[] failure = new Exception[1];
		Thread t = serve(server, failure);
		SigningIdentity id = new CertificateBuilder().generateSelfSigned(AlgorithmIdentifier.rsaEncryption, 1024,
			KeyUsage.DIGITAL_SIGNATURE | KeyUsage.KEY_ENCIPHERMENT, new ValidityPeriod(1, Calendar.YEAR),
			DistinguishedName.parse("CN=client, O=Test"), AlgorithmIdentifier.sha1WithRSAEncryption);
		SecureClient.addCertInfo(id.getCertificate().getEncoded(), new VirtualData(id.getPrivateKey().getEncoded()), "localhost");
		class Client extends SecureClient {
			short suite(int port) throws Exception {
				init("localhost");
				setAnonymousConnect(true);
				connect("localhost", port);
				short suite = secureSocket.getCipherSuite();
				assertEquals("OK", exchange(secureSocket, "ok"));
				secureSocket.close();
				return suite;
			}
		}
		assertEquals(SecurityParameters.RSA_3DES_SHA, new Client().suite(server.getLocalPort()));
		t.join(10000);
		server.close();
		assertNull(failure[0]);
	}

	@Test
	public void serverAuthenticatesTheClientAndResumesTheSession() throws Exception
	{
		SecurityParameters serverParams = new SecurityParameters();
		serverParams.setCertificate(credentials("server"));
		serverParams.setRequireClientAuth(true);
		serverParams.setSessionReuse(true);
		SSLServerSocket server = new SSLServerSocket(0, serverParams);
		Certificate2 clientCert = credentials("client");

		SessionState session = null;
		for (int i = 0; i < 2; i++) {
			Exception[] failure = new Exception[1];
			Thread t = serve(server, failure);
			SecurityParameters clientParams = new SecurityParameters();
			clientParams.setPeerCertificate(clientCert);
			if (session != null) clientParams.setResumeState(session);
			SSLSocket client = new SSLSocket("localhost", server.getLocalPort(), clientParams);
			assertEquals("ABC", exchange(client, "abc"));
			SessionState now = client.getSession();
			if (session != null) assertEquals(session.sessionID, now.sessionID);
			session = now;
			client.close();
			t.join(10000);
			assertNull(failure[0]);
		}
		server.close();
	}

	/** The validity dates and names of a peer certificate, as its fields encode them, in any zone and season. */
	@Test
	public void certificateFieldsAreReadAsEncoded() throws Exception
	{
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			String[] times = { "200701120000Z", "200701140000+0200" };
			for (int i = 0; i < times.length; i++) {
				Asn1Tag tag = new Asn1Tag(Asn1Tag.TAG_UTC_TIME, Asn1Tag.CLASS_UNIVERSAL, Asn1Tag.FORM_PRIMITIVE, times[i].length());
				assertEquals(times[i], 1593604800000L, Asn1Utils.readUtcTime(tag, new ByteArrayInputStream(times[i].getBytes())).getTime());
			}
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals("\u0141\u00f3d\u017a", Asn1Utils.decodeString(Asn1Tag.TAG_BMP_STRING, "\u0141\u00f3d\u017a".getBytes("UTF-16BE")));
	}

	@Test
	public void handshakeFailsWithoutACommonSuiteOrAClientCertificate() throws Exception
	{
		SecurityParameters serverParams = new SecurityParameters();
		serverParams.setCertificate(credentials("server"));
		serverParams.setCipherSuites(new short[] { SecurityParameters.RSA_3DES_SHA });
		SSLServerSocket server = new SSLServerSocket(0, serverParams);
		Exception[] failure = new Exception[1];
		Thread t = serve(server, failure);
		SecurityParameters clientParams = new SecurityParameters();
		clientParams.setCipherSuites(new short[] { SecurityParameters.RSA_RC4_128_MD5 });
		try {
			new SSLSocket("localhost", server.getLocalPort(), clientParams);
			fail("handshake without a common cipher suite");
		} catch (IOException expected) {
		}
		t.join(10000);
		assertNotNull(failure[0]);

		serverParams.setCipherSuites(new short[] { SecurityParameters.RSA_RC4_128_MD5 });
		serverParams.setRequireClientAuth(true);
		failure[0] = null;
		t = serve(server, failure);
		try {
			new SSLSocket("localhost", server.getLocalPort(), clientParams);
			fail("handshake without the required client certificate");
		} catch (IOException expected) {
		}
		t.join(10000);
		assertNotNull(failure[0]);
		server.close();
	}
}
