/*
 * Command-line driver that does all of its work in its constructor. It initializes the Crossworks
 * context, prints the JCA providers and parses arguments into fields. It then runs either a
 * registration or a locate, or prints usage and exits the process. Registration opens a
 * CycloneKeyStore, configures an XkmsCertificateAuthority and lets loadFromKeyStore obtain and
 * save a new key and chain. Locate fetches a chain by alias and writes it to a file as a
 * CertificatesMessage.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.io.FileOutputStream;

class XkmsCommandLine
{
   /**
    * Command selectors; if both appear, parseArgs keeps the one that comes last.
    */
   static final String REQUEST_FLAG = "-xkmsreq";
   static final String LOCATE_FLAG = "-xkmslocate";
   String command;

   // keyStore info
   String keyStorePath;
   String storePassword;
   String alias; // alias
   /**
    * Becomes the passphrase that protects the stored key entries in loadFromKeyStore.
    */
   String keyPassword; // key access pwd
   String authCode; // shared secret
   String passphrase; // auth id

   // XKMS options
   String host; // xkms url
   int unusedCount;
   int unusedIndex;

   String distinguishedName; // optional name
   String outputFile;
   boolean verbose;
   String signatureOption;

   public XkmsCommandLine(String[] argv) throws Exception
    {
      // Setup default initialization
      CrossworksContext.getInstance().initialize();

      // Print JCA info
      ByteUtil.printProviders();

      // printUsage ends the process through System.exit, so no arguments never reaches parsing.
      if (argv.length == 0) printUsage();

      // Process command-line arguments
      verbose = false;
      // "none" matches neither flag, so a run without a command flag falls through to printUsage.
      command = "none";
      parseArgs(argv);

      if (command.equals(REQUEST_FLAG))
      {
         runRequest();
      }
      else if (command.equals(LOCATE_FLAG))
      {
         runLocate();
      }
      else
      {
         printUsage();
      }
   }

   /**
    * checkRequired runs first, so missing keystore arguments are reported before host or auth
    * values. It also guarantees storePassword is non-null for toCharArray. The constructor given
    * the host builds the transport, and the setters must run before loadFromKeyStore because
    * registration reads them.
    */
   void runRequest() throws Exception
   {
      checkRequired();
      if (host == null) throw new IllegalArgumentException("host url missing");
      if (passphrase == null) throw new IllegalArgumentException("passphrase missing");
      if (authCode == null) throw new IllegalArgumentException("auth (shared secret) missing");

      CycloneKeyStore store = CycloneKeyStore.getInstance(
        keyStorePath, alias, storePassword.toCharArray());
      XkmsCertificateAuthority xkms = new XkmsCertificateAuthority(host);
      // The -passphrase value becomes the XKMS auth id and -auth becomes the shared secret.
      xkms.setAuthId(passphrase);
      xkms.setSharedSecret(authCode);
      xkms.setKeyName(alias);
      xkms.loadFromKeyStore(store, keyPassword);
   }

   /**
    * Needs no keystore: only the host, the alias used as key name and an output file.
    */
   void runLocate() throws Exception
   {
      if (host == null) throw new IllegalArgumentException("host url missing");
      if (alias == null) throw new IllegalArgumentException("alias missing");
      if (outputFile == null) throw new IllegalArgumentException("filename missing");

      XkmsCertificateAuthority xkms = new XkmsCertificateAuthority(host);
      X509CertificatePath path = xkms.locateX509Chain(alias);
      System.out.println(path);
      // The output file is created only after the lookup returns; the finally block closes it even
      // if building or writing the message throws.
      FileOutputStream os = new FileOutputStream(outputFile);
      try
      {
         CertificatesMessage message = new CertificatesMessage(path.getCertificates());
         message.write(os);
      }
      finally
      {
         os.close();
      }
   }

   void printUsage()
   {
      String usage = "Usage: ";

      System.out.println();
      System.out.println(REQUEST_FLAG + "\t -keystore <keystore file> " +
       "-storepass <keystore passwd>");
      System.out.println("\t\t -alias <keyname> -keypass <alias passwd>");
      System.out.println("\t\t -host <xkms url>");
      System.out.println("\t\t -auth <shared secret> -passphrase <passphrase> ");
      System.out.println();
      System.out.println(LOCATE_FLAG + "\t -alias <keyname> -file <filename>");
      System.out.println("\t\t -host <xkms url>");
      System.out.println();
      // Exits with status 0 whether usage was requested or shown for unusable input.
      System.exit(0);
   }

   /**
    * Walks the tokens once. An option that takes a value consumes the next token through ++idx,
    * and the idx++ at the loop end then moves past it. For "-alias k -host u", idx 0 sets alias to
    * k and leaves idx at 2, where -host sets host to u. An option given as the last token throws
    * instead of reading past the end. Unknown options and bare tokens are ignored, and a repeated
    * option keeps its last value.
    */
   void parseArgs(String argv[]) throws Exception
   {
      String arg = null;
      int idx = 0;

      while(idx < argv.length)
      {
         arg = argv[idx];

         if (arg.startsWith("-"))
         {
            // command
            if (arg.equals(REQUEST_FLAG)) command = REQUEST_FLAG;
            if (arg.equals(LOCATE_FLAG)) command = LOCATE_FLAG;

            // keystore info
            if (arg.equals("-keystore"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing keystore filename");
               keyStorePath = argv[++idx];
            }
            if (arg.equals("-storepass"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing keystore password");
               storePassword = argv[++idx];
            }
            if (arg.equals("-keypass"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing key password");
               keyPassword = argv[++idx];
            }
            if (arg.equals("-alias"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing key alias");
               alias = argv[++idx];
            }

            // XKMS options
            if (arg.equals("-host"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing host name");
               host = argv[++idx];
            }
            if (arg.equals("-auth"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing authorization code");
               authCode = argv[++idx];
            }
            if (arg.equals("-passphrase"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing passphrase");
               passphrase = argv[++idx];
            }
            if (arg.equals("-dname"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing distinguished name");
               distinguishedName = argv[++idx];
            }
            if (arg.equals("-sigalg"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing signature algorithm");
               signatureOption = argv[++idx];
            }
            if (arg.equals("-validity"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing validity period");
               signatureOption = argv[++idx];
            }
            if (arg.equals("-file"))
            {
               if (idx == (argv.length - 1)) throw new Exception("error: missing filename");
               outputFile = argv[++idx];
            }

            if (arg.equals("-v")) verbose = true;

         }
         idx++;
      }
   }

   /**
    * Checks only the four keystore arguments, in this order, so the first missing one is the one
    * reported.
    */
   void checkRequired()
   {
      if (keyStorePath == null) throw new IllegalArgumentException("keystore filename missing");
      if (alias == null) throw new IllegalArgumentException("keystore alias missing");
      if (storePassword == null) throw new IllegalArgumentException("keystore password missing");
      if (keyPassword == null) throw new IllegalArgumentException("key password missing");
   }
}
