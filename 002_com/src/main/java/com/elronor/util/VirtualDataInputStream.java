package com.elronor.util;

import java.io.IOException;
import java.io.InputStream;

/**
 *  <p>
 *
 *  The VirtualDataInputStream provides a mechanism for wrapping a VirtualData
 *  object in InputStream, so code written against the InputStream interface
 *  can read VirtualData contents.
 *
 *  <p>
 *
 *  VirtualDataInputStream can optionally be constructed with a char[]
 *  "header" which will initially be read out as if it were part of the
 *  presented data. This can be used to give back data that was already read
 *  without the backing data type having to support "unread" operations.
 *
 *  <p>
 *
 *  Not all methods of this class are synchronized, so concurrent use by
 *  multiple threads of this object could possibly result in unpredictable
 *  read results.
 *
 */

public class VirtualDataInputStream extends InputStream
{
   /**
    * The wrapped data shares its read marker with this stream. Reading through the stream moves
    * the marker seen by other users of vd.
    */
   protected VirtualData buf;

   /** optional header data */
   protected char[] prependedBuffer = null;

   /**  location where we're currently reading */
   protected int prependedIndex = -1;

   /**  how long the prepended buffer is */
   protected int prependedLength = 0;

   /**  read pointer at time mark() was called */
   protected int mark = 0;

   /**
    *  Creates a new VirtualDataInputStream with optionally prepended data. The
    *  contents of the cbuf array is treated as "previously" read data and prior
    *  to any data read from the backing data instance.
    *
    *@param  cbuf  the initial character array "header" buffer
    *@param  vd    the virtual data buffer to wrap an InputStream around
    */
   public VirtualDataInputStream(char[] cbuf, VirtualData vd)
   {
      buf = vd;
      // default read position is 0
      vd.setReadPosMarker(0);
      prependedBuffer = cbuf;
      prependedIndex = 0;
      prependedLength = cbuf.length;
   }

   /**
    * Creates a new VirtualDataInputStream
    * @param vd the virtual data buffer to wrap an InputStream around
    */
   public VirtualDataInputStream(VirtualData vd)
   {
      buf = vd;
      // default read position is 0
      vd.setReadPosMarker(0);
   }

   /**
    * Returns the number of bytes remaining in the buffer, along with any
    * data remaining in the prepended buffer
    * @return the number of bytes that can still be read
    */
   public synchronized int available()
   {
      int prepLeft = 0;
      if (prependedIndex != -1)
      {
         prepLeft = (prependedBuffer.length - prependedIndex);
      }
      // Header characters still unread plus data bytes after the marker.
      return Math.max(0, buf.length() - buf.getReadPosMarker())
            + prepLeft;
   }

   /**
    * Closes the InputStream
    */
   public void close() throws IOException
   {
      // get rid of possible open overflow file
      buf.closeOverflow();
   }

   /**
    *  Marks the current position in this input stream.
    *
    *@param  readLimit  ignored
    */
   public void mark(int readLimit)
   {
      // One int holds both kinds of mark. Values below prependedLength are header indexes; others
      // are data positions plus prependedLength. Example: a 5-char header fully read and data
      // marker 3 give mark 8. Without a header prependedLength is 0.
      if ((prependedIndex != -1) && (prependedIndex < prependedLength))
      {
         // remember our current position within the prepended buffer
         mark = prependedIndex;
      }
      else
      {
         // remember the position in the backing data, offset by the
         // prepended length
         mark = buf.getReadPosMarker() + prependedLength;
      }
   }

   /**
    * Tests if this input stream supports the mark and reset methods
    * @return always true
    */
   public boolean markSupported()
   {
      return true;
   }

   /**
    * Reads the next byte of data from the input stream, taking it from the
    * prepended buffer first. If no byte is available because the end of the
    * stream has been reached, the value -1 is returned
    * @return the next byte of data or -1 if the end of the stream is reached
    * @exception IOException if reading the overflow file fails
    */
   public synchronized int read() throws IOException
   {
      if ((prependedIndex != -1) && (prependedIndex < prependedLength))
      {
         // first, read bytes from cbuf if it exists
         return prependedBuffer[prependedIndex++];
      }
      else
      {
         return buf.read();
      }
   }

   /**
    * Reads up to len bytes of data from the input stream into an array of
    * bytes, taking them from the prepended buffer first and then from the
    * VirtualData.
    * @param b byte[] the data to be filled with data
    * @param off int the beginning "offset" from which to write bytes to b   
    * @param len int the maximum number of bytes to read
    * @return int the number of bytes read, or -1 at end of stream
    * @exception IOException if reading the overflow file fails
    */
   public synchronized int read(byte b[], int off, int len) throws IOException
   {
      int amtRead = 0;
      // first, read bytes from cbuf if it exists
      if ((prependedIndex != -1))
      {
         while ((prependedIndex < prependedLength) && (amtRead < len))
         {
            // Each header char keeps only its low 8 bits.
            b[off++] = (byte) prependedBuffer[prependedIndex++];
            amtRead++;
         }
      }
      // next, read bytes from the internal byte buffer
      int bufRead = buf.read(b, off, len - amtRead);
      if (bufRead == -1)
      {
         if (!buf.isEOF())
         {
            throw new IOException("VirtualData " + buf + " unable to read data at " + buf.getReadPosMarker());
         }
         // end of data: only report it if nothing was read from the header
         return (amtRead == 0) ? -1 : amtRead;
      }
      amtRead += bufRead;
      return amtRead;
   }

   /**
    *  Repositions this stream to the position at the time the mark method was
    *  last called on this input stream.
    *
    */
   public synchronized void reset()
   {
      // A mark inside the header means no data had been read yet, so the data is rewound to 0.
      if ((prependedIndex != -1) && (mark < prependedLength))
      {
         // mark lies in the prepended buffer: restart the backing data
         buf.setReadPosMarker(0);
         prependedIndex = mark;
      }
      else
      {
         // reset to mark minus prepended length
         buf.setReadPosMarker(mark - prependedLength);
      }
   }

   /**
    *  Skips over n bytes of data from this input stream, first in the
    *  prepended buffer and then in the backing data.
    *
    *@param  n  the number of bytes to be skipped
    *@return    the number of bytes skipped in the prepended buffer and in
    *      the backing data
    */
   public synchronized long skip(long n)
   {
      int prevCnt = 0;
      if ((prependedIndex != -1) && (prependedIndex < prependedLength))
      {
         int spaceLeft = prependedBuffer.length - prependedIndex;
         if (spaceLeft < n)
         {
            // Exhausting the header passes the rest of n on to the data.
            prependedIndex = prependedLength;
            n -= spaceLeft;
         }
         else
         {
            prependedIndex += n;
            n = 0;
         }
         prevCnt = prependedIndex - (prependedBuffer.length - spaceLeft);
      }
      // The data marker is not clamped, so skipping past the end leaves it beyond the data, which
      // reads as end of data.
      long oldPos = buf.getReadPosMarker();
      long newPos = oldPos + n;
      buf.setReadPosMarker((int) newPos);
      // This is the count skipped: header chars passed plus data bytes passed, not counting any
      // move beyond the end of the data.
      return prevCnt + Math.min(n, Math.max(0, buf.length() - oldPos));
   }
}
