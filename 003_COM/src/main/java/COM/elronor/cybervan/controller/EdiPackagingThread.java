package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * A thread used to package EDI (x12 or EDIFACT) documents
 * associated with an existing document repository record or create a new one
 * when first detected.
 */
public class EdiPackagingThread extends OutboundPackagingThread
{
  /**
   * Kept separately because the base class field is private.
   */
  private final OutboundAgent manager;

  /**
   * Constructor
   */
  public EdiPackagingThread(OutboundAgent manager,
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
    threadName = displayName + " " + "EDI" + " (" + iThreadId + ")";
  }

  /**
   * One EDI file may hold several documents, each registered, archived and packaged in turn. If
   * parsing fails the list is empty and the loop does nothing.
   */
  protected void processFiles()
  {
    final String FUNCTION_DISPLAY_NAME = "processDocument";
    boolean bResent = false;
    boolean bPackagerDeliver = false;
    CopyableFile oEventFile = null;
    
    OutboundAgent.debugLogStartFor(FUNCTION_DISPLAY_NAME);

    // Parse the EDI file into its documents
    Vector vEdiList = parseEdiFile();

    // Iterate through the collection of documents
    for (int i = 0, iMax = vEdiList.size(); i < iMax; i++)
    {
      // Get the current document
      IntegrationDocumentImpl oDoc = (IntegrationDocumentImpl)vEdiList.elementAt(i);

      // Set composite properties
      oDoc.setReceiverSide(true);
      oDoc.setTransport(oDoc.getContentTypeName());
      oDoc.setSenderName(session.getName());

      // Determine when this document was received
      Date now = DocumentUtils.currentDate();

      // Keep the sender's true id while setting the company's EDI id
      String senderCompanyEdiId = oDoc.getSenderId().getTrueId();
      // The true id is saved before and restored after setSenderEdiId, so only the EDI id is
      // replaced by the session's.
      oDoc.setSenderEdiId(session.getId());
      oDoc.getSenderId().setTrueId(senderCompanyEdiId);

      // receiverTrueId is a field: when unset it is filled from the first document's interchange
      // receiver id, so every later document in the same file takes the else branch and gets that
      // id. This cast assumes parse yields EDIDocument objects.
      if ( receiverTrueId == null)
        receiverTrueId = ((EDIDocument) oDoc).getFullReceiverId();
      else
        oDoc.getReceiverId().setTrueId(receiverTrueId);

      // Correlate or Resend documents are not stored in the .repository
      if( existingDoc != null )
      {
        // existingDoc is the same for every document in the file, so each one receives the same
        // unique id and correlation ids.
        oEventFile = file;
        
        // Update the document record with the values from the table
        oDoc.setPartDisplayName(existingDoc.getValue(5892));
        oDoc.setUniqueId(existingDoc.getValue(5903));
        oDoc.initCorrelation(existingDoc.getValue(5919),existingDoc.getValue(5920));
        
        // A record in state "100" is a resend
        bResent = existingDoc.getValue(5895).equals("100");
      }  

      // New document
      if ( existingDoc == null )
      {
        // Set file path	    
        oDoc.setPath(OutboundAgent.getProfile(manager).getArchiveDirectory() +
                     Toolbox.getServerFileSeparator() +
                     oDoc.getName());
                     
        // Store the file's size in the new document record
        oDoc.setOriginalSize((int)file.length());
        CompanyBase oPartner =
               ControllerState.resolveRoute(oDoc.getReceiverId());
        if( oPartner != null )
          oDoc.setReceiverName( oPartner.getName() );

        // Register and store the document in the repository
        try
        {
          if ( !DocumentDispatcher.registerDocument(session,EventConstants.SOURCE_PACKAGER,oDoc,now))
          {
            InterchangeEventDescription oEvent =
              EventLogger.logEvent(
                session,
                null,
                EventConstants.SOURCE_PACKAGER,
                "SystemLog",
                "logDocumentNew",
                "Unique Id was previously logged: " + oDoc.getUniqueId(),
                7006,
                null,
                oDoc,
                null,
                true);
      
            RejectStorage.rejectDocument(
              session,                                   // company
              oDoc,                               // document
              EventConstants.SOURCE_PACKAGER,            // agent instance
              EventConstants.SOURCE_PACKAGER,            // agent type
              7004,                 // event type
              oEvent,                            // event description
              file,               // file to reject
              false );      
      
            // This returns from the whole method, so a duplicate unique id stops all remaining
            // documents in the file, not just this one.
            OutboundDocumentThread.forgetProcessedFor( queue, oDoc.getOriginalName() );
            return;
          }
        }
        catch (Exception e)
        {
          Toolbox.printStackTraceIfDebugMode(e);
          continue;
        }
    
        // Determine which file to copy to the document's repository
        String sDocumentBaseName = oDoc.getName();
        // A single-document file is archived as the original file while it still exists.
        // Otherwise, and for multi-document files, each document's own content is archived.
        if ( vEdiList.size() == 1)
        {
          // A single document: copy the original file if it still exists
          if (file.exists())
    	         oEventFile = BackupStorage.storeFile2(session,file,sDocumentBaseName,EventConstants.SOURCE_PACKAGER);
           else
               oEventFile = BackupStorage.storeDocument(session,oDoc,EventConstants.SOURCE_PACKAGER);
        }
        else
          // Copy the specific document to the repository
          oEventFile = BackupStorage.storeDocument(session,oDoc,EventConstants.SOURCE_PACKAGER);
      }
      
      // Continue with packaging, only if the document can be 
      // found and thus read
      if( oEventFile != null )
      {
        // A null oEventFile skips only this document; the loop continues with the next.
        oDoc.setPath(oEventFile.getPath());

        try
        {
          // Log a correlation event with timestamp set to now.
          if (existingDoc == null || bResent)
            DocumentDispatcher.logCorrelatedDocument(session,
                                                     oDoc,   
                                                     EventConstants.SOURCE_PACKAGER,
                                                     now,
                                                     null);       
  
          packageAndRegisterDocument(oDoc,bPackagerDeliver,receiverTrueId);
        }
        // Oops, the document could not be delivered
        catch ( ControllerException ce )
        {
          Toolbox.printStackTraceIfDebugMode(ce);

          // Reject the copied document
          if( existingDoc == null )
            oEventFile.renameOrCopy(new File(rejectDir + OutboundAgent.getFileSeparator(manager) + oDoc.getOriginalName()));
        }
      }
    
      // Cleanup
      oEventFile = null;
      oDoc = null;
    }

    vEdiList = null;

    OutboundAgent.debugLogEndFor(FUNCTION_DISPLAY_NAME);
  }

  /**
   * Parses the EDI file into a collection of documents.
   * The file is rejected and deleted if it can't be parsed.
   *
   * @return - a collection of IntegrationDocumentImpl objects
   */
  private Vector parseEdiFile()
  {
    // The returned vector is never null. On a parse error the file is rejected with format "EDI"
    // and error 3004 before it is deleted, since rejectFile reads the file.
    final String FUNCTION_DISPLAY_NAME = "parseEDIFile";
    
    OutboundAgent.debugLogStartFor(FUNCTION_DISPLAY_NAME);
    Vector vEdiList = new Vector();

    try
    {      
      EDIDocument.splitDocument(session,vEdiList,
                                          file.getPath(), 
                                          EventConstants.SOURCE_PACKAGER,
                                          session.isInitialized(),
                                          file.getName());
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
      rejectFile( file, e, "EDI", 3004);
      file.delete();
    }

    OutboundAgent.debugLogEndFor(FUNCTION_DISPLAY_NAME);

    return vEdiList;
  }
}
