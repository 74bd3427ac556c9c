/*
 * Reads typed values from a DataFileReader in the order the data file stores them. Objects are
 * deserialized and cast to the requested type, while certificates and encrypted blocks are read as
 * raw byte runs. Each call consumes the next item, so callers must request items in exactly the
 * sequence they were written.
 */
package com.elronor.cybervan.upgrade;

import COM.ralnodex.security.KeyPair;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.Encryption;

import java.io.IOException;

class UpgradeDataReader {

    private DataFileReader stream;

    public UpgradeDataReader(DataFileReader stream) throws IOException, ClassNotFoundException {
        this.stream = stream;
    }

    public CrossworksCertificate readCertificate() throws IOException, ClassNotFoundException, Asn1Exception {
        return new CrossworksCertificate(stream.readBytes());
    }

    public String readString() throws IOException, ClassNotFoundException {
        // readString, readPassword and readLabel all perform this same read; a stored object of
        // another type fails with ClassCastException.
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
        // Consumes one byte block and decrypts it with the given key through Encryption.decrypt.
        return Encryption.decrypt(key, stream.readBytes());
    }

    public boolean readFlag() throws IOException {
        return stream.readBoolean();
    }
}
