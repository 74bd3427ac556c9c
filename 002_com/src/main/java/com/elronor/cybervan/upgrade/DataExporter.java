/*
 * Writes configuration or log data from the database into a file of Java serialized records that
 * DataFileReader reads back. Each export writes a header string, the version and build number, and
 * a length-prefixed SHA digest of cipherKey, then the rows of a fixed list of tables through
 * writeTable. A configuration export then adds certificate, key and root certificate entries.
 * Sensitive fields and stored private keys are decrypted with the server serial number and
 * re-encrypted with cipherKey. totalSteps and stepsDone are shared by every writer and are turned
 * into percentages for the TaskListener.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.TaskListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.VersionDialog;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.Encryption;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.cert.CertificateEncodingException;
import java.util.Vector;

public class DataExporter implements Persistable {
    public static final String CONFIG_HEADER = "Cyclone Commerce Interchange Configuration Data";
    public static final String LOG_HEADER = "Cyclone Commerce Interchange Log Data";
    /**
     * Entry markers written before certificate and key records; they are all above every table
     * code written here, the largest being 22528, so they cannot be confused with the table code
     * that opens a row record.
     */
    public static final int CERT_ENTRY = 65535;
    public static final int ROOT_CERT_ENTRY = 65534;
    public static final int KEY_ALGORITHM_ENTRY = 65533;
    public static final int ENCRYPTED_KEY_ENTRY = 65532;
    public static final int INTER_CERT_ENTRY = 65531;
    /**
     * Prepended to the caller's seed to form cipherKey.
     */
    public static final String KEY_SEED_PREFIX = "gldkeor9492l,cD!@#^*glv,fGHJKE";
    
    /**
     * Seed prefix plus caller seed; its SHA digest goes into the file header, and it is the key
     * for every re-encrypted value, so verifyChecksum only matches when given the same string.
     */
    private String cipherKey;
    private DBConnect connection;
    private TaskListener progressListener;
    /**
     * Progress counters: each export sets totalSteps to its number of steps and resets stepsDone,
     * and each writer adds one when it finishes.
     */
    private int totalSteps;
    private int stepsDone;
    
    public DataExporter(DBConnect aConnection, String aKeySeed) {
        connection = aConnection;
        cipherKey = KEY_SEED_PREFIX + aKeySeed;
    }

    /**
     * Writes each certificate returned by SecurityHelper.getCertChain2 as an INTER_CERT_ENTRY
     * marker, a byte length and the encoded bytes, the length-prefixed layout that
     * DataFileReader.readBytes reads; a null certificate writes nothing.
     */
    private void writeIntermediateCerts(CrossworksCertificate aCert, ObjectOutputStream aStream)
        throws Exception, IOException {

    	if(aCert == null) return;

    	Vector aCerts = new Vector();
    	int aSize = 0;

        aCerts = SecurityHelper.getCertChain2(aCert);
    			
    	aSize = aCerts.size();

    	for(int i = 0; i < aSize; i++) {
    		CrossworksCertificate aCwCert = (CrossworksCertificate) aCerts.elementAt(i);
        	byte[] aCertBytes = aCwCert.getEncoded();
System.out.println("Writing the inter Certs");
        	aStream.writeInt(INTER_CERT_ENTRY);
        	aStream.writeInt(aCertBytes.length);
        	aStream.write(aCertBytes);
System.out.println("Done with it");
    	}
    	aCerts.clear();
    }
    
    /**
     * The listener is notified with 0, then each step's percentage, then 100 once the file is
     * closed; on any exception the stream is closed and the exception rethrown, so 100 is never
     * sent.
     */
    public void exportConfiguration(String aFileName, TaskListener aListener) throws Exception {
        ObjectOutputStream stream = null;
        
        try {
            progressListener = aListener;
            progressListener.notifyProgressChanged(0);
            stream = new ObjectOutputStream(new FileOutputStream(aFileName));
            stream.writeObject(CONFIG_HEADER);
            stream.writeObject(VersionDialog.getVersionProperty("Version", ServerStats.getVersion()));
            stream.writeObject(VersionDialog.getVersionProperty("BuildNumber", "0"));
            
            // calculate and write a digest based on cipherKey to provide integrity check
            byte[] digest = CryptoUtil.digest("SHA", cipherKey.getBytes(Toolbox.getEncodingName()));
            // Written as length then bytes so that readChecksum can read it back with readBytes.
            stream.writeInt(digest.length);
            stream.write(digest);
            
            // 46 writeTable calls plus writeCertificates and writeRootCerts, each adding one step,
            // give 48.
            totalSteps = 48; // tables plus certificates and root certificates
            stepsDone = 0;
            
            // This order is the record order in the file; an empty table writes no records but
            // still counts as a step.
            writeTable(stream, 2560);
        	writeTable(stream, 3072);
        	writeTable(stream, 4608);
        	writeTable(stream, 6144);
        	writeTable(stream, 6400);
        	writeTable(stream, 6656);
        	writeTable(stream, 6912);
        	writeTable(stream, 7168);
        	writeTable(stream, 7424);
        	writeTable(stream, 7680);
        	writeTable(stream, 7936);
        	writeTable(stream, 8192);
        	writeTable(stream, 8448);
        	writeTable(stream, 8704);
        	writeTable(stream, 8960);
        	writeTable(stream, 9728);
        	writeTable(stream, 9984);
        	writeTable(stream, 10496);
        	writeTable(stream, 10752);
        	writeTable(stream, 11008);
        	writeTable(stream, 11264);
            writeTable(stream, 11520);
            writeTable(stream, 11776);
            writeTable(stream, 13568);
            writeTable(stream, 13824);
            writeTable(stream, 14080);
            writeTable(stream, 14592);
            writeTable(stream, 14336);
            writeTable(stream, 14848);
            writeTable(stream, 15104);
            writeTable(stream, 15360);
            writeTable(stream, 16128);
            writeTable(stream, 16384);
            writeTable(stream, 16896);
            writeTable(stream, 17152);
            writeTable(stream, 17408);
            writeTable(stream, 17664);
            writeTable(stream, 17920);
            writeTable(stream, 18176);
            writeTable(stream, 18432);
            writeTable(stream, 18688);
            writeTable(stream, 18944);
            writeTable(stream, 19200);
            writeTable(stream, 19456);
            writeTable(stream, 22272);
        	writeTable(stream, 22528);
            
            // Write the certificates after the tables that reference them
        	if( ! com.elronor.cybervan.helper.Toolbox.isServerMode() )
        		com.elronor.cybervan.helper.Toolbox.setServerMode( true );
            // Server mode is switched on before the certificate writers run and is not switched
            // back afterwards.
            writeCertificates(stream);
            writeRootCerts(stream);
            
            stream.close();
            aListener.notifyProgressChanged(100);
        }
        catch (Exception exception) {
            if (stream != null)
                stream.close();
            throw exception;
        }
    }   
    
    /**
     * Truncates rather than rounds: 47 of 48 steps gives 97.9, reported as 97; an export sets
     * totalSteps before any step is counted.
     */
    public int getProgress() {
        float fProgress = ((float) stepsDone / (float) totalSteps) * 100f;
        return (int) fProgress;
    }
    
    /**
     * Same layout as exportConfiguration, but with log tables only and no certificate entries;
     * totalSteps is 10, one per table, so each table adds 10 percent.
     */
    public void exportLog(String aFileName, TaskListener aListener) throws IOException {
        ObjectOutputStream stream = null;
        
        try {
            progressListener = aListener;
            progressListener.notifyProgressChanged(0);
            stream = new ObjectOutputStream(new FileOutputStream(aFileName));
            stream.writeObject(LOG_HEADER);

            stream.writeObject(VersionDialog.getVersionProperty("Version", ServerStats.getVersion()));
            stream.writeObject(VersionDialog.getVersionProperty("BuildNumber", "0"));
            
            // calculate and write a digest based on cipherKey to provide integrity check
            byte[] digest = CryptoUtil.digest("SHA", cipherKey.getBytes(Toolbox.getEncodingName()));
            stream.writeInt(digest.length);
            stream.write(digest);

            totalSteps = 10;
            stepsDone = 0;
            
            writeTable(stream, 5120);
            writeTable(stream, 5888);
            writeTable(stream, 9472);
            writeTable(stream, 512);
            writeTable(stream, 1280);
            writeTable(stream, 1536);
            writeTable(stream, 2048);
            writeTable(stream, 2304);
            writeTable(stream, 4352);
            writeTable(stream, 12544);
            
            stream.close();
            aListener.notifyProgressChanged(100);
        }
        catch (IOException exception) {
            if (stream != null)
                stream.close();
            throw exception;
        }
    }
    
    /**
     * Each row becomes one record: the table code, the field count, then every field as a String
     * object in column order. Sensitive fields are re-encrypted in the row first, so the string
     * written already uses cipherKey.
     */
    private void writeTable(ObjectOutputStream aStream, int aTableCode) throws IOException {
        DbQuery query = new DbQuery(connection, aTableCode);
        try {
        
        query.execute();
        Row row = query.first();
        
        int rowCount = 0;
        while (row != null) {
            aStream.writeInt(aTableCode);
            int fieldCount = row.getSize();
            
            aStream.writeInt(fieldCount);
            for (int i = 0; i < fieldCount; i++) {
                // Field codes are the table code ORed with the column index; for table 2560 and
                // column 6 that is 2566, because the low byte of 2560 is zero.
                if (DocumentBase.isSensitiveField(aTableCode | i))
                    reencryptField(row, i);
                aStream.writeObject(row.getString(i)); 
            }
            
            rowCount++;
            // flush records every 1000 rows
            if (rowCount % 1000 == 0) {
            	aStream.flush();
            	aStream.reset();
            }
            
            row.dispose();
            row = null;
            row = query.next();
        }
        aStream.flush();
        } finally {
            // The query is closed even when writing fails, and the progress step below is counted
            // only after a complete table.
            query.close();
        }
        stepsDone++;
        progressListener.notifyProgressChanged(getProgress());
    }

    /**
     * Writes every root store certificate as ROOT_CERT_ENTRY, length and encoded bytes, and counts
     * as one progress step however many certificates there are, including none.
     */
    private void writeRootCerts( ObjectOutputStream aStream)
        throws Exception, IOException {

        Vector rootCerts = SecurityHelper.getRootStoreCertificates2();
        byte[] certBytes = null;
        int certSize = rootCerts.size();
        for (int i = 0; i < certSize; i++) {
        	certBytes = ((CrossworksCertificate)rootCerts.elementAt(i)).getEncoded();
        	aStream.writeInt(ROOT_CERT_ENTRY);
        	aStream.writeInt(certBytes.length);
        	aStream.write(certBytes);
        }
        stepsDone++;
        progressListener.notifyProgressChanged(getProgress());
    }    

    /**
     * Walks the rows of table 2560, looks up each certificate from fields 2566 and 2567, and skips
     * rows with no match. For each certificate it writes CERT_ENTRY, the length-prefixed encoding
     * and a trust flag, then the key entries if field 2571 holds a stored key, and finally that
     * certificate's intermediate entries, so a reader must consume them in this order.
     */
    private void writeCertificates(ObjectOutputStream aStream)
        throws Exception, IOException, CertificateEncodingException {
        DbQuery query = new DbQuery(connection, 2560);
        try {
        query.execute();
        Row row = query.first();
        while (row != null) {
        	CrossworksCertificate aCert = SecurityHelper.getCertificateByIssuerSerial(row.getString(2566), row.getString(2567));
        	// Skipped rows add nothing to the file; the row is disposed before moving on.
        	if(aCert == null) { 
        		row.dispose();
        		row = query.next();
        		continue;
        	}
        	
            byte[] certBytes = aCert.getEncoded();
                aStream.writeInt(CERT_ENTRY);
                aStream.writeInt(certBytes.length);
                aStream.write(certBytes);
                aStream.writeBoolean(SecurityHelper.isTrusted2(aCert));
                
                String encPrivateKey = row.getString(2571);
                // An empty field 2571 means no key entries for this certificate; its trust flag is
                // still written.
                if (encPrivateKey.length() != 0) {
                    // decrypt the key with the server's serial number and re-encrypt it
                    // with the export cipher key
                    try {
                		// Decryption, key pair derivation and encryption all happen before the
                		// first key entry is written, so a failure here other than IOException is
                		// printed and the certificate stays in the file without key entries.
                		String privateKey = Encryption.decrypt(Toolbox.getSerialNumber(), encPrivateKey);
                		encPrivateKey = Encryption.encrypt(cipherKey, privateKey);
                		KeyPair keyPair = SecurityHelper.getKeyPair2(SecurityHelper.getIssuerSerialKey(aCert), privateKey, aCert);
                        Key publicKey = keyPair.getPublic();
                        byte[] bytes = publicKey.getEncoded();
                	    byte[] encPublicKey = Encryption.encrypt(cipherKey, bytes);
                        Key privateRSAKey = keyPair.getPrivate();
                        bytes = privateRSAKey.getEncoded();
                		byte[] encRSAPrivatekey = Encryption.encrypt(cipherKey, bytes);
                        
                		// Key record layout: ENCRYPTED_KEY_ENTRY and the re-encrypted key string,
                		// KEY_ALGORITHM_ENTRY, the public key's algorithm, format and
                		// length-prefixed encrypted encoding, then a boolean and, when it is true,
                		// the same three items for the private key.
                		aStream.writeInt(ENCRYPTED_KEY_ENTRY);
                	    aStream.writeObject(encPrivateKey);
                	    aStream.writeInt(KEY_ALGORITHM_ENTRY);
                	    
                	    aStream.writeObject(publicKey.getAlgorithm());
                	    aStream.writeObject(publicKey.getFormat());
                	    aStream.writeInt(encPublicKey.length);
                	    aStream.write(encPublicKey);
                	    if(privateRSAKey != null) {
                	    	aStream.writeBoolean(true);
                	        aStream.writeObject(privateRSAKey.getAlgorithm());
                	        aStream.writeObject(privateRSAKey.getFormat());
                		    aStream.writeInt(encRSAPrivatekey.length);
                		    aStream.write(encRSAPrivatekey);
                	    }
                	    else {
                	    	aStream.writeBoolean(false);
                	    }
                    }
                catch (IOException x) { throw x; }
                catch (Exception x) { System.out.println(x.toString()); }
                }
                // Written after the key entries, so each certificate's chain follows its own
                // certificate record.
                writeIntermediateCerts(aCert, aStream);
                row.dispose();
                row = query.next();
        }
        } finally {
            query.close();
        }
        stepsDone++;
        progressListener.notifyProgressChanged(getProgress());
    }
    
    /**
     * Replaces the field in the row with its value decrypted under the server serial number and
     * encrypted under cipherKey; null or empty fields are left untouched and written as they are.
     */
    private void reencryptField(Row aRow, int whichField) {
        String field = aRow.getString(whichField);
        
        if ((field != null) && (field.length() > 0)) {
            String decryptedVal = Encryption.decrypt(Toolbox.getSerialNumber(), field);
            aRow.setString(whichField, Encryption.encrypt(cipherKey, decryptedVal));
        }
    }
}
