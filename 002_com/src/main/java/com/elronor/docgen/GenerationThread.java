/*
 * Worker that writes documents in batches until the generator's running flag is cleared. A single
 * batch writes the configured number of documents, advances the control id once per document and
 * wraps it back to 1 past nine digits. In run-once mode the thread prints a count summary after
 * the first batch, then either clears running or exits the process. Otherwise it sleeps for the
 * remainder of the interval and loops. The thread reads and writes the generator's private
 * counters only through GeneratorBase's static accessors.
 */
package com.elronor.docgen;

class GenerationThread extends Thread {
   private final GeneratorBase generator;

   GenerationThread(GeneratorBase generator) {
      this.generator = generator;
   }

   /**
    * The threaded path used by the dialog: not headless and no implementation type, so a summary
    * is never reported as XML.
    */
   public void run() {
      this.generateLoop(false, "");
   }

   public void generateLoop(boolean isHeadless, String implementationType) {
      // Remembered so the run-once summary can count documents as the current id minus this start.
      int startId = GeneratorBase.readControlId(this.generator);

      try {
         while(this.generator.running) {
            long startTime = System.currentTimeMillis();

            // docCount advances in the body, while the update clause advances the control id after
            // each write. Example: start 5 with batch 3 writes 5, 6 and 7 and leaves the id at 8.
            for(int docCount = 0; docCount < GeneratorBase.readBatchSize(this.generator); GeneratorBase.nextControlId(this.generator)) {
               // control ids wrap around after nine digits
               if(GeneratorBase.readControlId(this.generator) > 999999999) {
                  GeneratorBase.writeControlId(this.generator, 1);
               }

               this.generator.writeDocument(GeneratorBase.readControlId(this.generator), isHeadless);
               ++docCount;
            }

            if(this.generator.runOnce) {
               if(implementationType.equalsIgnoreCase("XML")) {
                  System.out.println((GeneratorBase.readControlId(this.generator) - startId) + " XML Document(s) Generated.");
               } else if(GeneratorBase.readControlId(this.generator) == 2) {
                  System.out.println("1 EDI Document Generated. ControlID: " + (GeneratorBase.readControlId(this.generator) - 1));
               } else {
                  System.out.println((GeneratorBase.readControlId(this.generator) - startId) + " EDI Documents Generated. IDs: " + startId + " - " + (GeneratorBase.readControlId(this.generator) - 1));
               }

               // With keepAlive set, clearing running and continuing ends the while loop normally
               // instead of terminating the JVM.
               if(this.generator.keepAlive) {
                  this.generator.running = false;
                  continue;
               } else {
                  System.exit(0);
               }
            }

            long elapsedTime = System.currentTimeMillis() - startTime;
            // Example: a 5-minute interval gives 300000 ms. If the batch took 1200 ms, the thread
            // sleeps 298800 ms, and an overrun sleeps 0.
            long intervalMillis = GeneratorBase.readInterval(this.generator) * 1000L * 60L;
            long sleepTime = intervalMillis - elapsedTime;

            try {
               Thread.sleep(Math.max(0L, sleepTime));
            } catch (InterruptedException e) {
               // An interrupt only cuts the wait short; the loop then re-checks running and either
               // stops or starts the next batch.
               if(isHeadless) {
                  System.out.println("Generation interrupted.");
               }
            }
         }

      } catch (Exception e) {
         // Any failure, such as an IOException from writeDocument, ends the loop and clears
         // running.
         e.printStackTrace(System.err);
         this.generator.running = false;
      }
   }
}
