/*
 * Bridges a JMS provider and the controller in both directions, using one JmsClientSet for the
 * queue work. On the receive side, connectOutbound registers this object as message and exception
 * listener, and each BytesMessage goes through onMessage and buildDocument. It is then logged as
 * outbound, acknowledged and handed to an OutboundWorkerThread; duplicates are rejected and not
 * dispatched. On the send side, documentArriving reads each locally arrived document's file and
 * sends it with up to four attempts, reconnecting between them. The outbound JNDI URL gates the
 * receive side and the inbound JNDI URL gates the send side and the document-listener
 * registration; the connection flags and shutdownRequested are shared between these paths and the
 * JMS callback threads.
 */
package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.api.BytesMessageProperties;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.DocumentEventLogger;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.IntegrationDocumentImpl;
import com.elronor.cybervan.controller.RejectStorage;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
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
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

/**
 * A class to act as an integration framework client for the GlobalIntegrationServer.
 * This class provides both outbound functionality (sending files to a remote server)
 * and inbound functionality (receiving files from a remote server).
 */
public class JmsGlobalIntegrationClient implements RemoteDocumentListener,
  ControllerConstants2, MessageListener, ExceptionListener {
  
    /**
     * Volatile because requestShutdown is called from another thread
     * (JmsGlobalIntegration.stopService) while connectOutbound polls it in its retry loop.
     */
    private volatile boolean shutdownRequested;
    private JmsIntegrationSettings config;
    private JmsClientSet clients;
    /**
     * outboundConnected tracks the receive queue and is cleared by onException and
     * disconnectOutbound; inboundConnected tracks the send side and is read and written under this
     * object's lock.
     */
    private boolean outboundConnected, inboundConnected;
    private JmsIntegrationManager manager;
    private String integrationName; 

    /**
     * Creates a new client with the supplied properties. The properties define
     * both the inbound and outbound connections with the GlobalIntegrationServer.
     * The client is registered with the <code>RemoteDocumentController</code>
     * for notification when a new document arrives locally.
     * @param config configuration data for the client, as defined by the
     *     GlobalIntegration system
     */
    public JmsGlobalIntegrationClient( JmsIntegrationSettings config ) {
        // Failures here are logged with code 7032 rather than thrown, so the caller always gets an
        // object back even if setup stopped partway.
        try {
            this.shutdownRequested = false;
            this.config = config;
            this.clients = new JmsClientSet(config);
            this.integrationName = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION");
            manager = JmsIntegrationManager.getInstance();
            // Registration happens only when the inbound JNDI URL is set, which is the same test
            // disconnectOutbound uses to unregister.
            if ( this.hasInboundConfig( ) )
                CompanyRegistry.controller.setDocumentListener( this );
        }
        catch ( Exception e ) {
            EventLogger.logEvent( null, null, EventConstants.SOURCE_SERVER,
                "JMSGlobalIntegrationClient", "JMSGlobalIntegrationClient",
                EventConstants.EVENT_UNABLE_TO_GET_JMS_INTEGRATION,
                7032, null, null, e, true);
        }
    }

    /**
     * Standard interface method, returns false to indicate that this does not
     * represent a remote server.
     * @return false
     */
    public boolean isRemote() {
        // Fixed answer; nothing in this class varies it.
        return false;
    }

    /**
     * Requests the shutdown of any existing connection. Does not force a
     * shutdown, but does state that a disconnect has been requested.
     */
    public void requestShutdown() {
        // Only sets the flag: connectOutbound sees it at its next loop test, so a running retry
        // loop may still finish its current 30-second sleep first.
        this.shutdownRequested = true;
    }

    /**
     * Does nothing!
     */
    public void reset() {
        //no furthur code required
    }

    /**
     * Connects the receiving queue and registers this client as its message
     * and exception listener. Failed attempts are logged and retried.
     */
    public void connectOutbound() {
        // retry every 30 seconds until connected, shut down or no longer configured
        while ( !this.shutdownRequested && !this.outboundConnected && hasOutboundConfig( ) ) {
            // Connect and listener registration happen together, so outboundConnected becomes true
            // only if all three calls succeed; a failure in any of them leads to another full
            // attempt after the sleep.
            try {
                this.clients.connectReceive();
                this.clients.setMessageListener( this );
                this.clients.setExceptionListener( this );

                this.outboundConnected = true;
            }
            catch ( Exception e ) {
                EventLogger.logEvent( null, null, EventConstants.SOURCE_SERVER,
                  "JMSGlobalIntegrationClient", "connectOutbound",
                  EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
                  7000, null, null, e, true);
            }

            // The sleep also runs after a successful connect, so this method returns about 30
            // seconds after connecting; interruptions are swallowed and the loop condition is
            // simply re-checked.
            try {
                Thread.sleep(30000);
            }
            catch ( InterruptedException ie ) {}
        }
    }

    /**
     * Disconnects this client from the OGIS. Also removes this from being
     * a <code>RemoteDocumentListener</code> for the
     * <code>RemoteDocumentController</code>.
     * @exception UnableToDisconnectException if unable to disconnect from
     * the OGIS.
     */
    public void disconnectOutbound( ) throws UnableToDisconnectException {
        // Only the receive side is closed here; a send-side connection opened by documentArriving
        // is left to disconnectInbound.
        if ( hasOutboundConfig( ) ) {
            this.clients.disconnectReceive();
            this.outboundConnected = false;
        }
        // Mirrors the constructor's registration so this client stops receiving documentArriving
        // calls.
        if ( hasInboundConfig( ) )
            CompanyRegistry.controller.removeDocumentListener(this);
    }

    /**
     * Turns a JMS message from the receiving queue into a document and hands
     * it to a worker thread for outbound processing.
     */
    public void onMessage( Message jMessage ) {
        try {

            // Debugging
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_INTEGRATION)) {
                System.out.println( "[debugintegration] JMSGlobalIntegrationClient onMessage metadata:");
                clients.debugDump( jMessage );
            }

            // Any other message type is thrown into the outer catch, so it is logged with code
            // 7000 and never acknowledged.
            if (!(jMessage instanceof BytesMessage)) {
                throw new Exception("onMessage error: JMS message type \""+
                jMessage.getClass().getName()+"\" not supported");
            }

            // A message missing required properties also throws here and ends in the outer catch
            // without acknowledgement.
            IntegrationDocumentImpl doc = this.buildDocument(jMessage);

            try {
                DocumentEventLogger.recordDocumentRejected(null, this.integrationName,
                    doc, DocumentUtils.currentDate());

                // A false result is treated as a duplicate unique id: the document is logged
                // (7006), copied to reject storage (7004), the message is acknowledged and no
                // worker is started.
                if (!DocumentEventLogger.recordOutboundDocument(doc.getSession(),
                  this.integrationName, doc, new Date ( ))){
                    InterchangeEventDescription duplicate =
                        EventLogger.logEvent(doc.getSession(), null, EventConstants.SOURCE_PACKAGER,
                            "JMSGlobalIntegrationClient", "onMessage",
                            EventConstants.resBundle.getString(
                            "UNABLE_TO_LOG_DUPLICATE_ID")
                            +doc.getUniqueId(),
                            7006,
                            null, doc, null, true);

                    RejectStorage.rejectDocument(doc.getSession(), doc,
                        EventConstants.SOURCE_PACKAGER, EventConstants.SOURCE_PACKAGER,
                        7004, duplicate,
                        new CopyableFile(doc.getPath()), false);
                        jMessage.acknowledge( );
                        return;
                    }
                }
            catch (ControllerException cee) {
                // A logging failure does not stop the message: control falls through to the
                // acknowledgement and the worker start below.
                Toolbox.printStackTraceIfDebugMode(cee);
            }
            // The message is acknowledged before the worker runs, so a failure inside
            // OutboundWorkerThread does not cause JMS redelivery.
            jMessage.acknowledge( );

            OutboundWorkerThread workerThred = new OutboundWorkerThread(doc);
            workerThred.start();
        } catch (Exception e) { 
            Toolbox.printStackTraceIfDebugMode(e); 
            EventLogger.logEvent( null, null, EventConstants.SOURCE_SERVER,
                "JMSGlobalIntegrationClient", "onMessage",
                EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
                7000, null, null, e, true);
        }
    }

    /**
     * Called by the JMS provider when the receive connection fails; it logs with code 7000 and
     * then reconnects on the provider's thread.
     */
    public void onException( JMSException e ) {
        EventLogger.logEvent( null, null, EventConstants.SOURCE_SERVER,
                "JMSGlobalIntegrationClient", "onException",
                EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
                7000, null, null, e, true);

        // Cleared first so connectOutbound's loop runs again; it returns only once reconnected,
        // shutdown is requested or the outbound URL is no longer set.
        this.outboundConnected = false;
        this.connectOutbound();
    }

    /**
     * Maps BytesMessage properties onto a DefaultDocument, then lets the manager build the stored
     * document from it and the message body.
     */
    private IntegrationDocumentImpl buildDocument(Message jMessage) throws Exception {
        BytesMessageProperties props = new BytesMessageProperties((BytesMessage)jMessage);

        String ersid = props.getSenderRoutingId();
        String etsid = props.getTrueSenderId();
        String erecid = props.getReceiverRoutingId();
        String etrecid = props.getTrueReceiverId();
        String edoctyp = props.getDocumentType();
        String edocnm = props.getOriginalName();

        // Sender routing id, document type and original file name are always required; the checks
        // run in that order, so only the first missing one is reported.
        if (ersid == null || ersid.length() == 0) {
            throw new Exception("Required SenderRoutingId not supplied in JMS Message");
        } else if (edoctyp == null || edoctyp.length() == 0) {
            throw new Exception("Required DocumentType not supplied in JMS Message");
        } else if (edocnm == null || edocnm.length() == 0) {
            throw new Exception("Required OriginalFileName not supplied in JMS Message");
        } else if (!edoctyp.equals("XML")) {  // only XML documents may omit the receiver
            if (erecid == null || erecid.length() == 0) {
                throw new Exception("Required ReceiverRoutingId not supplied in JMS Message");
            }
        }
        
        DefaultDocument doc = new DefaultDocument();

        CompanyId senderId = new CompanyId();
        senderId.setEDIId(ersid);
        // A true sender id is set only when non-empty; the same rule applies to every optional
        // property below, so empty strings are treated like absent ones.
        if (etsid != null && etsid.length() > 0)
            senderId.setTrueId(etsid);
        doc.setSenderId(senderId);

        if (erecid != null && erecid.length() > 0) {
            CompanyId recId = new CompanyId();
            recId.setEDIId(erecid);
            if (etrecid != null && etrecid.length() > 0)
                recId.setTrueId(etrecid);
            doc.setReceiverId(recId);
        }

        doc.setType(edoctyp);

        String documentSubType = props.getDocumentSubType();
        if (documentSubType != null && documentSubType.length() > 0)
            doc.setSubtype(documentSubType);

        String invcCtl = props.getControlId();
        if (invcCtl != null && invcCtl.length() != 0) {
            doc.setControlId(invcCtl);
        }
        String journalCorrelationId = props.getCorrelationId();
        if (journalCorrelationId != null && journalCorrelationId.length() != 0) {
            doc.setCorrelationId(journalCorrelationId);
        }

        String refToMessageId = props.getRefToMessageId();
        if (refToMessageId != null && refToMessageId.length() != 0) {
            doc.setRefToMessageId(refToMessageId);
        }

        String svc = props.getEbXmlService();
        if (svc != null && svc.length() > 0)
            doc.setEbXmlService(svc);

        String uri = props.getEbXmlAction();
        if (uri != null && uri.length() > 0)
            doc.setEbXmlAction(uri);

        String pkgType = props.getPackagingType();
        String pkgVer = props.getPackagingVersion();
        // Packaging type and version are set only as a pair; if either is empty, neither is
        // stored.
        if (pkgType != null && pkgType.length() > 0
         && pkgVer != null && pkgVer.length() > 0) {
            doc.setPackagingType(pkgType);
            doc.setPackagingVersion(pkgVer);
         }

        // Only the last path component is kept, e.g. "out/2/invoice.xml" becomes "invoice.xml".
        doc.setOriginalName(new File(edocnm).getName());

        // The message body is read through the client set as VirtualData, which the manager
        // receives together with the header document.
        VirtualData data = this.clients.readVirtualData((BytesMessage)jMessage);
        return this.manager.buildDocument(doc, data, true, true);        
    }

     /**
     * Indicates that a new document has arrived.
     * @param e event describing the arrived document
     */
    public void documentArriving( DocumentArrivalEvent e ) {
        // Does nothing unless the inbound JNDI URL is set; the constructor registers this listener
        // under the same condition.
        if ( this.hasInboundConfig( ) ) {
            IntegrationDocument doc = e.getDocument();
            Exception exc = null;
            VirtualData data = null;

            // go get the data
            try {
                // If the file cannot be read, data stays null, the send loop is skipped and the
                // read exception is what gets logged below.
                data = readFileData(doc.getPath());
            } catch (Exception de) {
                Toolbox.printStackTraceIfDebugMode(de);
                exc = de;
            }

            // push the data, doc to JMS
            int maxTries = 4;
            int numTries = 0;

            boolean sent = false;
            // Up to four attempts. Each failure disconnects the send side, so the next attempt's
            // connectInbound opens a fresh connection; e.g. failures on tries 1 to 3 and success
            // on try 4 still count as sent.
            while (data != null && sent == false && numTries < maxTries) {
                try {
                    numTries++;
                    // Connect and send share one lock, so another thread cannot disconnect the
                    // send side in between.
                    synchronized (this) {
                        this.connectInbound();
                        this.clients.sendDocument(data, doc);
                    }
                    sent = true;
                } catch (Exception e1) {
                    exc = e1;
                    Toolbox.printStackTraceIfDebugMode(e1);
                    try {
                        this.disconnectInbound();
                    } catch (Exception e2) {
                    }
                }
            }

            // clean up data object
            if (data != null) {
                // Freed whether or not the send succeeded, once the retries are done.
                data.free();
            }

            if (sent) {
                try {
                    DocumentEventLogger.recordDocumentTransferred(null,
                      this.integrationName, doc, DocumentUtils.currentDate());
                } catch (Exception e3) {
                    Toolbox.printStackTraceIfDebugMode(e3);
                }
            } else {
                // Reached after four failed attempts or a failed file read; exc holds the last
                // exception seen.
                EventLogger.logEvent( null, null, EventConstants.SOURCE_SERVER,
                        "JMSGlobalIntegrationClient", "documentArriving",
                        EventConstants.EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND,
                        7016, null, null, exc, true);
            }
        }
    }

    private boolean hasInboundConfig( ) {
        // The inbound JNDI URL counts as configured only if it is non-null and non-empty.
        String jmsSendQCF = this.config.getInboundJndiUrl();
        if ( jmsSendQCF == null || jmsSendQCF.length( ) < 1 )
            return false;
        return true;
    }

    private boolean hasOutboundConfig( ) {
        // Same test as hasInboundConfig, applied to the outbound JNDI URL.
        String jmsReceiveQCF = this.config.getOutboundJndiUrl();
        if ( jmsReceiveQCF == null || jmsReceiveQCF.length( ) < 1 )
            return false;
        return true;
    }

    /**
     * Copies the whole file into a new VirtualData in 1024-byte chunks until read returns -1 at
     * end of file.
     */
    private VirtualData readFileData(String filePath)
    throws IOException {
        FileInputStream fis = null;
        VirtualData vDataOut = null;
        try {
            fis = new FileInputStream(filePath);

            vDataOut = new VirtualData();
            VirtualDataOutputStream vos = new VirtualDataOutputStream(vDataOut);
            byte[] tmp = new byte[1024];
            int numread=0;
            while ((numread = fis.read(tmp)) > 0) {
                vos.write(tmp, 0, numread);
            }

            fis.close();

        } catch (IOException ioe) {
            // On a read error the stream is closed before the exception is rethrown, so no
            // partially filled data is returned.
            if (fis != null) {
                fis.close();
            }
            throw ioe;
        }

        return vDataOut;
    }

    private void connectInbound()
    throws UnableToConnectException, UnableToAuthenticateException {
        // The flag makes repeated calls cheap: connectSend runs only when no send connection is
        // marked open.
        synchronized (this) {
            if(!this.inboundConnected) {
                this.clients.connectSend();
                this.inboundConnected=true;
            }
        }
    }
    private void disconnectInbound()
    throws UnableToDisconnectException, UnableToAuthenticateException {
        synchronized (this) {
            // The flag is cleared before disconnectSend, so even if that call throws, the next
            // connectInbound will try a fresh connection.
            this.inboundConnected=false;
            this.clients.disconnectSend();
        }
    }
}
