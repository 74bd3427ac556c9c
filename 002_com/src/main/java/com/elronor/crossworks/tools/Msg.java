/*
 * Runs a command-line tool that checks signed messages, decrypts enveloped messages, or dumps a
 * file's ASN.1 structure, all from files named on the command line. The constructor does the whole
 * job. It reads the arguments into fields through extractCmdLineValues, then calls exactly one of
 * verify, unenvelope, printASN1 or printUsage. Extracted or decrypted content is written to the
 * output file, which is "msgout" unless -outfile is given.
 */
package com.elronor.crossworks.tools;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.message.DetachedSignature;
import com.elronor.crossworks.message.EnvelopedMessage;
import com.elronor.crossworks.message.SignedMessage;
import com.elronor.crossworks.message.SigningMessage;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CertificatePathValidator;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Command line program for verifying and unenveloping messages and for
 * printing their ASN.1 structure.
 * 
 * This uses actual files. 
 * 
 */
public class Msg
{
   static final String CMD_HELP       = "-help";
   static final String CMD_SIGN       = "-sign";
   static final String CMD_ENVELOPE   = "-envelope";
   static final String CMD_VERIFY     = "-verify";
   static final String CMD_UNENVELOPE = "-unenvelope";
   static final String CMD_PRINTASN   = "-printasn";

   /**
    * Every option here except -nocrl takes the next argument as its value.
    */
   static final String OPT_FILE       = "-file";
   static final String OPT_OUTFILE    = "-outfile";
   static final String OPT_KEYSTORE   = "-keystore";
   static final String OPT_KEYPASSWD  = "-passwd";
   static final String OPT_ALIAS      = "-alias";
   static final String OPT_NO_CRL     = "-nocrl";
   static final String OPT_SIG_FILE   = "-sigfile";

   /**
    * extractCmdLineValues fills these fields. A null means the option was not given. The
    * constructor sets defaults only for command ("none") and outputFilename.
    */
   String  command;
   String  filename;
   String  signatureFilename;
   String  outputFilename;
   String  keystoreFilename;
   String  keystoreAlias;
   String  keystorePasswd;
   boolean noCrlCheck;

   PrintStream out;

 /**
  * Writes to System.out and always ends the JVM with System.exit(0), so nothing after a call to
  * this method ever runs.
  */
 void printUsage()
 {
    String usage = "Msg usage: ";

    String verify =
       "-file <*.p7m,txt> [-sigfile <*.p7m]"
     + " -outfile <*.*> -keystore <trusted certs>"
     + " -alias <alias> -passwd <storepasswd> [-nocrl]";

    String unenvelope =
       "-file <*.p7m> -outfile <*.*> -keystore <trusted certs>"
     + " -alias <alias> -passwd <storepasswd> [-nocrl]";

	String printASN1 = "-file <*.p7m>";
	String help = "-help";

    System.out.println();
    System.out.println(usage);
    System.out.println();

    System.out.print(CMD_VERIFY);
    System.out.print("\t");
    System.out.println(verify); System.out.println();

    System.out.print(CMD_UNENVELOPE);
    System.out.print("\t");
    System.out.println(unenvelope); System.out.println();
    
	System.out.print(CMD_PRINTASN);
    System.out.print("\t");
    System.out.println(printASN1); System.out.println();
    
    System.out.println(help); System.out.println();

    System.exit(0);
 }



   public Msg(String[] args) throws Exception
   {
      CrossworksContext.getInstance().initialize();
      out = System.out;
      outputFilename = "msgout";
      // With no arguments, printUsage exits here, before any parsing happens.
      if (args.length == 0)
         printUsage();

      command = "none";

      // command must be "none" before parsing, so that a run with no command flag falls through to
      // printUsage.
      extractCmdLineValues(args);

      if (command.equals(CMD_HELP))
         printUsage();
      else if (command.equals(CMD_VERIFY))
         verify();
      else if (command.equals(CMD_UNENVELOPE))
         unenvelope();
      else if (command.equals(CMD_PRINTASN))
         printASN1();        
      else
         printUsage();
   }

   /**
    * Reads the message, writes its content to outputFilename, then checks the signer's certificate
    * path and reports an untrusted signer.
    */
   public void verify() throws Exception
   {
      if (filename == null)
         throw new IllegalArgumentException("error: missing filename");

      CycloneKeyStore keystore = null;

      // A key store is built only when all three of keystore, alias and password are given;
      // otherwise keystore stays null.
      if (keystoreFilename != null && keystoreAlias != null && keystorePasswd != null)
      {
         keystore =
            CycloneKeyStore.getInstance
            ( keystoreFilename,
   	          keystoreAlias,
   	          keystorePasswd.toCharArray()
            );
      }

      /* -- open all certificates */
      CertStore certStore = null;
      // A failure here is only reported, and verification goes on with whatever certStore holds.
      try
      {
         certStore = new CertStore();
         certStore.open();
      }
      catch (Exception e)
      {
   	    System.err.println("Unable to open certificate store");
      }

      byte[] bytesData;
      SigningMessage msg;

      FileInputStream inputMessage = new FileInputStream(filename);
      FileInputStream inputSignature = null;
      InputStream inputContent;

      try
      {
      // With -sigfile, the -file content is the detached data and the signature comes from its own
      // file. Without it, the file holds the signed message itself.
      if (signatureFilename != null)
      {
   	inputSignature  =
          new FileInputStream(signatureFilename);
         
   	msg = new DetachedSignature(inputSignature);
   	msg.setDataStream(inputMessage);
   	// The digest algorithm is set to SHA-1 here, and only for detached signatures.
   	msg.setDigestAlgorithm(AlgorithmIdentifier.sha1);
      }
      else
   	msg = new SignedMessage(inputMessage);

      // The content is written out before the signature is checked, so the output file exists even
      // when the signer turns out to be untrusted.
      inputContent = msg.getDataStream();
      bytesData    = ByteUtil.readAll(inputContent);
      ByteUtil.writeFile(bytesData, outputFilename);

      if (keystore != null)
         msg.setSigningCredentials
  	         ( keystore,
                              keystore.getSigningAlias(),
                              keystorePasswd
            );

      /* 
       * Initialize the path validator with the certificate store and
       * the key store.
       */
      CertificatePathValidator validator = new CertificatePathValidator();
      validator.setCertStore(certStore);
      validator.setKeyStore(keystore);

      // Revocation checking is on unless -nocrl was passed.
      if(!noCrlCheck && validator != null)
      {
        validator.setRevocationChecking(true);
      }
      
      // An untrusted signer only prints a message; no exception is thrown and the program ends
      // normally.
      if (!msg.verifyWith(certStore, validator).isTrusted())
   	    System.out.println("Signer's certificate is not trusted!");
      certStore.close();
      }
      finally
      {
         inputMessage.close();
         if (inputSignature != null)
            inputSignature.close();
      }
   }

   /**
    * Decrypts an enveloped message with the key store's encryption key and writes the plaintext to
    * outputFilename.
    */
   public void unenvelope() throws Exception
   {
      // All four values are required here, because decryption always needs the key store.
      checkParams();

      CycloneKeyStore keystore =
         CycloneKeyStore.getInstance
         ( keystoreFilename,
  	       keystoreAlias,
  	       keystorePasswd.toCharArray()
         );

      CertStore certStore = new CertStore();
      certStore.open();

      FileInputStream inputMessage = null;
      try
      {
      inputMessage = new FileInputStream(filename);
      EnvelopedMessage msg = new EnvelopedMessage(inputMessage);
      // The encryption alias is used here, not the signing alias, with the same password that
      // opened the store.
      msg.setSigningCredentials(keystore,keystore.getEncryptionAlias(),keystorePasswd);

      // The whole decrypted content is read into memory before it is written.
      byte[] bytesContent = ByteUtil.readAll(msg.decrypt());
      ByteUtil.writeFile(bytesContent, outputFilename);
      }
      finally
      {
         if (inputMessage != null)
            inputMessage.close();
         certStore.close();
      }
   }
   //############### PRINT ASN1 #######################
   public void printASN1() throws Exception
   {
	   // This error reaches main, which prints the stack trace.
	   if (filename == null)
		   throw new Exception("error: missing filename");

	   out.println("ASN.1 for file: " + filename);

	   FileInputStream stream = new FileInputStream(this.filename);
	   try
	   {
	   Asn1Dumper dumper = new Asn1Dumper(stream);
	   System.out.println("\nASN1:\n");

	   // The dump is produced by the dumper's toString, through println.
	   System.out.println(dumper);
	   }
	   finally
	   {
		   stream.close();
	   }
   }    

   /**
    * Throws on the first missing value, checked in this order: file, keystore, alias, password.
    */
   protected void checkParams() throws Exception
   {
      if (filename == null)
         throw new IllegalArgumentException("error: missing filename");
      if (keystoreFilename == null)
         throw new IllegalArgumentException("keystore filename missing");
      if (keystoreAlias == null)
         throw new IllegalArgumentException("keystore alias missing");
      if (keystorePasswd == null)
         throw new IllegalArgumentException("keystore password missing");
   }

   public static void main(String[] args)
   {
      // Every exception, including bad arguments, ends up as a printed stack trace rather than a
      // usage message.
      try
      {
         Msg m = new Msg(args);
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   //##################### OPTIONS #############################
   void extractCmdLineValues(String args[]) throws Exception
   {
      String arg = null;

      for (int i=0; i < args.length; i++)
      {
         arg = args[i];
         // Arguments that do not start with "-" and were not taken as a value are ignored, and so
         // are unknown flags.
         if (arg.startsWith("-"))
         {
            // Take care of commands
            if (arg.equals(CMD_HELP))
               command = CMD_HELP;
            // Command flags overwrite one another, so the last one wins. For example, "-help
            // -verify -file a.p7m" runs verify on a.p7m.
            if (arg.equals(CMD_VERIFY))
               command = CMD_VERIFY;
            if (arg.equals(CMD_UNENVELOPE))
               command = CMD_UNENVELOPE;
			if (arg.equals(CMD_PRINTASN))
               command = CMD_PRINTASN;
			if (arg.equals(OPT_NO_CRL))
			   this.noCrlCheck = true;
            // Take care of options
            if (arg.equals(OPT_KEYSTORE))
            {
               // A value option that is the last argument throws. Otherwise the next argument is
               // taken as its value even if it starts with "-": "-passwd -nocrl" sets the password
               // to "-nocrl" and leaves CRL checking on.
               if (i == args.length-1)
                  throw new Exception("error: missing keystore filename");
               i++;
               this.keystoreFilename = args[i];
            }
            if (arg.equals(OPT_KEYPASSWD))
            {
               if (i == args.length-1)
                  throw new Exception("error: missing keystore password");
               i++;
               this.keystorePasswd = args[i];
            }
            if (arg.equals(OPT_ALIAS))
            {
               if (i == args.length-1)
                  throw new Exception("error: missing keystore alias");
               i++;
               this.keystoreAlias = args[i];
            }
            if (arg.equals(OPT_FILE))
            {
               if (i == args.length-1)
                  throw new Exception("error: missing filename");
               i++;
               this.filename = args[i];
            }
            if (arg.equals(OPT_SIG_FILE))
            {
               if (i == args.length-1)
                  throw new Exception("error: missing filename");
               i++;
               this.signatureFilename = args[i];
            }
            if (arg.equals(OPT_OUTFILE))
            {
               if (i == args.length-1)
                  throw new Exception("error: missing output filename");
               i++;
               this.outputFilename = args[i];
            }
         }
      }
   }
}
