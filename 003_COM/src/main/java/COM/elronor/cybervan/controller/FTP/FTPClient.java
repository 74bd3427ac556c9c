/*
 * Connects a company's document flow to an FTP partner through FTPTransport2. documentArriving
 * accepts documents whose type matches the configured type, wraps the file bytes in a
 * PackagingDocument and sends it over a sender connection. pollingForInboundDocuments opens a
 * receiver connection, fetches documents, writes each into interchangeOutDir after a path check,
 * then asks the transport to delete them. Each direction runs only when its host setting is
 * non-empty. The constructor must set cfg, ftp, company and interchangeOutDir before either
 * direction works.
 */
package com.elronor.cybervan.controller.FTP;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class FTPClient
	implements InterchangeEventListener, DocumentListener, ControllerConstants {
	
	private FTPIntegrationConfig cfg;
	private Company company;
	private FTPTransport2 ftp;
	/**
	 * Chosen once in the constructor from the transport's type name.
	 */
	private String interchangeOutDir; 
				
	
	private String controllerAgent;

	/**
	 * Order matters: getInterchangeOutDir reads both ftp and company, so they are set first. A
	 * failure is logged, leaving later fields null.
	 */
	public FTPClient(FTPIntegrationConfig inCfg) {
		
		try {
			cfg = inCfg;
			ftp = new FTPTransport2(cfg);
			company = ControllerState.findCompany(cfg.getName());
			
			interchangeOutDir = getInterchangeOutDir(cfg.getDocumentType());
			
			// BINARY labels include the partner id, e.g. "<display> (BINARY P1)"; other types give
			// "<display> (EDI)" or similar from the configured type.
			if (ftp.getTypeName().equals("BINARY")) {
				controllerAgent =
					new StringBuffer()
						.append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_FTP_INTEGRATION"))
						.append(" (")
						.append("BINARY")
						.append(" ")
						.append(cfg.getPartnerId())
						.append(")")
						.toString();			
			} 
			else {
				controllerAgent =
					new StringBuffer()
						.append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_FTP_INTEGRATION"))
						.append(" (")
						.append(cfg.getDocumentType().getType())
						.append(")")
						.toString();
			}

		} catch (Exception e) {
			EventLogger.logEvent(
				company,
				null,
				EventConstants.SOURCE_SERVER,
				"FTPClient",
				"FTPClient",
				EventConstants.EVENT_UNABLE_TO_GET_FTP_INTEGRATION,
				7036,
				null,
				null,
				e,
				true);		
		}		
	}

	public boolean isRemote() {
		return false;
	}

	/*
	 *	Fetches pending documents over FTP and saves them locally
	 */
	public void pollingForInboundDocuments() {
		
		if (outboundEnabled()) {
			
			Vector docs = null;
			
			try {
				//connect
				ftp.connectReceiver();
	
				// The inner finally disconnects the receiver whenever the connection opened, even
				// if saving throws.
				try {
				//fetch pending, save them and mark them fetched.
				docs = ftp.receiveDocuments(10);
				// deleteDocument gets the count only after every document was saved. saveDocuments
				// rethrows IOException, so one failed save leaves all fetched documents on the
				// remote side.
				if ((docs != null) && (docs.size() > 0)) {
					saveDocuments(docs, interchangeOutDir);
					ftp.deleteDocument(docs.size());				
				}				
			
				} finally {
				//disconnect
				ftp.disconnectReceiver();
				}

			} catch (Exception e) {
				EventLogger.logEvent(
					company,
					null,
					EventConstants.SOURCE_SERVER,
					"FTPClient",
					"pollingForInboundDocuments",
					EventConstants.EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND,
					7025,
					null,
					null,
					e,
					true);
			}
		}
	}
	/*
	 *	Utils
	 */

	private String getInterchangeOutDir(DocumentType doc_type) {
		
		// EDI maps to the company's EDI directory and XML to its XML directory; any other type
		// uses the company's secondary id for the partner id.
		if (ftp.getTypeName().equals("EDI")) {
			return company.getEdiDirectory();
		} else if (ftp.getTypeName().equals("XML")) {
			return company.getXmlDirectory();
		}
		return company.getSecondaryId(cfg.getPartnerId());
		}
		
	/**
	 * Both paths are canonicalized and the base is given a trailing separator, so "/data/in2/x"
	 * does not pass for base "/data/in". A name such as "../x" resolves outside and throws
	 * IOException.
	 */
	private void checkInsideDirectory(File file, String dir) throws IOException {
		String basePath = new File(dir + Toolbox.getServerFileSeparator()).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid document name: " + file.getName());
		}
	}

	private void saveDocuments(Vector docs, String dir) throws IOException {
		
		File out = null;
		FileOutputStream out_stream = null;
		PackagingDocument doc = null;
	
		for (int i = 0; i < docs.size(); i++) {
			
			doc = null;
					
			try {
			doc = (PackagingDocument) docs.elementAt(i);
			out = new File(dir+Toolbox.getServerFileSeparator()+doc.getOriginalName());
			// The check runs before the stream opens, so a rejected name creates no file.
			checkInsideDirectory(out, dir);
			out_stream = new FileOutputStream(out);
				
			VirtualData vd = doc.getWorkingDocument().getPart(0).getData();
			byte[] buf = new byte[512];
			int read = 0;
			// Copies in 512-byte chunks until read returns zero or less.
			while ((read = vd.read(buf)) > 0) {
					out_stream.write(buf, 0, read);
				}
			out_stream.close();
				
			} catch (IOException e) {
				EventLogger.logEvent(
					company,
					null,
					EventConstants.SOURCE_SERVER,
					"FTPClient",
					"pollingForInboundDocuments",
					doc.getOriginalName(),
					7025,
					null,
					null,
					e,
					true);
				// Rethrowing ends the loop at the first failing document. The finally below closes
				// the stream; closing an already closed FileOutputStream has no effect.
				throw e;
			} finally {
				if (out_stream != null) {
					out_stream.close();
				}
			}
				
			//log doc
			try {
				// Log record uses the original name, the company's identity and the type string as
				// control id. A ControllerException here is only printed, so the loop continues.
				DefaultDocument log_doc = new DefaultDocument();
				log_doc.setOriginalName(doc.getOriginalName());
				log_doc.setSenderId(company.getCompanyId());
				log_doc.setSenderName(company.getName());
				log_doc.setControlId(cfg.getDocumentType().getType());
				DocumentDispatcher.logDocumentFailed(company, controllerAgent, log_doc, DocumentUtils.currentDate());
			} catch (ControllerException ce) {
				Toolbox.printStackTraceIfDebugMode(ce);
			}
			
		}
	}
		
	/*
	 * Listeners
	 */
	public void eventArriving(InterchangeEvent event) {
	
	}
		
//	DocumentListener
	public void documentArriving(DocumentArrivalEvent dae) {
		
		// Sending happens only when a send host is configured.
		if (inboundEnabled()) {	
				
				IntegrationDocument doc = dae.getDocument();
			
				try {
					if (handleInboundDoc(doc)) {
							
				
					// The whole file is buffered into VirtualData in 40 KB chunks; the input
					// stream is closed in the finally.
					FileInputStream in = new FileInputStream(doc.getPath());
					VirtualData vd = new VirtualData();
					VirtualDataOutputStream out = 
						new VirtualDataOutputStream(vd); 
					byte chunk[] = new byte[1024 * 40];
					int read; //count of the bytes read from the inputstream
					try {
					while((read = in.read(chunk)) > 0)
						out.write(chunk,0,read);
					} finally {
					in.close();
					}
				
					((IntegrationDocumentImpl)doc).setReplyAddress(cfg.getSendDirectory()); 
					// The reply address is set on the document before it is packaged.
					PackagingDocument pack_doc = new PackagingDocument((IntegrationDocumentImpl)doc);
					pack_doc.setAsAlert("Document arriving");
					pack_doc.addContent(vd, null);
					
				
					// The persisted name serves as the global id only while sending. If sending
					// throws, the catch below runs and the original id is not put back.
					String orig_id = pack_doc.getGlobalUniqueId();
					//Use the doc's persisted name as the packaging doc's id while sending:
					pack_doc.setGlobalUniqueId(doc.getPersistedName());			
			
				// connectSender sits outside the try, so disconnectSender runs only after a
				// successful connect.
				ftp.connectSender();
				try {
				ftp.sendDocument(pack_doc);
				} finally {
				ftp.disconnectSender();
				}
				
				//and put id back before logging doc!
				try {
					pack_doc.setGlobalUniqueId(orig_id);
					DocumentDispatcher.logDocumentSent(company, controllerAgent, doc, DocumentUtils.currentDate());
				} catch (ControllerException ce) {
					Toolbox.printStackTraceIfDebugMode(ce);
				}
					
		}
		
				} catch (Exception e) {
					// Any failure is logged with the document and not rethrown to the dispatcher.
					EventLogger.logEvent(
						company,
						null,
						EventConstants.SOURCE_SERVER,
						"FTPClient",
						"documentArriving",
						EventConstants.EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND,
						7024,
						null,
						doc,
						e,
						true);
				}
			}
	}
	

	
	/*
	 *	Utils
	 */
	private boolean inboundEnabled() {
		String inbound = cfg.getSendHost();
		// A null or empty send host disables sending.
		if ((inbound == null) || ((inbound != null) && (inbound.length() < 1))) {
			return false;
		}
		return true;
	}
		
	private boolean outboundEnabled() {
		String outbound = cfg.getReceiveHost();
		// A null or empty receive host disables polling.
		if ((outbound == null) || ((outbound != null) && (outbound.length() < 1))) {
			return false;
		}
		return true;		
	}	

	/**
	 * Example: type "X12" against configured "EDI" gives true. "BINARY" gives true only when the
	 * sender id equals the partner id, and false when the sender is null.
	 */
	private boolean handleInboundDoc(IntegrationDocument document){

		boolean res = false;
		
		String doc_type = document.getType().getType();
		
		//special case - type of this will be X12 or EDIFACT
		//but for EDI, it should be EDI
		
		if ( (doc_type.equals("X12")) || (doc_type.equals("EDIFACT")) ) {
			doc_type = "EDI";
		}
		
		if (doc_type.equals(cfg.getDocumentType().getType())) {
			
			if (doc_type.equals("BINARY")) {
			
				//is this doc for me?
				CompanyId sender = document.getSenderId();
				if (sender != null && sender.getId().equals(cfg.getPartnerId()))
					res = true; //yes, same
				
			} else {
			
					res = true; //else all EDI & XML use same
				} 
			}
		
		return res;
	} 

 	/**
 	 * Prints the sender and receiver fields when present, then the control id, name, reference 0,
 	 * sizes, type and unique id, each through a localized text key.
 	 */
 	private void documentDebugOut(IntegrationDocument document) {
	
		CompanyId id = document.getSenderId();
		if (id != null) {
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_19"), ORMUtil.getLocale(), id.getIdWithoutQualifier()));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_20"), ORMUtil.getLocale(), id.getId()));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_21"), ORMUtil.getLocale(), id.getName()));
		}
	
		id = document.getReceiverId();
		if (id != null) {
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_22"), ORMUtil.getLocale(), id.getIdWithoutQualifier()));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_23"), ORMUtil.getLocale(), id.getId()));
			System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_24"), ORMUtil.getLocale(), id.getName()));
		}
	
		System.out.println(
			ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_25"), ORMUtil.getLocale(), document.getControlId()));
		System.out.println(
			ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_26"), ORMUtil.getLocale(), document.getOriginalName()));
		System.out.println(
			ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_27"), ORMUtil.getLocale(), document.getReference(0)));
		System.out.println(
			ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_28"), ORMUtil.getLocale(), new Integer(document.getOriginalSize())));
		System.out.println(
			ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_29"), ORMUtil.getLocale(), new Integer(document.getTransportSize())));
		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_30"), ORMUtil.getLocale(), document.getType().getType()));
		System.out.println(
			ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_31"), ORMUtil.getLocale(), document.getUniqueId()));
		
	}
	
}
