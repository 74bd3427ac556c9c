package com.elronor.crossworks.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used to capture a copy of all bytes read from an inputstream.
 * 
 *
 */
public class RecordingInputStream
  extends InputStream {

  // Original source of bytes
  ByteArrayInputStream source;
  
  // Copy of data read from original source stream.
  ByteArrayOutputStream copy;


   public RecordingInputStream(byte[] b) {
       source = new ByteArrayInputStream(b);
       copy = new ByteArrayOutputStream();
   }

   public RecordingInputStream(ByteArrayInputStream in) {
       source = in;
       copy = new ByteArrayOutputStream();
   }
   
   public RecordingInputStream(InputStream in) {
     byte[] data = new byte[1024];
     int len;
     ByteArrayOutputStream baos = new ByteArrayOutputStream();
     
     try {
       while(true) {
         len = in.read(data);
         if(len == -1) {
           break;
         }
         baos.write(data,0,len);
       }
       source = new ByteArrayInputStream(baos.toByteArray());
       copy = new ByteArrayOutputStream(8192);
     }catch(IOException ioe) {
       throw new RuntimeException("Fatal Error", ioe);
     }
   }   

   /**
    * Returns a copy of the bytes read.
    */
   public byte[] getRecorded() {
       return copy.toByteArray();
   }

   public int read() throws IOException {
       int ret = source.read();
       if (ret >= 0)
           copy.write(ret);
            
       return ret;
   }

   public int read(byte[] b, int off, int len) throws IOException {
       int ret = source.read(b, off, len);
      
       // record only the bytes actually read
       if (ret > 0)
           copy.write(b, off, ret);

       return ret;
   } 
}
