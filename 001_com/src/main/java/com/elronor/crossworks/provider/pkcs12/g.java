/*
 * Implements a PKCS#12 KeyStore in memory, as a table from alias to either a KeyEntry (a private
 * key with its chain) or a CertificateEntry (a lone certificate). engineLoad parses one file,
 * requires at most one key bag in it, and gathers every certificate bag into a single KeyEntry.
 * engineStore writes each key entry as two SafeBags, the key first and then its certificates. Any
 * certificate entries follow in one final SafeBag, all protected by the store password. Most
 * getters catch every exception and return null or false instead.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkcs.pkcs12.Bag;
import com.elronor.crossworks.pkcs.pkcs12.Pkcs12Keystore;
import com.elronor.crossworks.pkcs.pkcs12.SafeBag;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * PKCS#12 key store.
 */
public class g extends java.security.KeyStoreSpi {
    /**
     * Keeps the last Pkcs12Keystore read or written; the other methods work only from entries.
     */
    Pkcs12Keystore pfx;
    /**
     * Maps an alias to a KeyEntry or a CertificateEntry. A Hashtable rejects null keys, so a null
     * alias throws a NullPointerException, which the getters below swallow.
     */
    Hashtable entries = new Hashtable();

    /**
     * Enumerates the aliases.
     *
     * @return An enumeration of the aliases.
     */ 
    public Enumeration engineAliases() {
        return entries.keys();
    }

    public boolean engineContainsAlias(String arg1) {
        return entries.containsKey(arg1);
    }

    public void engineDeleteEntry(String alias)
             throws java.security.KeyStoreException {
        // remove returns null for an absent alias, which is reported as an error rather than
        // ignored.
        if (entries.remove(alias) == null)
            throw new java.security.KeyStoreException("No such entry!");
    }

    /**
     * Gets the certificate for this alias.
     * @param alias The alias used to store the object.
     * @return The <code>Certificate</code>.
     */
    public java.security.cert.Certificate engineGetCertificate(String alias) {
        java.security.cert.Certificate e = null;
        try {
            if (engineIsCertificateEntry(alias)) {
                e = ((CertificateEntry)entries.get(alias)).getCertificate();
            } else {
                // Anything that is not a certificate entry is treated as a key entry. An unknown
                // alias gives null here, and the resulting exception is caught, so null is
                // returned.
                e = ((KeyEntry)entries.get(alias)).getCertificate();
            }
        } catch (Exception exception) {}
        return e;
    }

    public String engineGetCertificateAlias(java.security.cert.Certificate cert) {
        String output = null;
        boolean found = false;
        try {
            Enumeration e = entries.keys();
            // Scans in Hashtable enumeration order and returns the first alias whose certificate
            // equals cert, covering both key entries (their leaf) and certificate entries.
            while(e.hasMoreElements() && !found)
            {
                String key = (String)e.nextElement();
                if(cert.equals(engineGetCertificate(key)))
                {
                    found = true;
                    output = key;
                }
            }
        } catch (Exception exception) { }
        return output;
    }

    public java.security.cert.Certificate[] engineGetCertificateChain(String alias) {
        java.security.cert.Certificate[] certs = null;
        try {
            // A certificate entry or an unknown alias makes the cast or call fail, so the method
            // returns null.
            certs = ((KeyEntry)entries.get(alias)).getCertificates();
        } catch (Exception exception) {}
        return certs;
    }

    public Date engineGetCreationDate(String alias) {
        // creation dates are not tracked
        return null;
    }

    public java.security.Key engineGetKey(String alias, char[] password)
             throws java.security.NoSuchAlgorithmException, 
                    java.security.UnrecoverableKeyException {
        
        // An unknown alias or a certificate entry yields null.
        Object entry = entries.get(alias);
        if (!(entry instanceof KeyEntry))
            return null;
        return ((KeyEntry)entry).getKey(password);
    }

    /**
     * Test if we contain a Certificate or not.
     * @param alias The alias to test.
     * @return True means that we're a certificate entry.
     */
    public boolean engineIsCertificateEntry(String alias) {
         boolean output = false;
         try {
             // instanceof is false for null, so an unknown alias returns false.
             output = entries.get(alias) instanceof CertificateEntry;
         } catch (Exception e) {
         }
         return output;
    }

    /**
     * Stores the key entry.
     * @param alias The alias used to get at the entry.
     * @param key The key.
     * @param password The password protecting the key.
     * @param cert The certificate chain.
     */
    public void engineSetKeyEntry(String alias, java.security.Key key,
                                char[] password,
                                java.security.cert.Certificate[] cert)
           throws java.security.KeyStoreException {

        // The KeyEntry constructor encrypts the key immediately, and any entry with the same alias
        // is replaced.
        entries.put(alias, new KeyEntry(alias, key, password, cert));
    }

    public void engineSetKeyEntry(String arg1, byte[] arg2, java.security.cert.Certificate[] arg3) throws java.security.KeyStoreException {
        throw new java.security.KeyStoreException("Method SetKeyEntry that takes an already protected key is not supported!");
    }

    public int engineSize() {
        return entries.size();
    }

    public boolean engineIsKeyEntry(String alias) {
        boolean output = false;
        try {
            output = entries.get(alias) instanceof KeyEntry;
        } catch(Exception e) {}

        return output;
    }

    public void engineStore(java.io.OutputStream output, char[] password)
            throws java.io.IOException, java.security.NoSuchAlgorithmException,
            java.security.cert.CertificateException {

        try {
            java.util.Vector certEntries = new java.util.Vector();
            java.util.Vector safeBags = new java.util.Vector();

            Enumeration e = entries.keys();
            Object entry;

            while (e.hasMoreElements()) {
                // Entries are visited in Hashtable enumeration order, so the output order of key
                // entries is not fixed.
                entry = entries.get(e.nextElement());

                if (entry instanceof CertificateEntry) {
                    certEntries.add(entry);
                } else if (entry instanceof KeyEntry) {
                    KeyEntry ke = (KeyEntry)entry;

                    // write private key
                    Bag[] keyBags = {ke.getBag()};
                    // The key bag gets its own SafeBag, and the entry's certificate bags follow in
                    // a separate SafeBag built with a different first argument.
                    safeBags.add(new SafeBag(1, keyBags));

                    // write certificates
                    safeBags.add(new SafeBag(2, ke.getBags()));
                } else {
                    throw new java.io.IOException("" +
                        "Unable to store unknown keystore entry");
                }
            }

            // All certificate entries are gathered into one SafeBag placed after every key entry.
            if (certEntries.size() > 0) {
                Bag[] certBags = new Bag[certEntries.size()];
                for (int i = 0; i < certEntries.size(); i++) {
                    certBags[i] = ((CertificateEntry)certEntries.elementAt(i)).getSafeBag();
                }
                safeBags.add(new SafeBag(2, certBags));
            }

            if (safeBags.size() < 1) {
                // KeyStoreException is a GeneralSecurityException, so it is caught below and
                // reaches the caller as an IOException with "GeneralSecurityException: Nothing to
                // store."
                throw new java.security.KeyStoreException("Nothing to store.");
            }

            // rearrange data to write to an array so we can write the keystore
            SafeBag[] safeBagsArray = new SafeBag[safeBags.size()];
            safeBags.copyInto(safeBagsArray);

            // Every SafeBag and the store password go to Pkcs12Keystore, which produces the
            // output.
            pfx = new Pkcs12Keystore(safeBagsArray, password);

            pfx.writeTo(output);

        } catch (Asn1Exception cause) {
            throw new java.io.IOException("CodingException: " + cause.getMessage());
        } catch (java.security.GeneralSecurityException cause) {
            throw new java.io.IOException("GeneralSecurityException: " + cause.getMessage()); 
        }
    }

    public void engineLoad(java.io.InputStream input, char[] password)
            throws java.io.IOException,
                   java.security.NoSuchAlgorithmException,
                   java.security.cert.CertificateException {

        try {
            if (input == null) {
                // A null stream leaves entries as they are, so a fresh instance stays empty.
                return;
            } else {
                pfx = new Pkcs12Keystore(input, password);
            }

            Bag pkcs12 = null;
            ArrayList certBags = new ArrayList();

            SafeBag[] safeBags = pfx.getBags();

            for (int i = 0; i < safeBags.length; i++) {
                Bag[] bags = safeBags[i].getBags();
                for (int j = 0; j < bags.length; j++) {
                    if (bags[j].getBagId().
                            equals(ObjectID.pkcs12_pkcs8ShroudedKeyBag) ||
                            bags[j].getBagId().equals(ObjectID.pkcs12_keyBag)) {
                        // Only one key bag is allowed across all SafeBags in the file; a second
                        // one raises an IOException.
                        if (pkcs12 == null) {
                            pkcs12 = bags[j];
                        } else {
                            throw new java.io.IOException(
                                "Multiple private keys in a PKCS#12 file unsupported.");
                        }
                    } else if (bags[j].getBagId().equals(ObjectID.pkcs12_certBag)) {
                        certBags.add(bags[j]);
                    } else {
                        // Bag types other than key and certificate bags are reported on standard
                        // error and skipped.
                        System.err.println(
                            "Ignoring unsupported PKCS#12 SafeBag: " +
                            bags[j].getBagId());
                    }
                }
            }

            // Every certificate bag in the file goes to this one KeyEntry, which finds its own
            // certificate by matching localKeyID values.
            KeyEntry ke = new KeyEntry(pkcs12, certBags);

            // The entry is added to any existing entries and replaces one that has the same alias.
            entries.put(getEntryAlias(ke), ke);

        } catch (Asn1Exception e) {
            e.printStackTrace();
            throw new java.io.IOException("Error parsing KeyStore: " + e.getMessage());
        } catch (java.security.GeneralSecurityException e) {
            throw new java.io.IOException("Error decrypting KeyStore: " + e.getMessage());
        }
    }

    protected String getEntryAlias(KeyEntry e) {
        String s = e.getAlias();

        if (s == null)
            s = "NoFriendlyName";

        return s;
    }

    public void engineSetCertificateEntry(String arg1, java.security.cert.Certificate arg2) throws java.security.KeyStoreException {
        // The entry is created with a null keyId and replaces any existing entry under arg1.
        entries.put(arg1, new CertificateEntry(arg1, null, arg2));
    }
}
