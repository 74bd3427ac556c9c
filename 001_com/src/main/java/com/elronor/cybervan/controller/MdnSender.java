package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.soap.packager.SOAPPackagingInfoKey;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.http.servlet.Exchange;
import com.elronor.transport.http.servlet.ExchangeCleanup;
import com.elronor.util.StringUtil;

/**
 * Instances of this class are responsible for dispatching MDNs to the
 * appropriate partners.
 */
public class MdnSender
    implements ControllerConstants2
{
    private Company sender;
    private Partner receiver;

    private PackagingDocument originalDocument;
    private PackagingDocument mdnDocument;

    /**
     * The name to use for this MDN if the original document does not have
     * a name specified.
     */
    private String defaultBackupName;


    /**
     * Instantiates a new instance of this class.
     *
     * @param sender The sending company.
     * @param receiver The partner to receive the MDN.
     * @param originalDocument The original document.
     * @param mdnDocument The document containing an answer to the original.
     * @param defaultBackupName The filename to use if the original document
     *   does not have a backup filename assigned.
     */
    public MdnSender(Company sender, Partner receiver,
                     PackagingDocument originalDocument,
                     PackagingDocument mdnDocument,
                     String defaultBackupName)
    {
        // Nulls are accepted here and only rejected when send() runs validateArguments.
        this.sender = sender;
        this.receiver = receiver;
        this.originalDocument = originalDocument;
        this.mdnDocument = mdnDocument;
        this.defaultBackupName = defaultBackupName;
    }


    /**
     * Does some basic argument validation, then sends the MDN to the
     * appropriate partner using the specified transport.
     *
     * @throws DocumentAccessException If we cannot write the packaged
     *   document to the backup file.
     * @throws ControllerException If this document cannot be sent for any
     *   reason not covered above.
     * @throws IllegalArgumentException If we receive a null argument in the
     *   constructor.
     */
    public void send()
        throws DocumentAccessException, ControllerException
    {
        // Validation comes before any disk write. The backup is then written and the document
        // renamed before dispatch, so the MDN already carries the backup name when it goes out.
        validateArguments();

        storePackagedData();

        dispatchMdn();
    }


    /**
     * Ensures that we have been given all the information we need to
     * successfully send this MDN to its destination.
     *
     * @throws IllegalArgumentException If we receive a null argument in the
     *   constructor.
     */
    private void validateArguments()
    {
        if (null == sender)
        {
            throw new IllegalArgumentException(
                "Sender cannot be null");
        }

        if (null == receiver)
        {
            throw new IllegalArgumentException(
                "Receiver cannot be null");
        }

        if (null == mdnDocument)
        {
            throw new IllegalArgumentException(
                "MDN cannot be null");
        }

        if (null == originalDocument)
        {
            throw new IllegalArgumentException(
                "Original document cannot be null");
        }

        if (null == defaultBackupName)
        {
            throw new IllegalArgumentException(
                "Default backup name cannot be null");
        }
    }


    /**
     * Stores the packaged data on disk if the sender has picked the option
     * to do this.
     *
     * @throws DocumentAccessException If we cannot save the packaged data.
     */
    private void storePackagedData()
        throws DocumentAccessException
    {
        // Save content before sending out
        if (sender.getReceiveRetries() > 0)
        {
            // The backup is written only when the sender allows retries. With max retries of 0 or
            // less, nothing is written and the name is left unchanged.
            String backupFilename = buildBackupFilename();

            StringBuffer fullFileName = new StringBuffer();
            fullFileName.append(sender.getArchiveDirectory());
            fullFileName.append(Toolbox.getServerFileSeparator());
            fullFileName.append(backupFilename);

            // If this write fails, DocumentAccessException leaves send() before setName and before
            // any dispatch.
            mdnDocument.writeSpecificData(0,
                fullFileName.toString());

            // The name is set to the bare file name, without the certificate directory.
            mdnDocument.setName(backupFilename);
        }
    }


    /**
     * Builds a name for the backup file. We try to use the backup filename
     * assigned to the original document (without adding anything to it),
     * but if it doesn't have one, we'll use the default backup name we
     * got in the constructor. Then we tack on "_packaged_ack" or
     * "_packaged_mdn" depending on the packaging type.
     *
     * @return "_packaged" name to use for this backup file.
     */
    private String buildBackupFilename()
    {
        String baseName = originalDocument.getTrueBackupFilename();

        // Only null falls back to the default. An empty base name is kept, giving a name that is
        // just the suffix.
        if (baseName == null)
            baseName = defaultBackupName;

        String extension;

        // ebXML, RosettaNet and CIDX packaging get "_packaged_ack", and every other type gets
        // "_packaged_mdn". Example: "inv42" packaged as EBXML becomes "inv42_packaged_ack".
        if (mdnDocument.getPackagingType() == PackagerType.EBXML ||
            mdnDocument.getPackagingType() == PackagerType.ROSETTANET ||
            mdnDocument.getPackagingType() == PackagerType.CIDX)
        {
            extension = "_packaged_ack";
        }
        else
        {
            extension = "_packaged_mdn";
        }

        // Tack on the extension.
        StringBuffer backupFilename = new StringBuffer();
        backupFilename.append(baseName);
        backupFilename.append(extension);

        return backupFilename.toString();
    }


    /**
     * Sends the MDN either as a synchronous reply or asynchronously.
     */
    private void dispatchMdn()
    {
            // The flag on the MDN document, not on the original, chooses between a synchronous and
            // an asynchronous send.
            if (mdnDocument.isSynchronousMdn())
                sendSynchronousReply();
            else
                sendAsynchronousMdn();
    }


    /**
     * Sends the synchronous SOAP response.
     */
    private void sendSynchronousReply()
    {
            // If there is no usable session ID, or no exchange is found for it, nothing is sent
            // and no event is recorded.
            String sessionId = getSessionIdForExchange();
            Exchange e = null;

            if (!StringUtil.isNullEmptyOrBlank(sessionId))
            {
                e = ExchangeCleanup.getExchangeServlet(sessionId);
            }

            if (e != null)
            {
                try
                {
                    if (DebugFlags.isEnabled(DebugFlags.DEBUG_ACK))
                    {
                        System.out.println("[debugack] <INFO> Start send " +
                            "sync Ack;UniqueID=" +
                             mdnDocument.getGlobalUniqueId() +
                             ";Original Name=" +
                             mdnDocument.getOriginalName() + ";ID=" +
                             mdnDocument.getControlId());
                    }

                    ContentType messageContentType =
                        (ContentType)mdnDocument.getPackagingInfo(
                            SOAPPackagingInfoKey.MSG_TYPE);

                    // Only a FAULT message type is answered with an internal server error. A null
                    // or any other type falls through to a normal reply.
                    if (null != messageContentType &&
                        messageContentType.equals(ContentType.FAULT))
                    {
                        e.sendInternalServerError(mdnDocument);
                    }
                    else
                    {
                        e.sendReply(mdnDocument);
                    }
                }
                catch (Exception ex)
                {
                    // Send failures stop here and are printed only in debug mode, so the caller of
                    // send() never sees them.
                    Toolbox.printStackTraceIfDebugMode(ex);
                    return;
                }

                try
                {
                    // This runs only when the reply above succeeded, because the first catch
                    // returns. A logging failure is swallowed in the same way.
                    DocumentEventLogger.recordMdnSent(sender,
                        mdnDocument.getTransport(), mdnDocument, null);
                }
                catch (Exception ex)
                {
                    Toolbox.printStackTraceIfDebugMode(ex);
                }
            }


    }


    /**
     * Sends the asynchronous MDN.
     */
    private void sendAsynchronousMdn()
    {
            sender.sendMdn(receiver, mdnDocument);
    }


    /**
     * Returns the session identifier for the exchange that this MDN is
     * associated with.
     *
     * @return Session ID of the original document. If the original
     *   doesn't have a session ID assigned (or it is "n/a"), the MDN's
     *   session ID is returned instead.
     */
    private String getSessionIdForExchange()
    {
        String sessionId = originalDocument.getSessionId();

        // NA_LIT is compared ignoring case. The MDN's session ID used as the fallback may itself
        // be blank, in which case sendSynchronousReply sends nothing.
        if (StringUtil.isNullEmptyOrBlank(sessionId) ||
            sessionId.equalsIgnoreCase(IntegrationDocument.NA_LIT))
        {
            sessionId = mdnDocument.getSessionId();
        }

        return sessionId;
    }
}
