package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

/**
 * A thread used to package non XML or EDI documents
 * associated with an existing document repository record or create a new one
 * when first detected.
 */
public class BinaryPackagingThread extends OutboundPackagingThread
{
  /**
   * Kept separately because the base class field is private.
   */
  private final OutboundAgent manager;

  /**
   * Constructor
   */
  public BinaryPackagingThread(OutboundAgent manager,
                               OutboundDocumentThread queue,
                               int iThreadId,
                               Company oSession,
                               CopyableFile oFile,
                               String sRejectDir,
                               String sPartnerId,
                               String sReceiverTrueId,
                               DbRecord oDocument)
  {
    super(manager, queue, iThreadId, oSession, oFile, sRejectDir, sPartnerId, sReceiverTrueId, oDocument);
    this.manager = manager;
    threadName = displayName + " " +
                 "BINARY" + " (" + iThreadId + ")";
  }

  /**
   * An existing record reuses the file in place and takes its encoding, unique id and correlation
   * ids. A new document is registered, then archived, before packaging.
   */
  protected void processFiles()
  {
    boolean bResent = false;
    boolean bPackagerDeliver = true;
    IntegrationDocumentImpl document = null;
    CopyableFile oEventFile = null;
    String senderTrueId = null;

    // Initial a binary document pointing at the binary file
    document = loadBinaryDocument(file,partnerId);
    if ( document == null )
       return;
    document.setTransport(document.getContentTypeName());
    document.getReceiverId().setTrueId(receiverTrueId);
    
    Date now = DocumentUtils.currentDate();
    DbRecord table = null;

    // Correlate or Resend documents are not stored in the .repository
    if ( existingDoc != null )
    {
      oEventFile = file;

      // Update the document record with the values from the table
      document.setPartDisplayName(existingDoc.getValue(5892));
      document.setUniqueId(existingDoc.getValue(5903));
      document.initCorrelation(
        existingDoc.getValue(5919),
        existingDoc.getValue(5920));
      
      // A record in state "100" is a resend
      bResent = existingDoc.getValue(5895).equals("100");
    }    

    // Determine if correlation/binding should be applied
    table = lookupDocument(document);
    // A record found here overrides the encoding and correlation ids just taken from the existing
    // record. senderTrueId is kept for the correlation event.
    if ( table != null )
    {
      // Update the document record with the values from the table
      document.getReceiverId().setTrueId(table.getValue(5148));
      senderTrueId = table.getValue(5146);
      document.getSenderId().setTrueId(senderTrueId);
      document.initCorrelation(
                 table.getValue(5153),
                 table.getValue(5154));

      document.setPartDisplayName(table.getValue(5124));
    }

    // New document
    if ( existingDoc == null )
    {
      // Set file path
      document.setPath(OutboundAgent.getProfile(manager).getArchiveDirectory()+
                       Toolbox.getServerFileSeparator() +
                       document.getName());
      
      // Store the file's size in the new document record
      document.setOriginalSize((int)file.length());
      CompanyBase oPartner =
              ControllerState.resolveRoute(document.getReceiverId());
      if( oPartner != null )
        document.setReceiverName( oPartner.getName() );

      // Register and store the document in the repository
      try
      {
        // false means the unique id was already logged: event 7006 is logged, the file is rejected
        // under 7004, and processing stops. An exception here rejects the file as run() does.
        if (!DocumentDispatcher.registerDocument(session,
                                                 EventConstants.SOURCE_PACKAGER,
                                                 document,
                                                 now))
        {
          InterchangeEventDescription oEvent =
            EventLogger.logEvent(
              session,
              null,
              EventConstants.SOURCE_PACKAGER,
              "SystemLog",
              "logDocumentNew",
              "Unique Id was previously logged: " + document.getUniqueId(),
              7006,
              null,
              document,
              null,
              true);

          RejectStorage.rejectDocument(
            session,                                   // company
            document,                               // document
            EventConstants.SOURCE_PACKAGER,            // agent instance
            EventConstants.SOURCE_PACKAGER,            // agent type
            7004,                 // event type
            oEvent,                            // event description
            file,               // file to reject
            false );      

          OutboundDocumentThread.forgetProcessedFor( queue, document.getOriginalName() );          

          return;
        }
      }
      catch (Exception e)
      {
        Toolbox.printStackTraceIfDebugMode(e);
        rejectFile(file, e, "NA", 7);
        return;
      }
    
      // Copy the file to the archive directory
      oEventFile = BackupStorage.storeFile2(session, file,document.getName(),EventConstants.SOURCE_PACKAGER);    
    }

    // For an existing record oEventFile is the input file, so only a failed archive of a new
    // document stops here.
    if ( oEventFile == null )
      return;
    
    document.setPath(oEventFile.getPath());

    // Reset to the receiver specified in this instance configuration
    if (receiverTrueId != null)
      document.getReceiverId().setTrueId(receiverTrueId);

    try
    {
      // Log a correlation event with timestamp set to now.
      if( existingDoc == null || bResent )
      {
        DocumentDispatcher.logCorrelatedDocument(session,
                                                 document, 
                                                 EventConstants.SOURCE_PACKAGER,
                                                 now,
                                                 senderTrueId);
      }  

      packageAndRegisterDocument(document,bPackagerDeliver,receiverTrueId);
    }
    // Oops, the document could not be delivered
    catch ( ControllerException ce )
    {
      // Only a new document's archived copy is moved into the reject folder, under its original
      // name. An existing record's file stays where it is.
      Toolbox.printStackTraceIfDebugMode(ce);

      // Reject the the copied document
      if( existingDoc == null )
        oEventFile.renameOrCopy(new File(rejectDir + OutboundAgent.getFileSeparator(manager) + document.getOriginalName()));
    }

    document = null;
  }

  /**
   * Loads a binary document from the specified file
   */
  private IntegrationDocumentImpl loadBinaryDocument(CopyableFile file,
                                                 String sEdiExchangePartnerId)
  {
    // Any exception while reading the file or looking up the partner is printed and yields null.
    IntegrationDocumentImpl oDoc = null;

    // Let's go load the document
    try
    {
      // Read the data 
      FileInputStream fis = new FileInputStream( file );
      try
      {
        oDoc = new IntegrationDocumentImpl(
          session,
          fis,
          session.outboundName(),
          file.getName()    );
      }
      finally
      {
        fis.close();
      }

      oDoc.setSenderName(session.getName());
      oDoc.setSenderEdiId(session.getId());
      oDoc.setReceiverSide(true);

      // Look up the receiver by its id
      CompanyBase oPartner = ControllerState.findRouteById(
        sEdiExchangePartnerId);

      oDoc.setReceiverEdiId( sEdiExchangePartnerId);
      oDoc.setReceiverName(oPartner.getName());    

      return oDoc;
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
      return null;
    }
  }
}
