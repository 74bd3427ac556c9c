/*
 * Bridges the controller and a JMS provider in both directions through one JmsClientSet. For
 * outbound, connectOutbound opens the receiving side and registers this object as message and
 * exception listener; each incoming BytesMessage is checked, turned into an
 * IntegrationDocumentImpl, registered with DocumentDispatcher, acknowledged and handed to its own
 * OutboundWorkerThread. For inbound, when an inbound JNDI URL is configured the constructor
 * registers this object with ControllerState.server, and documentArriving reads each document's
 * file and sends it over the sending side, trying up to four times. The connectedOutbound and
 * connectedInbound flags track the two channels, and inbound connect, send and disconnect are
 * serialized on this object. Failures in the constructor, the listeners and documentArriving are
 * logged through EventLogger rather than thrown.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.BytesMessageProperties;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.RejectStorage;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import javax.jms.BytesMessage;
import javax.jms.ExceptionListener;
import javax.jms.MessageListener;

/**
 * Acts at once as the JMS listener for the outbound receive channel and as the document listener
 * the server calls for inbound documents.
 */
public class JMSGlobalIntegrationClient
        implements RemoteDocumentListener, ControllerConstants, MessageListener, ExceptionListener {

    /**
     * Set by stop() and read only by the connectOutbound retry loop, so a stop takes effect when
     * the loop next checks its condition, after the current 30-second sleep.
     */
    private boolean stopRequested = false;
    private JmsIntegrationSettings settings = null;
    private JmsClientSet jmsClient = null;
    /**
     * Becomes true once the receive channel is open and both listeners are set; disconnectOutbound
     * and onException clear it so that connectOutbound will try again.
     */
    private boolean connectedOutbound = false;
    /**
     * Set lazily by connectInbound on the first send and cleared by disconnectInbound after a
     * failed send, so the next attempt reconnects.
     */
    private boolean connectedInbound = false;
    /**
     * Shared JmsStatusDisplay instance, used here only to build documents from received messages.
     */
    private JmsStatusDisplay messageFactory = null;
    /**
     * Display name from the resource bundle, passed as the integration name in every
     * DocumentDispatcher call.
     */
    private String integrationName;

    public JMSGlobalIntegrationClient(JmsIntegrationSettings clientSettings) {
        // Any setup failure is logged and swallowed, so fields assigned after the failing step
        // keep their null defaults.
        try {
            stopRequested = false;
            settings = clientSettings;
            jmsClient = new JmsClientSet(clientSettings);
            integrationName =
                    Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION");
            messageFactory = JmsStatusDisplay.getInstance();
            // Register for Inbound documents
            if (isInboundEnabled()) {
                // Registration depends on the same inbound check that disconnectOutbound uses to
                // remove the listener.
                ControllerState.server.setDocumentListener(this);
            }
        } catch (Exception e) {
            EventLogger.logEvent(
                    null,
                    null,
                    EventConstants.SOURCE_SERVER,
                    "JMSGlobalIntegrationClient",
                    "JMSGlobalIntegrationClient",
                    EventConstants.EVENT_UNABLE_TO_GET_JMS_INTEGRATION,
                    7032,
                    null,
                    null,
                    e,
                    true);
        }
    }

    public boolean isRemote() {
        return false;
    }

    public void stop() {
        stopRequested = true;
    }

    public void onResume() {
        // don't need to do anything here
    }

    /**
     * Connects the outbound channel and registers this client as message and exception listener.
     * Retries every 30 seconds until connected or until stopRequested is set.
     */
    public void connectOutbound() {
        // The loop ends when connected, when a stop is requested or when no outbound URL is
        // configured; the 30-second sleep also follows a successful attempt, so even a first-try
        // connect returns only after 30 seconds.
        while (!stopRequested
                && (connectedOutbound == false)
                && (isOutboundEnabled() == true)) {
            try {
                // open channel and listen for Messages
                jmsClient.connectReceive();
                // Listeners are attached only after connectReceive succeeds; if either call
                // throws, connectedOutbound stays false and the whole sequence is repeated on the
                // next pass.
                jmsClient.setMessageListener(this);
                jmsClient.setExceptionListener(this);
                connectedOutbound = true;
            } catch (Exception e) {
                EventLogger.logEvent(
                        null,
                        null,
                        EventConstants.SOURCE_SERVER,
                        "JMSGlobalIntegrationClient",
                        "connectOutbound",
                        EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
                        7000,
                        null,
                        null,
                        e,
                        true);
            }
            // sleep for 30 seconds
            try {
                Thread.sleep(30000);
            } catch (InterruptedException ignore) {
            }
        }
    }

    /** Disconnects the outbound channel and unregisters the inbound document listener. */
    public void disconnectOutbound() throws UnableToDisconnectException {
        if (isOutboundEnabled() == true) {
            jmsClient.disconnectReceive();
            connectedOutbound = false;
        }
        if (isInboundEnabled() == true) {
            ControllerState.server.removeDocumentListener(this);
        }
    }

    public void onMessage(javax.jms.Message message) {
        try {
            // Only BytesMessage is accepted; any other type goes to the outer catch, is logged and
            // is not acknowledged here.
            if (message instanceof javax.jms.BytesMessage == false) {
                throw new Exception(
                        "onMessage error: JMS message type \""
                                + message.getClass().getName()
                                + "\" not supported");
            }
            IntegrationDocumentImpl doc = toIntegrationMessage(message);
            try {
                // The document is registered first, then recorded as received; a false result
                // means its unique id was already recorded, so it is logged, moved to reject
                // storage and acknowledged without being processed further.
                DocumentDispatcher.registerDocument(null, integrationName, doc, DocumentUtils.currentDate());
                if (!DocumentDispatcher.registerReceivedDocument(doc.getSession(), integrationName, doc, new Date())) {
                    InterchangeEventDescription srcEventDesc = EventLogger.logEvent(doc.getSession(),
                            null, EventConstants.SOURCE_PACKAGER, "JMSGlobalIntegrationClient", "onMessage",
                            "Unique Id was previously logged: " + doc.getUniqueId(), 7006, null, doc, null, true);
                    RejectStorage.rejectDocument(doc.getSession(), doc, EventConstants.SOURCE_PACKAGER,
                            EventConstants.SOURCE_PACKAGER, 7004, srcEventDesc, new CopyableFile(doc.getPath()), false);
                    message.acknowledge();
                    return;
                }
            } catch (ControllerException ignore) {
                Toolbox.printStackTraceIfDebugMode(ignore);
            }
            // The message is acknowledged before the worker starts, so it is settled on the JMS
            // side whatever the worker later does.
            message.acknowledge();
            // Each accepted message gets a new thread, so processing runs off the JMS delivery
            // thread.
            OutboundWorkerThread processor = new OutboundWorkerThread(doc);
            processor.start();
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            EventLogger.logEvent(
                    null,
                    null,
                    EventConstants.SOURCE_SERVER,
                    "JMSGlobalIntegrationClient",
                    "onMessage",
                    EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
                    7000,
                    null,
                    null,
                    e,
                    true);
        }
    }

    public void onException(javax.jms.JMSException e) {
        EventLogger.logEvent(
                null,
                null,
                EventConstants.SOURCE_SERVER,
                "JMSGlobalIntegrationClient",
                "onException",
                EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
                7000,
                null,
                null,
                e,
                true);
        // Clearing the flag lets connectOutbound run again; it runs on the thread that delivered
        // the exception and blocks it until reconnected, stopped or unconfigured.
        connectedOutbound = false;
        connectOutbound();
    }

    /**
     * Converts a JMS message to an IntegrationDocumentImpl.
     *
     * @param message the message to convert
     * @return IntegrationDocumentImpl containing the data and metadata
     * @throws Exception if the conversion fails
     */
    private IntegrationDocumentImpl toIntegrationMessage(javax.jms.Message message) throws Exception {
        // Checks run in order: sender routing id, document type, original name, then receiver
        // routing id, which is required only when the type is not exactly "XML" (case-sensitive).
        // For example, type "EDI" with an empty receiver throws, while type "XML" with none builds
        // a document with no receiver.
        BytesMessageProperties msg = new BytesMessageProperties((javax.jms.BytesMessage) message);
        String senderRoutingId = msg.getSenderRoutingId();
        String trueSenderId = msg.getTrueSenderId();
        String receiverRoutingId = msg.getReceiverRoutingId();
        String trueReceiverId = msg.getTrueReceiverId();
        String controlId = null;
        String correlationId = null;
        String refMessageId;
        String type = msg.getDocumentType();
        String originalName = msg.getOriginalName();
        if (senderRoutingId == null || senderRoutingId.length() == 0) {
            throw new Exception("Required SenderRoutingId not supplied in JMS Message");
        } else if (type == null || type.length() == 0) {
            throw new Exception("Required DocumentType not supplied in JMS Message");
        } else if (originalName == null || originalName.length() == 0) {
            throw new Exception("Required OriginalFileName not supplied in JMS Message");
        } else if ((type.equals("XML") == false)
                && (receiverRoutingId == null || receiverRoutingId.length() == 0)) {
            throw new Exception("Required ReceiverRoutingId not supplied in JMS Message");
        } else {
            DefaultDocument procDoc = new DefaultDocument();
            // set the sender
            CompanyId sender = new CompanyId();
            sender.setEDIId(senderRoutingId);
            if (trueSenderId != null && trueSenderId.length() > 0) {
                sender.setTrueId(trueSenderId);
            }
            procDoc.setSenderId(sender);
            // set the receiver
            if (receiverRoutingId != null && receiverRoutingId.length() > 0) {
                CompanyId receiver = new CompanyId();
                receiver.setEDIId(receiverRoutingId);
                if (trueReceiverId != null && trueReceiverId.length() > 0) {
                    receiver.setTrueId(trueReceiverId);
                }
                procDoc.setReceiverId(receiver);
            }
            // set the type
            procDoc.setType(type);
            // set the subtype
            String strSubType = msg.getDocumentSubType();
            if (strSubType != null && strSubType.length() > 0) {
                procDoc.setSubtype(strSubType);
            }
            // set the control Id
            controlId = msg.getControlId();
            if (controlId != null && controlId.length() != 0) {
                procDoc.setControlId(controlId);
            }
            // set the correlation Id
            correlationId = msg.getCorrelationId();
            if (correlationId != null && correlationId.length() != 0) {
                procDoc.setCorrelationId(correlationId);
            }
            // set the message ref Id
            refMessageId = msg.getRefToMessageId();
            if (refMessageId != null && refMessageId.length() != 0) {
                procDoc.setRefToMessageId(refMessageId);
            }
            // set the name
            procDoc.setOriginalName(new File(originalName).getName());
            // The payload is read only after every header check has passed, so a rejected message
            // never has its body read.
            VirtualData payload = jmsClient.readVirtualData((BytesMessage) message);
            IntegrationDocumentImpl atoDoc =
                    messageFactory.buildDocument(procDoc, payload, true, true);
            return atoDoc;
        }
    }

    /**
     * Writes the raw JMS properties to standard output; SequenceId is read as an int property and
     * any failure just prints a stack trace.
     */
    private void printMessageProperties(javax.jms.Message message) {
        try {
            System.out.println("Path " + message.getStringProperty("Path"));
            System.out.println(
                    "SenderRoutingId "
                            + message.getStringProperty("SenderRoutingId"));
            System.out.println(
                    "Transport " + message.getStringProperty("Transport"));
            System.out.println(
                    "TrueSenderId " + message.getStringProperty("TrueSenderId"));
            System.out.println(
                    "ReceiverRoutingId "
                            + message.getStringProperty("ReceiverRoutingId"));
            System.out.println(
                    "TrueReceiverId "
                            + message.getStringProperty("TrueReceiverId"));
            System.out.println(
                    "ControlId " + message.getStringProperty("ControlId"));
            System.out.println(
                    "UniqueId " + message.getStringProperty("UniqueId"));
            System.out.println(
                    "OriginalName " + message.getStringProperty("OriginalName"));
            System.out.println("Type " + message.getStringProperty("Type"));
            System.out.println(
                    "SequenceId " + message.getIntProperty("SequenceId"));
            System.out.println(
                    "CorrelationId " + message.getStringProperty("CorrelationId"));
            System.out.println(
                    "RefToMessageId "
                            + message.getStringProperty("RefToMessageId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless inbound is configured; the file is read once and the same payload is
     * reused for up to four send attempts.
     */
    public void documentArriving(com.elronor.cybervan.api.DocumentArrivalEvent event) {
        if (isInboundEnabled() == true) {
            IntegrationDocument doc = event.getDocument();
            Exception processException = null;
            boolean processed = false;
            VirtualData payload = null;
            int tries = 0;
            // get the EDI payload
            try {
                // If reading fails, payload stays null, the send loop is skipped and the read
                // exception is what gets logged.
                payload = readFileToVirtualData(doc.getPath());
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
                processException = e;
            }
            // Attempts run back to back with no delay; for example three failures then a success
            // ends with tries at 4 and processed true, while four failures log the last send
            // exception.
            while ((payload != null) && (processed == false) && (tries < 4)) {
                try {
                    tries++;
                    // Connect and send share the lock used by connectInbound and
                    // disconnectInbound, so concurrent arrivals cannot interleave on the shared
                    // send connection.
                    synchronized (this) {
                        connectInbound();
                        jmsClient.sendDocument(payload, doc);
                    }
                    processed = true;
                } catch (Exception e) {
                    processException = e;
                    Toolbox.printStackTraceIfDebugMode(e);
                    try {
                        // Tearing the connection down after a failure clears connectedInbound so
                        // the next attempt starts with a fresh connectSend; errors while
                        // disconnecting are ignored.
                        disconnectInbound();
                    } catch (Exception ignore) {
                    }
                }
            }
            // free up the resources used in the virtual data
            if (payload != null) {
                // The payload is freed whether or not any send succeeded.
                payload.free();
            }
            // if everything went well then we are done
            if (processed == true) {
                try {
                    // Only a successful send is logged as sent; a failure in that logging is
                    // printed in debug mode and does not count as a failed send.
                    DocumentDispatcher.logDocumentSent(null, integrationName, doc, DocumentUtils.currentDate());
                } catch (Exception e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            } else {
                // something went wrong
                EventLogger.logEvent(
                        null,
                        null,
                        EventConstants.SOURCE_SERVER,
                        "JMSGlobalIntegrationClient",
                        "documentArriving",
                        EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND,
                        7016,
                        null,
                        null,
                        processException,
                        true);
            }
        }
    }

    /**
     * Indicates whether the client is enabled for inbound JMS messaging
     *
     * @return false if inbound is not enabled
     */
    private boolean isInboundEnabled() {
        String inboundTemplateId = settings.getInboundJndiUrl();
        // Inbound is treated as enabled exactly when an inbound JNDI URL is configured, i.e.
        // non-null and non-empty.
        if ((inboundTemplateId == null) || (inboundTemplateId.length() < 1)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Indicates whether the client is enabled for outbound JMS messaging
     *
     * @return false if outbound is not enabled
     */
    private boolean isOutboundEnabled() {
        String outboundTemplateId = settings.getOutboundJndiUrl();
        // Outbound is treated as enabled exactly when an outbound JNDI URL is configured, i.e.
        // non-null and non-empty.
        if ((outboundTemplateId == null) || (outboundTemplateId.length() < 1)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Copies the file into a VirtualData in 40 KB chunks; on an IOException the stream is closed
     * and the exception rethrown to the caller.
     */
    private VirtualData readFileToVirtualData(String path) throws IOException {
        FileInputStream fis = null;
        VirtualData vd = null;
        try {
            fis = new FileInputStream(path);
            vd = new VirtualData();
            VirtualDataOutputStream vdos = new VirtualDataOutputStream(vd);
            byte[] buf = new byte[40 * 1024];
            int bytes = 0;
            while ((bytes = fis.read(buf)) > 0) {
                vdos.write(buf, 0, bytes);
            }
            fis.close();
        } catch (IOException e) {
            if (fis != null) {
                fis.close();
            }
            throw e;
        }
        return vd;
    }

    private void connectInbound()
            throws UnableToConnectException, UnableToAuthenticateException {
        // Synchronizing again is harmless when called from documentArriving's block because Java
        // monitors are reentrant; the connection is opened only when the flag says it is down.
        synchronized (this) {
            if (connectedInbound == false) {
                jmsClient.connectSend();
                connectedInbound = true;
            }
        }
    }

    private void disconnectInbound()
            throws UnableToDisconnectException, UnableToAuthenticateException {
        synchronized (this) {
            // The flag is cleared before disconnectSend, so even if that call throws, the next
            // connectInbound still attempts a new connectSend.
            connectedInbound = false;
            jmsClient.disconnectSend();
        }
    }

    /**
     * Prints sender, receiver and main document fields to standard output; sender and receiver
     * lines are skipped when those ids are null.
     */
    private void logDocumentDetails(IntegrationDocument doc) {
        CompanyId sender = doc.getSenderId();
        if (sender != null) {
            System.out.println("Document sender ID: " + sender.getIdWithoutQualifier());
            System.out.println("Document sender EDI ID: " + sender.getId());
            System.out.println("Document sender name: " + sender.getName());
        }
        CompanyId receiver = doc.getReceiverId();
        if (receiver != null) {
            System.out.println("Document receiver ID: " + receiver.getIdWithoutQualifier());
            System.out.println("Document receiver EDI ID: " + receiver.getId());
            System.out.println("Document receiver name: " + receiver.getName());
        }
        System.out.println("Document control id: " + doc.getControlId());
        System.out.println("Document original name: " + doc.getOriginalName());
        System.out.println("Document user reference0: " + doc.getReference(0));
        System.out.println("Document original size: " + doc.getOriginalSize());
        System.out.println("Document transport size: " + doc.getTransportSize());
        System.out.println("Document type: " + doc.getType().getType());
        System.out.println("Document uniqueid: " + doc.getUniqueId());
    }
}
