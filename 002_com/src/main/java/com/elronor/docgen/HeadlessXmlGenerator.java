/*
 * A headless generator that writes .xml files from DefaultXMLDoc. The control id appears only in
 * the file name, never inside the document.
 */
package com.elronor.docgen;

public class HeadlessXmlGenerator extends HeadlessGeneratorBase {
   protected String getFileExtension() {
      return ".xml";
   }

   protected DocumentWriter createDocument(String sender, String receiver, int maxFileSize, int controlId) {
      return new DefaultXMLDoc(sender, receiver, maxFileSize);
   }
}
