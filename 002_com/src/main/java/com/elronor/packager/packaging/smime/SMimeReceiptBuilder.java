package com.elronor.packager.packaging.smime;

import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.DocumentFactoryException;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.mime.CycloneInternetAddress;
import com.elronor.packager.mime.MessageDispositionNotification;
import com.elronor.packager.mime.MimeConstants;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.MimeMultipartReport;
import com.elronor.packager.mime.MimeSinglePartContent;
import com.elronor.packager.mime.Rfc822Headers;
import com.elronor.packager.packaging.PackagerDebugEvent;
import com.elronor.packager.packaging.PackagerTraceEvent;
import com.elronor.packager.util.PackagerUtility;

import java.net.InetAddress;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

/**
 * Builds an MDN receipt.
 */
public class SMimeReceiptBuilder
	implements MimeConstants
{
	// The packager.
	protected SMimePackager packager;



	// The receipt.
	protected Receipt receipt;

	// The document the receipt belongs to.
	protected Document receiptDocument;

	// The multipart report.
	protected MimeMultipartReport multipartReport;

	// 'Consumption date' information.
	protected Date consumptionDate;

	// Reporting UA information.
	protected String productName;



	// Status information (all from the receipt).
	protected String originalMessageId;

	/**
	 * Parsed by CycloneInternetAddress from the receipt's string. getMdn falls back between this
	 * and finalRecipient when one of them is null.
	 */
	protected Address originalRecipient;

	protected Address finalRecipient;

	protected String sender;



	// Disposition information.
	protected Disposition disposition;

	/**
	 * The single source for the modifier, warning, failure and error lists, each of which holds
	 * zero or one entry.
	 */
	protected DispositionDetail dispositionDetails;



	// Digest information.
	protected String digestAlgorithm;

	/**
	 * Loaded only when digestAlgorithm maps to a MIME name; otherwise it keeps its earlier value
	 * and no Received-Content-MIC is set.
	 */
	protected byte[] digest;



	/**
	 * Creates an <code>SMimeReceiptBuilder</code> object.
	 *
	 * @param	packager		the packager
	 */
	public SMimeReceiptBuilder(SMimePackager packager)
	{
		this.packager = packager;

		PackagerTraceEvent event =
			new PackagerTraceEvent(
				"ConstructedSMimeReceiptBuilder", String.valueOf(packager));
		
		event.log();
	}



	/**
	 * Returns the receipt, built from the document.  This is a
	 * <code>MimeMultipartReport</code> object, or null if no receipt should
	 * be generated or the receipt cannot be built.
	 *
	 * @return	the receipt
	 */
	public MimeContent getReceipt()
	{
		(new PackagerTraceEvent("GettingReceipt")).log();

		// Any exception while building is printed and turned into a null return, the same result
		// as "no receipt wanted".
		try
		{
			// initialize() loads receiptDocument, so it must run before the shouldGenerateReceipt
			// check below or that check has no document to ask.
			MimeMultipartReport multipartReport = null;

			// Load all the information about the receiving packager,
			// the internal receipt, et cetera.
			initialize();

			// If we should generate receipt information to the other
			// party, do so; if not, just return null.
			if (receiptDocument.shouldGenerateReceipt() == true)
			{
				multipartReport = new MimeMultipartReport();

				// Set the human-readable part of the message.
				multipartReport.setHumanReadableContent(getDescription());

				// Set the MDN itself.
				MimeSinglePartContent mdn = getMdn();
				// The content type is read back from the MDN after getMdn has called saveChanges,
				// so it matches the headers it has just saved.
				multipartReport.setMachineReadableContent(
					mdn, mdn.getContentType());

				// Set the returned headers, if any.
				Rfc822Headers returnedHeaders = getReturnedHeaders();

				// getReturnedHeaders returns null unless a subclass overrides it, so by default
				// the report carries no returned-headers part.
				if (returnedHeaders != null)
				{
					multipartReport.setReturnedHeaders(returnedHeaders);
				}

				// Set the returned message, if any.
				MimeMessage returnedMessage = getReturnedMessage();

				// getReturnedMessage returns null unless a subclass overrides it, so by default no
				// original message is attached.
				if (returnedMessage != null)
				{
					multipartReport.setReturnedMessage(returnedMessage);
				}
			}

			// Reports "null" when the document asked for no receipt.
			PackagerTraceEvent event =
				new PackagerTraceEvent(
					"ReturningReceipt",
					(multipartReport == null)
					? "null" : multipartReport.getClass().getName());

			event.log();

			// Return the receipt.
			return multipartReport;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		// If we're here, something went wrong.  Return null.
		return null;
	}



	/**
	 * Returns a String description of the receipt.
	 *
	 * @return		the description String
	 */
	protected String getDescription()
	{
		StringBuffer buffer = new StringBuffer();

		// Lines end in CRLF, the line ending MIME text parts use.
		buffer.append("This MDN response message is for:\r\n\r\n");

		buffer.append("Message id:    <");

		// With no receipt on the document this field is never set, and StringBuffer.append writes
		// the text "null".
		buffer.append(originalMessageId);

		buffer.append(">.\r\n");

		buffer.append("From:          ");

		buffer.append(sender);

		buffer.append("\r\n");

		if (consumptionDate != null)
		{
			// The no-argument SimpleDateFormat uses the JVM's default locale pattern, so the date
			// text can differ between hosts.
			DateFormat dateFormat = new SimpleDateFormat();

			buffer.append("Date received: ");

			buffer.append(dateFormat.format(consumptionDate));

			buffer.append("\r\n");
		}

		// The product name follows a blank line as a closing line of the description.
		if (productName != null)
		{
			buffer.append("\r\n");

			buffer.append(productName);

			buffer.append("\r\n");
		}

		return buffer.toString();
	}



	/**
	 * Returns the disposition's action mode.
	 *
	 * @return		the action mode
	 */
	protected String getDispositionActionMode()
	{
		// Always "automatic-action"; subclasses override this to report another action mode.
		return "automatic-action";
	}



	/**
	 * Returns a <code>Vector</code> of disposition modifiers.
	 *
	 * @return		the modifiers
	 */
	protected Vector getDispositionModifiers()
	{
		Vector vector = new Vector();

		// A null result from the mapping leaves the list empty, so no modifier is written.
		String dispositionModifier =
			PackagerUtility.dispositionDetailsInternalToModifier(
				dispositionDetails);

		if (dispositionModifier != null)
		{
			vector.add(dispositionModifier);
		}

		return vector;
	}



	/**
	 * Returns the disposition's sending mode.
	 *
	 * @return		the disposition's sending mode
	 */
	protected String getDispositionSendingMode()
	{
		// Always "MDN-sent-automatically"; subclasses override this to report another sending
		// mode.
		return "MDN-sent-automatically";
	}



	/**
	 * Returns the disposition type.
	 *
	 * @return		the disposition type
	 */
	protected String getDispositionType()
	{
		return
			PackagerUtility.dispositionTypeInternalToMdn(disposition);
	}



	/**
	 * Returns the packager's document factory.
	 *
	 * @return		the document factory
	 */
	protected ApplicationDocumentFactoryAdapter getDocumentFactory()
	{
		return packager.getDocumentFactory();
	}



	/**
	 * Returns a <code>Vector</code> of the error contents of the receipt.
	 *
	 * @return		the error contents
	 */
	protected Vector getErrors()
	{
		Vector vector = new Vector();

		String dispositionError =
			PackagerUtility.dispositionDetailsInternalToError(
				dispositionDetails);

		if (dispositionError != null)
		{
			vector.add(dispositionError);
		}

		return vector;
	}



	/**
	 * Returns a <code>Vector</code> of the failure contents of the receipt.
	 *
	 * @return		the failure contents
	 */
	protected Vector getFailures()
	{
		Vector vector = new Vector();

		String dispositionFailure =
			PackagerUtility.dispositionDetailsInternalToFailure(
				dispositionDetails);

		if (dispositionFailure != null)
		{
			vector.add(dispositionFailure);
		}

		return vector;
	}



	/**
	 * Returns the MDN (the machine-readable part) of the message.
	 *
	 * @return		the MDN
	 */
	protected MessageDispositionNotification getMdn()
		throws MessagingException
	{
		MessageDispositionNotification messageDispositionNotification =
			new MessageDispositionNotification(true);

		// Set the reporting UA text.
		messageDispositionNotification.setReportingUa(
			getReportingUaName(),
			getReportingUaProductName());
		
		// Set the original recipient.  If unspecified in the receipt, we set
		// this to the final recipient.
		messageDispositionNotification.setOriginalRecipient(
			(originalRecipient != null) ? originalRecipient : finalRecipient);

		// Set the final recipient.  If unspecified in the receipt, we set this
		// to the original recipient.
		messageDispositionNotification.setFinalRecipient(
			(finalRecipient != null) ? finalRecipient : originalRecipient);

		// Set the original Message-Id.
		messageDispositionNotification.setOriginalMessageId(originalMessageId);

		// Set the disposition.
		messageDispositionNotification.setDisposition(
			getDispositionActionMode(),
			getDispositionSendingMode(),
			getDispositionType());

		// Set the modifiers, warnings, etc.
		messageDispositionNotification.setDispositionModifiers(
			getDispositionModifiers());

		messageDispositionNotification.setWarnings(getWarnings());

		messageDispositionNotification.setFailures(getFailures());

		messageDispositionNotification.setErrors(getErrors());

		// If we have information about a digest of the received material, set
		// that in the message as well.
		if ((digest != null) && (digestAlgorithm != null))
		{
			messageDispositionNotification.setReceivedContentMic(
				digest, digestAlgorithm);
		}

		// Save all of the nascent MDN's changes.
		messageDispositionNotification.saveChanges();

		return messageDispositionNotification;
	}



	/**
	 * Returns the name of the local host, or null if it cannot be determined.
	 *
	 * @return		the host name
	 */
	protected String getReportingUaName()
	{
		try
		{
			// getLocalHost can fail on a host whose name does not resolve. The reporting UA name
			// is then null, but the MDN is still built.
			InetAddress address =
				InetAddress.getLocalHost();

			String hostName = address.getHostName();

			PackagerTraceEvent event =
				new PackagerTraceEvent(
					"ReturningReportingUaName", String.valueOf(hostName));

			event.log();

			return hostName;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();

			return null;
		}
	}



	/**
	 * Returns the product name.
	 *
	 * @return		the product name
	 */
	protected String getReportingUaProductName()
	{
		return productName;
	}



	/**
	 * Returns the <code>Rfc822Headers</code> to return as part of the
	 * report.  None by default.
	 *
	 * @return		the returned headers
	 */
	protected Rfc822Headers getReturnedHeaders()
	{
		return null;
	}



	/**
	 * Returns the <code>MimeMessage</code> to return as part of the
	 * receipt.  None by default.
	 *
	 * @return		the returned <code>MimeMessage</code>
	 */
	protected MimeMessage getReturnedMessage()
	{
		return null;
	}



	/**
	 * Returns the warning contents of the receipt.
	 *
	 * @return		the warning contents
	 */
	protected Vector getWarnings()
	{
		Vector vector = new Vector();

		String dispositionWarning =
			PackagerUtility.dispositionDetailsInternalToWarning(
				dispositionDetails);

		if (dispositionWarning != null)
		{
			vector.add(dispositionWarning);
		}

		return vector;
	}



	/**
	 * Initializes the <code>SMimeReceiptBuilder</code> to build a receipt.
	 */
	protected void initialize()
		throws DocumentAccessException, AddressException, DocumentFactoryException
	{
		// Read before the receipt check, so the product name is present even when the document has
		// no receipt.
		productName = packager.getProductName();

		receiptDocument = packager.getDocument();

		receipt = receiptDocument.getReceipt();

		// With no receipt, the status and disposition fields keep whatever an earlier initialize
		// call left in them, or null.
		if (receipt != null)
		{
			disposition = receipt.getDisposition();

			dispositionDetails = receipt.getDispositionDetails();

			originalMessageId = receipt.getOriginalMessageId();

			sender = receipt.getSender();

			// A malformed address string throws AddressException here, which makes getReceipt
			// return null.
			originalRecipient =
				CycloneInternetAddress.getInstance(
					receipt.getOriginalRecipient());

			finalRecipient =
				CycloneInternetAddress.getInstance(
					receipt.getFinalRecipient());

			consumptionDate = receipt.getConsumptionDate();

			// Must follow the assignment of receipt above, since it reads the digest from it.
			initializeDigestInfo();
		}
	}



	/**
	 * Initializes the digest information.
	 */
	protected void initializeDigestInfo()
	{
		// Null when the internal algorithm has no MIME name. The digest is then not fetched and
		// the MIC is left out of the MDN.
		digestAlgorithm =
			PackagerUtility.digestAlgorithmInternalToMime(
				receipt.getDigestAlgorithm());

		(new PackagerDebugEvent("DigestAlgorithmToReceipt", digestAlgorithm)).log();

		if (digestAlgorithm != null)
		{
			digest = receipt.getDigest();
		}
	}



	/**
	 * Resolves the requested parameters.  Does nothing by default.
	 */
	protected void resolveRequestedParameters()
	{
	}
}
