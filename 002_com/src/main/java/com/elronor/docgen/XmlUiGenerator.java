/*
 * A graphical XML generator: files get the .xml extension, each is written by a DefaultXMLDoc
 * without the control id, and the input comes from a GeneratorOptionsDialog.
 */
package com.elronor.docgen;

import javax.swing.JFrame;

class XmlUiGenerator extends UiGeneratorBase {
   protected String getFileExtension() {
      return ".xml";
   }

   protected DocumentWriter createDocument(String sender, String receiver, int maxFileSize, int controlId) {
      return new DefaultXMLDoc(sender, receiver, maxFileSize);
   }

   protected GeneratorView createView(JFrame parent, UiGeneratorBase controller) {
      return new GeneratorOptionsDialog(parent, controller);
   }
}
