/*
 * Builds working documents from MCD business-protocol XML. The static loaders read a file or
 * stream into a VirtualData buffer and ask McdHandlerFactory for a handler that matches the
 * content under mcdConfigPath. They then wrap the result in a PackagingDocument and copy the
 * handler's service, action and version onto the returned BaseDocument. The constructors instead
 * initialize an instance from a stream and, when asked, parse it to pull a source and a target
 * value out by XPath from the company's domain mappings. The static log helpers print only when
 * the XMLDocument.debug system property, read once at class load, is true.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.mcd.McdHandler;
import com.elronor.businessprotocol.mcd.McdHandlerFactory;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.LocalEntityResolver;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packaging.DocumentLevelSecurity;
import com.elronor.packaging.PackagingDocument;
import com.elronor.rosettanet.mcd.AbstractMcdBuilder;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.XPathAPI;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

import org.apache.xerces.framework.XMLParser;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class McdDocumentLoader extends BaseDocument implements ControllerConstants, Serializable, Persistable
{
	/**
	 * Config path passed to McdHandlerFactory in loadDocumentFromStream; it is public and
	 * non-final, so changing it affects every later load.
	 */
	public static String mcdConfigPath = "mcd/MCDHandlerConfig.xml";
	protected static final String defaultMessage = ORMLib.getText("cyc_id_2_157");
	/**
	 * Set only by the static initializer, and gates the three log helpers.
	 */
	private static boolean debugEnabled = false;

	/**
	 * Value selected by the first matching tag XPath in parseMappings; tags are searched only
	 * after sourceValue is found.
	 */
	protected String targetValue;
	/**
	 * Value selected by the first spec XPath that yields a value in parseMappings.
	 */
	protected String sourceValue;
	protected Node documentNode;


	static
	{
		// Any value other than a case-insensitive "true", including a missing property, leaves
		// debugging off.
		String sDebug = System.getProperty("XMLDocument.debug", "false");
		if (sDebug.equalsIgnoreCase("true"))
		{
			debugEnabled = true;
		}
	}

	public McdDocumentLoader(Company company,
							InputStream in,
							String originalPath,
							String integDir)
							throws Exception
	{
		// Delegates with parse set to true.
		this(company, in, originalPath, integDir, true);
	}

	/**
	 * With parse false only initialize runs, so no mapping values are extracted.
	 */
	public McdDocumentLoader(Company company,
							InputStream in,
							String originalPath,
							String integDir,
							boolean parse)
							throws Exception
	{
		try
		{
			initialize(company,
				in,
				originalPath,
				integDir);
			if(parse)
			{
				parseMappings();
			}
		}
		catch(Exception e)
		{
			// Marks the document unparsed before rethrowing, so a failure in either initialize or
			// parseMappings leaves the flag false.
			setParsed(false);
			throw e;
		}
	}

	/**
	 * Sets both the type and the trading partner id to the literal XML.
	 */
	protected void applyXmlDefaults(WorkingDocument d)
	{
		d.setType("XML");
		d.setTradingPartnerId("XML");
	}

	/**
	 * Collects spec and tag XPaths from the company's mapping rows and parses the content into a
	 * DOM. It takes the first spec that selects a node as sourceValue and then the first tag as
	 * targetValue, and passes both to applyDomainMapping. Synchronized so concurrent calls on one
	 * instance do not interleave their writes to these fields.
	 */
	private synchronized void parseMappings()
	throws DocumentLoadException, IOException
	{
		Runtime runtime = Runtime.getRuntime();
		VirtualDataInputStream vdis = null;
		try
		{
			Vector domainMappings = company.getDomainMappings();
			Vector specs = new Vector();
			Vector tags = new Vector();
			for(int i = 0; i < domainMappings.size(); i++)
			{
				Row irowDomainMapping = (Row)domainMappings.elementAt(i);
				String mappingType = irowDomainMapping.getString(13569);
				// Rows whose mapping type is MCD are skipped; every other row adds one spec and
				// one tag, so both vectors grow in step.
				if(!mappingType.equals("MCD"))
				{
					String spec = irowDomainMapping.getString(13570);
					String tag = irowDomainMapping.getString(13571);
					specs.addElement(spec);
					tags.addElement(tag);
				}
			}
			// With no usable rows the content is never parsed.
			if(specs.size() == 0 || tags.size() == 0)
			{
				throw new DocumentLoadException(ORMLib.getText("cyc_id_2_146"));
			}
			// This stream over getContent() is closed in the finally block.
			vdis = new VirtualDataInputStream(getContent());
			InputSource is = new InputSource(vdis);
			DOMParser parser = new DOMParser();
			((XMLParser)parser).setEntityResolver(new LocalEntityResolver());
			// Each feature is set in its own try, so a parser that rejects one still gets the
			// rest; rejections are printed only in debug mode.
			try
			{
				parser.setFeature("http://apache.org/xml/features/dom/defer-node-expansion", false);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			try
			{
				parser.setFeature("http://xml.org/sax/features/validation", false);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			try
			{
				parser.setFeature("http://xml.org/sax/features/namespaces", true);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			try
			{
				parser.setFeature("http://apache.org/xml/features/validation/schema", false);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			try
			{
				// External general and parameter entities and external DTDs are switched off, so
				// parsing does not fetch outside content beyond what LocalEntityResolver supplies.
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			try
			{
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			try
			{
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch(Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			parser.parse(is);
			Document doc = parser.getDocument();
			Element root = doc.getDocumentElement();
			// the first XPath that selects a node supplies the value
			for(int i = 0; i < specs.size(); i++)
			{
				String spec = (String)specs.elementAt(i);
				try
				{
					Node node = XPathAPI.selectSingleNode(root, spec);
					if(node == null)
					{
						continue;
					}
					// Node type 2 is the DOM attribute node, whose value is read directly; for any
					// other node the value of its first child is used, and a node with no children
					// throws, which the catch turns into a move to the next spec.
					if(node.getNodeType() == 2)
					{
						sourceValue = node.getNodeValue();
					}
					else
						sourceValue = node.getFirstChild().getNodeValue();
					// Stops at the first spec that yields a value, so row order decides priority;
					// e.g. if spec one selects nothing and spec two selects an attribute, spec
					// two's value is used.
					break;
				}
				catch(Exception e)
				{
					continue;
				}
			}

			// Without a source value, tags are not searched and the method still ends by marking
			// the document parsed.
			if(sourceValue != null)
			{
				for(int i = 0; i < tags.size(); i++)
				{
					String tag = (String)tags.elementAt(i);
					try
					{
						// Same selection rule as for specs: an attribute's value directly,
						// otherwise the first child's value, and any exception skips to the next
						// tag.
						Node node = XPathAPI.selectSingleNode(root, tag);
						if(node == null)
						{
							continue;
						}
						targetValue = node.getNodeValue();
						if(node.getNodeType() == 2)
							targetValue = node.getNodeValue();
						else
							targetValue = node.getFirstChild().getNodeValue();
						break;
					}
					catch(Exception e)
					{
						continue;
					}
				}

				// The mapping is applied only when both values were found.
				if(targetValue != null && sourceValue != null)
				{
					applyDomainMapping(sourceValue, targetValue);
				}
			}
		}
		catch(SAXException e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
			logException(e);
			throw new DocumentLoadException(ORMLib.getText("cyc_id_2_147"), e);
		}
		catch(OutOfMemoryError e)
		{
			// An out-of-memory error is reported and turned into a load exception that does not
			// carry the original error as its cause.
			System.err.println(ORMLib.getText("cyc_id_2_148"));
			throw new DocumentLoadException(ORMLib.getText("cyc_id_2_149"));
		}
		catch(Exception e)
		{
			// Any other exception from the try block is logged in debug mode and rewrapped with
			// the same message as a SAX failure.
			Toolbox.printStackTraceIfDebugMode(e);
			logException(e);
			throw new DocumentLoadException(ORMLib.getText("cyc_id_2_147"), e);
		}
		finally	{
			// close the stream on every exit path
			if(vdis != null)
			{
				try
				{
					vdis.close();
					vdis = null;
				}
				catch(IOException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}
		// Reached only when no exception escaped, even if no mapping values matched.
		setParsed(true);
		return;
	}

	/**
	 * In debug mode prints total, used and free heap plus the used and free percentages, falling
	 * back to the current runtime when given null; e.g. a total of 200 and a free of 50 give used
	 * 150, 75% used and 25% free.
	 */
	public static void logMemoryUsage(Runtime runtime)
	{
		if(debugEnabled)
		{
			if(runtime == null)
			{
				runtime = Runtime.getRuntime();
			}
			long total = runtime.totalMemory();
			long free = runtime.freeMemory();
			long used = total - free;
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_150"), ORMUtil.getLocale(), new Long(total)));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_151"), ORMUtil.getLocale(), new Long(used)));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_152"), ORMUtil.getLocale(), new Long(free)));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_153"), ORMUtil.getLocale(), new Double((double)used / (double)total * 100D)));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_154"), ORMUtil.getLocale(), new Double((double)free / (double)total * 100D)));
		}
	}

	static void logDebug(String message)
	{
		if(debugEnabled)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_155"), ORMUtil.getLocale(), message));
		}
	}

	/**
	 * Prints the exception and its stack trace only in debug mode.
	 */
	static void logException(Exception e)
	{
		if(debugEnabled)
		{
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2_156"), ORMUtil.getLocale(), e));
			e.printStackTrace();
		}
	}

	/**
	 * Opens the file, delegates to loadDocumentFromStream, and closes the stream on both success
	 * and failure, ignoring close errors, before returning or rethrowing.
	 */
	public static BaseDocument loadDocumentFromFile(Company company, CopyableFile file, String origPath)
			throws Exception
	{
		FileInputStream fis = null;
		try	{
			fis = new FileInputStream(file);
			BaseDocument baseDoc = loadDocumentFromStream(company, file, origPath, fis);
			try
			{
				if(fis != null)
				{
					fis.close();
				}
			}
			catch(Exception fe)
			{
			}
			return baseDoc;
		}
		catch(Exception e)
		{
			try
			{
				if(fis != null)
				{
					fis.close();
				}
			}
			catch(Exception fe)
			{
			}

			throw e;
		}
	}

	public static BaseDocument loadDocumentFromStream(Company company, CopyableFile file, String origPath, InputStream fis)
	throws Exception
	{
		// Stays false until a handler is found and then decides whether a failure is printed in
		// debug mode.
		boolean guaranteeErrorDisplay = false;
		try
		{
			/**
			 * Get important document properties
			 */
			int iFile_Size = (int)file.length();

			/**
			 * Copy the input stream into a virtual data object
			 */
			VirtualData data = new VirtualData();
			// The whole stream is copied into a VirtualData buffer, and the handler lookup reads
			// it through a fresh VirtualDataInputStream.
			data.readFrom(fis);

			/**
			 * Create an McdHandler from this data
			 */
			VirtualDataInputStream vis = new VirtualDataInputStream(data);
			// The factory chooses a handler by matching the content against the config at
			// mcdConfigPath; null means no match and the load fails.
			McdHandler handler = McdHandlerFactory.getInstance().getHandler(vis, McdDocumentLoader.mcdConfigPath);
			if(handler != null)
			{
				guaranteeErrorDisplay = true;
			}
			else
			{
				throw new DocumentLoadException("No MCD handler matches the document content");
			}

			/**
			 * Create a PackagingDocument
			 */
			PackagingDocument pd = new PackagingDocument();
			// The packaging document gets document-level security and a fresh company-generated id
			// before the handler fills it; the working document is then taken from it.
			pd.setPackagingSecurity(new DocumentLevelSecurity());
			pd.setGlobalUniqueId(company.generateUniqueId());
			handler.setDocument(pd);
			BaseDocument doc = pd.getWorkingDocument();

			doc.setCompany(company);
			// Only AbstractMcdBuilder handlers can mark a document as needing a receipt.
			if(handler instanceof AbstractMcdBuilder)
			{
				if(((AbstractMcdBuilder)handler).requiresReceipt())
				{
					doc.markReceiptRequired();
				}
			}
			// The service name, compared case-insensitively, picks the packaging type; any name
			// other than RosettaNet, CIDX or ebXML aborts the load.
			if(handler.getServiceName().equalsIgnoreCase("RosettaNet"))
			{
				pd.setPackagingType(PackagerType.ROSETTANET);
			}
			else
				if(handler.getServiceName().equalsIgnoreCase("CIDX"))
				{
					pd.setPackagingType(PackagerType.CIDX);
				}
				else
					if(handler.getServiceName().equalsIgnoreCase("ebXML"))
					{
						pd.setPackagingType(PackagerType.EBXML);
					}
					else
						throw new Exception((new StringBuffer()).append("Unsupported Mcd handler standard: ").append(handler.getServiceName()).toString());

			// A null origPath falls back to the company default; if that lookup throws, the error
			// is printed in debug mode and the path stays null.
			if(origPath == null)
				try
				{
					origPath = company.getDefaultPath();
				}
				catch(LocalizedException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
				}
			doc.setPath(origPath);
			// The recorded size is the CopyableFile length cast to int, not the number of bytes
			// read from the stream.
			doc.setFileSize(iFile_Size);
			doc.setFileName(file.getName());
			doc.setContentFormat("XML");
			doc.setDocumentFormat("XML");
			// A zero major or minor version from the handler leaves the document's own value
			// untouched.
			if(handler.getMajorVersion() != 0)
				doc.setMajorVersion(handler.getMajorVersion());
			if(handler.getMinorVersion() != 0)
				doc.setMinorVersion(handler.getMinorVersion());
			doc.setServiceName(handler.getServiceName());
			doc.setActionName(handler.getActionName());
			String actionName = handler.getActionName();
			// Action names 1.1 and 2.0 become 01.10 and 02.00; any other action name is used
			// unchanged as the standard version.
			if(actionName.equals("1.1"))
				doc.setStandardVersion("01.10");
			else
				if(actionName.equals("2.0"))
					doc.setStandardVersion("02.00");
				else
					doc.setStandardVersion(actionName);
			doc.setStandard(handler.getServiceName());
			// Only ebXML documents copy the packaging security and the synchronous-reply request
			// from the packaging document.
			if(handler.getServiceName().equalsIgnoreCase("ebXML"))
			{
				doc.setPackagingSecurity(pd.getPackagingSecurity());
				doc.setSynchronousReplyRequested(pd.isSynchronousReplyRequested());
			}
			// Assigns ids to working documents that still lack one before the receiver's true id
			// is copied from the packaging document.
			fillMissingIds(doc.getWorkingDocuments(), company);
			doc.getReceiverId().setTrueId(pd.getTrueReceiverId());
			return doc;
		}
		catch(Exception e)
		{
			// With this DebugFlags bit set, every failure prints its stack trace; otherwise it
			// goes through the debug-mode helper only once a handler was found, and the exception
			// is rethrown either way.
			if(DebugFlags.isDebugEnabled(0x40000))
			{
				e.printStackTrace();
			}
			else
			if(guaranteeErrorDisplay)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
			throw e;
		}
	}

	/**
	 * Gives each working document whose unique id is null or the NA literal a new id from the
	 * company; existing ids are kept.
	 */
	private static void fillMissingIds(Vector vector, Company company)
	throws LocalizedException
	{
		int size = vector.size();
		for(int i = 0; i < size; i++)
		{
			WorkingDocument wd = (WorkingDocument)vector.get(i);
			String id = wd.getUniqueId();
			if(id == null || id.equals(IntegrationDocument.NA_LIT))
			{
				wd.setUniqueId(company.generateUniqueId());
			}
		}

		return;
	}
}
