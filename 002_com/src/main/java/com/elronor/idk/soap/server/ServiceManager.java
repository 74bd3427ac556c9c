package com.elronor.idk.soap.server;

import com.elronor.contract.AssertionViolation;
import com.elronor.contract.Assertions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.util.xml.XMLParserUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/*
 *
 * ServiceManager
 * A utility class to manage deployed Web Service descriptors.  It also plays
 * the role of central deployment mechanism for the Web Services.
 *
 */
public class ServiceManager
{

    // CONSTANTS ==========================================================================================================================================

	/** Name of file that will store Web Service deployment status */
	private final String DEPLOYED_SERVICES_FILENAME = "DeployedServices.ds";

    // MEMBERS =============================================================================================================================================

	File							wsRegistryFile = new File(DEPLOYED_SERVICES_FILENAME);

    // CONSTRUCTORS =================================================================================================================================

	/** Default constructor. */
	public ServiceManager()
	{
	}

	/**
	 * Constructor setting the top-level directory under which wsRegistryFile is to be found.
	 *
	 * @param path The path to the top-level directory under which wsRegistryFile is to be found
	 * @throws java.io.IOException An IOException is thrown if an error occurs while attempting to access the wsRegistryFile
	 */
	public ServiceManager(File path) throws java.io.IOException
	{
		// A null path is recorded before the checks so that it fails the first check instead of
		// reaching path.exists(). Every failed check is rethrown as an IOException carrying the
		// check's message.
		boolean		illegalVariable = (path == null);

		try{
			Assertions.check(!illegalVariable, "Output directory is null.");
			Assertions.check(path.exists(), "Output directory does not exist.");
			Assertions.check(path.isDirectory(), "Output directory is not a directory.");

			// The registry file sits directly in the given directory. The default constructor
			// instead resolves it against the working directory.
			wsRegistryFile = new File(path, DEPLOYED_SERVICES_FILENAME);
		}
		catch (AssertionViolation e){
			throw new IOException(e.getMessage());
		}
	}

	// PUBLIC METHODS =============================================================================================================================================

	/**
	 * A command-line tool to deploy web services using their deployment descriptors.
	 *
	 * @param args The command line arguments
	 */
	public static void main(String[] args)
	{
		try
		{
			// Only one or three arguments are accepted: the descriptor alone, or "-d", the output
			// directory and the descriptor.
			Assertions.check(args != null, "Invalid arguments.");
			Assertions.check(args.length > 0, "Invalid arguments.");
			Assertions.check(args.length != 2, "Invalid arguments.");
			Assertions.check(args.length <= 3, "Invalid arguments.");

			String path = null;
			String		wsFilePath = ".";

			if (args.length != 1)
			{
				// Every argument other than "-d" overwrites path, so the descriptor must come
				// last, as in the usage text.
				for (int i = 0; i < 3; ++i)
				{
					if (args[i].equals("-d"))
					{
						if (i < 2) wsFilePath = args[i+1];
					}
					else
					{
						path = args[i];
					}
				}
			}
			else
			{
				path = args[0];
			}

			Assertions.check(path != null);
			File		deploymentDescriptorFile = new File(path);

			Assertions.check(deploymentDescriptorFile.exists(), "Deployment descriptor does not exist.");
			Assertions.check(deploymentDescriptorFile.isFile(), "Deployment descriptor is not a file.");
			Assertions.check(deploymentDescriptorFile.canRead(), "Cannot read deployment descriptor file.");

			File		fDir = new File(wsFilePath);

			Assertions.check(fDir.exists(), "Output directory does not exist.");
			Assertions.check(fDir.isDirectory(), "Output directory is not a directory.");

			// Create the DocBuilder for parsing
			FileReader reader = new FileReader(deploymentDescriptorFile);
			Document document;
			try
			{
				document = XMLParserUtils.getXMLDocBuilder().parse(new InputSource(reader));
			}
			finally
			{
				reader.close();
			}

			// The registry is written into fDir, so its location follows the -d argument.
			new ServiceManager(fDir).deploy(document);
		}
		catch (Exception e)
		{
			// Any failure, including an XML parse error, prints its message (if any), then the
			// usage text, and exits with status 1.
			String			msg = e.getMessage();

			if (msg != null && msg.length() > 0)
				System.err.println(msg);

			System.err.println("");
			System.err.println("Command line usage:");
			System.err.println("ServiceManager [-d <output directory>] <deployment descriptor.xml>");
			System.err.println("");
			System.err.println("     -d <output directory> : The directory where DeployedServices.ds");
			System.err.println("                             will be created.  This should be the web");
			System.err.println("                             server's document root directory.");
			System.err.println("");

			System.exit(1);
		}
	}  // main

	/**
	 * Deploys a Web Service using the deployment descriptor contained
	 * within the XML document passed in as a parameter.
	 *
	 * @param document The Web Service's deployment descriptor.
	 * @throws java.io.IOException An IOException is thrown if an error occurs while attempting to deploy the web service
	 */
	private void deploy(Document document) throws java.io.IOException
	{
		boolean		created = false;

		try
		{
			Hashtable	wsHashTable = null;

			// If DeployedServices.ds exists, assert that it can be written
			// to change its content and load it.  Otherwise create a new
			// Hashtable to put into the new file.

			if (wsRegistryFile.exists())
			{
				// An existing registry must be writable because it is rewritten in full below.
				Assertions.check(wsRegistryFile.canWrite(), "Cannot write to " + wsRegistryFile.getPath());

				// Entries already deployed are kept and the new descriptor is added to them.
				wsHashTable = loadRegistry();
			}
			else
			{
				created = wsRegistryFile.createNewFile();
				wsHashTable = new Hashtable();
			}

			Assertions.check(document != null, "Deployment descriptor document is null.");
			DeploymentDescriptor dd = DeploymentDescriptor.fromXML(document.getDocumentElement());
			// A descriptor whose ID is already present replaces the earlier one. A null ID makes
			// Hashtable.put throw NullPointerException, which ends up as an IOException.
			wsHashTable.put(dd.getID(), dd);

            // Opening the stream truncates the file, so the whole table is written each time.
            FileOutputStream fos = new FileOutputStream(wsRegistryFile);

            ObjectOutputStream oos = new ObjectOutputStream(fos);

            // Write the object directly to the file and close the stream.
            // Any failure is reported as an IOException.
            oos.writeObject(wsHashTable);
            oos.close();
		}
		catch (Exception e)
		{
			// Failed checks, parse errors and serialization errors all reach the caller as an
			// IOException with the original message.
			if (created) wsRegistryFile.delete();
			throw new java.io.IOException(e.getMessage());
		}
	}

	/**
	 * Reads the wsRegistryFile file and returns the underlying list of Web Service deployment descriptors in the form of a Hashtable object.
	 *
	 * @return Hashtable of web service descriptors
	 * @throws java.io.IOException An IOException is thrown if an error occurs while attempting to read the wsRegistryFile
	 */
	private Hashtable loadRegistry() throws java.io.IOException
	{
		Hashtable		ret = new Hashtable();

		try{
			// A missing registry file yields an empty table.
			if (wsRegistryFile.exists())
			{
				FileInputStream fis = new FileInputStream(wsRegistryFile);
				try
				{
					ObjectInputStream ois = new ObjectInputStream(fis);

					ret = (Hashtable)ois.readObject();   // cast the return object
					ois.close();
				}
				finally
				{
					fis.close();
				}
			}
		}
		catch(ClassNotFoundException e){
			throw new java.io.IOException(e.getMessage());
		}
		catch(ClassCastException e){
			// A file whose top object is not a Hashtable is reported as an IOException naming the
			// registry file.
			throw new java.io.IOException("Incompatible class found in " + DEPLOYED_SERVICES_FILENAME + " :" + e.getMessage());
		}

		return ret;
	}

}  // class ServiceManager
