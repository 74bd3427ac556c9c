package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Vector;

public abstract class EDIDocument extends IntegrationDocumentImpl
   implements ControllerConstants,
              Serializable {
  /**
   * Qualifiers default to empty so that qualifier + id gives the bare id when a document carries
   * no qualifier.
   */
  protected String  senderQualifier = "";
  protected String  senderId = null;
  protected String  receiverQualifier = "";
  protected String  receiverId = null;
  protected String  interchangeDateTime = null;


  public EDIDocument () {
    super();
  }
  public EDIDocument (Company c, InputStream input, String outputFile, String outputFolder) throws Exception {
    super();
    initialize(c, input, outputFile, outputFolder);
  }

  public String getFullReceiverId() {
     return (receiverQualifier + receiverId);
  }


  /**
   * Reads the file at path as one X12 document, or splits it into several
   * X12 documents and deletes it when split is set. The documents are added to docs.
   */
  public static void splitX12(Company c, Vector docs, String path, String callerType, boolean split, String title) throws ParseException2, IOException, LocalizedException, ControllerException
  {
    if (!split) {
      String newPath;
      // The loop keeps drawing output names until one does not yet exist on disk, so an existing
      // file is never used as the target.
      FileInputStream fin = new FileInputStream(path);
      do {
        newPath = callerType.equals(EventConstants.SOURCE_PACKAGER)?c.outboundName():c.inboundName();
      } while ((new File (newPath)).exists());
      X12Document x12doc = null;
      try {
        x12doc = new X12Document(c, fin, newPath, true, title);
      }
      catch (ParseException2 se) {
        // A ParseException2 means the input is not X12; it is rethrown so splitDocument can try
        // EDIFACT on the same file.
        fin.close();
        throw (se);
      }
      catch (LocalizedException le) {
        fin.close();
        throw (le);
      }
      catch (IOException ioe) {
        fin.close();
        throw (ioe);
      }
      catch (Exception e) {
         // Any other exception is printed here and rethrown as an IOException.
         e.printStackTrace();
         fin.close();
         throw new IOException(e.getMessage(), e);
      }

      fin.close();
      docs.addElement(x12doc);
    }
    else {

      X12Document.splitDocument(c, docs, path, callerType, title);
      // The source file is deleted only after splitting returns; if splitX12File throws, the file
      // stays on disk for the EDIFACT attempt.
      File tempfile = new File(path);
      tempfile.delete();
    }
  }


  /**
   * Reads the file at path as one EDIFACT document, or splits it and deletes
   * it when split is set. The documents are added to docs.
   */
  public static void splitEdifact(Company c, Vector docs, String path, String callerType, boolean split, String title) throws ParseException2, IOException, LocalizedException, ControllerException {
    if (!split) {
      String newPath;
      do {
        newPath = callerType.equals(EventConstants.SOURCE_PACKAGER)?c.outboundName():c.inboundName();
      } while ((new File (newPath)).exists());
      FileInputStream fin = new FileInputStream(path);
      com.elronor.cybervan.controller.EDIFACTDocument doc = null;
      try {
        doc = new com.elronor.cybervan.controller.EDIFACTDocument(c, fin, newPath, title);
      }
      catch (ParseException2 se) {
        fin.close();
        throw (se);
      }
      catch (LocalizedException le) {
        fin.close();
        throw (le);
      }
      catch (IOException ioe) {
        fin.close();
        throw (ioe);
      }
      catch (Exception e) {
         e.printStackTrace();
         fin.close();
         throw new IOException(e.getMessage(), e);
      }

      fin.close();
      docs.addElement(doc);
    }
    else {
      // The source file is deleted only after splitEdifactFile returns normally.
      EDIFACTDocument.splitFile(c, docs, path, callerType, title);
      File tempfile = new File(path);
      tempfile.delete();
    }

  }

  // Tries the X12 format first and falls back to EDIFACT.
  public static void splitDocument(Company c, Vector docs, String path, String callerType, boolean split, String title) throws ParseException2, IOException, LocalizedException, ControllerException {
    InputStream incoming = null;

    String x12Err;

    // Only a ParseException2 from the X12 attempt leads to the EDIFACT attempt; IOException and
    // LocalizedException propagate without a second try.
    try {
      splitX12(c, docs, path, callerType, split,title);
    } catch (ParseException2 se) {
      x12Err = se.getMessage();
      try {
        splitEdifact(c, docs, path, callerType, split, title);
      } catch (ParseException2 ee) {
        Toolbox.printStackTraceIfDebugMode(se);
        Toolbox.printStackTraceIfDebugMode(ee);
        // Both messages are joined, e.g. "X12: <x12 message> or EDIFACT: <edifact message>".
        String newerrmsg = "X12: " + x12Err + " or EDIFACT: " + ee.getMessage();
        ParseException2 nee = new ParseException2(newerrmsg);
        throw nee;
      }	catch (Exception ex) {
        // Any other failure of the EDIFACT attempt is logged and not rethrown.
        EventLogger.logEvent(
              c, null, EventConstants.SOURCE_EDIDOCUMENT, "EDIDocument", "split", title,
              7005, null,null, ex, true);
      }
    }
  }


  protected void handleError(Exception ex) throws Exception
  {
    Exception err = ex;
    // ParseException2 skips the base handler and reaches the caller unchanged, so the caller can
    // still try another syntax.
    if (err instanceof ParseException2) {
      throw err;
    }
    logConstructionError(err);
  }


  protected void finalize() {
     super.finalize();
  }

}
