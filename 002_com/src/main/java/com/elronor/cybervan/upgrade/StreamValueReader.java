/*
 * Wraps a DataFileReader and reads typed values from it in sequence. Certificates are built from
 * raw bytes, and strings and key pairs are read as serialized objects. Encrypted bytes are
 * decrypted with a key the caller supplies, and booleans are read directly. Each call consumes the
 * next item, so callers must read in the exact order the values were written.
 */
package com.elronor.cybervan.upgrade;

import COM.ralnodex.security.KeyPair;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.Encryption;

import java.io.IOException;

class StreamValueReader {
    private DataFileReader source;

    public StreamValueReader(DataFileReader sourceFile) throws IOException, ClassNotFoundException {
        this.source = sourceFile;
    }

    public CrossworksCertificate readCertificate() throws IOException, ClassNotFoundException, Asn1Exception {
        return new CrossworksCertificate(this.source.readBytes());
    }

    /**
     * A non-String object at this position throws ClassCastException. readLabel and readText read
     * the same way.
     */
    public String readString() throws IOException, ClassNotFoundException {
        return (String) this.source.readObject();
    }

    /**
     * The cast throws ClassCastException if the next serialized object is not a KeyPair.
     */
    public KeyPair readKeyPair() throws IOException, ClassNotFoundException {
        return (KeyPair) this.source.readObject();
    }

    public String readLabel() throws IOException, ClassNotFoundException {
        return (String) this.source.readObject();
    }

    public String readText() throws IOException, ClassNotFoundException {
        return (String) this.source.readObject();
    }

    /**
     * Reads one byte block and decrypts it with the given key; the caller chooses which
     * password-derived key applies.
     */
    public byte[] decryptBytes(String key) throws IOException {
        return Encryption.decrypt(key, this.source.readBytes());
    }

    public boolean readFlag() throws IOException {
        return this.source.readBoolean();
    }
}
