/*
 * Static helpers for bytes and I/O: reading a whole stream or file into a byte array and writing
 * an array to a file, turning bytes into uppercase colon-separated hex, converting between signed
 * bytes and 0–255 ints, and joining arrays. Line wrapping and encoding calls are passed straight
 * to StringUtil. The rest prints diagnostics to standard output: the installed security providers
 * and the JVM, user and OS system properties. Hex output builds up in layers: the whole-array
 * bytesToHex calls the ranged form, which calls byteToHex for each byte. printProviders likewise
 * reuses writeProviders through an in-memory buffer.
 */
package com.elronor.crossworks.util;

import com.elronor.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;

public class ByteUtil {

  
  protected static String defaultEncoding = null;
    
  
  /**
   * Reads in 512-byte chunks until read returns a count of zero or less, so the result holds every
   * byte delivered before that point; the stream is left open for the caller to close.
   */
  public static byte[] readAll(InputStream input)
  throws IOException {
	    
     ByteArrayOutputStream data = new ByteArrayOutputStream();
     byte chunk[] = new byte[0x200];
     int read = 0;
    
     while((read =  input.read(chunk)) > 0) {
       data.write(chunk, 0, read);
     } // end of while()
    
     return data.toByteArray();
  } // end of readAll()
    
     
  public static byte[] readFile(String fileName)
  throws IOException {
     File file = new File(fileName);
     // The array is sized once from the file length, converted to int, before any data is read.
     byte[] bytes = new byte[new Long(file.length()).intValue()];
       
     // Opening and closing a stream first makes a missing or unreadable file fail with an
     // exception before the real read begins.
     new FileInputStream(file).close();
       
     FileInputStream istream = new FileInputStream(file);
     try {
       // A single read call fills the array from the start of the file.
       istream.read(bytes);
     } finally {
       istream.close();
     }
       
     return bytes;
  } // end of readFile()
  
  
  /**
   * Creates the file or truncates an existing one, then writes the whole array; the finally block
   * closes the stream even if the write throws.
   */
  public static void writeFile(byte[] data, String fileName)
  throws IOException {
    File					file = new File(fileName);
    FileOutputStream		strmOut;
        
    strmOut = new FileOutputStream(file);
    try {
      strmOut.write(data);
    } finally {
      strmOut.close();
    }
  } // end of writeFile()

    
  public static String byteToHex(byte dataByte) {
    StringBuffer dataBuffer = new StringBuffer(2);
    // The byte is sign-extended when promoted to int, so the mask keeps only bits 4–7; for 0xAF
    // the high nibble is 10 and the low nibble is 15.
    int firstNibble = (dataByte & 0x000000F0) >> 4;
    int secondNibble = (dataByte & 0x0000000F);
    
    // Convert nibbles to ASCII
    if(firstNibble > 9) {
       // Values 10–15 map to 'A'–'F', giving uppercase output, so 0xAF becomes "AF".
       firstNibble = (int)'A' + firstNibble - 10;
    } // end of if()
    
    else {
       firstNibble = (int)'0' + firstNibble;
    } // end of else
    
    if(secondNibble > 9) {
       secondNibble = (byte)'A' + secondNibble - 10;
    } // end of if()
    
    else {
       secondNibble = (byte)'0' + secondNibble;
    } // end of else
    
    dataBuffer.append((char)firstNibble);
    dataBuffer.append((char)secondNibble);
    
    return dataBuffer.toString();
  } // end of byteToHex()
    
   
    public static String bytesToHex(byte[] dataBytes, int dataOffset, int dataLength) {
        // A length that runs past the end of the array is cut to what remains after the offset;
        // for a 4-byte array with offset 1 and length 10, only 3 bytes are rendered.
        if(dataBytes.length < dataOffset + dataLength) {
            dataLength = (dataBytes.length - dataOffset);
        } // end of if()
        
        // Capacity covers two characters per byte; the colons make the buffer grow past it.
        StringBuffer dataBuffer = new StringBuffer(dataLength << 1);
        boolean firstByte = true;
        
        // Each byte after the first is preceded by a colon, so {0x01, 0xAB} gives "01:AB" and an
        // empty range gives "".
        for(int index = 0; index < dataLength; index++) {
            if(firstByte) {
                firstByte = false;
            } // end of if()
            
            else {
                // Put delimeter
                dataBuffer.append(':');
            } // end of else
            
            dataBuffer.append(byteToHex(dataBytes[dataOffset + index]));
        } // end of for()
        
        return dataBuffer.toString();
    } // end of bytesToHex()
    
    public static String bytesToHex(byte[] dataBytes) {
        return bytesToHex(dataBytes, 0, dataBytes.length);
    } // end of bytesToHex()

   
   /**
    * Both wrap methods only forward to StringUtil, one with an explicit line length and one using
    * that class's default.
    */
   public static String wrapLine(String message, int lineLength) {
     return StringUtil.wrapLine(message, lineLength);
   } // end of wrapLine()

  
   public static String wrapLineDefault(String message) {
     return StringUtil.wrapLine(message);
   } // end of wrapLineDefault()

  
   public static final int toUnsigned(byte item) {
     // Negative bytes are shifted up by 256, so -1 becomes 255 and -128 becomes 128; non-negative
     // bytes are returned as they are.
     int unsigned = (item < 0 ? (256 + item) : (item));
    
     return unsigned;
   } // end of toUnsigned()

  
   public static final byte toSignedByte(int item) {
     byte byteItem;
    
     // This is the reverse of toUnsigned: 200 becomes -56 and 255 becomes -1, while 0–127 stay the
     // same.
     if(item > 127) {byteItem = (byte)(item - 256);}
     else {byteItem = (byte)item;} // end of else
    
     return byteItem;
   } // end of toSignedByte()

  
   public static final boolean bytesEqual(byte[] bytesOne, byte[] bytesTwo) {
     // Arrays.equals treats two null arrays as equal and a null array as unequal to a non-null
     // one; otherwise both the lengths and every element must match.
     return Arrays.equals(bytesOne, bytesTwo);
   } // end of bytesEqual()

  
   public static String getEncodingName() {
     return StringUtil.getEncodingName();
   } // end of getEncodingName()

  
   /**
    * Delegates to StringUtil, whose encoding also determines the name returned by getEncodingName.
    */
   public static byte[] getEncodedBytes(String message) {
     return StringUtil.getEncodedString(message);
   } // end of getEncodedBytes()

      
   public static byte[] concat(byte[] one, byte[] two) {
     // Either argument being null is rejected, but an empty array is fine; joining 3 bytes and 2
     // bytes gives a new 5-byte array with the first argument's bytes first.
     if(one == null || two == null) {
       throw new IllegalArgumentException("Concatenation parameter can not be null");
     } // end of if()
          
     // Merge byte arrays at end of the current data
     byte[] result = new byte[one.length + two.length];
     System.arraycopy(one, 0, result, 0, one.length);
            
     // Copying is skipped when the second array is empty, since the result already ends with the
     // first array's bytes.
     if(two.length != 0) {
       System.arraycopy(two, 0, result, one.length, two.length);
     } // end of if()
          
     return result;
   } // end of concat(); 
  
  
   /**
    * Captures the same text printStackTrace would print, including any causes, as a String instead
    * of writing it to a stream.
    */
   public static String stackTraceToString(Throwable error) {
     StringWriter buffer = new StringWriter();
     error.printStackTrace(new PrintWriter(buffer));
    
     return buffer.toString();
   } // end of stackTraceToString()

  
   public static void writeProviders(PrintWriter writer) {
     Provider[]  providers = Security.getProviders();

     // Providers are listed in the order Security.getProviders returns them, which is their
     // preference order, and are numbered from 0.
     for(int index = 0; index < providers.length; index++) {
       writer.println("\tProvider " + index + ":");
       writer.println("\t\tProvider name: \"" + providers[index].getName() + "\"");
       writer.println("\t\tToolkit version: \"" + providers[index].getVersion() + "\"");
       writer.println("\t\tToolkit info: \"" + providers[index].getInfo() + "\"");
     } // end of for()
   } // end of writeProviders()
   
   
   public static void printProviders() {
     // The listing is built in memory first and then sent to System.out in a single print call.
     StringWriter buffer = new StringWriter();
     ByteUtil.writeProviders(new PrintWriter(buffer));
     
     System.out.print(buffer.toString());
   } // end of printProviders()
   

  /**
   * Each line shows one system property; a property that is not set prints as "null" through
   * string concatenation. Setting verbose adds the VM, specification, library path, locale,
   * separator and boot path groups.
   */
  public static void printSystemInfo(boolean verbose) {
    System.out.println("Java vendor: " + System.getProperty("java.vendor"));
    System.out.println("Java version: " + System.getProperty("java.version"));
    System.out.println("Java vendor url: " + System.getProperty("java.vendor.url"));
    System.out.println("Java runtime: " + System.getProperty("java.runtime.name"));
    System.out.println("Java runtime version: " + System.getProperty("java.runtime.version"));
    System.out.println("Java VM name: " + System.getProperty("java.vm.name"));
    
    if(verbose) {
    	System.out.println("Java VM vendor: " + System.getProperty("java.vm.vendor"));
    	System.out.println("Java VM version: " + System.getProperty("java.vm.version"));
      	System.out.println("Java VM info: " + System.getProperty("java.vm.info"));
      	System.out.println("Java VM spec name: " + System.getProperty("java.vm.specification.name"));
      	System.out.println("Java VM spec vendor: " + System.getProperty("java.vm.specification.vendor"));
      	System.out.println("Java VM spec version: " + System.getProperty("java.vm.specification.version"));
    } // end of if()
   
    System.out.println("Java home: " + System.getProperty("java.home"));
    System.out.println("Java class path: " + System.getProperty("java.class.path"));
    
    if(verbose) {
    	System.out.println("Java library path: " + System.getProperty("java.library.path"));
    } // end of if()
    
    if(verbose) {
      	System.out.println("Java spec name: " + System.getProperty("java.specification.name"));
      	System.out.println("Java class version: " + System.getProperty("java.class.version"));
      	System.out.println("Java spec version: " + System.getProperty("java.specification.version"));
      	System.out.println("Java spec vendor: " + System.getProperty("java.specification.vendor"));
      	System.out.println("Java ext dirs: " + System.getProperty("java.ext.dirs"));
      	System.out.println("Java vendor url bug: " + System.getProperty("java.vendor.url.bug"));
      	System.out.println("Java tmp dir: " + System.getProperty("java.io.tmpdir"));
    } // end of if()
      
    // The user and OS name lines are printed whatever the verbose flag says.
    System.out.println("Username: " + System.getProperty("user.name"));
    System.out.println("User home: " + System.getProperty("user.home"));
    System.out.println("User dir: " + System.getProperty("user.dir"));
   
    System.out.println("OS: " + System.getProperty("os.name"));
    
    if(verbose) {
    	System.out.println("OS version: " + System.getProperty("os.version"));
    	System.out.println("OS arch: " + System.getProperty("os.arch"));
     	System.out.println("User lang: " + System.getProperty("user.language"));
      	System.out.println("User timezone: " + System.getProperty("user.timezone"));
      	System.out.println("User region: " + System.getProperty("user.region"));
      	System.out.println("File separator: " + System.getProperty("file.separator"));
      	System.out.println("File encoding: " + System.getProperty("file.encoding"));
      	System.out.println("Path separator: " + System.getProperty("path.separator"));
      	System.out.println("Line separator: " + System.getProperty("line.separator"));
      	System.out.println("Sun boot lib path: " + System.getProperty("sun.boot.library.path"));
      	System.out.println("Sun boot class path: " + System.getProperty("sun.boot.class.path"));
      	System.out.println("Sun cpu endian: " + System.getProperty("sun.cpu.endian"));
    } // end of if()
    
    // A blank line closes the listing so that whatever is printed next stands apart.
    System.out.println();
  } // end of printSystemInfo()
}
