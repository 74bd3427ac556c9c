/*
 * Static pass-throughs that encode and decode quoted-printable byte arrays by calling
 * com.elronor.util.codec.QuotedPrintable.
 */
package com.elronor.crossworks.util;

public abstract class QuotedPrintableUtil {
  

  public static byte[] encodeQuotedPrintable(byte[] b) throws java.io.IOException {
    return com.elronor.util.codec.QuotedPrintable.encode(b);
  }

  
  public static byte[] decodeQuotedPrintable(byte[] b) {
    return com.elronor.util.codec.QuotedPrintable.decode(b);
  }

}
