package com.elronor.cybervan.controller.MQSeries;

import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.DocumentListener;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.controller.DocumentUtils;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.DocumentDispatcher;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Connects one company's integration to MQ queues in both directions. The "outbound" settings
 * drive polling, which pulls messages off a queue into the company's outbound directory. The
 * "inbound" settings drive sending, where arriving documents are put onto a queue.
 */
public class MQAPIClient
    implements InterchangeEventListener, DocumentListener, ControllerConstants
{
    private MQIntegrationConfig cfg;
    private Company company;
    private MQTransport mq;
    private String interchangeOutDir;
    private String controllerAgent;
    
    /**
     * Any exception here is logged with code 7031 rather than thrown, so fields after the failing
     * step stay null. Order matters: mq and company must be set before getInterchangeOutDir, which
     * reads both.
     */
    public MQAPIClient(MQIntegrationConfig cfg) 
    {
        try
        {
            this.cfg     = cfg;
            
            // Init mq transport layer
            this.mq      = new MQTransport(cfg);

            // Get company this integration is defined for
            this.company = CompanyRegistry.findByEdiId(cfg.getName());
                    
            // Get the directory for documents received from the queue
            interchangeOutDir = getInterchangeOutDir(cfg.getDocumentType());
            
            // Binary integrations are per partner, so the partner id goes into the agent name,
            // e.g. "<display name> (BINARY P1)"; other types give "<display name> (EDI)".
            if (cfg.getDocumentType().getType().equals("BINARY"))
            {
                this.controllerAgent =  new StringBuffer()
                    .append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_MQ_INTEGRATION"))
                    .append(" (")
                    .append("BINARY")
                    .append(" ")
                    .append(cfg.getPartnerId())
                    .append(")")
                    .toString();
            }
            else
            {
                // identify this client as an MQ Integration client
                this.controllerAgent =  new StringBuffer()
                    .append(Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_MQ_INTEGRATION"))
                    .append(" (")
                    .append(cfg.getDocumentType().getType())
                    .append(")")
                    .toString();
            }

        }
        catch (Exception e)
        {
            EventLogger.logEvent
            (
                company,
                null,
                EventConstants.SOURCE_SERVER,
                "MQAPIClient",
                "MQAPIClient",
                EventConstants.EVENT_UNABLE_TO_GET_MQ_INTEGRATION,
                7031,
                null,
                (DefaultDocument)null,
                e,
                true
            );
        }
    }
    
    public boolean isRemote() 
    {
     	return false;   
    }
    
    /**
     * Does nothing unless an outbound host is configured. Messages are deleted from the queue only
     * after all of them were saved, so a save failure leaves them queued. Any exception skips the
     * remaining steps and is logged with code 7015.
     */
    public void pollingForInboundDocuments() 
    {
     	if (outboundEnabled())
        {
            try
            {
                MQAPIClient listener = null;
                
                // Connect to queue manager
                mq.connectOutbound();
                try
                {
                
                // Start retrieving messages
                Vector msgs = mq.receive(10);
                
                // If we got something save this news away
                if ((msgs != null) && (msgs.size() > 0))
                {
                    // Save the received messages
                    saveDocuments(msgs, interchangeOutDir);
                    
                    // Since we successfully got the deliveries removed them from the queue
                    mq.deleteMessages(msgs.size());
                }
                
                }
                finally
                {
                    // Disconnect from queue manager
                    mq.disconnectOutbound();
                }
            }
            catch (Exception e)
            {
                EventLogger.logEvent
                (
                    company,
                    null,
                    EventConstants.SOURCE_SERVER,
                    "MQAPIClient",
                    "pollingForInboundDocuments",
                    EventConstants.EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND,
                    7015,
                    null,
                    (DefaultDocument)null,
                    e,
                    true
                );
            }
        }
    }
    
    // Returns the directory that this integrations should be puting outbound docs in
    private String getInterchangeOutDir(DocumentType type)
    {
        // Decides by the transport's type string; anything other than "EDI" or "XML" goes to the
        // configured partner's binary directory.
        if (mq.getDocumentType().equals("EDI"))
            return company.getEdiDirectory();
        else if (mq.getDocumentType().equals("XML"))
            return company.getXmlDirectory();
        else
            return company.getSecondaryId(cfg.getPartnerId());
    }
    
    // Save newly received messages to according to the company's inbox directory
    private void saveDocuments(Vector docs, String inboxDir)
        throws IOException
    {
        DefaultDocument doc = null;
        
        // Save the data into the hot directory
        // Generate the events
        for (int i = 0; i < docs.size(); i++)
        {
            // Get the packaged message
            PackagingDocument pkgdDoc = (PackagingDocument)docs.elementAt(i);
            
            // Save the message to its inbox directory
            File file = new File(
                inboxDir
                + Toolbox.getServerFileSeparator()
                + "MQ"
                + System.currentTimeMillis()
                + i);
                
            // The file is named "MQ" plus the current time in milliseconds plus the loop index,
            // e.g. time 1700 and index 3 give "MQ17003"; the index separates files written in the
            // same millisecond.
            FileOutputStream out = new FileOutputStream(file);
            boolean written = false;
            try
            {
            
            // For the business document write the buffers to disk
            VirtualData d = pkgdDoc.getWorkingDocument().getPart(0).getData();
            
            // Only part 0 of the working document is written; the loop ends when read returns 0 or
            // less.
            byte[] buffer = new byte[512];
            int cntRead = 0;
            
            // Write this buffer away
            while ((cntRead = d.read(buffer)) > 0)
                out.write(buffer, 0, cntRead);
            written = true;
            
            }
            finally
            {
                // Close the file; a partly written one is removed, so it is not taken as a document
                out.close();
                if (!written)
                    file.delete();
            }
            
            // Create and stamp the document
            try
            {
                // The dispatched document carries only the original name, the sender and the
                // control id set below.
                DefaultDocument inDoc = new DefaultDocument();
            
                // Stamp the document with what I know
                inDoc.setOriginalName(pkgdDoc.getOriginalName());
                // The sender is this integration's own company, not a trading partner.
                inDoc.setSenderId(company.getId());
                inDoc.setSenderName(company.getName());
                // The control id is the integration's document type string, e.g. "EDI" or
                // "BINARY".
                inDoc.setControlId(cfg.getDocumentType().getType());
            
                // Signal the document dispatcher that the document has received and process
                DocumentDispatcher.logDocumentFailed(company, controllerAgent, inDoc, DocumentUtils.currentDate());
            }
            catch (ControllerException ex)
            {
                // A dispatch failure is printed only in debug mode; the file stays on disk and the
                // loop goes on with the next message.
                Toolbox.printStackTraceIfDebugMode(ex);
            }
        }
    }
    
    /**
     * Interchange events are ignored.
     */
    public void eventArriving(InterchangeEvent ev) 
    {
    }
    
    /**
     * Does nothing unless an inbound host is configured. Documents that handleInboundDoc rejects
     * are skipped without any log entry.
     */
    public void documentArriving(DocumentArrivalEvent ev) 
    {

        // If this integration is setup for inbound then handle inbound document
        if (inboundEnabled()) 
        {
            // The cast is outside the try, so an event carrying another document class throws to
            // the caller instead of being logged.
            IntegrationDocument doc = ev.getDocument();
            
            try
            {
                // Ensure this is an appropriate document
                if (handleInboundDoc(doc))
                {
                    // Open the document 
                    FileInputStream in = new FileInputStream(doc.getPath());
                    
                    // Save the contents into a virtual data obj so mq transport can handle it
                    VirtualData d = new VirtualData();
                    // The whole file is copied into d before connecting, so a read failure never
                    // opens a queue connection.
                    VirtualDataOutputStream out = new VirtualDataOutputStream(d);
                    
                    // Are reading document contents
                    byte[] buffer = new byte[40960];
                    int cntRead = 0;
                    
                    try
                    {
                    // Ends at end of stream (-1); with a non-empty buffer read never returns 0.
                    while ((cntRead = in.read(buffer)) > 0)
                        out.write(buffer, 0, cntRead);
                    
                    }
                    finally
                    {
                        // Close the document for reading
                        in.close();
                    }
                    
                    // Connect to queue manager
                    mq.connectInbound();
                    try
                    {
                    
                    // Send the document off to queue manager
                    mq.sendDocument(d);
                    
                    }
                    finally
                    {
                        // Disconnect from queue manager
                        mq.disconnectInbound();
                    }
                    
                    // Signal that the delivery was successful
                    try
                    {
                        // Delivery is reported only after send and disconnect both succeeded.
                        DocumentDispatcher.logDocumentSent(company, controllerAgent, doc, DocumentUtils.currentDate());
                    }
                    catch (ControllerException ex)
                    {
                        Toolbox.printStackTraceIfDebugMode(ex);
                    }
                }
            }
            catch (Exception e)
            {
                // Logged with code 7022 and the document; no delivery is reported.
                EventLogger.logEvent
                (
                    company,
                    null,
                    EventConstants.SOURCE_SERVER,
                    "MQAPIClient",
                    "documentArriving",
                    EventConstants.EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND,
                    7022,
                    null,
                    (DefaultDocument)doc,
                    e,
                    true
                );
            }
        }
    }
    
    /**
     * Inbound is enabled exactly when the host is non-null and non-empty.
     */
    private boolean inboundEnabled()
    {
        String host = cfg.getInboundHost();
        
        if ((host == null) || (host.length() < 1))
            return false;
        else
            return true;
    }
    
    /**
     * Outbound polling is enabled exactly when the host is non-null and non-empty.
     */
    private boolean outboundEnabled()
    {
        String host = cfg.getOutboundHost();
        
        if ((host == null) || (host.length() < 1))
            return false;
        else
            return true;
    }
    
    /**
     * X12 and EDIFACT both count as "EDI". The result must equal the configured type exactly, case
     * included. For "BINARY" the sender id must also equal the partner id; a null sender is
     * rejected.
     */
    private boolean handleInboundDoc(IntegrationDocument doc) 
    {

        // Assume that we don't want the doc until we know different
        boolean result = false;
        
        // Get the doc type
        String controlId = doc.getType().getType();
        
        // Ensure that we treat EDI X12 & EDIFACT alike
        if (controlId.equals("X12") || controlId.equals("EDIFACT"))
            controlId = "EDI";
        
        // Ensure doc is of a type that this integration handles
        if (controlId.equals(cfg.getDocumentType().getType()))
        {
            // For binary ensure its a binary doc for the partner this integration for
            if (controlId.equals("BINARY"))
            {
                // If the sender of this binary document is the partner 
                // that this integration is configured for then
                // treat this document, else reject it
                CompanyId senderId = doc.getSenderId();
                
                if ((senderId != null) && (senderId.getId().equals(cfg.getPartnerId())))
                    result = true;
            }
            else
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Writes the document's identifying fields to standard output.
     */
    private void documentDebugOut(IntegrationDocument doc)
    {
        // Dump information about the doc we are processing
        CompanyId senderId = doc.getSenderId();
        
        if (senderId != null)
        {
            System.out.println("Document sender ID: " + senderId.getIdWithoutQualifier());
            System.out.println("Document sender EDI ID: " + senderId.getId());
            System.out.println("Document sender name: " + senderId.getName());
        }
        
        CompanyId receiverId = doc.getReceiverId();
        
        if (receiverId != null)
        {
            System.out.println("Document receiver ID: " + receiverId.getIdWithoutQualifier());
            System.out.println("Document receiver EDI ID: " + receiverId.getId());
            System.out.println("Document receiver name: " + receiverId.getName());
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
