/*
 * Bridges a Gentran directory tree and the interchange server in both directions. A polling pass
 * lists the plain files in the configured out directory and turns each one into a DefaultDocument.
 * The sender and receiver come from quoted fields on the file's first line, and the content is the
 * same-named path under the base directory. Each document is sent through the shared server, then
 * both files are deleted. Arriving documents go the other way: documentArriving writes a one-line
 * quoted descriptor into the in directory. The polling and arrival entry points log their failures
 * instead of throwing.
 */
package com.elronor.cybervan.controller.Sterling;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.InvalidSenderException;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class GENTRANClient
	implements InterchangeEventListener, DocumentListener, ControllerConstants
{
	/**
	 * Copied from ControllerState in the constructor; processFiles hands every built document to
	 * it.
	 */
	private RemoteInterchangeServer	server = null;

	/**
	 * Supplies the out, in and base directory paths; it is assigned first in the constructor, so
	 * it is set even if a later lookup throws.
	 */
	private SterlingIntegrationCfg	cfg;
	private Company		company;

	// used for logging events
	private String 					controllerAgent;


	/**
	 * Any exception here, such as an unknown resource key, is logged with code 7028, and fields
	 * not yet assigned stay null.
	 */
	public GENTRANClient(SterlingIntegrationCfg config)
	{
		try
		{
			this.cfg = config;
			server = ControllerState.server;
			company = ControllerState.findCompany( config.getCompany() );
			
	        java.util.ResourceBundle res = Toolbox.getResourceBundle();
	        controllerAgent = res.getString( "CONTROLLER_DISPLAY_STERLING_INTEGRATION" );
		}
		catch (Exception e)
		{
			EventLogger.logEvent( company, null, EventConstants.SOURCE_SERVER, "GENTRANClient","GENTRANClient",
									EventConstants.EVENT_UNABLE_TO_GET_STERLING_INTEGRATION, 7028, null, null, e, true );
		}
	}


	/**
	 * Runs one polling pass that gathers the file list and then sends each file; an exception
	 * escaping either step is logged with code 7021 and ends the pass.
	 */
	public void pollingForInboundDocuments()
	{
		try
		{
			processFiles(getFiles() );
		}
		catch (Exception e)
		{
			EventLogger.logEvent( company, null, EventConstants.SOURCE_SERVER, "GENTRANClient","pollingForInboundDocuments",
								EventConstants.EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND, 7021, null, null, e, true );
		}
	}


	/**
	 * Returns full paths of the non-directory entries in the out directory. For example, an out
	 * directory holding "a.txt" and a subfolder yields only ".../out/a.txt".
	 */
	private Vector getFiles()
	{
		Vector files = new Vector();

		String outPath = cfg.getOutDirectory();
		File toDir = new File(outPath);
		String[] fileList;
		fileList = toDir.list();
		// File.list returns null when the path is not a directory or cannot be read, so a missing
		// out directory makes the pass do nothing.
		if (fileList == null)
		{
			return files;
		}

		for (int i = 0, ilen = fileList.length; i < ilen; i++)
		{
			String fpath =
				new String(outPath + ControllerState.fileSeparator + fileList[i]);
			File f = new File(fpath);
			if (!f.isDirectory())
			{
				files.addElement(fpath);
			}
		}

		return files;
	}


	/**
	 * Sends the files through the interchange server.
	 * @param v Vector of filenames of files to be sent.
	 */
	private void processFiles(Vector v)
	{
		String outPath = null;
		String	s;
		File		f = null;
		int	j = 0;

		int num = v.size();

		for (j = 0; j < num; j++)
		{
			try
			{
				s = (String) v.elementAt(j);

				String inPath = cfg.getBaseDirectory();

				f = new File(s);

				// The document content is this same-named path under the base directory, not the
				// out-directory file whose first line is parsed.
				outPath = inPath + ControllerState.fileSeparator + f.getName();

				// now create the document
				DefaultDocument doc = getDocument(s, outPath);

				if (doc != null)
				{
					try
					{
						// InvalidSenderException is caught and printed here, so the rest of this
						// iteration, including both deletions, still runs.
						server.sendDocument( doc );
					}
					catch( InvalidSenderException ise )
					{
						Toolbox.printStackTraceIfDebugMode( ise );
						System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_74"),
								ORMUtil.getLocale(), ise.toString() ));
					}
					
	                DocumentDispatcher.logDocumentFailed( company, controllerAgent, doc, DocumentUtils.currentDate() );
				}
			}
			catch (Exception e)
			{
				// Any other failure while building or sending is logged under code 7021, and the
				// loop continues with the deletions and the next file.
				Toolbox.printStackTraceIfDebugMode( e );

				if( f != null )
				{
					EventLogger.logEvent( company, null, EventConstants.SOURCE_SERVER, "GENTRANClient","pollingForInboundDocuments",
											f.getName(), 7021, null, null, e, true );
				}
				else
				{
					EventLogger.logEvent( company, null, EventConstants.SOURCE_SERVER, "GENTRANClient","pollingForInboundDocuments",
											f.getName(), 7021, null, null, e, true );
				}
			}
			
			// Delete the source file, then the file of the same name in the base directory
			f.delete();
			// Reuses f for the base-directory file whose path became the document content.
			f = new File(outPath);
			f.delete();
		}
	}


	/**
	 * Splits only the first line on double-quote characters, so separating spaces become tokens
	 * too. For the line "S" "X" "R", the tokens are S, a single space, then X, so S becomes the
	 * sender name and X the receiver name. An empty file gives a null line and the tokenizer
	 * throws; fewer than three tokens throws NoSuchElementException. In either case the exception
	 * is rethrown after the debug trace.
	 */
	public DefaultDocument getDocument(String tfFile, String cyberPath)
		throws Exception
	{
		DefaultDocument doc = new DefaultDocument();
		String destination = null;
		String sdir = null;

		try
		{
			FileReader	fr = null;
			BufferedReader	r;
			String	s;

			fr = new FileReader( tfFile );
			r = new BufferedReader(fr);
			try
			{
			s = r.readLine();
			StringTokenizer t = new StringTokenizer(s, "\"");
			destination = t.nextToken();			// 'to' partner

			t.nextToken();							// second field is ignored

			sdir = t.nextToken();					// 'from' partner
			}
			finally
			{
			// Runs in finally so the reader is released even when the line is missing or too
			// short.
			r.close();
			fr.close();
			}

			// create sending company id
			CompanyId scid = new CompanyId();
			scid.setName(destination);

			CompanyId rcid = new CompanyId();
			rcid.setName(sdir);

			// add to document
			doc.setSenderId(scid);
			doc.setReceiverId(rcid);
			doc.setContent( cyberPath );
		}
		catch (Exception e)
		{
			Toolbox.printStackTraceIfDebugMode( e );

			throw e;
		}

		return doc;
	}


	/**
	 * Receives interchange events; the description is read and otherwise ignored.
	 */
	public void eventArriving(InterchangeEvent ie)
	{
		ie.getDescription();
	}


	/**
	 * Writes a line describing the arriving document into the Gentran in directory.
	 */
	public void documentArriving(DocumentArrivalEvent dae)
	{
		IntegrationDocument doc = dae.getDocument();

		try
		{
			if (!handleInboundDoc(doc))
				return;

			// FileWriter replaces any existing file with this persisted name in the in directory.
			String ifName =
				cfg.getInDirectory()
					+ ControllerState.fileSeparator
					+ doc.getPersistedName();

			OutputStreamWriter os = new FileWriter( ifName );
			PrintWriter po = new PrintWriter(os);

			String	dntype = doc.getType().getType();
			String	dvrsn = doc.getType().getSubtype();

			CompanyId	to = doc.getSenderId();
			doc.getReceiverId();

			// Only BINARY documents keep their subtype as the last field; for example, type "X12"
			// with subtype "4010" writes "EDI".
			if( !dntype.equals("BINARY") )
				dvrsn = "EDI";

			// The routing target is looked up by document type from the event's routing
			// information.
			String tmpdest = dae.getRoutingInformation().getContentTypeRoutingTarget(dntype);

			// Writes five quoted, space-separated fields: sender name, routing target, stored
			// path, original name and version, for example "S" "T" "/p/d" "a.edi" "EDI".
			po.println("\""+to.getName() + "\" \"" + tmpdest + "\" \"" + doc.getPath()+"\" \""+doc.getOriginalName()+"\" \"" + dvrsn+"\"" );

			po.close();
			os.close();

			// Reached only after the line is written and the writers are closed; any earlier
			// exception skips this and is logged with code 7020 and the document.
			DocumentDispatcher.logDocumentSent( company, controllerAgent, doc, DocumentUtils.currentDate() );
		}
		catch (Exception e)
		{
			EventLogger.logEvent( company, null, EventConstants.SOURCE_SERVER, "GENTRANClient","documentArriving",
									EventConstants.EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND, 7020, null, doc, e, true );
		}
	}


	public boolean isRemote()
	{
		return false;
	}


	private boolean handleInboundDoc( IntegrationDocument doc )
	{
        return true;
	}
}
