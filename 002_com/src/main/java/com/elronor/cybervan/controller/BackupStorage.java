package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Class that stores documents in the company's backup directory.
 */

public class BackupStorage implements ControllerConstants {

  /**
   * Resolves fileName inside the backup directory and rejects names that escape it. Example: with
   * backup directory /data/backup, "../etc/x" resolves to /data/etc/x and throws. The trailing
   * separator also keeps /data/backup2/x from matching /data/backup.
   */
  private static String backupPath(Company t, String fileName) throws IOException {
    String backupDir = t.getArchiveDirectory();
    String separator = Toolbox.getServerFileSeparator();
    String pathDestination = backupDir + separator + fileName;
    String base = new File(backupDir + separator).getCanonicalPath();
    // getCanonicalPath drops any trailing separator, so one is added back before the prefix test.
    if (!base.endsWith(File.separator)) base += File.separator;
    if (!new File(pathDestination).getCanonicalPath().startsWith(base)) {
      throw new IOException("File name outside backup directory: " + fileName);
    }
    return pathDestination;
  }

  /**
   * Returns false both when the name is rejected and when the delete fails.
   */
  public static boolean deleteStoredFile(Company t, String fileName) {
  	//path of the stored file:
    String pathDestination;
    try {
      pathDestination = backupPath(t, fileName);
    } catch (IOException e) {
      return false;
    }
    return (new File(pathDestination)).delete();
  }

  /**
   * Stores a vector of documents for the Company in the backup directory
   * This method updates the event log
   * @param t Company for which to store documents
   * @param docs a Vector of BaseDocuments to store
   * @param messageLabel a description of the document for the event log
   */
  public static void storeDocuments(Company t,
  			   Vector docs,
                            String messageLabel) {
  	// Each document is stored on its own; a failed store is logged by storeData and the loop goes
  	// on. An element that is not a IntegrationDocumentImpl throws ClassCastException out of this method.
  	int countDocs = docs.size();
  	for (int i=0;i<countDocs;i++) {
  		storeDocument(t,(IntegrationDocumentImpl)docs.elementAt(i),messageLabel);
  	}
  }

  public static CopyableFile storeDocument(Company t,
  			   IntegrationDocumentImpl doc,
                            String messageLabel) {
  	return storeData(t,doc.getData(),doc.getName(),messageLabel);
  }

  /**
   * Stores data for the Company in the backup directory
   * This method updates the event log
   * @param t Company for which to store data
   * @param dataInTransit the data to be stored
   * @param fileName the file name of the stored data
   * @param messageLabel a description of the document for the event log
   * @return the stored file, or null on failure
   */
  public static CopyableFile storeData(Company t,
  			   VirtualData dataInTransit,
                            String fileName,
                            String messageLabel) {
    try {
      
      // Rewinds first, so the whole data is written even if it was read before.
      dataInTransit.setReadPosMarker(0);

      String pathDestination = backupPath(t, fileName);

      // An existing file of the same name is overwritten.
      FileOutputStream fout = new FileOutputStream(pathDestination);
      try {
      int y;
      byte[] buf = new byte[ControllerConstants2.bufferSizeSmall];
      // Copies in BUFFER_SIZE chunks until read returns 0 or -1.
      while ((y = dataInTransit.read(buf)) > 0) {
        fout.write(buf, 0, y);
      }

      } finally {
        fout.close();
      }

      // Success is logged with code 0. The failure path logs code 7039 and returns null.
      EventLogger.logEvent(
      	t,
        null,
        EventConstants.SOURCE_BACKUP,
        "BackupStorage",
        "backupData(1)",
        messageLabel + " " + fileName,
        0,
        null, null, null, true);
      return new CopyableFile(pathDestination);
    } catch (Exception e) {
      EventLogger.logEvent(
      	t,
      	null,
        EventConstants.SOURCE_BACKUP,
        "BackupStorage",
        "backupData(1)",
        messageLabel + " " + fileName,
        7039,
        null, null, e, true);
    }
    return null;
  }

  /**
   * Stores data for the Company in the backup directory
   * This method updates the event log
   * @param t Company for which to store data
   * @param dataInTransit the data to be stored
   * @param fileName the file name of the stored data
   * @param messageLabel a description of the document for the event log
   * @return the stored file, or null on failure
   */
  public static CopyableFile storeStream(Company t,
  			   InputStream dataInTransit,
                            String fileName,
                            String messageLabel) {
    try {

      // The stream is not rewound; it is copied from its current position and left open for the
      // caller.
      String pathDestination = backupPath(t, fileName);

      FileOutputStream fout = new FileOutputStream(pathDestination);
      try {
      int y;
      byte[] buf = new byte[ControllerConstants2.bufferSizeSmall];
      while ((y = dataInTransit.read(buf)) > 0) {
        fout.write(buf, 0, y);
      }

      } finally {
        fout.close();
      }

      EventLogger.logEvent(
      	t,
        null,
        EventConstants.SOURCE_BACKUP,
        "BackupStorage",
        "backupData(2)",
        messageLabel + " " + fileName,
        0,
        null, null, null, true);
      return new CopyableFile(pathDestination);
    } catch (Exception e) {
      EventLogger.logEvent(
      	t,
      	null,
        EventConstants.SOURCE_BACKUP,
        "BackupStorage",
        "backupData(2)",
        messageLabel + " " + fileName,
        7039,
        null, null, e, true);
    }
    return null;
  }
  /**
   * Moves a document file into the backup directory, renaming it if possible
   * and otherwise copying it with storeStream() and deleting the original.
   * This method updates the event log
   * @param t Company for which to store documents
   * @param file a File reference to the document
   * @param newFileName the new file name to use
   * @param str a description of the document for the event log
   * @return a File reference to the new file name, or null on failure
   */
  public static CopyableFile storeFile2(Company t, CopyableFile file,
                               String newFileName, String str) {
    try {
      
      // The name is checked before anything in the backup directory is deleted.
      String pathDestination = backupPath(t, newFileName);

      //if relocation not across devices, rename
      // otherwise, create a new file here

      CopyableFile destFile =
      		new CopyableFile(pathDestination);
  	  
      // Any existing destination is deleted first so the move can take its name.
      if(destFile.exists()) destFile.delete();
      
      if (file.renameOrCopy((File) destFile)) {
        EventLogger.logEvent(
        	t,
          null,
          EventConstants.SOURCE_BACKUP,
          "BackupStorage",
          "storeFile",
          str + " " + newFileName,
          0,
          null, null, null, true);
        return destFile;
      }

      // Fallback copy. The source file is deleted only if storeStream succeeded.
      FileInputStream in = new FileInputStream(file);
      CopyableFile temp = storeStream(t, in, newFileName, str);

      in.close();
      if (temp!=null) {
        file.delete();
        return temp;
      }
      
      // Reached only when both the move and the copy failed.
      EventLogger.logEvent(
      	t,
        null,
        EventConstants.SOURCE_BACKUP,
        "BackupStorage",
        "storeFile(1)",
        str + " " + newFileName,
        7039, null, null, null, true);

    } catch (Exception e) {
      EventLogger.logEvent(
      	t,
      	null,
        EventConstants.SOURCE_BACKUP,
        "BackupStorage",
        "storeFile(2)", str + " " + newFileName,
        7039, null, null, e, true);
    }
    return null;
  }

}
