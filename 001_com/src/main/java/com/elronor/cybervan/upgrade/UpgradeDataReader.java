package com.elronor.cybervan.upgrade;

import COM.ralnodex.security.KeyPair;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.Encryption;

import java.io.IOException;

class UpgradeDataReader {

    private RecordInput stream;

    public UpgradeDataReader(RecordInput stream) throws IOException, ClassNotFoundException {
        this.stream = stream;
    }

    public CrossworksCertificate readCertificate() throws IOException, ClassNotFoundException, Asn1Exception {
        return new CrossworksCertificate(stream.readByteArray());
    }

    public String readString() throws IOException, ClassNotFoundException {
        return (String)stream.readObject();
    }

    public KeyPair readKeyPair() throws IOException, ClassNotFoundException {
        return (KeyPair)stream.readObject();
    }

    public String readPassword() throws IOException, ClassNotFoundException {
        return (String)stream.readObject();
    }

    public String readLabel() throws IOException, ClassNotFoundException {
        return (String)stream.readObject();
    }

    public byte[] decryptBytes(String key) throws IOException {
        return Encryption.decrypt(key, stream.readByteArray());
    }

    public boolean readFlag() throws IOException {
        return stream.readFlag();
    }
}
