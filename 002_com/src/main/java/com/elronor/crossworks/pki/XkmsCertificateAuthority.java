/*
 * Obtains signing credentials from an XKMS server by generating a key pair locally and registering
 * its public half under a key name, using an auth id and shared secret. The returned chain is
 * paired with the private key. Every request goes over the transport field, which only
 * createTransport assigns. setUrl calls createTransport, so a URL must be set first, through the
 * string constructor, initialize or setUrl. loadFromKeyStore drives a registration and saves the
 * result into a CycloneKeyStore. locateX509Chain looks up an existing chain by key name. Responses
 * are logged only when DebugLog is enabled.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.ManagedCertAttributes;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;
import com.verisign.messaging.InsecureTransportException;
import com.verisign.messaging.XmlMessageException;
import com.verisign.messaging.XmlResponse;
import com.verisign.messaging.XmlTransport;
import com.verisign.messaging.XmlTransportSOAP;
import com.verisign.xkms.client.XKMSAuthInfo;
import com.verisign.xkms.client.XKMSException;
import com.verisign.xkms.client.XKMSKeyData;
import com.verisign.xkms.client.XKMSKeyInfo;
import com.verisign.xkms.client.XKMSKeyName;
import com.verisign.xkms.client.XKMSLocate;
import com.verisign.xkms.client.XKMSLocateResponse;
import com.verisign.xkms.client.XKMSRegister;
import com.verisign.xkms.client.XKMSRegisterResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

public class XkmsCertificateAuthority implements CertificationAuthority
{
   /**
    * Bit length of the key pair generated on each registration; the default constructor sets 2048
    * and setKeySize overrides it.
    */
   private int keySize;

   /**
    * getCertificates uses this only to derive the key-generation algorithm name;
    * setSignatureAlgorithm limits replacements to the two RSA identifiers.
    */
   private AlgorithmIdentifier signatureAlgorithm =
    (AlgorithmIdentifier)AlgorithmIdentifier.sha1WithRSAEncryption.clone();

   /**
    * Sent as the XKMS key name in register requests and quoted in the failure message when
    * registration is refused.
    */
   private String keyName;

   /**
    * Combined with authId into the XKMSAuthInfo that authenticates each register request.
    */
   private String sharedSecret;

   private String authId;

   private DistinguishedName eventListener;

   private String url;

   /**
    * Rebuilt by every setUrl call; getCertificates and locate both send over whatever instance is
    * current.
    */
   private XmlTransport transport;

   /**
    * Capture stream of the current transport, kept so the next createTransport can close it before
    * opening a new one.
    */
   private FileOutputStream transportOut;

   /**
    * Set by loadFromKeyStore before registration, because storeEncryptionKey and storeSigningKey
    * read it and passphrase afterwards.
    */
   private com.elronor.crossworks.pse.CycloneKeyStore keyStore;

   private String passphrase;

   /**
    * Does nothing unless DebugLog is enabled, and that includes the file write below. A successful
    * response with a chain also saves that chain to disk, named after the subject common name of
    * its first certificate.
    */
   protected static void logRegisterResponse(XKMSRegisterResponse response)
   {
      // log some info about the XML response
      if(DebugLog.isEnabled())
      {
         DebugLog.logMessage("XKMSCertificateAuthority.register: Response status is " +
            ((XmlResponse)response).getStatus());

         if(((XmlResponse)response).getStatus())
         {
            DebugLog.logMessage("XKMSCertificateAuthority.register: The key name is "
               + response.getKeyName());

            DebugLog.logMessage("XKMSCertificateAuthority.register: The public key is " +
               response.getPublicKey());

            if(response.getChain() == null)
            {
               DebugLog.logMessage("XKMSCertificateAuthority.register: no chain");
               DebugLog.logMessage("XKMSCertificateAuthority.register: The certificate is " +
                  response.getCert());

            }
            else
            {
               // log some more info about the certificate chain
               DebugLog.logMessage("XKMSCertificateAuthority.register: The chain length is "
                  + response.getChain().length);

               DebugLog.logMessage("XKMSCertificateAuthority.register: The chain is " +
                  java.util.Arrays.asList(response.getChain()));

               // write the chain to a file named after the first certificate's common name
               try
               {
                  // The chain is wrapped in the order the server returned it; element 0 supplies
                  // the file name.
                  X509CertificatePath path = new X509CertificatePath
                   (java.util.Arrays.asList(response.getChain()));
                  String pcCommonName =
                   ((CrossworksCertificate)response.getChain()[0]).getSubject().getCommonName();
                  // getName keeps only the last path component, so a common name such as "a/b"
                  // gives "b.p7c" in the working directory.
                  String certFileName = new File(pcCommonName + ".p7c").getName();

                  FileOutputStream out = new FileOutputStream(certFileName);
                  path.writeTo(out);

                  out.close();
               }
               catch(IOException e) { }
           }
         }
         else
         {
            // On a failed status only the whole response object is logged.
            DebugLog.logMessage("XKMSCertificateAuthority.response: " + response);
         }
      }
   }

   /**
    * Logs the data in a Locate response.
    */
   protected static void logLocateResponse(XKMSLocateResponse response)
   {
      if(DebugLog.isEnabled())
      {
         DebugLog.logMessage("XKMSCertificateAuthority.locate: Locate response status is "
            + ((XmlResponse)response).getStatus());

         if(((XmlResponse)response).getStatus())
         {
            DebugLog.logMessage(" XKMSCertificateAuthority.locate: KeyInfos is "
               + response.getXKMSKeyInfos());
         }
      }
   }

   /**
    * No URL is set here, so transport stays null until setUrl or initialize runs.
    */
   public XkmsCertificateAuthority()
   {
      keySize = 2048;
   }

   /**
    * Builds the transport at once, which also creates the capture file in the temp directory.
    */
   public XkmsCertificateAuthority(String xkmsUrl)
    throws MalformedURLException
   {
      this();
      setUrl(xkmsUrl);
   }

   /**
    * Reads the XKMS settings from ManagedCertAttributes getters as they stand: getType becomes the
    * key name, getHost the shared secret, getUrl the auth id and getAlias the server URL. Any
    * other parameter type is rejected with IllegalArgumentException. A null argument fails with
    * NullPointerException when the message calls getClass.
    */
   public void initialize(CertStorable parameters)
    throws CertificateAuthorityException
   {
      if(parameters instanceof ManagedCertAttributes)
      {
         ManagedCertAttributes xkmsParms = (ManagedCertAttributes)parameters;

         keyName = xkmsParms.getType();
         sharedSecret = xkmsParms.getHost();
         authId = xkmsParms.getUrl();

         try
         {
            // Rebuilds the transport; a bad URL is reported as CertificateAuthorityException
            // carrying the stack trace text.
            setUrl(xkmsParms.getAlias());
         }
         catch(MalformedURLException mue)
         {
            throw new CertificateAuthorityException
             ("Malformed XKMS URL: " + ByteUtil.stackTraceToString(mue));
         }
      }
      else
      {
         throw new IllegalArgumentException("Expected XKMSCertificateParameters instead of " +
            parameters.getClass().getName());
      }
   }

   /**
    * Each call generates a fresh key pair and registers it, so repeated calls yield different
    * keys. Any failure is rewrapped as CertificateAuthorityException holding a stack trace string.
    * That includes the refusal thrown below, which is caught by the catch clause of this same
    * method.
    */
   public Collection getCertificates()
    throws CertificateAuthorityException
   {
      try
      {
         String aAlgName = AlgorithmIdentifier.getKeyAlgorithmFrom(signatureAlgorithm).
          getTransformationAlgorithm();
         KeyPair keyPair = CryptoUtil.generateKeyPair(aAlgName, keySize);


         XKMSKeyName xkmsKeyName = new XKMSKeyName(keyName);

         XKMSKeyData xkmsKeyData = new XKMSKeyData(keyPair, xkmsKeyName);

         XKMSAuthInfo xkmsAuthInfo = new XKMSAuthInfo(authId, sharedSecret);

         XKMSRegisterResponse xkmsResponse;
         XKMSRegister xkmsRequest = new XKMSRegister(xkmsKeyData, xkmsAuthInfo);

         xkmsResponse = xkmsRequest.sendRequest(transport);

         logRegisterResponse(xkmsResponse);

         // The private key is paired with the returned chain only on a successful status. The
         // single-element list is what loadFromKeyStore reads with get(0).
         if(((XmlResponse)xkmsResponse).getStatus())
         {
            SigningIdentity identity = new SigningIdentity
             (keyPair.getPrivate(), xkmsResponse.getChain());
            Collection result = new ArrayList(1);

            result.add(identity);

            return result;
         }
         else
         {
            throw new CertificateAuthorityException
             ("Unable to register XKMS key for " + keyName);
         }
      }
      catch(Exception e)
      {
         // The trace goes to standard error as well as into the exception message.
         e.printStackTrace();

         throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
      }
   }

   /**
    * Not implemented.
    */
   public SigningIdentity getCertificatePair()
    throws CertificateAuthorityException
   {
      return null;
   }

   /**
    * Currently not implemented.
    */
   public SigningIdentity requestCertificate(CrossworksCertificate oldCert,
    CrossworksCertificate oldCrossCert, PrivateKey oldKey)
    throws CertificateAuthorityException
   {
      throw new UnsupportedOperationException("certificate update via XKMS is not supported.");
   }

   /**
    * Create the transport object used to send and receive SOAP/XML messages to a CA
    * server.
    */
   public XmlTransport createTransport()
    throws MalformedURLException
   {
      File outputFile;
      // The capture file is always xkmsca.out in the system temp directory and is overwritten each
      // time a transport is built.
      File tempDirectory = new File(System.getProperty("java.io.tmpdir"));

         // setup a file that will capture the outgoing transport info for logging
         outputFile = new File(tempDirectory, "xkmsca.out");
         DebugLog.logMessage("sending XKMS transport output to " + outputFile);

         // allow transport characteristics to be logged
         FileOutputStream baOut = null;

         // The previous capture stream is closed first so repeated setUrl calls do not leave files
         // open; a close failure is only logged.
         if(transportOut != null)
         {
            try
            {
               transportOut.close();
            }
            catch(IOException e)
            {
               DebugLog.logException(e);
            }
         }

         try
         {
            // If the file cannot be opened the error is only logged, and null is passed on as the
            // capture stream.
            baOut = new FileOutputStream(outputFile);
         }
         catch(FileNotFoundException e)
         {
            DebugLog.logException(e);
         }
         transportOut = baOut;

         // new URL may throw MalformedURLException after the capture file has been opened and url
         // has already been assigned.
         transport = new XmlTransportSOAP(new URL(url), baOut);

         return transport;
   }

   /**
    * Main routine to request a Locate from the XKMS server
    *
    * @param keyName String with the name of the key to request from the server
    * @param types String[] with the type of info to be returned from the server
    * @param keyPair java.security.KeyPair to create proof-of-possession, may be null
    * @return XKMSLocateResponse represents the response from the XKMS server
    */
   protected XKMSLocateResponse locate(String keyName,
                                       String[] types,
                                       KeyPair keyPair)
            throws IOException,
                   XKMSException,
                   XmlMessageException,
                   InsecureTransportException
   {
      XKMSLocateResponse response;
      XKMSLocate xkmsLocate = null;

      // An empty or null name is rejected before any request is built or sent.
      if (keyName == null || keyName.length() == 0)
      {
         throw new IllegalArgumentException("No keyName given");
      }

      // A key pair, when given, selects the constructor that adds proof of possession.
      if (keyPair == null)
      {
         xkmsLocate = new XKMSLocate(keyName, types);
      }
      else
      {
         xkmsLocate = new XKMSLocate(keyName, types, keyPair);
      }

      response = xkmsLocate.sendRequest(this.transport);

      // log the response
      logLocateResponse(response);

      return response;
   }

   /**
    * Request X.509Chain type from XKMS server given the key name
    *
    * @param keyName String with the name of the key to request from the server
    * @return X509CertificatePath consisting of X509Certificate objects
    */
   protected X509CertificatePath locateX509Chain(String keyName)
    throws IOException,
           XKMSException,
           XmlMessageException,
           InsecureTransportException
   {
      X509CertificatePath returnChain = null;
      String[] types = {"X509Chain"};
      // try locating without any kind of proof-of-possession created.
      XKMSLocateResponse response = locate(keyName, types, (KeyPair)null);
      boolean bStatus = response.getStatus();

      // A failed status returns null instead of throwing, so callers must check for null.
      if(bStatus)
      {
         Vector vCertPaths = new Vector();

         // get the response list of key infos
         java.util.List keyInfos = (java.util.List)response.getXKMSKeyInfos();

          // fail if no key infos were returned
         if(keyInfos.isEmpty())
         {
            throw new IOException("X.509 Certificate chain not returned");
         }

         DebugLog.logMessage("XKMSCertificateAuthority.locateX509Chain: number of lists is "
            + keyInfos.size());

         // take the first key info
         XKMSKeyInfo xkmsKeyInfo = (XKMSKeyInfo)keyInfos.get(0);
         returnChain = new X509CertificatePath(Arrays.asList(xkmsKeyInfo.getChain()));
      }

      return returnChain;
   }

   /**
    * Not supported by the XKMS CA; does nothing.
    * @param sigCert signing certificate
    * @param sigKey private key for the signing certificate
    * @param keyStore CycloneKeyStore keystore to hold cert/key
    * @param passphrase java.lang.String passphrase to protect keystore
    */
   public void initFromCertAndKey(CrossworksCertificate sigCert,
    PrivateKey sigKey, CycloneKeyStore keyStore, String passphrase)
    throws CertificateAuthorityException
   {
   }

   /**
    * Not supported by the XKMS CA; does nothing.
    * @param encCert encryption certificate
    * @param oldEncCert old encryption certificate
    * @param encKey private key for the encryption certificate
    * @param keyStore CycloneKeyStore keystore to hold cert/key
    * @param passphrase java.lang.String passphrase to protect keystore
    */
   public void initFromCrossCertAndKey(CrossworksCertificate encCert,
    CrossworksCertificate oldEncCert, PrivateKey encKey, CycloneKeyStore keyStore,
    String passphrase)
    throws CertificateAuthorityException
   {
   }


   /**
    * Assigns keyStore and passphrase before getCertificates because the store helpers read those
    * fields. The same private key and chain are saved as both the encryption and the signing
    * entry, then store persists them. Only KeyStoreException is wrapped here;
    * CertificateAuthorityException from getCertificates propagates as is.
    */
   public void loadFromKeyStore(CycloneKeyStore keyStore, String passphrase)
    throws CertificateAuthorityException
   {
      try
      {
         this.keyStore = keyStore;
         this.passphrase = passphrase;

         Collection chains = getCertificates();
         SigningIdentity si = (SigningIdentity)((List)chains).get(0);

         storeEncryptionKey(si.getPrivateKey(), toCertArray(si.getCertificateList()));
         storeSigningKey(si.getPrivateKey(), toCertArray(si.getCertificateList()));
         keyStore.store();
      }
      catch(KeyStoreException e)
      {
         DebugLog.logException(e);
         throw new CertificateAuthorityException(e.toString());
      }
   }

   public void reset()
   {
   }

   public void setKeySize(int keySize)
   {
      this.keySize = keySize;
   }

   public void setKeyName(String keyName)
   {
      this.keyName = keyName;
   }

   public void setAuthId(String authId)
   {
      this.authId = authId;
   }

   /**
    * Accepts only the two RSA identifiers, compared with equals; a null argument throws
    * NullPointerException.
    */
   public void setSignatureAlgorithm(AlgorithmIdentifier algorithm)
   {
      if (!algorithm.equals(AlgorithmIdentifier.sha1WithRSAEncryption) &&
       !algorithm.equals(AlgorithmIdentifier.md5WithRSAEncryption))
      {
         throw new IllegalArgumentException("Invalid signature algorithm: " + algorithm);
      }
      else
      {
         signatureAlgorithm = algorithm;
      }
   }

   /**
    * url must be assigned before createTransport, which builds the URL from this field.
    */
   public void setUrl(String url)
    throws MalformedURLException
   {
      this.url = url;
      // recreate the transport for the new URL
      this.transport = createTransport();
   }

   public void setSharedSecret(String sharedSecret)
   {
      this.sharedSecret = sharedSecret;
   }

   public void setListener(DistinguishedName listener)
   {
      this.eventListener = listener;
   }

   /**
    * A list of one fills the supplied one-element array. A longer list gets a newly allocated
    * array. Under the List.toArray contract an empty list returns the supplied array with its
    * single slot set to null.
    */
   protected CrossworksCertificate[] toCertArray(List certList)
   {
      return (CrossworksCertificate[])certList.toArray(new CrossworksCertificate[1]);
   }

   protected void storeEncryptionKey(PrivateKey key, CrossworksCertificate[] chain)
    throws KeyStoreException
   {
      // The passphrase set by loadFromKeyStore protects the key entry.
      keyStore.setEncryptionKey(key, passphrase.toCharArray(), chain);
   }

   protected void storeSigningKey(PrivateKey key, CrossworksCertificate[] chain)
    throws KeyStoreException
   {
      keyStore.setSigningKey(key, passphrase.toCharArray(), chain);
   }

   /**
    * Command-line entry point
    */
   public static void main(String[] args)
   {
      try
      {
         // All parsing and work happen inside the XkmsCommandLine constructor; exceptions are
         // printed to standard error and main returns normally.
         new XkmsCommandLine(args);
      }
      catch (Exception e)
      {
         System.err.println("Caught exception: " + e);
         System.err.println();
         e.printStackTrace();
      }
   }
}
