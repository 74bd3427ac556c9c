package com.elronor.packager.tools;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.CrossworksSecurity;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.framework.SmtpProtocol;
import com.elronor.packager.framework.refimpl.Content;
import com.elronor.packager.framework.refimpl.Document;
import com.elronor.packager.framework.refimpl.DocumentFactory;
import com.elronor.packager.mime.ContentBodyPart;
import com.elronor.packager.mime.MessageDispositionNotification;
import com.elronor.packager.mime.MimeMultipartReport;
import com.elronor.packager.mime.StreamingMimeMultipart;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData;
import com.elronor.packager.unpackaging.mime.MimeUnpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7SignatureProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public class PackagerTool {
	static final String CMD_DUMP        = "-dump";
	static final String CMD_HELP        = "-help";
	static final String CMD_UNPACKAGE   = "-unpackage";
	static final String CMD_PACKAGE     = "-package";

	static final String OPT_FILE        = "-file";
	static final String OPT_KEYSTORE    = "-keystore";
	static final String OPT_KEYPASSWD   = "-keypass";
	static final String OPT_STOREPASSWD = "-storepass";
	static final String OPT_ALIAS       = "-alias";
	static final String OPT_OUTFILE     = "-outfile";
	static final String OPT_PSEID       = "-pseid";

	protected String              filename;
	protected String              keystoreFilename;
	protected String              keystoreAlias;
	protected String              keystorePassword;
	protected String              keyPassword;
	protected String              encryptionSeed;
	protected String              outputFilename;
	protected PseId               pseId;
	protected String              command;
	protected DocumentFactory     factory;
	protected DocumentPackager    packager;
	protected CrossworksSecurity  security;


	public PackagerTool(String[] input) throws Exception {

		// You've got to give me something
		if (input.length == 0) {
			// printUsage always ends the JVM through System.exit(0), so with no arguments nothing
			// below this line runs.
			printUsage();
		}

		// This stays "none" when no command flag is given, which falls through to the usage branch
		// at the end, but only after setUp has already run.
		command = "none";

		// Extract the command and option values
		extractCmdLineValues(input);

		// If the command is [help], display usage.
		if (command.equals(CMD_HELP)) {
			// This check comes before setUp, so -help prints usage and exits without initializing
			// the runtime, even when other options are present.
			printUsage();
		}

		// Set up the PackagerTool
		setUp();

		// Execute the command
		if (command.equals(CMD_DUMP)) {
			// Dump the contents of the file
			dumpDoc();
		} else if (command.equals(CMD_UNPACKAGE)) {
			// Unpackage the document, printing everything along the way
			unpackageDoc();
		} else if (command.equals(CMD_PACKAGE)) {
			// Package a document
			packageDoc();
		} else {
			printUsage();
		}
	}


	/**
	 * Parses flags in a single left-to-right pass. Arguments that do not start with "-" and
	 * unknown flags are skipped. If several command flags are given, the last one wins. A repeated
	 * option keeps its last value.
	 */
	void extractCmdLineValues(String input[]) throws Exception {
		String tmp  = null;

		for (int i=0; i<input.length; i++) {
			String arg;

			arg = input[i];
			if (arg.startsWith("-")) {
				// help
				if (arg.equals(CMD_HELP)) {
					command = CMD_HELP;
				}

				// unpackage
				if (arg.equals(CMD_UNPACKAGE)) {
					command = CMD_UNPACKAGE;
				}

				// package
				if (arg.equals(CMD_PACKAGE)) {
					command = CMD_PACKAGE;
				}

				// dump
				if (arg.equals(CMD_DUMP)) {
					command = CMD_DUMP;
				}

				// -keystore
				if (arg.equals(OPT_KEYSTORE)) {
					// An option flag in the last position has no value and aborts with an
					// exception. Otherwise the next argument is always consumed as the value, even
					// if it starts with "-", and ++i skips it so it is not read as a flag.
					if (i == input.length-1) {
						throw new Exception("error: missing keystore filename");
					} else {
						keystoreFilename = input[++i];
					}
				}

				// -keypass
				if (arg.equals(OPT_KEYPASSWD)) {
					if (i == input.length-1) {
						throw new Exception("error: missing key password");
					} else {
						keyPassword = input[++i];
					}
				}

				// -storepass
				if (arg.equals(OPT_STOREPASSWD)) {
					if (i == input.length-1) {
						throw new Exception("error: missing keystore password");
					} else {
						keystorePassword = input[++i];
					}
				}

				// -alias
				if (arg.equals(OPT_ALIAS)) {
					if (i == input.length-1) {
						throw new Exception("error: missing keystore alias");
					} else {
						keystoreAlias = input[++i];
					}
				}

				// -file
				if (arg.equals(OPT_FILE)) {
					if (i == input.length-1) {
						throw new Exception("error: missing filename");
					} else {
						filename = input[++i];
					}
				}

				// -outfile
				if (arg.equals(OPT_OUTFILE)) {
					if (i == input.length-1) {
						throw new Exception("error: missing output filename");
					} else {
						outputFilename = input[++i];
					}
				}

				// -pseid
				if (arg.equals(OPT_PSEID)) {
					if (i == input.length-1) {
						throw new Exception("error: missing PSE id");
					} else {
						// The PSE id is wrapped in a PseId as soon as it is parsed. It is not
						// kept as a string.
						pseId = new PseId(input[++i]);
					}
				}
			}
		}
	}



	/**
	 * Main.  Create a new PackagerTool, passing into its constructor whatever
	 * command-line arguments we have.
	 */
	public static void main(String[] input) {
		// Instantiate a new PackagerTool, passing it whatever command-line
		// arguments we have.
		try {
			// All work happens inside the constructor. Any failure is only printed, and the
			// process does not exit with an error status.
			new PackagerTool(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packages the file as an S/MIME document, signed with the key store's signing key and
	 * encrypted for its encryption certificate, and writes it to the output file.
	 */
	public void packageDoc() throws Exception {
		// Get the file
		File documentFile = new File(filename);

		// Create a document
		Document doc = (Document) factory.createDocument();

		// Set all values into the document
		doc.setKeyStoreName(keystoreFilename);
		doc.setKeyStoreUser(keystoreAlias);
		doc.setKeyStorePassword(keystorePassword);
		doc.setKeyPassword(keyPassword);
		doc.setPSEId(pseId);
		doc.setPackagingType(PackagerType.SMIME);
		doc.setTransportProtocol(new SmtpProtocol());
		doc.setShouldPayloadBeSigned(true);
		doc.setShouldPayloadBeEnveloped(true);
		doc.setDigestAlgorithm(DigestAlgorithm.SHA1);
		doc.setEncryptionAlgorithm(EncryptionAlgorithm.TRIPLE_DES_EDE_CBC);

		// The recipient is found by issuer and serial number in the certificate store
		CrossworksCertificate recipient = (CrossworksCertificate) doc.getCycloneKeyStore().getEncryptionCertificate();
		packager.getCertificateStore().addCertificate(recipient);
		doc.setEncryptionCertificateIssuerName(recipient.getIssuer().toString());
		doc.setEncryptionCertificateSerialNumber(recipient.getSerialNumber().toString());

		// Add the contents to the document
		doc.addContent(documentFile, ContentType.BINARY, documentFile.getName());
		doc.promote();

		// Package the document; the packaged message is its content then
		packager.packageDocument(doc);
		doc.promote();

		copy(doc.getContents().get(0).getStream(), new File(outputFilename));
		System.out.println("Packaged " + filename + " to " + outputFilename);
	}

	void printUsage() {
		String option1 = "Usage: ";
		String option2 = "-file < file> [-outfile <outfile>] [-keystore <keys> -alias <alias> -storepass <storepass> -keypass <keypass>] [-pseid <pseid>] -file < file> [-outfile <outfile>]";
		String option3 = "-file < file> [-outfile <outfile>] [-keystore <keys> -alias <alias> -storepass <storepass> -keypass <keypass>] [-pseid <pseid>]";
		String option4 = "-file < file> [-outfile <outfile>] [-keystore <keys> -alias <alias> -storepass <storepass> -keypass <keypass>] [-pseid <pseid>] -file < file> [-outfile <outfile>]";

		System.out.println();
		System.out.println(option1);
		System.out.println();

		System.out.print(CMD_UNPACKAGE);
		System.out.print("\t");
		System.out.println(option2);
		System.out.println();

		System.out.print(CMD_DUMP);
		System.out.print("\t");
		System.out.println(option3);
		System.out.println();

		System.out.print(CMD_PACKAGE);
		System.out.print("\t");
		System.out.println(option4);
		System.out.println();

		System.out.println(CMD_HELP);
		System.out.println();

		// The JVM exits with status 0 even when this is reached because of an unknown or missing
		// command.
		System.exit(0);
	}


	protected void setUp() throws Exception {
		// Initialize default output filename in case one wasn't specified
		if (outputFilename == null) {
			// Output names are built from this prefix, for example "docout.txt",
			// "docout_content.txt" and "docout_0.txt".
			outputFilename = "docout";
		}

		// Initialize the runtime
		CrossworksContext.getInstance().initialize();

		// Create a CertStore to use for this session
		// The packager keeps this store, and getCertificateStore reads it back later for signature
		// verification.
		CertStore defaultStore = CrossworksContext.getInstance().createCertStore();

		// Create the DocumentFactory
		factory = DocumentFactory.getInstance();

		// Create the packager
		packager = new DocumentPackager(factory, defaultStore);
	}


	public void printDocument(Document doc)
    throws IOException, DocumentAccessException {
		System.out.println("Sender ID:           " + doc.getSenderId());
		System.out.println("Receiver ID:         " + doc.getReceiverId());
		System.out.println("Message ID:          " + doc.getMessageId());
		System.out.println("Message Type:        " + doc.getType());
		System.out.println("Receipt Document ID: " + doc.getReceiptDocumentId());
		System.out.println();

		// Receipt Request
		ReceiptRequest receiptRequest = doc.getReceiptRequest();
		if (receiptRequest != null) {
			System.out.println("Receipt request information:");
			System.out.println("\treceiver address:           " + receiptRequest.getReceiverAddress());
			System.out.println("\ttype:                       " + receiptRequest.getType());
			System.out.println("\tsignature digest algorithm: " + receiptRequest.getSignatureDigestAlgorithm());
		} else {
			System.out.println("No receipt request information.");
		}
		System.out.println();

		// Receipt
		Receipt receipt = doc.getReceipt();
		if (receipt != null) {
			System.out.println("Receipt information:");
			System.out.println("\ttype:                 " + receipt.getType());
			// getDigest is called twice here, once for the bytes and once for their length.
			System.out.println("\tdigest:               " + ByteUtil.bytesToHex(receipt.getDigest(), 0, receipt.getDigest().length));
			System.out.println("\tdigest algorithm:     " + receipt.getDigestAlgorithm());
			System.out.println("\tdisposition:          " + receipt.getDisposition());
			System.out.println("\tdisposition details:  " + receipt.getDispositionDetails());
			System.out.println("\toriginal document id: " + receipt.getOriginalDocumentId());
			System.out.println("\toriginal message id:  " + receipt.getOriginalMessageId());
			System.out.println("\toriginal Recipient:   " + receipt.getOriginalRecipient());
			System.out.println("\tfinal Recipient:      " + receipt.getFinalRecipient());
			System.out.println("\tsender:               " + receipt.getSender());
			System.out.println("\tconsumption date:     " + receipt.getConsumptionDate());
		} else {
			System.out.println("No receipt information.");
		}

		// Print out all the unpackaged contents
		ContentList contents = doc.getContents();
		System.out.println();
		System.out.println("Number of unpackaged contents: " + contents.size());

		for (int i=0; i<contents.size(); i++) {
			Content content = (Content) contents.get(i);
			System.out.println();
			System.out.println("\t[" + i + "] type:          " + content.getType());
			System.out.println("\t[" + i + "] subtype:       " + content.getSubtype());
			System.out.println("\t[" + i + "] filename:      " + content.getOriginalName());
			System.out.println("\t[" + i + "] content id:    " + content.getContentId());
			System.out.println("\t[" + i + "] was signed:    " + content.wasSigned());
			System.out.println("\t[" + i + "] was encrypted: " + content.wasEncrypted());
			System.out.println("\t[" + i + "] file:          " + content.getFile());

			// Only contents with no backing file are written out. Each goes to outputFilename +
			// "_" + index + ".txt", for example "docout_2.txt".
			if (content.getFile() == null) {
				File outFile = null;

				outFile = new File(outputFilename + "_" + i + ".txt");
				byte[] data = ByteUtil.readAll(content.getStream());

				System.out.println("\t[" + i + "] written to:    " + outFile);
				ByteUtil.writeFile(data, outFile.toString());
			}
		}

	}


	public void dumpDoc() throws Exception {
		// Create a new Document
		Document doc = (Document) factory.createDocument();

		// Set all values into the document
		doc.setKeyStoreName(keystoreFilename);
		doc.setKeyStoreUser(keystoreAlias);
		doc.setKeyStorePassword(keystorePassword);
		doc.setKeyPassword(keyPassword);
		doc.setPSEId(pseId);

		// Set up configuration for Crossworks security.
        PackagingConfiguration config = new PackagingConfiguration();
        config.setCertificateStore(getCertificateStore());
        config.setDocumentFactory(factory);
        config.setProductName("PackagerTool");

		// Set up security from keystore
        security = new CrossworksSecurity(new com.elronor.packager.framework.Document(doc, new MimeUnpackager(config)));

		dumpFile(filename, outputFilename);
	}


	public void unpackageDoc() throws Exception {
		// Get the file
		File messageFile = new File(filename);

		// Create a document
		Document doc = (Document) factory.createDocument();

		// Set all values into the document
		doc.setKeyStoreName(keystoreFilename);
		doc.setKeyStoreUser(keystoreAlias);
		doc.setKeyStorePassword(keystorePassword);
		doc.setKeyPassword(keyPassword);
		doc.setPSEId(pseId);

		// Add the contents to the document
		doc.addContent(messageFile, null, messageFile.toString());

		// Promote the content
		doc.promote();

		// Unpackage the document
		packager.unpackageDocument(doc);

		// Promote the content again
		doc.promote();

		// Print them
		printDocument(doc);
	}


	/**
	 * The output file is created or truncated. It is closed whether or not the copy finishes
	 * without an exception.
	 */
	protected void copy(InputStream in, File out) throws IOException {
		FileOutputStream outStream = new FileOutputStream(out);
		try {
			copy(in, outStream);
		} finally {
			outStream.close();
		}
	}


	protected void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		// Copies until read returns -1 at end of stream. The buffer is never empty, so read cannot
		// return 0 here.
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
	}


	protected void dumpCompressed(Pkcs7MimeCompressedData data, String outFilename) throws IOException {
		String prefix = outFilename + "_compressed";
		try {
			// An IOException is rethrown and aborts the whole dump. Any other failure is written
			// as text into prefix.txt, and the dump carries on.
			dumpStream(data.getDataStream(), prefix);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			copy("Unable to uncompress: " + e.toString(), prefix + ".txt");
		}
	}


	protected void dumpDocumentContent(DocumentContent data, String outFilename) throws IOException {
		copy(data.getInputStream(), outFilename + ".txt");
	}


	protected void dumpEnveloped(Pkcs7MimeEnvelopedData data, String outFilename)  throws IOException {
		String prefix = outFilename + "_enveloped";
		// Set the keystore and password so we can decrypt the enveloped contents
		data.setKeyStore(getKeyStore(), getEncryptionKeyAlias(), getEncryptionKeyPassword());
		try {
			dumpStream(data.getDataStream(), prefix);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			copy("Unable to decrypt: " + e.toString(), prefix + ".txt");
		}
	}


	protected void dumpMultipart(StreamingMimeMultipart data, String outFilename) throws IOException {
		try {
			// Each part's failure is written to its own file, outFilename_multipart_i, which has
			// no ".txt" suffix. A failure to read the part count goes to
			// outFilename_multipart.txt.
			for (int i=0; i<((MimeMultipart) data).getCount(); i++) {
				try {
					// Dump the contents of the body part.
					dumpContent(((MimeMultipart) data).getBodyPart(i).getContent(), outFilename + "_multipart_" + i);
				} catch (IOException e) {
					throw e;
				} catch (MessagingException e) {
					// Write the exception to a file
					copy("Unable to dump multipart body part: " + e.toString(), outFilename + "_multipart_" + i);
				}
			}
		} catch (MessagingException e) {
			// Write the exception to a file
			copy("Unable to dump multipart: " + e.toString(), outFilename + "_multipart.txt");
		}
	}


	/**
	 * Both the content and the signature result are written. A MessagingException from either step
	 * is recorded in the content file.
	 */
	protected void dumpMultipartSigned(MimeMultipartSigned data, String outFilename) throws IOException {
		try {
			// Dump the content
			dumpContent(data.getContent(), outFilename + "_multipart-signed_content");
			// Verify the signature
			verifySignature(data, outFilename + "_multipart-signed_signer");
		} catch (MessagingException e) {
			// Write the exception to a file
			copy("Unable to dump multipart/signed content: " + e.toString(), outFilename + "_multipart-signed_content.txt");
		}
	}


	protected void dumpSigned(Pkcs7MimeSignedData data, String outFilename) throws IOException {
		try {
			dumpStream(data.getDataStream(), outFilename + "_signed");
			// Verification runs only after the signed data has been streamed and dumped. A failure
			// while dumping skips verification.
			verifySignature(data, outFilename + "_signer");
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			copy("Unable to get signed data: " + e.toString(), outFilename + "_signed.txt");
		}
	}


	/**
	 * The stream is first saved to outFilename.txt and then re-read from that file to be parsed.
	 * This works for one-shot streams and keeps the raw bytes on disk. Nested results get a longer
	 * name, for example "docout_content_enveloped.txt".
	 */
	protected void dumpStream(InputStream data, String outFilename) throws IOException {
		// Write out the stream
		copy(data, outFilename + ".txt");

		InputStream fileIn = new FileInputStream(outFilename + ".txt");
		try {
			// Convert the stream to a Content -- create a MimeBodyPart
			MimeBodyPart bodyPart = new ContentBodyPart(fileIn);
			dumpContent(bodyPart.getContent(), outFilename + "_content");
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			copy("Unable to dump stream: " + e.toString(), outFilename + "_content.txt");
		} finally {
			fileIn.close();
		}
	}


	void printUnsupportedCommand() {
		System.out.println("Sorry, the " + command + " command is not yet supported.");
	}


	protected String className(Object obj) {
		String fullName = obj.getClass().getName();
		// If the name has no package, lastIndexOf returns -1 and the full name is kept. For
		// example, "a.b.C" becomes "C".
		return fullName.substring(fullName.lastIndexOf('.')+1);
	}


	protected void copy(InputStream in, String outFile) throws IOException {
		copy(in, new File(outFile));
	}


	protected void copy(String str, String outFile) throws IOException {
		// getBytes uses the platform default charset.
		copy(new ByteArrayInputStream(str.getBytes()), outFile);
	}


	/**
	 * The first matching instanceof branch wins. A content object that matches several types is
	 * handled by the earlier branch, so MimeMultipartReport must stay ahead of
	 * StreamingMimeMultipart and reordering changes which dump runs.
	 */
	protected void dumpContent(Object content, String outFilename) throws IOException {
		System.out.println("Dumping " + className(content) + " to " + outFilename);

		// PKCS7 enveloped data
		if (content instanceof Pkcs7MimeEnvelopedData) {
			dumpEnveloped( (Pkcs7MimeEnvelopedData) content, outFilename);

		// PKCS7 signed data
		} else if (content instanceof Pkcs7MimeSignedData) {
			dumpSigned( (Pkcs7MimeSignedData) content, outFilename);

		// MIME multipart signed data
		} else if (content instanceof MimeMultipartSigned) {
			dumpMultipartSigned( (MimeMultipartSigned) content, outFilename);

		// PKCS7 compressed data
		} else if (content instanceof Pkcs7MimeCompressedData) {
			dumpCompressed( (Pkcs7MimeCompressedData) content, outFilename);

		// MIME report
		} else if (content instanceof MimeMultipartReport) {
			dumpMultipartReport( (MimeMultipartReport) content, outFilename);

		// Multipart MIME
		} else if (content instanceof StreamingMimeMultipart) {
			dumpMultipart( (StreamingMimeMultipart) content, outFilename);

		// Message Disposition Notification
		} else if (content instanceof MessageDispositionNotification) {
			dumpMDN( (MessageDispositionNotification) content, outFilename);

		// DocumentContent
		} else if (content instanceof DocumentContent) {
			dumpDocumentContent((DocumentContent) content, outFilename);

		} else {
				// Unrecognised content is only reported on the console, and no file is written for
				// it.
				System.out.println("Unknown content: " + content.getClass().toString());
		}
	}


	protected void dumpFile(File file, String outFilename) throws IOException {
		System.out.println("Dumping file " + file.getPath() + " to file " + outFilename);
		FileInputStream in = new FileInputStream(file);
		try {
			dumpStream(in, outFilename);
		} finally {
			// The input stream is closed whether or not dumpStream returns normally.
			in.close();
		}
	}


	protected void dumpFile(String file, String outFilename) throws IOException {
		dumpFile(new File(file), outFilename);
	}


	protected void dumpMDN(MessageDispositionNotification content, String outFilename) throws IOException {
		copy(content.toString(), outFilename + ".txt");
	}


	// Return the certificate store bound to this object's packager.
	protected CertStore getCertificateStore() {
		return packager.getCertificateStore();
	}


	// Return the key store bound to this object's security settings.
	protected CycloneKeyStore getKeyStore() {
		return security.getKeyStore();
	}


	protected void verifySignature(Pkcs7SignatureProvider content, String outFilename) throws IOException {
		String filename = outFilename + ".txt";
		TrustedCertificate result = null;
		try {
			// Set the keystore so we can get the signing certificate
			content.setKeyStore(getKeyStore(), null, null);
			result = content.verify(getCertificateStore());
		} catch (Exception e) {
			// On failure, result stays null, so only this error text ends up in the file.
			copy("Unable to verify signature: " + e.toString(), filename);
		}

		// Only write the result when verification produced one
		if (result != null) {
			// This overwrites the file rather than appending to it.
			copy(result.toString(), filename);
		}
	}


	protected void dumpMultipartReport(MimeMultipartReport data, String outFilename) throws IOException {
		try {
			for (int i=0; i<((MimeMultipart) data).getCount(); i++) {
				try {
					// Dump the contents of the body part.
					dumpContent(((MimeMultipart) data).getBodyPart(i).getContent(), outFilename + "_multipart-report_" + i);
				} catch (IOException e) {
					throw e;
				} catch (MessagingException e) {
					// Write the exception to a file
					copy("Unable to dump multipart/report body part: " + e.toString(), outFilename + "_multipart-report_" + i);
				}
			}
		} catch (MessagingException e) {
			// Write the exception to a file
			copy("Unable to dump multipart/report: " + e.toString(), outFilename + "_multipart.txt");
		}
	}


	// Return the key alias to use when decrypting content.
	protected String getEncryptionKeyAlias() {
		return security.getEncryptionKeyAlias();
	}


	// Return the key password to use when decrypting content.
	protected String getEncryptionKeyPassword() {
		return security.getEncryptionKeyPassword();
	}

}
