/*
 * Turns a multipart report into a receipt on the unpackager's document: the report's
 * machine-readable part must be a disposition notification, which is wrapped in a receipt, given
 * security info by the unpackager and stored on the document.
 */
package com.elronor.packager.unpackaging.mime;

import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.Receipt;
import com.elronor.packager.mime.MessageDispositionNotification;
import com.elronor.packager.mime.MimeMultipartReport;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerDebugEvent;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.mail.MessagingException;

public class MimeReceiptUnpackager {

	protected Unpackager unpackager;
	protected Document document;

	/**
	 * Creates a receipt unpackager working on the given unpackager's document.
	 */
	public MimeReceiptUnpackager(Unpackager u) {
		super();
		unpackager = u;
		// The document is captured here, and unpackage attaches the receipt to this captured
		// document.
		document = u.getDocument();
	}

	/**
	 * Handle MDN receipt in MIME multipart report of delivery status
	 */
	public void unpackage(MimeMultipartReport mmr)
			throws DocumentAccessException, IOException, MessagingException,
			GeneralSecurityException {
		new UnpackagerTraceEvent("MimeUnpackagerUnpackagingReceipt").a();

		Object o = mmr.getMachineReadableContent();
		// Any other content type aborts with a MessagingException naming its class, before any
		// receipt is built.
		if (!(o instanceof MessageDispositionNotification)) {
			throw new MessagingException(
					"Expected to unpackage MDN, not "
							+ o.getClass().toString());
		}
		MessageDispositionNotification mdn = (MessageDispositionNotification) o;
		new UnpackagerDebugEvent("MdnFromMimeMultipartReport", mdn).a();

		// The receipt gets its security info before being attached; the unpackager must be a
		// MimeUnpackager, or the cast throws ClassCastException.
		Receipt receipt = new Receipt(mdn);
		((MimeUnpackager) unpackager).setSecurityInfo(receipt);
		document.setReceipt(receipt);

		new UnpackagerTraceEvent("MimeUnpackagerUnpackagedReceipt").a();
	}
}
