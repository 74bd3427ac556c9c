package com.elronor.packager.unpackaging.clear;

import com.elronor.packager.PackagingConfiguration;
import com.elronor.packager.unpackaging.Unpackager;

/**
 * Unpackager for documents with no security layer; unpackageDocument leaves the document as it is.
 */
public class ClearUnpackager extends Unpackager
{

  /**
   * Creates an unpackager for clear (unsecured) documents.
   * 
   * @param unpackageableConfiguration
   *          com.elronor.packager.PackagingConfiguration
   *  
   */

  public ClearUnpackager(PackagingConfiguration unpackageableConfiguration)
  {
    super(unpackageableConfiguration);
  }


  /**
   * Decides whether layer matches unpackager type. Clear documents always
   * match.
   * 
   * @return java.lang.Boolean
   * @param layer
   *          byte[]
   * @param documentType
   *          java.lang.Integer
   */

  public static Boolean isUnpackagerFor(byte[] layer, Integer documentType)
  {
    // Ignores both arguments, null included, so every layer and document type matches.
    return Boolean.TRUE;
  }


  /**
   * Performs the unpackaging of a clear document.
   */

  public void unpackageDocument()
  {
    // Clear documents carry no crypto options, so there is nothing to
    // unpackage.
  }

}
