/*
 * Builds S/MIME content as its superclass does, then changes only the transfer encoding of XML
 * parts. The superclass builds each part, and this override adjusts it afterwards.
 */
package com.elronor.packager.packaging.ediint;

import com.elronor.packager.framework.CompressionAlgorithm;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.mime.content.DocumentContent;
import com.elronor.packager.mime.content.XmlContent;
import com.elronor.packager.packaging.smime.SMimeContentBuilder;
import com.elronor.packager.packaging.smime.SMimePackager;

/**
 * Extends SMimeContentBuilder and sets the content transfer encoding
 * of XML document content to base64.
 */
public class AS1ContentBuilder extends SMimeContentBuilder{
  
  public AS1ContentBuilder(SMimePackager packager){
    super(packager);
  }
  
  protected DocumentContent
  getDocumentContent(ContentAdapter ca, CompressionAlgorithm ca1, boolean b){
    DocumentContent dc = super.getDocumentContent(ca, ca1, b);
    // Any other content type keeps whatever transfer encoding the superclass chose, and the same
    // object is returned.
    if(dc instanceof XmlContent){
      dc.setContentTransferEncoding("base64");
    }
    return dc;
  }
}
