package com.elronor.packager.mime;

import com.elronor.packager.framework.Disposition;
import com.elronor.packager.mime.util.MimeContentUtility;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.util.PackagerUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.ParseException;

/**
 * The MessageDispositionNotification class represents a MIME body part
 * containing an MDN (Message Disposition Notification).
 */

public class MessageDispositionNotification extends MimeSinglePartContent
{
	public static final String MDN_FIELD_DISPOSITION = "Disposition";

	public static final String MDN_FIELD_ERROR = "Error";

	public static final String MDN_FIELD_FAILURE = "Failure";

	public static final String MDN_FINAL_RECIPIENT = "Final-Recipient";

	public static final String MDN_FIELD_ORIGINAL_MESSAGE_ID = "Original-Message-ID";

	public static final String MDN_FIELD_ORIGINAL_RECIPIENT = "Original-Recipient";

	public static final String MDN_FIELD_RECEIVED_CONTENT_MIC = "Received-Content-MIC";

	public static final String MDN_FIELD_REPORTING_UA = "Reporting-UA";

	public static final String MDN_FIELD_WARNING = "Warning";

	//
	// Constants for Disposition fields.
	//

	public static final String MDN_ACTION_AUTOMATIC = "automatic-action";

	public static final String MDN_ACTION_MANUAL = "manual-action";

	public static final String MDN_SENDING_AUTOMATIC = "MDN-sent-automatically";

	public static final String MDN_SENDING_MANUAL = "MDN-sent-manually";

	public static final String MDN_TYPE_DELETED = "deleted";

	public static final String MDN_TYPE_DENIED = "denied";

	public static final String MDN_TYPE_DISPATCHED = "dispatched";

	public static final String MDN_TYPE_DISPLAYED = "displayed";

	public static final String MDN_TYPE_FAILED = "failed";

	public static final String MDN_TYPE_PROCESSED = "processed";

	public static final String MDN_MODIFIER_ERROR = "error";

	public static final String MDN_MODIFIER_EXPIRED = "expired";

	public static final String MDN_MODIFIER_FAILURE = "failure";

	public static final String MDN_MODIFIER_MAILBOX_TERMINATED = "mailbox-terminated";

	public static final String MDN_MODIFIER_SUPERSEDED = "superseded";

	public static final String MDN_MODIFIER_WARNING = "warning";

	//
	// Message fields.
	//

	protected Vector failures;

	protected Vector errors;

	protected Vector warnings;

	protected String reportingUaName;

	protected String reportingUaProduct;

	protected Address originalRecipient;

	protected Address finalRecipient;

	protected String originalMessageId;

	protected String dispositionActionMode;

	protected String dispositionSendingMode;

	protected String dispositionType;

	protected Vector dispositionModifiers;

	protected String receivedContentMicValue;

	protected String receivedContentMicAlgorithm;

	//
	// Implementation fields.
	//

	protected Rfc822Headers fields;

	protected boolean isEdiInt;

	// -----------------------------------------------------------------------
	// Constructors

	/**
	 * Constructs an empty, MDN object. <code>setDisposition()</code> and edit
	 * methods must be used to populate the object.
	 * 
	 * @throws MessagingException
	 */

	public MessageDispositionNotification() throws MessagingException
	{
		// An object built this way has no header set until saveChanges() runs, so writeTo() and
		// getInputStream() must wait until then.
		this(false);
	}

	/**
	 * Constructs an MDN object from an existing MDN contained in an input
	 * stream.
	 * 
	 * @param input
	 */
	public MessageDispositionNotification(InputStream input)
			throws MessagingException
	{
		this(input, false);
	}

	/**
	 * Constructs an MDN object from an existing MDN contained in an input
	 * stream.
	 * 
	 * @param input
	 * @param isEdiInt
	 */
	public MessageDispositionNotification(InputStream input, boolean isEdiInt)
			throws MessagingException
	{
		// this(isEdiInt) must run first: it creates the warning, error, failure and modifier
		// Vectors that parsing appends to, and it sets isEdiInt, which decides how parseFields()
		// reads them.
		this(isEdiInt);
		fields = new Rfc822Headers(input);
		parseFields();
	}

	/**
	 * Constructs an empty, MDN object. <code>setDisposition()</code> and edit
	 * methods must be used to populate the object.
	 * 
	 * @param isEdiInt
	 */
	public MessageDispositionNotification(boolean isEdiInt)
			throws MessagingException
	{
		// reset() leaves isEdiInt and fields untouched, so the flag is set separately and fields
		// stays null here.
		reset();
		this.isEdiInt = isEdiInt;
	}

	// -----------------------------------------------------------------------
	// Collection Methods

	/**
	 * Add a Disposition-Modifier field value (eg "warning").
	 * 
	 * @see #MDN_MODIFIER_ERROR
	 * @see #MDN_MODIFIER_EXPIRED
	 * @see #MDN_MODIFIER_FAILURE
	 * @see #MDN_MODIFIER_MAILBOX_TERMINATED
	 * @see #MDN_MODIFIER_SUPERSEDED
	 * @see #MDN_MODIFIER_WARNING
	 */
	public void addDispositionModifier(String modifier)
	{
		// No null or duplicate check; modifiers are written in the order added.
		dispositionModifiers.add(modifier);
	}

	/**
	 * Add an Error field value (eg "organization not found").
	 */
	public void addError(String error)
	{
		errors.add(error);
	}

	/**
	 * Add a Failure field value (eg "saratoga not implemented").
	 */
	public void addFailure(String failure)
	{
		failures.add(failure);
	}

	/**
	 * Add a Warning field value (eg "header not important").
	 */
	public void addWarning(String warning)
	{
		warnings.add(warning);
	}

	// -----------------------------------------------------------------------
	// Get Methods

	/**
	 * Return the content as a byte array.
	 */
	public byte[] getContentBytes() throws IOException
	{
		// Only the source stream needs closing; a ByteArrayOutputStream holds no resource.
		InputStream sourceStream = null;
		ByteArrayOutputStream bufferedStream = null;

		try
		{
			sourceStream = getInputStream();
			bufferedStream = new ByteArrayOutputStream();

			byte[] buffer = new byte[512];
			int bytesRead;

			// The loop ends on any read that returns 0 or less, not only on -1 at end of stream.
			while ((bytesRead = sourceStream.read(buffer)) > 0)
				bufferedStream.write(buffer, 0, bytesRead);
		}
		finally
		{
			if (sourceStream != null)
				sourceStream.close();
		}

		return bufferedStream.toByteArray();
	}

	/**
	 * Returns the action mode portion of the Disposition field (eg
	 * "manual-action").
	 */
	public String getDispositionActionMode()
	{
		return dispositionActionMode;
	}

	/**
	 * Return a Vector of the Disposition-Modifier field values.
	 */
	public Vector getDispositionModifiers()
	{
		// Returns the live Vector, so changes made through it show up in the next saveChanges().
		return dispositionModifiers;
	}

	/**
	 * Returns the sending mode portion of the Disposition field
	 * (eg "MDN-sent-manually").
	 */
	public String getDispositionSendingMode()
	{
		return dispositionSendingMode;
	}

	/**
	 * Returns the type portion of the Disposition field (eg "dispatched").
	 */
	public String getDispositionType()
	{
		return dispositionType;
	}

	/**
	 * Return a Vector of the Error field values.
	 */
	public Vector getErrors()
	{
		return errors;
	}

	/**
	 * Return a Vector of the Failure field values.
	 */
	public Vector getFailures()
	{
		return failures;
	}

	/**
	 * Returns the Final-Recipient address.
	 */
	public Address getFinalRecipient()
	{
		return finalRecipient;
	}

	public InputStream getInputStream() throws IOException
	{
		// Reads the header set as last parsed or built. Setter changes are not visible here until
		// saveChanges() rebuilds the headers.
		return fields.getInputStream();
	}

	public Disposition getInternalDispositionType()
	{
		return PackagerUtility.dispositionTypeMdnToInternal(getDispositionType());
	}

	/**
	 * Returns the Original-Message-ID (without enclosing angle brackets).
	 */
	public String getOriginalMessageId()
	{
		return originalMessageId;
	}

	/**
	 * Returns the Original-Recipient address.
	 */
	public Address getOriginalRecipient()
	{
		return originalRecipient;
	}

	/**
	 * Returns the Received-Content-MIC algorithm (eg "sha1").
	 */
	public String getReceivedContentMicAlgorithm()
	{
		return receivedContentMicAlgorithm;
	}

	/**
	 * Return value of the Received-Content-MIC field as a byte array.
	 */
	public byte[] getReceivedContentMicValueBytes()
	{
		// Decodes again on every call, and returns null when no MIC value is set.
		return (getReceivedContentMicValueString() != null) ? MimeContentUtility
																					.base64Decode(getReceivedContentMicValueString())
																					: null;
	}

	/**
	 * Return value of the Received-Content-MIC field as a string.
	 */
	public String getReceivedContentMicValueString()
	{
		return receivedContentMicValue;
	}

	/**
	 * Returns the Reporting-UA user name.
	 */
	public String getReportingUaName()
	{
		return reportingUaName;
	}

	/**
	 * Returns the Reporting-UA product (might be null).
	 */
	public String getReportingUaProduct()
	{
		return reportingUaProduct;
	}

	/**
	 * Return a Vector of the Warning field values.
	 */
	public Vector getWarnings()
	{
		return warnings;
	}

	// -----------------------------------------------------------------------
	// Collection Reset Methods

	/**
	 * Reset the Disposition-Modifier field collection.
	 */
	public void resetDispositionModifiers()
	{
		dispositionModifiers = new Vector();
	}

	/**
	 * Reset the Error field collection.
	 */
	public void resetErrors()
	{
		errors = new Vector();
	}

	/**
	 * Reset the Failure field collection.
	 */
	public void resetFailures()
	{
		failures = new Vector();
	}

	/**
	 * Reset the Warning field collection.
	 */
	public void resetWarnings()
	{
		warnings = new Vector();
	}

	/**
	 * Discards every header and rebuilds it from the instance fields. It throws if any of the
	 * three Disposition parts is null.
	 */
	public void saveChanges() throws MessagingException
	{
		// Assemble the headers from the various instance variables.

		updateFields();
	}

	/**
	 * Sets the action mode, sending mode and type of the Disposition field.
	 */
	public void setDisposition(String actionMode, String sendingMode, String type)
	{
		this.dispositionActionMode = actionMode;
		this.dispositionSendingMode = sendingMode;
		this.dispositionType = type;
	}

	/**
	 * Set the Disposition-Modifier field collection to a given Vector.
	 */
	public void setDispositionModifiers(Vector dispositionModifiers)
	{
		// The Vector is kept by reference. It must not be null when saveChanges() runs, because
		// building iterates over it.
		this.dispositionModifiers = dispositionModifiers;
	}

	/**
	 * Set the Error field collection to a given Vector.
	 */
	public void setErrors(Vector errors)
	{
		this.errors = errors;
	}

	/**
	 * Set the Failure field collection to a given Vector.
	 */
	public void setFailures(Vector failures)
	{
		this.failures = failures;
	}

	/**
	 * Set the Final-Recipient address.
	 */
	public void setFinalRecipient(Address finalRecipient)
	{
		this.finalRecipient = finalRecipient;
	}

	public void setOriginalMessageId(String messageId)
	{
		this.originalMessageId = messageId;
	}

	public void setOriginalRecipient(Address recipient)
	{
		this.originalRecipient = recipient;
	}

	public void setReceivedContentMic(byte[] value, String algorithm)
	{
		// The digest bytes are stored as their base64 text.
		setReceivedContentMic(MimeContentUtility.base64Encode(value), algorithm);
	}

	public void setReceivedContentMic(String value, String algorithm)
	{
		this.receivedContentMicValue = value;
		this.receivedContentMicAlgorithm = algorithm;
	}

	/**
	 * Sets the Reporting-UA user name and product fields.
	 */
	public void setReportingUa(String name, String product)
	{
		setReportingUaName(name);
		setReportingUaProduct(product);
	}

	/**
	 * Set the Reporting-UA user name.
	 */
	public void setReportingUaName(String name)
	{
		this.reportingUaName = name;
	}

	/**
	 * Set the Reporting-UA product.
	 */
	public void setReportingUaProduct(String product)
	{
		this.reportingUaProduct = product;
	}

	/**
	 * Set the Warning field collection to a given Vector.
	 */
	public void setWarnings(Vector warnings)
	{
		this.warnings = warnings;
	}

	public String toString()
	{
		return "aMessageDispositionNotification<" + "dispositionType="
						+ String.valueOf(dispositionType) + ", "
						+ "dispositionActionMode="
						+ String.valueOf(dispositionActionMode) + ", "
						+ "dispositionSendingMode="
						+ String.valueOf(dispositionSendingMode) + ", "
						+ "dispositionModifiers="
						+ String.valueOf(dispositionModifiers) + ", "
						+ "reportingUaName=" + String.valueOf(reportingUaName) + ", "
						+ "reportingUaProduct=" + String.valueOf(reportingUaProduct)
						+ ", " + "originalRecipient="
						+ String.valueOf(originalRecipient) + ", "
						+ "finalRecipient=" + String.valueOf(finalRecipient) + ", "
						+ "originalMessageId="
						+ String.valueOf(originalMessageId) + ", "
						+ "receivedContentMicValue="
						+ String.valueOf(receivedContentMicValue) + ", "
						+ "receivedContentMicAlgorithm="
						+ String.valueOf(receivedContentMicAlgorithm) + ", "
						+ "warnings=" + String.valueOf(warnings) + ", " + "errors="
						+ String.valueOf(errors) + ", " + "failures="
						+ String.valueOf(failures) + ", " + "isEdiInt="
						+ String.valueOf(isEdiInt) + ">";
	}

	/**
	 * Writes the header portion of the MDN message.
	 */
	public void writeTo(OutputStream stream) throws IOException
	{
		// Writes only the header set built by saveChanges() or read from the input stream.
		fields.writeTo(stream);
	}

	// -----------------------------------------------------------------------
	// MIME Fields Methods

	/**
	 * Adds a field to the MDN instance.
	 */
	protected void addField(String name, String value) throws MessagingException
	{
		fields.addHeader(name, value);
	}

	/**
	 * Builds and sets an Address object field with a given name into the MDN
	 * instance.
	 */
	protected void buildAddressField(String name, Address address)
			throws MessagingException
	{
		if (address != null)
		{
			// Value is "<type>; <address>", the same shape parseAddressField() expects back.
			setField(name, new StringBuffer().append(address.getType())
						.append(String.valueOf(';')).append(String.valueOf(' '))
						.append(address.toString()).toString());
		}
	}

	/**
	 * Builds and sets the Disposition field into the MDN instance.
	 */
	protected void buildDispositionField() throws MessagingException
	{
		// All three Disposition parts are required; the other fields are optional.
		if (dispositionActionMode == null || dispositionSendingMode == null
				|| dispositionType == null)
		{
			throw new MessagingException("MDN does not contain Disposition field");
		}

		StringBuffer buffer = new StringBuffer(100);
		// The first modifier follows a slash, later ones follow commas.
		int separator = '/';

		// With action "automatic-action", sending "MDN-sent-automatically", type "processed" and
		// modifiers [error, warning], this gives "automatic-action/MDN-sent-automatically;
		// processed/error,warning".
		buffer.append(dispositionActionMode).append('/').append(
					dispositionSendingMode).append(';').append(' ').append(
					dispositionType);

		Iterator iterator = dispositionModifiers.iterator();

		while (iterator.hasNext())
		{
			buffer.append((char) separator).append(
						(String) iterator.next());
			separator = ',';
		}

		// In EDI-INT mode the first warning, error and failure are folded into the Disposition
		// value as ": text" suffixes, e.g. "...; processed/warning: header not important".
		// buildFields() then writes no separate Warning, Error or Failure fields. The parser reads
		// back one suffix and files it under the last modifier.
		if (isEdiInt())
		{
			if (!warnings.isEmpty())
				buffer.append(':').append(' ').append(
							(String) warnings.firstElement());

			if (!errors.isEmpty())
				buffer.append(':').append(' ').append(
							(String) errors.firstElement());

			if (!failures.isEmpty())
				buffer.append(':').append(' ').append(
							(String) failures.firstElement());
		}

		// setField() replaces any earlier Disposition value.
		setField(MDN_FIELD_DISPOSITION, buffer.toString());
	}

	/**
	 * Builds and sets all of the Error fields contents into the MDN instance.
	 */
	protected void buildErrorFields() throws MessagingException
	{
		buildFailureErrorOrWarningFields(MDN_FIELD_ERROR, errors);
	}

	/**
	 * Builds and sets all of the Failure, Error, or Warning fields contents into
	 * the MDN instance.
	 */
	protected void buildFailureErrorOrWarningFields(String fieldName,
																									Vector values)
			throws MessagingException
	{
		// addField() appends, so each value becomes its own repeated header; an empty Vector
		// writes none.
		Iterator iter = values.iterator();

		while (iter.hasNext())
			addField(fieldName, (String) iter.next());
	}

	/**
	 * Builds and sets all of the Failure fields contents into the MDN instance.
	 */
	protected void buildFailureFields() throws MessagingException
	{
		buildFailureErrorOrWarningFields(MDN_FIELD_FAILURE, failures);
	}

	/**
	 * Builds and sets all the fields of the MDN instance in the correct order.
	 */
	protected void buildFields() throws MessagingException
	{
		// Headers are written in this order. Failure, Error and Warning get their own fields only
		// outside EDI-INT mode, because EDI-INT carries them in Disposition.
		buildReportingUaField();
		buildOriginalRecipientField();
		buildFinalRecipientField();
		buildOriginalMessageIdField();
		buildDispositionField();
		if (!isEdiInt())
		{
			buildFailureFields();
			buildErrorFields();
			buildWarningFields();
		}
		buildReceivedContentMicField();
	}

	/**
	 * Builds and sets the Final-Recipient field contents into the MDN instance.
	 */
	protected void buildFinalRecipientField() throws MessagingException
	{
		buildAddressField(MDN_FINAL_RECIPIENT, finalRecipient);
	}

	/**
	 * Builds and sets the Original-Message-ID field contents into the MDN
	 * instance.
	 */
	protected void buildOriginalMessageIdField() throws MessagingException
	{
		if (originalMessageId != null)
		{
			// The ID is quoted and then wrapped in angle brackets. The parse side unquotes it, so
			// the getter returns it without brackets.
			setField(MDN_FIELD_ORIGINAL_MESSAGE_ID,
								new StringBuffer().append(String.valueOf('<')).append(
											MimeUtility.quoteHeaderValue(originalMessageId)).append(
											String.valueOf('>')).toString());
		}
	}

	/**
	 * Builds and sets the Original-Recipient field contents into the MDN
	 * instance.
	 */
	protected void buildOriginalRecipientField() throws MessagingException
	{
		buildAddressField(MDN_FIELD_ORIGINAL_RECIPIENT, originalRecipient);
	}

	/**
	 * Builds and sets the Received-Content-MIC field contents into the MDN
	 * instance.
	 */
	protected void buildReceivedContentMicField() throws MessagingException
	{
		if (receivedContentMicValue != null
				&& receivedContentMicAlgorithm != null)
		{
			// Value is "<base64 digest>, <algorithm>", e.g. "...=, sha1". Nothing is written
			// unless both parts are set.
			setField(MDN_FIELD_RECEIVED_CONTENT_MIC,
								new StringBuffer().append(receivedContentMicValue)
											.append(String.valueOf(','))
											.append(String.valueOf(' ')).append(
														receivedContentMicAlgorithm).toString());
		}
	}

	/**
	 * Builds and sets the Reporting-UA field into the MDN instance.
	 */
	protected void buildReportingUaField() throws MessagingException
	{
		// A product without a name is never written.
		if (reportingUaName != null)
		{
			String fieldValue = reportingUaName;

			if (reportingUaProduct != null)
				fieldValue = new StringBuffer().append(fieldValue).append(
							String.valueOf(';')).append(
							String.valueOf(' ')).append(reportingUaProduct).toString();

			setField(MDN_FIELD_REPORTING_UA, fieldValue);
		}
	}

	/**
	 * Builds and sets all of the Warning field contents into the MDN instance.
	 */
	protected void buildWarningFields() throws MessagingException
	{
		buildFailureErrorOrWarningFields(MDN_FIELD_WARNING, warnings);
	}

	/**
	 * Gets a field value for a given name from the MDN instance.
	 */
	protected String[] getField(String name)
	{
		return fields.getHeader(name);
	}

	/**
	 * Returns a reader that can parse the value of a single instance of MDN
	 * field known by a given name.
	 */
	protected MimeReader getReaderForField(String name)
			throws MessagingException
	{
		// Null means the field is absent. A repeated field throws ParseException via
		// getSingleField().
		String value = getSingleField(name);

		if (value != null)
			return new MimeReader(value);
		else
			return null;
	}

	protected boolean isEdiInt()
	{
		return isEdiInt;
	}

	/**
	 * Parses the value of a single instance of an address field based on a given
	 * header name.
	 */
	protected Address parseAddressField(String name)
			throws MessagingException
	{
		MimeReader reader = getReaderForField(name);

		if (reader == null)
			return null;

		// Only the "rfc822" address type is accepted, in any case.
		String type = reader.readToken(';');

		if (!type.equalsIgnoreCase("rfc822"))
		{
			throw new ParseException(new StringBuffer().append(
						"Unknown address type ('").append(type).append(
						"') parsing ").append(name).toString());
		}

		reader.skipWhiteSpace();
		// Whitespace after the ';' is skipped, and everything that remains is the address.
		return new CycloneInternetAddress(reader.readRemaining());
	}

	/**
	 * Parses the value of a single instance of the MDN Disposition field.
	 */
	protected void parseDispositionField() throws MessagingException
	{
		try
		{
			MimeReader dispositionReader = getReaderForField(MDN_FIELD_DISPOSITION);

			if (dispositionReader == null)
				throw new MessagingException("Required 'Disposition' field not found");

			// Reads the "action/sending; type" head of the value.
			String actionMode = dispositionReader.readToken('/');
			String sendingMode = dispositionReader.readToken(';');
			String type = dispositionReader.readToken();
			// The first modifier follows a slash, later ones follow commas.
			int separator = '/';
			int read;

			Vector modifiers = new Vector();
			String modifier;

			// Each separator that matches starts a modifier. The first must be '/' and later ones
			// ','.
			while ((read = dispositionReader.read()) != -1)
			{
				if (((char) read) == separator)
				{
					modifier = dispositionReader.readToken();
					modifiers.add(modifier);
					separator = ',';
				}
				else
				{
					// A ':' is accepted only in EDI-INT mode and only after at least one modifier.
					// Any other character, or a colon in other cases, throws.
					if (modifiers.isEmpty() || ((char) read) != ':' || !isEdiInt())
					{
						throw new ParseException(
											new StringBuffer().append(
														"Bad disposition modifier separator ('").append(
														String.valueOf((char) read)).append("')").toString());
					}
					break;
				}
			}

			// read is not -1 only when the loop broke on a ':'.
			if (read != -1)
			{
				String remaining = dispositionReader.readRemaining().trim();
				String last = (String) modifiers.lastElement();

				// The last modifier picks the list, compared without case, so a "warning" modifier
				// matches "Warning".
				if (last.equalsIgnoreCase(MDN_FIELD_WARNING))
					warnings.add(remaining);
				else if (last.equalsIgnoreCase(MDN_FIELD_ERROR))
					errors.add(remaining);
				else if (last.equalsIgnoreCase(MDN_FIELD_FAILURE))
					failures.add(remaining);
				else
				{
					throw new ParseException(
										"Colon separator after non warning, error or failure disposition modifier");
				}
			}

			if (!dispositionReader.atEnd())
				throw new ParseException("Unexpected remaining characters parsing Disposition");

			// The four Disposition members are assigned only after every check above has passed.
			this.dispositionActionMode = actionMode;
			this.dispositionSendingMode = sendingMode;
			this.dispositionType = type;
			this.dispositionModifiers = modifiers;
		}
		catch (IOException e)
		{
			// IOException from the reader is rethrown as ParseException, so callers see only
			// MessagingException.
			throw new ParseException(new StringBuffer().append(
						"Unexpected IOException parsing Disposition: ").append(
						e.getLocalizedMessage()).toString());
		}
	}

	/**
	 * Parses all the Error fields instances of the MDN.
	 */
	protected void parseErrorFields()
	{
		parseFailureErrorOrWarningFields(MDN_FIELD_ERROR, errors);
	}

	/**
	 * Parses all Failure, Error or Warning fields instances of the MDN.
	 */
	protected void parseFailureErrorOrWarningFields(String fieldName,
																									Vector values)
	{
		// Values are appended to the existing Vector, not replacing it; an absent field adds
		// nothing.
		String[] fieldValues = getField(fieldName);

		if (fieldValues == null)
			return;

		for (int fieldIndex = 0; fieldIndex < fieldValues.length; fieldIndex++)
			values.add(fieldValues[fieldIndex]);
	}

	/**
	 * Parses all the Failure fields instances of the MDN.
	 */
	protected void parseFailureFields()
	{
		parseFailureErrorOrWarningFields(MDN_FIELD_FAILURE, failures);
	}

	/**
	 * Parses all the fields of the MDN instance in the correct order.
	 */
	protected void parseFields() throws MessagingException
	{
		// Disposition is the only required field; parseDispositionField() throws when it is
		// absent. Outside EDI-INT mode, Failure, Error and Warning come from separate fields; in
		// EDI-INT mode they come from the Disposition suffix.
		parseReportingUaField();
		parseOriginalRecipientField();
		parseFinalRecipientField();
		parseOriginalMessageIdField();
		parseDispositionField();
		if (!isEdiInt())
		{
			parseFailureFields();
			parseErrorFields();
			parseWarningFields();
		}
		parseReceivedContentMicField();
	}

	/**
	 * Parses the single instance of the Final-Recipient field of the MDN.
	 */
	protected void parseFinalRecipientField() throws MessagingException
	{
		// An absent field leaves the current value in place.
		Address address = parseAddressField(MDN_FINAL_RECIPIENT);

		if (address != null)
			finalRecipient = address;
	}

	/**
	 * Parses the single instance of the Original-Message-ID field of the MDN.
	 */
	protected void parseOriginalMessageIdField() throws MessagingException
	{
		MimeReader reader = getReaderForField(MDN_FIELD_ORIGINAL_MESSAGE_ID);

		if (reader == null)
			return;

		String messageId = reader.readMessageId();
		messageId = MimeUtility.unquoteHeaderValue(messageId);

		// Any text after the message ID makes the whole field invalid.
		if (!reader.atEnd())
			throw new ParseException("Unexpected remaining characters parsing Original-Message-ID");

		this.originalMessageId = messageId;
	}

	/**
	 * Parses the single instance of the Original-Recipient field of the MDN.
	 */
	protected void parseOriginalRecipientField() throws MessagingException
	{
		Address address = parseAddressField(MDN_FIELD_ORIGINAL_RECIPIENT);

		if (address != null)
			originalRecipient = address;
	}

	/**
	 * Parses the single instance of the Received-Content-MIC field of the MDN.
	 */
	protected void parseReceivedContentMicField() throws MessagingException
	{
		MimeReader reader = getReaderForField(MDN_FIELD_RECEIVED_CONTENT_MIC);

		if (reader == null)
			return;

		// The base64 value runs up to the ',' and the algorithm follows it; trailing text throws
		// before either member is set.
		String micValue = reader.readBase64Token(',');
		String micAlgorithm = reader.readToken();

		if (!reader.atEnd())
			throw new ParseException("Unexpected remaining characters parsing Received-Content-MIC");

		// Don't assign values to object until no exceptions can be thrown.

		receivedContentMicValue = micValue;
		receivedContentMicAlgorithm = micAlgorithm;
	}

	/**
	 * Parses the single instance of the Reporting-UA field of the MDN.
	 */
	protected void parseReportingUaField() throws MessagingException
	{
		String fieldValue = getSingleField(MDN_FIELD_REPORTING_UA);

		if (fieldValue == null)
			return;

		int lastIndex;

		// Splits at the first ';'. "name; product" gives name "name" and product "product".
		// Without a ';' the product is left as it was.
		lastIndex = fieldValue.indexOf(';');

		if (lastIndex == -1)
			reportingUaName = fieldValue.trim();
		else
		{
			reportingUaName = fieldValue.substring(0, lastIndex).trim();
			reportingUaProduct = fieldValue.substring(lastIndex + 1).trim();
		}
	}

	/**
	 * Parses all the Warning fields instances of the MDN.
	 */
	protected void parseWarningFields()
	{
		parseFailureErrorOrWarningFields(MDN_FIELD_WARNING, warnings);
	}

	/**
	 * Resets all MDN field values to their empty state.
	 */
	protected void reset()
	{
		// isEdiInt and the header set are not touched here.
		reportingUaName = null;
		reportingUaProduct = null;
		originalRecipient = null;
		finalRecipient = null;
		originalMessageId = null;
		dispositionActionMode = null;
		dispositionSendingMode = null;
		dispositionType = null;
		receivedContentMicValue = null;
		receivedContentMicAlgorithm = null;
		resetDispositionModifiers();
		resetFailures();
		resetErrors();
		resetWarnings();
	}

	/**
	 * Sets all of the MDN instance header fields to be empty.
	 */
	protected void resetFields() throws MessagingException
	{
		// Replaces the header set, so headers from an earlier parse or build do not survive the
		// rebuild.
		fields = new Rfc822Headers();
	}

	/**
	 * Set a single field into the MDN instance.
	 */
	protected void setField(String fieldName, String fieldValue) throws MessagingException
	{
		// Replaces all existing values of this name, unlike addField(), which appends.
		fields.setHeader(fieldName, fieldValue);
	}

	/**
	 * Writes the current MDN instance headers by resetting and building them.
	 */
	protected void updateFields() throws MessagingException
	{
		// Reset comes before build so that no stale header remains beside the rebuilt ones.
		resetFields();
		buildFields();
	}

	public String getPrimaryType()
	{
		return "message";
	}

	public String getSubType()
	{
		return "disposition-notification";
	}

	/**
	 * Gets a single field value for a given name from the MDN instance.
	 */
	protected String getSingleField(String name) throws MessagingException
	{
		String[] fieldValues = getField(name);

		// A missing or empty result means the field is absent.
		if (fieldValues == null || fieldValues.length < 1)
			return null;

		if (fieldValues.length > 1)
		{
			// More than one instance is an error, e.g. "Too many Disposition fields (2)".
			throw new ParseException(
								new StringBuffer().append("Too many ").append(name).append(
											" fields (").append(fieldValues.length).append(")").toString());
		}

		return fieldValues[0];
	}
}
