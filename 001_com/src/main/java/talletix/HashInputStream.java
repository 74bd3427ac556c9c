/*
 * Passes reads through to the wrapped stream and feeds every byte it returns into the digest, so
 * the hash covers exactly the data the caller has read. getHash finishes the digest and returns
 * its result.
 */
package talletix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that computes a digest for the data as it is
 * read.
 */

public class HashInputStream extends FilterInputStream {
    
    
    /** The digest that receives the data read. */
    protected Digest digest;
    
    
    public HashInputStream (InputStream in, Digest digest) {
        super (in);
        this.digest = digest;
    }

    
    public synchronized int read ()
    throws IOException {
        int readInt = in.read();
        
        if (readInt == -1) {
            return -1;
        }
        
        digest.update((byte)readInt);
        
        return readInt;
    }
    

    public int read(byte[] b, int off, int len)
    throws IOException {
        int i, readInt;

        // Each byte goes through read(), so each one is digested exactly once.
        for (i = 0;  i < len;  i++) {
            readInt = read();
            if (readInt == -1) {
                break;
            }
            b[off+i] = (byte)readInt;
        }
        
        return i == 0 ? -1 : i;
    }

    
    public byte[] getHash () {
        // Returns the digest's own result array, not a copy.
        digest.finish();
        return digest.digest;
    }

    
    public Digest getDigest () {
        return digest;
    }

    public void setDigest (Digest digest) {
        this.digest = digest;
    }
}
