package com.elronor.cybervan.controller.PostProcessing;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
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
import com.elronor.cybervan.controller.SystemDatabase;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import java.io.IOException;

/**
 * PostProcessingClient listens for document arrivals and processes matching documents with
 * the external command from its configuration.
 * The eventArriving method is not used.
 */
public class PostProcessingClient implements InterchangeEventListener, DocumentListener, ControllerConstants {
	private PostProcessingConfig cfg;
	private Company company;
	private String controllerAgent;
	/**
	 * A BINARY config whose secondary id equals this wildcard accepts any sender.
	 */
	private final static String WILDCARD = Toolbox.getResourceBundle().getObject("SECONDARY_ID_WILDCARD_CHAR").toString();
	/**
	 * Entry x-1 holds the width for cmdarray[x], so the 12 entries cover arguments 1 to 12 of the
	 * 13-element command array.
	 */
	private static int[] parm_lengths = new int[12];
    
	// initialize the parameter length values based on the default database column sizes.
	static {
		// create a table object
		DbTable table = new DbTable(SystemDatabase.dbLoggingConnection, 5120);
		// This block runs once at class load, so the logging connection must be usable before the
		// first PostProcessingClient is created.
		parm_lengths[0] = table.getColumnSize(5145); // filepath
		parm_lengths[1] = table.getColumnSize(5120); // sender id
		parm_lengths[2] = 25; // transport
		parm_lengths[3] = table.getColumnSize(5146); // custom sender id
		parm_lengths[4] = table.getColumnSize(5130); // receiver id
		parm_lengths[5] = table.getColumnSize(5148); // custom receiver id
		parm_lengths[6] = table.getColumnSize(5126); // control id
		parm_lengths[7] = table.getColumnSize(5135); // unique id
		parm_lengths[8] = table.getColumnSize(5124); // original name
		parm_lengths[9] = table.getColumnSize(5122); // doctype
		parm_lengths[10] = 10; // sequence id
		parm_lengths[11] = table.getColumnSize(5153); // correlation id
	}
       
	public PostProcessingClient(PostProcessingConfig cfg) {
		try {		
			this.cfg = cfg;
			this.company = ControllerState.findCompany(cfg.getCompanyId());
			if (cfg.getDocumentType().getType().equals("BINARY")) {
				this.controllerAgent = new StringBuffer().append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_POST_PROCESSING")).append(" (").append("BINARY").append(" ").append(cfg.getSecondaryId()).append(")").toString();
			}
			else {
				this.controllerAgent = new StringBuffer().append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_POST_PROCESSING")).append(" (").append(cfg.getDocumentType().getType()).append(")").toString();
			}
		}
		catch(Exception e) {
			EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "PostProcessingClient", "PostProcessingClient", EventConstants.EVENT_UNABLE_TO_GET_POST_PROCESSING,
			                     7029, null, null, e, true);
		}
	}
	
	/**
	* This client is never remote.
	*/
	public boolean isRemote() {
		return false;
	}
	
	/**
	* Not used because all acting upon incoming documents is done
	* in the documentArriving method, not via polling.
	*/
	public void pollingForInboundDocuments() {
	}
	
	public void eventArriving(InterchangeEvent event) {
		// EventArriving events are not acted upon by this interface.
	}

	/**
	 * No enabled flag is checked here. Every arriving document goes through handleInboundDoc.
	 */
	public void documentArriving(DocumentArrivalEvent event) {
		IntegrationDocument doc = event.getDocument();
		try {
			if (handleInboundDoc(doc)) {
				// Post process doc.
				try {
					postProcess(doc);
					// Log the Post Processing "sent" document to the system log.
					try {
						DocumentDispatcher.logDocumentSent(company, controllerAgent, doc, DocumentUtils.currentDate());
					}
					catch(ControllerException ce) {
						Toolbox.printStackTraceIfDebugMode(ce);
						// Ignore this exception because there's nothing that can be done anyway.
						// It's only logging.
					}
				}
				// Don't log anything if the postprocessing failed. PostProcessing has already logged.
				catch(IOException ioe) {
				}
				catch(InterruptedException ie) {
					Thread.currentThread().interrupt();
				}
			}
		}
		catch(Exception e) {
			EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "PostProcessingClient", "documentArriving", EventConstants.EVENT_UNABLE_TO_PROCESS_POST_PROCESSING,
			                     7017, null, doc, e, true);
		}
	}
		
	/**
	 * Determines if the post processing should act upon a document. 
	 * Called by documentArriving.
	 */
	private boolean handleInboundDoc(IntegrationDocument doc) {
		boolean handleDoc = false;
		String docType = doc.getType().getType();
		if (docType.equals("X12") || docType.equals("EDIFACT")) {
			docType = "EDI";
		}
		
		if (docType.equals(cfg.getDocumentType().getType())) {
			// If BINARY, test for matching sender ID as well.
			if (docType.equals("BINARY")) {
				CompanyId sId = doc.getSenderId();
				if (sId != null) {
					String secId = sId.getId();
					String cfgId = cfg.getSecondaryId();
					// The wildcard still needs a non-null sender id. A document without a sender
					// never matches.
					if (secId.equals(cfgId) || cfgId.equals(WILDCARD)) {
						handleDoc = true;
					}
				}
			}
			else {
				handleDoc = true;
			}
		}
		return handleDoc;
	}
	
	/**
	 * Post process the document.
	 */
	private void postProcess(IntegrationDocument doc) throws IOException, InterruptedException {
		if (doc == null) {
			return;
		}

		boolean AS400 = false;
		
		String osname = System.getProperty("os.name");
		// Only an exact os.name of "OS/400" turns on argument sizing.
		if ("OS/400".equals(osname)) {
			AS400 = true;
		}
		
		Runtime runtime = Runtime.getRuntime();
		// Create the String array of information for PostProcessing.
		String[] cmdarray = null;
		String cmd = cfg.getCommand();
		// With a null or empty command, no process starts, yet documentArriving still logs the
		// document as sent.
		if (cmd != null && cmd.length() > 0) {
			// Element 0 is the command and elements 1 to 12 are document fields, in the same order
			// as parm_lengths.
			cmdarray = new String[13];
			cmdarray[0] = cmd;
			cmdarray[1] = doc.getPath();
			cmdarray[2] = doc.getSenderId().getId();
			cmdarray[3] = doc.getTransport();
			// The custom sender id falls back to the plain id when no true id is set. Line 431
			// does the same for the receiver.
			cmdarray[4] = (doc.getSenderId().getTrueId() == null) ? doc.getSenderId().getId() : doc.getSenderId().getTrueId();
			cmdarray[5] = doc.getReceiverId().getId();
			cmdarray[6] = (doc.getReceiverId().getTrueId() == null) ? doc.getReceiverId().getId() : doc.getReceiverId().getTrueId();
			// When there is no control id, the type name is passed in its place.
			cmdarray[7] = (doc.getControlId() == null) ? doc.getType().getType() : doc.getControlId();
			cmdarray[8] = doc.getUniqueId();
			cmdarray[9] = doc.getOriginalName();
			cmdarray[10] = doc.getType().getType();
			cmdarray[11] = "" + doc.getSequenceId();
			cmdarray[12] = doc.getCorrelationId();

        	if (AS400) {
				sizeArguments(cmdarray);
			}
		}

		// At debug level 1 the arguments are printed to stdout, separated by " | ".
		if (cmdarray != null && DebugFlags.isEnabled(1)) {
			StringBuffer buf = new StringBuffer();
			for (int y=0;y<cmdarray.length;y++) {
				buf.append(cmdarray[y] + " | ");
			}
			System.out.println(buf.toString());
		}
		
		// if cmdarray received data
		if (cmdarray != null) {
			// exec with an array passes each element as one argument, with no shell splitting of
			// spaces.
			try {
				// execute post processing command
				Process process = runtime.exec(cmdarray);
				// Drain the process output streams
				StreamGobbler stdErr = new StreamGobbler(process.getErrorStream());
				StreamGobbler stdOut = new StreamGobbler(process.getInputStream());
				// Both gobblers start before waitFor. A child that fills an undrained output pipe
				// would block, and waitFor would never return.
				stdErr.start();
				stdOut.start();
				// wait for process to return
				int exitValue;
				try {
					exitValue = process.waitFor();
				}
				catch(InterruptedException ie) {
					process.destroy();
					throw ie;
				}
				if (exitValue != 0) {
					throw new IOException("Post processing command exited with status " + exitValue);
				}
			}
			catch(IOException ioe) {
				StringBuffer buf = new StringBuffer();
				for (int x=0;x<cmdarray.length;x++) {
					buf.append(cmdarray[x] + " ");
				}
				EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "PostProcessingClient", "documentArriving", buf.toString(),
				                     7017, null, doc, ioe, true);
				// The full command line is logged as the event text, then rethrown so
				// documentArriving skips the sent log.
				throw ioe;
			}
			catch(InterruptedException ie) {
				StringBuffer buf = new StringBuffer();
				for (int x=0;x<cmdarray.length;x++) {
					buf.append(cmdarray[x] + " ");
				}
				EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "PostProcessingClient", "documentArriving", buf.toString(),
				                     7017, null, doc, ie, true);
				throw ie;
			}
		}
	}

	/* Pads or truncates the arguments after the command to the widths in parm_lengths.
	 * This method is only invoked on OS/400 platforms.
	 * When exec runs under QSHELL, each argument is also wrapped in single quotes.
	 */
	private void sizeArguments(String[] args) {
	
		// The loop starts at 1, so the command itself is never padded or quoted.
		for (int x=1;x<args.length;x++) {
			String arg = args[x];
			String result = null;
			if (arg == null) {
				arg = "";
			}
			int arglength = arg.length();
			int size = parm_lengths[x-1];
			int diff = size - arglength;
			// With width 10, "ABC" becomes "ABC" plus 7 spaces, and "ABCDEFGHIJKL" becomes
			// "ABCDEFGHIJ". A null argument becomes 10 spaces.
			if (diff > 0) {
				StringBuffer buf = new StringBuffer(diff);
				for (int y=0;y<diff;y++) {
					buf.append(" ");
				}
				result = new StringBuffer().append(arg).append(buf.toString()).toString();
			}
			else {
				result = arg.substring(0,size);
			}
		
			// Quoting runs after sizing, so the quotes and escapes do not count toward the width.
			// A quoted argument is longer than its width.
			String qshelltest = System.getProperty("os400.runtime.exec");
			if ("QSHELL".equals(qshelltest)) {
				result = new StringBuffer().append("'").append(escapeSingleQuotes(result)).append("'").toString();
			}
			
			args[x] = result;
		}
	}

	/* Rewrites each single quote in a single-quoted shell word as '\'' so that
	 * the word keeps its literal value.
	 */
	private static String escapeSingleQuotes(String value) {
		StringBuffer buf = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'') {
				// For example, O'Brien inside quotes becomes 'O'\''Brien', which the shell reads
				// back as O'Brien.
				buf.append("'\\''");
			}
			else {
				buf.append(c);
			}
		}
		return buf.toString();
	}
	
	/**
	 * For debugging purposes only.
	 */
	private void documentDebugOut(IntegrationDocument doc) {
		CompanyId sId = doc.getSenderId();
		if (sId != null) {
			System.out.println(new StringBuffer().append("Document sender ID: ").append(sId.getIdWithoutQualifier()).toString());
			System.out.println(new StringBuffer().append("Document sender EDI ID: ").append(sId.getId()).toString());
			System.out.println(new StringBuffer().append("Document sender name: ").append(sId.getName()).toString());
		}
		CompanyId rId = doc.getReceiverId();
		if (rId != null) {
			System.out.println(new StringBuffer().append("Document receiver ID: ").append(rId.getIdWithoutQualifier()).toString());
			System.out.println(new StringBuffer().append("Document receiver EDI ID: ").append(rId.getId()).toString());
			System.out.println(new StringBuffer().append("Document receiver name: ").append(rId.getName()).toString());
		}
		System.out.println(new StringBuffer().append("Document control id: ").append(doc.getControlId()).toString());
		System.out.println(new StringBuffer().append("Document original name: ").append(doc.getOriginalName()).toString());
		System.out.println(new StringBuffer().append("Document user reference0: ").append(doc.getReference(0)).toString());
		System.out.println(new StringBuffer().append("Document original size: ").append(doc.getOriginalSize()).toString());
		System.out.println(new StringBuffer().append("Document transport: ").append(doc.getTransport()).toString());
		System.out.println(new StringBuffer().append("Document transport size: ").append(doc.getTransportSize()).toString());
		System.out.println(new StringBuffer().append("Document type: ").append(doc.getType().getType()).toString());
		System.out.println(new StringBuffer().append("Document uniqueid: ").append(doc.getUniqueId()).toString());
	}
}
