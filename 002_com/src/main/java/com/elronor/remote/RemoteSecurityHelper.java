package com.elronor.remote;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.helper.CertUtil;
import com.elronor.cybervan.helper.KeyStoreHelper;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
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
		CrossworksCertificate c=CertUtil.findIssuerCertificate(new CrossworksCertificate(cert));
		return c!=null? c.getEncoded() : null;
		}

	public byte [] generateSingleSelfSignedCertificate(String password, byte [] subjectDn,
		int daysValid, String hashFunction, int keyType, int keySize)
		throws Exception
		{
		DistinguishedName dn=new DistinguishedName();
		dn.decodeFrom(subjectDn);
		return CertUtil.generateSelfSignedCertificate(password,dn,daysValid,keyType,keySize,hashFunction).getEncoded();
		}

	public byte [][] generateDualSelfSignedCertificates(String password, byte [] subjectDn,
		int daysValid, String hashFunction, int keyType, int keySize)
		throws Exception
		{
		DistinguishedName dn=new DistinguishedName();
		dn.decodeFrom(subjectDn);
		CrossworksCertificate [] certs=CertUtil.generateDualSelfSignedCertificates(password,dn,
			daysValid,keyType,keySize,hashFunction);
		return new byte[][]{certs[0].getEncoded(),certs[1].getEncoded()};
		}

	public byte [] getPrivateKey(String password, String alias)
		throws Exception
		{
		Key k=CertUtil.getPrivateKey(password,alias);
		return k!=null? k.getEncoded() : null;
		}

	public byte [] getEncryptionKey(String password, String alias)
		throws Exception
		{
		Key k=CertUtil.getEncryptionKey(password,alias);
		return k!=null? k.getEncoded() : null;
		}

	public byte [] getSigningKey(String password, String alias)
		throws Exception
		{
		Key k=CertUtil.getSigningKey(password,alias);
		return k!=null? k.getEncoded() : null;
		}

	public byte [] getCertificate(String password, String alias)
		throws Exception
		{
		CrossworksCertificate cert=CertUtil.getCertificate(password,alias);
		return cert!=null? cert.getEncoded() : null;
		}

	public byte [] addCertificate(byte [] cert)
		throws Exception
		{
		CrossworksCertificate added=CertUtil.addCertificate(new CrossworksCertificate(cert));
		return added!=null? added.getEncoded() : null;
		}

	public void deleteCertificate(String password, String alias)
		throws Exception
		{CertUtil.deleteCertificate(password,alias);}

	public byte [][] enumerateCertificates()
		throws Exception
		{
		Enumeration certs=CertUtil.enumerateCertificates();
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
		{CertUtil.addCrl(new CrossworksCrl(encodedCrl));}

	public void deleteCRL(String alias)
		throws Exception
		{CertUtil.deleteCrl(alias);}

	public void saveCertStore()
		throws Exception
		{CertUtil.saveCertStore();}

	public byte [][] getKeyPair(String alias, String optionalPassword, byte [] encodedCertificate)
		throws Exception
		{
		KeyPair keyPair=CertUtil.getKeyPair(alias,optionalPassword,new CrossworksCertificate(encodedCertificate));
		return new byte[][]{keyPair.getPrivate().getEncoded(),keyPair.getPublic().getEncoded()};
		}


	public void savePrivateKey(String password, String alias, byte [] privateKey,
		byte [] encodedCertificate, int keyUsage)
		throws Exception
		{
		CrossworksCertificate certificate=new CrossworksCertificate(encodedCertificate);
		PKCS8EncodedKeySpec keyFormat=new PKCS8EncodedKeySpec(privateKey);
		PrivateKey key=KeyFactory.getInstance("RSA").generatePrivate(keyFormat);

		CertUtil.savePrivateKey(password,alias,key,certificate,keyUsage);
		}

	public byte [][] getCertChain(byte [] cert)
		throws Exception
		{
		Vector certs=CertUtil.getCertChain(new CrossworksCertificate(cert));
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
		return CertUtil.isTrusted(new CrossworksCertificate(cert));
		}

	public boolean isCertificateEntry(byte [] cert)
		throws Exception
		{
		return CertUtil.isCertificateEntry(new CrossworksCertificate(cert));
		}

	public void addTrustedCert(byte [] cert)
		throws Exception
		{CertUtil.addTrustedCert(new CrossworksCertificate(cert));}

	public void removeTrustedCert(byte [] cert)
		throws Exception
		{CertUtil.removeTrustedCert(new CrossworksCertificate(cert));}

	public byte [][] getRootStoreCertificates()
		throws Exception
		{
		Vector certs=CertUtil.getRootStoreCertificates();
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
		return KeyStoreHelper.getInstance().exportKey(alias,options,
			outputPassword,passwordEncryptionAlgorithm);
		}

	public byte [] convertCertToP7c(String alias, int options, boolean includePrivateKey)
		throws Exception
		{
		return KeyStoreHelper.getInstance().getCertificateMessage(alias,options,includePrivateKey);
		}

	public byte [] signMD5(byte [] md5, byte [] privateKey, String passwordAlias)
		throws Exception
		{
		return VirtualData.valueOf(CertUtil.sign(md5,new CrossworksCertificate(privateKey),passwordAlias)); 
		}

	public byte [] importP12KeysAndCerts(byte [] p12, String inputPassword, String newPassword)
		throws Exception
		{
		String fileName=getTempFileName();
		FileOutputStream os=new FileOutputStream(fileName);
		os.write(p12);
		os.close();
		p12=KeyStoreHelper.getInstance().importPkcs12(fileName,inputPassword,newPassword);
		(new File(fileName)).delete();
		return p12;
		}

	private String getTempFileName()
		{
		String fname=CompanyRegistry.BASE_DIR+CompanyRegistry.SEPARATOR+"temp"+
			CompanyRegistry.SEPARATOR+System.currentTimeMillis();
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
