/*
 * Runs a command-line tool for a keystore file holding personal keys and trusted certificates. The
 * constructor parses the arguments into instance fields, picks one operation from the command flag
 * and runs it before returning. Each operation reads only those fields. Each operation opens the
 * keystore from file, alias and password, then creates, updates, imports, exports or lists
 * entries, and stores the keystore back after a change. Key pairs from a certificate authority or
 * from self-issued generation all pass through saveKeyPair, which files them by usage. With
 * -tocertsdb, exported or imported certificates are also copied into a CertStore.
 */
package com.elronor.crossworks.tools;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.CmpCertificateParameters;
import com.elronor.crossworks.certmgmt.CmpCertificateUpdateParameters;
import com.elronor.crossworks.certmgmt.ManagedCertAttributes;
import com.elronor.crossworks.certmgmt.ManagedCertUsage;
import com.elronor.crossworks.certmgmt.SelfIssuedCertParams;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.pkcs.pkcs10.CertificationRequest;
import com.elronor.crossworks.pkcs.pkcs12.Pfx;
import com.elronor.crossworks.pkcs.pkcs7.IssuerAndSerialNumber;
import com.elronor.crossworks.pki.CertificateAuthorityException;
import com.elronor.crossworks.pki.CertificationAuthority;
import com.elronor.crossworks.pki.CertificationAuthorityFactory;
import com.elronor.crossworks.pki.EntrustCertificateManager;
import com.elronor.crossworks.pki.PkiAddress;
import com.elronor.crossworks.pki.SingleCertificateEnroller;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.SubjectAltNameExtension;
import com.elronor.crossworks.x509.extensions.SubjectKeyIdentifier;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.util.codec.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Manage PKCS12 personal security environment files.
 *
 */
public class Pse {

   /**
    * Separator line printed between entries in the listings and between certificates during a
    * PKCS#7 import.
    */
   static final String LINE = "********************************************************************************";

   /**
    * Command flags. isCommand accepts exactly these, so if several appear on the command line, the
    * last one parsed is the one the constructor runs.
    */
   static final String CMD_CREATE_PSE = "-createpersonal";
   static final String CMD_UPDATE_PSE = "-updatepersonal";
   static final String CMD_ENTRUST_UPD = "-entupd";
   static final String CMD_EXPORT = "-export";
   static final String CMD_EXPORT_USER_CERTS = "-exportcert";
   static final String CMD_HELP = "-help";
   static final String CMD_IMPORT = "-import";
   static final String CMD_IMPORT_CERTS = "-importcert";
   static final String CMD_LIST_CERTS = "-listcerts";
   static final String CMD_LIST = "-list";
   static final String CMD_PRINT_P12 = "-printp12";
   static final String CMD_SELF_CERT = "-selfcert";
   static final String CMD_ORDER_CHAIN = "-orderchain";
   static final String CMD_ISSUE_CERT = "-issuecert";
   static final String CMD_CERT_REQ = "-certreq";

   /**
    * Values for keyUsage, set by -sign, -encrypt and -both. The field starts at 0, which matches
    * none of them, so without a flag the export methods fall through to their alias-based branch.
    */
   static final int SIGN = 1;
   static final int ENCRYPT = 2;
   static final int BOTH = 3;

   /**
    *  autoalias
    */
   static final String ISSUER_SERIALNO_BASE64 = "isnb64";
   /**
    * Names accepted by -autoalias. getAlias compares them ignoring case to choose how a trusted
    * certificate's alias is built.
    */
   static final String ISSUER_SERIALNO_HASH = "isnhash";
   static final String CERT_FINGERPRINT = "fingerprint";
   static final String CERT_SUBJECT = "subject";
   static final String CERT_SUBJECTKEYID = "subkeyid";

   /**
    *  Arguments.
    */
   String command;
   /**
    * Stays 0 unless -sign, -encrypt or -both is given.
    */
   int    keyUsage;
   String filename;
   /**
    * Password for the PKCS#12 file itself. It is used by importP12, exportP12 and printP12, not by
    * the keystore.
    */
   String p12Passwd;
   String keystoreFilename;
   String keystoreAlias;
   String keystorePasswd;
   /**
    * Per-key password. -passwd sets it to the same value as keystorePasswd.
    */
   String keyPasswd;
   String host;
   int    port;
   String refNum;
   String authCode;
   String dname;
   /**
    * Set by -chain. exportUserCerts then writes the whole chain instead of one certificate.
    */
   boolean exportChain;
   /**
    * Set by -tocertsdb. The export and import paths then also add their certificates to a
    * CertStore.
    */
   boolean exportToDb;
   /**
    * Cleared by -novalid. importP12 then passes no path validator.
    */
   boolean validate;
   boolean verbose;
   String sigalg;
   /**
    * First argument to ValidityPeriod for self-issued certificates. The usage text describes it in
    * days.
    */
   int validity;
   boolean singleCert;
   /**
    * One of the autoalias names above, read only by getAlias when no -alias is given.
    */
   String autoAlias;
   /**
    * Vendor/protocol name matched ignoring case by getPersonalCertificateParameters and passed to
    * CertificationAuthorityFactory.
    */
   String type;
   /**
    * Stays null unless -usage is given. getSelfIssuedCertificateParameters overrides it to
    * VERIFICATION for the DSA signature name.
    */
   ManagedCertUsage certUsage;
   int keyLength;
   String email;
   //end arguments


   public Pse(String[] args)
   throws Exception {
      // The shared context is initialized before arguments are parsed, so it is ready for every
      // keystore and authority call below.
      CrossworksContext context = CrossworksContext.getInstance();
      context.initialize();
      // printUsage ends the process with System.exit(0), so an empty argument list never reaches
      // the parsing below.
      if (args.length == 0) printUsage();
      // Defaults are assigned before extractCmdLineValues so that any flag on the command line
      // overrides them.
      verbose = false;
      validate = true;
      exportChain = false;
      exportToDb = false;
      singleCert = false;
      // "none" matches no branch below, so arguments without a command flag end in printUsage and
      // exit.
      command = "none";
      // Defaults: port 709, SHA1 with RSA, 2048-bit keys, 90-day validity.
      port = 709;
      sigalg = "sha1WithRSAEncryption";
      keyLength = 2048;
      validity = 90;
      extractCmdLineValues(args);
      if (command.equals(CMD_HELP)) {
         printUsage();
      }
      else if (command.equals(CMD_ENTRUST_UPD)) {
         updateEntrustPse();
      }
      else if (command.equals(CMD_CREATE_PSE)) {
         createPse();
      }
      else if (command.equals(CMD_UPDATE_PSE)) {
         updatePse();
      }
      else if (command.equals(CMD_EXPORT)) {
         exportP12();
      }
      else if (command.equals(CMD_EXPORT_USER_CERTS)) {
         exportUserCerts();
      }
      else if (command.equals(CMD_IMPORT)) {
         importP12();
      }
      else if(command.equals(CMD_IMPORT_CERTS)){
         // Only the file and keystore values are checked here. The alias or autoalias is checked
         // later, per certificate, by getAlias.
         if(keystoreFilename == null)
            throw new Exception("keystore filename missing");
         if(keystorePasswd == null)
            throw new Exception("keystore password missing");
         if(filename == null)
            throw new Exception("filename.p7c missing");

         FileInputStream fin = new FileInputStream(filename);

         try {
            // The file suffix alone picks the parser. A name ending in ".p7c" or ".p7b"
            // (case-sensitive) is read as a PKCS#7 certificates message; any other name is read as
            // one certificate. The input stream is closed in finally even if the import throws.
            importCerts(fin, (filename.endsWith(".p7c") || filename.endsWith(".p7b")));
         }
         finally { fin.close(); }
      }
      else if(command.equals(CMD_LIST)){
         list();
      }
      else if (command.equals(CMD_LIST_CERTS)) {
         listTrustedCerts();
      }
      else if (command.equals(CMD_PRINT_P12)) {
         printP12();
      }
      else if (command.equals(CMD_SELF_CERT)) {
         selfSign();
      }
      else if (command.equals(CMD_ORDER_CHAIN)) {
         orderCertChain();
      }
      else if (command.equals(CMD_ISSUE_CERT)) {
         issueCert();
      }
      else if (command.equals(CMD_CERT_REQ)) {
         certReq();
      }
      else {
         printUsage();
      }
   }

   /**
    * Signs the PKCS#10 request in the -file argument with the keystore's signing key and
    * certificate. It writes the signer's chain plus the new certificate to a .p7c file next to the
    * input.
    */
   public void issueCert()
      throws Exception {
      // The issued certificate gets this fixed ValidityPeriod(2, 1); -validity is not read here.
      ValidityPeriod vp = new ValidityPeriod(2, 1);
      // Maps the -sigalg text to an identifier and throws IllegalArgumentException for a name it
      // does not know.
      AlgorithmIdentifier alg = getSigAlgId();
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      CrossworksCertificate cert = (CrossworksCertificate) pse.getSigningCertificate();
      // The signing key is unlocked with the keystore password here, not with keyPasswd.
      PrivateKey key = pse.getSigningKey(keystorePasswd.toCharArray());
      CertificationRequest pkcs10 = new CertificationRequest( ByteUtil.readFile(filename) );

      CertificateBuilder builder = new CertificateBuilder();
      CrossworksCertificate issuedCert = builder.signRequest(pkcs10,
                          cert, key, alg, vp, null);
      // The path starts from the issuer's own chain, and the issued certificate is added last. The
      // output therefore carries everything a relying party needs to build the path.
      CrossworksCertificate[] chain = (CrossworksCertificate[])pse.getSigningCertificateChain();
      X509CertificatePath path = new X509CertificatePath(chain);
      path.addCertificate(issuedCert);

      // The output name is the input with its last extension replaced. For example, "user.p10"
      // becomes "user.p7c", and "userreq" with no dot becomes "userreq.p7c".
      int dotPos=filename.length();
      int lastDotPos = filename.lastIndexOf(".");
      if (lastDotPos != -1) dotPos = lastDotPos;
      String filenameOut = filename.substring(0,dotPos)+".p7c";

      FileOutputStream fout =  new FileOutputStream(filenameOut);
      path.writeTo(fout);
      fout.close();

      System.out.println("Saved following certs in : "+ filenameOut);
      // Prints the certificates in the order the path object reports after ordering, which may
      // differ from the order they were added.
      Certs.printCerts(path.getOrderedCertificateArray(), System.out, verbose);
   }

   /**
    * Creates and stores a self-signed key pair through createSelfSignCert. It then builds a
    * PKCS#10 request for that pair's public key and subject, signs it with the matching private
    * key, and writes the encoding to the -file path.
    */
   public void certReq()
      throws Exception {
      SigningIdentity id = this.createSelfSignCert();
      CrossworksCertificate cert = (CrossworksCertificate)id.getCertificate();
      CertificationRequest pkcs10 = new CertificationRequest(cert.getPublicKey(), cert.getSubject());
      // The request's signature algorithm follows the key's algorithm, not -sigalg. DSA keys sign
      // with dsaWithSHA1, and any other key with sha1WithRSAEncryption.
      AlgorithmIdentifier alg = AlgorithmIdentifier.sha1WithRSAEncryption;
      if ( cert.getPublicKey().getAlgorithm().equalsIgnoreCase("DSA") ) {
         alg = AlgorithmIdentifier.dsaWithSHA1;
      }
      pkcs10.sign(alg, id.getPrivateKey());
      ByteUtil.writeFile(pkcs10.getEncoded(), filename);
      System.out.println("Saved following certificiate request to: "+filename);
   }

   /**
    * Shared by certReq and selfSign. It checks all four keystore values, asks the factory for a
    * self-issued authority built from the -dname, -sigalg, -keylength, -validity, -usage and
    * -email settings, and saves the first identity it returns.
    */
   private SigningIdentity createSelfSignCert()
      throws Exception {
      checkKeystoreValues();
      System.out.println("Creating a keypair for: " + this.keystoreAlias);
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      // The factory result is cast to SingleCertificateEnroller, so this path relies on the
      // "SelfIssued" authority being of that type.
      Collection certs = ((SingleCertificateEnroller) CertificationAuthorityFactory.createInitializedAuthority("SelfIssued", (SelfIssuedCertParams) getSelfIssuedCertificateParameters())).getCertificates();
      Iterator i = certs.iterator();
      // An empty result throws, with a count of 0 in the message. If several identities come back,
      // only the first is saved and returned.
      if (!i.hasNext()) throw new CertificateAuthorityException("No personal certificate was created: " +certs.size());
      SigningIdentity id = (SigningIdentity)i.next();
      saveKeyPair(id, pse);
      return id;
   }

   /**
    * Enrolls with the authority named by -type and saves every identity it returns into the
    * keystore under the command-line alias.
    */
   public void createPse()
   throws Exception {
      CertificationAuthority ca = null;
      Collection certs = null;

      // Let our user store certs into keystore
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      // Throws for an unsupported -type, or when the chosen type's required values are missing,
      // before any authority is contacted.
      CertStorable params = getPersonalCertificateParameters();
      ca = CertificationAuthorityFactory.createInitializedAuthority(type, params);
      // Each element is later cast to SigningIdentity, so the authority must return identities,
      // not bare certificates.
      certs = ca.getCertificates(); //generate the certs from vendor
      
      if (certs.size() < 1)
        throw new CertificateAuthorityException("No personal certificate was created: " +certs.size());
      
      // saveKeyPair stores the keystore after each identity, so identities saved before a failure
      // stay on disk.
      for (Iterator i = certs.iterator(); i.hasNext();){
         SigningIdentity id = (SigningIdentity)i.next();
         saveKeyPair(id, pse);
      }
      System.out.println("Created PSE for: " + this.keystoreAlias);
   } // createPse

   /**
    * Files the identity's key and certificate chain by usage, checking encryption first, then
    * verification, then any. An "any" identity is written to both the encryption and the signing
    * slot with the same key and chain. An identity matching none of the three sets nothing, but
    * the keystore is still stored. Keys here are protected with the keystore password, not
    * keyPasswd.
    */
   protected void saveKeyPair(SigningIdentity id, CycloneKeyStore pse) throws KeyStoreException {
      if (id.getChainInfo().isEncryption()) { //encrypt
         pse.setEncryptionKey(id.getPrivateKey(), this.keystorePasswd.toCharArray(), id.getCertificateArray());
      }
      else if (id.getChainInfo().isVerification()) {
         pse.setSigningKey(id.getPrivateKey(), this.keystorePasswd.toCharArray(), id.getCertificateArray());
      }
      else if (id.getChainInfo().isAny()) {
         // cert supports both signing/encryption
         pse.setEncryptionKey(id.getPrivateKey(), this.keystorePasswd.toCharArray(), id.getCertificateArray());
         pse.setSigningKey(id.getPrivateKey(), this.keystorePasswd.toCharArray(), id.getCertificateArray());
      }
      // Writes the keystore after every call, so each saved identity is persisted before the next
      // one is handled.
      pse.store();
      System.out.println("Saved keys for: "+this.keystoreAlias);
      Certs.printCert((CrossworksCertificate)id.getCertificate(), System.out, verbose);
      System.out.println();
   }

   /**
    * Builds the enrollment parameters for -type, compared ignoring case. A null -type ends in a
    * NullPointerException on the first comparison.
    */
   private CertStorable getPersonalCertificateParameters() throws Exception {
      CertStorable params = null;
      // get CMP params
      if (this.type.equalsIgnoreCase("Entrust/CMP") ||
          this.type.equalsIgnoreCase("Keon/CMP")) {
         if( this.authCode == null ) throw new IllegalArgumentException("authorization code missing");
         if( this.refNum == null ) throw new IllegalArgumentException("reference number missing");
         params = new CmpCertificateParameters(refNum, authCode, new PkiAddress(this.host, this.port));
      }
      // get SEP params
      else if (this.type.equalsIgnoreCase("Entrust/SEP")) {
         if( this.authCode == null ) throw new IllegalArgumentException("authorization code missing");
         if( this.refNum == null ) throw new IllegalArgumentException("reference number missing");
         params = new CmpCertificateParameters(refNum, authCode, new PkiAddress(this.host, this.port));
      }
      // verisign - xkms
      else if (this.type.equalsIgnoreCase("Verisign/XKMS")) {
         // The XKMS type passes host, auth code, reference and key password through unchecked, so
         // any of them may be null here.
         params = new ManagedCertAttributes(this.host, this.authCode, this.refNum, this.keyPasswd);
      }
      // self issued
      else if (this.type.equalsIgnoreCase("SelfIssued")) {
         params = getSelfIssuedCertificateParameters();
      }
      else throw new Exception("Unsupported vendor/protocol <<" + this.type + ">>");
      return params;
   }

   /**
    * Requires -dname. It builds the self-issued request from the distinguished name, key length,
    * signature name, validity and optional key-usage and email extensions.
    */
   protected CertStorable getSelfIssuedCertificateParameters() throws Exception {
      CertStorable params;
      if( this.dname == null ) throw new IllegalArgumentException("dname missing");
      // check for DSA key
      if (this.sigalg.equalsIgnoreCase(AlgorithmIdentifier.dsaWithSHA1.getName())) {
         this.certUsage = ManagedCertUsage.VERIFICATION;
      }
      // The first argument is the -validity value, which defaults to 90.
      ValidityPeriod vp = new ValidityPeriod(this.validity, 5);
      DistinguishedName dn = DistinguishedName.parse(this.dname);
      Extensions exts = new Extensions();
      // A key usage extension is added only when -usage was given or the DSA check above set one.
      if (this.certUsage != null) {
         exts.add(this.certUsage.toKeyUsage());
      }
      if (this.email != null) {
         // Tag 1 is the rfc822Name choice of an X.509 GeneralName, so -email goes into the subject
         // alternative name as an email address.
         exts.add(new SubjectAltNameExtension(new GeneralName(1, this.email)));
      }
      // The -sigalg text is passed as given and is not run through getSigAlgId.
      params = new SelfIssuedCertParams(this.sigalg, this.keyLength, exts, vp, dn);
      return params;
   }

   /**
    * Requests a replacement key pair from the authority named by -type and saves the result. The
    * current certificates and the signing key unlocked with keyPasswd are sent as the update
    * parameters.
    */
   public void updatePse()
   throws Exception {
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      // Both certificates start as the signing certificate. Only the first is switched to the
      // encryption certificate when the usage includes encryption.
      CrossworksCertificate oldCert = (CrossworksCertificate)pse.getSigningCertificate();
      CrossworksCertificate newCert = (CrossworksCertificate)pse.getSigningCertificate();
      PrivateKey oldPrivKey = pse.getSigningKey(keyPasswd.toCharArray());
      // Reads certUsage directly, so -usage must have been given for this command.
      if (certUsage.isEncryption()) {
         oldCert = (CrossworksCertificate)pse.getEncryptionCertificate();
      }
      CmpCertificateUpdateParameters params = new CmpCertificateUpdateParameters(oldCert, newCert, oldPrivKey, new PkiAddress(this.host, this.port));
      CertificationAuthority ca = CertificationAuthorityFactory.createInitializedAuthority(type, params);
      // The authority returns a single identity, which saveKeyPair files by its own usage.
      SigningIdentity cp = ca.getCertificatePair();
      saveKeyPair(cp, pse);
   }

   /**
    * Runs the update flow with a fresh EntrustCertificateManager instead of the factory. It still
    * builds its parameters through getPersonalCertificateParameters, so -type must name one of the
    * supported types.
    */
   public void updateEntrustPse()
   throws Exception {

      Collection certs = null;
      // Requires -host in addition to all four keystore values.
      checkEntrustValues();
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      CertificationAuthority ca = new EntrustCertificateManager();
      CertStorable params = getPersonalCertificateParameters();
      ca.initialize(params);
      certs = ca.getCertificates();
      if (certs.size() < 1)
        throw new CertificateAuthorityException("No personal certificate was created: " +certs.size());
      
      Collection<CrossworksCertificate> certsToTrust = new ArrayList<CrossworksCertificate>();
      
      // As in createPse, each returned identity is saved, and the keystore is stored once per
      // identity.
      for (Iterator i = certs.iterator(); i.hasNext();) {
         SigningIdentity id = (SigningIdentity)i.next();
         saveKeyPair(id, pse);
      }
      System.out.println("Created PSE for: " + this.keystoreAlias);
   }

   /**
    * Imports the key and certificates from a PKCS#12 file into the keystore under the command-line
    * alias.
    */
   public void importP12()
   throws Exception {
      // Requires -file, -keystore, -alias, -storepass and -keypass. -p12passwd is optional.
      checkImportExportValues();

      FileInputStream fin = new FileInputStream(filename);
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());
      CertificatePathValidator validator = null;
      CertStore certStore = null;

      try {
      // Unless -novalid is given, a CertStore is opened and attached to a path validator that
      // importKey receives. With -novalid, the validator stays null.
      if( validate == true) {
         certStore = new CertStore();
         certStore.open();
         validator = new CertificatePathValidator();
         validator.setCertStore(certStore);
      }

      // Without -p12passwd, the PKCS#12 file is opened with a zero-length password.
      char[] pin = "".toCharArray();
      if (p12Passwd != null) {
         pin = p12Passwd.toCharArray();
      }
      pse.importKey(fin, pin, keyPasswd.toCharArray(), validator);
      }
      finally {
      if( certStore != null ) {
         certStore.close();
      }
      fin.close();
      }
      // Reached only if the import succeeded, because an exception from importKey propagates past
      // this call and the keystore file is left as it was.
      pse.store();
   }

   /**
    * Writes a key and its certificates from the keystore to a PKCS#12 file protected by
    * -p12passwd.
    */
   public void exportP12()
   throws Exception {
      // This check does not cover -p12passwd, which the export calls below dereference, so it must
      // also be given.
      checkImportExportValues();
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      FileOutputStream fout = new FileOutputStream(filename);
      try {
         // -encrypt exports the encryption key and -sign the signing key. -both, or no usage flag,
         // exports the entry named by -alias.
         if( keyUsage == ENCRYPT ) {
            pse.exportEncryptionKey(fout, p12Passwd.toCharArray(), keyPasswd.toCharArray());
         }
         else if ( keyUsage == SIGN ) {
            pse.exportSigningKey(fout, p12Passwd.toCharArray(), keyPasswd.toCharArray());
         }
         else {
            pse.exportKey(this.keystoreAlias, fout, p12Passwd.toCharArray(), keyPasswd.toCharArray());
         }
      }
      finally { fout.close(); }
   }

   /**
    * Exports the user certificate, or its whole chain with -chain, to a file, to the CertStore, or
    * to both. Unlike the PKCS#12 export, it needs no key password.
    */
   public void exportUserCerts () throws Exception {
      if (keystoreFilename == null) {
         throw new Exception("keystore filename missing");
      }
      if (keystoreAlias == null) {
         throw new Exception("keystore alias missing");
      }
      if (keystorePasswd == null) {
         throw new Exception("keystore password missing");
      }
      // At least one destination is required: a -file or -tocertsdb.
      if(filename == null && !exportToDb) {
         throw new Exception("filename or certsDb missing");
      }

      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      if (exportChain) {
         exportUserChain(pse, keyUsage);
      } else {
         exportUserCert(pse, keyUsage);
      }

   }

   /**
    * Collects the chain chosen by keyUsage, prints each certificate's subject and hexadecimal
    * serial, then writes the set as a certificates message to -file and/or adds each one to the
    * CertStore.
    */
   public void exportUserChain (CycloneKeyStore pse, int keyUsage)
   throws Exception {

      CrossworksCertificate[] certs = null;
      CrossworksCertificate[] encCerts = null;
      CrossworksCertificate[] sigCerts = null;

      // Get certs to export
      if (keyUsage == ENCRYPT) {
         encCerts = (CrossworksCertificate[])pse.getEncryptionCertificateChain();
         certs = encCerts;
      } else if (keyUsage == SIGN) {
         sigCerts = (CrossworksCertificate[])pse.getSigningCertificateChain();
         certs = sigCerts;
      } else if (keyUsage == BOTH) {
         encCerts = (CrossworksCertificate[])pse.getEncryptionCertificateChain();
         sigCerts = (CrossworksCertificate[])pse.getSigningCertificateChain();
         if ((encCerts == null)&(sigCerts == null)) {
            System.err.println("No certificates to export");
            certs = null;
         } else if (encCerts == null) {
            certs = new CrossworksCertificate[sigCerts.length];
            System.arraycopy(sigCerts, 0, certs, 0, sigCerts.length);
         } else if (sigCerts == null) {
            certs = new CrossworksCertificate[encCerts.length];
            System.arraycopy(encCerts, 0, certs, 0, encCerts.length);
         } else {
            certs = new CrossworksCertificate[sigCerts.length + encCerts.length];
            System.arraycopy(sigCerts, 0, certs, 0, sigCerts.length);
            System.arraycopy(encCerts, 0, certs, sigCerts.length, encCerts.length);
         }
      } else {
         certs = (CrossworksCertificate[])pse.getCertificateChain(this.keystoreAlias);
      }

      // A null result from any branch, including a missing single chain for -sign or -encrypt,
      // ends the export with this exception.
      if(certs == null)
         throw new Exception("No certificates to export");

      System.out.println("Number of certificates to export: " + certs.length);
      for (int i=0; i < certs.length; i++) {
         System.out.println("Exporting Certificate: ");
         System.out.println("\t" + certs[i].getSubject());
         System.out.println("\t" + certs[i].getSerialNumber().toString(16));
      }

      if(filename != null) {
         java.io.FileOutputStream fOut = new java.io.FileOutputStream(filename);
         CertificatesMessage certsm = new CertificatesMessage(certs);
         certsm.write(fOut);
         fOut.close();
      }

      // Adds every collected certificate to the CertStore, the same work exportToDb does for the
      // single-certificate path.
      if(exportToDb) {
         CertStore cStore = new CertStore();
         cStore.open();
         for (int i=0; i < certs.length; i++) {
            cStore.addCertificate(certs[i]);
         }
         cStore.close();
      }
   }

   /**
    * Exports one certificate chosen by keyUsage. As in exportP12, -both falls through to the entry
    * named by -alias.
    */
   public void exportUserCert (CycloneKeyStore pse, int keyUsage)
   throws Exception {

      CrossworksCertificate cert = null;

      // Get certs to export
      if (keyUsage == ENCRYPT) {
         cert = (CrossworksCertificate)pse.getEncryptionCertificate();
      } else if (keyUsage == SIGN) {
         cert = (CrossworksCertificate)pse.getSigningCertificate();
      } else {
         cert = (CrossworksCertificate)pse.getCertificate(this.keystoreAlias);
      }

      if(cert == null)
         throw new Exception("No certificates to export");

      System.out.println("Exporting Certificate: ");
      System.out.println("\t" + cert.getSubject());
      System.out.println("\t" + cert.getSerialNumber().toString(16));

      if(filename != null) {
         java.io.FileOutputStream fOut = new java.io.FileOutputStream(filename);
         // The certificate is written in the encoding its writeTo method produces, not wrapped in
         // a certificates message as in the chain export.
         cert.writeTo(fOut);
         fOut.close();
      }

      // exportToDb checks the -tocertsdb flag itself, so without that flag this call does nothing.
      exportToDb(new CrossworksCertificate[]{cert});


   }

   /**
    * Adds the certificates from the input stream to the keystore as trusted entries, then copies
    * them to the CertStore when -tocertsdb is set. The initial one-slot array is replaced by
    * whatever the chosen importer returns.
    */
   public void importCerts(InputStream fin, boolean pkcs7) throws Exception{
      CrossworksCertificate cert[] = new CrossworksCertificate[1];

      // Let our user store certs into keystore
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());

      if(pkcs7) {
         cert = importPkcs7Certs(fin, pse);
      }else {
         cert = importCert(fin, pse);
      }

      exportToDb(cert);
   }

   /**
    * Reads one certificate, names it through getAlias, prints it and stores the keystore. Any
    * failure is rethrown as a parse error, including a missing alias or a store failure, after its
    * stack trace is printed.
    */
   protected CrossworksCertificate[] importCert( InputStream fin, CycloneKeyStore pse )
      throws Exception {
      CrossworksCertificate[] cert = new CrossworksCertificate[1];

      try{
         cert[0] = new CrossworksCertificate(fin);
         String alias = getAlias(cert[0]);
         System.out.println("Importing trusted certificate with alias of: "+alias+"\n");
         Certs.printCert(cert[0], System.out, this.verbose);
         pse.setCertificateEntry(alias, cert[0]);
         pse.store();

      } catch (Exception ex) {
         ex.printStackTrace();
         throw new Exception ("Certificate file could not be parsed: " + ex.getMessage() );
      }
      return cert;
   }

   /**
    * Reads every certificate in a PKCS#7 certificates message and sets each as a trusted entry
    * under the alias getAlias gives it.
    */
   protected CrossworksCertificate[] importPkcs7Certs( InputStream certStream, CycloneKeyStore pse )
      throws Exception {
      CrossworksCertificate[] certs = null;

      try{
         CertificatesMessage msg = new CertificatesMessage(certStream);
         certs = msg.getCertificates();
         String alias = null;

         System.out.println(LINE);
         for(int i = 0; i < certs.length; i++){
            // When -alias is given, getAlias returns it for every certificate, so all certificates
            // in the message are written under that one alias.
            alias = getAlias(certs[i]);
            pse.setCertificateEntry(alias, certs[i]);
            System.out.println("Importing trusted certificate with alias of: "+alias+"\n");
            Certs.printCert(certs[i], System.out, this.verbose);
            System.out.println(LINE);
         }
         // The keystore is stored once, after every certificate has been set. An exception partway
         // through skips this call, so the file on disk is left unchanged.
         pse.store();
         return certs;
      }
      catch( Exception ex ) {
         ex.printStackTrace();
         throw new Exception ("Certificate p7c file could not be parsed: " + ex.getMessage() );
      }

   }

   /**
    * Copies the given certificates into the CertStore only when -tocertsdb was parsed. Otherwise
    * it returns without opening the store.
    */
   public void exportToDb (CrossworksCertificate[] certs) throws CertStoreException {
      if(this.exportToDb) {
         CertStore cStore = new CertStore();
         cStore.open();
         for (int i=0; i < certs.length; i++) {
            cStore.addCertificate(certs[i]);
         }
         cStore.close();
      }
   }

   /**
    * With no -alias, lists every entry. With an -alias, shows that one entry and whether its key
    * can be read, which needs -keypass for a key entry.
    */
   public void list()
   throws Exception {
      if(keystoreFilename == null)
         throw new Exception("keystore filename missing");
      if(keystorePasswd == null)
         throw new Exception("keystore password missing");
      if(keystoreAlias == null){
         listCerts();
      }else{
         listEntry();
      }
   }

   /**
    * Walks every alias in keystore order and numbers the entries from 1. A certificate entry
    * prints as a trusted certificate, and any other entry prints its chain with the chain length.
    */
   protected void   listCerts()
   throws Exception{

      int i = 1;

      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename ,
            keystoreAlias,
            keystorePasswd.toCharArray());
      CrossworksCertificate cert = null;
      CrossworksCertificate certCW[] = null;
      String alias = null;
      String[] types = null;
      String type = null;


      Vector chainVector = new Vector();
      Enumeration aliases = pse.aliases();
      System.out.println(LINE);
      while (aliases.hasMoreElements()) {
         alias = (String) aliases.nextElement();

         if (pse.isCertificateEntry(alias)) {
            type = "Trusted Certificate";
            cert = (CrossworksCertificate)pse.getCertificate(alias);
        }else{
           type = "Subject Certificate";
           certCW = (CrossworksCertificate[])pse.getCertificateChain(alias);
        }

         System.out.println("[" + (i++) + "] Entry");
         System.out.println("Entry type: " + type);
         System.out.println("Alias: '" + alias + "'");
         System.out.println();

         if ( certCW != null ) {
            System.out.println("Chain length: " + certCW.length);
            Certs.printCerts(certCW, System.out, this.verbose);
         }
         else if ( cert != null ) {
            Certs.printCert(cert, System.out, this.verbose);
         }
         else {
            System.out.println("No certificate.");
         }

         System.out.println(LINE);

         // Clears the chain so a chain found for one key entry is not printed again for the
         // entries that follow.
         certCW = null;
      }
   }

   /**
    * Describes the single entry named by -alias. For a non-certificate entry, it reads both the
    * chain and the key, unlocking the key with keyPasswd, which must then be set.
    */
   protected void listEntry() throws Exception {
      PrivateKey key = null;
      CrossworksCertificate cert = null;
      CrossworksCertificate certCW[] = null;
      String alias = null;
      String[] types = null;
      String type = null;

      Vector chainVector = new Vector();
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename ,
            keystoreAlias,
            keystorePasswd.toCharArray());
            
      if (pse.isCertificateEntry(keystoreAlias)) {
         type = "Trusted Certificate";
         cert = (CrossworksCertificate)pse.getCertificate(keystoreAlias);
      }else{
         type = "Subject Certificate";
         certCW = (CrossworksCertificate[])pse.getCertificateChain(keystoreAlias);
         key = pse.getKey(keystoreAlias, keyPasswd.toCharArray());
      }

      System.out.println("Entry type: " + type);
      System.out.println("Alias: '" + keystoreAlias + "'");
      // The key line appears only when getKey returns a key, so a trusted entry never shows it.
      if (key != null)
         System.out.println("Key: available");

      System.out.println();

      if ( certCW != null ) {
         System.out.println("Chain length: " + certCW.length);
         Certs.printCerts(certCW, System.out, this.verbose);
      }
      else if ( cert != null ) {
         Certs.printCert(cert, System.out, this.verbose);
      }
      else {
         System.out.println("No certificate.");
      }
   }

   /**
    * Prints only the trusted certificate entries, numbered from 1 in alias order. Key entries are
    * skipped.
    */
   public void listTrustedCerts()
   throws Exception {

      if(keystoreFilename == null)
         throw new Exception("keystore filename missing");
      if(keystorePasswd == null)
         throw new Exception("keystore password missing");

      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());
      //List all trusted (append) certs
      int i = 1;
      String alias = null;
      String[] types = null;
      CrossworksCertificate certCW = null;

      // list only trusted certs
      Vector chainVector = new Vector();
      Enumeration aliases = pse.aliases();
      System.out.println(LINE);

      while (aliases.hasMoreElements()) {
         alias = (String) aliases.nextElement();
         if(pse.isCertificateEntry(alias)){
            certCW = (CrossworksCertificate)pse.getCertificate(alias);
            System.out.println("Alias: '" + alias + "'");
            System.out.println();
            System.out.println("[" + (i++) + "] Certificate: ");

            Certs.printCert(certCW, System.out, this.verbose);
            System.out.println(LINE);
         }
      }
   }

   /**
    * Returns every trusted certificate in alias order, or a zero-length array when there are none.
    * The array is created as CrossworksCertificate[], so callers can cast it to that type.
    */
   public Certificate[] getTrustedCerts(CycloneKeyStore pse)
   throws KeyStoreException{

      Certificate[] certCW = null;
      String alias = null;
      String[] types = null;

      // list only trusted certs
      Vector chainVector = new Vector();
      Enumeration aliases = pse.aliases();

      while (aliases.hasMoreElements()) {
         alias = (String) aliases.nextElement();
         if(pse.isCertificateEntry(alias)){
            chainVector.addElement(pse.getCertificate(alias));
         }
      }

      certCW = new CrossworksCertificate[chainVector.size()];
      chainVector.copyInto(certCW);
      return certCW;
   }

   /**
    * Rewrites the key entry named by -alias with its chain reordered by the path builder, keeping
    * the same key and protecting it with keyPasswd.
    */
   public void orderCertChain() throws Exception {
      checkKeystoreValues();
      CycloneKeyStore pse = CycloneKeyStore.getInstance(
            keystoreFilename,
            keystoreAlias,
            keystorePasswd.toCharArray());
      Certificate[] chain = pse.getCertificateChain(keystoreAlias);
      PrivateKey key = pse.getKey(keystoreAlias, keyPasswd.toCharArray());
      X509CertificatePath cp = new X509CertificatePath((CrossworksCertificate[])chain);
      // Switches the path to its prepend builder before the ordered certificates are read, which
      // determines the resulting order.
      cp.usePrependBuilder();
      Collection col = cp.getOrderedCertificates();
      // Collection.toArray reuses the original chain array when the ordered collection fits in it.
      // If the ordered set is shorter, the slot after its last element is set to null.
      Certificate[] orderedChain = (Certificate[])col.toArray(chain);
      pse.setKey(keystoreAlias, key, keyPasswd.toCharArray(), orderedChain);
      // Stores the keystore so the reordered chain is kept.
      pse.store();
   }

   /**
    * Prints a PKCS#12 file's parsed structure, checks its MAC with -p12passwd, then decrypts the
    * bags and prints the structure again. No keystore is opened.
    */
   public void printP12() throws Exception {
      if(p12Passwd == null)
         throw new Exception("keystore password missing");
      if(filename == null)
         throw new Exception("filename missing");

      FileInputStream fin = new FileInputStream(filename);
      try {
      Pfx pfx = new Pfx(fin);
      System.out.println("==== Before decryption =====");
      System.out.println(pfx);
      System.out.println("==== Before decryption =====");
      // The MAC result is only printed. Decryption is attempted even when it is false.
      boolean isValid = pfx.verifyMac(p12Passwd.toCharArray());
      System.out.println("\nMAC verification results = "+isValid+"\n");
      pfx.decryptBags(p12Passwd.toCharArray());
      System.out.println("==== After decryption ====");
      System.out.println(pfx);
      System.out.println("==== After decryption ====");
      }
      finally { fin.close(); }
   }

   /**
    * Runs the same work as createSelfSignCert: it checks the keystore values, generates a
    * self-issued pair and saves it under -alias.
    */
   public void selfSign()
   throws Exception {
      createSelfSignCert();
   }

   /**
    * All work happens inside the constructor. Any exception is reported to standard error with its
    * stack trace, after which main returns normally.
    */
   public static void main(String[] args) {
      try {
         Pse pSE = new Pse(args);
      }
      catch (Exception e) {
         System.err.println("Caught exception: " + e);
         System.err.println();
         e.printStackTrace();
      }
   }

   /**
    * Returns true exactly for the command flags declared above. Every other argument starting with
    * "-" is treated as an option.
    */
   protected boolean isCommand(String arg) {
      // check for a command
      if (arg.equals(Pse.CMD_EXPORT) ||
          arg.equals(Pse.CMD_IMPORT) ||
          arg.equals(Pse.CMD_IMPORT_CERTS) ||
          arg.equals(Pse.CMD_LIST) ||
          arg.equals(Pse.CMD_LIST_CERTS) ||
          arg.equals(Pse.CMD_EXPORT_USER_CERTS) ||
          arg.equals(Pse.CMD_CREATE_PSE) ||
          arg.equals(Pse.CMD_UPDATE_PSE) ||
          arg.equals(Pse.CMD_ENTRUST_UPD) ||
          arg.equals(Pse.CMD_PRINT_P12) ||
          arg.equals(Pse.CMD_SELF_CERT) ||
          arg.equals(Pse.CMD_HELP) ||
          arg.equals(Pse.CMD_ORDER_CHAIN) ||
          arg.equals(Pse.CMD_ISSUE_CERT) ||
          arg.equals(Pse.CMD_CERT_REQ) ||
          arg.equals(Pse.CMD_HELP)
         ) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Scans the arguments left to right, looking only at those starting with "-". An option that
    * takes a value reads the next argument with ++i, so that value is skipped and never parsed as
    * a flag, even if it starts with "-". A repeated option keeps its last value. For example,
    * "-list -keystore ks.p12 -storepass pw" sets command to -list, keystoreFilename to ks.p12 and
    * keystorePasswd to pw.
    */
   void extractCmdLineValues(String[] args) throws Exception {
      String arg = null;
      for (int i = 0; i < args.length; i++) {
         arg = args[i];
         if (arg.startsWith("-")) { // start with -

            if (isCommand(arg)) {
               command = arg;
            }

            // Each test is independent, but an argument can match at most one option, because the
            // option strings all differ.
            if (arg.equals("-both")) {
               keyUsage = BOTH;
            }
            if (arg.equals("-sign")) {
               keyUsage = SIGN;
            }
            if (arg.equals("-encrypt")) {
               keyUsage = ENCRYPT;
            }
            if (arg.equals("-chain")) {
               exportChain = true;
            }
            if (arg.equals("-tocertsdb")) {
               exportToDb = true;
            }
            if (arg.equals("-novalid")) {
               validate = false;
            }
            if (arg.equals("-v")) {
               verbose = true;
            }
            if (arg.equals("-file")) {
               // A value option in the last position has nothing to read, so it throws instead of
               // indexing past the end.
               if (i == args.length - 1)
                  throw new Exception("error: missing pkcs12 filename");
               filename = args[++i];
            }
            if (arg.equals("-p12passwd")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing pkcs12 password");
               p12Passwd = args[++i];
            }
            if (arg.equals("-keystore")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing keystore filename");
               keystoreFilename = args[++i];
            }
            if (arg.equals("-storepass")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing keystore password");
               keystorePasswd = args[++i];
            }
            if (arg.equals("-keypass")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing keystore password");
               keyPasswd = args[++i];
            }
            // Order matters: a -keypass after -passwd replaces the key password, and one before it
            // is overwritten.
            if (arg.equals("-passwd")) { // sets both the keystore and key password
               if (i == args.length - 1)
                  throw new Exception("error: missing keystore passwords");
               keystorePasswd = args[++i];
               keyPasswd = keystorePasswd;
            }
            if (arg.equals("-alias")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing keystore alias");
               keystoreAlias = args[++i];
            }
            if (arg.equals("-autoalias")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing keystore autoalias parameter");
               autoAlias = args[++i];
            }
            if (arg.equals("-host")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing host name");
               host = args[++i];
            }
            if (arg.equals("-port")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing port number");
               // A non-numeric port fails here with NumberFormatException.
               port = Integer.parseInt(args[++i]);
            }
            if (arg.equals("-auth")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing authorization code");
               authCode = args[++i];
            }
            if (arg.equals("-ref")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing reference number");
               refNum = args[++i];
            }
            if (arg.equals("-dname")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing distinguished name");
               dname = args[++i];
            }
            if (arg.equals("-email")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing email address");
               email = args[++i];
            }
            if (arg.equals("-sigalg")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing signature algorithm");
               sigalg = args[++i];
            }
            if (arg.equals("-validity")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing validity period");
               String validityArg = args[++i];
               // An empty validity argument leaves the default of 90 in place.
               if (validityArg.length() > 0)
                  validity = Integer.parseInt(validityArg);
            }
            if (arg.equals("-single")) {
               singleCert = true;
            }
            if (arg.equals("-type")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing type");
               type = args[++i];
            }
            if (arg.equals("-usage")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing type");
               // The usage name is converted while parsing, so an invalid value fails before any
               // command runs.
               certUsage = getCertificateUsage(args[++i]);
            }
            if (arg.equals("-keylength")) {
               if (i == args.length - 1)
                  throw new Exception("error: missing key length value");
               keyLength = Integer.parseInt(args[++i]);
            }
         }
      }
   }

   /**
    * Maps "Encryption", "Verification" or "Any", ignoring case, to the usage constant. Any other
    * text, including null, throws IllegalArgumentException.
    */
   protected ManagedCertUsage getCertificateUsage(String arg) {
      String encryption = "Encryption";
      String verification = "Verification";
      String any = "Any";

      if(encryption.equalsIgnoreCase(arg)){
         return ManagedCertUsage.ENCRYPTION;
      }else if(verification.equalsIgnoreCase(arg)){
         return ManagedCertUsage.VERIFICATION;
      }else if (any.equalsIgnoreCase(arg)) {
         return ManagedCertUsage.ANY;
      }else{
         throw new IllegalArgumentException("Invalid usage: " + arg);
      }
   }


   /**
    * Preconditions for importP12 and exportP12. Each missing value throws with its own message, in
    * the order checked.
    */
   void checkImportExportValues() throws Exception {
      if(filename == null)
         throw new Exception("PKCS#12 filename missing");
      if(keystoreFilename == null)
         throw new Exception("keystore filename missing");
      if(keystoreAlias == null)
         throw new Exception("keystore alias missing");
      if(keystorePasswd == null)
         throw new Exception("keystore password missing");
      if(keyPasswd == null)
         throw new Exception("key password missing");
   }

   /**
    * Update preconditions: a host plus the full set of keystore values.
    */
   void checkEntrustValues() throws Exception {
      if(host == null)
         throw new Exception("host missing");
      checkKeystoreValues();
   }

   /**
    * Requires the keystore file, alias, store password and key password. It throws on the first
    * one missing.
    */
   void checkKeystoreValues() throws Exception {
      if(keystoreFilename == null)
         throw new Exception("keystore filename missing");
      if(keystoreAlias == null)
         throw new Exception("keystore alias missing");
      if(keystorePasswd == null)
         throw new Exception("keystore password missing");
      if(keyPasswd == null)
         throw new Exception("key password missing");
  }

  /**
   * Maps -sigalg to an identifier, ignoring case. A null value gives sha1WithRSAEncryption.
   * Several spellings map to each algorithm, for example "dsa" and "SHA1withDSA" both give
   * dsaWithSHA1. Any other name throws.
   */
  AlgorithmIdentifier getSigAlgId() {
      if(sigalg == null) return AlgorithmIdentifier.sha1WithRSAEncryption;

      if (sigalg.equalsIgnoreCase("sha1WithRSAEncryption") || sigalg.equalsIgnoreCase("sha1WithRSA")) {
         return AlgorithmIdentifier.sha1WithRSAEncryption;
      } else if (sigalg.equalsIgnoreCase("md5WithRSAEncryption") || sigalg.equalsIgnoreCase("md5WithRSA") ) {
         return AlgorithmIdentifier.md5WithRSAEncryption;
      } else if (sigalg.equalsIgnoreCase("SHA1withDSA") || sigalg.equalsIgnoreCase("dsaWithSHA1") || sigalg.equalsIgnoreCase("dsa")) {
         return AlgorithmIdentifier.dsaWithSHA1;
      } else {
         throw new IllegalArgumentException("Invalid sigalg: " + sigalg);
      }
   }

  /**
   * Names a trusted certificate entry. An explicit -alias always wins. Otherwise -autoalias picks
   * a rule, and a missing or unknown rule throws.
   */
  String getAlias(CrossworksCertificate cert)
  throws Exception {
    // if cmd line override
    if (keystoreAlias != null) {
      return keystoreAlias;
    }

    String alias = null;
    if (autoAlias == null) {
      throw new Exception("Missing alias or autoalias.");
    } else if ( autoAlias.equalsIgnoreCase(ISSUER_SERIALNO_BASE64) ) {
      // The alias is the Base64 of the issuer name's encoding, an underscore, then the Base64 of
      // the serial number's two's-complement bytes.
      String isssuerName = Base64.encodeWithoutLineSuffix(cert.getIssuer().getEncoded());
      String serialNumber = Base64.encodeWithoutLineSuffix(cert.getSerialNumber().toByteArray());
      alias = isssuerName + "_" + serialNumber;
    } else if ( autoAlias.equalsIgnoreCase(ISSUER_SERIALNO_HASH) ) {
      IssuerAndSerialNumber isn = new IssuerAndSerialNumber(cert);
      // Hex of the encoded issuer-and-serial-number structure, so each issuer and serial pair gets
      // a distinct alias.
      alias = ByteUtil.bytesToHex(isn.getEncodedValue());
    } else if ( autoAlias.equalsIgnoreCase(CERT_FINGERPRINT) ) {
      // Hex of the whole raw certificate encoding, not a digest, so this alias is as long as twice
      // the certificate's byte length.
      alias = ByteUtil.bytesToHex(cert.getRawBytes());
    } else if ( autoAlias.equalsIgnoreCase(CERT_SUBJECT) ) {
      alias = cert.getSubject().toString();
    } else if ( autoAlias.equalsIgnoreCase(CERT_SUBJECTKEYID) ) {
      // Throws when the certificate carries no subject key identifier extension, because that rule
      // has nothing else to use.
      SubjectKeyIdentifier ski = cert.getSubjectKeyIdentifier();
      if (ski == null) {
        throw new Exception("Certificate doesn't contain a SubjectKeyIdentifier extension.");
      }
      alias = ski.toString();
    } else {
      throw new Exception("Unknown autoalias option.");
    }
    return alias;
  }

   /**
    * Prints the syntax for each command and then ends the process with System.exit(0), so callers
    * never continue past this call.
    */
   void printUsage(){
      String program = "Pse usage: ";
      System.out.println();
      System.out.println();
      System.out.println(program);
      System.out.println();
      System.out.println(CMD_HELP);
      System.out.println();
      System.out.println(CMD_CERT_REQ);
      System.out.println("\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>");
      System.out.println("\t [-dname <X.500 distinguished name> [-keylength <keylength>][-sigalg <sigalg>] [-validity <validity_in_days>] [-usage <usage>]]");
      System.out.println("\t [[-sigalg <cert sign alg>] [-validity <validity_in_days>] [-usage <Encryption | Verification | Any>]]");
      System.out.println("\t -file <outputfile>");
      System.out.println();
      System.out.println(CMD_CREATE_PSE);
      System.out.println("\t -type <vendor/protocol - SelfIssued | Keon/CMP | Verisign/XKMS | Entrust/CMP | Entrust/SEP>");
      System.out.println("\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>");
      System.out.println("\t [[-host <host>] [-port <port>]] ");
      System.out.println("\t [-ref <reference number> -auth <auth code>]");
      System.out.println("\t [-dname <X.500 distinguished name> [-keylength <keylength>][-sigalg <sigalg>] [-validity <validity_in_days>] [-usage <usage>]]");
      System.out.println("\t [[-sigalg <cert sign alg>] [-validity <validity_in_days>] [-usage <Encryption | Verification | Any>]]");
      System.out.println();
      System.out.println(CMD_ENTRUST_UPD + "\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>");
      System.out.println("\t -host <host> [-port <port>] ");
      System.out.println();
      System.out.println(CMD_EXPORT + "\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>");
      System.out.println("\t [-sign | -encrypt] -file <*.p12> -p12passwd <p12 passwd>");
      System.out.println();
      System.out.println(CMD_EXPORT_USER_CERTS);
      System.out.println("\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> [-sign | -encrypt] [-chain]");
      System.out.println("\t [-file <outputfile> | -tocertsdb]");
      System.out.println();
      System.out.println(CMD_IMPORT + "\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>");
      System.out.println("\t -file <*.p12> -p12passwd <p12 passwd> [-novalid]");
      System.out.println();
      System.out.println(CMD_IMPORT_CERTS);
      System.out.println("\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t [-alias <alias> |");
      System.out.println("\t  -autoalias <" + ISSUER_SERIALNO_BASE64 +
                                             "," + ISSUER_SERIALNO_HASH +
                                             "," + CERT_FINGERPRINT +
                                             "," + CERT_SUBJECT +
                                             "," + CERT_SUBJECTKEYID + ">]");
      System.out.println("\t [-file <outputfile> | -tocertsdb]");
      System.out.println();
      System.out.println(CMD_LIST + "\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -v [-alias <alias> -keypass <alias passwd>]");
      System.out.println();

      System.out.println(CMD_ORDER_CHAIN);
      System.out.println("\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>");
      System.out.println();
      System.out.println(CMD_SELF_CERT);
      System.out.println("\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>  [-single]");
      System.out.println("\t -dname <X.500 distinguished name> [-sigalg <cert sign alg>]");
      System.out.println();
      System.out.println(CMD_UPDATE_PSE);
      System.out.println("\t -type <vendor/protocol - Entrust/SEP | Entrust/CMP>");
      System.out.println("\t -keystore <keystore file> -storepass <keystore passwd>");
      System.out.println("\t -alias <alias> -keypass <alias passwd>");
      System.out.println("\t [[-host <host>] [-port <port>]] [-usage <usage of cert to update. ANY=Verification>]");
      System.out.println();
      System.exit(0);
   }

}
