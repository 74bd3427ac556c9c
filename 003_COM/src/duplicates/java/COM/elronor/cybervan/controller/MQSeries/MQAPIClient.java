package com.elronor.cybervan.controller.MQSeries;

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
import com.elronor.cybervan.controller.CompanyController;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * MQAPIClient listens for document arrivals and passes matching documents to an MQ queue.
 * Documents read from the queue are saved to the interchange outbox.
 * The eventArriving method is not used.
 */
public class MQAPIClient implements InterchangeEventListener, DocumentListener, ControllerConstants {
	private MQIntegrationConfig cfg;
	private CompanyController company;
	private MQConnection mq;
	private String interchangeOutDir;
	private String controllerAgent;
	
	/**
	 * Construction failures are logged, not thrown. Any field after the failing step stays null,
	 * and the client is still created.
	 */
	public MQAPIClient(MQIntegrationConfig cfg) {
		try {
			this.cfg = cfg;
			// The connection is created before the outbox lookup on the next lines because
			// getInterchangeOutDir reads mq.getType(). The company must also be set before that
			// lookup.
			mq = new MQConnection(cfg);
			this.company = ControllerState.getCompany(cfg.getCompanyId());
			this.interchangeOutDir = getInterchangeOutDir(cfg.getDocumentType());
			if (cfg.getDocumentType().getType().equals("BINARY")) {
				// BINARY labels carry the secondary id, as in "<display> (BINARY ABC)". Other
				// types give "<display> (XML)".
				controllerAgent = new StringBuffer().append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_MQ_INTEGRATION")).append(" (").append("BINARY").append(" ").append(cfg.getSecondaryId()).append(")").toString();
			}
			else {
				controllerAgent = new StringBuffer().append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_MQ_INTEGRATION")).append(" (").append(cfg.getDocumentType().getType()).append(")").toString();
			}
		}
		catch(Exception e) {
			EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "MQAPIClient", "MQAPIClient", EventConstants.EVENT_UNABLE_TO_GET_MQ_INTEGRATION,
			                     7031, null, null, e, true);
		}
	}
	
	/**
	 * This client is never remote.
	 */
	public boolean isRemote() {
		return false;
	}
	
	/**
	 * Reads waiting documents from the MQ queue and saves them to the interchange outbox.
	 */
	public void pollingForInboundDocuments() {
		// Reading from the queue is gated by the outflow setting, because documents taken from the
		// queue are written to the interchange outbox.
		if (outboundEnabled() == true) {
			try {
				Object baos = null;
				mq.openGet();
				try {
				Vector docs = mq.getDocuments(10);
				// With an empty or null batch, nothing is saved or committed, but the get is still
				// closed.
				if (docs != null && docs.size() > 0) {
					saveDocuments(docs, interchangeOutDir);
					// The commit comes only after every document in the batch is written to disk,
					// so a save that throws never commits. The count passed is the number of
					// documents saved.
					mq.commitGet(docs.size());
				}
				} finally {
					mq.closeGet();
				}
			}
			catch(Exception e) {
				EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "MQAPIClient", "pollingForInboundDocuments", EventConstants.EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND,
				                     7015, null, null, e, true);
			}
		}
	}
	
	/**
	 * Find the correct outbox from the mq integration configuration.
	 */
	private String getInterchangeOutDir(DocumentType type) {
		// The outbox is chosen from the connection's type. EDI and XML use company-wide
		// directories. Any other type resolves a directory from the configured secondary id.
		if (mq.getType().equals("EDI")) {
			return company.getEdiDirectory();
		}
		else if (mq.getType().equals("XML")) {
			return company.getXmlDirectory();
		}
		else {
			return company.getSecondaryId(cfg.getSecondaryId());
		}
	}
	
	/**
	 * Save documents in the provided docs Vector to the outdir directory.
	 */
	private void saveDocuments(Vector docs, String outDir) throws IOException {
		PackagingDocument pd;
		File doc;
		FileOutputStream fos = null;
		for (int i = 0; i < docs.size(); i++) {
			pd = (PackagingDocument)docs.elementAt(i);
			// The file name is "MQ" plus the current millis plus the batch index. For example,
			// millis 123456789 and index 3 give "MQ1234567893". The index keeps names apart when a
			// batch is saved within one millisecond.
			doc = new File(new StringBuffer().append(outDir).append(Toolbox.getServerFileSeparator()).append("MQ").append(System.currentTimeMillis()).append(i).toString());
			fos = new FileOutputStream(doc);
			boolean written = false;
			try {
			// Only part 0 of the working document is written to the file.
			VirtualData vd = pd.getWorkingDocument().getPart(0).getData();
			byte[] bytes = new byte[512];
			int bytesRead = -1;
			while ((bytesRead = vd.read(bytes)) > 0) {
				fos.write(bytes, 0, bytesRead);
			}
			written = true;
			} finally {
				// A partly written file is removed, so it is not taken as a document.
				fos.close();
				if (!written)
					doc.delete();
			}
			// Log the document to the system log.
			try {
				// The record uses this company as sender and the config's type name as control id.
				DefaultDocument ddoc = new DefaultDocument();
				ddoc.setOriginalName(pd.getOriginalName());
				ddoc.setSenderId(company.getId());
				ddoc.setSenderName(company.getName());
				ddoc.setControlId(cfg.getDocumentType().getType());
				DocumentDispatcher.logDocumentFailed(company, controllerAgent, ddoc, DocumentUtils.currentDate());
			}
			catch(ControllerException ce) {
				Toolbox.printStackTraceIfDebugMode(ce);
				// Ignore this exception because there's nothing that can be done anyway.
				// It's only logging.
			}
		}
	}

	public void eventArriving(InterchangeEvent event) {
		// EventArriving events are not acted upon by this interface.
	}

	public void documentArriving(DocumentArrivalEvent event) {
		if (inboundEnabled() == true) {
			IntegrationDocument doc = event.getDocument();
			try {
				if (handleInboundDoc(doc) == true) {
					// The whole file is buffered into VirtualData before the put is opened, so the
					// queue is only touched after the read succeeds.
					FileInputStream docIn = new FileInputStream(doc.getPath());
					VirtualData vd = new VirtualData();
					VirtualDataOutputStream vdo = new VirtualDataOutputStream(vd);
					byte[] bytes = new byte[40*1024];
					int bytesRead;
					try {
					while ((bytesRead = docIn.read(bytes)) > 0) {
						vdo.write(bytes, 0, bytesRead);
					}
					} finally {
						docIn.close();
					}
					// The put is opened and closed once per document.
					mq.openPut();
					try {
					mq.putDocument(vd);
					} finally {
						mq.closePut();
					}
					// Log the MQ Integration "sent" document to the system log.
					try {
						DocumentDispatcher.logDocumentSent(company, controllerAgent, doc, DocumentUtils.currentDate());
					}
					catch(ControllerException ce) {
						Toolbox.printStackTraceIfDebugMode(ce);
						// Ignore this exception because there's nothing that can be done anyway.
						// It's only logging.
					}
				}
			}
			catch(Exception e) {
				EventLogger.logEvent(company, null, EventConstants.SOURCE_SERVER, "MQAPIClient", "documentArriving", EventConstants.EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND,
				                     7022, null, (DefaultDocument)doc, e, true);
			}
		}
	}
	
	/**
	 * Inbound processing is enabled when an inflow is configured.
	 */
	private boolean inboundEnabled() {
		// A null inflow and an empty inflow both disable inbound handling.
		String inflow = cfg.getInflow();
		// If inflow does not contain any chars or is null, disable interchange.
		if (inflow == null || inflow.length() < 1)
			return false;
		else
			return true;
	}
	
	/**
	 * Outbound processing is enabled when an outflow is configured.
	 */
	private boolean outboundEnabled() {
		// A null outflow and an empty outflow both disable queue polling.
		String outflow = cfg.getOutflow();
		// If outflow does not contain any chars or is null, disable interchange.
		if (outflow == null || outflow.length() < 1)
			return false;
		else
			return true;
	}
	
	/**
	 * Returns true if document type matches that of this integration config. Also, if
	 * document is BINARY, checks to make sure sender ID matches.
	 */
	private boolean handleInboundDoc(IntegrationDocument doc) {
		boolean handleDoc = false;
		// X12 and EDIFACT both become "EDI", so one EDI config receives documents of either
		// standard.
		String docType = doc.getType().getType();
		if (docType.equals("X12") || docType.equals("EDIFACT"))
			docType = "EDI";
		if (docType.equals(cfg.getDocumentType().getType())) {
			// If BINARY, test for matching sender ID as well.
			if (docType.equals("BINARY")) {
				CompanyId sId = doc.getSenderId();
				if (sId != null) {

					String secId = sId.getId();
					// A BINARY config needs an exact sender id match here, with no wildcard. A
					// document without a sender id is never handled.
					if (secId.equals(cfg.getSecondaryId()))
						handleDoc = true;
				}
			}
			else
				handleDoc = true;
		}
		return handleDoc;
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
		System.out.println(new StringBuffer().append("Document transport size: ").append(doc.getTransportSize()).toString());
		System.out.println(new StringBuffer().append("Document type: ").append(doc.getType().getType()).toString());
		System.out.println(new StringBuffer().append("Document uniqueid: ").append(doc.getUniqueId()).toString());
	}
}
