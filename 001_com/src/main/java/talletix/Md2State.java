package talletix;

/**
 * MD2 hash algorithm state holder.
 */

class Md2State {
    /** The hash state vector X. */
    public byte[] state;

    /** The message block checksum (checksum vector C). */
    public byte[] checksum;

    /** The valid bytes count in buffer. */
    public int count;

    /** The block buffer. */
    public byte[] buffer;


    public Md2State () {
        state = new byte[16];
        checksum = new byte[16];
        ByteUtils.fill(state, (byte)0);
        ByteUtils.fill(checksum, (byte)0);
        count = 0;
        buffer = new byte[16];
    }

    public Object clone () {
        Md2State state2;
        
        state2 = new Md2State();
        
        state2.count = count;
        
        System.arraycopy(state, 0, state2.state, 0, 16);
        System.arraycopy(checksum, 0, state2.checksum, 0, 16);
        System.arraycopy(buffer, 0, state2.buffer, 0, 16);

        return state2;
    }
}
