package com.elronor.packager;

import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.packaging.Packager;
import com.elronor.packager.packaging.PackagerErrorEvent;
import com.elronor.packager.packaging.PackagerNotSupportedException;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerDebugEvent;
import com.elronor.packager.unpackaging.UnpackagerErrorEvent;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;
import com.elronor.util.CharacterConvert;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Builds a Packager or Unpackager for each document. Packagers are chosen by the document's
 * packaging type and version, unpackagers by sniffing the head of the first content. Both act on
 * the document in place.
 */
public class DocumentPackager
{
	/**
	 * The ApplicationDocument factory
	 */
	protected ApplicationDocumentFactoryAdapter	documentFactory;
	/**
	 * The CertStore to be used while packaging/unpackaging
	 */
	protected CertStore certificateStore	= null;
	/**
	 * The name of the product using the packager
	 */
	protected String productName			= null;
	/**
	 * Version wildcard that matches any packaging version
	 */
	protected final static String VERSION_ALL		= "*";
	/**
	 * The map in which we associate a type and a version with a class
	 */
	protected final static Object packagerClassMap[][] =
	{
		{PackagerType.CLEAR,		VERSION_ALL,
					"com.elronor.packager.packaging.clear.ClearPackager"},
		{PackagerType.SMIME,		VERSION_ALL,
					"com.elronor.packager.packaging.smime.SMimePackager"},
		{PackagerType.ROSETTANET,	"01.10",
					"com.elronor.packager.packaging.rosettanet.RosettaNet1Packager"},
		{PackagerType.ROSETTANET,	"1.1",
					"com.elronor.packager.packaging.rosettanet.RosettaNet1Packager"},
		{PackagerType.ROSETTANET,	"02.00",
					"com.elronor.packager.packaging.rosettanet.RosettaNet2Packager"},
		{PackagerType.ROSETTANET,	"2.0",
					"com.elronor.packager.packaging.rosettanet.RosettaNet2Packager"},
		{PackagerType.CIDX,			"01.10",
					"com.elronor.packager.packaging.cidx.Cidx2Packager"},
		{PackagerType.CIDX,			"1.1",
					"com.elronor.packager.packaging.cidx.Cidx2Packager"},
		{PackagerType.EBXML,		"01.00",
					"com.elronor.businessprotocol.ebxml.packager.EbxmlPackager"},
		{PackagerType.EBXML,		"1.0",
					"com.elronor.businessprotocol.ebxml.packager.EbxmlPackager"},
		{PackagerType.EBXML,		"01.10",
					"com.elronor.businessprotocol.ebxml.packager.EbxmlPackager"},
		{PackagerType.EBXML,		"1.1",
					"com.elronor.businessprotocol.ebxml.packager.EbxmlPackager"},
		{PackagerType.EBXML,		"02.00",
					"com.elronor.businessprotocol.ebxml.packager.EbxmlPackager"},
		{PackagerType.EBXML,		"2.0",
					"com.elronor.businessprotocol.ebxml.packager.EbxmlPackager"}
	};
	/**
	 * Indices into the packagerClassMap arrays
	 */
	protected final static int TYPE_INDEX		= 0;
	/**
	 * Versions are matched as exact strings, hence paired rows such as "01.10" and "1.1" for one
	 * class. VERSION_ALL rows match any version, null included.
	 */
	protected final static int VERSION_INDEX	= 1;
	protected final static int CLASS_INDEX		= 2;

	//************************************************************************
	//
	// Constructors
	//
	//************************************************************************

	/**
	 * Constructs a DocumentPackager that relies on the provided
	 * ApplicationDocumentFactoryAdapter and the default CertStore for
	 * packaging/unpackaging operations.
	 */
	public DocumentPackager(ApplicationDocumentFactoryAdapter aFactory)
	{
		// The CertStore comes from the CrossworksContext singleton. productName stays null until
		// setProductName is called.
		this(aFactory, CrossworksContext.getInstance().createCertStore());
	}

	/**
	 * Constructs a DocumentPackager that relies on the provided
	 * ApplicationDocumentFactoryAdapter and CertStore for
	 * packaging/unpackaging operations.
	 */
	public DocumentPackager(ApplicationDocumentFactoryAdapter aFactory, CertStore aCertStore)
	{
		setDocumentFactory(aFactory);
		setCertificateStore(aCertStore);
		new TransmogrifierTraceEvent("ConstructedDocumentPackager", aFactory + ", " + aCertStore).log();
	}

	//********************************************************************
	//
	// Public Methods
	//
	//********************************************************************

	/**
	 * Returns the CertStore associated with this DocumentPackager
	 */
	public CertStore getCertificateStore()
	{
		return(certificateStore);
	}

	/**
	 * Returns the ApplicationDocumentFactoryAdapter associated
	 * with this DocumentPackager
	 */
	public ApplicationDocumentFactoryAdapter getDocumentFactory()
	{
		return(documentFactory);
	}

	/**
	 * Builds and returns a PackagingConfiguration object from the
	 * PackagingConfiguration settings in this DocumentPackager.
	 */
	public PackagingConfiguration getPackagingConfiguration()
	{
		PackagingConfiguration config	= new PackagingConfiguration();
		config.setProductName(getProductName());
		config.setCertificateStore(getCertificateStore());
		config.setDocumentFactory(getDocumentFactory());
		return(config);
	}

	/**
	 * Return the name of this product using this configuration
	 */
	public String getProductName()
	{
		return(productName);
	}

	/**
	 * Returns whether the provided start of a mime stream looks
	 * like a mime stream or not.
	 */
	public boolean isMimeStreamHead(byte[] head, int length) throws UnsupportedEncodingException
	{
		// Bytes past length are ignored, and length must lie between 0 and head.length.
		// Lowercasing lets header names match in any case.
		String	candidate	= new String(head, 0, length, CharacterConvert.getEncodingName()).toLowerCase();
		// A header counts only at the very start or right after a CRLF. A name inside another
		// header's value, or after a bare LF, does not match.
		if((candidate.indexOf("mime-version:") == 0) ||
			(candidate.indexOf("\r\nmime-version:") >= 0) ||
			(candidate.indexOf("content-type:") == 0) ||
			(candidate.indexOf("\r\ncontent-type:") >= 0))
		{
			return(true);
		}
		return(false);
	}

	/**
	 * Returns whether the provided start of an ebxml stream looks
	 * like an ebxml stream or not.
	 */
	public boolean isEbxmlStreamHead(byte[] head, int length) throws UnsupportedEncodingException
	{
		String	candidate	= new String(head, 0, length, CharacterConvert.getEncodingName()).toLowerCase();
		// Unlike the MIME test, these markers match anywhere in the head, so any single one is
		// enough.
		if((candidate.indexOf("soapaction: \"ebxml\"") != -1) ||
			(candidate.indexOf("soapaction: ebxml") != -1) ||
			(candidate.indexOf("xmlns:eb") != -1) ||
			(candidate.indexOf("http://www.ebxml.org/namespaces/messageheader") != -1) ||
			(candidate.indexOf("eb:messageheader") != -1))
		{
			return(true);
		}
		return(false);
	}

	/**
	 * Returns a packaged ApplicationDocumentAdapter. The packaging
	 * chosen depends upon the ApplicationDocumentAdapter passed in.
	 */
	public ApplicationDocumentAdapter packageDocument(ApplicationDocumentAdapter aDocument)
		throws PackagerException
	{
		// Rejected up front, because determinePackager reads the type and version from the
		// document.
		if(aDocument == null)
		{
			throw new PackagerException("Attempt to package null document");
		}
		new PackagerTraceEvent("DocumentPackagerPackagingDocument", aDocument.toString()).log();
		Packager packager	= determinePackager(aDocument);
		// A new Packager is built for every call. It packages aDocument in place, and the same
		// object is returned.
		packager.packageDocument(aDocument);
		new PackagerTraceEvent("DocumentPackagerPackagedDocument", aDocument.toString()).log();
		return(aDocument);
	}

	/**
	 * Sets the CertStore to be used with this DocumentPackager.
	 */
	public void setCertificateStore(CertStore aCertStore)
	{
		certificateStore	= aCertStore;
	}

	/**
	 * Sets the ApplicationDocumentFactoryAdapter of this object.
	 */
	public void setDocumentFactory(ApplicationDocumentFactoryAdapter aFactory)
	{
		documentFactory	= aFactory;
	}

	/**
	 * Sets the product name using this DocumentPackager
	 */
	public void setProductName(String aName)
	{
		productName	= aName;
	}

	/**
	 * Unpackages the attachments of an ApplicationDocumentAdapter,
	 * only, leaving the rest of the document unchanged.
	 */
	public ApplicationDocumentAdapter unpackageAttachments(ApplicationDocumentAdapter aDocument)
		throws PackagerException
	{
		if(aDocument == null)
		{
			throw new PackagerException("Attempt to unpackage null document");
		}
		new UnpackagerTraceEvent("DocumentPackagerUnpackagingAttachments", aDocument.toString()).log();
		Unpackager unpackager	= determineUnpackager(aDocument);
		unpackager.unpackageAttachments(aDocument);
		new UnpackagerTraceEvent("DocumentPackagerUnpackagedAttachments", aDocument.toString()).log();
		return(aDocument);
	}

	/**
	 * Sets the Document Header and removes any packaging related
	 * content. The unpackaging chosen depends upon the
	 * ApplicationDocumentAdapter passed in.
	 */
	public ApplicationDocumentAdapter unpackageDocument(ApplicationDocumentAdapter aDocument)
		throws PackagerException
	{
		if(aDocument == null)
		{
			throw new PackagerException("Attempt to unpackage null document");
		}
		new UnpackagerTraceEvent("DocumentPackagerUnpackagingDocument", aDocument.toString()).log();
		Unpackager unpackager	= determineUnpackager(aDocument);
		unpackager.unpackageDocument(aDocument);
		new UnpackagerTraceEvent("DocumentPackagerUnpackagedDocument", aDocument.toString()).log();
		return(aDocument);
	}

	/**
	 * Allow clients to reset the CertStore's CRL cache
	 */
	public void resetCertificateStoreCRLCache()
	{
		if(getCertificateStore() != null)
		{	
			getCertificateStore().clearCRLCache();
		}
	}

	//********************************************************************
	//
	// Protected Methods
	//
	//********************************************************************

	/**
	 * Returns a Packager appropriate for use with the provided
	 * ApplicationDocumentAdapter.
	 */
	protected Packager determinePackager(ApplicationDocumentAdapter aDocument) throws PackagerException
	{
		// The chosen class must have a public constructor taking exactly one
		// PackagingConfiguration, because getConstructor finds no other.
		Packager thePackager		= null;
		Class theClass;
		// Get a packager class
		theClass	= getPackagerClass(aDocument);
		// The PackagingConfiguration class is loaded once and cached in a static field. If loading
		// fails, NoClassDefFoundError escapes, since it is an Error and the catch below does not
		// take it.
		Class[]	argumentclasses	= new Class[1];
		// Identify the Packager Configuration class
		argumentclasses[0]	= (packagingConfigurationClass == null ? (packagingConfigurationClass
				= DocumentPackager.loadClass("com.elronor.packager.PackagingConfiguration")) : packagingConfigurationClass);
		// Each call takes a fresh snapshot of this packager's settings, so later setter calls do
		// not reach instances already built.
		Object[] arguments	= new Object[1];
		// Use the PackagingConfiguration container to conveniently pass this sort of stuff around
		arguments[0]	= getPackagingConfiguration();
		// A missing constructor, an exception thrown by the constructor, or a class that is not a
		// Packager all land in the catch. Each is logged and rethrown wrapped in
		// PackagerException.
		try
		{
			// Construct using the packager content configuration
			thePackager	= (Packager)(theClass.getConstructor(argumentclasses).newInstance(arguments));
		}
		catch (Exception e)
		{
			new PackagerErrorEvent("UnconstructablePackager", e).log();
			throw new PackagerException("Unable to construct packager", e);
		}
		return(thePackager);
	}

	/**
	 * Returns an Unpackager appropriate for use with the provided
	 * ApplicationDocumentAdapter.
	 */
	protected Unpackager determineUnpackager(ApplicationDocumentAdapter aDocument) throws PackagerException
	{
		// Mirrors determinePackager: a public one-argument PackagingConfiguration constructor is
		// required, and construction failures are logged and wrapped.
		Unpackager theUnpackager	= null;
		Class theClass;
		// Get an unpackager class
		theClass	= getUnpackagerClass(aDocument);
		Class[] argumentclasses	= new Class[1];
		// Identify the Packager Configuration class
		argumentclasses[0]		= (packagingConfigurationClass == null ? (packagingConfigurationClass
			= DocumentPackager.loadClass("com.elronor.packager.PackagingConfiguration")) : packagingConfigurationClass);
		Object arguments[]	= new Object[1];
		// Use the PackagingConfiguration container to conveniently pass this sort of stuff around
		arguments[0]		= getPackagingConfiguration();
		try
		{
			// Construct using the packager content configuration
			theUnpackager	= (Unpackager)(theClass.getConstructor(argumentclasses).newInstance(arguments));
		}
		catch (Exception e)
		{
			new UnpackagerErrorEvent("UnconstructableUnpackager", e).log();
			throw new PackagerException("Unable to construct unpackager", e);
		}
		return(theUnpackager);
	}

	/**
	 * Returns a Class that is a Packager appropriate for use with the
	 * provided ApplicationDocumentAdapter.
	 */
	protected Class getPackagerClass(ApplicationDocumentAdapter aDocument) throws PackagerException
	{
		Class theClass				= null;
		// A null type matches no row and is reported as unsupported.
		PackagerType type			= aDocument.getPackagingType();
		String version				= aDocument.getPackagingVersion();
		String packagerClassName	= null;
		new PackagerTraceEvent("GettingPackagerClass", type).log();
		// Find a matching Class name
		for(int count	= 0; count < packagerClassMap.length; count++)
		{
			// There is no break: every row is scanned and the last match wins. An exact-version
			// row placed after a VERSION_ALL row of the same type overrides it.
			if((packagerClassMap[count][TYPE_INDEX].equals(type)) &&
				(packagerClassMap[count][VERSION_INDEX].equals(VERSION_ALL) ||
				packagerClassMap[count][VERSION_INDEX].equals(version)))
			{
				packagerClassName	= (String)(packagerClassMap[count][CLASS_INDEX]);
			}
		}
		// Try to load the class
		if(packagerClassName != null)
		{
			try
			{
				// A listed class that cannot be loaded is also reported as unsupported, with the
				// load error as the cause.
				theClass	= Class.forName(packagerClassName);
			}
			catch (ClassNotFoundException e)
			{
				throw new PackagerNotSupportedException("Unsupported packaging type: " + type + ", " + version, e);
			}
		}
		else
		{
			new PackagerErrorEvent("UnsupportedPackagingType", type + ", " + version).log();
			throw new PackagerNotSupportedException("Unsupported packaging type: " + type + ", " + version);
		}
		return(theClass);
	}

	/**
	 * Returns a Class that is an Unpackager appropriate for use with
	 * the provided ApplicationDocumentAdapter.
	 */
	protected Class getUnpackagerClass(ApplicationDocumentAdapter aDocument) throws PackagerException
	{
		// This method never returns null. Null or empty contents, a null stream, an empty stream
		// and an unrecognised head all fall back to ClearUnpackager.
		Class theClass			= null;
		ContentList contentList	= null;
		InputStream stream			= null;
		try
		{
			// Get the contents of the document
			contentList	= aDocument.getContents();
			if ((contentList != null) && (contentList.isEmpty() == false))
			{
				// Inspect the head of the first content to choose the unpackager
				try
				{
					// Only the first content is inspected; the others do not affect the choice.
					stream		= contentList.get(0).getStream();
					if (stream != null)
					{
						// Detection sees only what one read returns, at most 4000 bytes. Markers
						// beyond that, or beyond a short read, are not considered.
						byte head[]		= new byte[4000];
						int length		= stream.read(head);
						// Closed and nulled here so the finally block does not close the stream a
						// second time.
						stream.close();
						stream			= null;
						// -1 means the stream ended before any byte. A head that passes both tests
						// below gets the ebxml unpackager, because that test runs first.
						if(length < 0)
						{
							new UnpackagerErrorEvent("EmptyDocumentContentStream", contentList.toString()).log();
							theClass	= (clearUnpackagerClass == null ? (clearUnpackagerClass
								= DocumentPackager.loadClass("com.elronor.packager.unpackaging.clear.ClearUnpackager")) : clearUnpackagerClass);
						}
						else if(isEbxmlStreamHead(head, length) == true)
						{
							new UnpackagerDebugEvent("ReturningEbxmlUnpackagerClass", contentList.toString()).log();
							theClass	= Class.forName("com.elronor.businessprotocol.ebxml.packager.EbxmlUnpackager");
						}
						else if(isMimeStreamHead(head, length) == true)
						{
							new UnpackagerDebugEvent("ReturningMimeUnpackagerClass", contentList.toString()).log();
							theClass	= (mimeUnpackagerClass == null ? (mimeUnpackagerClass
								= DocumentPackager.loadClass("com.elronor.packager.unpackaging.mime.MimeUnpackager")) : mimeUnpackagerClass);
						}
						else
						{
							new UnpackagerDebugEvent("UnrecognizedDocumentContent", contentList.toString()).log();
							theClass	= (clearUnpackagerClass == null ? (clearUnpackagerClass
								= DocumentPackager.loadClass("com.elronor.packager.unpackaging.clear.ClearUnpackager")) : clearUnpackagerClass);
						}
					}
					else
					{
						new UnpackagerErrorEvent("NullDocumentContentStream", contentList.toString()).log();
						theClass	= (clearUnpackagerClass == null ? (clearUnpackagerClass
							= DocumentPackager.loadClass("com.elronor.packager.unpackaging.clear.ClearUnpackager")) : clearUnpackagerClass);
					}
				}
				finally
				{
					// The stream is closed here only when an exception left it open.
					if(stream != null)
					{
						stream.close();
					}
					stream	= null;
				}
			}
			else
			{
				new UnpackagerErrorEvent("NullOrEmptyDocumentContents", aDocument.toString()).log();
				theClass	= (clearUnpackagerClass == null ? (clearUnpackagerClass
					= DocumentPackager.loadClass("com.elronor.packager.unpackaging.clear.ClearUnpackager")) : clearUnpackagerClass);
			}
		}
		catch (Exception ex)
		{
			// Read, close and class-load failures are wrapped in PackagerException. A
			// NoClassDefFoundError from loadClass is an Error and passes through.
			new UnpackagerErrorEvent("UndeterminableUnpackager", ex).log();
			throw new PackagerException("Unable to determine unpackager", ex);
		}
		return(theClass);
	}

	/**
	 * Caches filled by loadClass on first use and reused afterwards.
	 */
	static Class packagingConfigurationClass; 
	static Class clearUnpackagerClass; 
	static Class mimeUnpackagerClass; 
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked Error, so callers need no
	 * ClassNotFoundException handling.
	 */
	static Class loadClass(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }  }  
}
