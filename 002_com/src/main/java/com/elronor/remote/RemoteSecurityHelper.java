/*
 * Exposes certificate, key, CRL and key-store operations of SecurityHelper and KeyStoreHelper in
 * byte-array form. Certificates come in as encoded bytes and are wrapped in CrossworksCertificate
 * before each helper call. Results are turned back into bytes with getEncoded, and a null single
 * result stays null. Multi-valued results become byte[][] arrays with one entry per item. The
 * class holds no fields, so each method is an independent call. PKCS#12 import goes through a
 * temporary file.
 */
package com.elronor.remote;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.KeyStoreHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Enumeration;
import java.util.Vector;

public class RemoteSecurityHelper
{
	/*
	 * Pings the remote server.
	 */
	public boolean ping()
		{return true;}

	public byte [] getIssuerCertificate(byte [] cert)
		throws Asn1Exception, CertificateEncodingException
		{
		// A null from the helper is returned as null instead of being encoded.
		CrossworksCertificate c=SecurityHelper.getIssuerCertificate2(new CrossworksCertificate(cert));
		return c!=null? c.getEncoded() : null;
		}

	public byte [] generateSingleSelfSignedCertificate(String password, byte [] subjectDn,
		int daysValid, String hashFunction, int keyType, int keySize)
		throws Exception
		{
		DistinguishedName dn=new DistinguishedName();
		// The encoded subject name is decoded into a fresh DistinguishedName. The helper takes
		// hashFunction last, after keyType and keySize, unlike this method's parameters.
		dn.decodeFrom(subjectDn);
		return SecurityHelper.generateSingleSelfSignedCertificate2(password,dn,daysValid,keyType,keySize,hashFunction).getEncoded();
		}

	public byte [][] generateDualSelfSignedCertificates(String password, byte [] subjectDn,
		int daysValid, String hashFunction, int keyType, int keySize)
		throws Exception
		{
		DistinguishedName dn=new DistinguishedName();
		dn.decodeFrom(subjectDn);
		CrossworksCertificate [] certs=SecurityHelper.generateDualSelfSignedCertificates2(password,dn,
			daysValid,keyType,keySize,hashFunction);
		// Only the first two certificates of the helper's array are encoded, so the result always
		// has exactly two entries.
		return new byte[][]{certs[0].getEncoded(),certs[1].getEncoded()};
		}

	public byte [] getPrivateKey(String password, String alias)
		throws Exception
		{
		// Same null rule as the other lookups: a null key from the helper gives null instead of
		// bytes.
		Key k=SecurityHelper.getPrivateKey2(password,alias);
		return k!=null? k.getEncoded() : null;
		}

	public byte [] getEncryptionKey(String password, String alias)
		throws Exception
		{
		Key k=SecurityHelper.getEncryptionKey3(password,alias);
		return k!=null? k.getEncoded() : null;
		}

	public byte [] getSigningKey(String password, String alias)
		throws Exception
		{
		Key k=SecurityHelper.getSigningKey3(password,alias);
		return k!=null? k.getEncoded() : null;
		}

	public byte [] getCertificate(String password, String alias)
		throws Exception
		{
		CrossworksCertificate cert=SecurityHelper.getCertificateByIssuerSerial(password,alias);
		return cert!=null? cert.getEncoded() : null;
		}

	public byte [] addCertificate(byte [] cert)
		throws Exception
		{
		CrossworksCertificate added=SecurityHelper.storeCertificate(new CrossworksCertificate(cert));
		return added!=null? added.getEncoded() : null;
		}

	public void deleteCertificate(String password, String alias)
		throws Exception
		{SecurityHelper.deleteCertificateByIssuerSerial(password,alias);}

	public byte [][] enumerateCertificates()
		throws Exception
		{
		// The Enumeration is first drained into a Vector because its size is unknown until the
		// end. The Vector is then copied into an array of exact size, which is empty when there
		// are no certificates.
		Enumeration certs=SecurityHelper.enumerateCertificates2();
		Vector encodedCerts=new Vector();
		while (certs.hasMoreElements())
			encodedCerts.addElement(((CrossworksCertificate)certs.nextElement()).getEncoded());
		int count=encodedCerts.size();
		byte [][] encodedCertArray=new byte[count][];
		for (int i=0;i<count;i++)
			encodedCertArray[i]=(byte [])encodedCerts.elementAt(i);
		return encodedCertArray;
		}

	public void setCRL(byte [] encodedCrl)
		throws Exception
		{SecurityHelper.storeCRL(new CrossworksCrl(encodedCrl));}

	public void deleteCRL(String alias)
		throws Exception
		{SecurityHelper.deleteCRL2(alias);}

	public void saveCertStore()
		throws Exception
		{SecurityHelper.saveCertStore();}

	public byte [][] getKeyPair(String alias, String optionalPassword, byte [] encodedCertificate)
		throws Exception
		{
		KeyPair keyPair=SecurityHelper.getKeyPair2(alias,optionalPassword,new CrossworksCertificate(encodedCertificate));
		// Index 0 holds the private key encoding and index 1 the public key.
		return new byte[][]{keyPair.getPrivate().getEncoded(),keyPair.getPublic().getEncoded()};
		}


	public void savePrivateKey(String password, String alias, byte [] privateKey,
		byte [] encodedCertificate, int keyUsage)
		throws Exception
		{
		CrossworksCertificate certificate=new CrossworksCertificate(encodedCertificate);
		// privateKey must be PKCS#8-encoded RSA, or KeyFactory throws before anything is saved.
		PKCS8EncodedKeySpec keyFormat=new PKCS8EncodedKeySpec(privateKey);
		PrivateKey key=KeyFactory.getInstance("RSA").generatePrivate(keyFormat);

		// The single certificate is passed as a one-element chain.
		SecurityHelper.savePrivateKey2(password,alias,key,new Certificate[]{certificate},keyUsage);
		}

	public byte [][] getCertChain(byte [] cert)
		throws Exception
		{
		Vector certs=SecurityHelper.getCertChain2(new CrossworksCertificate(cert));
		// The array is sized from the Vector, so an empty chain gives an empty array.
		byte [][] encodedCertArray=new byte[certs.size()][];
		for (int i=0 ;i<certs.size(); i++)
			{
			CrossworksCertificate tmp=(CrossworksCertificate)certs.elementAt(i);
			encodedCertArray[i]=tmp.getEncoded();
			}
		return encodedCertArray;
		}

	public boolean isTrusted(byte [] cert)
		throws Exception
		{
		return SecurityHelper.isTrusted2(new CrossworksCertificate(cert));
		}

	public boolean isCertificateEntry(byte [] cert)
		throws Exception
		{
		return SecurityHelper.isCertificateEntry2(new CrossworksCertificate(cert));
		}

	public void addTrustedCert(byte [] cert)
		throws Exception
		{SecurityHelper.addTrustedCertificate(new CrossworksCertificate(cert));}

	public void removeTrustedCert(byte [] cert)
		throws Exception
		{SecurityHelper.removeTrustedCertificate(new CrossworksCertificate(cert));}

	public byte [][] getRootStoreCertificates()
		throws Exception
		{
		Vector certs=SecurityHelper.getRootStoreCertificates2();
		byte [][] encodedCertArray=new byte[certs.size()][];
		for (int i=0 ;i<certs.size(); i++) {
			CrossworksCertificate tmp=(CrossworksCertificate)certs.elementAt(i); 
			encodedCertArray[i]=tmp.getEncoded();
			}
		return encodedCertArray;
		}

	public byte [] convertCertToP12(String alias, int options, String outputPassword,
		String passwordEncryptionAlgorithm)
		throws Exception
		{
		// Returns whatever bytes the key store helper exports; options and the algorithm name are
		// passed through unchanged.
		return KeyStoreHelper.getInstance().exportKeyFromStore(alias,options,
			outputPassword,passwordEncryptionAlgorithm);
		}

	public byte [] convertCertToP7c(String alias, int options, boolean includePrivateKey)
		throws Exception
		{
		return KeyStoreHelper.getInstance().exportCertificateChain(alias,options,includePrivateKey);
		}

	public byte [] signMD5(byte [] md5, byte [] privateKey, String passwordAlias)
		throws Exception
		{
		return VirtualData.valueOf(SecurityHelper.signData(md5,new CrossworksCertificate(privateKey),passwordAlias)); 
		}

	public byte [] importP12KeysAndCerts(byte [] p12, String inputPassword, String newPassword)
		throws Exception
		{
		// The import takes a file name, so the bytes are written to a temporary file first. The
		// finally block deletes that file whether or not the import succeeds, and the p12
		// parameter is reused to hold the result.
		String fileName=getTempFileName();
		FileOutputStream os=new FileOutputStream(fileName);
		os.write(p12);
		os.close();
		try {
			p12=KeyStoreHelper.getInstance().importPkcs12File(fileName,inputPassword,newPassword);
			}
		finally {
			(new File(fileName)).delete();
			}
		return p12;
		}

	/**
	 * Builds names from the local temp folder, the current time in milliseconds and a counter. For
	 * a base of temp/123, it tries 1230.tmp, then 1231.tmp if that exists. If all 1000 candidates
	 * exist, the bare base name without counter or extension is returned.
	 */
	private String getTempFileName()
		{
		String fname=Toolbox.getLocalPath()+CompanyRegistry.fileSeparator+"temp"+
			CompanyRegistry.fileSeparator+System.currentTimeMillis();
		for (int i=0;i<1000;i++) {
			String nextName=fname+i+".tmp";
			if ((new File(nextName)).exists())
				continue;
			fname=nextName;
			break;
			}
		return fname;
		}
}
