package talletix;

/**
 * MD5 hash algorithm state holder.
 */

class Md5State {
    /** The message length in bits. */
    public long length;

    
    /** The valid bytes count in buffer. */
    public int bufferCount;

    
    /** The message block buffer. */
    public byte[] buffer;

    
    /** The hash word block (16 words using words array). */
    public int[] words;

    
    /** The digest state (words A, B, C, D of the digest algorithm). */
    public int[] digestState;


    public Md5State () {
        buffer = new byte[64];
        words = new int[16];
        digestState = new int[4];
    }

    public Object clone () {
        Md5State state2;
        
        state2 = new Md5State();
        
        state2.length = length;
        state2.bufferCount = bufferCount;
        
        System.arraycopy(buffer, 0, state2.buffer, 0, 64);
        System.arraycopy(words, 0, state2.words, 0, 16);
        System.arraycopy(digestState, 0, state2.digestState, 0, 4);

        return state2;
    }
}
