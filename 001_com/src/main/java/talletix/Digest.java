package talletix;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Base Digest class used for hash computations in the TalleTix API. To
 * implement a hash algorithm, extend from this base class and
 * implement {@link #reset()}, {@link #update(byte)} and
 * {@link #finish()}; finishing stores the hash value in
 * {@link #digest}. The default implementation of
 * <code>updateFrom(InputStream)</code> reads the data using 4K
 * buffers.
 */

public abstract class Digest {
    
    
    /**
     * Output data of the hash function.
     */
    public byte[] digest;

    
    /**
     * Determines wether the generated {@link #digest} contains a valid
     * value or not. While digesting, it is set to <code>false</code>,
     * after the message hash has been generated, it is set
     * to <code>true</code>.
     */
    public boolean complete;
    
    
    public Digest () {
        reset();
    }

    
    /**
     * Resets the digest algorithm state.
     */
    public abstract void reset ();

    
    /**
     * Adds a byte to the message to be digested.
     */
    abstract public void update (byte b);
    
    
    /**
     * Adds a boolean to the message to be digested.
     */
    synchronized public void updateBoolean (boolean b) {
        if (b) {
            update((byte)1);
        }
        else {
            update((byte)0);
        }
    }


    /**
     * Adds a short integer to the message to be digested.
     */
    synchronized public void updateShort (short value) {
        updateBytes(ByteUtils.toBytes(value));
    }
    
    
    /**
     * Adds an integer to the message to be digested.
     */
    synchronized public void updateInt (int value) {
        updateBytes(ByteUtils.toBytes(value));
    }
    
    
    /**
     * Adds a long integer to the message to be digested.
     */
    synchronized public void updateLong (long value) {
        updateBytes(ByteUtils.toBytes(value));
    }
    
    
    /**
     * Adds a byte range to the message to be digested.
     */
    synchronized public void updateRange (byte[] data, int offset, int count) {
        for (int i = offset;  i < offset + count;  i++) {
            update(data[i]);
        }
    }
    
    
    /**
     * Digests a byte array.
     */
    synchronized public void updateBytes (byte[] data) {
        updateRange(data, 0, data.length);
    }
    
    
    /**
     * Adds an array of short integers to the message to be digested.
     */
    synchronized public void updateShorts (short[] data) {
        byte[] tmp = new byte[data.length << 1];
        ByteUtils.shortsToBytes(data, tmp);
        updateBytes(tmp);
    }
    
    
    /**
     * Adds an array of integers to the message to be digested.
     */
    synchronized public void updateInts (int[] data) {
        byte[] tmp = new byte[data.length << 2];
        ByteUtils.intsToBytes(data, tmp);
        updateBytes(tmp);
    }
    
    
    /**
     * Adds an array of long integers to the message to be digested.
     */
    synchronized public void updateLongs (long[] data) {
        byte[] tmp = new byte[data.length << 3];
        ByteUtils.longsToBytes(data, tmp);
        updateBytes(tmp);
    }
    
    
    /**
     * Adds the characters of a string, two bytes per character, to the
     * message to be digested.
     */
    public void updateString (String str) {
        char[] dataChar = new char[str.length()];  // string characters
        byte[] dataBytes = new byte[dataChar.length << 1];  // two bytes per character
        
        str.getChars(0, dataChar.length, dataChar, 0);
        ByteUtils.charsToBytes(dataChar, dataBytes);
        updateBytes(dataBytes);
    }


    /**
     * Adds the raw bytes of a string to the message to be digested
     * using the default platform code page encoding.
     */
    public void updateDefaultString (String str) {
        updateBytes(str.getBytes());
    }


    /**
     * Digest the data read from the supplied input stream in 4K
     * blocks using {@link #updateRange}.
     */
    public void updateFrom (InputStream in)
    throws IOException {
        byte[] inBuffer = new byte[4096];
        int count;
        
        while ((count = in.read(inBuffer)) != -1) {
            updateRange(inBuffer, 0, count);
        }
    }
    
    
    /**
     * Finishes the hash computation and sets the digest to the result.
     */
    abstract public void finish ();
    
    
    /**
     * One-shot hash method that digests the supplied byte array and
     * stores the result in {@link #digest}. This method will reset the
     * internal state of the digest algorithm, digest the data using
     * {@link #updateBytes}, and finish the computation using
     * {@link #finish}.
     *
     * @param data The data to be digested.
     */
    public void digest (byte[] data) {
        reset();
        updateBytes(data);
        finish();
    }
    
    
    /**
     * Gets the pretty name of the hash algorithm.
     */
    abstract public String getAlgorithmName ();


    /**
     * Compares the supplied test parameter with the calculated digest
     * value in {@link #digest}. The method returns <code>true</code> if
     * the values match.
     * 
     * @param test The reference digest value to be tested for
     * correctness.
     */
    public boolean verify (byte[] test) {
        return equalBytes(digest, test);
    }


    /**
     * Writes a byte as a two-digit hex value padded with a preceeding
     * zero to a print stream.
     */
    public static void printHex (PrintStream out, byte b) {
        String xlat = "0123456789abcdef";
        out.print(xlat.charAt((b & 0xff) >> 4));
        out.print(xlat.charAt(b & 0x0f));
    }
    
    
    /**
     * Verifies if two byte arrays have the same lengths and contain
     * identical values.
     */
    public static boolean equalBytes (byte[] ref, byte[] test) {
        if (ref.length != test.length) {
            return false;
        }
        
        for (int i = 0;  i < ref.length;  i++) {
            if (ref[i] != test[i]) {
                return false;
            }
        }
        
        return true;
    }
    
    
    public String toString () {
        return getAlgorithmName() +
            (complete ? (" " + ByteUtils.toHex(digest)) : "");
    }

    
    /**
     * Returns a copy of this digest including its state.
     */
    public abstract Object clone ();
}
