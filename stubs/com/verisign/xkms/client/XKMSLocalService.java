/*
 * Stand-in for the XKMS service behind VeriSign's XKMS client library, which can't be had: a
 * small local registration authority and CA, reached through XmlTransportSOAP with no network.
 * Register checks the request (key name, authorization, proof of possession), issues an X.509
 * certificate for the key from a CA key of its own and records it under the key name; Locate
 * returns what was recorded. Each service URL (host and port) has its own CA and records, kept
 * in a folder below the directory named by the system property "xkms.service.dir" (default:
 * xkms-service in the temporary directory), so a later run locates what an earlier one
 * registered.
 */
package com.verisign.xkms.client;

import com.verisign.messaging.XmlTransportSOAP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XKMSLocalService {

    static final long DAY = 24L * 60 * 60 * 1000;
    /** sha1WithRSAEncryption */
    static final String SIGNATURE_OID = "1.2.840.113549.1.1.5";

    static Hashtable services = new Hashtable();

    protected File directory;
    protected String caName;
    protected PrivateKey caKey;
    protected byte[] caCertificate;
    protected SecureRandom random = new SecureRandom();

    /** The service for a URL; one per host and port. */
    public static synchronized XKMSLocalService forUrl(URL url) throws IOException {
        String id = (url.getHost() + "_" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()))
            .toLowerCase().replaceAll("[^a-z0-9._-]", "_");
        XKMSLocalService service = (XKMSLocalService) services.get(id);
        if (service == null) {
            File base = new File(System.getProperty("xkms.service.dir",
                new File(System.getProperty("java.io.tmpdir"), "xkms-service").getPath()));
            service = new XKMSLocalService(new File(base, id), url.getHost());
            services.put(id, service);
        }
        return service;
    }

    protected XKMSLocalService(File directory, String host) throws IOException {
        this.directory = directory;
        this.caName = "CN=XKMS Service CA, OU=" + escape(host == null || host.length() == 0 ? "localhost" : host);
        new File(directory, "keys").mkdirs();
        loadOrCreateCa();
    }

    /** Handles one SOAP request envelope and returns the answer envelope. */
    public synchronized String process(String envelope) throws IOException {
        try {
            Document in = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(envelope.getBytes("UTF-8")));
            Element body = XmlTransportSOAP.firstElement(in.getDocumentElement());
            Element request = body == null ? null : XmlTransportSOAP.firstElement(body);

            Document out = XmlTransportSOAP.newDocument();
            Element env = out.createElementNS(XmlTransportSOAP.SOAP_NS, "soap:Envelope");
            Element outBody = out.createElementNS(XmlTransportSOAP.SOAP_NS, "soap:Body");
            out.appendChild(env);
            env.appendChild(outBody);

            Element result;
            if (request != null && "Register".equals(request.getNodeName()))
                result = register(request, out);
            else if (request != null && "Locate".equals(request.getNodeName()))
                result = locate(request, out);
            else
                result = failure(out, "Result", "Unknown request");
            outBody.appendChild(result);
            return XmlTransportSOAP.toText(out);
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException("XKMS service failure: " + e, e);
        }
    }

    // ------------------------------------------------------------------ requests

    Element register(Element request, Document out) throws Exception {
        String keyName = XKMSRegister.childText(request, "KeyName");
        Element keyValue = XKMSRegister.child(request, "KeyValue");
        Element auth = XKMSRegister.child(request, "AuthInfo");
        String pop = XKMSRegister.childText(request, "ProofOfPossession");
        if (keyName == null || keyName.length() == 0)
            return failure(out, "RegisterResult", "No key name");
        if (keyValue == null)
            return failure(out, "RegisterResult", "No key value");
        if (auth == null || XKMSRegister.text(auth).trim().length() == 0)
            return failure(out, "RegisterResult", "No authorization");

        byte[] encodedKey = Base64.getDecoder().decode(XKMSRegister.text(keyValue).trim());
        PublicKey publicKey = KeyFactory.getInstance(keyValue.getAttribute("algorithm"))
            .generatePublic(new X509EncodedKeySpec(encodedKey));
        if (pop == null || !verify(publicKey, XKMSRegister.signedBytes(keyName, encodedKey), pop))
            return failure(out, "RegisterResult", "Proof of possession failed");

        byte[] certificate = issue(keyName, publicKey);
        store(keyName, new byte[][] { certificate, caCertificate });

        Element result = out.createElement("RegisterResult");
        result.setAttribute("status", "Success");
        XKMSRegister.addText(result, "KeyName", keyName);
        Element value = XKMSRegister.addText(result, "KeyValue", Base64.getEncoder().encodeToString(encodedKey));
        value.setAttribute("algorithm", publicKey.getAlgorithm());
        addChain(result, new byte[][] { certificate, caCertificate });
        return result;
    }

    Element locate(Element request, Document out) throws Exception {
        String keyName = XKMSRegister.childText(request, "KeyName");
        byte[][] chain = keyName == null ? null : load(keyName);
        if (chain == null)
            return failure(out, "LocateResult", "NoMatch");

        String pop = XKMSRegister.childText(request, "ProofOfPossession");
        if (pop != null) {
            PublicKey key = java.security.cert.CertificateFactory.getInstance("X.509", "SUN")
                .generateCertificate(new ByteArrayInputStream(chain[0])).getPublicKey();
            if (!verify(key, keyName.getBytes("UTF-8"), pop))
                return failure(out, "LocateResult", "Proof of possession failed");
        }

        boolean wantChain = false, wantCert = false;
        for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && "Respond".equals(n.getNodeName())) {
                String type = XKMSRegister.text(n).trim();
                if (type.equalsIgnoreCase("X509Chain")) wantChain = true;
                if (type.equalsIgnoreCase("X509Cert")) wantCert = true;
            }
        }
        Element result = out.createElement("LocateResult");
        result.setAttribute("status", "Success");
        Element keyInfo = out.createElement("KeyInfo");
        result.appendChild(keyInfo);
        XKMSRegister.addText(keyInfo, "KeyName", keyName);
        if (wantChain)
            addChain(keyInfo, chain);
        else if (wantCert)
            addChain(keyInfo, new byte[][] { chain[0] });
        return result;
    }

    Element failure(Document out, String name, String reason) {
        Element result = out.createElement(name);
        result.setAttribute("status", "Failure");
        result.setAttribute("reason", reason);
        return result;
    }

    void addChain(Element parent, byte[][] chain) {
        Element x509 = parent.getOwnerDocument().createElement("X509Chain");
        parent.appendChild(x509);
        for (int i = 0; i < chain.length; i++)
            XKMSRegister.addText(x509, "X509Certificate", Base64.getEncoder().encodeToString(chain[i]));
    }

    boolean verify(PublicKey key, byte[] data, String signature) {
        try {
            Signature s = Signature.getInstance("SHA1with" + key.getAlgorithm());
            s.initVerify(key);
            s.update(data);
            return s.verify(Base64.getDecoder().decode(signature));
        }
        catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ records

    File keyFile(String keyName) throws IOException {
        StringBuffer hex = new StringBuffer();
        byte[] b = keyName.getBytes("UTF-8");
        for (int i = 0; i < b.length; i++)
            hex.append(Integer.toHexString((b[i] & 0xff) | 0x100).substring(1));
        return new File(new File(directory, "keys"), hex + ".chain");
    }

    /** Records the chain of a key name: each certificate as 4 length bytes and its DER. */
    void store(String keyName, byte[][] chain) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < chain.length; i++) {
            int n = chain[i].length;
            bytes.write(new byte[] { (byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n });
            bytes.write(chain[i]);
        }
        write(keyFile(keyName), bytes.toByteArray());
    }

    byte[][] load(String keyName) throws IOException {
        File file = keyFile(keyName);
        if (!file.exists())
            return null;
        byte[] data = read(file);
        Vector chain = new Vector();
        for (int pos = 0; pos + 4 <= data.length; ) {
            int n = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16)
                | ((data[pos + 2] & 0xff) << 8) | (data[pos + 3] & 0xff);
            byte[] cert = new byte[n];
            System.arraycopy(data, pos + 4, cert, 0, n);
            chain.addElement(cert);
            pos += 4 + n;
        }
        byte[][] result = new byte[chain.size()][];
        chain.copyInto(result);
        return result;
    }

    // ------------------------------------------------------------------ CA

    void loadOrCreateCa() throws IOException {
        File keyFile = new File(directory, "ca.key");
        File certFile = new File(directory, "ca.cer");
        try {
            if (keyFile.exists() && certFile.exists()) {
                caKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(read(keyFile)));
                caCertificate = read(certFile);
                return;
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            KeyPair pair = generator.generateKeyPair();
            caKey = pair.getPrivate();
            caCertificate = certificate(caName, caName, pair.getPublic(), 10 * 365, true);
            write(keyFile, caKey.getEncoded());
            write(certFile, caCertificate);
        }
        catch (IOException e) {
            throw e;
        }
        catch (Exception e) {
            throw new IOException("Unable to set up the XKMS service CA: " + e, e);
        }
    }

    /** An end-entity certificate for the key, named after it, signed with the CA key. */
    byte[] issue(String keyName, PublicKey key) throws Exception {
        return certificate("CN=" + escape(keyName), caName, key, 365, false);
    }

    /**
     * A DER-encoded X.509 v3 certificate signed with the CA key (sha1WithRSAEncryption):
     * basic constraints and key usage (certificate and CRL signing for the CA, signing and key
     * encipherment otherwise).
     */
    byte[] certificate(String subject, String issuer, PublicKey key, int days, boolean ca) throws Exception {
        Date now = new Date();
        byte[] algorithm = seq(new byte[][] { oid(SIGNATURE_OID), new byte[] { 5, 0 } });
        byte[] basicConstraints = ca ? seq(new byte[][] { new byte[] { 1, 1, (byte) 0xff } }) : seq(new byte[0][]);
        byte[] keyUsage = ca ? new byte[] { 3, 2, 1, 0x06 } : new byte[] { 3, 2, 5, (byte) 0xa0 };
        byte[] extensions = tagged(0xa3, seq(new byte[][] {
            seq(new byte[][] { oid("2.5.29.19"), new byte[] { 1, 1, (byte) 0xff }, tagged(0x04, basicConstraints) }),
            seq(new byte[][] { oid("2.5.29.15"), new byte[] { 1, 1, (byte) 0xff }, tagged(0x04, keyUsage) }) }));
        byte[] tbs = seq(new byte[][] {
            tagged(0xa0, new byte[] { 2, 1, 2 }),
            tagged(0x02, new BigInteger(63, random).add(BigInteger.ONE).toByteArray()),
            algorithm,
            new X500Principal(issuer).getEncoded(),
            seq(new byte[][] { utcTime(new Date(now.getTime() - DAY)), utcTime(new Date(now.getTime() + days * DAY)) }),
            new X500Principal(subject).getEncoded(),
            key.getEncoded(),
            extensions });
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(caKey);
        signature.update(tbs);
        byte[] value = signature.sign();
        byte[] bits = new byte[value.length + 1];
        System.arraycopy(value, 0, bits, 1, value.length);
        return seq(new byte[][] { tbs, algorithm, tagged(0x03, bits) });
    }

    static String escape(String value) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (",+\"\\<>;=#".indexOf(c) >= 0)
                b.append('\\');
            b.append(c);
        }
        return b.toString();
    }

    // ------------------------------------------------------------------ DER

    static byte[] tagged(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int n = content.length;
        if (n < 0x80) {
            out.write(n);
        }
        else {
            int bytes = n > 0xffffff ? 4 : n > 0xffff ? 3 : n > 0xff ? 2 : 1;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--)
                out.write(n >>> (8 * i));
        }
        out.write(content, 0, content.length);
        return out.toByteArray();
    }

    static byte[] seq(byte[][] parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++)
            out.write(parts[i], 0, parts[i].length);
        return tagged(0x30, out.toByteArray());
    }

    static byte[] oid(String dotted) {
        String[] arcs = dotted.split("\\.");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(Integer.parseInt(arcs[0]) * 40 + Integer.parseInt(arcs[1]));
        for (int i = 2; i < arcs.length; i++) {
            long v = Long.parseLong(arcs[i]);
            byte[] tmp = new byte[10];
            int k = tmp.length;
            tmp[--k] = (byte) (v & 0x7f);
            while ((v >>>= 7) != 0)
                tmp[--k] = (byte) (0x80 | (v & 0x7f));
            out.write(tmp, k, tmp.length - k);
        }
        return tagged(0x06, out.toByteArray());
    }

    static byte[] utcTime(Date date) throws IOException {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return tagged(0x17, format.format(date).getBytes("US-ASCII"));
    }

    static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        }
        finally {
            in.close();
        }
    }

    static void write(File file, byte[] data) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        }
        finally {
            out.close();
        }
    }
}
