/*
 * Converts a text file from one character encoding to another by decoding it line by line and
 * writing each line back in the target encoding. Callers set the input path, output path and both
 * encodings through the setters, then call FileConvert, which reads the fields those setters
 * store. The setters reject empty paths and any encoding name outside a fixed list of four. Static
 * helpers report the encoding a default reader would use and the JVM's file encoding and
 * separator, and getToEncoding looks up an encoding pair in a properties file.
 */
package com.elronor.I18n;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Properties;

public class ORMFileUtil
{
    /**
     * These start null; FileConvert calls length() on both paths, so it throws
     * NullPointerException unless setInputFile and setOutputFile succeeded first.
     */
    private String sInputFile;
    private String sOutputFile;
    private String sFromEncoding;
    private String sToEncoding;

    public static void main(String args[]) throws IOException
    {
        ORMFileUtil fu = new ORMFileUtil();
        fu.setInputFile("c:/tmp/xxx.txt");
        fu.setInputEncoding("ASCII");
        fu.setOutputFile("c:/tmp/yyy.txt");
        fu.setOutputEncoding("UTF8");
        try
        {
            fu.FileConvert();
        }
        catch (Exception ex)
        {
            ORMUtil.debugMsg("\n\nERROR - Exception caught:\n"
                             + ex.toString());
            return;
        }
        // Reached only when conversion did not throw, since the catch above returns.
        System.out.println("File encoding 1 is : "
                           + getFileEncoding("c:/tmp/xxx.txt"));
        System.out.println("File encoding 2 is : "
                           + getFileEncoding("c:/tmp/yyy.txt"));
        System.out.println("\nFile encoding 1 is : "
                           + getFileEncoding("c:/cfb/test/unicode.txt"));
        System.out.println("File encoding 2 is : "
                           + getFileEncoding("c:/cfb/test/sjis.txt"));
        System.out.println("System file encoding is : "
                           + getsystemFileEncoding());
        System.out.println("System file separator is : "
                           + getFileSeparator());
    }

    public void FileConvert() throws IOException
    {
        if (sInputFile.length() == 0 || sOutputFile.length() == 0)
        {
            ORMUtil.debugMsg("\n\nERROR: null file name");
            return;
        }
        ORMUtil.debugMsg("\nDebug message from ORMFileUtil.FileConvert()\n"
                         + "Converting from " + sFromEncoding + " to "
                         + sToEncoding + "\n" + "Input file: " + sInputFile
                         + "\n" + "Output file: " + sOutputFile + "\n");
        // Prepare the output
        File of = new File(sOutputFile);
        // Prepare the input
        try (FileInputStream fis = new FileInputStream(sInputFile);
        BufferedReader br = new BufferedReader(new InputStreamReader(fis,
                                                                     sFromEncoding));
        FileOutputStream fos = new FileOutputStream(of);
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos,
                                                                      sToEncoding)))
        {
        // Re-encode line by line
        String line = br.readLine();
        // readLine strips each "\n", "\r" or "\r\n", and newLine writes the platform separator.
        // Output line endings therefore follow the platform, and the last line always ends with
        // one. Characters that cannot be decoded or encoded are replaced, not reported.
        while (line != null)
        {
            bw.write(line, 0, line.length());
            bw.newLine();
            line = br.readLine();
        }
        // try-with-resources closes both streams again afterwards; closing an already closed
        // buffered stream does nothing.
        br.close();
        bw.flush();
        bw.close();
        }
        return;
    }

    public boolean setInputFile(String sIn)
    {
        // An empty name is rejected and the previous path is kept; a null name throws
        // NullPointerException here.
        if (sIn.length() == 0)
        {
            ORMUtil.debugMsg("ERROR-Null input file name");
            return false;
        }
        sInputFile = sIn;
        return true;
    }

    public boolean setOutputFile(String sOut)
    {
        if (sOut.length() == 0)
        {
            ORMUtil.debugMsg("ERROR-Null output file name");
            return false;
        }
        sOutputFile = sOut;
        return true;
    }

    public boolean setInputEncoding(String sType)
    {
        // On rejection the field keeps its earlier value, and two error lines print because
        // validEncoding logs too.
        if (validEncoding(sType))
        {
            sFromEncoding = sType;
            return true;
        }
        else
        {
            ORMUtil.debugMsg("ERROR-This is not a valid encoding: " + sType);
            return false;
        }
    }

    public boolean setOutputEncoding(String sType)
    {
        if (validEncoding(sType))
        {
            sToEncoding = sType;
            return true;
        }
        else
        {
            ORMUtil.debugMsg("ERROR-This is not a valid encoding: " + sType);
            return false;
        }
    }

    private static String getFileEncoding(String infile)
    {
        try
        {
            // No charset is given, so the reader uses the platform default and getEncoding names
            // that charset without reading the file's bytes; every existing file therefore reports
            // the same name.
            InputStreamReader isr = new InputStreamReader(new FileInputStream(infile));
            String ft = isr.getEncoding();
            try { isr.close(); } catch (IOException ignored) { }
            return ft;
        }
        catch (FileNotFoundException ex)
        {
            ORMUtil.debugMsg("Error-File not found: " + infile + " Error msg: "
                             + ex.toString());
            // A missing file yields the literal "invalid" instead of an exception.
            return "invalid";
        }
    }

  public static String getsystemFileEncoding()
  {
    String et = System.getProperty("file.encoding");
    return et;
  }

  public static String getFileSeparator(){
     String fs = System.getProperty("file.separator");
     return fs;
  }
  public String  getToEncoding(String encoding1, String encoding2)
  {

    try (FileInputStream PropFile = new FileInputStream("com.elronor.I18n.encodinglist.properties"))
    {
    // Keys have the form "from-to", so "ASCII" and "UTF8" look up "ASCII-UTF8". The file is opened
    // by that literal name relative to the working directory, and a missing key returns null just
    // as an unreadable file does.
    String Encoding = encoding1 + "-" + encoding2;
    Properties Prop = new Properties();
    Prop.load(PropFile);
    return Prop.getProperty(Encoding);
    }
    catch ( IOException exc)
    {
    System.out.println("Unable to find the encodinglist file");
    return null;
    }
  }
    private boolean validEncoding(String sType)
    {
        // Matching is exact and case-sensitive, so "UTF-8" or "utf8" is rejected even though
        // Java's charset lookup accepts them.
        if (!"ASCII".equals(sType) && !"ISO8859_1".equals(sType) && !"UTF8".equals(sType)
            && !"SJIS".equals(sType))
        {
            ORMUtil.debugMsg("ERROR-Invalid encoding: " + sType);
            return false;
        }
        return true;
    }
}
