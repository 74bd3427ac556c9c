/*
 * Implements a KeyStoreSpi over a PKCS12 file, keeping every entry in memory in a Hashtable from
 * alias to a KeyEntry or a CertificateEntry. engineLoad reads a Pfx, checks its MAC, decrypts its
 * bags and rebuilds key entries. engineStore turns the entries back into AuthenticatedSafe
 * objects, encrypts them under the store password and writes the encoded Pfx. Queries look entries
 * up by alias and tell the two kinds apart by their class.
 */
package com.elronor.crossworks.provider.pkcs12;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkcs.pkcs12.AuthenticatedSafe;
import com.elronor.crossworks.pkcs.pkcs12.Pfx;
import com.elronor.crossworks.pkcs.pkcs12.SafeBag;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Pkcs12KeyStore extends KeyStoreSpi {

    /**
     * The Pfx last read by engineLoad or built by engineStore.
     */
    Pfx pfx;
	
	/**
	 * Keys are alias strings. Adding under an existing alias replaces the entry, whatever its
	 * kind.
	 */
	Hashtable entries = new Hashtable();

    public Enumeration engineAliases() {
        return entries.keys();
    }

    public boolean engineContainsAlias(String alias) {
        return entries.containsKey(alias);
    }

    /**
     * Removes an entry of either kind; an unknown alias raises KeyStoreException.
     */
    public void engineDeleteEntry(String alias) throws KeyStoreException {
        Object entry = entries.remove(alias);

        if (entry == null)
            throw new KeyStoreException("No such entry!");
    }
    
    /**
     * A certificate entry returns its own certificate and a key entry returns its leaf. For an
     * unknown alias, calling through the null result of the KeyEntry cast throws; the exception is
     * caught and null is returned.
     */
    public Certificate engineGetCertificate(String alias) {
        Certificate certificate = null;

        try {
            if (engineIsCertificateEntry(alias))
                certificate = ((CertificateEntry) entries.get(alias)).getCertificate();
            else
                certificate = ((KeyEntry) entries.get(alias)).getCertificate();
        }
        catch (Exception e) {
        }

        return certificate;
    }

    /**
     * Scans aliases in the Hashtable's enumeration order and returns the first whose certificate
     * equals cert. A null cert throws inside the try and yields null.
     */
    public String engineGetCertificateAlias(Certificate cert) {
        String alias = null;

        try {
            Enumeration e = entries.keys();

            while (e.hasMoreElements()) {
                String eAlias = (String) e.nextElement();
                if (cert.equals(engineGetCertificate(eAlias))) {
                    alias = eAlias;
                    break;
                }
            }
        }
        catch (Exception e) {
        }
        return alias;
    }
    
    /**
     * Only key entries have chains. A certificate entry fails the cast, and an unknown alias gives
     * null; both return null.
     */
    public Certificate[] engineGetCertificateChain(String alias) {
        Certificate[] certificates = null;

        try {
            certificates = ((KeyEntry) entries.get(alias)).getCertificateChain();
        }
        catch (Exception e) {
        }

        return certificates;
    }

    /**
     * Creation dates are not recorded, so every alias reports null.
     */
    public Date engineGetCreationDate(String alias) {
        return null;
    }
    
    public Key engineGetKey(String alias, char[] password) 
        throws NoSuchAlgorithmException, UnrecoverableKeyException {

        // An unknown alias or a certificate entry yields null.
        Object entry = entries.get(alias);
        if (!(entry instanceof KeyEntry))
            return null;
        return ((KeyEntry) entry).getKey(password);
    }

    /**
     * A KeyEntry under the alias fails the cast and the exception is caught, so the answer is true
     * only for a CertificateEntry.
     */
    public boolean engineIsCertificateEntry(String alias) {
        boolean b = false;

        try {
            CertificateEntry entry = (CertificateEntry) entries.get(alias);
            b = entry != null;
        }
        catch (Exception e) {
        }

        return b;
    }

    public void engineSetKeyEntry(String alias, Key key, char[] password, 
            Certificate[] chain) throws KeyStoreException {
        // The key is encrypted immediately with the given password, which getKey must later
        // receive; the chain's first certificate must be the leaf.
        KeyEntry entry = new KeyEntry(alias, key, password, chain);

        entries.put(alias, entry);
    }

    public void engineSetKeyEntry(String alias, byte[] key, 
            Certificate[] chain) throws KeyStoreException {

        throw new KeyStoreException(
            "Method SetKeyEntry that takes an already protected key is not supported!");
    }

    public int engineSize() {
        return entries.size();
    }

    public boolean engineIsKeyEntry(String alias) {
        boolean b = false;

        try {
            KeyEntry entry = (KeyEntry) entries.get(alias);
            b = entry != null;
        }
        catch (Exception e) {
        }
        
        return b;
    }

    public void engineStore(OutputStream os, char[] password) 
            throws IOException, NoSuchAlgorithmException, CertificateException {
        try {
            Vector v = new Vector();
            Vector certificates = new Vector();

            Enumeration e = entries.keys();

            // Key entries are turned into safes right away, while certificate entries are
            // collected so that all of them go into one safe after the loop.
            while (e.hasMoreElements()) {
                Object entry = entries.get(e.nextElement());

                if (entry instanceof CertificateEntry)
                    certificates.add(entry);
                else if (entry instanceof KeyEntry) {
                    KeyEntry keyEntry = (KeyEntry) entry;

                    SafeBag[] bags = new SafeBag[1];
                    bags[0] = keyEntry.toBag();
                    // Each key entry becomes two consecutive safes: first its shrouded key bag,
                    // then its chain bags. engineLoad relies on this order to pair a key with the
                    // safe after it.
                    AuthenticatedSafe as = new AuthenticatedSafe(1, bags);
                    v.add(as);

                    as = new AuthenticatedSafe(2, keyEntry.toBags());
                    v.add(as);
                }
                else
                    throw new IOException("Unable to store unknown keystore entry");
            }

            if (certificates.size() > 0) {
                SafeBag[] df = new SafeBag[certificates.size()];

                for (int c = 0; c < certificates.size(); c++)
                    df[c] = ((CertificateEntry) certificates.elementAt(c)).toBag();
                  
               AuthenticatedSafe as = new AuthenticatedSafe(2, df);
                v.add(as);
            }

            // KeyStoreException is a GeneralSecurityException, so an empty store reaches the
            // caller as an IOException reading "GeneralSecurityException: Nothing to store.".
            if (v.size() < 1) {
                throw new KeyStoreException("Nothing to store.");
            }
            
            AuthenticatedSafe[] safes = new AuthenticatedSafe[v.size()];
            v.copyInto(safes);

            pfx = new Pfx(safes);
            // All safes are encrypted with the store password under the 40-bit RC2 PBE algorithm
            // before the whole Pfx is encoded to the stream.
            pfx.encryptBags(password, 
                    AlgorithmIdentifier.pbeWithSHAAnd40BitRC2_CBC);

            Asn1Coder.encode(pfx.toASN1Sequence(), os);
        } catch (Asn1Exception ae) {
            throw new IOException ("CodingException: " + ae.getMessage());
        } catch (GeneralSecurityException ge) {
            throw new IOException (
                "GeneralSecurityException: " +  ge.getMessage());
        }
    }   

    public void engineLoad(InputStream is, char[] pass)
            throws IOException, NoSuchAlgorithmException, CertificateException {
        try {
            // A null stream leaves the entries as they are, which is the usual way to start a new
            // key store.
            if (is == null) {
                return;
            }

            pfx = new Pfx(is);

            // The MAC is checked before any decryption, so a wrong password is reported here as an
            // IOException rather than as a decryption error.
            if (!pfx.verifyMac(pass)) {
                throw new IOException(
                        "Password is incorrect or the file is corrupt");
            }
            pfx.decryptBags(pass);

            AuthenticatedSafe[] safes = pfx.getSafeBags();

            // Only safes whose first bag is a shrouded key bag create entries; safes that start
            // with another bag type produce no entry of their own. Example: for safes [key,
            // chain], i = 0, ++i moves to 1, and the loop ends at 2, so the chain safe is not
            // visited again.
            for (int i = 0; i < safes.length; i++) {
                SafeBag[] bags = safes[i].getSafeContents();

                if (bags[0].getBagId().equals(ObjectID.pkcs12_pkcs8ShroudedKeyBag)){
                    KeyEntry entry = new KeyEntry();
                    // its certificates follow it, or stand before it when it comes last (openssl)
                    entry.load(bags[0], safes[i + 1 < safes.length ? ++i : i - 1].getSafeContents());
                    // The entry is keyed by the friendly name read from the key bag, so a later
                    // key with the same name replaces an earlier one.
                    entries.put(entry.getAlias(), entry);
                }
            }
        } catch (Asn1Exception ae) {
ae.printStackTrace();
            throw new IOException(
                    "Error parsing KeyStore: " +  ae.getMessage());
        } catch (GeneralSecurityException ge) {
            throw new IOException(
                "Error decrypting KeyStore: " + ge.getMessage());
        }
    }
    
    public void engineSetCertificateEntry(String alias, Certificate cert) 
        throws KeyStoreException {

        // The entry has no key identifier, so its toBag sets only the alias as the friendly name
        // on the bag.
        CertificateEntry entry = new CertificateEntry(alias, null, cert);
        entries.put(alias, entry);
    }
}
