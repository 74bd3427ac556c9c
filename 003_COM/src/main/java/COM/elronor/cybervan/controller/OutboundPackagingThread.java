package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Base for the packaging threads: each instance handles one file and subclasses supply
 * processFiles. Subclass constructors must assign threadName, because run reports status under it.
 */
public abstract class OutboundPackagingThread extends Thread
{
  // Reference to this instances manager
  private final OutboundAgent manager;

  protected final String               displayName;
  protected       Company            session;
  protected       CopyableFile         file;
  protected       String             rejectDir;
  protected       String             partnerId;
  protected       String             receiverTrueId;
  protected       String             threadName;
  protected       DbRecord         existingDoc;
  protected       int                threadNumber;
  protected       boolean            running;
  protected       OutboundDocumentThread queue;
  
  protected abstract void processFiles();
 
  /**
   * Constructor
   */
  public OutboundPackagingThread(OutboundAgent manager,
                                 OutboundDocumentThread queue,
                                 int threadNumber,
                                 Company session,
                                 CopyableFile file,
                                 String rejectDir,
                                 String partnerId,
                                 String receiverTrueId,
                                 DbRecord document) 
  {
    this.manager = manager;
    this.displayName = EventConstants.resBundle.getString("CONTROLLER_DISPLAY_OUTBOUND_PACKAGER");
    this.queue = queue;
    this.threadNumber = threadNumber;
    
    this.session        = session;
    this.file           = file;
    this.rejectDir      = rejectDir;
    this.partnerId      = partnerId;
    this.receiverTrueId = receiverTrueId;
    this.existingDoc    = document;

    // Set here rather than in run, so isRunning already reports true between construction and
    // start.
    running = true;
  }

  /**
   * Main processing thread for outbound packager
   */
  public void run()
  {
    try
    {
      // Status is shown as packaging first and always reset to stopped in the finally block, even
      // when processFiles throws.
      ControllerLog.updateStatus(
        threadName,
        manager.displayName,
        ControllerDisplayWindow.THREAD_PACKAGING_LABEL);

      processFiles();
    }
    catch(Exception e)
    {
      // Any exception escaping processFiles rejects the file with format "NA" and error id 7, but
      // only if the file is still on disk. A file already moved or deleted is left alone.
      if( file.exists() )
        rejectFile(file, e, "NA", 7);
    }
    finally
    {
      ControllerLog.updateStatus(
        threadName,
        manager.displayName,
        ControllerDisplayWindow.STOPPED_LABEL);
        
      // Cleared in finally so isRunning turns false on both normal and exceptional exit.
      running = false;
    }
    
    running = false;
  }

  /**
   * Reports whether this thread is running or not.
   */
  public boolean isRunning()
  {
    return(running);
  }

  public int getThreadNumber()
  {
    return(threadNumber);
  }

  /**
   * Rejects the specified file by storing it and an associated error message
   * in the reject folder
   *
   * @param file    - the file to be rejected
   * @param e       - the Exception that rejected this file
   * @param format  - the format that the file was believed to be
   * @param errorId - the error id for this rejected file
   */
  protected void rejectFile(File file, Exception e, String format, int errorId)
  {
    // doc is declared outside the try so the failure event can carry whatever was filled in before
    // the error.
    FileInputStream fis = null;
    DefaultDocument doc = null;

    try
    {
      doc = new DefaultDocument();
      doc.setName(session.outboundFileName());
      doc.setType(format);
      doc.setSenderId(session.getId());

      fis = new FileInputStream( file );
      doc.setOriginalName(file.getName());
      RejectStorage.rejectData(session,
                                            fis, 
                                            EventConstants.SOURCE_PACKAGER, 
                                            doc, 
                                            errorId, 
                                            e);      

      fis.close();
    }
    catch (Exception e2)
    {
      // A failure while storing the reject is only logged, under event 7002, and is not rethrown,
      // so the caller carries on.
      EventLogger.logEvent(session,
                           null,
                           EventConstants.SOURCE_PACKAGER,
                           "ProcessDocumentThread",
                           "rejectFile",
                           null,
                           7002,
                           null,
                           doc,
                           e2,
                           true);
    }
    finally
    {
      // Runs on every path, stored or not, so the file name is always passed to forgetProcessedFor
      // for this queue.
      OutboundDocumentThread.forgetProcessedFor( queue, file.getName() );
      if ( fis != null )
      {
        try
        {
          fis.close();
        }
        catch (IOException ioe)
        {
          Toolbox.printStackTraceIfDebugMode(ioe);
        }
      }
    }
  }

  /**
   * Packages the document for its partner and registers it for delivery
   */
  protected void packageAndRegisterDocument(IntegrationDocumentImpl doc,
                                            boolean registerEvent,
                                            String receiverTrueId)
      throws ControllerException
  {
    // Every exit passes the original name to forgetProcessedFor: no partner, no active transport,
    // packaging failure and success. The helpers have already logged and rejected the document
    // before returning null, so the early exits here only need to stop.
    final String FUNCTION_DISPLAY_NAME = "packageAndRegisterDocument";
    
    OutboundAgent.debugLogStartFor(FUNCTION_DISPLAY_NAME);

    PackagingDocument pDoc = null;
    String localDocName = doc.getOriginalName();

    // Get partner associated to sender and receiver
    Partner oPartner = getPartner(doc);
    if( oPartner == null )
    {
      OutboundDocumentThread.forgetProcessedFor( queue, localDocName );
      return;
    }

    // Determine transport to package for
    String transportType = getTransportType(oPartner,doc);
    if( transportType == null )
    {
      OutboundDocumentThread.forgetProcessedFor( queue, localDocName );
      return;
    }

    // Routing is applied only once partner and transport are known, and before packaging, so the
    // package carries the session's sender id and the partner's receiver id.
    applyDocumentRouting(oPartner, doc);

    try
    {
      pDoc = oPartner.packageDocument(session,doc);
    }
    catch( Exception e )
    {
      InterchangeEventDescription oEvent = EventLogger.logEvent(
        session,
        oPartner,
        EventConstants.SOURCE_PACKAGER,
        "OutboundAgent",
        "PackageAndRegisterDocument",
        EventConstants.EVENT_UNABLE_TO_PACKAGE + " " + e.toString(),
        7004,
        null,
        null,
        e,
        true );
      
      RejectStorage.rejectDocument(
        session,
        doc,
        EventConstants.SOURCE_PACKAGER,
        EventConstants.SOURCE_PACKAGER,
        7004,
        oEvent,
        file,
        false );
             
      // The archived copy is deleted only for a new document; the file of an existing record is
      // kept. The dispatcher record is removed in both cases.
      if( existingDoc == null )
        BackupStorage.deleteStoredFile(session,doc.getName());

      DocumentDispatcher.deleteDocument(session,doc.getUniqueId());
      OutboundDocumentThread.forgetProcessedFor( queue, localDocName );
      return;
    }

    // Register the document to be sent
    OutboundAgent.debugLogStartFor("oPartner.registerPackagingDocument");

    oPartner.addDocument(session, pDoc, true);

    OutboundAgent.debugLogEndFor("oPartner.registerPackagingDocument");
    // Remove the document from the resource table
    OutboundDocumentThread.forgetProcessedFor( queue, localDocName);
    
    doc = null;

    OutboundAgent.debugLogEndFor(FUNCTION_DISPLAY_NAME);
  }

  /**
   * The instance's receiverTrueId is applied first, but a record found by lookupDocument overrides
   * both true ids, the encoding and the correlation ids.
   */
  private DbRecord applyDocumentRouting( Partner oPartner, IntegrationDocumentImpl pDoc )
  {
    // Apply Sender's EDI ID
    if ( !pDoc.getSenderId().getId().equals(session.getId()) )
      pDoc.setSenderEdiId(session.getId());

    // Apply receiver's information
    pDoc.setReceiverEdiId( oPartner.getId());

    pDoc.setReceiverName(oPartner.getName());

    if ( receiverTrueId != null)
      pDoc.getReceiverId().setTrueId(receiverTrueId);

    DbRecord table = lookupDocument(pDoc);

    if ( table != null )
    {
      pDoc.getReceiverId().setTrueId(table.getValue(5148));
      pDoc.getSenderId().setTrueId(table.getValue(5146));
      pDoc.setPartDisplayName(table.getValue(5124));
      pDoc.initCorrelation(table.getValue(5153),table.getValue(5154));      
    }

    return table;
  }

  /**
   * Returns null when the partner has no active transport. Before returning, it logs event 6001,
   * rejects the file at the document's path and deletes the records, with the same new-document
   * rule as a packaging failure.
   */
  private String getTransportType( Partner oPartner, IntegrationDocumentImpl pDoc )
  {
    String transportType = oPartner.getTransportType();
    if( transportType == null )
    {
      InterchangeEventDescription oEvent = EventLogger.logEvent(
        session,
        oPartner,
        EventConstants.SOURCE_PACKAGER,
        "OutboundAgent",
        "getTransportType",
        EventConstants.EVENT_NO_ACTIVE_TRANSPORT,
        6001,
        EventConstants.resBundle.getString("CONTROLLER_DISPLAY_NO_ACTIVE_TRANSPORT"),
        pDoc,
        null,
        true );

      RejectStorage.rejectDocument(
        session,                                   // company
        pDoc,                               // document
        EventConstants.SOURCE_PACKAGER,            // agent instance
        EventConstants.SOURCE_PACKAGER,            // agent type
        6001,                 // event type
        oEvent,                            // event description
        new CopyableFile( pDoc.getPath() ), // file to reject
        false );      

      if( existingDoc == null )
        BackupStorage.deleteStoredFile(session,pDoc.getName());

      DocumentDispatcher.deleteDocument(session,pDoc.getUniqueId());
    }
    
    return( transportType );
  }


  /**
   * Returns null when no partner matches the receiver id. In that case it has already logged event
   * 3000 with the missing id, rejected the file and deleted the records.
   */
  private Partner getPartner( IntegrationDocumentImpl pDoc )
  {
    // Find the Partner to whom this document will be sent
    Partner oPartner = ControllerState.resolveRoute(pDoc.getReceiverId());
    if( oPartner == null )
    {
      InterchangeEventDescription oEvent = EventLogger.logEvent(
        session,
        null,
        EventConstants.SOURCE_PACKAGER,
        "OutboundAgent",
        "getPartner",
        EventConstants.EVENT_NO_PARTNER,
        3000,
        EventConstants.resBundle.getString("CONTROLLER_DISPLAY_PARTNER_ID_MISSING") + " " + pDoc.getReceiverId().getId(),
        pDoc,
        null,
        true );

      RejectStorage.rejectDocument(
        session,                                   // company
        pDoc,                               // document
        EventConstants.SOURCE_PACKAGER,            // agent instance
        EventConstants.SOURCE_PACKAGER,            // agent type
        3000,                 // event type
        oEvent,                            // event description
        new CopyableFile(pDoc.getPath()),   // file to reject
        false );      
      
      if ( existingDoc == null )
        BackupStorage.deleteStoredFile(session,pDoc.getName());

      DocumentDispatcher.deleteDocument(session,pDoc.getUniqueId());
    }
    
    return( oPartner );  
  }

  /**
   * Tries to find the stored record of a binary document from the
   * parts of its original file name; returns null if none is found.
   */
  protected DbRecord lookupDocument( IntegrationDocumentImpl document)
  {

    // Only BINARY documents are looked up; every other type returns null.
    if ( document.getType().getType().equals("BINARY") )
    {
      String filename = document.getOriginalName();
      if ( filename == null )
        return( null );
  
      // The ".a" check guarantees at least one dot, so lastIndexOf below never returns -1.
      if ( filename.indexOf(".a") == -1 )
        return( null );
  
      // The filename ends with "in": split it at its last dot
      if ( filename.endsWith("in")    )
      {
        // Example: "report.a7in" splits at index 6 into "report" and "a7in".
        int iFirstDot = filename.lastIndexOf(".");  // identify position of file name component
  
        // Look up the record by the two parts of the file name
        DbRecord historyTable = DbTable.loadRowByTwoColumns(
          5120,   
          5124,     
          filename.substring(0, iFirstDot),   
          5123,   
          filename.substring(iFirstDot + 1)
        );   
    
        if ( historyTable != null )
  	  return( historyTable );
      }
  
      // The filename contains "in.": split it at its last two dots
      else if ( filename.indexOf("in.") != -1 )
      {
        // Example: "data.a12in.txt" has dots at 4 and 10, giving "data" and "a12in". Names ending
        // in "in" took the branch above, so only other "in." names reach this one.
        int iFirstDot = -1, iLastDot = -1;
  
        // Find the last two dots of the filename (both the same if there is only one)
        while (true)
        {
          int iDot = filename.indexOf(".", iLastDot + 1);
          if (iDot == -1)
            break;

          if (iFirstDot == -1)
          {
            iFirstDot = iDot;
            iLastDot = iDot;
          }
          else
          {
            iFirstDot = iLastDot;
            iLastDot = iDot;
          }
        }
  
        DbRecord historyTable = null;
        // Excludes a name whose only dot-delimited prefix is empty, such as one starting with a
        // dot, and a name with only one dot.
        if ( iFirstDot > 0 && iFirstDot < iLastDot )
        {
          // Look up the record by the two parts of the file name
          historyTable = DbTable.loadRowByTwoColumns(
            5120,   
            5124,     
            filename.substring(0, iFirstDot),   
            5123,   
            filename.substring(iFirstDot + 1, iLastDot)
          );   
    
          if ( historyTable != null )
    	    return( historyTable );
        }
      }
    }
  
    return( null );
  }
}
