/*
 * Bridges the controller's documents and events to an enterprise interchange, using the host,
 * port, username and password from EnterpriseIntegrationCfg. A document handed over by the
 * controller is written out through EnterpriseDocumentWriter, its local file is deleted and the
 * send is logged. An interchange event becomes an EnterpriseMessage when its formatted description
 * is non-empty. Polling lists the docs directory, parses the first line of each file into a
 * DefaultDocument and hands it to the remote server. If the constructor fails, fields assigned
 * after the failing step stay null.
 */
package com.elronor.cybervan.controller.GEIS;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.RemoteInterchangeServer;
import com.elronor.cybervan.controller.CompanyController;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class EnterpriseClient
	implements InterchangeEventListener, DocumentListener, ControllerConstants {

	private EnterpriseIntegrationCfg cfg;
	private RemoteInterchangeServer server = null;
	private CompanyController company;
	
	private String controllerAgent;
	
	/**
	 * The server is fetched first, then cfg is stored and the company is looked up from cfg's
	 * company name. Any exception is logged with whatever company was found, and the object is
	 * still built.
	 */
	public EnterpriseClient(EnterpriseIntegrationCfg inCfg)  {
		
		try {
			server = ControllerState.getRemoteServer();
			cfg = inCfg;

			//Get company
			company = ControllerState.findCompany(cfg.getCompany());
		
			// Agent label passed to DocumentDispatcher whenever a document is logged.
			controllerAgent = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_GEIS_INTEGRATION");
			
		} catch (Exception e) {
			EventLogger.logEvent(
				company,
				null,
				EventConstants.SOURCE_SERVER,
				"EnterpriseClient",
				"EnterpriseClient",
				EventConstants.EVENT_UNABLE_TO_GET_GEIS_INTEGRATION,
				7033,
				null,
				null,
				e,
				true);	
		}
	}
					
	public void eventArriving(InterchangeEvent event) {

		InterchangeEventDescription ied = event.getDescription();
		sendMessage(ied.getDocument(), ied.getDescription(), ied.getDetails(),
			ied.getLevel());
	}

	public void documentArriving(DocumentArrivalEvent dae) {

		IntegrationDocument iDoc = (IntegrationDocument) dae.getDocument();
		// handleInboundDoc always returns true, so every arriving document is written.
		if (handleInboundDoc(iDoc)) {

			String type = iDoc.getType().getType();
			// Type code is 101 unless the document type is exactly "BINARY" or "XML", which gives
			// 98. For example, "XML" gives 98 and "X12" gives 101; the value is cast to char for
			// the writer.
			int type_out = 101;
			if (type.equals("BINARY") || type.equals("XML")) {
				type_out = 98;
			}
			try {
				String sender = iDoc.getSenderId().getIdWithoutQualifier();
				String receiver = iDoc.getReceiverId().getIdWithoutQualifier();
				char iVal = (char) type_out;
				// Reference 0, the control id and the file path go to the writer. If the write
				// throws, the local file is neither deleted nor logged as sent; the catch only
				// logs the event.
				EnterpriseDocumentWriter.writeDocument(cfg.getHost(), cfg.getPort(), cfg.getUsername(), cfg.getPassword(), sender, receiver, (char) iVal, iDoc.getReference(0), iDoc.getControlId(), iDoc.getPath());		
				// clean up
				(new File(iDoc.getPath())).delete();
				DocumentDispatcher.logDocumentSent(company, controllerAgent, (DefaultDocument) iDoc, DocumentUtils.currentDate());
			} catch (Exception e) {
				EventLogger.logEvent(
				company,
				null,
				EventConstants.SOURCE_SERVER,
				"EnterpriseClient",
				"documentArriving",
				EventConstants.EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND,
				7018,
				null,
				(DefaultDocument) iDoc,
				e,
				true);	
			}
		}
	}

	/**
	 * Collects the directory listing, then processes it; a failure here prints a stack trace only
	 * when debugLevel is 0.
	 */
	public void pollingForInboundDocuments() {
		try {
			processFiles(getFiles());
		} catch (Exception e) {
			if (ControllerState.debugLevel == 0) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Nothing is built unless EnterpriseHelper.formatDescription returns a non-empty string.
	 * Exceptions are printed and not rethrown, so event delivery never fails its caller.
	 */
	private void sendMessage(IntegrationDocument document, String description,
		String details, int type) {

		String sender;
		String receiver;
		
		try {
			description = EnterpriseHelper.formatDescription(description);
			if (description != null && description.length() > 0) {
				
				//get Id w/out qualifier
				sender = document.getSenderId().getIdWithoutQualifier();
				receiver = document.getReceiverId().getIdWithoutQualifier();
				
				String seller = document.getReference(0);
				// Example: if reference 0 equals IntegrationDocument.NA, the control id takes its
				// place as the seller value.
				if (seller.equals(IntegrationDocument.NA)) {
					seller = document.getControlId();
				}
				
				new EnterpriseMessage(cfg.getHost(), cfg.getPort(), cfg.getUsername(), cfg.getPassword(),
					sender,
					receiver,
					seller,
					document.getReference(1),
					document.getReference(2),
					description,
					details);
					
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * File.list returns null when the path is not a readable directory; an empty Vector is
	 * returned then. Names of subdirectories are included too.
	 */
	private Vector getFiles() {
		
		// Collects the paths of the files in the documents directory:
		Vector v = new Vector();
		String path = cfg.getDocsDirectory();
		String pathName = null;
		String[] files = new File(path).list();
		if (files == null) {
			return v;
		}
		int l = files.length;
		for (int i = 0;i < l;i++) {
			pathName = new String(path + ControllerState.fileSeparator + files[i]);
			v.addElement(pathName);
		}
		return v;
	}
	
	/**
	 * Each path is handled on its own. A failure is logged with d (still null if parsing failed)
	 * and the loop goes on, so a failed file is not deleted and is seen again on the next poll.
	 */
	private void processFiles(Vector v) {
		int l = v.size();
		for (int i = 0;i < l;i++) {
			String pathName = null;
			DefaultDocument d = null;
			try {
				pathName = (String) v.elementAt(i);
				d = getDocument(pathName);
				
				//Send document.
				server.sendDocument(d);
				//And log it.
				DocumentDispatcher.logDocumentFailed(company, controllerAgent, d, DocumentUtils.currentDate());
				(new File(pathName)).delete();
				(new File(d.getPath())).delete();
				
			} catch (Exception e) {
				if (ControllerState.debugLevel == 0) {
					e.printStackTrace();
				}
				EventLogger.logEvent(
					company,
					null,
					EventConstants.SOURCE_SERVER,
					"EnterpriseClient",
					"getDocument",
					EventConstants.EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND,
					7019,
					null,
					d,
					e,
					true);					
			}
		}
	}

	/**
	 * Only the first line is read; the reader is closed before tokenizing. Example header "-s A -r
	 * B -c X body" gives sender A, receiver B, reference 0 X and content "body". Failures are
	 * logged and rethrown wrapped in a RuntimeException.
	 */
	private DefaultDocument getDocument(String pathName) {
		DefaultDocument document = new DefaultDocument();
		try {
			FileReader fReader = new FileReader(pathName);
			BufferedReader bReader = new BufferedReader(fReader);
			String header = bReader.readLine();
			CompanyId sender = new CompanyId();
			CompanyId receiver = new CompanyId();
			bReader.close();
			fReader.close();
			// An empty file gives a null header, which throws here; the catch logs and rethrows it.
			StringTokenizer toks = new StringTokenizer(header);
			String token = null;
			while (toks.hasMoreTokens()) {
				token = toks.nextToken();

				// Flags match case-insensitively; -c sets reference 0, -a reference 1 and -g
				// reference 2. Any other token replaces the content, so the last one wins.
				if (token.equalsIgnoreCase("-s")) {
					// A flag at the end of the line has no value; nextToken throws.
					sender.setId(toks.nextToken());
					document.setSenderId(sender);
				} else if (token.equalsIgnoreCase("-r")) {
					receiver.setId(toks.nextToken());
					document.setReceiverId(receiver);
				} else if (token.equalsIgnoreCase("-a")) {
					document.setReference(1,
						 toks.nextToken());
				} else if (token.equalsIgnoreCase("-c")) {
					document.setReference(0,
						toks.nextToken());
				} else if (token.equalsIgnoreCase("-g")) {
					document.setReference(2,
						toks.nextToken());
				} else {
					document.setContent(token);
				}
			}
		} catch (Exception e) {
			EventLogger.logEvent(
				company,
				null,
				EventConstants.SOURCE_SERVER,
				"EnterpriseClient",
				"getDocument",
				EventConstants.EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND,
			    7018,
			    null,
				null,
				e,
				true);					
			throw new RuntimeException(e);
		}
		return document;
	}

	public boolean isRemote() {
			return false;
	}

	private boolean handleInboundDoc(IntegrationDocument document){
		return true;
	} 
		
}
