/*
 * Exposes certificate, key, CRL and keystore operations as methods that take and return byte
 * arrays and strings, and hands each one to static SecurityHelper methods or to the KeyStoreHelper
 * singleton. Incoming certificate bytes are parsed into Certificate objects before they are passed
 * on, and results are turned back into their encoded bytes, with null returned where the helper
 * returns nothing. Methods that return several certificates or keys use byte[][] arrays that keep
 * the order of the helper's result. The class keeps no state of its own, and PKCS#12 import stages
 * its input in a temporary file under the controller's root path.
 */
package com.elronor.remote;

import com.elronor.crossworks.CertificateParameters;
import com.elronor.crossworks.x509.Certificate;
import com.elronor.crossworks.x509.CertificateRevocationList;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.helper.KeyStoreHelper;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Vector;

/**
 * Security server which manages certificates.
 *
 * This class constructs and parses security requests and responses to
 * perform necessary security functions.  The following security
 * functions are supported:
 * <ul>
 *   <li> core certificate management
 *   <li> keypairs
 *   <li> key and certificate generation
 *   <li> crl
 * </ul>
 *
 */
public class RemoteSecurityHelper {


  /**
   * Always returns true and touches no store, so a caller can use it only to check that the
   * endpoint answers.
   */
  public boolean ping() {
    return true; //just a test method
  }


  public byte[] getIssuerCertificate(byte[] bCert)
  throws com.elronor.crossworks.asn1.ASN1Exception,
	   java.security.cert.CertificateEncodingException {
    // Parses bCert, asks SecurityHelper for that certificate's issuer, and returns the issuer's
    // encoding, or null when the helper finds none.
    Certificate   certIn   = new Certificate(bCert);
    Certificate   certOut  = SecurityHelper.getIssuerCertificate(certIn);

    if (certOut != null)
      return certOut.getEncoded();
    else
      return null;
  }


  /**
   * Method used to generate a self-signed certificate
   *
   * @return byte[]
   * @exception java.lang.Exception
   */
  public byte[] generateSingleSelfSignedCertificate(String seedData,
												    			 					  byte[] json,
												    			 					  int encrypted,
												    			 					  String pin,
												    			 					  int vLevel,
																					int expireYears)
  throws java.lang.Exception {
    // json holds encoded certificate parameters that decode loads into jso; the other arguments go
    // to the helper unchanged, though pin moves to the last position.
    CertificateParameters jso = new CertificateParameters();
    jso.decode(json);

    Certificate cert =
    	SecurityHelper.generateCertificate(seedData, jso, encrypted, vLevel, expireYears, pin);

    return cert.getEncoded();
  }


  /**
   * Method used to generate a two self-signed certificates
   *
   * @return byte[][]
   * @exception java.lang.Exception
   */
  public byte[][] generateDualSelfSignedCertificates(String seedData,
												    			 					  byte[] json,
												    			 					  int vLevel,
																					String pin,
																					int keyValidityYrs,
												    			 					  int numBits)
  throws java.lang.Exception {
    CertificateParameters jso = new CertificateParameters();
    jso.decode(json);

    // Only elements 0 and 1 of the helper's result are encoded, in that order; a result with fewer
    // than two certificates throws ArrayIndexOutOfBoundsException here.
    Certificate[] cert =
    	SecurityHelper.generateDualCertificates(seedData, jso, vLevel,
																										 keyValidityYrs, numBits, pin);

    byte[][] retArray = new byte[2][];
		retArray[0] = cert[0].getEncoded();
		retArray[1] = cert[1].getEncoded();

    return retArray;

  }


  public byte[] getPrivateKey(String pin, String script)
  throws java.lang.Exception {
    // getPrivateKey, getEncryptionKey and getSigningKey share one shape: a SecurityHelper lookup
    // by pin and script, then the key's encoded bytes, or null when no key comes back.
    java.security.Key key = SecurityHelper.getPrivateKey(pin, script);

    if (key != null)
      return key.getEncoded();
    else
      return null;
  }


  public byte[] getEncryptionKey(String pin, String script)
  throws java.lang.Exception {
    java.security.Key key = SecurityHelper.getEncryptionPrivateKey(pin, script);

    if (key != null)
      return key.getEncoded();
    else
      return null;
  }


  public byte[] getSigningKey(String pin, String script)
  throws java.lang.Exception {
    java.security.Key key = SecurityHelper.getSigningPrivateKey(pin, script);

    if (key != null)
      return key.getEncoded();
    else
      return null;
  }


  public byte[] getCertificate(String scrAddr, String bAddr)  throws java.lang.Exception {
		// scrAddr and bAddr go to the issuer-and-serial lookup; null means the helper found no
		// matching certificate.
		Certificate certOut  = SecurityHelper.getCertificateByIssuerAndSerial(scrAddr, bAddr);

    if (certOut != null)
      return certOut.getEncoded();
    else
      return null;
   }

   public byte[] addCertificate(byte[] bCert)  throws java.lang.Exception {
   	Certificate   certIn   = new Certificate(bCert);
   	// Returns the encoding of the object the store hands back after adding, not of certIn itself;
   	// null passes through.
   	Certificate   certOut  = SecurityHelper.addCertificateToStore(certIn);

    if (certOut != null)
      return certOut.getEncoded();
    else
      return null;
   }

   public void deleteCertificate(String scrAddr, String bAddr)  throws java.lang.Exception {
   	SecurityHelper.deleteCertificate(scrAddr, bAddr);
  }

   public byte[][] enumerateCertificates() throws java.lang.Exception {
    // The enumeration is first copied into a Vector because its length is unknown until it ends;
    // every element must be a Certificate or the cast throws. An empty store gives a zero-length
    // array, not null.
    java.util.Enumeration certs = SecurityHelper.enumerateCertificates();

		java.util.Vector byteCertArray = new Vector();

    while(certs.hasMoreElements()) {
			Certificate nextCert = (Certificate)certs.nextElement();
    	byteCertArray.addElement(nextCert.getEncoded());
    }

    byte[][] retArray = new byte[byteCertArray.size()][];
    for (int i = 0; i < retArray.length; i++)
			retArray[i] = (byte[])byteCertArray.elementAt(i);

    return retArray;

   }


   public void setCRL(byte[] bCRL) throws java.lang.Exception {
     // The CRL bytes are parsed here, so malformed input fails before SecurityHelper is called.
     SecurityHelper.setCRL(new CertificateRevocationList(bCRL));
   }


   public void deleteCRL(String certID) throws java.lang.Exception {
     SecurityHelper.deleteCRL(certID);
   }


   public void saveCertStore() throws java.lang.Exception {
     SecurityHelper.saveCertStore();
   }


	 public byte[][] getKeyPair(String sAddress, String pin, byte[] certBytes) throws java.lang.Exception {
		 Certificate certIn   = new Certificate(certBytes);
		 java.security.KeyPair kp = SecurityHelper.getKeyPair(sAddress, pin, certIn);
		 byte[][] retData = new byte[2][];
		 // Element 0 of the result is the encoded private key and element 1 the encoded public
		 // key.
		 retData[0] = kp.getPrivate().getEncoded();
		 retData[1] = kp.getPublic().getEncoded();
		 return retData;
	 }

	 public void savePrivateKey(String sAddr, String pin, byte[] encKey, byte[] cert, int passScheme)
	 throws java.lang.Exception {
		 Certificate certObj = new Certificate(cert);
		 // encKey must be a PKCS#8 encoding of an RSA private key; any other key type or encoding
		 // makes generatePrivate throw before anything is saved.
		 PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(encKey);
		 KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		 PrivateKey keyObj = keyFactory.generatePrivate(keySpec);

	 	 SecurityHelper.savePrivateKey(sAddr, pin, keyObj, certObj, passScheme);
	 }

	 public byte[][] getCertChain(byte[] certBytes) throws java.lang.Exception {
		 Certificate certIn   = new Certificate(certBytes);
		 // The returned array keeps the order of the helper's chain Vector, and each element must
		 // be a Certificate.
		 Vector certChain = SecurityHelper.getCertChain(certIn);
		 byte[][] retData = new byte[certChain.size()][];
		 for (int i = 0; i < retData.length; i++)
		 	retData[i] = ((Certificate)certChain.elementAt(i)).getEncoded();

		 return retData;
	 }

	 public boolean isTrusted(byte[] certBytes) throws java.lang.Exception {
		 Certificate certIn   = new Certificate(certBytes);
		 return SecurityHelper.isTrusted(certIn);
	 }

	 public boolean isCertificateEntry(byte[] certBytes) throws java.lang.Exception {
		 Certificate certIn   = new Certificate(certBytes);
		 return SecurityHelper.isCertificateEntry(certIn);
	 }

	 public void addTrustedCert(byte[] certBytes) throws java.lang.Exception {
		 Certificate certIn   = new Certificate(certBytes);
		 SecurityHelper.addTrustedCert(certIn);
	 }

	 public void removeTrustedCert(byte[] certBytes) throws java.lang.Exception {
		 Certificate certIn   = new Certificate(certBytes);
		 SecurityHelper.removeTrustedCert(certIn);
	 }

	 public byte[][] getRootStoreCertificates() throws java.lang.Exception {
		 Vector certs = SecurityHelper.getRootStoreCertificates();
		 // An empty root store yields a zero-length array.
		 byte[][] retData = new byte[certs.size()][];
		 for (int i = 0; i < retData.length; i++)
		 	retData[i] = ((Certificate)certs.elementAt(i)).getEncoded();

		 return retData;
	 }

	 public byte[] convertCertToP12(String sAddr, int
																	exportPath, String exportData,
																	String password) throws java.lang.Exception {
		// All four arguments pass unchanged to exportKeyFromStore, and its bytes are returned as
		// they are.
		KeyStoreHelper keyStoreHelper = KeyStoreHelper.getInstance();

		byte[] signatureBundle = null;
       signatureBundle =
	       keyStoreHelper.exportKeyFromStore(sAddr, exportPath,
																				   exportData, password);

		return signatureBundle;
	}


	public byte[] convertCertToP7c(String sAddr, int
	  															   exportDestination,
	  															   boolean includeCertificate)
	  															   throws java.lang.Exception {
		// Same pattern as the PKCS#12 export, using exportCertificateChain with the destination
		// and the includeCertificate flag.
		KeyStoreHelper keyStoreHelper = KeyStoreHelper.getInstance();

		byte[] signatureBundle = null;
       signatureBundle =
	       keyStoreHelper.exportCertificateChain(sAddr,
	       																			 exportDestination,
	       																			 includeCertificate);

		return signatureBundle;
	}


  public byte[] signMD5(byte[] base64MD5, byte[] certIn, String digestAlg)
  throws java.lang.Exception {
  	Certificate certObj = new Certificate(certIn);
		// The data, the parsed certificate and digestAlg go to signData, and its result is
		// converted through VirtualData.valueOf into the returned bytes.
		return VirtualData.valueOf(SecurityHelper.signData(base64MD5, certObj, digestAlg));
  }

  public byte[] importP12KeysAndCerts(byte[] buf, String password, String alias)
  throws Exception {
  	// The PKCS#12 bytes go to a file because importPkcs12 takes a file name; the stream is closed
  	// in finally even if the write throws.
  	String tempFileName = getTempFileName();
  	OutputStream out = new FileOutputStream(tempFileName);
  	try {
  	  out.write(buf);
  	} finally {
  	  out.close();
  	}
    byte[] data;
    try {
      data = KeyStoreHelper.getInstance().importPkcs12(tempFileName, password, alias);
    } finally {
      // Runs in finally, so the temporary file is deleted whether the import returns or throws.
      File tempFile = new File(tempFileName);
      tempFile.delete();
    }
 
    return data;
  }

  private String getTempFileName() {
		// The base name is rootPath, separator, "temp", separator, then the current time in
		// milliseconds.
		StringBuffer sb = new StringBuffer();
		sb.append(ControllerState.rootPath);
		sb.append(ControllerState.separator);
		sb.append("temp");
		sb.append(ControllerState.separator);
		sb.append(System.currentTimeMillis());
		String dirName = sb.toString();

		sb.setLength(0);
		// Tries suffixes 0 to 999 and returns the first name with no existing file; for a time of
		// 12345 the candidates end in "123450.tmp", "123451.tmp" and so on. If all 1000 exist, the
		// base name is returned with no suffix or extension.
		for (int i = 0; i < 1000; i++) {
			sb.append(dirName);
			sb.append(i);
			sb.append(".tmp");
			String fileName = sb.toString();
			File     file = new File(fileName);
			if (!file.exists())
				return fileName;
			sb.setLength(0);
		}
		return dirName;
	}
}
