package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A thread used to package XML documents
 * associated with an existing document repository record or create a new one
 * when first detected.
 */
public class XmlPackagingThread extends OutboundPackagingThread
{
  /**
   * Kept separately because the base class field is private.
   */
  private final OutboundAgent manager;

  /**
   * Constructor
   */
  public XmlPackagingThread(OutboundAgent manager,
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
    threadName = displayName + " " + "XML" + " (" + iThreadId + ")";
  }

  /**
   * An XML file holds a single document. Registration and archiving happen before the sender and
   * receiver ids are adjusted further down.
   */
  protected void processFiles()
  {
    boolean bResent = false; 
    
    boolean bPackagerDeliver = false;
    CopyableFile oEventFile = null;

    // Parse the XML file
    IntegrationDocumentImpl oDoc = parseXmlFile();

    if ( oDoc == null )
      return;

    // Set composite properties
    oDoc.setReceiverSide(true);
    oDoc.setTransport(oDoc.getContentTypeName());

    // Determine when this document was received
    Date now = DocumentUtils.currentDate();
    
    String senderCompanyEdiId;

    // Correlate or Resend documents are not stored in the .repository
    if ( existingDoc != null )
    {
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
      CompanyBase oPartner = ControllerState.resolveRoute(oDoc.getReceiverId());
      if( oPartner != null )
        oDoc.setReceiverName( oPartner.getName() );

      // Register and store the document in the repository
      try
      {
        if (!DocumentDispatcher.registerDocument(session,EventConstants.SOURCE_PACKAGER,oDoc,now))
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
    
          OutboundDocumentThread.forgetProcessedFor( queue, oDoc.getOriginalName() );    
          return;
        }
      }
      catch (Exception e)
      {
        Toolbox.printStackTraceIfDebugMode(e);
        rejectFile(file, e, "NA", 7);
        return;
      }
      
      // Copy the specific document to the repository
      oEventFile = BackupStorage.storeFile2(session,file,oDoc.getName(),EventConstants.SOURCE_PACKAGER);
    }

    // Continue with packaging, only if the document can be 
    // found and thus read
    if ( oEventFile != null )
    {
      oDoc.setPath(oEventFile.getPath());
      // These sender and receiver changes apply only when there is a file to package, and after
      // the record was registered.
      oDoc.setSenderName(session.getName());
              
      // Keep the sender's true id while setting the company's EDI id
      senderCompanyEdiId = oDoc.getSenderId().getTrueId();
          
      oDoc.setSenderEdiId(session.getId());
      oDoc.getSenderId().setTrueId(senderCompanyEdiId);

      // When unset, the field takes the document's own receiver true id and keeps it for the rest
      // of this thread.
      if ( receiverTrueId == null)
        receiverTrueId = oDoc.getReceiverId().getTrueId();
      else
        oDoc.getReceiverId().setTrueId(receiverTrueId);
      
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

        // Only a new document's archived copy is moved into the reject folder; an existing
        // record's file is left.
        if( existingDoc == null )
          oEventFile.renameOrCopy(new File(rejectDir + OutboundAgent.getFileSeparator(manager) + oDoc.getOriginalName()));
      }
    }

    // Cleanup
    oEventFile = null;
    oDoc = null;
  }
  
  /**
   * Loads the XML file as a document; if that fails the file is
   * read directly, and rejected and deleted if it can't be read.
   * 
   * @return - the document representing the file, or null
   */
  private IntegrationDocumentImpl parseXmlFile()
  {
    // Returns null when the file can't be read at all. In that case it has been rejected with
    // format "XML" and error 3003 and then deleted, in that order because rejectFile reads the
    // file.
    FileInputStream fis = null;
    IntegrationDocumentImpl oDoc = null;
    String sDocumentDirectory = null;
    
    // Get the path where the file is to be stored if possible
    try
    {
      // A failure here leaves the directory null, and loading is still attempted with it.
      sDocumentDirectory = session.outboundName();
    }
    catch (ControllerException ce)
    {
      Toolbox.printStackTraceIfDebugMode(ce);
    }

    // Let's go load the document
    try
    {
      oDoc = McdDocumentLoader.loadDocument(
        session,
        file,
        sDocumentDirectory );     
    }
    catch (Exception e)
    {
      try
      {
        // Fall back to reading the file directly
        fis = new FileInputStream( file );
        // Fallback when fromFile fails: the document is built from a raw stream of the same file.
        oDoc = new McdDocumentLoader(
                  session,fis,
                  sDocumentDirectory,
                  file.getName());       
      }
      catch (Exception e2)
      {
        Toolbox.printStackTraceIfDebugMode(e2);
    
        rejectFile(
          file, 
          e2, 
          "XML", 
          3003
        );
      
        try
        {
          if (fis != null)
            fis.close();
          // Nulled after closing so the finally block does not close the stream a second time.
          fis = null;
        }
        catch (IOException ioe)
        {
          Toolbox.printStackTraceIfDebugMode(e2);
        }
      
        file.delete();
      }
      finally
      {
        if (fis != null)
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
  
    return( oDoc );
  }
}
