/*
 * Loads one queued outbound XML file and routes it by kind. loadDocument parses the source file,
 * falling back to a stream-based loader. process then handles the result. Ordinary documents take
 * their metadata from the source record. Without a record, they are logged, checked for a
 * duplicate id and archived to backup before being sent to the receiver. Signal documents are
 * packaged for the partner, linked to their original document and sent as an MDN, after which the
 * queued file is deleted.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class PackagingDocumentHandler extends OutboundWorker {

	private final OutboundAgent packagingManager;

	public PackagingDocumentHandler(OutboundAgent packagingManager, BaseOutboundThread baseOutboundThread,
			int docState, Company company, CopyableFile sourceFile, String sourceDir,
			String archiveDir, String queueFilename, DbRecord sourceRecord) {
		super(packagingManager, baseOutboundThread, docState, company, sourceFile, sourceDir, archiveDir, queueFilename, sourceRecord);
		this.packagingManager = packagingManager;
		// Builds the worker's label from its name, "XML" and the state; for example, worker name
		// "W1" with state 3 gives "W1 XML (3)".
		this.description = new StringBuffer().append(this.workerName).append(" ").append("XML").append(" (")
				.append(docState).append(")").toString();
	}

	protected void process() {
		IntegrationDocumentImpl integrationDoc = loadDocument();
		// Null means both loading attempts failed; in that case the file has already been reported
		// and deleted.
		if (integrationDoc == null) {
			return;
		}
		integrationDoc.setReceiverSide(true);
		integrationDoc.setTransport(integrationDoc.getContentTypeName());

		Date eventDate = DocumentUtils.currentDate();
		CopyableFile sourceFile = null;
		boolean addPartnerInfo = false;
		if (!integrationDoc.isSignal()) {
			if (this.sourceRecord != null) {
				sourceFile = this.sourceFile;

				// With a source record, metadata is copied from the record rather than derived,
				// and the file is taken as already stored.
				integrationDoc.setPartDisplayName(this.sourceRecord.getValue(5892));
				integrationDoc.setUniqueId(this.sourceRecord.getValue(5903));
				integrationDoc.setAttribute(this.sourceRecord.getValue(5919), this.sourceRecord.getValue(5920));

				String tmpFlag = this.sourceRecord.getValue(5895);
				// Only the exact value "100" turns on the acknowledgement record written before
				// sending.
				if (tmpFlag.equals("100")) {
					addPartnerInfo = true;
				}
			}
			//store document in backup
			if (this.sourceRecord == null) {
				// A provisional archive path is set so the duplicate logging and reject steps have
				// a location; it is replaced by the backup path once the file is stored.
				integrationDoc.setPath(OutboundAgent.getProfile(this.packagingManager).getArchiveDirectory()
						+ Toolbox.getServerFileSeparator() + integrationDoc.getName());

				integrationDoc.setOriginalSize((int) this.sourceFile.length());

				Partner partner = CompanyRegistry.findPartnerForId(integrationDoc.getReceiverId());
				if (partner != null) {
					integrationDoc.setReceiverName(partner.getName());
				}

				// Starts as true so that an exception during insertion still lets the document
				// continue to backup storage.
				boolean recordIsNew = true;
				try {
					recordIsNew = DocumentEventLogger.insertDocumentRecord(this.company,
							EventConstants.SOURCE_PACKAGER, integrationDoc,
							eventDate);
					// False means the unique id is already recorded, so the document is rejected
					// and never sent.
					if (!recordIsNew) {
						InterchangeEventDescription eventDescription = EventLogger.logEvent(this.company, null,
								EventConstants.SOURCE_PACKAGER, "SystemLog",
								"logDocumentNew", EventConstants.resBundle.getString("UNABLE_TO_LOG_DUPLICATE_ID")
										+ integrationDoc.getUniqueId(),
								7006, null, integrationDoc, null, true);

						String sourcePath = integrationDoc.getPath();
						// The live source file is preferred for the reject copy; the provisional
						// archive path is used only if the source file is gone.
						if (this.sourceFile.exists()) {
							sourcePath = this.sourceFile.toString();
						}
						RejectStorage.rejectDocument(this.company, integrationDoc, EventConstants.SOURCE_PACKAGER,
								EventConstants.SOURCE_PACKAGER, 7004, eventDescription,
								new CopyableFile(sourcePath), false);

						BaseOutboundThread.buildQuery(this.queueFilename, integrationDoc.getOriginalName());

						return;
					}
				} catch (Exception e) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
				sourceFile = BackupStorage.storeFile2(this.company, this.sourceFile,
						integrationDoc.getName(), EventConstants.SOURCE_PACKAGER);
			}
			// Null here means backup storage returned nothing, or the worker has no source file,
			// so nothing is sent.
			if (sourceFile == null) {
				return;
			}
			integrationDoc.setPath(sourceFile.getPath());

			integrationDoc.setSenderName(this.company.getName());
			// The true id is saved and restored around setSenderEdiId so that changing the EDI id
			// does not lose it.
			String tmpString = integrationDoc.getSenderId().getTrueId();
			integrationDoc.setSenderEdiId(this.company.getEdiId());
			integrationDoc.getSenderId().setTrueId(tmpString);
			// The receiver's true id is cached on the worker by the first document and forced onto
			// every later one.
			if (this.receiverTrueId == null) {
				this.receiverTrueId = integrationDoc.getReceiverId().getTrueId();
			} else {
				integrationDoc.getReceiverId().setTrueId(this.receiverTrueId);
			}
			try {
				if ((this.sourceRecord == null) || addPartnerInfo) {
					DocumentEventLogger.recordMdnAcknowledgement(this.company,
							integrationDoc, EventConstants.SOURCE_PACKAGER, eventDate, null);
				}

				sendDocument(integrationDoc, this.receiverTrueId);
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
				// For documents this run stored itself, a failed send moves the backup copy back
				// into the source directory under its original name.
				if (this.sourceRecord == null) {
					File newPath = new File(this.sourceDir + OutboundAgent.getFileSeparator(this.packagingManager)
							+ integrationDoc.getOriginalName());
					sourceFile.renameOrCopy(newPath);
				}
			}
		} else {
			try {
				TradingPartner partner = CompanyRegistry.findPartnerForId(integrationDoc.getReceiverId());
				String desc = integrationDoc.getDescription();

				// Marks the document as flagged whenever it carries a non-blank description.
				integrationDoc.setFlagged(!StringUtil.isNullEmptyOrBlank(desc));

				PackagingDocument packagingDoc = new PackagingDocument(integrationDoc);
				packagingDoc.setFirstContent();
				packagingDoc.setPackagingMode();
				partner.packageDocument(this.company, packagingDoc);

				PackagingDocument sourceDoc = OutboundAgent.findOriginalDocumentFor(this.packagingManager, packagingDoc);
				// The original document's global id becomes the reference id, which ties the MDN
				// to the message it answers.
				packagingDoc.getWorkingDocument().setRefToMessageId(sourceDoc.getGlobalUniqueId());
				MdnSender mdnSender = new MdnSender(this.company, partner, sourceDoc,
						packagingDoc, integrationDoc.getName());
				mdnSender.send();
				new File(this.sourceDir + OutboundAgent.getFileSeparator(this.packagingManager)
						+ integrationDoc.getOriginalName()).delete();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs even when MDN sending failed, in which case the source file was not deleted.
			BaseOutboundThread.buildQuery(this.queueFilename, integrationDoc.getOriginalName());
		}
	}

	private IntegrationDocumentImpl loadDocument() {
		FileInputStream reader = null;
		String path = null;
		try {
			// If no outbound path can be created, loading still proceeds with a null path.
			path = this.company.newOutboundFilePath();
		} catch (ControllerException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		try {
			return McdDocumentLoader.loadDocument(this.company, this.sourceFile, path);
		} catch (Exception e1) {
			// fall back to reading the file through a stream
			McdDocumentLoader dac = null;
			try {
				reader = new FileInputStream(this.sourceFile);
				dac = new McdDocumentLoader(this.company, reader, path,
						this.sourceFile.getName());
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
				reportFailure(this.sourceFile, e, "XML", 3003);
				// The reader is closed here and nulled so the finally block does not close it a
				// second time before the unreadable file is deleted.
				if (reader != null) {
					try {
						reader.close();
						reader = null;
					} catch (IOException e2) {
						Toolbox.printStackTraceIfDebugMode(e);
					}
				}
				this.sourceFile.delete();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e2) {
						Toolbox.printStackTraceIfDebugMode(e2);
					}
				}
			}

			return dac;
		}
	}
}
