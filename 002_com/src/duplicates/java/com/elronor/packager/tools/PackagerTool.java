package com.elronor.packager.tools;

import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packager.framework.refimpl.Content;
import com.elronor.packager.framework.refimpl.Document;
import com.elronor.packager.framework.refimpl.DocumentFactory;

import java.io.File;

/**
 * Test driver tool for the packager functions. Using command line options,
 * unpackages a file and prints the resulting document.
 */
public class PackagerTool {
	// constants
	// command constants that determine what operation to perform on a
	// document.
	// see extractCmdLineValues method for the operations they map to.
	static final String CMD_HELP = "-help";
	static final String CMD_UNPACKAGE = "-unpackage";
	static final String CMD_PACKAGE = "-package";
	// Constants - Parameter names used on command line and their values.
	// see commands above for operations they are used for.
	static final String OPT_FILE = "-file";
	// the name of the file the operation is performed on.
	static final String OPT_KEYSTORE = "-keystore"; // keystore filename
	static final String OPT_KEYPASSWD = "-passwd"; // keystore and keys password
	static final String OPT_ALIAS = "-alias";
	static final String OPT_OUTFILE = "-outfile"; // the name of the output file
	
    // the command line options given
    protected String filename;
    protected String keystoreFilename;
    protected String keystoreAlias;
    protected String keystorePasswd;
    protected String encryptionSeed;
    protected String outputFilename;
    protected String command;
	
    // references to some implementations
    protected DocumentFactory factory;
    protected DocumentPackager packager;
	
    /**
     * constructs a new instance of the tool, which performs the operations
     * specified on the command line.
     * @param args command line args
     * @throws Exception if invalid arguments are provided
     */
    public PackagerTool(String[] args) throws Exception
    {
        // print usage and exit if there are no parameters
        if (args.length == 0) 
        	printUsage();
		
        // init argument vals
        command = "none";  

        // store the command line options locally
        extractCmdLineValues(args);

        // if it is help, print usage and exit
        if (this.command.equals(CMD_HELP))
            this.printUsage();
		
        // set up the packager components
        this.setUp();
		
        // perform the operation
        // -unpackage
        if (this.command.equals(CMD_UNPACKAGE))
            this.unpackage();
        // -package
        else if (this.command.equals(CMD_PACKAGE))
            this.packageDoc();
        // anything else
        else
            this.printUsage();
    }
	
	/**
	 * Scans the arguments once, left to right. Words without a leading "-" and unknown options are
	 * skipped. A flag that needs a value throws if it is the last argument.
	 */
	void extractCmdLineValues(String[] args) throws Exception
	{
		String arg = null;
		
		// go though all of the command line arguments
        for (int i=0; i<args.length; i++) {
            arg = args[i];
            
            // it is a key argument (commands and options)
            if (arg.startsWith("-"))
            {
                // command arg
                if (arg.equals(CMD_HELP))
                    this.command = CMD_HELP;
                // These checks are not exclusive, so a later command replaces an earlier one:
                // "-help -unpackage" unpackages.
                if (arg.equals(CMD_UNPACKAGE))
                    this.command = CMD_UNPACKAGE;
                if (arg.equals(CMD_PACKAGE))
                    this.command = CMD_PACKAGE;
				
                // variation args
                if (arg.equals(OPT_KEYSTORE))
                {
                    // make sure there is a value
                    if (i == (args.length - 1))
                        throw new Exception("error: missing keystore filename");
                    
                    // consume the param value
                    i++;
                    // The value is taken as is, even if it starts with "-". So "-passwd -help"
                    // sets the password and never selects help.
                    this.keystoreFilename = args[i];
                }
                if (arg.equals(OPT_KEYPASSWD))
                {
                    // make sure there is a value
                    if (i == (args.length - 1))
                        throw new Exception("error: missing keystore password");
                    
                    // consume the param value
                    i++;
                    // unpackage uses this single value as both the keystore password and the key
                    // password.
                    this.keystorePasswd = args[i];
                }
                if (arg.equals(OPT_ALIAS))
                {
                    // make sure there is a value
                    if (i == (args.length - 1))
                        throw new Exception("error: missing keystore alias");
                    
                    // consume the param value
                    i++;
                    // unpackage passes the alias to the document as the keystore user.
                    this.keystoreAlias = args[i];
                }
                if (arg.equals(OPT_FILE))
                {
                    // make sure there is a value
                    if (i == (args.length - 1))
                        throw new Exception("error: missing filename");
                    
                    // consume the param value
                    i++;
                    this.filename = args[i];
                }
                if (arg.equals(OPT_OUTFILE))
                {
                    // make sure there is a value
                    if (i == (args.length - 1))
                        throw new Exception("error: missing output filename");
                    
                    // consume the param value
                    i++;
                    this.outputFilename = args[i];
                }
            }
        }
	}
	
	
	
	/**
	 * entry point that runs the test.
	 * @param args command line args
	 */
	public static void main(String[] args)
	{
		// Failures, including argument errors, are only printed. The exit status stays 0.
		try 
		{
			new PackagerTool(args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
    
	
	/**
	 * Packages a file with the -package command
	 * @throws Exception if packaging fails
	 */
	public void packageDoc() throws Exception
	{
		// not implemented here.
		// you may want to create your own document just as in
		// the unpackage command
	}
    
	
	
	/**
	 * prints application command usage and exits.
	 */
	void printUsage()
	{
		String usageDesc = "Usage: ";
        String unpackageOptions = "" + OPT_KEYSTORE + " <keys> " + OPT_ALIAS + " <alias> " + OPT_KEYPASSWD + " <store & keys passwd> " + OPT_FILE + " <*.*> [" + OPT_OUTFILE + " <*.*>]";
		// The package command takes the same options as unpackage.
		String packageOptions = "" + OPT_KEYSTORE + " <keys> " + OPT_ALIAS + " <alias> " + OPT_KEYPASSWD + " <store & keys passwd> " + OPT_FILE + " <*.*> [" + OPT_OUTFILE + " <*.*>]";
		String helpOptions = "" + CMD_HELP;
		
		System.out.println();
		System.out.println(usageDesc);
        
		System.out.println();
        System.out.print(PackagerTool.CMD_UNPACKAGE);
        System.out.print("\t");
        System.out.println(unpackageOptions);
		System.out.println();
        System.out.print(PackagerTool.CMD_PACKAGE);
        System.out.print("\t");
        System.out.println(packageOptions);
		System.out.println();
		System.out.println(PackagerTool.CMD_HELP);
		System.out.println();
        
		// This never returns. The constructor relies on that, so setUp and unpackage are not
		// reached with no arguments or an unknown command.
		System.exit(0);
	}
	
	
	/**
	 * Sets up the crossworks context, the cert store and the packager.
	 */
	protected void setUp() throws Exception {
		// Default prefix for written contents, giving docout_0.txt, docout_1.txt and so on.
		if (this.outputFilename == null)
			this.outputFilename = "docout";
		
		// initialize the context
		CrossworksContext cwContext = CrossworksContext.getInstance();
		// The context is initialized before the cert store is opened and the packager is built.
		cwContext.initialize();
		
	    // create the cert store that will be used by the packager
	    CertStore certStore = new CertStore();
	    // The store is opened before it is given to the packager.
	    certStore.open();
		
		// get a reference to the document factory
		this.factory = DocumentFactory.getInstance();
		
		// create the packager that we will use. 
		this.packager = new DocumentPackager(factory, certStore);
	}
	// end setUp() method
	
	
	/**
	 * Unpackages a file using the -unpackage command
	 */
	public void unpackage() throws Exception {
		// create the file that holds the packaged data
		File docFile = new File(this.filename);
		
		// create the document thats represent this file
		Document doc = (Document)this.factory.createDocument();
		doc.setKeyStoreName(keystoreFilename);
		doc.setKeyStoreUser(keystoreAlias);
		doc.setKeyStorePassword(keystorePasswd);
		doc.setKeyPassword(keystorePasswd);
		// The path as typed becomes the content's name. If -file was not given, filename is null
		// and new File throws NullPointerException.
		doc.addContent(docFile, null, docFile.toString());
		
		// promote the document before unpackaging it
		doc.promote();
		
		// unpackage the file. The document will have the unpackaged info
		// and contents once we do this.
		this.packager.unpackageDocument(doc);
		
		// read/access the document
		doc.promote();
		
		// print the doc
		printDocument(doc);
	}
	// end unpackage() method
	
	
	/**
	 * Prints the information of the specified document.
	 */
	public void printDocument(Document doc) throws Exception {
		// print meta data
		System.out.println("          Sender ID: " + doc.getSenderId());
		System.out.println("        Receiver ID: " + doc.getReceiverId());
		System.out.println("         Message ID: " + doc.getMessageId());
		System.out.println("       Message Type: " + doc.getType());
		System.out.println("Receipt Document ID: " + doc.getReceiptDocumentId());
		System.out.println();
		// print receipt request info
		ReceiptRequest receipt = doc.getReceiptRequest();
		// A document may carry no receipt request, so it is checked for null first.
		if (receipt != null) {
			System.out.println("Inbound ReceiptRequestInfo: location: " + receipt.getReceiverAddress());
			System.out.println("Inbound ReceiptRequestInfo: type: " + receipt.getType());
			System.out.println("Inbound ReceiptRequestInfo: signature digest algorithm: " + receipt.getSignatureDigestAlgorithm());
		}
		else {
			System.out.println("No receipt request information.");
		}
		
		System.out.println();
		
		// print receipt info
		Receipt receiptInfo = doc.getReceipt();
		// A receipt is optional too. The whole digest array is shown as hex.
		if (receiptInfo != null) {
			System.out.println("ReceiptInfo: digest: " + ByteUtil.bytesToHex(receiptInfo.getDigest(), 0, receiptInfo.getDigest().length));
			System.out.println("ReceiptInfo: digest algorithm: " + receiptInfo.getDigestAlgorithm());
			System.out.println("ReceiptInfo: disposition: " + receiptInfo.getDisposition());
			System.out.println("ReceiptInfo: disposition details: " + receiptInfo.getDispositionDetails());
			System.out.println("ReceiptInfo: original document id: " + receiptInfo.getOriginalDocumentId());
			System.out.println("ReceiptInfo: original message id: " + receiptInfo.getOriginalMessageId());
		}
		else {
			System.out.println("No receipt information.");
		}
		
		// print content info and write contents to files.
		ContentList contents = doc.getContents();
		System.out.println();
		System.out.println("Number of unpackaged contents: " + contents.size());
		Content content;
		String contentName;
		ContentType contentType;
		File contentFile;
		// The loop index numbers both the printed lines and the output file names.
		for (int i=0; i<contents.size(); i++) {
			content = (Content)contents.get(i);
			contentName = content.getOriginalName();
			contentType = content.getType();
			contentFile = content.getFile();
			System.out.println();
			System.out.println("[" + i + "] filename: " + contentName);
			System.out.println("[" + i + "] type: " + contentType);
			System.out.println("[" + i + "] file: " + contentFile);
			
			// if there was not a file, write the contents to a file.
			if (contentFile == null) {
				// Only contents with no backing file are written. Example: default prefix and
				// index 2 give docout_2.txt.
				File outFile = new File(this.outputFilename + "_" + i + ".txt");
				// The whole content stream is read into memory before it is written.
				byte[] data = ByteUtil.readAll(content.getStream());
				System.out.println("[" + i + "] content: written to " + outFile);
				ByteUtil.writeFile(data, outFile.toString());
			}
		}
	}
	// end printDocument method 
	
}
// end PackagerTool class
