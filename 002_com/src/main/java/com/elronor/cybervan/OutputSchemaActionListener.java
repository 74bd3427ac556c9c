/*
 * Dispatches actions from the OutputSchema dialog by comparing the event source against its
 * buttons and check boxes. The output-to-file, convert and close buttons go to their own handlers.
 * Toggling any of the three table check boxes only refreshes the button states.
 */
package com.elronor.cybervan;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/* package */ class OutputSchemaActionListener implements ActionListener
{
   private final OutputSchema outputSchema;

   /* package */ OutputSchemaActionListener(OutputSchema outputSchema)
   {
      this.outputSchema = outputSchema;
   }

   public void actionPerformed(ActionEvent evt)
   {
      Object source = evt.getSource();
      // Sources are compared by reference, so only these exact component instances are recognised;
      // any other source is ignored.
      if (source == outputSchema.outputToFileButton)
      {
         outputSchema.onOutputToFile(evt);
      }
      else if (source == outputSchema.convertButton)
      {
         outputSchema.onConvert(evt);
      }
      else if (source == outputSchema.closeButton)
      {
         outputSchema.onClose(evt);
      }
      else if ((source == outputSchema.dropTablesBox) ||
               (source == outputSchema.createTablesBox) ||
               (source == outputSchema.insertDataBox))
      {
         outputSchema.updateButtons();
      }
   }
}
