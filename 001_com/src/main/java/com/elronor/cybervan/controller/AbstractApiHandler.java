package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeServerException;
import com.elronor.cybervan.api.InvalidReceiverException;
import com.elronor.cybervan.api.InvalidSenderException;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.ProtocolStatus;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;

/**
 * Builds integration documents handed in through the API, packages them
 * and sends them to the receiving partner.
 */
public abstract class AbstractApiHandler implements ControllerConstants2 {

	/**
	 * The number of minutes to wait while the server is restarting
	 */
	private final static int MAX_WAIT_MINUTES = 60;

	// whether outbound documents are checked for duplicates
	private boolean duplicateCheckEnabled = true;

	protected String systemName, apiName;

	/**
	 * Send a document.
	 * @throws RemoteException if method fails
	 */
	public String sendDocument(IntegrationDocument document, VirtualData stream,
			boolean senderReceiverValidation, boolean keepFile, boolean multipleSend) throws RemoteException {

		// The id stays null until building succeeds, and any failure throws rather than returning
		// it. A returned id does not mean the document was delivered, because packageAndSend
		// rejects packaging and send failures without throwing.
		String uniqueDocId = null;
		IntegrationDocumentImpl docImpl = null;
		// Any failure in building or sending is logged once against whatever document exists so
		// far (null if building failed). It is then rethrown as a RemoteException that carries
		// only the message text.
		try {
	        docImpl = buildDocument(document, stream, senderReceiverValidation, keepFile);
	        uniqueDocId = docImpl.getUniqueId();
            packageAndSend(docImpl, senderReceiverValidation, multipleSend);
		} catch (Exception e) {
			EventLogger.logEvent(null, null, EventConstants.SOURCE_DOCUMENT, "AbstractApiHandler",
			        "sendDocument", EventConstants.EVENT_UNABLE_TO_PROCESS,
			        7006, null, docImpl, e, true);
			throw new RemoteException(e.getMessage());
		}
        return uniqueDocId;
	}

	/**
	 * This method builds the IntegrationDocumentImpl. Packaging is done
	 * as a separate step with packageAndSend() after the
	 * document is built successfully.
	 * @return document an IntegrationDocumentImpl
	 * @throws RemoteException if method fails
	 */
	public IntegrationDocumentImpl buildDocument(IntegrationDocument document, VirtualData stream,
	        boolean senderReceiverValidation, boolean keepFile) throws RemoteException {

		// Blocks the caller while a restart is running, checking once a minute, for at most
		// MAX_WAIT_MINUTES checks (60 x 60000 ms). An interrupted sleep does not count as a
		// minute, so that minute is waited again.
		int waitMinutes = 0;
	    while (RestartTask.isRestarting() && waitMinutes < MAX_WAIT_MINUTES) {
	        try {
	            Thread.sleep(60000);
	            waitMinutes++;
	        } catch (Exception e) {
	            Toolbox.printStackTraceIfDebugMode(e);
	        }
	    }

	    // Still restarting after the full wait, so give up with a localized message that includes
	    // the limit. This exit comes before logSendStart, so no status entry is written.
	    if (RestartTask.isRestarting() && waitMinutes >= MAX_WAIT_MINUTES) {
			throw new InterchangeServerException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_134"),
                ORMUtil.getLocale(), new Integer(MAX_WAIT_MINUTES)));

	    }
		logSendStart();
		IntegrationDocumentImpl docImpl = null;
		// Every exit from here calls logEnd exactly once. Sender and receiver errors are rethrown
		// as they are, so callers can tell them apart; anything else becomes a RemoteException
		// with only the message.
		try {

			// With no company registered at all, the call is reported as an invalid sender before
			// the sender id is looked at.
			if (CompanyRegistry.getFirstCompany() == null) {
				throw new InvalidSenderException("No active company found");
			}

			Company company = null;
			if (document.getSenderId() != null) {
				company = CompanyRegistry.findCompany(document.getSenderId());
			}

			if (company == null) {
				throw new InvalidSenderException("InvalidSenderException " +
                        String.valueOf(document.getSenderId()));
			}

			// The document is built before the partner lookup so that an unknown receiver can be
			// logged against it and the document stored in reject storage.
			docImpl = createDocument(company, document, stream);

			// validate that we have a partner for the receiverId
			Partner partner = CompanyRegistry.findPartnerForId(docImpl.getReceiverId());
			// An unknown receiver is logged and the document is moved to reject storage before the
			// caller gets InvalidReceiverException.
			if (partner == null) {
			    InterchangeEventDescription description =
				EventLogger.logEvent(company, null, EventConstants.SOURCE_PACKAGER,
				        "AbstractApiHandler", "buildDocument", EventConstants.EVENT_NO_PARTNER,
				        3000, null, docImpl, null, true);
			    RejectStorage.rejectDocument(company, docImpl, EventConstants.SOURCE_PACKAGER,
					EventConstants.SOURCE_PACKAGER, 3000,
					description);
				throw new InvalidReceiverException("InvalidReceiverException " +
                        String.valueOf(document.getReceiverId()));
			}

			recordEvent(company, EventConstants.SOURCE_SERVER, docImpl, new Date(), keepFile);


			// The content is copied into document storage and the document is repointed to the
			// copy. Later packaging and reject storage then read the copy, not the caller's file.
			if (keepFile) {

				// make a local backup if requested
				File backupFile = null;
				if (stream != null) {
				    backupFile = BackupStorage.storeData(company, stream,
						docImpl.getName(), EventConstants.SOURCE_SERVER);
				} else {
    				// Without a stream, the content is read again from the caller's path. A failed
    				// close is ignored; a storage failure is still passed on.
    				FileInputStream fileInputStream = new FileInputStream(document.getPath());
    				try {
    				backupFile = BackupStorage.storeStream(company, fileInputStream,
						docImpl.getName(), EventConstants.SOURCE_SERVER);
    				} finally {
    				try {
    					fileInputStream.close();
    				} catch (Exception e) {
    				    // don't print or take any action if close fails
    				}
    				}
				}
				docImpl.setPath(backupFile.getPath());
			}

		} catch (InvalidSenderException e) {
            logEnd();
            throw e;
		} catch (InvalidReceiverException e) {
            logEnd();
            throw e;
		} catch (Exception e) {
            logEnd();
		    Toolbox.printStackTraceIfDebugMode(e);
		    throw new RemoteException(e.getMessage());
		}
	    logEnd();
		return docImpl;
	}

	/**
	 * Package the document and send it.
	 *
	 * @param docImpl the integration document containing the files to be sent
	 * @param multipleSend whether or not to send synchronously
	 * @throws Exception if we fail sending the data
	 */
	public void packageAndSend(IntegrationDocumentImpl docImpl, boolean senderReceiverValidation,
	        boolean multipleSend) throws Exception {
	    // requireAck defaults to false.
	    this.packageAndSend(docImpl, senderReceiverValidation, multipleSend, false);
	}

    /**
     * Failures in the duplicate check, packaging or sending do not throw here. Each one logs an
     * event, moves the document to reject storage and deletes the record for its unique id, then
     * the method returns normally. Only exceptions outside those steps reach the caller.
     */
    public void packageAndSend(IntegrationDocumentImpl docImpl, boolean senderReceiverValidation,
	        boolean multipleSend, boolean requireAck) throws Exception {

	    // Printed only while that debug flag is set; a true multipleSend is reported as
	    // synchronous.
	    if (DebugFlags.isEnabled(DebugFlags.DEBUG_API)) {
    	    if (multipleSend) {
    	        System.out.println("[debug api] packageAndSend synchronous");
    	    } else {
    	        System.out.println("[debug api] packageAndSend asynchronous");
    	    }
    	}
    	try {
    		Company company = docImpl.getSession();

            Partner partner = CompanyRegistry.findPartnerForId(docImpl.getReceiverId());

    		// reject the document if it cannot be recorded as a new outbound document
            if (duplicateCheckEnabled) {
                // This early return calls logEnd itself, so the closing logEnd below is not
                // reached a second time.
                if (!DocumentEventLogger.recordOutboundDocument(company, EventConstants.SOURCE_SERVER, docImpl, new Date())) {
					InterchangeEventDescription description =
                		EventLogger.logEvent(company, null, EventConstants.SOURCE_PACKAGER, "AbstractApiHandler",
    		                "packageAndSend", EventConstants.resBundle.getString("UNABLE_TO_LOG_DUPLICATE_ID") +
                            docImpl.getUniqueId(), 7006, null, docImpl, null, true);
    				RejectStorage.rejectDocument(company, docImpl,
    		                EventConstants.SOURCE_PACKAGER, EventConstants.SOURCE_PACKAGER,
        					7004, description, new CopyableFile(docImpl.getPath()), false);
                    logEnd();
                    return;
                }
            }

            // Waits in one-second steps with no upper bound until the memory and connection check
            // passes. Each round writes a waiting status.
            while (!CompanyRegistry.checkMemoryAndConnection(company)) {
                logWaiting();
                Thread.sleep(1000);  // wait 1 second
            }


    		logDocumentPackaging(docImpl);
    		// Stays null if packaging fails, which skips the send step below.
    		PackagingDocument packaged = null;

            // package document
            try {
                // A null result is turned into an exception so that it takes the same reject path
                // as any other packaging failure.
                packaged = partner.packageDocument(company, docImpl, partner.getSecurityLevel(), false, senderReceiverValidation);
            	if (packaged == null) {
            		throw new Exception("Unknow failure packaging document");
            	}
            } catch (RecordInputStream e) {
                Toolbox.printStackTraceIfDebugMode(e);
				InterchangeEventDescription description =
                	EventLogger.logEvent(company, null, EventConstants.SOURCE_PACKAGER, "AbstractApiHandler",
    		            "packageAndSend", EventConstants.EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND,
				    3008, null, docImpl, e, true);
				CopyableFile fileHandle = new CopyableFile(docImpl.getPath());
    			RejectStorage.rejectDocument(company, docImpl,
    			        EventConstants.SOURCE_PACKAGER, EventConstants.SOURCE_PACKAGER,
    			        3008, description, fileHandle, false);
                DocumentEventLogger.deleteInboundRecord(company, docImpl.getUniqueId());
        	} catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
				InterchangeEventDescription description =
                	EventLogger.logEvent(company, null, EventConstants.SOURCE_PACKAGER, "AbstractApiHandler",
    		            "packageAndSend", EventConstants.EVENT_UNABLE_TO_PACKAGE,
				    7004, null, docImpl, e, true);
				CopyableFile fileHandle = new CopyableFile(docImpl.getPath());
    			RejectStorage.rejectDocument(company, docImpl,
    			        EventConstants.SOURCE_PACKAGER, EventConstants.SOURCE_PACKAGER,
    			        7004, description, fileHandle, false);
                DocumentEventLogger.deleteInboundRecord(company, docImpl.getUniqueId());
        	}

    		// send the packaged document
    		try {
    			// Only reached with a packaged document. apiName and systemName identify this
    			// handler to the partner, and a send failure is rejected under its own code
    			// instead of being rethrown.
    			if (packaged != null) {
                    partner.dispatchDocument(company, packaged, senderReceiverValidation, requireAck, multipleSend, this.apiName, this.systemName);
    		    }
    		} catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
				InterchangeEventDescription description =
                    EventLogger.logEvent(company, null, EventConstants.SOURCE_PACKAGER, "AbstractApiHandler",
    		            "packageAndSend", EventConstants.EVENT_UNABLE_TO_SEND,
    					7042, null, docImpl, e, true);
				CopyableFile fileHandle = new CopyableFile(docImpl.getPath());
    			RejectStorage.rejectDocument(company, docImpl,
			        	EventConstants.SOURCE_PACKAGER, EventConstants.SOURCE_PACKAGER,
			        	7042, description, fileHandle, false);
                DocumentEventLogger.deleteInboundRecord(company, docImpl.getUniqueId());
    		}
        } catch (Exception e) {
            // Any other failure ends the status and is rethrown unchanged.
            logEnd();
            Toolbox.printStackTraceIfDebugMode(e);
    	    throw e;
    	}
        logEnd();
	}

	public boolean isAvailable() throws RemoteException {
	    // Always reports available.
	    return true;
	}

	/**
	 * Generate a new IntegrationDocumentImpl from the document handed in
	 * through the API.
	 * @param company the company which the file is owned by
	 * @param document the IntegrationDocument to send
	 * @param data the document content, or null to read it from the document's path
	 * @return new integration document
	 * @exception Exception if we fail creating the document
	 */
	private IntegrationDocumentImpl createDocument(Company company, IntegrationDocument document,
	        VirtualData data) throws Exception {

		IntegrationDocumentImpl docImpl = null;
		// There are two sources: the caller's file when data is null, otherwise the given data.
		// Each source then picks a builder: DateParser when requiresPackaging is true, otherwise
		// an XML loader or a plain document depending on the type.
		try {
			if (data == null) {

    			String originalName = document.getOriginalName();

    			// without a name, fall back to the file name
    			if (originalName == null || originalName.equals(IntegrationDocument.NA)) {
    			    originalName = new File(document.getPath()).getName();
    			}

                // On the DateParser path, sender and receiver are not copied from the document,
                // and neither is the size.
                if (requiresPackaging(document)) {
                    docImpl = DocumentUtils.loadDocument(company, document.getPath(), company.outboundName(), originalName);
		            // NA_LIT means no id was given, so the builder's generated id is kept.
		            if (document.getUniqueId() != null && ! document.getUniqueId().equals(IntegrationDocument.NA_LIT)) {
		                docImpl.setUniqueId(document.getUniqueId());
		            }
		            docImpl.initCorrelation(document.getCorrelationId(), document.getRefToMessageId());
                } else {
    				// generate the recordable document
    				FileInputStream fileInputStream = new FileInputStream(document.getPath());
    				try {

    				// getType() cannot be null here, since requiresPackaging returned false; that
    				// also means the else branch only ever sees BINARY.
    				if (document.getType().getType().equals("XML")) {
    				    docImpl = new McdDocumentLoader(company, fileInputStream,
    						    company.outboundName(),
						    originalName, false);
    				} else {
    				    docImpl = new IntegrationDocumentImpl(company, fileInputStream,
    						    company.outboundName(),
						    originalName);
    				}

    				// Closed right after construction, so the builder has to read everything it
    				// needs while being constructed.
    				} finally {
    				fileInputStream.close();
    				}
    				docImpl.setSenderId(document.getSenderId());
    				docImpl.setReceiverId(document.getReceiverId());
		            if (document.getUniqueId() != null && ! document.getUniqueId().equals(IntegrationDocument.NA_LIT)) {
		                docImpl.setUniqueId(document.getUniqueId());
		            }

		            docImpl.initCorrelation(document.getCorrelationId(), document.getRefToMessageId());

    				// The cast keeps only the low 32 bits, so a length above Integer.MAX_VALUE
    				// does not survive. For example, 3,000,000,000 becomes -1,294,967,296.
    				long fileLength = new File(document.getPath()).length();
    				docImpl.setOriginalSize((int) fileLength);
                }
			} else {
			    VirtualDataInputStream userDataInputStream = new VirtualDataInputStream(data);

			    if (requiresPackaging(document)) {
                    // This path uses the document's original name as given, with none of the
                    // file-name fallback used for path input.
                    docImpl = DocumentUtils.detectDocument(company, userDataInputStream, company.outboundName(), document.getOriginalName());
		            if (document.getUniqueId() != null && ! document.getUniqueId().equals(IntegrationDocument.NA_LIT)) {
		                docImpl.setUniqueId(document.getUniqueId());
		            }
		            docImpl.initCorrelation(document.getCorrelationId(), document.getRefToMessageId());

			    } else {

				    if (document.getType().getType().equals("XML")) {

				        docImpl = new McdDocumentLoader(company, userDataInputStream,
							company.outboundName(),
							document.getOriginalName(),
						    false);

				    } else {
				        docImpl = new IntegrationDocumentImpl(company, userDataInputStream,
						    company.outboundName(), document.getOriginalName());
				    }
					docImpl.setSenderId(document.getSenderId());
					docImpl.setReceiverId(document.getReceiverId());
					if (document.getUniqueId() != null && ! document.getUniqueId().equals(IntegrationDocument.NA_LIT)) {
					    docImpl.setUniqueId(document.getUniqueId());
					}
					docImpl.setOriginalSize(data.length());
			        docImpl.initCorrelation(document.getCorrelationId(), document.getRefToMessageId());

				}
                // Closed on both stream paths once the builder has consumed it.
                userDataInputStream.close();
			}

			// A usable sender id from the caller overrides whatever the builder set, on the
			// DateParser paths as well.
			if (document.getSenderId().getIdWithoutQualifier().length() > 0 &&
                    ! document.getSenderId().getIdWithoutQualifier().equals(IntegrationDocument.NA)) {
				// use the sender id given with the integration document
				if (docImpl != null) {
				    docImpl.setSenderId(document.getSenderId());
				} else {
				    Toolbox.printStackTraceIfDebugMode(new Exception("Document is null"));
				}
			}

			// use the content type of the document as its transport
			docImpl.setTransport(docImpl.getContentTypeName());

            // Runs after building because the check depends on docImpl.isClosed().
            validatePackaging(document, docImpl);

			// Packaging fields are copied only when both type and version are non-empty. The ebXML
			// action and service are copied only for ebXML, compared ignoring case.
			if (hasPackagingInfo(document)) {
				docImpl.setPackagingType(document.getPackagingType());
				docImpl.setPackagingVersion(document.getPackagingVersion());
				if (document.getPackagingType().equalsIgnoreCase("ebXML")) {
				    docImpl.setEbXmlAction(document.getEbXmlAction());
				    docImpl.setEbXmlService(document.getEbXmlService());
				}
			}

            // Exactly three reference slots, 0 to 2, are copied.
            docImpl.setReference(0, document.getReference(0));
            docImpl.setReference(1, document.getReference(1));
            docImpl.setReference(2, document.getReference(2));

			docImpl.setUserData(document.getUserData());
        } catch (RuntimeException e) {
		    // Every exception is rethrown unchanged; the separate catches do not change what the
		    // caller sees.
		    throw e;
        } catch (IOException e) {
		    throw e;
        } catch (ControllerException e) {
		    throw e;
		} catch (Exception e) {
		    throw e;
		}
		return docImpl;
	}

	/**
	 * True when any of type, sender or receiver is missing or invalid. Only a document with all
	 * three valid is built directly.
	 */
	private boolean requiresPackaging(IntegrationDocument document) {
	    if (! hasValidDocumentType(document) ||
	            ! hasValidSenderId(document) ||
                ! hasValidReceiverId(document)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Indicates if the document has a valid document type.
	 * @param document the integration document
	 * @return a boolean indicating whether or not the document has a valid type
	 */
	private boolean hasValidDocumentType(IntegrationDocument document) {
	    DocumentType type = document.getType();
	    // Only XML and BINARY count, matched case-sensitively.
	    if (type != null &&
        			        (type.getType().equals("XML") ||
        			         type.getType().equals("BINARY"))) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Indicates if the document has a valid sender id.
	 * @param document the integration document
	 * @return a boolean indicating whether or not the document has a valid sender id
	 */
	private boolean hasValidSenderId(IntegrationDocument document) {
	    CompanyId senderId = document.getSenderId();
	    String senderWithoutQualifier = senderId != null ? senderId.getIdWithoutQualifier() : null;
        // A null id, a null or empty value without qualifier, or the NA placeholder all count as
        // invalid.
        if (senderId != null && senderWithoutQualifier != null &&
						    senderWithoutQualifier.length() > 0 &&
						    ! senderWithoutQualifier.equals(IntegrationDocument.NA)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Indicates if the document has a valid receiver (partner) id.
	 * @param document the integration document
	 * @return a boolean indicating whether or not the document has a valid receiver id
	 */
	private boolean hasValidReceiverId(IntegrationDocument document) {
	    CompanyId receiverId = document.getReceiverId();
		String receiverWithoutQualifier = receiverId != null ? receiverId.getIdWithoutQualifier() : null;
        // Same rules as for the sender id.
        if (receiverId != null && receiverWithoutQualifier != null &&
							receiverWithoutQualifier.length() > 0 &&
							! receiverWithoutQualifier.equals(IntegrationDocument.NA)) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Indicates if the document has all of the required packaging information.
	 * @param document the integration document
	 * @return a boolean indicating whether or not the document has packaging info
	 */
	private boolean hasPackagingInfo(IntegrationDocument document) {
	    String packagingType = document.getPackagingType();
        String packagingVersion = document.getPackagingVersion();
	    // Both must be non-empty; one without the other counts as no packaging info.
	    if (packagingType != null && packagingType.length() > 0 &&
	            packagingVersion != null && packagingVersion.length() > 0) {
	        return true;
	    }
	    return false;
	}

	/**
	 * Validate the packaging of the document.
	 * A given packaging type must be one of the supported types. If
	 * ProtocolStatus.isAllowed() and the document is not closed, the
	 * packaging must be set and be ebXML 1.0 or 2.0.
	 * @param document the integration document
	 * @param docImpl the integration document implementation
	 */
	private void validatePackaging(IntegrationDocument document, IntegrationDocumentImpl docImpl) throws Exception {

        // the packaging type must be CIDX, CLEAR, RosettaNet, ebXML or SMIME
        boolean hasPackagingInfo = hasPackagingInfo(document);

        // Left null without packaging info; it is only read further down when hasPackagingInfo is
        // true.
        String packagingType = null;
        if (hasPackagingInfo) {
            packagingType = document.getPackagingType();
            // Compared ignoring case.
            if (!( packagingType.equalsIgnoreCase("CIDX") ||
                   packagingType.equalsIgnoreCase("CLEAR") ||
                   packagingType.equalsIgnoreCase("RosettaNet") ||
                   packagingType.equalsIgnoreCase("ebXML") ||
                   packagingType.equalsIgnoreCase("SMIME"))) {
                throw new Exception("Invalid packaging type " + packagingType);
            }
        }
        if (ProtocolStatus.isAllowed() && ! docImpl.isClosed()) {
            if (! hasPackagingInfo) {
                throw new Exception("Packaging type and version must be set.");
            } else {
                // An unparsable version stays 0 and fails the check below. For example, "2.0" and
                // "1" pass, while "2.1" and "x" fail.
                float pkgVer = 0.0f;
                try {
                    pkgVer = (new Float(document.getPackagingVersion())).floatValue();
                } catch (NumberFormatException e) {
                    // pkgVer will be 0
                }
                if (!packagingType.equalsIgnoreCase("ebXML") || (pkgVer != 1f && pkgVer != 2f)) {
                	throw new Exception("Packaging type and version not supported without MCD. " +
                	        packagingType + " " + pkgVer);
                }
            }
        }
	   }

	/**
	 * Disables the duplicate check for outbound documents.
	 */
	public void disableDuplicateCheck() {
	    // Affects every later packageAndSend on this handler instance, which for the singleton
	    // subclass means every caller.
	    duplicateCheckEnabled = false;
	}

	/**
	 * Enables the duplicate check for outbound documents.
	 */
	public void enableDuplicateCheck() {
	    duplicateCheckEnabled = true;
	}

    /**
     * Status hooks. logEnd runs on every exit of buildDocument and packageAndSend.
     */
    protected abstract void logSendStart();

    protected abstract void logDocumentStart(IntegrationDocument document);

    protected abstract void logDocumentPackaging(IntegrationDocument document);

    protected abstract void logWaiting();

    protected abstract void logEnd();

    protected abstract void recordEvent(Company company, String source,
			IntegrationDocument document, Date date, boolean requiresAck);



}
