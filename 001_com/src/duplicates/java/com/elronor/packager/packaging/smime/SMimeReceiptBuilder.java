/*
 * Builds an MDN receipt as a multipart/report for the packager's current document. getReceipt
 * first calls initialize, which copies the document's Receipt data (disposition, details, message
 * id, sender, recipients, consumption date, digest) into fields. The protected getters then read
 * those fields to build the human-readable text, the machine-readable MDN part and any returned
 * headers or message. Here those last two hooks return null, so those parts are left out. Any
 * failure other than a PackagerException is wrapped in a PackagerException.
 */
package com.elronor.packager.packaging.smime;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentFactoryAdapter;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.Document;
import com.elronor.packager.framework.DocumentAccessException;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

public class SMimeReceiptBuilder implements MimeConstants {
    protected MimeMultipartReport multipartReport;
    protected SMimePackager packager;
    protected Document receiptDocument;
    protected Receipt receipt;
    protected String productName;

    /**
     * Filled only by initialize, so every getter below depends on getReceipt having called it
     * first.
     */
    protected String originalMessageId;
    protected Address originalRecipient;
    protected Address finalRecipient;
    protected String sender;

    // digest and digest stuff
    protected String digestAlgorithm;
    /**
     * Set only when the receipt's digest algorithm maps to a MIME name; getMdn adds a MIC only
     * when both this and digestAlgorithm are non-null.
     */
    protected byte[] digest;

    protected Date consumptionDate;
    protected Disposition disposition;
    protected DispositionDetail dispositionDetails;


    /**
     * Only stores the packager; the document and receipt are not read until getReceipt runs.
     */
    public SMimeReceiptBuilder(SMimePackager packager) {
        this.packager = packager;
        new PackagerTraceEvent("ConstructedSMimeReceiptBuilder", String.valueOf(packager)).a();
    }


    public MimeContent getReceipt() throws PackagerException {
        new PackagerTraceEvent("GettingReceipt").a();

        try {
            // Must run before getDescription and getMdn, which read the fields it sets; a document
            // without a receipt makes it throw PackagerException.
            initialize();

            MimeMultipartReport multipartReport = new MimeMultipartReport();
            multipartReport.setHumanReadableContent(getDescription());
            MimeSinglePartContent mdn = getMdn();
            // The content type passed in is taken from the MDN part itself, so the report's
            // machine-readable part always matches what getMdn built.
            multipartReport.setMachineReadableContent(mdn, mdn.getContentType());

            Rfc822Headers headers = getReturnedHeaders();
            // The default hook returns null, so no returned-headers part is added unless a
            // subclass supplies one.
            if (headers != null)
                multipartReport.setReturnedHeaders(headers);

            MimeMessage message = getReturnedMessage();
            if (message != null)
                multipartReport.setReturnedMessage(message);

            new PackagerTraceEvent("ReturningReceipt", multipartReport.getClass().getName()).a();
            return multipartReport;

        } catch (PackagerException e) {
            // Rethrown as is so the generic catch below does not wrap a PackagerException a second
            // time.
            throw e;
        } catch (Exception e) {
            throw new PackagerException("SMimeReceiptBuilder unable to build receipt", e);
        }
    }


    /**
     * Builds CRLF-separated lines; a null message id or sender is appended as the text "null" by
     * StringBuffer. The date line is added only when a consumption date is known, and the product
     * name comes after a blank line only when set.
     */
    protected String getDescription() {
        StringBuffer buffer = new StringBuffer();

        // Indicate what this MDN refers to
        buffer.append("This MDN response message is for:\r\n\r\n")
              .append("Message id:    ").append(originalMessageId).append("\r\n")
              .append("From:          ").append(sender).append("\r\n");

        if (consumptionDate != null) {
            // The no-argument SimpleDateFormat uses the default pattern and locale of the running
            // JVM, so the date text can differ between hosts.
            DateFormat dateFormat = new SimpleDateFormat();
            buffer.append("Date received: ").append(dateFormat.format(consumptionDate)).append("\r\n");
        }

        if (productName != null)
          buffer.append("\r\n").append(productName).append("\r\n");

        return buffer.toString();
    }


    protected String getDispositionActionMode() {
        return "automatic-action";
    }


    /**
     * Yields at most one entry: the details mapped to a modifier, or an empty Vector when the
     * mapping returns null.
     */
    protected Vector getDispositionModifiers() {
        Vector returnValues = new Vector();

        // Just a single modifier is returned
        String modifier = PackagerUtility.dispositionDetailsInternalToModifier(dispositionDetails);
        if (modifier != null)
            returnValues.add(modifier);

        return returnValues;
    }


    protected String getDispositionSendingMode() {
        return "MDN-sent-automatically";
    }


    protected String getDispositionType() {
        return PackagerUtility.dispositionTypeInternalToMdn(disposition);
    }


    protected ApplicationDocumentFactoryAdapter getDocumentFactory() {
        return packager.getDocumentFactory();
    }


    /**
     * Same pattern as the modifiers and warnings: zero or one entry from mapping
     * dispositionDetails, here to an error string.
     */
    protected Vector getErrors() {
        Vector returnValues = new Vector();

        String error = PackagerUtility.dispositionDetailsInternalToError(dispositionDetails);
        if (error != null)
            returnValues.add(error);

        return returnValues;
    }


    protected Vector getFailures() {
        Vector returnValues = new Vector();

        String failure = PackagerUtility.dispositionDetailsInternalToFailure(dispositionDetails);
        if (failure != null)
            returnValues.add(failure);

        return returnValues;
    }


    /**
     * When only one recipient is known it fills both fields, e.g. originalRecipient null and
     * finalRecipient x gives x for both; when both are null, null is passed for both.
     */
    protected MessageDispositionNotification getMdn() throws MessagingException {
        MessageDispositionNotification mdn = new MessageDispositionNotification(true);

        mdn.setReportingUa(getReportingUaName(), getReportingUaProductName());
        mdn.setOriginalRecipient(originalRecipient != null ? originalRecipient : finalRecipient);
        mdn.setFinalRecipient(finalRecipient != null ? finalRecipient : originalRecipient);
        mdn.setOriginalMessageId(originalMessageId);
        mdn.setDisposition(getDispositionActionMode(), getDispositionSendingMode(), getDispositionType());
        mdn.setDispositionModifiers(getDispositionModifiers());
        mdn.setWarnings(getWarnings());
        mdn.setFailures(getFailures());
        mdn.setErrors(getErrors());

        // If there is a digest, we'll include the MIC
        if ((digest != null) && (digestAlgorithm != null))
          mdn.setReceivedContentMic(digest, digestAlgorithm);

        // Called after every setter so the values set above are applied before the MDN is
        // returned.
        mdn.saveChanges();
        return mdn;
    }


    protected String getReportingUaName() {
        // The local host name serves as the reporting UA name, with productName as its product
        // part.
        String name = PackagerUtility.getHostName();
        new PackagerTraceEvent("ReturningReportingUaName", name).a();
        return name;
    }


    protected String getReportingUaProductName() {
        return productName;
    }


    /**
     * Default hook returning null, which makes getReceipt omit the returned-headers part.
     */
    protected Rfc822Headers getReturnedHeaders() {
        return null;
    }


    protected MimeMessage getReturnedMessage() {
        return null;
    }


    protected Vector getWarnings() {
        Vector returnValues = new Vector();

        String warning = PackagerUtility.dispositionDetailsInternalToWarning(dispositionDetails);
        if (warning != null)
            returnValues.add(warning);

        return returnValues;
    }


    /**
     * Reads the product name and document from the packager on each call. getInstance parses the
     * recipient strings and may throw AddressException, which getReceipt wraps.
     */
    protected void initialize() throws DocumentAccessException, AddressException, PackagerException {
        productName = packager.getProductName();
        receiptDocument = packager.getDocument();
        receipt = receiptDocument.getReceipt();

        if (receipt != null) {
            disposition = receipt.getDisposition();
            dispositionDetails = receipt.getDispositionDetails();
            originalMessageId = receipt.getOriginalMessageId();
            sender = receipt.getSender();
            originalRecipient = CycloneInternetAddress.getInstance(receipt.getOriginalRecipient());
            finalRecipient = CycloneInternetAddress.getInstance(receipt.getFinalRecipient());
            consumptionDate = receipt.getConsumptionDate();

            initializeDigestInfo();

        } else
            throw new PackagerException("Receipt document being packaged <" + receiptDocument.toString() + "> does not contain receipt information");
    }


    protected void initializeDigestInfo() {
        // The receipt's internal algorithm id is mapped to its MIME name; null means no mapping
        // exists.
        digestAlgorithm = PackagerUtility.digestAlgorithmInternalToMime(receipt.getDigestAlgorithm());
        new PackagerDebugEvent("DigestAlgorithmToReceipt", digestAlgorithm).a();

        // The digest is only valid if a corresponding algorithm is known
        if (digestAlgorithm != null)
            digest = receipt.getDigest();
    }


    protected void resolveRequestedParameters() {
    }
}
