package com.elronor.packager.mime.content;

import com.elronor.packager.content.ByteArrayContent;
import com.elronor.packager.content.FileContent;
import com.elronor.packager.content.RawContent;
import com.elronor.packager.content.StringContent;
import com.elronor.packager.framework.ContentType;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * MIME text/plain content held as a string.
 *
 * @see TextContent
 */
public class TextPlainContent extends TextContent
{
   /**
    * Creates a new TextPlainContent.
    */
   public TextPlainContent()
   {
      super();
   }

   /**
    * Creates a new TextPlainContent from the supplied bytes.
    *
    * @param  content Bytes to be used as content.
    */
   public TextPlainContent(byte[] content)
   {
      super(content);
   }

   /**
    * Creates a new TextPlainContent from the supplied RawContent.
    *
    * @param  content The RawContent whose content should be converted to
    *    string.
    *
    * @see ByteArrayContent
    * @see FileContent
    * @see StringContent
    */
   public TextPlainContent(RawContent content)
   {
      super(content);
   }

   /**
    * Creates a new TextPlainContent from the supplied VirtualData object.
    *
    * @param  content The VirtualData object containing the data from which
    *    string content should be created.
    */
   public TextPlainContent(VirtualData content)
   {
      super(content);
   }

   /**
    * Creates a new TextPlainContent from the supplied file.
    *
    * @param  content The file from which string content should be created.
    */
   public TextPlainContent(File content)
   {
      super(content);
   }

   /**
    * Creates a new TextPlainContent from the data contained in the supplied
    * InputStream.
    *
    * @param  content The InputStream containing the data from which string
    *    content should be created.
    * @exception  IOException If reading data from the supplied InputStream is
    *    unsuccessful.
    */
   public TextPlainContent(InputStream content) throws IOException
   {
      super(content);
   }

   /**
    * Creates a new TextPlainContent from the supplied string.
    *
    * @param  content The string to be used as content.
    */
   public TextPlainContent(String content)
   {
      super(content);
   }

   /**
    * Determines if the supplied object is a TextPlainContent equal to this
    * object by comparing their string forms.
    *
    * @param object The object to be tested for equality.
    * @return true if the supplied object is equal to this object; false
    *    otherwise.
    */
   public boolean equals(Object object)
   {
      if (!(object instanceof TextPlainContent))
         return false;
      return (toString().equals(object.toString()));
   }

   public int hashCode()
   {
      return toString().hashCode();
   }

   /**
    * Gets the ContentType with which this Document is primarily associated,
    * which is text/plain.
    *
    * @return The ContentType with which this Document is primarily
    *    associated.
    */
   public ContentType getDocumentPrimaryType()
   {
      return new ContentType("text/plain");
   }

   /**
    * Gets the Document subtype this Document represents.
    *
    * @return The Document subtype this Document represents.
    */
   public String getSubType()
   {
      return "plain";
   }

   /**
    * Sets the byte array content this TextPlainContent represents by
    * converting it to a string. If the content begins with a UTF-8 BOM, then
    * UTF-8 is used to convert the content to a string. Likewise, if the
    * content begins with a Unicode BOM, then Unicode is used.
    *
    * @param content The byte array content to be converted to a string.
    */
   public void setContent(byte[] content)
   {
      setContent(stringFromBytes(content));
   }

   /**
    * Sets the content of this TextPlainContent to the specified RawContent.
    *
    * @param  content The RawContent to which the content of this
    *    TextPlainContent is to be set. Other RawContent should have their
    *    content converted to string.
    *
    * @see ByteArrayContent
    * @see FileContent
    * @see StringContent
    */
   public void setContent(RawContent content)
   {
      try
      {
         if (content instanceof StringContent) super.setContent(content);
         else if (content instanceof ByteArrayContent)
            setContent(((ByteArrayContent)content).getByteArray());
         else if (content instanceof FileContent)
            setContent(((FileContent)content).getFile());
         else setContent(content.getRawInputStream());
      }
      catch (IOException e)
      {
         throw new RuntimeException("Unable to convert raw content to" +
            " TextPlainContent string: " + e);
      }
   }

   /**
    * Sets the content of this TextPlainContent to the contents of the
    * specified VirtualData object. The VirtualData's stream is converted to a
    * string.
    *
    * @param  content The VirtualData object containing the data from which
    *    string content should be created.
    */
   public void setContent(VirtualData content)
   {
      setContent(stringFromInputStream(
         new VirtualDataInputStream(content)));
   }

   /**
    * Sets the content of this TextPlainContent to the contents of the
    * specified file. The file is converted to a string. The file name of this
    * TextPlainContent is set to the file's name.
    *
    * @param  content The file from which string content should be created.
    */
   public void setContent(File content)
   {
      try
      {
         setContent(stringFromInputStream(new FileInputStream(content)));
         setFileName(content.getName());
      }
      catch (FileNotFoundException e)
      {
         throw new RuntimeException("Unable to convert file to" +
            " TextPlainContent string: " + e);
      }
   }

   /**
    * Sets the content of this TextPlainContent to the data contained in the
    * supplied InputStream.
    *
    * @param  content The InputStream containing the data from which string
    *    content should be created.
    */
   public void setContent(InputStream content)
   {
      setContent(stringFromInputStream(content));
   }

   /**
    * Converts the specified byte array to string. If the content begins with
    * a UTF-8 BOM, then UTF-8 is used to convert the content to a string.
    * Likewise, if the content begins with a Unicode BOM, then Unicode is
    * used.
    *
    * @param array The byte array to be converted to a string.
    * @return The converted string.
    */
   protected String stringFromBytes(byte[] array)
   {
      try
      {
         int len = array.length;
         if (len >= 3 && array[0] == (byte)0xef && array[1] == (byte)0xbb &&
            array[2] == (byte)0xbf)
            return (new String(array, 3, len - 3, "UTF8"));
         else if ((len >= 2) &&
            ((array[0] == (byte)0xfe && array[1] == (byte)0xff) ||
            (array[0] == (byte)0xff && array[1] == (byte)0xfe)))
            return (new String(array, "Unicode"));
         else return (new String(array));
      }
      catch (UnsupportedEncodingException e)
      {
         throw new RuntimeException("Unable to convert byte array to" +
            " TextPlainContent string: " + e);
      }
   }

   /**
    * Converts the specified InputStream to string. It is closed prior to
    * returning.
    *
    * @param in InputStream to be converted to a string.
    * @return The converted string.
    */
   protected String stringFromInputStream(InputStream in)
   {
      byte[] array = new byte[0];
      byte[] buffer = new byte[4096];
      byte[] newArray;
      int bytesRead = 0;
      String contentString;
      try
      {
         while ((bytesRead = in.read(buffer)) > -1)
         {
            if (bytesRead > 0)
            {
               newArray = new byte[array.length + bytesRead];
               System.arraycopy(array, 0, newArray, 0, array.length);
               System.arraycopy(buffer, 0, newArray, array.length, bytesRead);
               array = newArray;
            }
         }
         contentString = stringFromBytes(array);
      }
      catch (IOException exception)
      {
         throw new RuntimeException("Unable to convert input stream to" +
            " TextPlainContent string: " + exception);
      }
      finally
      {
         try
         {
            in.close();
         }
         catch (IOException ignored) {}
      }
      return (contentString);
   }
}
