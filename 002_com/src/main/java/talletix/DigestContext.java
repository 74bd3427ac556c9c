/*
 * Holds the working state of a digest: a 64-byte input buffer with its fill position, a 16-word
 * scratch array, a 4-word chaining state and a running byte count. clone() copies every field into
 * new arrays, so a copy can go on hashing without affecting the original.
 */
package talletix;

/* Digest state that can be copied with clone() */

class DigestContext {
    public byte[] buffer;
    public int bufferPos;
    public int[] words;
    public int[] state;
    public long byteCount;

    public DigestContext() {
        buffer = new byte[64];
        words = new int[16];
        state = new int[4];
    }

    public Object clone() {
        DigestContext clone = new DigestContext();
        clone.byteCount = byteCount;
        clone.bufferPos = bufferPos;
        System.arraycopy(buffer, 0, clone.buffer, 0, 64);
        System.arraycopy(words, 0, clone.words, 0, 16);
        System.arraycopy(state, 0, clone.state, 0, 4);

        return clone;
    }
}
