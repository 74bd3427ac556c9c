/*
 * Exposes the Base64 codec through static methods that pass their arguments unchanged to the
 * same-named Base64 method and return its result, covering byte arrays, strings and streams. The
 * class is abstract and declares only static members, so callers use it without creating
 * instances.
 */
package com.elronor.crossworks.util;

import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers that delegate to the Base64 codec.
 * 
 */
public abstract class Base64Util
{
   public static byte[] decode(InputStream in) throws IOException
   {
      return Base64.decode(in);
   }

   public static void decode(InputStream in, OutputStream out) throws IOException
   {
      Base64.decode(in, out);
   }

   public static byte[] decode(String p_base64Encoding) throws IOException
   {
      return Base64.decode(p_base64Encoding);
   }

   public static String encode(byte[] p_clearText) throws IOException
   {
      return Base64.encode(p_clearText);
   }

   public static void encode(InputStream in, OutputStream out) throws IOException
   {
      Base64.encode(in, out);
   }

   /**
    * Unlike encode(byte[]), this variant declares no IOException.
    */
   public static String encodeWithoutLineSuffix(byte[] p_clearText)
   {
      return Base64.encodeWithoutLineSuffix(p_clearText);
   }

   public static void encodeWithoutLineSuffix(InputStream in, OutputStream out)
      throws IOException
   {
      Base64.encodeWithoutLineSuffix(in, out);
   }
}
