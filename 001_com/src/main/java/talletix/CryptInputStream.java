package talletix;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream class that transforms the data stream on-the-fly
 * block by block using a block cipher.
 */

public class CryptInputStream extends FilterInputStream {

    /**
     * The mode determines how the blocks read from the stream are
     * transformed.
     */
    public static final int
        MODE_ENCRYPT = 0,
        MODE_DECRYPT = 1;

    
    /** The encryption mode. */
    protected int mode;

    
    /** The cipher used to encrypt or decrypt the data. */
    protected BlockCipher cipher;

    
    /** The hidden plain- or ciphertext buffer. */
    protected byte[] buffer;

    
    /** Current position in the buffer. */
    protected int bufferPos;

    
    /**
     * Constructs the CryptInputStream from an InputStream instance and
     * a block cipher instance with the mode set to
     * <code>MODE_ENCRYPT</code>. The supplied BlockCipher
     * instance is not checked for correctness.
     *
     * @param in The stream to read from.
     * @param cipher The cipher instance for transforming the data.
     */
    public CryptInputStream (InputStream in, BlockCipher cipher) {
        super (in);
        this.cipher = cipher;
        buffer = new byte[this.cipher.getBlockSize()];
        bufferPos = this.cipher.getBlockSize();
        mode = MODE_ENCRYPT;
    }
    
    
    /**
     * Constructs a CryptInputStream from an InputStream instance
     * without a cipher. The cipher has to be set with
     * {@link #setCipher} before data is read.
     *
     * @see #setCipher
     */
    public CryptInputStream (InputStream in) {
        super (in);
    }
    
    
    /**
     * Sets the cipher for this CryptInputStream.
     */
    public void setCipher (BlockCipher cipher) {
        this.cipher = cipher;
        buffer = new byte[this.cipher.getBlockSize()];
        // the new buffer holds no data yet
        bufferPos = this.cipher.getBlockSize();
    }
    
    
    /**
     * Gets the cipher of this CryptInputStream.
     */
    public BlockCipher getCipher () {
        return cipher;
    }


    /**
     * Gets the encryption mode of this CryptInputStream.
     */
    public int getMode () {
        return mode;
    }
    
    
    /**
     * Sets the encryption mode of this CryptInputStream. The cipher
     * is not changed.
     *
     * @param mode The encryption mode.
     */
    public void setMode (int mode) {
        this.mode = mode;
    }


    /**
     * Reads the next byte. When the buffer is used up, a whole block is
     * read from the underlying stream and transformed with the cipher
     * according to the mode.
     *
     * @return The next byte, or -1 if the underlying stream ends
     * before a whole block could be read.
     *
     * @exception IOException Error reading from the underlying stream
     * or transforming the block.
     */
    public synchronized int read()
    throws IOException {
        byte[] plain;
        int readInt;
        
        // data left in block
        if (bufferPos < cipher.getBlockSize()) {
            return buffer[bufferPos++] & 0xff;
        }

        plain = new byte[cipher.getBlockSize()];
        
        for (int i = 0; i < cipher.getBlockSize(); i++) {
            readInt = in.read();
            if (readInt == -1) {
                return -1;
            }
            plain[i] = (byte)readInt;
        }

        try {
            if (mode == MODE_DECRYPT) {
                buffer = cipher.decryptBlock(plain);
            }
            else {
                buffer = cipher.encryptBlock(plain);
            }
            bufferPos = 0;
        }
        catch (CryptoException e) {
            throw new IOException(e.toString());
        }
        
        return buffer[bufferPos++] & 0xff;
    }
    

    public int read(byte[] b, int off, int len)
    throws IOException {
        int i, readInt;

        for (i = 0;  i < len;  i++) {
            readInt = read();
            if (readInt == -1) {
                break;
            }
            b[off+i] = (byte)readInt;
        }
        
        return i == 0 ? -1 : i;
    }

    
    public synchronized int available ()
    throws IOException {
        int blockSize = cipher.getBlockSize();
        return (blockSize - bufferPos) +
               (in.available() / blockSize) * blockSize;
    }
}
