/*
 * Turns a MIME multipart report into the document's receipt. The constructor captures the
 * unpackager's document once. `unpackage` then reads the report's machine-readable part, rejects
 * anything that is not a disposition notification, and stores a Receipt built from it on that
 * document.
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

/**
 * Unpackages a single MIME-encoded receipt (MDN).<p>
 *
 */

public class MimeReceiptUnpackager {
	protected Unpackager unpackager;
	protected Document document;

	public MimeReceiptUnpackager(Unpackager unpackager) {
		this.unpackager = unpackager;
		// Read once here, so a document swapped into the unpackager later is not the one that gets
		// the receipt.
		this.document = unpackager.getDocument();
	}

	public void unpackage(MimeMultipartReport reportPart)
		throws DocumentAccessException, IOException, MessagingException,
				GeneralSecurityException {
		new UnpackagerTraceEvent("MimeUnpackagerUnpackagingReceipt").log();

		Object o = reportPart.getMachineReadableContent();

		// Any content other than an MDN ends processing here with a MessagingException naming its
		// class, before the document's receipt is set.
		if (!(o instanceof MessageDispositionNotification)) {
			throw new MessagingException(
					"Expected to unpackage MDN, not "
						+ o.getClass().toString());
		}

		MessageDispositionNotification mdn = (MessageDispositionNotification) o;
		new UnpackagerDebugEvent(
				"MdnFromMimeMultipartReport", mdn).log();

		document.setReceipt(new Receipt(mdn));

		new UnpackagerTraceEvent("MimeUnpackagerUnpackagedReceipt").log();
	}
}
