package com.elronor.crossworks.asn1;

import java.io.IOException;
import java.util.EventListener;

/**
 * A listener that receives decoded ASN.1 objects.
 */
public interface ParseListener extends EventListener {
  /**
   * Process a decoded object for the implementing class.
   * @param object the object to be processed.
   */
  public void onObject(Asn1Object object) throws IOException;
}
