/*
 * Shared core of the document generators. configure validates the user's text settings and stores
 * them, and start launches a GenerationThread, in the background with a view or on the calling
 * thread when headless. The thread calls writeDocument once per control id. writeDocument builds
 * the file name from sender, receiver and id, then has the subclass hooks supply the extension and
 * the DocumentWriter. configure must run before start, because the loop relies on the stored batch
 * size, interval and output directory.
 */
package com.elronor.docgen;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.meta.FilenameValidator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public abstract class GeneratorBase {
   /**
    * Cleared by stop, by run-once completion or by an error. The loop checks it only before each
    * batch, so a batch in progress always finishes.
    */
   protected boolean running;
   private String sender;
   private String receiver;
   /**
    * Stored in bytes after configure multiplies the entered kilobytes by 1024.
    */
   private int maxFileSize;
   private long intervalMinutes;
   /**
    * True when configure received a null interval, meaning one batch and then stop or exit.
    */
   protected boolean runOnce;
   private int batchSize;
   private File outputDir;
   private int controlId;
   protected GenerationThread worker;
   protected GeneratorView view;
   /**
    * Decides whether a run-once generation clears running or calls System.exit.
    */
   protected boolean keepAlive;

   public GeneratorBase() {
      this.keepAlive = false;
      this.controlId = 1;
   }

   /**
    * Takes effect only at the loop's next check, after the current batch and its interval sleep.
    */
   public void stop() {
      this.running = false;
   }

   /**
    * Checks run in order, and the first failure throws with its message: sender, receiver,
    * directory, batch size, size, interval. Fields set by earlier checks are kept when a later one
    * fails. Example: "64" as size stores 65536. An empty interval string fails parsing, while null
    * selects run-once.
    */
   protected void configure(String sender, String receiver, String dir, String interval, String maxSize, String docsReq, boolean isHeadless) throws IOException, Exception {
      if(sender != null && sender.length() != 0) {
         this.sender = sender;
         if(receiver != null && receiver.length() != 0) {
            this.receiver = receiver;
            this.outputDir = new File(dir);
            if(!this.outputDir.isDirectory()) {
               throw new IOException(GeneratorMessages.msgInvalidOutputDir);
            } else {
               try {
                  this.batchSize = Integer.parseInt(docsReq);
               } catch (NumberFormatException e) {
                  throw new NumberFormatException(GeneratorMessages.msgInvalidBatchSize);
               }

               if(this.batchSize < 1) {
                  throw new NumberFormatException(GeneratorMessages.msgInvalidBatchSize);
               } else {
                  try {
                     this.maxFileSize = Integer.parseInt(maxSize);
                  } catch (NumberFormatException e) {
                     throw new NumberFormatException(GeneratorMessages.msgInvalidMaxSize);
                  }

                  if(this.maxFileSize < 1) {
                     throw new NumberFormatException(GeneratorMessages.msgInvalidMaxSize);
                  } else {
                     // size is entered in kilobytes
                     this.maxFileSize *= 1024;
                     if(interval != null) {
                        this.runOnce = false;
                        try {
                           this.intervalMinutes = Long.parseLong(interval);
                        } catch (NumberFormatException e) {
                           throw new NumberFormatException(GeneratorMessages.msgInvalidInterval);
                        }

                        // at most one year, in minutes
                        if(this.intervalMinutes < 1L || this.intervalMinutes > 525600L) {
                           throw new NumberFormatException(GeneratorMessages.msgInvalidInterval);
                        }
                     } else {
                        this.runOnce = true;
                     }

                  }
               }
            }
         } else {
            throw new Exception(GeneratorMessages.msgMissingReceiver);
         }
      } else {
         throw new Exception(GeneratorMessages.msgMissingSender);
      }
   }

   /**
    * Writes one document named by controlID. Status lines appear only when there is a view. The
    * stream is closed even when writing fails. A failed close after a successful write reaches the
    * caller; close errors after a failed write are dropped so that the write's own exception
    * reaches the caller.
    */
   protected void writeDocument(int controlID, boolean isHeadless) throws IOException {
      if(!isHeadless) {
         // The first status is shown before the file is opened, so it stays visible if opening or
         // writing fails.
         this.view.showStatus(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_12"), ORMUtil.getLocale(), new Integer(controlID)));
      }

      FilterOutputStream fileStream = null;

      try {
         String filePath = this.buildFilePath(controlID);
         FileOutputStream fos = new FileOutputStream(filePath);
         fileStream = new BufferedOutputStream(fos);
         // The subclass builds the document from the stored sender and receiver, the size limit in
         // bytes and this control id.
         DocumentWriter doc = this.createDocument(this.getSender(), this.getReceiver(), this.getMaxFileSize(), controlID);
         doc.writeTo(fileStream);
         fileStream.close();
         if(!isHeadless) {
            this.view.showStatus(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_7_13"), ORMUtil.getLocale(), new Integer(controlID)));
         }
      } finally {
         try {
            if(fileStream != null) {
               fileStream.close();
            }
         } catch (IOException ignored) {
            ;
         }

      }

   }

   protected String getSender() {
      return this.sender;
   }

   protected String getReceiver() {
      return this.receiver;
   }

   protected int getMaxFileSize() {
      return this.maxFileSize;
   }

   protected String getOutputPath() {
      return this.outputDir.getAbsolutePath();
   }

   /**
    * Example: sender AB, receiver CD and id 7 give AB_TO_CD_7 before trimUnderscores and the
    * subclass extension are applied.
    */
   protected String buildFilePath(int controlID) {
      String outputPath = this.getOutputPath();
      String sep = File.separator;
      String filename = this.sender + "_TO_" + this.receiver + "_" + controlID;
      filename = FilenameValidator.trimUnderscores(filename);
      return outputPath + sep + filename + this.getFileExtension();
   }

   protected void setControlId(int newValue) {
      this.controlId = newValue;
   }

   protected int getControlId() {
      return this.controlId;
   }

   public void setKeepAlive(boolean value) {
      this.keepAlive = value;
   }

   protected void start(boolean isHeadless, String implemetationType) {
      // running must be true before the loop starts, or its first check would end the run at once.
      this.running = true;
      this.worker = new GenerationThread(this);
      if(!isHeadless) {
         this.view.disableControls();
         this.worker.start();
      } else {
         // headless mode runs the loop on the calling thread
         this.worker.generateLoop(isHeadless, implemetationType);
      }

   }

   protected abstract String getFileExtension();

   protected abstract DocumentWriter createDocument(String sender, String receiver, int maxFileSize, int controlId);

   // accessors used by the generation thread
   static int readControlId(GeneratorBase generator) {
      return generator.controlId;
   }

   static int readBatchSize(GeneratorBase generator) {
      return generator.batchSize;
   }

   /**
    * Pre-increments, so the returned value is the id for the next document.
    */
   static int nextControlId(GeneratorBase generator) {
      return ++generator.controlId;
   }

   static int writeControlId(GeneratorBase generator, int value) {
      generator.controlId = value;
      return value;
   }

   static long readInterval(GeneratorBase generator) {
      return generator.intervalMinutes;
   }
}
