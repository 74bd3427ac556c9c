package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.McdHandlerFactory;
import com.elronor.businessprotocol.msh.MessageServiceHandlerException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.ContentTypeRegistry;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.ProtocolStatus;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.DocumentPackager;
import com.elronor.packager.PackagerDecryptionException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.framework.Receipt;
import com.elronor.packaging.ConstantManager;
import com.elronor.packaging.Content;
import com.elronor.packaging.DocumentContentList;
import com.elronor.packaging.DocumentFactory;
import com.elronor.packaging.DocumentHandlerFactory;
import com.elronor.packaging.Event;
import com.elronor.packaging.EventId;
import com.elronor.packaging.PackagingDocument;
import com.elronor.rosettanet.packager.SecurityInfo;
import com.elronor.transport.http.servlet.Exchange;
import com.elronor.transport.http.servlet.ExchangeCleanup;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataHelper;
import com.elronor.util.VirtualDataInputStream;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Daemon that unpackages inbound documents.
 */
public class UnpackagerThread extends Thread implements ControllerConstants2,
													EventConstants,
													TransportType,
													ConfigTypeCodes,
													DataListener,
													Observer
{
	// When set, the first content of an e-mail document is skipped
	private static boolean _skipFirstContent = false;

    private static Hashtable _inProgressIds = new Hashtable();

    // Data members providing common values for a single unpackage job
	private Company			_company;
	private Partner			_partner;

	private boolean			_running;
	private String			_displayName;
	private int				_sequenceNumber;
	private int				_errorCode;

    private PackagingDocument _document;
    private String _transport;
    private CopyableFile _transportFile;
    private CopyableFile _savedFile; 	// if copy was made in reception/backup dir
    private boolean	 _fromFile;
    private String _batchId;
    private long _pauseMillis;
    private String _profileName;

	private boolean			_failed;
	private String			_failureStage;
	private int				_failureCode;
	private Exception		_failure;
	private boolean			_alreadyStaged;
	private boolean			_ackSent;
    private PackagingDocument _ebxmlResponse; //if ebxml response received synchronously
    private boolean _contentWritten;
    private boolean _duplicate;
    private boolean _keepSource;
    private boolean _multipleContents;
    private Content _headerContent;
    private VirtualData _originalData;
    private boolean _multipleReceipts;
    private boolean _ackError;
    // Id this thread registered in _inProgressIds, if any
    private String _registeredId;

	private boolean _inboundFault; //flag to keep ebxml inbound faults from being
                                    //reported as errors
	// Stores mcd content received (for EBXML)
	private DocumentEnvelope _mcdContent;

	// Description of error
	private String _errorDescription;

	// Registry of content types allowed for unnamed attachments
	private ContentTypeRegistry _contentTypeRegistry = ContentTypeRegistry.getInstance();

	// Document packager
	private DocumentPackager _packager;

	// Whether MCD has been loaded into memory
	private static boolean _mcdInitialized = false;

	// Replay specific flags
	private boolean _replayMode;
	private boolean _replayDone;
	private boolean _replayAllowed;
	/**
	* Creates a thread that unpackages an incoming document.
	* @param	company owner of document.
	* @param	sequenceNumber sequential number of received document.
	* @param	document contains document as received.
	* @param	transport name of the transport the document came from.
	* @param	transportFile original file. Null if unknown.
	* @param	fromFile True if from file; false otherwise.
	* @param	batchId identifies folder containing multiple transport files
	*               received together.
	* @param	pauseMillis Millis to wait when memory limit is exceeded.
	* @param	alreadyStaged True if prepReception() already performed.
	* @param	keepSource True for the forget/replay case.
    */
    public UnpackagerThread(Company company,
                            int sequenceNumber,
                            PackagingDocument document,
                            String transport,
                            CopyableFile transportFile,
                            boolean fromFile,
                            String batchId,
                            long pauseMillis,
                            boolean alreadyStaged,
                            boolean keepSource)
    {
        _company = company;
        _sequenceNumber = sequenceNumber;
        _document = document;
        _transport = transport;
		_transportFile = transportFile;
        _fromFile = fromFile;
        _batchId = batchId;
		_pauseMillis = pauseMillis;
		_alreadyStaged = alreadyStaged;
		_keepSource = keepSource;
        _profileName = Toolbox.getProfileNameForDisplay(company.getName(), company.getId());

        // The document size is cast to int, so files over Integer.MAX_VALUE bytes get a wrong
        // size.
        document.setCompany(company);
        if (_transportFile != null)
        {
            document.setTransportSize((int)_transportFile.length());
        }

        // Needs _transport and _sequenceNumber, which are set above.
        buildDisplayName();
        document.setTransport(_transport);
		_packager = new DocumentPackager(new DocumentFactory(), SecurityHelper.getCertificateStore());
    }

	/**
	* Used while unpackaging the ebxml response synchronously.
	*/
	protected UnpackagerThread(PackagingDocument sourceDoc,
								PackagingDocument response,
								Company company,
								Partner partner)
	{
        // Sets only the company, partner, source document and response; _packager and the display
        // name stay null on this instance.
        _company = company;
        _partner = partner;
        _document = sourceDoc;
		_ebxmlResponse = response;
	}

	/**
	* Starts a new thread to forget, i.e. to replay a document that was
	* previously received.
	*/
    public static Thread startFromDbRecord(Company company, DbRecord docRec, boolean keepSource)
		throws FileNotFoundException
	{
		// parse record
		String transport = transportFromCode(docRec.getInt(5147),
											EventConstants.SOURCE_INBOUND);

		String fileName = docRec.getValue(5125) +
						Toolbox.getServerFileSeparator() +
						docRec.getValue(5123);

        CopyableFile transportFile = new CopyableFile(fileName);
		if (!transportFile.exists())
			throw new FileNotFoundException(fileName);

		PackagingDocument document = loadDocument(transportFile);

		// set hash id if known
        try
        {
            if (docRec != null)
            {
                document.setGlobalUniqueId(docRec.getValue(5135));
            }
        }
		catch (DocumentAccessException ignore) {}

		// Marked already staged, so the pause, validation and transfer steps are skipped for the
		// replay.
		Thread forgetter = new UnpackagerThread(company, 0, document,
			transport, transportFile, true /*fromFile*/, null /*batchId*/, 5000L /*pauseMillis*/,
			true /*alreadyStaged*/, keepSource);
        forgetter.start();

		return forgetter;
	}

	/**
	 *  Creates a PackagingDocument object appropriate for unpackaging a
	 *  file.  Returns null if the file cannot be loaded. */
	public static PackagingDocument loadDocument(File file)
	{
		PackagingDocument result;
        try
        {
            result =  new PackagingDocument();
			result.setOriginalName(file.getName());
            result.addContent(VirtualDataHelper.loadFileIntoVirtualData(file),
							    null /*callback*/);
        }
        catch (Exception e)
        {
            Toolbox.printStackTraceIfDebugMode(e);
            result = null;
        }
		return result;
	}

	/**
	* Method invoked when the given thread receives <code>start()</code>.
	*/
	public void run()
	{
        // Each step after unpackaging returns early once _failed is set, and reportFailure is the
        // single place that logs such failures. Exceptions that escape a step skip the remaining
        // steps and go to reportException instead. cleanup runs in every case, so the in-progress
        // id and buffered data are released.
        _running = true;
		try
		{
			initialize();
			waitWhilePaused();
			reportUnpackaging();
			unpackageAndIdentify();
			processTrueClearText();
			validateDocument();
			transferDocument();
			processAcks();
			forwardIfNeeded();
			reportFailure();
            reportDone();
		}
		catch (Exception e)
		{
			reportException(e);
		}
		finally
		{
            cleanup();
		}
        _running = false;
	}

	/**
	 * Initialize thread.
	 */
	private void initialize()
	{
		// first time only: load mcd
		if (!_mcdInitialized)
		{
			// Set before the attempt, so a load that throws is not retried by later threads.
			_mcdInitialized = true;
			try
			{
				McdHandlerFactory.getInstance(McdDocumentLoader.getMcdConfigPath());
			}
			catch (Exception e)
			{
			}
		}

		// grab original data if available
		try
		{
			// Kept before unpackage replaces _document, so cleanup can free the data as received
			// as well as the unpacked contents.
			_originalData = _document.getVirtualData();
		}
		catch (Exception e)
		{
		}
	}

	private void waitWhilePaused()
	{
		try
		{
			// Documents that are already staged never wait.
			if (_alreadyStaged) return;
			// Repeats until the company has memory and a connection. An interrupt during the sleep
			// does not end the wait. Any other exception ends it, and processing continues.
			while (!CompanyRegistry.checkMemoryAndConnection(_company))
			{
				ControllerLog.updateStatus(_displayName, _profileName, resBundle.getString(
							"CONTROLLER_DISPLAY_PAUSED"));
				try
				{
					Thread.sleep(_pauseMillis);
				}
				catch (InterruptedException e)
				{
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}
		catch (Exception e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}

	private void reportUnpackaging()
	{
		ControllerLog.updateStatus(_displayName, _profileName, ControllerDisplayWindow.RUNNING_LABEL);
	}

	private void unpackageAndIdentify()
	{
		try
		{
			_document = unpackage(_document);

			// attempt to identify partner
			if (_partner == null &&
				_document.getDocumentType() != null &&
			   (_document.getDocumentType().getType().equals("EDIFACT") ||
				_document.getDocumentType().getType().equals("X12") ||
				_document.getDocumentType().getType().equals("XML")))
			{
				IntegrationDocumentImpl doc = DocumentUtils.createDocument(_company,
									new VirtualDataInputStream(_document.getVirtualData()),
									_document.getPath(),
									_document.getOriginalName(),
									_document.getDocumentType());
				if (doc != null)
				{
					_partner = CompanyRegistry.findPartnerByAnyId(doc.getSenderId().getId());
					if (_partner != null) _document.setSenderId(_partner.getId());

					_document.setControlId(doc.getControlId());

					//for nondescript file input, need to set content type
					_document.getWorkingDocument().setDocumentType(doc.getType());
				}
			}

			// check valid partner
			if (_partner == null)
			{
				_failed = true;
				_failureStage = "unpackageDocument";
				_failureCode = 3000;
				_failure = new PackagerException(EventConstants.EVENT_NO_PARTNER);
				_errorCode = 21;
				_errorDescription = "Unknown Partner Id = " + _document.getSenderId()
							+ ", " + _document.getTrueSenderId()
							+ ", or " + _document.getWorkingDocument().getEncodingName();
				return;
			}

			// check valid certificate
			if (!isCertificateTrusted(
							_document.getWorkingDocument().getCertificate(),
							_partner))
			{
				// failure case
				_failed = true;
				_failureStage = "isSignatureCertInPartnerList";
				_failureCode = 3014;

				_errorCode = 11;
				_failure = null;
				_errorDescription = "Determine why certificate is not in partner's list:\r\n"
									+ _document.getWorkingDocument().getCertificate().toString();
				return;
			}

			_document.setSenderId(_partner.getId());
			_document.setReceiverId(_company.getId());

			// ensure not using retired cert
			Certificate cert = _document.getWorkingDocument().getCertificate();
			if (cert != null)
			{
				Vector vRet = _partner.getPreviousCertificates();
				int total = vRet.size();
				for (int idx = 0; idx < total; idx++)
				{
					if (cert.equals((CrossworksCertificate)vRet.elementAt(idx)))
					{
						// Reaches the PackagerException branch below, so a retired certificate is
						// recorded with failure code 7006 and error code 13.
						throw new PackagerException(resBundle.getString(
												"API_EVENT_SIGNED_WITH_RETIRED_CERT"),
												new Throwable());
					}
				}
			}

            // set the document size.
            if (_document.isMdn())
            {
                // MDNs report an original size of 0; other documents report the byte length of
                // their contents.
                _document.setOriginalSize(0);
            }
            else
            {
                _document.setOriginalSize(_document.getContentsByteLength());
            }

			// certificate - change content name
			if (_document.getDocumentType().getType().indexOf("smime.p7c") != -1)
				_document.getWorkingDocument().setPartOriginalName("CERTIFICATE");
		}
		// fail cases
        catch (DocumentAccessException e)
        {
            _failureStage = "unpackageDocument";
            _failure = e;
            _failed = true;
            _failureCode = 7006;
            _errorCode = 13;
        }
		catch (PackagerDecryptionException e)
		{
			_failureStage = "unpackageDocument";
			_failure = e;
			_failed = true;
			_failureCode = 3012;
			_errorCode = 10;
		}
		catch (PackagerSecurityException e)
		{
			_failureStage = "unpackageDocument";
			_failure = e;
			_failed = true;
			_failureCode = 3013;
			_errorCode = 13;
		}
        catch (PackagerException e)
        {
            _failureStage = "unpackageDocument";
            _failure = e;
            _failed = true;
            _failureCode = 7006;
            _errorCode = 13;
        }
		catch (Exception e)
		{
			_failureStage = "unpackageDocument";
			_failure = e;
			_failed = true;
			_failureCode = 7006;
			_errorCode = 13;
		}
		catch (Throwable t)
		{
			t.printStackTrace();
			_failureStage = "unpackageDocument";
			// _failure holds only Exceptions, so the Throwable is wrapped using its text.
			_failure = new Exception(t.toString());
			_failed = true;
			_failureCode = 7006;
			_errorCode = 13;
		}
	}

	private boolean isCertificateTrusted(Certificate cert, Partner partner)
	{
		// A missing certificate or partner counts as trusted.
		if (cert != null && partner != null)
		{
			boolean isTrusted = false;
			try
			{
				isTrusted = partner.isCertificateAccepted(cert);
			}
			catch (Exception ignore)
			{
			}
			return isTrusted;
		}
		return	true;
	}

	/**
	* Determines type of packaged document and returns unpackaged doc.
	* @param	document packaged document.
	* @return unpackaged document.
	*/
    protected PackagingDocument unpackage(PackagingDocument document)
	throws DocumentAccessException, PackagerException, McdException,
			IOException, MessageServiceHandlerException, Exception
    {
		document.getWorkingDocument().setReceiverEdiId(_company.getId());
		document.getWorkingDocument().getType().setFileExt(
					DocumentUtils.getFileExtension(document.getOriginalName()));
        document.setUnpackagingMode();

		// Make sure we unpackage with all possible certificates
		// until success
		PackagingDocument outDoc = unpackageWithCertificates(document);
		// deal with multiple header objects here
		int footerPart = outDoc.getWorkingDocument().getPartList().size();
		// With more than one part, part 0 is a header and part 1 the real document. The header's
		// control id, size and security bits are carried over to the worker part before the header
		// is removed, which makes the worker part 0.
		if (footerPart > 1)
		{
			// get header
			DocumentEnvelope header = outDoc.getWorkingDocument().getPart(0);
			// get real doc
			DocumentEnvelope worker = outDoc.getWorkingDocument().getPart(1);
			_headerContent = new Content(header);
			if ( _headerContent.getControlId() != IntegrationDocument.NA_LIT)
				worker.setDescription(_headerContent.getControlId());
			if (header.getSize() != 0)
				worker.setSize(header.getSize());
			// adjust security level
			int level = 0;
			for (int i = 0; i < footerPart; i++)
				level |= outDoc.getWorkingDocument().getPart(i).getSecurityLevel().getLevel();
			worker.setSecurityLevelValue(level);
			// remove the header part
            outDoc.getWorkingDocument().getPartList().removeElementAt(0);
		}

        // Called again after the synchronous step because an ebXML, RosettaNet or CIDX response
        // can supply sender details. It does nothing once a partner is known.
        resolvePartner(outDoc);

		// ebXML/RosettaNet/CIDX can synchronously receive a response
		if (PackagerType.EBXML.equals(outDoc.getPackagingType()) ||
			PackagerType.ROSETTANET.equals(outDoc.getPackagingType()) ||
			PackagerType.CIDX.equals(outDoc.getPackagingType()))
		{
			unpackageSynchronously(outDoc);
		}

		// ensure partner was found in the ebxml case
        resolvePartner(outDoc);

		//Set file extension based on file name
		setFileExtensionFromName(outDoc);

        return outDoc;
    }

	/**
	 * Tries unpackaging the document; if decryption fails, retries with
	 * each key-encipherment certificate of the company.
	 */
	protected PackagingDocument unpackageWithCertificates(PackagingDocument document)
		throws PackagerException
	{
		PackagingDocument outDoc;
        try
        {
            // Try unpackaging with first certificate
            outDoc = (PackagingDocument)_packager.unpackageDocument(document);
            return outDoc;
        }
		catch (PackagerDecryptionException decryptException)
		{
			// If decryption failed, make sure we try other keys!
			Vector v = _company.getCertificateDatas();
			int certCount = v.size();
			for (int idx = 0; idx < certCount; idx++)
			{
				CrossworksCertificate cert = (CrossworksCertificate)v.elementAt(idx);
				if (SecurityHelper.isKeyEncipherment(cert))
				{
					// Set up for trying again
					// - get rid of extra content
					// - clear encrypter cert
					while (document.getContents().size() > 1)
						document.removeContent(document.getContents().size()-1);
					document.setPackagingInfo("EbxmlErrorInfo", null);
					document.setEncryptionCert(cert);
					try
					{
						outDoc = (PackagingDocument)_packager.unpackageDocument(document);
						return outDoc;
					}
					catch (PackagerException ignore)
					{
					}
				}
			}
			// failed to decrypt, clean up and end failure
			retryEbxmlUnpackage(document);
			// Rethrows the first decryption failure, not the failure of any retry, so the recorded
			// failure describes the attempt with the default key.
			throw decryptException;
		}
		catch (PackagerException e)
		{
			// failure, clean up and end failure
			retryEbxmlUnpackage(document);
			throw e;
		}
	}

	/**
	* Sets document file extension based on its name.
	*/
	private void setFileExtensionFromName(PackagingDocument document)
	{
		if (document != null)
		{
			String name = document.getOriginalName();
            if (name != null)
            {
                // The extension includes the dot, e.g. "a.tar.gz" gives ".gz"; a name without a
                // dot is left as it is.
                int lastIndex = name.lastIndexOf(".");
                if (lastIndex != -1)
                {
					document.setFileExt(name.substring(lastIndex));
                }
            }
		}
	}

    /**
     * Resolves the partner for the current document.  If we already have a
     * partner then we don't need to do anything.
     */
    private void resolvePartner(PackagingDocument doc)
    {
        try
        {
            if (_partner == null)
            {
                _partner = CompanyRegistry.findPartnerForCertificate(
                        doc.getSenderId(), doc.getTrueSenderId(),
                        doc.getWorkingDocument().getEncodingName(),
                        (CrossworksCertificate)doc.getWorkingDocument().getCertificate());
                if (_partner != null && (doc.getSenderId() == null ||
                            doc.getSenderId().length() == 0))
                {
                    doc.setSenderId(_partner.getId());
                }
            }
        } catch (DocumentAccessException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

	/**
	* Unpackage document and synchronously receive a response.  The response
	* document is stored in the field <code>_ebxmlResponse</code>.
	* @param outDoc document to unpackage.
	* @exception Exception if error receiving document.
	*/
    private void unpackageSynchronously(PackagingDocument outDoc)
	throws Exception
    {
        try
        {
            // Registers as observer so that update() receives MCD content, faults and validation
            // errors raised while the document is unpackaged.
            outDoc.addObserver(this);

            _ebxmlResponse = outDoc.unpackage();
        }
        finally
        {
            // When the sender asked for no synchronous reply, the waiting exchange is released
            // with OK here. The observer is always removed, even when unpackaging throws.
            if (!outDoc.isSynchronousReplyRequested())
			{
				// no reply required, so release the waiting exchange
				cancelSynchronousReply(outDoc, false /*withError*/);
			}

            outDoc.deleteObserver(this);
        }
    }

	/**
	 * Releases an exchange waiting on a synchronous reply, either with an
	 * internal server error or with an OK status.
	 */
	private void cancelSynchronousReply(PackagingDocument document, boolean withError)
	{
        Exchange ex = ExchangeCleanup.getExchangeServlet(
                            document.getSessionId());
        // No exchange is registered for the session when the document did not arrive on a waiting
        // connection; nothing is released then.
        if(ex != null)
        {
			if (withError)
			{
				ex.cancelWaitOnSynchronousReply_InternalServerError();
			}
			else
			{
				ex.cancelWaitOnSynchronousReply_Ok();
			}
		}
	}

    /**
     * Verifies an inbound document, performing any integrity checks and
     * security tests.  Failures are recorded in the failure fields.
     */
    private void validateDocument()
    {
        // Nothing is checked after an earlier failure, or for documents that are already staged,
        // such as a replay started from a database record.
        if (_failed) return;

		// if already staged, don't redo
		if (_alreadyStaged) return;

        try
        {
            _failureStage = "validateDocument";

            ensureGlobalUniqueId();
			applyPackagingType();
			_document.setReceiverId(_company.getId());
			resolveFileNames();

			// Acknowledgements are checked and logged first. The partner, security and duplicate
			// checks below apply only to documents that are neither MDNs nor RosettaNet signals.
			checkForAck();

			if (!_document.isMdn() && !_document.isRnifSignal())
			{
				checkNullPartner();
				// checkSecurity records the failure codes itself; the exception only leaves the
				// try block so the catch can mark the failure.
				if (!checkSecurity())
                    throw new ErrorCodeException(_errorCode);
                // The id-based duplicate check comes first, and the control-number check runs only
                // when the id is new.
                if (!isTrueDuplicate())
                {
				    checkDuplicateControlNumber();
                }
			}

			// A document whose sender EDI id equals the company's own is rejected.
			if (_company.getId().equals(_partner.getId()))
			{
				_failureCode = 3007;
				_errorCode = 13;
                throw new ErrorCodeException(_errorCode);
			}

			if (!isDocumentTypeAccepted())
			{
				_failureCode = 3009;
				_errorCode = 13;
                throw new ErrorCodeException(_errorCode);
			}
        }
        catch (Exception ex)
        {
            _failure = ex;
            _failed = true;
        }
    }
	/**
	 * Checks and records received acknowledgements.
	 */
	private void checkForAck()
	throws DocumentAccessException, ErrorCodeException, ControllerException
	{
		if (_document.isMdn())
		{
			if (_document.isEbXmlAcknowledgement())
			{
				checkEbxmlAck();
				fixPartnerNames(_document.getWorkingDocument());
				DocumentEventLogger.recordMdnReceived(
					_company,
					_transport,
					_document,
					processDisposition(),
					false,
					DocumentUtils.currentDate(),
					_batchId,
					false);
			}
			else if (_document.isRnifSignal())
			{
				checkRnifSignal();
				fixPartnerNames(_document.getWorkingDocument());
				DocumentEventLogger.recordMdnReceived(
					_company,
					_transport,
					_document,
					processDisposition(),
					false,
					DocumentUtils.currentDate(),
					_batchId,
					_document.isRnifSignal());
			}
			else
			{
				boolean foundAck = false;
				Vector receipts = _document.getWorkingDocument().getReceipts();
				if (receipts != null)
				{
					int total = receipts.size();
					if (total > 1)
						_multipleReceipts = true;
					// Each receipt is loaded into the document before it is checked and logged. A
					// failing check throws out of the loop, so later receipts are not logged.
					for (int idx = 0; idx < total; idx++)
					{
						Receipt receipt = (Receipt)receipts.elementAt(idx);
						_document.loadReceipt(receipt);
						checkReceipt();
						String description = processDisposition();
						fixPartnerNames(_document.getWorkingDocument());
						DocumentEventLogger.recordMdnReceived(
							_company,
							_transport,
							_document,
							description,
							_multipleReceipts,
							DocumentUtils.currentDate(),
							_batchId,
							false);
						foundAck = true;
					}
				}
				if (!foundAck)
					System.out.println(
						"[debugack] <ERROR> No Ack found during checkForAck()");
			}
		}
	}
	/**
	* Sets document packaging type.
	*/
	private void applyPackagingType()
	{
		if (_document.getPackagingType().getValue().equalsIgnoreCase(
					"RosettaNet"))
			_document.getWorkingDocument().setPartMimeType("RosettaNet");
		else if (_document.getPackagingType().getValue().equalsIgnoreCase(
					"CIDX"))
			_document.getWorkingDocument().setPartMimeType("CIDX");
		else if (_document.getPackagingType().getValue().equalsIgnoreCase(
					"ebXML") &&
					ProtocolStatus.isBlocked())
		{
			_document.getWorkingDocument().setPartMimeType("ebXML");
		}
	}

	private void ensureGlobalUniqueId()
		throws DocumentAccessException
	{
        // A missing id falls back to the message id, and to the batch id when the message id is
        // empty or NA_LIT. The first part's correlation id is kept equal to the result.
        if (_document.getGlobalUniqueId().equalsIgnoreCase(IntegrationDocument.NA_LIT))
        {
            String msgId = _document.getMessageId();
            if (msgId == null || msgId.length() <= 0 ||
				msgId.equalsIgnoreCase(IntegrationDocument.NA_LIT))
            {
                _document.setGlobalUniqueId(_batchId);
            }
            else
            {
                _document.setGlobalUniqueId(_document.getMessageId());
            }

            _document.getWorkingDocument().getFirstPart().setCorrelationId(_document.getGlobalUniqueId());
        }
	}

	/**
	 * Returns true if the document type is accepted; MDNs, profiles and
	 * certificates always are.
	 */
	private boolean isDocumentTypeAccepted()
	throws DocumentAccessException
	{
		boolean accepted = true;
		String contentType = _document.getDocumentType().getType();

		// MDNs, profiles and certificates skip the license check.
		if (_document.isMdn())
			;
		else if (contentType.equals("PROFILE"))
			;
		else if (contentType.equals("CERTIFICATE"))
			;
		else
			accepted = License.getInstance().isPackagerTypeEnabled(_document.getPackagingType());

		return accepted;
	}

	/**
	 *  Skip certificates and profiles,
	 *  skip duplicate control ids. */
    private void transferDocument()
		throws DocumentAccessException
    {
		if (_failed) return;

		// Plain MDNs carry no content to store; RosettaNet signals and ebXML acknowledgements go
		// on.
		if (_document.isMdn() && !_document.isRnifSignal() &&
			!_document.isEbXmlAcknowledgement())
			return;

		// An ebXML acknowledgement is stored only when MCD content was received.
		if (_document.isEbXmlAcknowledgement() && _mcdContent == null)
			return;

		if (_duplicate) return;
		if (_alreadyStaged) return;
        try
        {
			ContentList contents = _document.getContents();
			// With MCD content only the first content is handled, and transferXmlDocument writes
			// the MCD content in its place.
			int contentCount = (hasMcdContent()?1:contents.size());
            _multipleContents = contentCount > 1;
			String id = _document.getGlobalUniqueId();
			String orig = _document.getName();
			String firstValidContentName = null;

			// This var is used to collect the name of the first valid content.
			// It is used to set the _document name after all contents are processed.

			boolean bAtLeastOneValidFileName = false;
			boolean bIsFromEmail = isSmimeEmailDocument(_document);

            // Iterate over and process each piece of content for the item.
            for (int ii = 0; ii < contentCount; ii++)
            {
				Content buildTestConfig = (Content) contents.get(ii);
                ContentType contentType = buildTestConfig.getType();
				String originalName = buildTestConfig.getOriginalName();

				// Unnamed e-mail attachment of an allowed content type
				if( bIsFromEmail && _skipFirstContent &&
					originalName.equals( IntegrationDocument.NA_LIT ) &&
					contentCount != 1 && isAllowedContentType( buildTestConfig.getSubtype() ) )
				{
					if( !bAtLeastOneValidFileName && ii == contentCount - 1 )
					{
						_failed = true;
	                    _failureStage = "transferDocumentFromEmail";
	                    _failureCode = 7006;
	                    _errorCode = 13;
						_duplicate = false;
						buildTestConfig.setRejected();

						Exception e = new Exception(
									resBundle.getString("ATTACHMENT_FILENAME_REQ") );
						throw e;
					}
				}
				else
				{
					bAtLeastOneValidFileName = true;
					if (originalName.equals(IntegrationDocument.NA_LIT))
					{
						// set name for single-content cases
						originalName = _company.inboundFileName();
						buildTestConfig.setOriginalName(originalName);
					}
					else if (!originalName.equals(IntegrationDocument.NA))
					{
						// keep only the file name part of the received name
						String fileName = baseFileName(originalName);
						if (fileName.length() == 0 || fileName.equals(".") ||
							fileName.equals(".."))
						{
							fileName = _company.inboundFileName();
						}
						if (!fileName.equals(originalName))
						{
							originalName = fileName;
							buildTestConfig.setOriginalName(originalName);
						}
					}

					if (firstValidContentName == null)
					{
						firstValidContentName = originalName;
					}

					String toPackage = IntegrationDocument.NA_LIT;
					String fileExt = getFileExtension(originalName);
					int level = buildTestConfig.getSecurityLevel().getLevel();

					// magic for multiple content
					if (ii == 0)
					{
						// first content gets 'id'
						buildTestConfig.setUniqueId(id);
					}
					else
					{
						// subsequent attachments get linked
						String contId = id + "." + ii;
						_document.setGlobalUniqueId( contId );
						buildTestConfig.setUniqueId( contId );
					}

					// Determine what to do with this piece of content.
					if (_document.isEbXmlPing() || _document.isEbXmlStatusRequest())
					{
						markSkipped();
					}
					else if (contentType.equals(ContentType.CYCLONE_PROFILE))
					{
						// profile
						processWithSecurityLevel(level);
					}
					else if (contentType.equals(ContentType.CERTIFICATE))
					{
						// certificate
						processCertificate(level);
					}
					else if (contentType.equals(ContentType.XML))
					{
						toPackage = transferXmlDocument(buildTestConfig, fileExt, ii);
					}
					else if ((contentType.getValue().equals("EDI")) ||
							contentType.equals(ContentType.X12) ||
							contentType.equals(ContentType.EDIFACT))
					{
						toPackage = transferEdiDocument(buildTestConfig, fileExt, ii);
					}
					else if (contentType.equals(ContentType.MIME) &&
							buildTestConfig.getSubtype().getValue().equals(
														"application/EDI-Consent"))
					{
						toPackage = transferEdiDocument(buildTestConfig, fileExt, ii);
					}
					else
					{
						toPackage = transferBinaryDocument(buildTestConfig, fileExt, orig, ii);
					}
					// Add document info to db cross table for this package
					_document.setPath(toPackage);
					// Copies this content's size, name, types, security level, control id and
					// unique id onto the document. The storage and archive calls below read them
					// from the document.
					copyContentAttributes(buildTestConfig);
					// do not bother to register rejected duplicates
					if (!buildTestConfig.getRejected())
					{
						if (isBusinessDocument())
						{
							// add db entry
							storeArchive();
							// Each content of a multiple-content document is announced here. A
							// single content is announced later by forwardIfNeeded.
							if (_multipleContents) archiveDocument(_document.getPath());
						}
					}
				}
			}
            // The loop leaves the last content's attributes on the document. Only the original
            // name is reset, to the first content that was not skipped.
            _document.setOriginalName( firstValidContentName );
        }
        catch (Exception e)
        {
			_failureStage = "transferDocument";
            _failure = e;
			_failed = true;
			_failureCode = 7009;
        }
	}

	/**
	 * Returns true if the given content subtype is registered.
	 */
	private boolean isAllowedContentType( ContentType subType )
	{
		boolean bIsAllowed = false;

		if( subType != null && _contentTypeRegistry.isRegistered(subType.getValue()) )
			bIsAllowed = true;

		return bIsAllowed;
	}

	/**
	 * Returns true for an unnamed S/MIME document received by e-mail.
	 */
	private boolean isSmimeEmailDocument( PackagingDocument doc )
	{
		boolean bIsSmimeEmail = false;

		if( ( doc.getTransport().equalsIgnoreCase( ControllerConstants2.sourceEmail ) ||
			doc.getTransport().equalsIgnoreCase( ControllerConstants2.sourceSmtp ) ) &&
			doc.getPackagingType().equals( PackagerType.SMIME ) &&
			doc.getOriginalName().equals( IntegrationDocument.NA_LIT ) )
		{
			bIsSmimeEmail = true;
		}
		return bIsSmimeEmail;
	}

    private boolean hasMcdContent()
    {
		return _mcdContent != null;
    }

	private boolean isBusinessDocument()
	{
		// pong, status response and signal are not business documents
		boolean isBusDoc = true;

		if (_document.isRnifSignal() || _document.isEbXmlPong() ||
			_document.isEbXmlStatusResponse())
		{
			isBusDoc = false;
		}
		return isBusDoc;
	}

	/**
	 * Return file extension for given filename, and empty string if
	 * no period is found.
	 */
	private String getFileExtension(String origName)
	{
		String fileExt = "";
        if (origName != null)
        {
            // The extension includes the dot, e.g. "po.edi" gives ".edi".
            int lastIndex = origName.lastIndexOf('.');
            if (lastIndex != -1)
            {
				fileExt = origName.substring(lastIndex);
            }
        }
		return fileExt;
	}

	private void copyContentAttributes(Content con)
		throws DocumentAccessException
	{
		_document.setOriginalSize(con.getVirtualData().length());
		_document.setOriginalName(con.getOriginalName());
		_document.setType(con.getType());
		_document.setSubType(con.getSubtype());
        _document.getWorkingDocument().setPartSecurityLevel(
                                con.getSecurityLevel().getLevel());
		_document.setControlId(con.getControlId());
		_document.setGlobalUniqueId( con.getUniqueId() );
	}

    private void processAcks()
    {
        boolean ackReturned = false;

        try
        {
            if (_document.getPackagingType() == PackagerType.EBXML)
            {
                if (_ebxmlResponse != null)
				{
                    ackReturned = true;
                    sendEbxmlAck();
				}
				else if (_document.isSynchronousReplyRequested() &&
							(_failed || _mcdContent == null))
				{
					// No response, or an error occurred
					cancelSynchronousReply(_document, true /*withError*/);
				}
            }
            else if (_document.getPackagingType() == PackagerType.ROSETTANET ||
					_document.getPackagingType() == PackagerType.CIDX)
            {
				// A RosettaNet or CIDX document that requested a receipt counts as acknowledged
				// even when no signal is sent here, so its content status is not updated below.
				if (!_document.isMdn() && _document.getReceiptRequest() != null)
				{
                    ackReturned = true;
				}
				if (_ebxmlResponse != null)
                {
                    ackReturned = true;
                    sendRosettaNetSignal();
                }
				else if (_document.isSynchronousMdn() &&
						(_failed || _mcdContent == null))
				{
					// No response, or an error occurred
					cancelSynchronousReply(_document, true /*withError*/);
				}
            }
            else if (!_document.isMdn() && _document.getMdn() != null)
            {
                ackReturned = true;
                PackagingDocument mdn = buildMdn();
                sendMdn(mdn);
            }

            // Content status is updated only when no acknowledgement was returned and the document
            // is not itself an MDN.
            if ((!ackReturned) && (!_document.isMdn()))
            {
                // No mdn was returned, so update the content status
                DocumentEventLogger.updateContentStatus(_company, _document);
            }
        }
        catch (Exception e)
        {
			cancelSynchronousReply(_document, true /*withError*/);
			_failureStage = "processAck";
            _failure = e;
            _failed = true;
            _failureCode = 7010;
			// Marks the acknowledgement failure so reportFailure does not stop after reporting
			// rejected contents.
			_ackError = true;
        }
    }

    private void forwardIfNeeded()
    {
        if (_failed) return;

        // Contents of a multiple-content document were already announced by transferDocument.
        if ((_replayMode && _replayAllowed) || _contentWritten)
        {
            if (_multipleContents)
                return;
            if (!_ackSent)
            {
                try
                {
					archiveDocument(_document.getPath());
                }
                catch (Exception e)
                {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
        }
    }

    private void reportFailure()
    {
        if (!_failed) return;

		// if rejected contents, make rejected doc entry
		if (_multipleContents)
		{
			reportRejectedContents();
			if (!_ackError) return;
		}

        try
        {
            // document name may not be set in interchange case
            if (_document.getName().equals(IntegrationDocument.NA))
                _document.setName(_company.inboundFileName());

            String eventDesc = _transport;
            if (_failure != null)
                eventDesc = _failure.toString();

            // Log the failure event
            InterchangeEventDescription iId = EventLogger.logEvent(
                    _company,
                    _partner,
                    EventConstants.SOURCE_INBOUND,
                    "UnpackagerThread",
                    _failureStage,
                    eventDesc,
                    _failureCode,
                    _errorDescription,
                    _document.getWorkingDocument(),
                    _failure,
					true /*okToInvokeHandler*/);

			// Backup the file for possible retrying.
            if (!_contentWritten)
            {
                // Use _savedFile if it was set, else the original transportFile
				CopyableFile inputFile = _transportFile;
				if (_savedFile != null)
					inputFile = _savedFile;

                RejectStorage.rejectDocument(_company,
                        _document.getWorkingDocument(),
						_transport,
                        EventConstants.SOURCE_INBOUND,
						_failureCode,
                        iId,
						inputFile, false /*hasMoreContent*/);
                _ackSent = true;
            }
        }
        catch (Exception ex)
        {
            Toolbox.printStackTraceIfDebugMode(ex);
        }
    }

	/**
	 * Logs and rejects each rejected content of the document.
	 */
	private void reportRejectedContents()
	{
		ContentList contents = _document.getContents();
		int contentCount = contents.size();

		boolean multipleRejected = false;

		boolean atLeastOneGoodContent = false;

		// see if at least one good content
		for (int i = 0; i < contentCount; i++)
		{
			if (i == 0 && _skipFirstContent )
				continue;

			Content con = (Content)contents.get(i);
			if (!con.getRejected())
			{
				atLeastOneGoodContent = true;
				break;
			}
		}
		// hasMoreContent is passed as true when at least one content was not rejected. The first
		// content is ignored in both passes when _skipFirstContent is set.
		multipleRejected = atLeastOneGoodContent;

		// make rejected entry for each rejected content
		for (int i = 0; i < contentCount; i++)
		{
			if( i == 0 && _skipFirstContent )
				continue;

			Content con = (Content)contents.get(i);
			if (!con.getRejected()) continue;

			try
			{
				copyContentAttributes(con);

				String eventDesc = _transport;
				if (_failure != null)
					eventDesc = _failure.toString();

				// reset name so pick up correct hash entry for rejected
				_document.setName(_document.getTrueBackupFilename());

                if (_headerContent != null)
                    _document.getWorkingDocument().setData(_headerContent.getVirtualData());

				// add event
				InterchangeEventDescription iId =
					EventLogger.logEvent(
                        _company,
                        _partner,
                        EventConstants.SOURCE_INBOUND,
                        "UnpackagerThread",
                        _failureStage,
                        eventDesc,
                        _failureCode,
                        null,
                        _document.getWorkingDocument(),
                        _failure,
						true /*okToInvokeHandler*/);

				CopyableFile inputFile = _transportFile;
				if (_savedFile != null) inputFile = _savedFile;

				// make rejected entry
				RejectStorage.rejectDocument(
					_company,
					_document.getWorkingDocument(),
					_transport,
					EventConstants.SOURCE_INBOUND,
					_failureCode,
					iId,
					inputFile,
					multipleRejected);
			}
			catch (Exception ex)
			{
				Toolbox.printStackTraceIfDebugMode(ex);
			}
		}
	}

    private void reportException(Exception ex)
    {
        // Rejects the document only when no content was written and no acknowledgement was sent.
        // The event is always logged with code 7006.
        if (!_contentWritten && !_ackSent)
        {
            RejectStorage.rejectDocument(
							_company,
							(_document == null ? null :
									_document.getWorkingDocument()),
							_transport,
							EventConstants.SOURCE_INBOUND,
							_failureCode,
							null,
							null,
							false /*hasMoreContent*/);
        }
        EventLogger.logEvent(
							_company,
							_partner,
							EventConstants.SOURCE_INBOUND,
							"UnpackagerThread",
							"run",
							_transport,
							7006,
							null,
							_document.getWorkingDocument(),
							ex,
							true /*okToInvokeHandler*/);
    }
	/**
	* Sends the ebXML acknowledgement or error response.
	* @exception DocumentAccessException if problem occurs retrieving
	*                   document data.
	* @exception PackagerException if problem occurs packaging the response.
	* @exception ControllerException if problem occurs sending the response.
	*/
	private void sendEbxmlAck() throws DocumentAccessException,
				PackagerException, ControllerException
	{
		// In replay mode nothing is sent until the replay is marked done.
		if (_replayMode && !_replayDone)
		{
			return;
		}
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_MCD))
		{
			System.out.println("[debugmcd] <> UnpackagerThread.sendMdnEbxml Partner is "
						+ (_partner == null ? "null" : "not null"));
		}
		if (_partner == null)
		{
			throw new PackagerException("Could not send ebXML ACK: partner " +
				_document.getSenderId() + " could not be found");
		}

		// When an error was recorded and the response is not already negative, the response is
		// replaced by an error message that carries the error code as its priority.
		if (shouldReportError())
        {
			_document.getWorkingDocument().setPriority(_errorCode);
			_ebxmlResponse =
				DocumentHandlerFactory.getInstance()
					.getHandler(_document)
					.buildErrorMessage();
			_ebxmlResponse.getWorkingDocument().setFlagged(_document.isSynchronousReplyRequested());
		}

		// Set response fields
		_ebxmlResponse.getWorkingDocument().setHashValue(
									_document.getGlobalUniqueId());
		_ebxmlResponse.setFirstContent(); // must be set

		_ebxmlResponse.setPackagingMode();

		_ebxmlResponse.setPackagingType(PackagerType.EBXML);
		_ebxmlResponse.setType(ContentType.XML);

		_ebxmlResponse.setCompany(_company);
        _ebxmlResponse.getWorkingDocument().setBusinessProtocol(
                    _document.getStandard());
		_ebxmlResponse.getWorkingDocument().setPackagingVersion(
                    _document.getWorkingDocument().getPackagingVersion());

		// set eventual recipient's host address
		_ebxmlResponse.setRecipientAddress(_partner.getTransportUrl());

		_ebxmlResponse.setOriginalName(_document.getOriginalName());
		// A synchronous reply goes back over the transport the document came on. Otherwise it uses
		// the partner's configured transport.
		_ebxmlResponse.setTransport(
			(_document.isSynchronousReplyRequested()?
			_document.getTransport():
			_partner.getTransportType()));

		if (_partner != null)
		{
			_ebxmlResponse.getWorkingDocument().setPartner(_partner);

		}

		_partner.packageDocument(_company, _ebxmlResponse);

		// Pong and status responses take their control id from the message type. When the protocol
		// is blocked, the response is labelled as plain XML/ebXML. Otherwise it copies the source
		// document's control id and type.
		if (_ebxmlResponse.isEbXmlPong() || _ebxmlResponse.isEbXmlStatusResponse())
		{
            // set the controlId.
            _ebxmlResponse.setControlId(ConstantManager.getInstance().toInterchangeContentType(
                        _ebxmlResponse.getMessageType()));
		}
		else if (ProtocolStatus.isBlocked())
		{
			_ebxmlResponse.setControlId("XML");
			_ebxmlResponse.getWorkingDocument().setPartMimeType("ebXML");
		}
		else
		{
			_ebxmlResponse.setControlId(_document.getControlId());
			_ebxmlResponse.getWorkingDocument().setDocumentType(
													_document.getDocumentType());
		}

		sendMdn(_ebxmlResponse);
    }

	private boolean shouldReportError()
	{
		if (_ebxmlResponse.isNegativeMdn())
			return false;
		else if (_errorCode == 0)
			return false;
		else
			return true;
	}

	/**
	* Sends a RosettaNet signal in response to the received document.
	* @exception DocumentAccessException if problem occurs reading document
    *               data.
    * @exception PackagerException if problem occurs packaging the signal.
    * @exception McdException if problem occurs retrieving correlation.
    * @exception ControllerException if problem occurs sending the signal.
	*/
	protected void sendRosettaNetSignal() throws DocumentAccessException,
            McdException, PackagerException, ControllerException
	{
		if (_replayMode && !_replayDone)
		{
			return;
		}
		// No signal is sent for error codes 10, 11 and 24, which this class sets in its
		// decryption, certificate-trust and signing checks.
		if (_errorCode == 11 || _errorCode == 10 || _errorCode == 24)
		{
			return;
		}

		if (_partner == null) resolvePartner(_document);

		if (_partner == null)
		{
			throw new PackagerException("Could not process RosettaNet signal: partner" +
		 		_document.getSenderId() + " could not be found");
		}
		// An error code above 0 replaces a response that is not already negative with an error
		// message.
		if (!_ebxmlResponse.isNegativeMdn() && _errorCode > 0)
		{
			_document.getWorkingDocument().setPriority(_errorCode);
			_ebxmlResponse = DocumentHandlerFactory.getInstance()
						.getHandler(_document)
						.buildErrorMessage();
		}
		_ebxmlResponse.getWorkingDocument().markSuppressed();
			_ebxmlResponse.setRecipientAddress(_partner.getTransportUrl());
		_ebxmlResponse.getWorkingDocument().setTrueIds(_company.getId(),
										_partner.getId());
		// outbound, set Message Id
		_ebxmlResponse.getWorkingDocument().setHashValue(
							_document.getGlobalUniqueId());
		// Links the signal to the source document's correlation id and global id.
		_ebxmlResponse.getWorkingDocument().initCorrelation(
		 			_document.getWorkingDocument().getCorrelationId(),
							_document.getGlobalUniqueId());
		_ebxmlResponse.setFirstContent(); // must be set
		_ebxmlResponse.setPackagingMode();
		_ebxmlResponse.setCompany(_company);

		_ebxmlResponse.setPath(_document.getPath());

		_ebxmlResponse.setName(_document.getName());
		_ebxmlResponse.setOriginalName(_document.getOriginalName());
		_partner.packageDocument(_company, _ebxmlResponse);
		this.sendMdn(_ebxmlResponse);
	}

	private void fixPartnerNames(IntegrationDocumentImpl document)
	{
		try
		{
			CompanyId targetId = document.getReceiverId();
			CompanyBase rec = CompanyRegistry.findByEdiId(targetId.getId());
			if (rec != null)
			{
				targetId.setName(rec.getName());
			}
			else if (_company != null)
			{
				targetId.setName(_company.getName());
			}
		}
		catch (Exception ignore) {}

		try
		{
			CompanyId senderId = document.getSenderId();
			CompanyBase partnerRec = CompanyRegistry.findPartnerForId(senderId);
			if (partnerRec != null)
			{
				senderId.setName(partnerRec.getName());
			}
			else if (_partner != null)
			{
				senderId.setName(_partner.getName());
			}
		}
		catch (Exception ignore) {}
	}

	/**
	 * Notifies document listeners of an arrived document.
	 */
	protected void archiveDocument(String path)
	{
		// Listeners are notified only when the company or the API has document listeners
		// registered.
		if (isCompanyArchiveEnabled() || isGlobalArchiveEnabled())
		{
			if (shouldArchive())
			{
				fixPartnerNames(_document.getWorkingDocument());
				_company.deliverDocument(_document.getWorkingDocument(), path);
				DocumentEventLogger.notifyRemoteDocumentArrival(
					_company,
					_document.getWorkingDocument(),
					path);
			}
		}
	}

	/**
	 * Return true if there is any DocumentListener registered with the company.
	 * @return boolean.
	 */
	private boolean isCompanyArchiveEnabled()
	{
		boolean archiveEnabled = false;
		if (_company != null)
		{
			archiveEnabled = _company.hasDocumentListeners();
		}
		return archiveEnabled;
	}

	private boolean isGlobalArchiveEnabled()
	{
		return ApiListeners.getInstance().isDocumentListening();
	}

	private boolean shouldArchive()
	{
		boolean shouldArchive = false;
		try
		{
			// Replays that are not allowed are never announced. Signals, pongs and status
			// responses are; MDNs, profiles, certificates, pings and status requests are not.
			if (_replayMode && !_replayAllowed)
			{
				shouldArchive = false;
			}
			else
			{
				String ctype = _document.getDocumentType().getType();
				if (_document.isRnifSignal() ||
					_document.isEbXmlPong() ||
					_document.isEbXmlStatusResponse())
				{
					shouldArchive = true;
				}
				else if (_document.isMdn() ||
					 		ctype.equals("PROFILE") ||
					 		ctype.equals("CERTIFICATE") ||
							_document.isEbXmlPing() ||
							_document.isEbXmlStatusRequest())
				{
					shouldArchive = false;
				}
				else
				{
					shouldArchive = true;
				}
			}
		}
		catch (DocumentAccessException ignore)
		{
			Toolbox.printStackTraceIfDebugMode(ignore);
			shouldArchive = false;
		}
		return shouldArchive;
	}

    /**
     * Determines the disposition of a received acknowledgement and logs
     * its event.
     * @return Disposition code as a string.
     */
    private String processDisposition()
	{
        // Priority 0 is treated as 1, so the result is "1". An event is logged only when the map
        // returns a code of 0 or more.
        int dispoType = _document.getWorkingDocument().getPriority();
        if (dispoType == 0)
            dispoType = Integer.parseInt("1");

        String dispName = Integer.toString(dispoType);

        int dispoCode = EventCodeMap.getInstance().getEventId(dispoType);
        if (dispoCode >= 0)
        {
            EventLogger.logEvent(_company,
                    _partner,
                    EventConstants.SOURCE_INBOUND,
                    "UnpackagerThread",
                    "processDisposition",
                    dispName,
                    dispoCode,
                    null,
                    _document.getWorkingDocument(),
                    null,
					true /*okToInvokeHandler*/);
        }

        return dispName;
    }

	/**
	* Builds MDN.
	* @return packaged MDN document created.
	* @exception Exception if problem occurs building MDN.
	*/
	protected PackagingDocument buildMdn() throws Exception
	{
		// Returns null when no MDN was requested; sendMdn2 treats null as nothing to send.
		if (_document.getMdn() == null) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACK))
				System.out.println(
					"[debugack] <ERROR> Early return from buildMdn() - getMdn() is null");
			return null;
		}
		if (_partner == null)
		{
			resolvePartner(_document);
			if (_partner == null)
			{
				throw new PackagerException("Could not send MDN: partner " +
					 _document.getSenderId() + " could not be found");
			}
		}
		// Refuses to acknowledge a document whose sender EDI id equals the company's own, with the
		// same codes as validateDocument.
		if (_company.getId().equals(_partner.getId()))
		{
			_failureCode = 3007;
			_errorCode = 13;
			throw new ErrorCodeException(_errorCode);
		}
		PackagingDocument mdnDoc = _document.getMdn();
		mdnDoc.setCompany(_company);

		mdnDoc.getWorkingDocument().setPartner(_partner);

		mdnDoc.setReceiverId(_document.getSenderId());
		mdnDoc.setSenderId(_company.getId());
		// Set MDN recipient's address, depending on how the source document was sent
		setMdnRecipient(mdnDoc);
		// set new id for MDN
		mdnDoc.setGlobalUniqueId(_company.outboundFileName());
		// set CorrelationId for MDN
		CorrelationEntry ce = (CorrelationEntry)_document.getCorrelationEntry();
		// Keeps the source correlation id and message id, and gives the MDN a fresh outbound id in
		// the outbound direction.
		mdnDoc.setCorrelationEntry(
					new CorrelationEntry(ce.getCorrelationId(),
							 mdnDoc.getGlobalUniqueId(),
							_document.getMessageId(),
							null,
							0L,
							Direction.OUTBOUND));
		mdnDoc.setControlId(_document.getControlId());
		mdnDoc.setOriginalName(_document.getOriginalName());
		mdnDoc.getWorkingDocument().setRetryCount(0);
		// An error code is written into the MDN only when the MDN carries no priority of its own.
		if (_errorCode> 0 && mdnDoc.getWorkingDocument().getPriority() == 0)
		{
			mdnDoc.getWorkingDocument().setPriority(_errorCode);
		}
		mdnDoc.getWorkingDocument().markRetrieved();
		PackagingDocument result = _partner.packageWithReceiptHost(
					_company, mdnDoc, _document);
		result.getWorkingDocument().setReceiverAddress(_company.resolveRoutingTarget(_partner));
		result.setTransportSize(result.getVirtualData().length() );
		result.setTransport(_partner.getTransportType());
		return result;
	}

	private void setMdnRecipient(PackagingDocument mdnDoc) throws DocumentAccessException
	{
		String transport = _document.getTransport();

		// check outbound allowed
		if (transport.equals(ControllerConstants2.sourceHttp) ||
			transport.equals(ControllerConstants2.sourceHttps) ||
			transport.equals(ControllerConstants2.sourceIndirectHttp) ||
			transport.equals(ControllerConstants2.sourceIndirectHttps))
		{
			// Over HTTP, the partner's URL is used when outbound traffic to the partner is allowed
			// or the MDN is synchronous. Otherwise the URL and address supplied by the sender are
			// used.
			if (_company.isAutoStartEnabled() ||
				mdnDoc.isSynchronousMdn())
			{
				// partner validated for outbound support
				mdnDoc.setRecipientAddress(_partner.getTransportUrl());
			}
			else
			{
				mdnDoc.setRecipientUrl(_document.getMdnRecipientUrl());
				mdnDoc.setRecipientAddress(_document.getMdnRecipientAddress());
			}
		}
		else if (ControllerConstants2.sourceEmail.equals(transport) ||
					ControllerConstants2.sourceSmtp.equals(transport))
		{
			if (ControllerConstants2.sourceEmail.equals(_partner.getTransportType()) ||
				ControllerConstants2.sourceSmtp.equals(_partner.getTransportType()))
			{
				// for email replies, use the address the document came with
				String replyTo = _document.getMdnRecipientAddress();
				if (replyTo == null) replyTo = _partner.getTransportUrl();
				mdnDoc.setRecipientAddress(replyTo);
			}
			else
			{
				mdnDoc.setRecipientAddress(_partner.getTransportUrl());
			}
		}
		else
		{
			mdnDoc.setRecipientAddress(_partner.getTransportUrl());
		}
	}

	/**
	* Sends a packaged MDN or response to the partner.
	* @param packagedMdn MDN to send.
	* @exception DocumentAccessException if problem occurs retrieving packaged
	*                   MDN data.
	* @exception PackagerException if problem occurs packaging MDN.
	* @exception ControllerException if problem occurs sending MDN.
	*/
	private void sendMdn(PackagingDocument packagedMdn)
		throws DocumentAccessException, PackagerException, ControllerException
	{
		if (_replayMode && !_replayDone)
		{
			return;
		}
		if (packagedMdn == null) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACK))
				System.out.println(
					"[debugack] <ERROR> Early return from sendMdn() - packagedMdn is null");
			return;
		}

		fixPartnerNames(packagedMdn.getWorkingDocument());
		if (_multipleContents)
		{
			// The skipped first content is taken out of the document's own content list before the
			// list is handed to the MDN.
			if (_skipFirstContent)
				// remove the skipped first content
				((DocumentContentList)_document.getContents()).removeElementAt(0);
			packagedMdn.setOutlookContents(_document.getContents());
		}

		String originalFilename = null;
		if( _transportFile != null )
			originalFilename = _transportFile.getName();

		MdnSender m = new MdnSender(
							_company,
							_partner,
							_document,
							packagedMdn,
							originalFilename );
		m.send();
	}

	/**
	 * Performs checks for receipts.
	 */
	private void checkReceipt() throws ErrorCodeException
	{
		// Order matters: each check throws on failure, so later checks do not run.
		checkSigningCertificate();
		checkSignedAcknowledgement();
		checkMdnId();
	}

	private void checkRnifSignal() throws ErrorCodeException
	{
		checkMdnId();
	}

	private void checkEbxmlAck() throws ErrorCodeException
	{
		checkMdnId();
	}

    /**
     * Verifies that received acknowledgement was signed by the correct
     * certificate.
     * @exception ErrorCodeException if test fails.
     */
    private void checkSigningCertificate() throws ErrorCodeException
    {
        if (!_document.getWorkingDocument().applyCertificate(_partner))
        {
            _failed = true;
            _failureStage = "checkForValidSigningCertificate";
            _failureCode = 3005;
            _errorCode = 24;
            // _errorDescription will be null
            throw new ErrorCodeException(_errorCode);
        }
    }

    /**
     * Verifies that acknowledgement was signed, if required.
     * @exception ErrorCodeException if test fails.
     */
    private void checkSignedAcknowledgement() throws ErrorCodeException
    {
        // A signed acknowledgement is demanded only for documents not read from file, and only
        // from partners with fallback enabled.
        if (!_fromFile && _partner.isFallbackEnabled())
        {
            if (!_document.wasSigned())
            {
                _failed = true;
                _failureStage = "checkForSignedAcknowledgement";
                _failureCode = 3001;
                _errorCode = 24;
                // _errorDescription will be null
                throw new ErrorCodeException(_errorCode);
            }
        }
    }

	/**
	 * Fails if the acknowledged outbound document cannot be found.
	 */
	private void checkMdnId()
	throws ErrorCodeException
	{
		if (DocumentEventLogger.findOutboundByWorkingDoc(_document) == null)
		{
			// couldn't find id
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACK))
			{
				System.out.println("[debugack] <ERROR> checkForValidMdnId failure looking up " +
								_document.getWorkingDocument().getHashValue());
			}
			_failed = true;
			_failureStage = "checkForValidMdnId";
			_failureCode = 3006;
			_errorCode = 23;
			// _errorDescription will be null
			throw new ErrorCodeException(_errorCode);
		}
	}

    /**
     * Checks whether partner from which document was received is registered
     * in system, but doesn't log failure event.
     * @exception ErrorCodeException if no partner is known.
     */
    private void checkNullPartner() throws ErrorCodeException
    {
        if (_partner == null)
        {
			_failed = true;
			_failureStage = "checkForNullPartner";
			_failureCode = 3000;
			_errorCode = 21;
			// _errorDescription will be null
            throw new ErrorCodeException(_errorCode);
        }
    }

    /**
     * Checks whether the control number for an inbound document
     * is unique. (X12 and EDIFACT only)
     */
    private void checkDuplicateControlNumber()
    {
        // skip if null partner
        if (_partner == null)
            return;
        // skip if active partner
        if (_partner.isActive())
            return;
        // skip if null type
        if (_document.getType() == null)
            return;

        if (!_document.getType().equals(ContentType.EDIFACT) &&
                !_document.getType().equals(ContentType.X12) &&
                    !(_document.getType().equals(ContentType.MIME) &&
                    _document.getSubType().getValue().equals("application/EDI-Consent")))
            return;

        if (DatabaseLoader.isDuplicateDocument(_company,
                                                _partner,
                                                _document.getWorkingDocument()))
        {
            // A duplicate is marked failed with error code 0, so no error code reaches the
            // acknowledgement.
            _failed = true;
            _failureStage = "checkForDuplicateControlNumber";
            _failureCode = 2009;
			_errorCode = 0;
			_duplicate = true;
        }
    }

	/**
	 * Returns true and logs an event if the document id was already
	 * received or is being processed.
	 */
	private boolean isTrueDuplicate()
	{
		// An ebXML acknowledgement without MCD content is never a duplicate and its id is not
		// registered as in progress.
		if (_mcdContent == null && _document.isEbXmlAcknowledgement())
		{
			return false;
		}
		else if (isDuplicateId(_document.getGlobalUniqueId()))
		{
			EventLogger.logEvent(
				_company,
				_partner,
				EventConstants.SOURCE_INBOUND,
				"UnpackagerThread",
				"isTrueDuplicate",
				_document.getGlobalUniqueId(),
				6,
				null,
				_document.getWorkingDocument(),
				null,
				true /*okToInvokeHandler*/);
			_errorCode = 0;
			_duplicate = true;
			// Outside replay mode, the backup of the earlier copy is moved aside so that the new
			// copy does not overwrite it.
			if (!_replayMode) backupPreviousFile();
			return true;
		}
		else
		{
			return false;
		}
	}

	private void backupPreviousFile()
	{
		// ensure backup allowed
		if (_company.getConnectRetries() == 0) return;

		DbRecord dbRecord =
			DbTable.loadRowByColumn(
				5120,
				5135,
				_document.getGlobalUniqueId());
		if (dbRecord == null)
			return;
		String pendingName = dbRecord.getValue(5123);

		String movingName = _document.getTrueBackupFilename();
		String source = dbRecord.getValue(5125) +
							Toolbox.getServerFileSeparator();
		CopyableFile movingFile = new CopyableFile(source + movingName);

		// If stored doc deleted, just continue
		if (!movingFile.exists()) return;

		// Moves the stored file to the pending name with the first free suffix from 2, e.g.
		// "doc_2", then "doc_3".
		int idx = 2;
		while (true)
		{
			String inprogressName = source + pendingName + "_" + idx;
			CopyableFile pended = new CopyableFile(inprogressName);
			if (!pended.exists())
			{
				// name is available
				movingFile.renameOrCopy((File) pended);
				return;
			}
			idx++;
		}
	}

	/**
	* Checks whether the information contained in a document meets the security
	* requirements specified in the partner.
	* @return true if document passes test; false otherwise.
	*/
	private boolean checkSecurity() throws DocumentAccessException
	{
		// Certificates, profiles, pings, pongs, inbound faults and documents whose security info
		// is disabled all pass. Missing security info does not disable the checks.
		if (_document.getType() != null &&
			 (_document.getType().equals(ContentType.CERTIFICATE) ||
			  _document.getType().equals(ContentType.CYCLONE_PROFILE)))
			return true;
		if (_document.isEbXmlPing() || _document.isEbXmlPong()) return true;

		// ebXML inbound fault already received
		if (_inboundFault)  return true;

		SecurityInfo sInfo = (SecurityInfo) _document.getPackagingInfo(SecurityInfo.SECURITY_INFO_TAG);

		// if security not enabled, let everything in
		if (null != sInfo && !sInfo.isEnabled())
			return true;

		if (_partner.isSigned())
		{
			if (!_document.getSecurityLevel().isSigned())
			{
				_failed = true;
				_failureStage = "checkForInsufficientSecurity";
				_failureCode = 3001;
				_errorCode = 24;
				// _errorDescription will be null
				return false;
			}
			else
			{
				boolean trustedCert = true;
				try
				{
					// A certificate that cannot be parsed counts as untrusted.
					trustedCert =
						SecurityHelper.isTrusted2(
							_document.getSigningCertificate());
				}
				catch (Exception ex)
				{
					trustedCert = false;
				}

				if (!trustedCert)
				{
					_failed = true;
					_failureStage = "checkForInsufficientSecurity";
					_failureCode = 4000;
					_errorCode = 11;

					// _errorDescription will be null
					return false;
				}
			}
		}
		if (_partner.isEncrypted())
		{
			if (_document.getSecurityLevel().isEncrypted() == false)
			{
				// ebxml allows null response
				if (_document.isEbXmlAcknowledgement())
					return true;
				if ((_document.getPackagingType().getValue().equalsIgnoreCase(
								"RosettaNet") ||
					_document.getPackagingType().getValue().equalsIgnoreCase(
								"CIDX")) &&
					_document.getPackagingVersion() != null &&
					_document.getPackagingVersion().equals("01.10"))
				{
					return true;
				}
				else if ((_document.getPackagingType().getValue().equalsIgnoreCase(
								"RosettaNet") ||
					      _document.getPackagingType().getValue().equalsIgnoreCase(
								"CIDX")) &&
					     _document.getPackagingVersion() != null &&
					     (_document.getPackagingVersion().equals("02.00") ||
								_document.getPackagingVersion().equals("V02.00")))
				{
					// look at all content parts and see if any are encrypted
					boolean foundEncrypted = false;
					Vector parts = _document.getWorkingDocument().getPartList();
				    for (int i = 0; i < parts.size(); i++)
				    {
						DocumentEnvelope part = (DocumentEnvelope)parts.elementAt(i);
						if (part.isEncrypted())
						{
							foundEncrypted = true;
							break;
						}
				    }

				    if (foundEncrypted)
				    {
						_document.getSecurityLevel().setEncrypted();
					}
					else
					{
						// reject because entire contents are not encrypted
						_failed = true;
						_failureStage = "checkForInsufficientSecurity";
						_failureCode = 3002;
						_errorCode = 10;
						// _errorDescription will be null
						return false;
					}
				}
				else
				{
					// reject
					_failed = true;
					_failureStage = "checkForInsufficientSecurity";
					_failureCode = 3002;
					_errorCode = 10;
					// _errorDescription will be null
					return false;
				}
			}
		}
		return true;
	}

    /**
     * Cleans up after processing.
     */
    private void cleanup()
    {
		// Removal is keyed on the id that isDuplicateId registered for this document, so later
		// rewrites of the global id do not change which key is removed from the shared table.
		try { _inProgressIds.remove(_registeredId); } catch (Exception ignore) {}

        // remove the received alert from the server, whether processed normally or not
        DocumentEventLogger.deleteAlert(_company.getId(), _batchId);

        // Free up the VirtualData storage of contents
        if (_document != null)
        {
            try
            {
                ContentList vContents = _document.getContents();
                int sz = vContents.size();
                for (int i = 0; i < sz; i++)
                {
                    VirtualData contentData = vContents.get(i).getVirtualData();
                    if (contentData != null)
                    {
                        contentData.free();
                    }
                }
            }
            catch (Exception ignore){}
        }

        if (_originalData != null)
        {
            _originalData.free();
        }
    }

    public static void setSkipFirstContent(boolean skipFirstContent)
    {
    	_skipFirstContent = skipFirstContent;
    }
    /**
     * Handles issues concerned with file names:  disposal of file upon receipt,
     * preparation of name for event-logging purposes, and preparation of final
     * location.
     **/
    private void resolveFileNames()
    {
        // Received documents, and kept sources, get a new inbound name. With retries allowed the
        // input is backed up and linked to the alert; without them the input is deleted.
        if (!_fromFile || _keepSource)
        {
            if (_transportFile != null && _transportFile.exists())
            {
                try
                {
					_document.setName(_company.inboundFileName());
                }
                catch (ControllerException e)
                {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
                // If retries are allowed, save document.
                if (_company.getConnectRetries() != 0)
                {
                    String path = _company.getArchiveDirectory() +
                                        Toolbox.getServerFileSeparator() +
                                        _document.getName();
                    DocumentEventLogger.linkAlertEntries(_company.getId(),
                                        _batchId,
                                        path,
                                        _document.getGlobalUniqueId(),
                                        _document.getDocumentType().getType(),
                                        "2" /*alert status*/
                                        );

                    File savedFile = BackupStorage.storeFile2(_company,
                                            _transportFile,
                                            _document.getName(),
											EventConstants.SOURCE_INBOUND);

                    _document.setTrueBackupFilename(savedFile.getName());
                    _savedFile = new CopyableFile(savedFile.toString());
                }
                else // no retries, delete the input
				{
					_transportFile.delete();
				}
			}
        }
        else
        {
            // A document read from file without keeping its source keeps the transport file's name
            // as its name and backup name.
            if (_transportFile != null)
            {
                _document.setName(_transportFile.getName());
                _document.setTrueBackupFilename(_transportFile.getName());
            }
        }
    }

	/**
	 * Return true while the thread is running.
	 */
	public boolean isRunning()
	{
		return _running;
	}

	/**
	*	Returns the sequence number of the received document.
	*/
	public int getSequenceNumber()
	{
		return _sequenceNumber;
	}

	/**
	 * Registers the id under the shared lock before the database lookup, so a second thread
	 * holding the same id sees it as in progress and treats it as a duplicate. A null id is never
	 * registered and never counts as a duplicate. The entry stays until cleanup removes it, even
	 * when this method returns true.
	 */
	private boolean isDuplicateId(String id)
	{
		synchronized (_inProgressIds)
		{
			if (id == null)
			{
				return false;
			}
			else if (_inProgressIds.get(id) != null)
			{
				return true;
			}
			_inProgressIds.put(id, new Object());
			_registeredId = id;
	    	}

		boolean idAlreadyExists = DatabaseLoader.exists(id);
		if (idAlreadyExists)
		{
			DbRecord docRec = DbTable.loadRowByColumn(
					5120,
					5135,
					id);
			if (docRec != null)
			{
				// set the sub type as well
				_document.getDocumentType().setSubtype(
								docRec.getValue(5149));
			}
		}
		return idAlreadyExists;
	}

    private void storeArchive()
        throws ControllerException, DocumentAccessException
    {
        Date date = DocumentUtils.currentDate();
		if (_fromFile)
		{
            DocumentEventLogger.updatePackagedDocument(
							_company,
							_transport,
							_document,
							null,
							_document.getPath(),
							date);
		}
        else
        {
			// add archive entry
            fixPartnerNames(_document.getWorkingDocument());
            DocumentEventLogger.recordPackagedDocument(_company,
								_transport,
								_document,
								_document.getPath(),
								date,
								null);
        }
    }

   /**
	* Used for contents that are not written, such as ping and status requests.
	*/
	private void markSkipped()
	{
		_contentWritten = true;
	}

	private void processCertificate(int level) throws Exception
	{
		CrossworksCertificate cert = new CrossworksCertificate();
		// Writes the data to a temporary ".crt" file, reads it back as bytes and deletes the file
		// before decoding.
		String path = _document.getPath() + ".crt";
		_document.writeAllData(path);
		File targetFile = new File(path);
		FileInputStream fis = new FileInputStream(targetFile);
		byte[] bData = new byte[fis.available()];
		try
		{
			new DataInputStream(fis).readFully(bData);
		}
		finally
		{
			fis.close();
		}
		_document.setOriginalSize((int)targetFile.length());
		targetFile.delete();
		cert.parseEncoded(bData);
		_partner.updateCertificate(_company, cert,
							_document.getGlobalUniqueId(), (level & 1) > 0);
		_contentWritten = true;
	}

	private void processWithSecurityLevel(int level)
	{
		_partner.updateProfile(_company,
						_document,
						(level & 1) > 0);
		_contentWritten = true;
	}

	private String transferXmlDocument(Content con, String fileExt, int idx)
		throws Exception
	{
		String edifRoot;
		String path;

		edifRoot = _company.getEdifactDirectory();

		// Set InterchangeContent Type
		if (!_document.isEbXmlPong() && !_document.isEbXmlStatusResponse())
			con.setControlId(ContentType.XML.getValue());

		if (_partner != null && _partner.isDeleteAfterSend())
		{
			String originalName;
			if ((originalName = con.getOriginalName()) == null
				|| originalName.equals(IntegrationDocument.NA))
			{
				originalName = _document.getName();
				if (idx > 0)
					originalName = originalName + "." + idx;
			}

			if (originalName.indexOf('.') == -1)
				originalName = originalName + fileExt;

			assignPersistedName(originalName);

			String tempName = new String(_document.getPersistedName());
			path = joinPath(edifRoot, Toolbox.getServerFileSeparator(), tempName);
		}
		else
		{
			String tempName = _document.getName();
			if (idx > 0)
			{
				tempName = tempName + "." + idx;
			}
			if (tempName.indexOf('.') == -1)
			{
				tempName = tempName + fileExt;
			}
			_document.setPersistedName(tempName);
			path = new String(edifRoot + Toolbox.getServerFileSeparator() + tempName);
		}
		// MCD content, when present, is written in place of the content at this index.
		if (_mcdContent != null)
			_mcdContent.writeToFile(path);
		else
			_document.writeSpecificData(idx, path);
		_contentWritten = true;

		return path;
	}

    /**
     * Writes documents of all types other than certificates, profiles,
     * XML and EDI to an appropriate location on disk and sets the
     * persisted name of the document.
     **/
    private String transferBinaryDocument(Content con,
                                            String fileExt,
                                            String id,
                                            int idx)
    	throws Exception
    {
        String binPath = null;
        boolean usedDefaultDirectory = false;
		boolean usedReceiverProfileDir = false;
        String toReceiver = null;

        con.setType(ContentType.BINARY);
        con.setSubtype(new ContentType(fileExt));
        con.setControlId(ContentType.BINARY.getValue());

        if (_partner != null)
        {
			_document.setSenderId(_partner.getId());
			String packDir = null;
            // While the company runs, a true receiver that is a known partner decides the
            // directory. An unknown receiver is logged and the sender partner's directory is used.
            if (_company.isActive())
            {
				boolean foundReceiverPartner = false;

				// check to see if receiver has taken this partner on
				toReceiver = _document.getTrueReceiverId();
				if (CompanyRegistry.findPartnerByAnyId(toReceiver) != null)
				{
					// partner known to receiver
					foundReceiverPartner = true;
                    // When the receiver id equals the true receiver, the true sender's directory
                    // is used. Otherwise the receiver's optional package directory is used, and
                    // names follow the receiver-profile form only when that directory exists.
                    if (_document.getReceiverId().equals(toReceiver))
                    {
                        packDir = _company.getSecondaryId(_document.getTrueSenderId());
                    }
                    else
                    {
                        packDir = _company.getOverrideId(toReceiver);
                        if ((packDir != null) &&
                            new File(packDir).isDirectory())
                        {
							// package pending in receiver profile
							usedReceiverProfileDir = true;
                        }
                    }
				}
				if (!foundReceiverPartner)
				{
					// partner not known to receiver, use sender's directory
					EventLogger.logEvent(
							_company,
							_partner,
							EventConstants.SOURCE_INBOUND,
							"UnpackagerThread",
							"transferDocumentBinary",
							null,
							6004,
							ORMStrUtil.formatMessage(
								ORMLib.getText("cyc_id_9_5"),
								ORMUtil.getLocale(),
								toReceiver),
							_document.getWorkingDocument(),
							null,
							true /*okToInvokeHandler*/);
					packDir = _company.getSecondaryId(_partner.getId());
				}
            }
            else
            {
                String sender = _document.getTrueSenderId();
				packDir = _company.getSecondaryId(_partner.getId());
                // When the company is not running, the true sender's directory overrides the
                // partner's if it has one.
                if ((sender != null) &&
                    (_company.getSecondaryId(sender) != null))
				{
                    packDir = _company.getSecondaryId(sender);
                }
            }

            // With no directory configured, content goes to the profile directory and an event
            // asks for a receiving partner.
            if ((packDir == null) || (packDir.length() == 0))
            {
                usedDefaultDirectory = true;
                packDir = _company.getOutboundDirectory();
            }
            if (usedReceiverProfileDir)
            {
				String tempName = null;
                if (con.getOriginalName() != null &&
                    !con.getOriginalName().equals(IntegrationDocument.NA))
                {
                    // Receiver-profile names append the document name and index, e.g. "po.txt",
                    // "ABC" and index 1 give "po.txt.ABC.1".
                    tempName = con.getOriginalName() + "." +
                        id;
                }
                else
                {
                    tempName = IntegrationDocument.NA +
                        "." + id;
                }
                if (idx > 0)
                {
                    tempName = tempName + "." + idx;
                }
                _document.setPersistedName(tempName);
                binPath = joinPath(packDir,
								Toolbox.getServerFileSeparator(),
								tempName);
            }
            else if (_partner.isDeleteAfterSend())
            {
            	String originalName;
            	if ((originalName = con.getOriginalName()) == null
					|| originalName.equals(IntegrationDocument.NA))
            	{
            		originalName = id;
            		if (idx > 0)
            		 	originalName = originalName + "." + idx;
            	}
            	if (originalName.indexOf('.') == -1)
            	{
                	originalName = originalName + fileExt;
				}

                assignPersistedName(originalName);

            	String tempName = new String(_document.getPersistedName());
            	binPath = joinPath(packDir,
								Toolbox.getServerFileSeparator(),
								tempName);
            }
            else
            {
                // The index and extension are added only when the name has no dot, e.g. "ABC",
                // index 1 and ".pdf" give "ABC.1.pdf", while "ABC.x" with index 1 gives "ABC.x.1".
                String tempName = id;
                if (tempName.indexOf('.') == -1)
                {
                    if (idx > 0)
                        tempName = tempName + "." + idx;
                    tempName = tempName + fileExt;
                }
                else
                {
                    if (idx > 0)
                        tempName = tempName + "." + idx;
                }
                _document.setPersistedName(tempName);
                binPath = new String(packDir +
                        Toolbox.getServerFileSeparator() +
                            tempName);
            }
        }
        else
        {
            // no partner, use profile directory
            String tempName = id;
            if (tempName.indexOf('.') == -1)
            {
                if (idx > 0)
                    tempName = tempName + "." + idx;
                tempName = tempName + fileExt;
            }
            else
            {
                if (idx > 0)
                    tempName = tempName + "." + idx;
            }
            _document.setPersistedName(tempName);
            binPath = new String(_company.getOutboundDirectory() +
                    Toolbox.getServerFileSeparator() +
                        tempName);

            usedDefaultDirectory = true;
        }
        _document.writeSpecificData(idx, binPath);

        if (usedDefaultDirectory)
        {
			if (toReceiver == null || toReceiver.equals(IntegrationDocument.NA_LIT))
			{
				toReceiver = _partner == null?
								IntegrationDocument.NA_LIT: _partner.getId();
			}
            fixPartnerNames(_document.getWorkingDocument());
            EventLogger.logEvent(
                        _company,
						_partner,
                        EventConstants.SOURCE_INBOUND,
                        "UnpackagerThread",
                        "transferDocumentBinary",
                        binPath,
                        2001,
                        resBundle.getString("CONTROLLER_DISPLAY_RECEIVER_NEEDS_BINARY_PARTNER") +
								" " + toReceiver,
                        _document.getWorkingDocument(),
                        null,
						true /*okToInvokeHandler*/);
        }

		_contentWritten = true;
        return binPath;
    }

	/**
     * Writes EDIFACT and X.12 documents to an appropriate location on disk.
     **/
    private String transferEdiDocument(Content con, String fileExt, int idx)
    	throws Exception
    {
        String path = null;
		String edifRoot;

    	edifRoot = _company.getX12Directory();

		if (_partner != null && _partner.isDeleteAfterSend())
		{
			String originalName;
			if ((originalName = con.getOriginalName()) == null
				|| originalName.equals(IntegrationDocument.NA))
			{
				originalName = _document.getName();
				if (idx > 0)
					originalName = originalName + "." + idx;
			}

			if (originalName.indexOf('.') == -1)
				originalName = originalName + fileExt;

			assignPersistedName(originalName);

			String tempName = new String(_document.getPersistedName());
			path = joinPath(edifRoot, Toolbox.getServerFileSeparator(), tempName);
		}
		else
		{
			// The extension is appended only when the name has no dot, e.g. "in12" with index 0
			// and ".x12" gives "in12.x12", but index 1 gives "in12.1".
			String tempName = _document.getName();
			if (idx > 0)
				tempName = tempName + "." + idx;
			if (tempName.indexOf('.') == -1)
				tempName = tempName + fileExt;
			_document.setPersistedName(tempName);
			path = new String(edifRoot + Toolbox.getServerFileSeparator() + tempName);
		}

		// Set subtype and control id from the parsed interchange
    	if (con.getType().getValue().equals("X12"))
    	{
    		try
    		{
	    		IntegrationDocumentImpl inDoc = new X12Document(_company,
	                       new VirtualDataInputStream(con.getVirtualData()),
	                       "path",
	                       false,
	                       "orig file name",
	                       true);
				con.setSubtype(new ContentType(inDoc.getType().getSubtype()));
	    		con.setControlId(inDoc.getControlId());
		    }
    		catch (Exception ignore)
    		{
	   			Toolbox.printStackTraceIfDebugMode(ignore);
   			}
		}
    	else if (con.getType().getValue().equals("EDIFACT"))
    	{
    		try
    		{
	    		IntegrationDocumentImpl inDoc = new EDIFACTDocument(_company,
	                       new VirtualDataInputStream(con.getVirtualData()),
	                       "path",
	                       "orig file name",
	                       true);
				con.setSubtype(new ContentType(inDoc.getType().getSubtype()));
	    		con.setControlId(inDoc.getControlId());
		    }
    		catch (Exception ignore)
    		{
	   			Toolbox.printStackTraceIfDebugMode(ignore);
    		}
    	   }

        // check to see if this is a true duplicate per partner/controlnumber
        if (!_partner.isActive() &&
            DatabaseLoader.hasNonMdnDocument(con.getControlId(),
                            _company.getId(), _document.getTrueSenderId())){

            _failed = true;
            _failureStage = "transferDocumentEDI";
            _failureCode = 2009;
            _errorCode = 0;
            _duplicate = true;
            con.setRejected();
        }
        else
        {
        	_document.writeSpecificData(idx, path);
    		_contentWritten = true;
    	}
        return path;
    }

	/**
	 * Returns the part of the given name after its last '/' or '\'.
	 */
	private static String baseFileName(String name)
	{
		// For "a/b\\c.txt" this gives "c.txt"; a name without separators is returned whole.
		int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(cut + 1);
	}

	private String joinPath(String dir, String separator, String name)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(dir).append(separator).append(name);
		return new String(sb.toString());
	}

	/**
	 * Prepare received and persisted filenames for later operations.
	 */
	private void assignPersistedName(String name)
	{
		int sequenceId = 0;
		String persistedName = new String(name);

		// When packaging is disabled, a name already recorded N times gets N appended before its
		// extension, e.g. "po.edi" with 2 matches becomes "po_2.edi" and "po" becomes "po_2". The
		// count is also stored as the sequence id.
		if (!_partner.isPackagingEnabled())
		{
			// here handle dup filenames
			int idx = name.length();
			String baseName = new String(name);
			String extention = "";
			int lastIndex = name.lastIndexOf('.');
			if (lastIndex >= 0)
			{
				baseName = name.substring(0, lastIndex);
				extention = name.substring(lastIndex, idx);
			}

			DbTable table = new DbTable(DatabaseLoader.secondaryDb, 5120);
			WhereClauseBuilder where = new WhereClauseBuilder(table);
			where.whereEquals(5124, name);
			table.setFilter(where);
			sequenceId = table.selectAll();
			if (sequenceId > 0)
			{
				persistedName = new String(baseName + "_" + sequenceId + extention);
			}
		}

		// store name and id for db crosstable creation
		_document.setPersistedName(persistedName);
		_document.setSequenceId(sequenceId);
	}

    /**
     * Indicates from which transport a document was received.
     * @param transportStr integer encoded as string.
     * @param defaultValue value returned for unknown or non-numeric codes.
     * @return transport name.
     */
    public static String parseTransport(String transportStr, String defaultValue)
    {
		// A non-numeric string or an unknown number gives the default.
		try
		{
			return transportFromCode(
									Integer.parseInt(transportStr),	defaultValue);
		}
		catch (NumberFormatException ignore) {}
		return defaultValue;
	}

	/**
	 * Return the transport name for a transport code.
	 */
	public static String transportFromCode(int code, String defaultValue)
	{
		String result = defaultValue;
		switch (code)
		{
		   case 1:
                  result = ControllerConstants2.sourceEmail;
                  break;
		   case 2:
                  result = ControllerConstants2.sourceFtp;
                  break;
		   case 3:
                  result = ControllerConstants2.sourceHttp;
                  break;
		   case 4:
                  result = ControllerConstants2.sourceHttps;
                  break;
		   case 5:
                  result = ControllerConstants2.sourceMqSeries;
                  break;
		   case 6:
                  result = ControllerConstants2.sourceJms;
                  break;
		   case 7:
                  result = ControllerConstants2.sourceIndirectHttp;
                  break;
		   case 8:
                  result = ControllerConstants2.sourceIndirectHttps;
		     	  break;
		   case 9:
                  result = ControllerConstants2.sourceFileSystem;
		     	  break;
		   default:
		     	  break;
		}
		return result;
	}

    /**
     * Creates a string which will be used to represent this object in the
     * status log.
     */
    private void buildDisplayName()
    {
        // A sequence number of -1 uses the name of the thread that constructs this object.
        if (_sequenceNumber != -1)
            _displayName = new StringBuffer().append(
                                    resBundle.getString("CONTROLLER_DISPLAY_INBOUND_DOCUMENT"))
									.append(" ")
                                    .append(_transport)
                                    .append(" (")
                                    .append(_sequenceNumber)
                                    .append(")").toString();

        else
            _displayName = new StringBuffer().append(
                                    resBundle.getString("CONTROLLER_DISPLAY_INBOUND_DOCUMENT"))
									.append(" ")
                                    .append(_transport)
                                    .append(" (")
                                    .append(Thread.currentThread().getName())
                                    .append(")").toString();
    }

    /**
     * reports that document is done storing
     */
    private void reportDone()
    {
        ControllerLog.updateStatus(_displayName, _profileName, ControllerDisplayWindow.STOPPED_LABEL);
    }

	/**
	 * Check to see if the document is a true cleartext document and identify
	 * its partner and duplicates.  Requires partners to be loaded.
	 */
    private void processTrueClearText()
    {

    	try
    	{
			// Only a document with exactly one content, a first part of type NA, and at least one
			// active partner in the registry is parsed here.
			if (!CompanyRegistry.hasActivePartner())
				return;
			if ((_document.getContents()).size() != 1)
				return;
			if (!_document.getWorkingDocument().getFirstPart().getDocumentType().getType().equals(IntegrationDocument.NA))
				return;
			// if can't resolve partner, it's a ordinary unknown content case
			IntegrationDocumentImpl parsedDoc = null;
			try
			{
				parsedDoc = DocumentUtils.detectDocument(
					_company,
					new VirtualDataInputStream(_document.getVirtualData()),
					_document.getPath(),
					_document.getOriginalName());
			}
			catch (Exception ignore)
			{
                            Toolbox.printStackTraceIfDebugMode(ignore);
			}
			if (parsedDoc == null)
			{
				return;
			}
			// A parse that fails or names no known partner leaves the document as an ordinary
			// unknown content.
			Partner newPartner =
					CompanyRegistry.findPartnerByAnyId(parsedDoc.getSenderId().getId());
			if (newPartner == null)
				return;
			_partner = newPartner;
			_document.setSenderId(_partner.getId());

			_document.setControlId(parsedDoc.getControlId());
			_document.getWorkingDocument().setDocumentType(parsedDoc.getType());

	       	// A recognised clear-text document gets a new inbound id.
	       	_document.setGlobalUniqueId(_company.inboundFileName());

			if (parsedDoc.getSenderId() != null)
			{
				_document.setTrueSenderId(parsedDoc.getSenderId().getTrueId());
			}
			if (parsedDoc.getReceiverId() != null)
			{
				_document.setTrueReceiverId(parsedDoc.getReceiverId().getTrueId());
			}

			// check duplicate
	        if ((parsedDoc.getType().getType().equals("EDI") ||
				parsedDoc.getType().getType().equals("X12") ||
				parsedDoc.getType().getType().equals("EDIFACT")) &&
				DatabaseLoader.isDuplicateDocument(_company, newPartner, parsedDoc) &&
				!newPartner.isActive())
				{
					_failed = true;
					_failureStage = "processTrueClearText";
					_failureCode = 2009;
					_errorCode = 0;
					_duplicate = true;
					_failure = null;
					_errorDescription = null;
					return;
				}
			// Clears an unknown-partner failure recorded earlier by unpackageAndIdentify, now that
			// the partner was found. The stage, codes and description from that
			// earlier failure are not reset here.
			if (_failureCode == 3000)
				_failed = false;
		}
		catch (ControllerException ignore2)
		{
			Toolbox.printStackTraceIfDebugMode(ignore2);
		}
		catch (DocumentAccessException ignore3)
		{
			Toolbox.printStackTraceIfDebugMode(ignore3);
		}
	}

	private void retryEbxmlUnpackage(PackagingDocument document)
	{
		// For ebXML, drop the first part, unpackage again and
		// try to find the partner

		if (PackagerType.EBXML.equals(document.getPackagingType()))
		{
			try
			{
				// Drops the first part and unpackages again only to identify the partner. Any
				// error here is swallowed, so the caller still rethrows its original exception.
				document.getWorkingDocument().getPartList().removeElementAt(0);
				unpackageSynchronously(document);
				resolvePartner(document);
			}
			catch (Exception e)
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}

	///////////////////
	// Observing

	/**
	 * Notification from the document being unpackaged: MCD content
	 * added, an ebXML fault, or a RosettaNet validation error.
	 */
	public void update(Observable observable, Object argument)
	{
		PackagingDocument doc = (PackagingDocument)observable;
		Event data = (Event)argument;
		EventId event = data.getEvent();

		if (EventId.MCD_ADDED.equals(event))
		{
			_mcdContent = (DocumentEnvelope)data.getParameter();

			// for debugging
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_MCD))
			{
				System.out.println("[debugmcd] <> _mcdContent is "
					+ (_mcdContent == null ? "null" : "not null"));
			}
		}
		else if (EventId.EBXML_RESPONSE_FAULT.equals(event))
		{
			_failed = true;
			_failureStage = "handleEbxmlDocument";
			_failureCode = 3010;
			_failure = new PackagerException(EventConstants.EVENT_SOAP_FAULT);
		}
		else if (EventId.EBXML_INBOUND_FAULT.equals(event))
		{
			// An inbound ebXML fault records its priority as the error code but does not set
			// _failed. checkSecurity later accepts the document because of _inboundFault.
			_errorCode = doc.getWorkingDocument().getPriority();
			_inboundFault = true;
		}
		else if (EventId.RNIF_VALIDATION_ERROR.equals(event))
		{
			_errorCode = doc.getWorkingDocument().getPriority();
			// A RosettaNet validation error marks the job failed, so the transfer is skipped and
			// the error code reaches the signal.
			_failed = true;
			_failureStage = "handleRosettanetDocument";
			_failureCode = 3011;
			_failure = new PackagerException(EventConstants.EVENT_VALIDATION_ERROR);
		}
	}

	/**
	 * Returns the replayMode.
	 * @return boolean
	 */
	public boolean isReplayMode()
	{
		return _replayMode;
	}

	/**
	 * Sets the replayMode.
	 * @param replayMode The replayMode to set
	 */
	public void setReplayMode(boolean replayMode)
	{
		_replayMode = replayMode;
	}

	/**
	 * Sets the replayDone.
	 * @param replayDone The replayDone to set
	 */
	public void setReplayDone(boolean replayDone)
	{
		_replayDone = replayDone;
	}

	/**
	 * Sets the replayAllowed.
	 * @param replayAllowed The replayAllowed to set
	 */
	public void setReplayAllowed(boolean replayAllowed)
	{
		_replayAllowed = replayAllowed;
	}

}
