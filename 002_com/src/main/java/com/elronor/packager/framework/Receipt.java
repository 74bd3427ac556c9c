/*
 * Holds the data of a reply to a document: ids, addresses, a received digest and its algorithm, a
 * disposition with an optional detail, raw content bytes and a content type. The constructor that
 * takes a MessageDispositionNotification copies its fields through the setters, reduces addresses
 * to bare strings with baseAddress, and keeps at most one disposition detail. Most setters log a
 * debug event with the new value before storing it, while the recipient, sender and consumption
 * date setters store without logging.
 */
package com.elronor.packager.framework;

import com.elronor.crossworks.util.ByteUtil;
import com.elronor.packager.TransmogrifierDebugEvent;
import com.elronor.packager.mime.CycloneInternetAddress;
import com.elronor.packager.mime.MessageDispositionNotification;
import com.elronor.packager.util.PackagerUtility;

import java.io.IOException;
import java.util.Date;

import javax.mail.Address;
import javax.mail.internet.InternetAddress;

/**
 * A receipt encapsulates the concept of a response to a Document.
 */
public class Receipt {
	String originalDocumentId;
	String originalMessageId;
	String sender;
	String originalRecipient;
	String finalRecipient;
	Date consumptionDate;
	/**
	 * Raw digest bytes of the received content, paired with digestAlgorithm; the MDN constructor
	 * fills both or neither.
	 */
	byte[] digest;
	DigestAlgorithm digestAlgorithm;
	Disposition disposition;
	DispositionDetail dispositionDetails;
	byte[] content;
	ContentType type;
/**
 * Construct a new Receipt from a MDN object.
 */
public Receipt(MessageDispositionNotification mdn) throws IOException {
	// An MDN-built receipt always starts as an asynchronous MDN; a caller handling a synchronous
	// MDN has to call setTypeSynchronousMdn afterwards.
	this.setTypeAsynchronousMdn();
	this.setOriginalMessageId(mdn.getOriginalMessageId());
	// A null address from the MDN stays null here, because baseAddress returns null for it.
	this.setOriginalRecipient(this.baseAddress(mdn.getOriginalRecipient()));
	this.setFinalRecipient(this.baseAddress(mdn.getFinalRecipient()));
	this.setContent(mdn.getContentBytes());
	// Digest and algorithm are set only when the MDN carries MIC bytes, so without them both
	// fields remain null.
	if (mdn.getReceivedContentMicValueBytes() != null) {
		this.setDigest(mdn.getReceivedContentMicValueBytes());
		this.setDigestAlgorithm(mdn.getReceivedContentMicAlgorithm());
	}
	this.setDisposition(mdn.getInternalDispositionType());
	DispositionDetail details = null;
	// Only the first entry of the first non-empty list is used, checked in the order errors,
	// warnings, failures; an MDN with one warning and two failures yields the warning's detail and
	// ignores the failures. Each entry is cast to String, so a non-string entry throws
	// ClassCastException.
	if (mdn.getErrors().size() != 0) {
		details = PackagerUtility.dispositionDetailsErrorToInternal((String)mdn.getErrors().firstElement());
	}
	else if (mdn.getWarnings().size() != 0) {
		details = PackagerUtility.dispositionDetailsWarningToInternal((String)mdn.getWarnings().firstElement());
	}
	else if (mdn.getFailures().size() != 0) {
		details = PackagerUtility.dispositionDetailsFailureToInternal((String)mdn.getFailures().firstElement());
	}
	// When every list is empty or the conversion returns null, the setter is skipped, so the field
	// stays null and no debug event is logged.
	if (details != null) {
		this.setDispositionDetails(details);
	}
}
public byte[] getContent() {
	return this.content;
}
public byte[] getDigest() {
	return this.digest;
}
public DigestAlgorithm getDigestAlgorithm() {
	return this.digestAlgorithm;
}
public Disposition getDisposition() {
	return this.disposition;
}
public DispositionDetail getDispositionDetails() {
	return this.dispositionDetails;
}
public String getOriginalMessageId() {
	return this.originalMessageId;
}
public void setContent(byte[] arg) {
	// Only the length is logged, for example "512bytes" for a 512-byte array, not the content
	// itself.
	new TransmogrifierDebugEvent("ContentToReceipt", arg == null ? "null" : String.valueOf(arg.length)+"bytes").log();
	this.content = arg;
}
public void setDigest(byte[] arg) {
	// The digest is logged as hex text so it can be compared with the sender's value.
	new TransmogrifierDebugEvent("DigestToReceipt", arg == null ? "null" : ByteUtil.bytesToHex(arg)).log();
	this.digest = arg;
}
public void setDigestAlgorithm(DigestAlgorithm arg) {
	new TransmogrifierDebugEvent("DigestAlgorithmToReceipt", String.valueOf(arg)).log();
	this.digestAlgorithm = arg;
}
/**
 * Maps a MIME algorithm name to the internal value and then delegates, so the debug event is
 * logged once with the converted value.
 */
public void setDigestAlgorithm(String arg) {
	this.setDigestAlgorithm(PackagerUtility.digestAlgorithmMimeToInternal(arg));
}
public void setDisposition(Disposition arg) {
	new TransmogrifierDebugEvent("DispositionToReceipt", String.valueOf(arg)).log();
	this.disposition = arg;
}
public void setDispositionDetails(DispositionDetail arg) {
	new TransmogrifierDebugEvent("DispositionDetailsToReceipt", String.valueOf(arg)).log();
	this.dispositionDetails = arg;
}
public void setOriginalMessageId(String arg) {
	new TransmogrifierDebugEvent("OriginalMessageIdToReceipt", String.valueOf(arg)).log();
	this.originalMessageId = arg;
}
public void setTypeAsynchronousMdn() {
	this.setType(ContentType.MDN);
}
public void setTypeSynchronousMdn() {
	this.setType(ContentType.MDN_SYNC);
}

/**
 * Leaves every field null, including type, until the setters are called.
 */
public Receipt(){};

	public String getOriginalDocumentId() {
		return originalDocumentId;
	}
	public void setOriginalDocumentId(String originalDocumentId) {
		new TransmogrifierDebugEvent("OriginalDocumentIdToReceipt", String.valueOf(originalDocumentId)).log();
		this.originalDocumentId = originalDocumentId;
	}
	public ContentType getType() {
		return type;
	}
	public void setType(ContentType type) {
		new TransmogrifierDebugEvent("TypeToReceipt", String.valueOf(type)).log();
		this.type = type;
	}
	public Date getConsumptionDate() {
		return consumptionDate;
	}
	/**
	 * Unlike most setters above, this one and the address and sender setters below do not log a
	 * debug event.
	 */
	public void setConsumptionDate(Date consumptionDate) {
		this.consumptionDate = consumptionDate;
	}
	public String getFinalRecipient() {
		return finalRecipient;
	}
	public void setFinalRecipient(String finalRecipient) {
		this.finalRecipient = finalRecipient;
	}
	public String getOriginalRecipient() {
		return originalRecipient;
	}
	public void setOriginalRecipient(String originalRecipient) {
		this.originalRecipient = originalRecipient;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}

	protected String baseAddress(Address address) {
		if (address == null) {
			return(null);
		}
		if (address instanceof InternetAddress) {
			return(((InternetAddress)address).getAddress());
		}
		else if (address instanceof CycloneInternetAddress) {
			return(((CycloneInternetAddress)address).getAddress());
		}
		else {
			return(address.toString());
		}
	}
}
