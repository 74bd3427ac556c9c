package com.elronor.util;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
* A virtual data multipart buffer<br>
* This class can contain any number of virtualData objects.
*/

public class VirtualDataMultipart extends VirtualData {

    /**
    * The VirtualData objects contained in this buffer
    */
    protected Vector virtualDatas = new Vector();

    /**
    * startPos is the start position of the current VirtualData
    * Used by read().  This is an instance variable to make sure it is
    * initialized correctly whenever there is a change in the virtualDatas list
    */
    protected int startPos;



    /**
    * endPos is the end position of the current VirtualData
    * Used by read().  This is an instance variable to make sure it is
    * initialized correctly whenever there is a change in the virtualDatas list
    */
    protected int endPos;


    /**
    * Creates a new VirtualData object with default settings
    */
    public VirtualDataMultipart() {
        // _readPos is a logical byte offset across all parts, counted from the start of the first
        // part, not an offset within any one part.
        _readPos = 0;
    }

    /**
    * Creates a VirtualDataMultipart from a list of VirtualData.
    *
    * @param virtualData A VirtualData array
    */
    public VirtualDataMultipart(VirtualData[] virtualData) {
        // Runs the no-arg constructor first so the read position is zero before any part is added.
        this();
        // Parts keep the array's order, and their lengths are added up in that order to form the
        // logical stream.
        for (int i2 = 0; i2 < virtualData.length; i2++) {
            virtualDatas.addElement(virtualData[i2]);
        }
    }

    /**
    * Creates a VirtualDataMultipart from a vector of VirtualData
    *
    * @param virtualDatas A vector of VirtualData objects
    */
    public VirtualDataMultipart(Vector virtualDatas) {
        this();
        // The caller's vector is stored by reference, so parts added or removed through either
        // reference change this multipart too.
        this.virtualDatas = virtualDatas;
    }


    /**
    * Adds a VirtualData object this multipart.
    *
    * @param virtualData The VirtualData to be added.
    */
    public void addVirtualData(VirtualData virtualData) {
        this.virtualDatas.addElement(virtualData);
    }

    /**
    * Gets the first virtual data in this multipart
    *
    * @return The VirtualData
    */
    public VirtualData firstVirtualData() throws NoSuchElementException {
        // Throws NoSuchElementException when the multipart has no parts.
        return (VirtualData)virtualDatas.firstElement();
    }

    /**
    * Free up memory for all virtual data.
    * This method frees memory for this VirtualDataMulitpart object and all
    * children VirtualData objects
    * For this object, free() clears the virtualDatas vector and resets the
    * read position<BR>
    * For the children of this object, free() is called on each child.
    */
    public void free() {

        // The children are freed while the old vector is still in place, because size() and
        // virtualDataAt() read the field that is replaced afterwards.
        VirtualData vd;

        //  First propagate the call to all children and tell them to free
        //  their resources
        for (int i = 0; i < size(); i++) {
            vd = virtualDataAt(i);
            vd.free();
        }

        //  now free this object's resources
        this.virtualDatas = new Vector();
        // Setting the position back to zero matches the now empty part list, whose length is zero.
        this._readPos = 0;
    }


    /**
    * Takes an arbitrary byte position offset from the beginning of the logical
    * VirtualData and translates that to a position within the virtualDatas Vector and a
    * position within the overall input stream.  Used by read() & overWrite() to find the start
    * of the area to read.
    *
    * @param position Requested position
    *
    * @return int The VirtualData index that corresonds to the read pos marker
    */
    protected int indexForPosition(int position) {

        // Sets startPos and endPos as a side effect, so callers must use startPos right after this
        // call and before any other call that relocates. Example: parts of length 10 and 5,
        // position 12: first pass endPos 10, then startPos 10; second pass endPos 15, returns 1
        // with startPos 10, giving local offset 2. A position of 15 or more returns -1.
        VirtualData vd;
        int i;

        i = 0;
        startPos = 0;
        endPos = 0;

        while (i < size()) {
            vd = virtualDataAt(i);
            endPos += vd.length();
            // Strict less-than means a position equal to a part's end belongs to the next part, so
            // a zero-length part is never chosen.
            if (position < endPos) {
             return i;
            }
            else {
                startPos += vd.length();
                i++;
            }
        }

        // If you fall out of the loop, it means that no VirtualData for this VirtualData contains
        // the requested byte position.  So return -1, and cause read() to return -1  (EOF)
        return -1;
    }


    /**
    * Insert data in the middle of the multipart.
    * No, actually it doesn't insert into a middle VirtualData, it just puts a new one in the
    * middle of the logical VirtualDataMultipart
    *
    * @param virtualData The VirtualData to insert
    * @param index Location to insert it into (this is a vector index)
    */
    public void insertVirtualDataAt(VirtualData virtualData, int index) {
        // The index counts parts, not bytes; Vector throws ArrayIndexOutOfBoundsException when
        // index is greater than size().
        virtualDatas.insertElementAt(virtualData, index);
    }

    /**
    * Gets the last virtual data in this multipart
    *
    * @return The VirtualData
    */
    public VirtualData lastVirtualData() throws NoSuchElementException {
        // Every write() call appends to this part.
        return (VirtualData)virtualDatas.lastElement();
    }

    /**
    * Gets the logical length of the input stream as the sum of its parts
    *
    * @return The length
    */
    public int length() {
        // Recomputed on every call, so each read(byte[], ...) and overWrite() walks all parts once
        // just to get the length.
        int len = 0;
        for( int i = 0; i < virtualDatas.size(); i++ )
        {
            len += virtualDataAt(i).length();
        }
        return len;
    }

    /**
    * Overwrite a byte within the in memory buffer or buffer file.
    *
    * @param pos The byte position that needs to be overwritten
    * @param rep The replacement byte
    */
    public void overWrite(int pos, int rep) {

        VirtualData vd;
        int i = 0;

        // Positions at or past the logical length are ignored without any error.
        if (pos >= length()) {
         // Replacement position does not make sense.  Nothing to do.
            return;
            }

            i = indexForPosition(pos);
            if (i >= 0) {
                vd = virtualDataAt(i);
                // startPos, set by indexForPosition just above, turns the logical position into an
                // offset within the chosen part.
                vd.overWrite(pos - startPos, rep);
            }
    }

    /**
    * Read the next byte of data from this buffer.<br>
    * This method finds the VirtualData that contains the current read position
    * and reads the next byte from it.<br>
    * The startPos and endPos parameters are stored together with the _readPos parameter
    * to help maintain the current position in the stream.
    *
    * @return The next byte of data, or -1 if the end of the stream is reached.
    * @exception IOException If an I/O error has occurred.
    */
    public int read() throws IOException {

        VirtualData vd;
        int i;
        int rtn;

        if (this.isEOF()) {
            // Entire VirtualDataMultipart has been read
            return -1;
        }

        // The part is located again on every call and no part index is kept between reads, so
        // parts added or removed between reads are picked up.
        i = indexForPosition(_readPos);

        if (i == -1) {
            return -1;
        }

        vd = virtualDataAt(i);

        //  Indicate the requested read position within the current VirtualData
        vd.setReadPosMarker(_readPos - startPos);

        // The position advances only when a byte came back, so a -1 from the part leaves _readPos
        // unchanged.
        rtn = vd.read();
        if (rtn != -1) {
             _readPos++;
        }
        return rtn;
    }

    /**
    * Read the next len bytes from the current position into buffer
    *
    * @param buf A byte array of storeage space
    * @param baseOffset Where in the byte array to start writting
    * (this is the offset provided by the caller [not this class])
    * @param maxLen Max number of bytes to write into buf.  The amount written
    * might be less, bounded by the remaining length of this multipart.
    * @return The number of bytes read, or -1 if nothing could be read
    */
    public synchronized int read(byte[] buf, int baseOffset, int maxLen) {

        int rtn = 0;
        // Assume at first that maxLen bytes will be read into buf,
        // bounded by the remaining length of the multipart.
        int actualLen = Math.min(maxLen, length() - _readPos);
        int bytesTransferred = 0;
        int readLen;
        int offset = 0;
        VirtualData vd;

        if (isEOF()) {
            // Entire VirtualDataMultipart has been read
            return -1;
        }

        int i = indexForPosition(_readPos);

        if (i == -1) {
            return -1;
        }

        // Grab as much as possible from each VirtualData in the virtualDatas
        // vector until either
        //  (1)  The actual amount of data is transferred or
        //  (2)  The value actualLen has reached zero or
        //  (3)  All vd's in the virtualDatas vector are exhausted

        offset = baseOffset;

        // Example: parts of 10 and 5 bytes, _readPos 8, maxLen 6. Part 0 gets marker 8 and readLen
        // min(6,2)=2. Then _readPos is 10 and startPos is 10, so part 1 gets marker 0 and readLen
        // min(4,5)=4. The call returns 6 with _readPos 14.
        while ((actualLen > 0) &&
                (i < size())) {
            vd = virtualDataAt(i);
            // Only the first part is entered partway through; after a full read startPos has grown
            // by that part's whole length, so the next part starts at marker 0.
            vd.setReadPosMarker(_readPos - startPos);

            // Grab either the whole last bit of data from this VirualData or enough
            // to fill the buffer, bounded by the remainder of this VirtualData.
            readLen = Math.min(actualLen,vd.length() - vd.getReadPosMarker());
            rtn = vd.read(buf, offset, readLen);

            if (rtn == -1) {
                // This really shouldn't happen under normal circumstances since
                // this method of multipart makes sure that there is a least one
                // virtual data that contains the requested position
                // (see isEof())
                if (bytesTransferred == 0) {
                    //  Handle case where this is the EOF & no 0 data was actually
                    // written in sub-stream
                    bytesTransferred = -1;
                }
                // A -1 after some bytes were copied still returns the count so far; -1 comes back
                // only when nothing was copied.
                break;
            }
            // rtn contains the actual amount of data transferred
            else {

                offset += rtn;
                bytesTransferred += rtn;

                // Track the over all position in the multipart stream
                _readPos += rtn;

                // decrement the temporary amount of data to be transferred still
                actualLen -= rtn;

                // Stop if this VirtualData delivered less than was requested
                    if (rtn != readLen) {
                        // A short read from one part ends the call even if later parts hold data,
                        // so a caller may get fewer than maxLen bytes and must call again.
                        break;}

                //  Update the size counter
                startPos +=  vd.length();
                i++;
            }
        }

        //  Return the amount of data actually transferred.

        return bytesTransferred;
    }

    /**
    * Removes the specified number of leading bytes.  If there are more bytes
    * to remove than there are bytes in the vectors, all available bytes are removed
    */
    public void removeBytes(int size) {
        int len = 0;
        int index = size();
        while (size > 0 && index-- > 0) {
            len = Math.min(size, virtualDataAt(index).length());
            virtualDataAt(index).removeBytes(len);
            size -= len;
        }
    }

    /**
    * Remove a VirtualData from this multipart
    */
    public void removeVirtualDataAt(int index) {
        // _readPos is not adjusted, so it stays a logical offset into the new, shorter sequence of
        // parts.
        this.virtualDatas.removeElementAt(index);
    }

    /**
    * Reset the marker to the begining of the buffer.<br>
    * Calling this method has the effect of reseting all VirtualData objects in
    * the virtualDatas vector.
    */
    public void reset() {
        // Each part's own marker is reset as well, although read() sets the marker explicitly
        // before every read.
        for (int i = 0; i < size(); i++) {
            this.virtualDataAt(i).reset();
        }
        _readPos = 0;}

        /**
    * Set the VirtualData at an arbitrary position in this multipart.
    * There must be a VirtualData at the position you are trying to replace
    */
    public void setVirtualDataAt(VirtualData virtualData, int index) {
        // Replaces an existing part; Vector throws ArrayIndexOutOfBoundsException if index is not
        // below size().
        virtualDatas.setElementAt(virtualData, index);
    }

    /**
    * Gets the size of this multipart
    *
    * @return An int with the number of virtual data parts
    */
    public int size() {
        return this.virtualDatas.size();
    }

    /**
    * Get the VirtualData at an arbitrary position in this multipart
    *
    * @param index The position of the VirtualData you want to retrieve
    * @return The VirtualData
    */
    public VirtualData virtualDataAt(int index) {
        return (VirtualData)this.virtualDatas.get(index);
    }

    /**
    * Write a byte array, starting at an offset, for a size
    *
    * @param data The byte array to write
    * @param offset Offset within the array to write at
    * @param len How much data to write
    */
    public void write(byte[] data, int offset, int len) throws IOException {
        try {
                // Writes only ever go to the last part; earlier parts are never appended to
                // through this class.
                lastVirtualData().write(data, offset, len);
            }
            catch (NoSuchElementException e) {
                // An empty multipart is reported as an IOException, not as NoSuchElementException.
                throw new IOException("Unable to write to empty virtual data multipart");
            }
    }

    /**
    * Write one byte to this buffer.
    *
    * @param data The data byte to be written
    */
    public void write(int data) throws IOException {
        try {
                lastVirtualData().write(data);
            }
            catch (NoSuchElementException e) {
                // On an empty multipart the byte is dropped without any signal to the caller.
                return;
            }
    }

    /**
    * Close the overflow version of all VirtualData objects in this multipart, if any
    */
    public void closeOverflow() throws IOException {
        // An IOException from one part ends the loop, so later parts are not closed.
        for( int i = 0; i < size(); i++ )
        {
            virtualDataAt(i).closeOverflow();
        }
    }
}
