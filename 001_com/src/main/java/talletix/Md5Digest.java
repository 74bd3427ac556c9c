/*
 * Computes an MD5 hash over bytes fed in with update or updateRange, which collect them in the
 * 64-byte buffer of an Md5State and run transform on each full block. The state object holds the
 * buffer, its fill count, the running bit length, the four chaining words and the sixteen block
 * words that the round functions read. reset must have set up state before any update, since every
 * method dereferences it. finish pads a working copy of the message into a final block, writes the
 * 16-byte result to digest, then puts back the state saved beforehand, so hashing can go on as if
 * finish had not been called.
 */
package talletix;

/**
 * The MD5 message digest/hash algorithm.
 */

public class Md5Digest
extends Digest {
    
    
    /**
     * The volatile digest state.
     */
    public Md5State state;
    
    
    /**
     * Packs four bytes little-endian: in0..in3 = 0x01,0x02,0x03,0x04 gives 0x04030201.
     */
    protected int packWord (byte in0, byte in1, byte in2, byte in3) {
        return (in0 & 0xff) |
               ((in1 & 0xff) << 8) |
               ((in2 & 0xff) << 16) |
               ((in3 & 0xff) << 24);
    }
    
    
    /**
     * Fills every word of words from four bytes each, little-endian, so bytes must hold at least 4
     * * words.length bytes; 16 words take a 64-byte block.
     */
    protected void bytesToWords (byte[] bytes, int[] words) {
        int n = 0;
        
        for (int i = 0;  i < words.length;  i++) {
            words[i] = (bytes[n++] & 0xff) |
                       ((bytes[n++] & 0xff) << 8) |
                       ((bytes[n++] & 0xff) << 16) |
                       ((bytes[n++] & 0xff) << 24);
        }
    }
    
    
    /**
     * Unpacks the four integer bytes to a byte array in reverse order
     * ranging from the lowest byte to the highest byte.
     */
    protected byte[] intToBytes (int in) {
        // Example: 0x04030201 gives {0x01, 0x02, 0x03, 0x04}.
        byte[] out;
        
        out = new byte[4];
        out[0] = (byte)in;
        out[1] = (byte)(in >> 8);
        out[2] = (byte)(in >> 16);
        out[3] = (byte)(in >> 24);
        
        return out;
    }
    
    
    /**
     * Converts the word array into a byte array by unpacking each word
     * into four bytes from lowest byte to highest.
     */
    protected void wordsToBytes (int[] in, byte[] out) {
        int m = 0;
        
        // out must hold 4 * in.length bytes; the four state words give the 16-byte digest.
        for (int i = 0;  i < in.length;  i++) {
            out[m++] = (byte)in[i];
            out[m++] = (byte)(in[i] >> 8);
            out[m++] = (byte)(in[i] >> 16);
            out[m++] = (byte)(in[i] >> 24);
        }
    }
    
    
    /**
     * Rotates the word to the left by <code>shift</code> bits.
     */
    protected int rotateLeft (int word, int shift) {
        // The unsigned shift keeps sign bits from filling the low end; the shifts used here all
        // lie between 4 and 23.
        return (word <<  shift) | (word >>> (32 - shift));
    }

    
    /**
     * Starts a fresh state with MD5's standard initial chaining words and an empty buffer, and a
     * new 16-byte digest array.
     */
    public void reset () {
        state = new Md5State();
        state.bufferCount  = 0;
        state.length       = 0L;
        state.digestState[0] = 0x67452301;
        state.digestState[1] = 0xefcdab89;
        state.digestState[2] = 0x98badcfe;
        state.digestState[3] = 0x10325476;
        digest = new byte[16];
    }
    
    
    /* Basic MD5 functions. */

    protected int ff (int a, int b, int c, int d, int x, int s, int ac) {
        // Each round step reads state.words[x], so bytesToWords must have loaded the current block
        // before transform runs.
        return b + rotateLeft(a + ((b & c) | ((~b) & d)) + state.words[x] + ac, s);
    }
    protected int gg (int a, int b, int c, int d, int x, int s, int ac) {
        return b + rotateLeft(a + ((b & d) | (c & (~d))) + state.words[x] + ac, s);
    }
    protected int hh (int a, int b, int c, int d, int x, int s, int ac) {
        return b + rotateLeft(a + (b ^ c ^ d) + state.words[x] + ac, s);
    }
    protected int ii (int a, int b, int c, int d, int x, int s, int ac) {
        return b + rotateLeft(a + (c ^ (b | (~d))) + state.words[x] + ac, s);
    }
    
    
    /**
     * Pad to 56 (mod 64) bytes.
     */
    protected void padMessage () {
        // Pads through update, so a buffer that fills to 64 is transformed on the next byte and
        // the count wraps to zero. Example: at 60 bytes, 0x80 goes to index 60, zeros fill to 64,
        // the block is transformed, and zeros go on until the count reaches 56. Padding also
        // raises state.length, which is why finish takes the length from its copy.
        update((byte)0x80);
        
        while (state.bufferCount != 56) {
            update((byte)0);
        }
    }
    
    
    /**
     * MD5 basic transformation. Transforms state based on block.
     */
    protected void transform () {
        int a, b, c, d;  // digest state variables
        
        // Works on local copies and adds the results to the chaining words only at the end, so the
        // input block feeds forward into the state.
        a = state.digestState[0];
        b = state.digestState[1];
        c = state.digestState[2];
        d = state.digestState[3];
        
        /* Round 1. */
        a = ff (a, b, c, d,  0,  7, 0xd76aa478); // 1 
        d = ff (d, a, b, c,  1, 12, 0xe8c7b756); // 2 
        c = ff (c, d, a, b,  2, 17, 0x242070db); // 3 
        b = ff (b, c, d, a,  3, 22, 0xc1bdceee); // 4 
        a = ff (a, b, c, d,  4,  7, 0xf57c0faf); // 5 
        d = ff (d, a, b, c,  5, 12, 0x4787c62a); // 6 
        c = ff (c, d, a, b,  6, 17, 0xa8304613); // 7 
        b = ff (b, c, d, a,  7, 22, 0xfd469501); // 8 
        a = ff (a, b, c, d,  8,  7, 0x698098d8); // 9 
        d = ff (d, a, b, c,  9, 12, 0x8b44f7af); // 10
        c = ff (c, d, a, b, 10, 17, 0xffff5bb1); // 11
        b = ff (b, c, d, a, 11, 22, 0x895cd7be); // 12
        a = ff (a, b, c, d, 12,  7, 0x6b901122); // 13
        d = ff (d, a, b, c, 13, 12, 0xfd987193); // 14
        c = ff (c, d, a, b, 14, 17, 0xa679438e); // 15
        b = ff (b, c, d, a, 15, 22, 0x49b40821); // 16

        /* Round 2. */
        a = gg (a, b, c, d,  1,  5, 0xf61e2562); // 17 
        d = gg (d, a, b, c,  6,  9, 0xc040b340); // 18 
        c = gg (c, d, a, b, 11, 14, 0x265e5a51); // 19 
        b = gg (b, c, d, a,  0, 20, 0xe9b6c7aa); // 20 
        a = gg (a, b, c, d,  5,  5, 0xd62f105d); // 21 
        d = gg (d, a, b, c, 10,  9, 0x02441453); // 22 
        c = gg (c, d, a, b, 15, 14, 0xd8a1e681); // 23 
        b = gg (b, c, d, a,  4, 20, 0xe7d3fbc8); // 24 
        a = gg (a, b, c, d,  9,  5, 0x21e1cde6); // 25 
        d = gg (d, a, b, c, 14,  9, 0xc33707d6); // 26 
        c = gg (c, d, a, b,  3, 14, 0xf4d50d87); // 27 
        b = gg (b, c, d, a,  8, 20, 0x455a14ed); // 28 
        a = gg (a, b, c, d, 13,  5, 0xa9e3e905); // 29 
        d = gg (d, a, b, c,  2,  9, 0xfcefa3f8); // 30 
        c = gg (c, d, a, b,  7, 14, 0x676f02d9); // 31 
        b = gg (b, c, d, a, 12, 20, 0x8d2a4c8a); // 32 

        /* Round 3. */
        a = hh (a, b, c, d,  5,  4, 0xfffa3942); // 33 
        d = hh (d, a, b, c,  8, 11, 0x8771f681); // 34 
        c = hh (c, d, a, b, 11, 16, 0x6d9d6122); // 35 
        b = hh (b, c, d, a, 14, 23, 0xfde5380c); // 36 
        a = hh (a, b, c, d,  1,  4, 0xa4beea44); // 37 
        d = hh (d, a, b, c,  4, 11, 0x4bdecfa9); // 38 
        c = hh (c, d, a, b,  7, 16, 0xf6bb4b60); // 39 
        b = hh (b, c, d, a, 10, 23, 0xbebfbc70); // 40 
        a = hh (a, b, c, d, 13,  4, 0x289b7ec6); // 41 
        d = hh (d, a, b, c,  0, 11, 0xeaa127fa); // 42 
        c = hh (c, d, a, b,  3, 16, 0xd4ef3085); // 43 
        b = hh (b, c, d, a,  6, 23, 0x04881d05); // 44 
        a = hh (a, b, c, d,  9,  4, 0xd9d4d039); // 45 
        d = hh (d, a, b, c, 12, 11, 0xe6db99e5); // 46 
        c = hh (c, d, a, b, 15, 16, 0x1fa27cf8); // 47 
        b = hh (b, c, d, a,  2, 23, 0xc4ac5665); // 48 

        /* Round 4. */
        a = ii (a, b, c, d,  0,  6, 0xf4292244); // 49 
        d = ii (d, a, b, c,  7, 10, 0x432aff97); // 50 
        c = ii (c, d, a, b, 14, 15, 0xab9423a7); // 51 
        b = ii (b, c, d, a,  5, 21, 0xfc93a039); // 52 
        a = ii (a, b, c, d, 12,  6, 0x655b59c3); // 53 
        d = ii (d, a, b, c,  3, 10, 0x8f0ccc92); // 54 
        c = ii (c, d, a, b, 10, 15, 0xffeff47d); // 55 
        b = ii (b, c, d, a,  1, 21, 0x85845dd1); // 56 
        a = ii (a, b, c, d,  8,  6, 0x6fa87e4f); // 57 
        d = ii (d, a, b, c, 15, 10, 0xfe2ce6e0); // 58 
        c = ii (c, d, a, b,  6, 15, 0xa3014314); // 59 
        b = ii (b, c, d, a, 13, 21, 0x4e0811a1); // 60 
        a = ii (a, b, c, d,  4,  6, 0xf7537e82); // 61 
        d = ii (d, a, b, c, 11, 10, 0xbd3af235); // 62 
        c = ii (c, d, a, b,  2, 15, 0x2ad7d2bb); // 63 
        b = ii (b, c, d, a,  9, 21, 0xeb86d391); // 64 

        state.digestState[0] += a;
        state.digestState[1] += b;
        state.digestState[2] += c;
        state.digestState[3] += d;
    }
    
    
    /** {@inheritDoc} */
    public synchronized void update (byte in) {
        // transform full buffer
        if (state.bufferCount == 64) {
            // The transform is lazy: a buffer filled to exactly 64 stays untransformed until the
            // next byte arrives, which lets finish place the length in the last eight slots and
            // transform that block itself.
            bytesToWords(state.buffer, state.words);
            transform();
            state.bufferCount = 0;
        }
        
        state.buffer[state.bufferCount++] = in;
        // The length counts bits, eight per byte, and wraps modulo 2^64.
        state.length += 8L;
        complete = false;
    }
    
    
    /** {@inheritDoc} */
    public synchronized void updateRange (byte[] data, int offset, int count) {
        int restCount;  // free bytes left in buffer
        
        complete = false;
        // The bit length for the whole range is added up front, before the bytes are copied.
        state.length += ((long)count << 3);
        
        while (count > 0) {
            // Example: with 50 bytes buffered and count 20, restCount is 14, so 14 bytes complete
            // the block and it is transformed; the remaining 6 start a new buffer. A buffer left
            // at 64 by update gives restCount 0, which transforms it at once.
            if (count < (restCount = 64 - state.bufferCount)) {
                // fill rest of buffer
                System.arraycopy(data, offset, state.buffer, state.bufferCount, count);
                state.bufferCount += count;
                count = 0;
            }
            else {
                System.arraycopy(data, offset, state.buffer, state.bufferCount, restCount);
                count -= restCount;
                offset += restCount;
                bytesToWords(state.buffer, state.words);
                transform();
                state.bufferCount = 0;
            }
        }
    }
    
    
    public void finish () {
        // The copy is the state that is restored at the end, and the only source of the true
        // message length, because padding and the length bytes change state.length.
        Md5State  stateCopy = (Md5State)state.clone ();
        
        padMessage();
        // message length in bits, little-endian
        update((byte)stateCopy.length);
        // After padding leaves 56 bytes, these eight bytes fill the block to 64 without triggering
        // update's transform, so the block is transformed explicitly below.
        update((byte)(stateCopy.length >> 8));
        update((byte)(stateCopy.length >> 16));
        update((byte)(stateCopy.length >> 24));
        update((byte)(stateCopy.length >> 32));
        update((byte)(stateCopy.length >> 40));
        update((byte)(stateCopy.length >> 48));
        update((byte)(stateCopy.length >> 56));

        bytesToWords(state.buffer, state.words);
        
        // final transform
        transform();
        
        // digest in little-endian order
        wordsToBytes(state.digestState, digest);
        complete = true;
        
        state = stateCopy;
    }
    
    
    public String getAlgorithmName () {
        return "MD5";
    }
    

    /**
     * The copy shares no digest array with this object, and the 16-byte result is copied only when
     * one exists.
     */
    public Object clone () {
        Md5Digest  digest;
        
        digest = new Md5Digest();
        digest.state = (Md5State)state.clone();
        if (this.digest != null) {
            digest.digest = new byte[16];
            System.arraycopy(this.digest, 0, digest.digest, 0, 16);
        }
        digest.complete = complete;
        
        return digest;
    }
}
