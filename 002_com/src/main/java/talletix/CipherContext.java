/*
 * Holds the state of a stream cipher: a 16-byte key, a 16-byte IV, a 16-byte keystream block and a
 * position counter. clone() builds a fresh context and copies all three arrays and the position
 * into it, so the copy shares no arrays with the original.
 */
package talletix;

class CipherContext {
    public byte key[];
    public byte iv[];
    public int position;
    public byte keystream[];

    public CipherContext() {
        key = new byte[16];
        ByteUtils.fill(key, (byte)0);
        iv = new byte[16];
        ByteUtils.fill(iv, (byte)0);
        position = 0;
        keystream = new byte[16];
    }

    public Object clone() {
        CipherContext clone = new CipherContext();
        clone.position = position;
        System.arraycopy(key, 0, clone.key, 0, 16);
        System.arraycopy(iv, 0, clone.iv, 0, 16);
        System.arraycopy(keystream, 0, clone.keystream, 0, 16);
        return clone;
    }
}
