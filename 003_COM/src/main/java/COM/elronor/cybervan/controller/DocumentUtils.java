package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.DocumentType;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * A utility class for common communications purposes.
 */
public class DocumentUtils implements ControllerConstants
{
  /**
   * Ensures that this directory is available and ready to use. If the
   * directory does not yet exist, it will be created at this time. If the
   * directory does exist, and the flush flag is set to true, then all of
   * the files in that directory will be deleted.
   * @param dir directory name
   * @param flush if true, all files in the directory will be deleted
   * @return the fully qualified path to the newly created directory.
   */
  public static String prepareDirectory(
    String dir,
    boolean flush)
      throws ProfileException
  {
    // normalizePath runs before the null check, so a null dir throws NullPointerException. An
    // empty dir returns "" without touching the file system.
    String result = normalizePath(dir);

    if (dir != null && dir.length() > 0)
    {
      File path = new File(result);

      // verify that the directory exists
      if (!path.exists())
      {
        // mkdirs also creates any missing parent directories. A failure is reported as a
        // ProfileException carrying the normalized path.
        if (!path.mkdirs())
        {
          throw new ProfileException(result);
        }
      }
      else if (flush)
      {
        // The result of each delete is ignored, so entries that cannot be deleted, such as
        // non-empty subdirectories, remain.
        String[] list = path.list();
        String test = null;

        // delete all of the files if flush is true
        for (int i = 0; i < list.length; i++)
        {
          test = result + ControllerState.fileSeparator + list[i];
          new File (test).delete();
        }
      }
    }

    return result;
  }

  /**
   * translates either Unix or Windows type paths into the form required
   * for this host system.
   */
  private static String normalizePath(String path)
  {
    char separator = ControllerState.fileSeparator.charAt(0);
    // Example: on Windows the separator is '\\', so "c:/in/docs/" becomes "c:\in\docs". Only one
    // trailing separator is removed.
    char defaultSeparator = (separator == '\\' ? '/' : '\\');

    String result = path.replace(defaultSeparator, separator);
    int len = result.length();

    if (len > 0 && result.charAt(len - 1) == separator)
    {
      result = result.substring(0, len - 1);
    }

    return result;
  }

  public static Date currentDate()
  {
    return new GregorianCalendar(ORMUtil.getLocale()).getTime();
  }

  /**
   * Removes the first two characters of the String.
   * @param orig the string to be truncated
   */
  public static String stripPrefix(
    String orig)
  {
    // A string shorter than two characters throws StringIndexOutOfBoundsException.
    return (orig == null) ? null : orig.substring(2);
  }

  /**
   * Converts a time in hours/minutes/seconds to it's equivalent number
   * of milliseconds.
   * @param time string representation
   * @param isAmPm use 12 hour time
   * @return the time converted into milliseconds
   */
  public static long parseTimeMillis(
    String time,
    boolean isAmPm)
  {
    long result = 0;
    // Tokens are split on ':' or space. Example: "13:30:15" gives (13*60+30)*60+15 = 48615 s,
    // which is 48615000 ms. A missing token throws NoSuchElementException, and a non-numeric one
    // throws NumberFormatException.
    StringTokenizer tk = new StringTokenizer(time);
    long hours = Long.parseLong(tk.nextToken(": "));
    long minutes = Long.parseLong(tk.nextToken(": "));
    long seconds = Long.parseLong(tk.nextToken(": "));

    if (isAmPm)
    {
      String AmPm = tk.nextToken(": ");

      // adjust for PM hours
      if (AmPm.equals(ORMLib.getText("cyc_id_1_454"))
        && hours < 12)
      {
        hours += 12;
      }
      else if (AmPm.equals("AM")
        && hours == 12)
      {
        hours = 0;
      }
    }

    result = seconds + ((minutes + (hours * 60)) * 60);

    return (result * (long)1000);
  }

  /**
   * determines if a file pattern is actually an email address.
   * @param name the name to evaluate
   * @return true if the name appears to be an email address
   */
  public static boolean isEmailAddress(
    String name)
  {
    // do a quick scan for the email signifier
    if(name.indexOf("@") == -1)
    {
      // Any '@' anywhere counts. No other address syntax is checked.
      return false;
    }

    return true;
  }

  /**
   * Returns true if the file pattern contents do not contain either path
   * or email characters.
   * @param name the name to evaluate
   * @return true if the name is a simple file name only.
   */
  public static boolean isPlainName(String name)
  {
    // hasPathSeparator looks only for doubled separators, so "dir/file" still counts as a plain
    // name.
    if(isEmailAddress(name)
      || hasPathSeparator(name))
    {
      return false;
    }

    return true;
  }

  /**
   * Returns true if the name contains either the Windows or
   * Unix path separator.
   * @param name file name string
   * @return true if the string appears to be a fully qualified path.
   */
  public static boolean hasPathSeparator(
    String name)
  {
    // do a quick scan for doubled path separators
    if(name.indexOf("//") == -1
      && name.indexOf("\\\\") == -1)
    {
      // A single '/' or '\' is not enough to count as a path.
      return false;
    }

    return true;
  }

  /**
   * Returns the extension portion of a file name (extension is signified by
   * the "." in "c:/directory/filename.extension".
   * @param filename filename to obtain extension file name
   * @return the file name extension, or an empty string if no extension found
   */
  public static String getFileExtension(
    String filename)
  {
    if (filename == null || filename.length() == 0) return "";

    String ext = "";
    try
    {
      // The last dot is used and the dot is kept: "a.tar.gz" gives ".gz".
      int i = filename.lastIndexOf('.');
      if (i != -1)
      {
        ext = filename.substring(i);
      }
    }
    catch(Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }

    return ext;
  }

  /**
   * Returns the extension portion of a file name or "BINARY" if no extension
   * could be found.
   * @param filename filename to obtain extension file name
   * @return the file name extension, or "BINARY" if no extension found
   */
  public static String getFileExtensionOrBinary(
    String filename)
  {
    try
    {
      if (filename != null)
      {
        // The first dot is used: "a.tar.gz" gives ".tar.gz". A dot in a directory name also
        // matches here.
        int i = filename.indexOf('.');
        if (i != -1)
        {
          String ext = filename.substring(i);

          // substring(i) always holds at least the dot, so "BINARY" is returned only for null or a
          // name with no dot.
          if (ext != null && ext.length() > 0)
          {
            return ext;
          }
        }
      }
    }
    catch(Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }

    // default: use binary
    return "BINARY";
  }

  public static IntegrationDocumentImpl createDocument(
    Company company,
    InputStream input,
    String name,
    String from,
    DocumentType format)
  {
    IntegrationDocumentImpl doc = null;

    try
    {
      // The type match is exact. Any exception, including one from a null format, is logged and
      // null is returned. Known types close the stream here, and detectDocument closes its own.
      if (format.getType().equals("EDIFACT"))
      {
        doc = new EDIFACTDocument(company, input, name, from);
        input.close();
      }
      else if (format.getType().equals("X12"))
      {
        doc = new X12Document(company, input, name, true, from);
        input.close();
      }
      else if (format.getType().equals("XML"))
      {
        doc = new McdDocumentLoader(company, input, name, from);
        input.close();
      }
      else
      {
        doc = detectDocument(company, input, name, from);
      }
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }

    return doc;
  }

  public static IntegrationDocumentImpl detectDocument(
    Company company,
    InputStream input,
    String name,
    String from)
  {
    IntegrationDocumentImpl doc = null;

    try
    {
      try
      {
        // mark the current stream for reset
        input.mark(input.available());

        // first, try to read the stream as an EDIFACT document
        doc = new EDIFACTDocument(company, input, name, from);
      }
      catch (ParseException2 fe)
      {
        Toolbox.printStackTraceIfDebugMode(fe);
        input.reset();

        try
        {
          // try to read the stream as an ANSI X12 document
          doc = new X12Document(company, input, name, true, from);
        }
        catch (ParseException2 fe2)
        {
          Toolbox.printStackTraceIfDebugMode(fe2);
          input.reset();

          try
          {
            // Only a ParseException2 moves EDIFACT or X12 on to the next format. Any other
            // exception skips the remaining attempts, and doc stays null.
            doc = McdDocumentLoader.loadDocument(company, new CopyableFile(name), null);
          }
          catch (Exception e)
          {
            Toolbox.printStackTraceIfDebugMode(e);
            input.reset();

            try
            {
              doc = new McdDocumentLoader(company, input, name, from);
            }
            catch (Exception xmle)
            {
              // okay, give up and treat it as a binary document
              Toolbox.printStackTraceIfDebugMode(xmle);
              input.reset();
              doc = new IntegrationDocumentImpl(company, input, name, from);
            }
          }
        }
      }

      input.close();
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }

    return doc;
  }

  public static IntegrationDocumentImpl loadDocument(
    Company company,
    String file,
    String filename,
    String from)
  {
    IntegrationDocumentImpl doc = null;
    FileInputStream input = null;

    try
    {
      File source = new File(file);
      // The cast truncates files larger than Integer.MAX_VALUE bytes. size is used only when the
      // document reports an original size of 0.
      int size = (int)source.length();
      input = new FileInputStream(source);

      try
      {
        // first, try to read the stream as an EDIFACT document
        doc = new EDIFACTDocument(company, input, filename, from);
      }
      catch (ParseException2 fe)
      {
        // Unlike detectDocument, each attempt here reopens the file instead of resetting the
        // stream.
        input.close();

        try
        {
          // try to read the stream as an ANSI X12 document
          input = new FileInputStream(file);
          doc = new X12Document(company, input, filename, true, from);
        }
        catch (ParseException2 fe2)
        {
          input.close();

          try
          {
            // This attempt reads from the file path, not from input.
            doc = McdDocumentLoader.loadDocument(company, new CopyableFile(file), null);
          }
          catch (Exception xmle2)
          {
            try
            {
              input = new FileInputStream(file);
              doc = new McdDocumentLoader(company, input, filename, from);
            }
            catch (Exception xmle)
            {
              // okay, give up and treat it as a binary document
              input.close();
              input = new FileInputStream(file);
              doc = new IntegrationDocumentImpl(company, input, filename, from);
            }
          }
        }
      }

      input.close();

      if (doc.getOriginalSize() == 0)
      {
        doc.setOriginalSize(size);
      }

      if (doc.getPartner() != null)
      {
        doc.setTransport(doc.getPartner().getTransportType());
      }
    }
    catch (IOException ioe)
    {
      Toolbox.printStackTraceIfDebugMode(ioe);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      if (input != null)
      {
        try
        {
          input.close();
        }
        catch (IOException ioe)
        {
          Toolbox.printStackTraceIfDebugMode(ioe);
        }
      }
    }

    return doc;
  }
}
