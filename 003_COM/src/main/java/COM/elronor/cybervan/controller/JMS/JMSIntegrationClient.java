/*
 * Bridges one company's integration directory and a JMS server in both directions. The constructor
 * builds a JmsClientSet from the settings, finds the company, chooses where pulled documents are
 * written and builds the agent label used in logging. pollingForInboundDocuments, gated by the
 * outbound JNDI URL, connects a receiver, writes received documents to files, deletes that many
 * messages and disconnects. documentArriving, gated by the inbound JNDI URL, filters each arriving
 * document, reads its file into memory and sends it over its own connection. eventArriving ignores
 * interchange events.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 *
 * Pulls documents from the JMS server into the company's integration directory and
 * pushes arriving integration documents to the JMS server.
 *
 */

public class JMSIntegrationClient implements InterchangeEventListener, DocumentListener, ControllerConstants
{
	/**The configuration for this instance.*/
	private JmsIntegrationSettings cfg;

	/*The <CODE>Company</CODE> for this instance.*/
	private Company company;

	/**Delegates the actual JMS server connection, and pulling documents from the server.*/
	private JmsClientSet jms;

	/**The filesystem path on the server where documents pulled from the JMS server are placed.*/
	private String interchangeOutDir;

	/**
	 * Label passed to the dispatcher log; for BINARY it is the display string plus " (BINARY
	 * <channel>)", otherwise the display string plus " (<type>)", e.g. type XML gives "<display>
	 * (XML)".
	 */
	private String controllerAgent;

	public JMSIntegrationClient(JmsIntegrationSettings cfg)
	{
		try
		{
			this.cfg = cfg;

			jms = new JmsClientSet(cfg);

			// The company lookup and the jms creation above must both happen before
			// getInterchangeOutDir, which reads the settings type from jms and directories from
			// company.
			company = ControllerState.findCompany(cfg.getName());
			interchangeOutDir = getInterchangeOutDir(cfg.getDocumentType());

			if(cfg.getDocumentType().getType().equals("BINARY"))
			{
				controllerAgent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION")+" ("+
										"BINARY"+" "+cfg.getChannel()+")";
			}
			else
			{
				controllerAgent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION")+" (";
				controllerAgent = controllerAgent + cfg.getDocumentType().getType() + ")";
			}
		}
		catch(Exception ex)
		{
			// Any failure in the steps above is logged here and the constructor returns normally,
			// so fields not yet assigned stay null; company itself is null if the lookup did not
			// complete.
			EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "JMSIntegrationClient", "JMSIntegrationClient", EventConstants.EVENT_UNABLE_TO_GET_JMS_INTEGRATION, 7032, null, null, ex, true);
		}
	}

	/**
	 * (non-Javadoc)
	 * @see ControllerConstants#isRemote()
	 */
	public boolean isRemote()
	{
		return(false);
	}

	/**
	 * Called by the polling mechanism; this is the "master" polling function for JMS integration.
	 */
	public void pollingForInboundDocuments()
	{
		// Pulling from the server is governed by the outbound URL, while pushing in
		// documentArriving is governed by the inbound URL.
		if(outboundEnabled())
		{
			Vector docs = null;

			try
			{
				jms.connectReceive();

				docs = jms.receiveMessages(10);

                if(docs != null && docs.size() > 0)
                {
	                saveDocuments(docs, interchangeOutDir);
					// Deletion is reached only after saveDocuments returns; if writing any file
					// throws, control jumps to the catch and no delete call is made.
					jms.deleteMessage(docs.size());
                }

				jms.disconnectReceive();
			}
			catch(Exception ex)
			{
				try
				{
					// Disconnect failures are swallowed so that the original exception is the one
					// logged below.
					jms.disconnectReceive();
				}
				catch(UnableToDisconnectException udex)
				{
				}

				EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "JMSIntegrationClient", "pollingForInboundDocuments", EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND, 7000, null, null, ex, true);
			}
		}
	}

	/**
	 * @param type
	 */
	private String getInterchangeOutDir(DocumentType type)
	{
		// The directory follows the settings type held by jms: EDI gives the company's EDI
		// directory, XML its XML directory, and any other type the company's secondary id for the
		// configured channel.
		if(jms.getSettingsType().equals("EDI"))
		{
			return(company.getEdiDirectory());
		}
		else if(jms.getSettingsType().equals("XML"))
		{
			return(company.getXmlDirectory());
		}
		else
		{
			return(company.getSecondaryId(cfg.getChannel()));
		}
	}

	/**
	 * @param docs
	 * @param outDir
	 */
	private void saveDocuments(Vector docs, String outDir) throws IOException
	{
		File outFile = null;
		VirtualData vm = null;
		FileOutputStream outStream = null;
		PackagingDocument pkgdoc = null;

		for(int i=0; i < docs.size(); i++)
		{
			pkgdoc = (PackagingDocument)docs.elementAt(i);

           	// The loop index is appended to the timestamp so documents saved within the same
           	// millisecond get distinct names, e.g. time 1000 and index 2 give "JMS10002".
           	outFile = new File(outDir+Toolbox.getServerFileSeparator()+"JMS"+System.currentTimeMillis()+i);

			outStream = new FileOutputStream(outFile);
			try
			{

			// Only part 0 of each working document is written to disk.
			vm = pkgdoc.getWorkingDocument().getPart(0).getData();

			//Write the file from the V-Mem to disk
			byte buffer1[] = new byte[512];
			int bytes = 0;

			// Copies in 512-byte chunks until read returns zero or less.
			while((bytes=vm.read(buffer1))>0)
			{
				outStream.write(buffer1, 0, bytes);
			}

			}
			finally
			{
				// The stream is closed even when reading or writing throws, before the exception
				// leaves saveDocuments.
				outStream.close();
			}

       		DefaultDocument logdoc;

       		try
			{
           		logdoc = new DefaultDocument();
				logdoc.setOriginalName(pkgdoc.getOriginalName());
				logdoc.setSenderId(company.getCompanyId());
				logdoc.setSenderName(company.getName());
				logdoc.setControlId(cfg.getDocumentType().getType());
				// Each saved file is recorded through logDocumentFailed, with the control id set
				// to the configured type; a ControllerException here is only printed in debug mode
				// so the remaining documents are still saved.
				DocumentDispatcher.logDocumentFailed(company, controllerAgent, logdoc, DocumentUtils.currentDate());
			}
			catch(ControllerException cex)
			{
				Toolbox.printStackTraceIfDebugMode(cex);
			}
		}
	}

	/**
	 * @param event
	 */
	public void eventArriving(InterchangeEvent event)
	{
	}

	/**
	 * @param event
	 */
	public synchronized void documentArriving(DocumentArrivalEvent event)
	{
		// An empty or missing inbound URL makes every arriving document a no-op.
		if(inboundEnabled())
		{
			IntegrationDocument doc = event.getDocument();

			VirtualData vm = null;

			try
			{
				//Only documents of the configured type (and partner, for binary) are
				//pushed to the JMS server
				if(handleInboundDoc(doc))
				{
					vm = readFile(doc.getPath());

					// Each document opens and closes its own send connection rather than keeping
					// one open.
					jms.connectSend();

					jms.sendDocument(vm, doc);

					jms.disconnectSend();

					// On success the buffer is freed here; on failure the catch frees it only if
					// readFile had returned one.
					vm.free();

					try
           			{
           	    		DocumentDispatcher.logDocumentSent(company, controllerAgent, doc, DocumentUtils.currentDate());
           			}
           			catch(ControllerException cex)
           			{
           				Toolbox.printStackTraceIfDebugMode(cex);
           			}
				}
			}
			catch(Exception ex)
			{
				try
				{
					jms.disconnectSend();
				}
				catch(UnableToDisconnectException e)
				{
				}

				if(null != vm) { vm.free(); }

				EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "JMSIntegrationClient", "documentArriving", EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND, 7016, null, (DefaultDocument)doc, ex, true);
			}
		}
	}

	private boolean inboundEnabled()
	{
		// Enabled only for a non-null URL of at least one character, so "" disables inbound
		// pushing.
		String url = cfg.getInboundJndiUrl();

		// Enabled when the current config holds a value
		if(null != url && url.length() >= 1)
		{
			return(true);
		}

		return(false);
	}

	private boolean outboundEnabled()
	{
		// Same rule as inboundEnabled, applied to the outbound URL.
		String url = cfg.getOutboundJndiUrl();

		// Enabled when the current config holds a value
		if(null != url && url.length() >= 1)
		{
			return(true);
		}

		return(false);
	}

	private VirtualData readFile(String filename) throws IOException
	{
		FileInputStream is = null;
		VirtualData doc = null;
		VirtualDataOutputStream os = null;
		byte tempBuffer[] = null;
		int bytes = 0;

		try
		{
			is = new FileInputStream(filename);
			doc = new VirtualData();
			os = new VirtualDataOutputStream(doc);
			tempBuffer = new byte[40 * 1024];
			int length = 0;
			// Reads the file in 40 KB chunks into a VirtualData; on an IOException the input
			// stream is closed and the exception rethrown to documentArriving.
			while ((bytes = is.read(tempBuffer)) > 0)
			{
				os.write(tempBuffer, 0, bytes);
			}
			is.close();
		}
		catch (IOException e)
		{
			if (is != null)
			{
				is.close();
			}
			throw e;
		}

		return doc;
	}

	/**
	 *
	 * @param doc
	 * @return
	 */
	private boolean handleInboundDoc(IntegrationDocument doc)
	{
		boolean keedoc = false;

		String doctype = doc.getType().getType();

		// X12 and EDIFACT are folded into "EDI" so they match a configured type of EDI, e.g. an
		// EDIFACT document with config EDI is kept.
		if(doctype.equals("X12") || doctype.equals("EDIFACT"))
		{
			doctype = "EDI";
		}

		if(doctype.equals(cfg.getDocumentType().getType()))
		{
			CompanyId from = null;

			// BINARY documents must also have a sender whose id equals the configured channel; a
			// null sender drops the document.
			if(doctype.equals("BINARY"))
			{
				if((from = doc.getSenderId()) != null)
				{
					if(from.getId().equals(cfg.getChannel()))
					{
						keedoc = true;
					}
				}
			}
			else
			{
				keedoc = true;
			}
		}

		return(keedoc);
	}

	/**
	 * Prints sender and receiver fields only when each id is present, then the document's own
	 * fields, to standard output.
	 */
	private void documentDebugOut(IntegrationDocument document)
	{
		CompanyId id = document.getSenderId();

		if(id != null)
		{
			System.out.println("Document sender ID: " + id.getIdWithoutQualifier());
			System.out.println("Document sender EDI ID: " + id.getId());
			System.out.println("Document sender name: " + id.getName());
		}

		id = document.getReceiverId();

		if(id != null)
		{
			System.out.println("Document receiver ID: " + id.getIdWithoutQualifier());
			System.out.println("Document receiver EDI ID: " + id.getId());
			System.out.println("Document receiver name: " + id.getName());
		}

		System.out.println("Document control id: " + document.getControlId());
		System.out.println("Document original name: " + document.getOriginalName());
		System.out.println("Document user reference0: " + document.getReference(0));
		System.out.println("Document original size: " + document.getOriginalSize());
		System.out.println("Document transport size: " + document.getTransportSize());
		System.out.println("Document type: " + document.getType().getType());
		System.out.println("Document uniqueid: " + document.getUniqueId());
	}
}
