package com.elronor.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;

/**
 *  <p>
 *
 *  VirtualData can never be considered "allocated into RAM" completely, that
 *  is, w/ VirtualData, it doesn't matter how much data you throw at it, the
 *  virtual memory system inside Virtual Data will allocate only a set number
 *  of preset buffers to contain the data, and will overflow into a temp file if
 *  the data you allocate exceeds the given buffer amount. The buffers to
 *  contain the data can be set by the user.
 *
 *  <p>
 *
 *  Although virtual data can grow to infinite size without running into OOM,
 *  the obvious disadvantage is the number of files that can overflow from
 *  VirtualData at any given time.
 *
 *  <p>
 *
 *  The default maximum size of the in-memory data buffers is 16K.
 *
 *  <p>
 *
 *  A temp file will not be created until the size being readInto VirtualData
 *  reaches the point of data overflow--the max sizeable homogeneous chunk of
 *  memory objects. The name of the file is derived from the hashcode for this
 *  VirtualData object, with suffix ".tmp".
 *
 */

public class VirtualData implements Cloneable, Serializable
{
   //default maximum size of the in-memory buffers is 16k
   static int _maxBufferSize = (16 * 1024);

   //default size for the initial buffer is 1K
   static int _startBufferSize = (1 * 1024);

   // default size to grow a buffer by
   static int _bufferSizeIncrement = (1 * 1024);

   /**
    * Static settings are shared by every instance. The size settings are copied into the _my
    * fields at construction, so changing them affects only objects built afterwards. The temp dirs
    * and temp buffer size are read at the moment of use.
    */
   static File _localTempDir = null;

   // this object runs in a cluster. Default = false
   static boolean _distributedEnvironment = false;

   // the shared directory in a distributed environment
   static File _sharedTempDir = null;

   // default size to give temp buffer in methods using temp buffers
   static int _tempBufferSize = 4096;

   //size of max buffer
   protected int _myMaxBufferSize;

   //size of start buffer
   protected int _myStartBufferSize;

   //size to grow the buffer by
   protected int _myBufferSizeIncrement;

   //buffer to contain the data residing in memory
   protected ArrayList _buffer = new ArrayList();

   //total length of the in-memory buffers
   protected int _bufferLength = 0;

   //index of the current buffer
   protected int _bufferIndex = -1;

   //start position of the current buffer
   protected int _startPos = 0;

   //end position of the current buffer
   protected int _endPos = 0;

   //total amt of bytes stored
   protected int _count;

   //name of overflow file to write to
   protected String _filename = null;

   //overflow file to write to
   protected File _overflowFile;

   //current state...open == true
   protected boolean _overflowOpen = false;

   //file handle of overflow file
   protected transient RandomAccessFile _raf;

   // this pointer will handle the moving read/write, auto-updated pointer
   // reset/set with setter/getter
   protected int _readPos = 0;

   // control debugging with System property
   private static boolean DEBUG = 
      System.getProperty("VirtualData.debug", "false").equalsIgnoreCase("true");
////////////////////////////////////////////////////////////////////////////////
//
// constructor and deserialization methods
//

   /**
    *  no arg constructor, uses the default max buffer size.
    */
   public VirtualData()
   {
      // Uses the static start size (1K by default), clamped to this max size by the three-int
      // constructor.
      this(getMaxBufferSize());
   }

   /**
    *  Creates a VirtualData holding the given data, using the default max
    *  buffer size. The starting buffer is as large as the data.
    *
    *@param  data  the initial data
    */
   public VirtualData(byte[] data)
   {
      this(data, getMaxBufferSize());
   }

   /**
    *  Creates a VirtualData holding the given characters (one byte each),
    *  using the default max buffer size. The starting buffer is as large as
    *  the data.
    *
    *@param  data  the initial data
    */
   public VirtualData(char[] data)
   {
      this(data, getMaxBufferSize());
   }

   /**
    *  creates a buffer of a user-specified size
    *
    *@param  p_MaxSize  max byte maximum
    */
   public VirtualData(int p_MaxSize)
   {
      this(getStartBufferSize(), p_MaxSize);
   }

   /**
    *  Constructs a VirtualData given starting and max buffer sizes
    *
    *@param  StartingBufferSize  The starting buffer size
    *@param  maxBufferSize       The max buffer size
    */
   public VirtualData(int StartingBufferSize, int maxBufferSize)
   {
      this(StartingBufferSize, maxBufferSize, getBufferSizeIncrement());
   }

   /**
    *  Where the serialization takes place for the VirtualData
    *
    *@param  out                       the stream to write to
    *@exception  IOException           if writing fails
    */
   private void writeObject(ObjectOutputStream out) throws IOException
   {
      out.defaultWriteObject();
   }

   /**
    *  Where the recreation of the VirtualData takes place
    *
    *@param  in                        the stream to read from
    *@exception  IOException           if reading fails or the overflow file
    *      cannot be reopened
    *@exception  ClassNotFoundException  if a class cannot be found
    */
   private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException
   {
      // _raf is transient, so an overflow file that was open when written must be reopened here.
      // Only the file's path is serialized, not its bytes, so overflow data is present only if
      // that path is reachable from the reading side.
      in.defaultReadObject();
      try
      {
         if ((_overflowFile != null) && (_overflowOpen == true))
         {
            openOverflowFile();
         }
      }
      catch (IOException ioe)
      {
         System.err.println("VirtualData " + this
                 + " unable to open overflow file during Object "
                 + "deserialization " + _overflowFile.getName() + ": " + ioe);
         // rethrow exception
         throw ioe;
      }
   }

   /**
    *  cloning is not supported
    *
    *@return       always null
    */
   public Object clone()
   {
      // Callers must not rely on clone; it always yields null.
      return null;
   }

   /**
    *  Creates a temporary buffer to use for internal stream operations
    *
    *@return    The tempBuffer value
    */
   protected byte[] createTempBuffer()
   {
      return new byte[getTempBufferSize()];
   }

   /**
    *  compares the data within two VirtualData objects to see if they're
    *  actually the same.
    *
    *@param  data  the object to compare with
    *@return       true if both hold the same bytes
    */
   public boolean equals(Object data)
   {
      if (this == data)
      {
         return true;
      }
      if (!(data instanceof VirtualData))
      {
         return false;
      }
      VirtualData ref = (VirtualData) data;
      if (this.length() != ref.length())
      {
         return false;
      }

      // Both read markers are saved and restored, so comparing leaves each object's position as it
      // was.
      int thisPos = getReadPosMarker();
      int refPos = ref.getReadPosMarker();
      setReadPosMarker(0);
      ref.setReadPosMarker(0);
      byte arr1[] = createTempBuffer();
      byte arr2[] = createTempBuffer();
      boolean res = true;
      int numRead = 0;
      for (; res;)
      {
         numRead = read(arr1);
         // The lengths are equal, so a differing chunk count can only come from a short or failed
         // overflow read, and that counts as unequal.
         if (numRead != ref.read(arr2))
         {
            res = false;
         }
         else if (numRead == -1)
         {
            break;
         }
         for (int i = 0; res && i < numRead; i++)
         {
            if (arr1[i] != arr2[i])
            {
               res = false;
            }
         }
      }
      setReadPosMarker(thisPos);
      ref.setReadPosMarker(refPos);
      return res;
   }

   /**
    *  returns a hash code consistent with equals, taken from the data length
    *
    *@return       the hash code
    */
   public int hashCode()
   {
      return length();
   }

   /**
    *  expands the buffer by increasing by an amount equal to the greater of the
    *  requested amount or the increment value.
    *
    *@param  requestedAmount  The feature to be added to the Buffer attribute
    */
   protected void expandBuffer(int requestedAmount)
   {
      // Grows by the larger of the request and the increment, clamped so the buffers never total
      // more than the max. With max 16384, current 1024 and increment 1024: a request of 100 adds
      // 1024, a request of 5000 adds 5000, and at 16000 anything adds 384. At the max the amount
      // is 0 and addBuffer ignores it.
      addBuffer(Math.min(_myMaxBufferSize - _bufferLength, Math.max(
            requestedAmount, _myBufferSizeIncrement)));
   }

   /**
    *  Calls the free() method when the object is being garbage-collected
    *
    *@exception  Throwable  if freeing fails
    */
   protected void finalize() throws Throwable
   {
      // Deletes any overflow file left behind when an object is collected without free() being
      // called.
      free();
   }

   /**
    *  frees up internal data structures in this VirtualData
    */
   public void free()
   {
      if (DEBUG)
      {
         System.out.println("VirtualData " + this 
            + " being freed: " + _raf);
      }
      if (_raf != null)
      {
         //close and delete this overflow file
         if (DEBUG)
         {
            System.out.println("VirtualData " + this
               + " deleting overflow file: " + _overflowFile.getName());
         }
         try
         {
            _raf.close();
         }
         catch (IOException ioe)
         {
            logOverflowFileError("closing/deleting", ioe);
         }
      }
      // _overflowOpen is left as is. The next overflow access finds _overflowFile null, and
      // createOverflowFile clears the flag before the file is reopened.
      if (_overflowFile != null)
      {
         // closed or not, delete the file
         boolean ok = _overflowFile.delete();
         if (DEBUG)
         {
            System.out.println("VirtualData " + this
                  + " deleted overflow file: " + ok);
         }
      }
      freeBuffer();
      // null references to allow immediate gc
      _raf = null;
      _overflowFile = null;
      _count = 0;
      _readPos = 0;
   }

   /**
    *  Steps the read position back one byte and reads that byte again
    *
    *@return    The lastCharacter value, -1 if at the start or on error
    */
   public int getLastCharacter()
   {
      int retChar = -1;
      if (_readPos == 0)
         return retChar;
      // A marker set past the end is pulled back first, so the last byte is returned.
      if (_readPos > length())
         _readPos = length();
      // read() advances the marker again, so on return it is back where it was (after clamping).
      // The byte before the marker is read without moving it.
      _readPos--;
      try
      {
         retChar = read();
      }
      catch (IOException e)
      {
         logOverflowFileError("reading last character from", e);
      }
      return retChar;
   }

   /**
    *  Returns the local temporary directory
    *
    *@return    The localTempDir value
    */
   public static File getLocalTempDir()
   {
      return _localTempDir;
   }

   /**
    *  returns the max buffer size for data
    *
    *@return    The maxBufferSize value
    */
   public static int getMaxBufferSize()
   {
      return _maxBufferSize;
   }

   /**
    *  Returns the Read Position
    *
    *@return    The readPosMarker value
    */
   public int getReadPosMarker()
   {
      return _readPos;
   }

   /**
    *  Returns the shared temporary directory
    *
    *@return    The sharedTempDir value
    */
   public static File getSharedTempDir()
   {
      return _sharedTempDir;
   }

   /**
    *  returns the temp buffer size to use in methods
    *
    *@return    The tempBufferSize value
    */
   public static int getTempBufferSize()
   {
      return _tempBufferSize;
   }

   /**
    *  Checks whether the running environment is distributed
    *
    *@return    The distributed value: true if environment is distributed
    */
   public static boolean isDistributed()
   {
      return _distributedEnvironment;
   }

   /**
    *  are there bytes remaining to read?
    *
    *@return    The eOF value
    */
   public boolean isEOF()
   {
      // >= rather than == because setReadPosMarker accepts any value, and a marker beyond the data
      // must read as end of data.
      return (_readPos >= length());
   }

   /**
    *  Returns the length of the buffer (buffer + overflow)
    *
    *@return    The length value
    */
   public int length()
   {
      return _count;
   }

   /**
    *  Logs an error when dealing with the overflow file
    *
    *@param  operation  the operation that failed
    *@param  ex         the error that occurred
    */
   protected void logOverflowFileError(String operation, Exception ex)
   {
      System.out.println("VirtualData " + this + " error " 
         + operation + " overflow file " + _raf + ": " + ex);
      if (_raf != null)
      {
         try
         {
            System.err.println("VirtualData " + this
               + " overflow file " + _raf
               + " has valid file descriptor: "
               + _raf.getFD().valid());
         }
         catch (IOException ioe)
         {
            System.err.println("VirtualData " + this 
               + " unable to retrieve file descriptor for overflow file " 
               + _raf);
         }
      }
      if (ex != null)
      {
         ex.printStackTrace();
      }
   }

   /**
    *  Opens (or reopens, after deserialization) the overflow file
    *
    *@exception  IOException  if the file cannot be opened
    */
   protected void openOverflowFile() throws IOException
   {
      _raf = new RandomAccessFile(_overflowFile, "rw");
      _overflowOpen = true;
      if (DEBUG)
      {
         System.out.println("VirtualData " + this +
            " (re)opened overflow file " + _overflowFile.getName());
      }
   }

   /**
    *  overwrites a byte at a given position
    *
    *@param  pos   the place in the byte array to start overwriting
    *@param  data  the byte to overwrite
    */
   public void overWrite(int pos, int data)
   {
      // Positions at or past the current length are ignored, so overWrite never extends the data.
      if (pos >= length())
      {
         return;
      }
      if (pos < _bufferLength)
      {
         // Java evaluates the array expression, and so indexForPosition, before the index. The
         // cached _startPos is therefore already updated when it is subtracted.
         bufferAt(indexForPosition(pos))[pos - _startPos] = (byte) data;
      }
      else
      {
         // A byte at position p beyond the in-memory part lives at file offset p - _bufferLength.
         int overPos = pos - _bufferLength;
         try
         {
            writeToOverflowFile(overPos, data);
         }
         catch (IOException e)
         {
            logOverflowFileError("overwriting at " + overPos, e);
         }
      }
   }

   /**
    *  reads the next byte in the data and moves the position regardless
    *
    *@return                 the byte read, in int form
    *@exception  IOException  if reading the overflow file fails
    */
   public int read() throws IOException
   {
      if (isEOF())
      {
         return -1;
      }
      if (_readPos < _bufferLength)
      {
         // Masked to 0..255 so a stored 0xFF cannot be confused with the -1 end marker.
         return ((bufferAt(indexForPosition(_readPos)))[_readPos++ - _startPos] 
            & 0xFF);
      }
      else
      {
         ensureOverflowOpen();
         _raf.seek(_readPos++ - _bufferLength);
         return _raf.read() & 0xFF;
      }
   }

   /**
    *  fills the given buffer with previously read bytes from the buffer. The
    *  array is filled until it is completely filled or the end of the buffer is
    *  reached.
    *
    *@param  dst  the receiving buffer
    *@return      the number of bytes read into the buffer, -1 if eof reached
    */
   public synchronized int read(byte[] dst)
   {
      return read(dst, 0);
   }

   /**
    *  read into array starting in the passed in offset
    *
    *@param  dst    the array to read into
    *@param  start  the offset in the array to start at
    *@return        number of bytes read, or -1 if reached eof
    */
   public synchronized int read(byte[] dst, int start)
   {
      return read(dst, start, dst.length - start);
   }

   /**
    *  reads from the buffer and returns the amount read into the given array
    *
    *@param  dst    the array to read into
    *@param  start  the point in the array to start writing values at
    *@param  len    the amount of bytes to read
    *@return        number of bytes read into the buffer, or -1 if reached eof
    */
   public synchronized int read(byte[] dst, int start, int len)
   {
      if (isEOF())
         return -1;
      // Requests longer than the remaining data are trimmed. With 100 bytes left, asking for 4096
      // reads 100.
      int toReadLen = Math.min(len, length() - _readPos); // if they're
      // asking for more
      // than is there,
      // give 'em what's
      // there
      int totalRead = 0;
      if (_readPos < _bufferLength)
      {
         // read what's in memory
         int bufferIndex = indexForPosition(_readPos);
         int currentPos = _readPos - _startPos;
         while ((toReadLen > 0) && (_readPos < _bufferLength))
         {
            byte[] currentBuf = bufferAt(bufferIndex);
            // Only the first buffer is entered at an offset; every later buffer is read from 0.
            int readingThisLoop = Math.min(toReadLen, currentBuf.length
                    - currentPos);
            System.arraycopy(currentBuf, currentPos, dst, start,
                    readingThisLoop);
            currentPos = 0;
            toReadLen -= readingThisLoop;
            _readPos += readingThisLoop;
            start += readingThisLoop;
            totalRead += readingThisLoop;
            bufferIndex++;
         }
      }
      if (toReadLen > 0)
      {
         int numBytesRead = readFromOverflowFile(_readPos - _bufferLength, 
            dst, start, toReadLen);
         // readFromOverflowFile also returns -1 after a logged IOException, so a failed read looks
         // like end of data here.
         if (numBytesRead == -1)
         {
            // reached eof, but don't want to pass this on -
            // just say we read 0 unless there was something
            // in the buffer
            if (totalRead == 0)
            {
               totalRead =  -1;
            }
            numBytesRead = 0;
         }
         totalRead += numBytesRead;
         _readPos += numBytesRead;
      }
      return totalRead;
   }

   /**
    * Read the specified number of characters from this VirtualData
    * and write them to another VirtualData object, through a temp buffer.
    * @param dst the VirtualData in which to write bytes
    * @param howMuch the number of characters to read
    * @return the number of characters read from this VirtualData and
    * written to dst, or -1 if nothing could be read
    */
   public int read(VirtualData dst, int howMuch) throws IOException
   {
		int length = 0;
		int totalRead = 0;
		byte[] arr = createTempBuffer();
		while (howMuch > 0)
		{
			// Stops at the first end of data. The result is -1 only if nothing at all was copied.
			length = Math.min(howMuch, arr.length);
			int numRead = read(arr, 0, length);
			if (numRead != -1)
			{
				dst.write(arr, 0, numRead);
				totalRead += numRead;
				howMuch -= numRead;
			}
			else
			{
				if (!isEOF())
					throw new IOException("VirtualData " + this + " unable to read data at " + _readPos);
				if (totalRead == 0)
					totalRead = -1;
				break;
			}
		}
      return totalRead;
	}

   /**
    *  Reads a line from this buffer's data as a byte[] array. The newline
    *  character is not appended to the returned array and the buffer's read
    *  position marker is moved past it.
    *
    *@return                                   the line, or null at end of
    *      data
    *@exception  IOException                   if reading fails
    */
   public final byte[] readByteLine() throws IOException
   {
      return readByteLine(-1);
   }

   /**
    *  Reads a line from this buffer's data as a byte[] array. The newline
    *  character is not appended to the returned array and the buffer's read
    *  position marker is moved past it. At most size bytes are returned.
    *
    *@param  size  the maximum line length, -1 for no limit
    *@return       the line, or null at end of data
    *@exception  IOException                          if reading fails
    */
   public final byte[] readByteLine(int size) throws IOException
   {
      byte[] ret;
      byte[] retBuf;
      byte[] buf = new byte[128]; // a nice sized buffer...
      byte[] dataRead;
      int foundPos = 0;
      int index = 0;
      int read;
      ret = new byte[128];
      int retPos = 0;
      finished: do
      {
         read = read(buf);
         if (read < 1)
            // reached eof
            break finished;
         for (foundPos = 0; foundPos < read; foundPos++)
         {
               // Only '\n' ends a line. A preceding '\r' is kept in the returned bytes.
               if (buf[foundPos] == (byte) '\n')
               {
                  // finished found the 'line'
                  break finished;
               }
               // size 0 returns an empty array without consuming anything. -1 never equals index,
               // so there is no limit.
               if (index == size)
               {
                  // we exceeded size - don't read past it
                  foundPos--;
                  break finished;
               }
               if (index >= ret.length)
               {
                  // need to increase the size of the return buffer
                  retBuf = new byte[index + 128];
                  System.arraycopy(ret, 0, retBuf, 0, index);
                  ret = retBuf;
               }
               ret[index++] = buf[foundPos];
         }
      }
      while (true);
      // unread any bytes we aren't using
      if (read > 0)
         _readPos -= read - (foundPos + 1);
      // null only when no bytes were collected and the data was already at its end. A blank line
      // gives an empty array.
      if ((index == 0) && (read < 0))
         return null;
      dataRead = new byte[index];
      System.arraycopy(ret, 0, dataRead, 0, index);
      return dataRead;
   }

   /**
    *  use the given input stream to fill the buffer completely
    *
    *@param  source             input stream to draw from
    *@exception  IOException  if reading or writing fails
    */
   public void readFrom(InputStream source) throws IOException
   {
      readFrom(source, -1);
   }

   /**
    *  use the given input stream and to fill the buffer completely
    *
    *@param  source             input stream to read from
    *@param  count              the total number of bytes to read, -1 to read
    *      until end of stream
    *@exception  IOException  if reading or writing fails
    */
   public void readFrom(InputStream source, int count) throws IOException
   {
      int amtRead = 0;
      byte[] data = createTempBuffer();
      // Only -1 means "until end of stream". A count of 0 or any other negative reads nothing.
      boolean readTillEOF = (count == -1);
      while (readTillEOF || (count > 0))
      {
         if (readTillEOF)
         {
            // read till EOF
            amtRead = source.read(data);
         }
         else
         {
            // read count
            amtRead = source.read(data, 0, Math.min(count, data.length));
         }
         if (amtRead == -1)
         {
            // endpoint reached
            break;
         }
         write(data, 0, amtRead);
         if (!readTillEOF)
         {
            count -= amtRead;
         }
      }
   }

   /**
    *  reads data from the overflow and returns the amount read as well as
    *  storing the data read
    *
    *@param  pos                ACTUAL position in the overflow to read from
    *@param  data               array to store read data in
    *@param  start              position in array to start storing at
    *@param  len                amount of data to read
    *@return                    amt of data actually read, -1 on error or eof
    */
   protected int readFromOverflowFile(int pos, byte[] data, 
      int start, int len)
   {
      try
      {
         ensureOverflowOpen();
         _raf.seek(pos);
         return _raf.read(data, start, len);
      }
      catch (IOException ioe)
      {
         // Errors are logged and reported as -1, the same as end of file, so callers cannot tell
         // them apart.
         logOverflowFileError("reading at " + pos, ioe);
      }
      return -1;
   }

   /**
    *  removes an amount of bytes from the VirtualData DOES NOT move the read
    *  position. This doesn't remove extra memory used to hold the data, but
    *  does set the correct length to the VirtualData.
    *
    *@param  p_amount  the number of bytes to discard
    */
   public void removeBytes(int p_amount)
   {
      // Trims from the end only. The buffers and any overflow bytes stay allocated, and later
      // writes overwrite the dropped bytes. A read marker past the new length reads as end of
      // data.
      _count -= p_amount;
      if (_count < 0)
      {
         _count = 0;
      }
   }

   /**
    *  Resets the VirtualData by freeing up internal data structures and creating
    *  a new data pool
    */
   public void reset()
   {
      int len;
      // Taken before free(), which empties the buffer list. After reset one buffer holds the whole
      // previous in-memory size.
      len = bufferResetLength();
      if (DEBUG)
      {
         System.out.println("VirtualData " + this 
            + " being reset: " + len);
      }
      free();
      addBuffer(len);
   }

   /**
    *  Sets a Distributed runtime
    *
    *@param  isDist  The distributed value: true if this needs to be a
    *      distributed installation
    */
   public static void setIsDistributed(boolean isDist)
   {
      _distributedEnvironment = isDist;
   }

   /**
    *  Sets the local temporary directory
    *
    *@param  tempDir  the new local temp directory
    */
   public static void setLocalTempDir(String tempDir)
   {
      if (tempDir != null)
      {
         File tempd = new File(tempDir);
         // A null path or a path that is not an existing directory is ignored, and the previous
         // setting stays.
         if (!tempd.isDirectory())
         {
            return;
         }
         _localTempDir = tempd;
      }
   }

   /**
    *  Set the max buffer size for a VirtualData object
    *
    *@param  p_size  the default number of bytes per buffer
    */
   public static void setMaxBufferSize(int p_size)
   {
      _maxBufferSize = p_size;
   }

   /**
    *  Set the overflow file name. The file is put in the local temp directory.
    *  By default the overflow file name is derived from the identity string of
    *  the VirtualData, in the form "b&lt;hash&gt;&lt;n&gt;.tmp". Only file
    *  names are supported, not complete paths.
    *
    *@param  filename  The overFlowFilename
    */
   public void setOverFlowFile(String filename)
   {
      _filename = filename;
   }

   /**
    *  sets the read position marker
    *
    *@param  pos  the new position to set to
    */
   public void setReadPosMarker(int pos)
   {
      _readPos = pos;
   }

   /**
    *  Sets the shared temporary directory
    *
    *@param  tempDir  the new shared temp directory
    */
   public static void setSharedTempDir(String tempDir)
   {
      if (tempDir != null)
      {
         File tempd = new File(tempDir);
         if (!tempd.isDirectory())
         {
            return;
         }
         _sharedTempDir = tempd;
      }
   }

   /**
    *  sets the temp buffer size to use in methods
    *
    *@param  size  The new tempBufferSize value
    */
   public static void setTempBufferSize(int size)
   {
      _tempBufferSize = size;
   }

   /**
    *  sets the temp directory
    *
    *@param  dirPath  the temp directory path
    */
   public static void setTempDirectory(String dirPath)
   {
      setLocalTempDir(dirPath);
   }

   /**
    *  writes this data, including the buffer and then the overflow file, into
    *  a new temp file in the shared temp directory
    *
    *@return                    The file
    *@exception  IOException  if the file cannot be written
    */
   public File toFile() throws IOException
   {
      // With a null shared dir, File.createTempFile uses the default temp directory. writeTo
      // leaves this object's read marker at its end.
      File f = File.createTempFile("vdo", null, _sharedTempDir);
      FileOutputStream fos = new FileOutputStream(f);
      try
      {
         writeTo(fos);
      }
      finally
      {
         fos.close();
      }
      return f;
   }

   /**
    *  creates a byte array from the passed-in VirtualData object making sure to
    *  keep the read position intact
    *
    *@param  d     the VirtualData to copy
    *@return       its contents
    */
   static public byte[] valueOf(VirtualData d)
   {
      byte[] data = new byte[d.length()];
      // Reads from position 0 and then restores the caller's marker.
      int initPos = d.getReadPosMarker();
      d.setReadPosMarker(0);
      d.read(data);
      d.setReadPosMarker(initPos);
      return data;
   }

   /**
    *  writes to the VirtualData object
    *
    *@param  src                the share buffer containing the data to write
    *@exception  IOException  if writing the overflow file fails
    */
   public void write(byte[] src) throws IOException
   {
      write(src, 0, src.length);
   }

   /**
    *  writes to the VirtualData object
    *
    *@param  src                the share buffer containing the data to write
    *@param  len                the number of bytes from src to write
    *@exception  IOException  if writing the overflow file fails
    */
   public void write(byte[] src, int len) throws IOException
   {
      write(src, 0, len);
   }

   /**
    *  write from the given array to the internal buffer
    *
    *@param  src                 the source buffer to read from
    *@param  start               Start position in the source buffer
    *@param  len                the amount of data to write
    *@exception  IOException  if writing the overflow file fails
    */
   public void write(byte[] src, int start, int len) throws IOException
   {
      // first try memory
      if ((_count + len > _bufferLength)
            && (_bufferLength < _myMaxBufferSize))
      {
         // The growth is at least len unless clamped at the max. So data reaches the overflow file
         // only once the buffers total _myMaxBufferSize, and _bufferLength then stays fixed while
         // the file holds data. The file offset p - _bufferLength depends on that.
         expandBuffer(len);
      }
      if (_count < _bufferLength)
      {
         int bufferIndex = indexForPosition(_count);
         int currentPos = _count - _startPos;
         while ((len > 0) && (_count < _bufferLength))
         {
            byte[] currentBuf = bufferAt(bufferIndex);
            int writingThisLoop = Math.min(len, currentBuf.length - currentPos);
            System.arraycopy(src, start, currentBuf, currentPos, writingThisLoop);
            currentPos = 0;
            len -= writingThisLoop;
            start += writingThisLoop;
            _count += writingThisLoop;
            bufferIndex++;
         }
      }
      if (len > 0)
      {
         // The overflow part continues at offset _count - _bufferLength. The first overflow byte
         // goes to offset 0.
         writeToOverflowFile(_count - _bufferLength, src, start, len);
         _count += len;
      }
   }

   /**
    *  writes to the VirtualData object
    *
    *@param  src                the buffer containing the data to write
    *@exception  IOException  if writing the overflow file fails
    */
   public void write(char[] src) throws IOException
   {
      write(src, src.length);
   }

   /**
    *  writes to the VirtualData object, each char truncated to one byte
    *
    *@param  src                the share buffer containing the data to write
    *@param  len                the number of chars from src to write
    *@exception  IOException  if writing the overflow file fails
    */
   public void write(char[] src, int len) throws IOException
   {
      byte data[] = createTempBuffer();
      int amtToWrite = 0;
      int endPos = len;
      for (int i = 0; endPos > 0;)
      {
         amtToWrite = Math.min(endPos, data.length);
         for (int j = 0; j < amtToWrite; j++)
         {
            data[j] = (byte) src[i++];
         }
         write(data, 0, amtToWrite);
         endPos -= amtToWrite;
      }
   }

   /**
    *  write a byte to the VirtualData
    *
    *@param  src                the byte to write
    *@exception  IOException  if writing the overflow file fails
    */
   public void write(int src) throws IOException
   {
      if ((_count >= _bufferLength)
            && (_bufferLength < _myMaxBufferSize))
      {
         expandBuffer(1);
      }
      if (_count < _bufferLength)
      {
         (bufferAt(indexForPosition(_count)))[_count++ - _startPos] = (byte) src;
      }
      else
      {
         try
         {
            writeToOverflowFile(_count - _bufferLength, src);
            // Counted only after a successful write. A failed byte is logged and thrown, not
            // stored.
            _count++;
         }
         catch (IOException ioe)
         {
            logOverflowFileError("writing", ioe);
            throw ioe;
         }
      }
   }

   /**
    * Write the specified VirtualData object to this one, through a temp
    * buffer. The read position of src is reset to the start.
    * @param src the VirtualData object to write to this one.
    * @exception IOException if writing the overflow file fails
    */
   public void write(VirtualData src) throws IOException
   {
		int totalRead = 0;
		byte[] arr = createTempBuffer();
		// Moves src's marker to its end. src must be a different object: each chunk written here
		// would extend the data being read.
		src.setReadPosMarker(0);
		while ((totalRead = src.read(arr)) != -1)
		{
			write(arr, 0, totalRead);
		}
		if (!src.isEOF())
		{
			throw new IOException("VirtualData " + src + " unable to read data at " + src.getReadPosMarker());
		}
	}

   /**
    *  writes to the VirtualData object, and appends a newline
    *
    *@param  src                the buffer containing the data to write
    *@exception  IOException  if writing the overflow file fails
    */
   public void writeln(char[] src) throws IOException
   {
      write(src);
      // There is no write(char), so '\n' widens to int and goes through write(int).
      write('\n');
   }

   /**
    *  write this buffer, including any overflow file, to the output stream
    *
    *@param  dest               OutputStream to write to
    *@exception  IOException  if writing fails
    */
   public void writeTo(OutputStream dest) throws IOException
   {
		int totalRead = 0;
		byte arr[] = createTempBuffer();
		// Starts from position 0 regardless of the marker, and leaves the marker at the end of the
		// data.
		setReadPosMarker(0);
		while ((totalRead = read(arr)) != -1)
		{
			dest.write(arr, 0, totalRead);
		}
		if (!isEOF())
		{
			throw new IOException("VirtualData " + this + " unable to read data at " + _readPos);
		}
	}

   /**
    *  writes the data to the overflow file
    *
    *@param  pos                position in temp file
    *@param  data               data to write
    *@param  start              position in buffer to start reading from
    *@param  len                amount of bytes to write
    *@exception  IOException  if writing fails
    */
   protected void writeToOverflowFile(int pos, byte[] data, int start,
         int len) throws IOException
   {
      ensureOverflowOpen();
      // pos is relative to the overflow file, not to the whole data.
      _raf.seek(pos);
      _raf.write(data, start, len);
   }

   /**
    *  writes the data to the overflow file
    *
    *@param  pos                position in temp file
    *@param  data               data to write
    *@exception  IOException  if writing fails
    */
   protected void writeToOverflowFile(int pos, int data) throws IOException
   {
      ensureOverflowOpen();
      _raf.seek(pos);
      _raf.writeByte(data);
   }

   /**
    *  Constructs a VirtualData
    *
    *@param  initData         The initial data
    *@param  maxBufferSize    The max buffer size
    */
   public VirtualData(byte[] initData, int maxBufferSize)
   {
      this(initData, maxBufferSize, getBufferSizeIncrement());
   }

   /**
    *  Constructs a VirtualData
    *
    *@param  initData                  The initial data
    *@param  maxBufferSize             The max buffer size
    *@param  bufferIncrement  The increment to add to the buffer
    */
   public VirtualData(byte[] initData, int maxBufferSize, int bufferIncrement)
   {
      // The start buffer is sized to the data (clamped to the max), so data no larger than the max
      // fits one buffer. Only an overflow write can fail here, and that failure is thrown as an
      // unchecked exception.
      this(initData.length, maxBufferSize, bufferIncrement);
      try
      {
         write(initData);
      }
      catch (IOException ioe)
      {
         throw new IllegalStateException("VirtualData unable to store initial data", ioe);
      }
   }

   /**
    *  construct a VirtualData object from the given character array
    *
    *@param  initData         where to get the byte data
    *@param  maxBufferSize    the default maximum size to give each buffer
    */
   public VirtualData(char[] initData, int maxBufferSize)
   {
      this(initData, maxBufferSize, getBufferSizeIncrement());
   }

   /**
    *  construct a VirtualData object from the given character array
    *
    *@param  initData                  where to get the byte data
    *@param  maxBufferSize             the default maximum size to give each
    *      buffer
    *@param  bufferIncrement  the increment to add to the buffer
    */
   public VirtualData(char[] initData, int maxBufferSize, int bufferIncrement)
   {
      this(initData.length, maxBufferSize, bufferIncrement);
      try
      {
         write(initData);
      }
      catch (IOException ioe)
      {
         throw new IllegalStateException("VirtualData unable to store initial data", ioe);
      }
   }

   /**
    *  Constructs a VirtualData given starting and max buffer sizes, along with
    *  the value to increase a buffer size by.
    *
    *@param  StartingBufferSize        The starting buffer size
    *@param  maxBufferSize             The max buffer size
    *@param  bufferIncrement  The increment to add to the buffer
    */
   public VirtualData(int StartingBufferSize, int maxBufferSize,
         int bufferIncrement)
   {
      _count = 0;
      _readPos = 0;
      // A start size larger than the max is clamped: start 1024 with max 512 gives 512. A start of
      // 0 adds no buffer, and the first write creates one.
      _myStartBufferSize = Math.min(StartingBufferSize, maxBufferSize);
      _myMaxBufferSize = maxBufferSize;
      _myBufferSizeIncrement = bufferIncrement;
      addBuffer(_myStartBufferSize);
   }

   /**
    *  Gets the bufferSizeIncrement value
    *
    *@return    The bufferSizeIncrement value
    */
   public static int getBufferSizeIncrement()
   {
      return _bufferSizeIncrement;
   }

   /**
    *  Sets the buffer size increment value
    *
    *@param  bufferSizeIncrement  The new bufferSizeIncrement
    */
   public static void setBufferSizeIncrement(int bufferSizeIncrement)
   {
      _bufferSizeIncrement = bufferSizeIncrement;
   }

   /**
    *  Returns the Start buffer size value
    *
    *@return    The startBufferSize value
    */
   public static int getStartBufferSize()
   {
      return _startBufferSize;
   }

   /**
    *  Sets the Start Buffer Size value
    *
    *@param  startBufferSize  The new startBufferSize value
    */
   public static void setStartBufferSize(int startBufferSize)
   {
      _startBufferSize = startBufferSize;
   }

   /**
    *  close the current overflow file
    *
    *@exception  IOException  if closing fails
    */
   public void closeOverflow() throws IOException
   {
      if (_raf != null && _overflowOpen == true)
      {
         // The file itself is kept. The next overflow access reopens it through
         // ensureOverflowOpen, and free() deletes it.
         _raf.close();
         //release the file handle; it is reopened on next use
         _raf = null;
         _overflowOpen = false;
         if (DEBUG)
         {
            System.out.println("VirtualData " + this
               + " overflow file being closed.");
         }
      }
   }

   /**
    *  Creates the overflow file
    */
   protected void createOverflowFile()
   {
      // A name from setOverFlowFile is placed in the local temp dir. With a null dir, File(null,
      // name) resolves against the working directory.
      _overflowFile = _filename != null
            ? new File(_localTempDir, _filename)
            : createTempFile();
      _overflowOpen = false;
      if (DEBUG)
      {
         System.out.println("VirtualData " + this +
            " created overflow file " + _overflowFile.getName());
      }
   }

   /**
    *  Chooses an unused temp file name in the local temp directory
    */
   protected File createTempFile()
   {
      int counter = 1;
      File tmpFile = null;
      String tmpFilePrefix = null;
      tmpFilePrefix = getClass().getName() + "@"
            + Integer.toHexString(System.identityHashCode(this));
      // The identity form "Class@hex" is used, so the prefix becomes "b" plus the hex identity
      // hash code.
      int amphIndex = tmpFilePrefix.indexOf("@");
      if (amphIndex != -1)
      {
         tmpFilePrefix = "b" + tmpFilePrefix.substring(amphIndex + 1);
      }
      // Counts up from 1 until a name is unused, e.g. "b1a2b3c1.tmp", then "b1a2b3c2.tmp". Only
      // existence is checked; the file is created when first opened.
      do
      {
         tmpFile = new File(_localTempDir,
               tmpFilePrefix + (counter++) + ".tmp");
      }
      while (tmpFile.exists());
      return tmpFile;
   }

   /**
    *  opens the overflow file if closed or creates overflow file if needed
    *
    *@exception  IOException  if the file cannot be opened
    */
   protected void ensureOverflowOpen() throws IOException
   {
      // create overflow file if needed
      if (_overflowFile == null)
      {
         // The overflow file is made lazily, only when data first goes past the buffers.
         createOverflowFile();
      }
      // open overflow file if closed
      if (!_overflowOpen)
      {
         openOverflowFile();
      }
   }

    /**
     * adds a new buffer of the specified size to the end of the
     * buffer list
     * @param size the size of the new buffer to add
     */
	protected void addBuffer(int size)
	{
		// Sizes of 0 or less are ignored, so the list never holds empty arrays.
		if (size > 0)
		{
			_buffer.add(new byte[size]);
			_bufferLength += size;
		}
	}
	
    /**
     * gets the buffer stored in a given position in the buffer list
     * @param index the position in the buffer list to get the new buffer from
     */
	protected byte[] bufferAt(int index)
	{
		return (byte[])_buffer.get(index);
	}
	
	/**
	 * The size to reset the buffer to after a reset call.  By default,
	 * the length of the current buffer is used, unless no buffers currently
	 * exist
	 * @return the buffer size to start the buffer at after a reset.
	 */
	protected int bufferResetLength()
	{
		if ((_buffer == null) || (_buffer.size() == 0))
		{
			return _myStartBufferSize;			
		}
		else
		{
			return _bufferLength;
		}
	}
	
    /**
     * frees all buffers used by this VirtualData object
     */
	protected void freeBuffer()
	{
		_buffer.clear();
		_bufferLength = 0;
		_bufferIndex = -1;
		_startPos = 0;
		_endPos = 0;
	}
	
    /**
     * returns the buffer index for a given position in the stream
     * @param pos the position in this VirtualData that we need to find
     * the index of the buffer for
     * @return the index into the _buffer buffer list that gives the buffer
     * holding the data located in the given position 'pos'
     */
	protected int indexForPosition(int pos)
	{
		// Callers pass only positions below _bufferLength, so the -1 results are not reached from
		// the read and write paths.
		if (pos < 0)
			throw new java.lang.IllegalArgumentException("VirtualData.indexForPosition(" + pos + ")");
		byte currentBuf[];
		int numBuffers = _buffer.size();
		// Position, index and bounds of the last buffer found are cached. Sequential access then
		// costs no scan. Example with two 1024-byte buffers: pos 1500 gives index 1, _startPos
		// 1024, offset 476.
		if ((pos >= _startPos) && (pos < _endPos))
		{
			// A cached index past the list is reported as -1.
			return (_bufferIndex < numBuffers) ? _bufferIndex: -1;
		} 
		else if (pos < _startPos)
		{
			// position lies before the current buffer: rescan from the first one
			_bufferIndex = -1;
			_endPos = 0;
		}
		// Scanning resumes from the cached buffer for later positions, or from the first buffer
		// after the rescan set-up above.
		do
		{
			_bufferIndex++;
			if (_bufferIndex >= numBuffers)
				break;
			currentBuf = bufferAt(_bufferIndex);
			_startPos = _endPos;
			_endPos += currentBuf.length;
		}
		while (pos >= _endPos);
		if (_bufferIndex >= numBuffers)
		{
			// position lies beyond the last buffer
			_bufferIndex--;
			return -1;
		}
		return _bufferIndex;
	}
}
