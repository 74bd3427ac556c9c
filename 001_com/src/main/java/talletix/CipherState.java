package talletix;

/** * CipherState holds a set of working arrays and counters that can be
 * copied with clone().
 */
class CipherState
{



    CipherState()
    {
    }

    public Object clone()
    {
        CipherState copy = new CipherState();
        copy.offset = offset;
        copy.count = count;
        copy.keyStream = new int[keyStream.length];
        copy.buffer = new byte[buffer.length];
        copy.state = new int[state.length];
        System.arraycopy(keyStream , 0 , copy.keyStream , 0 , keyStream.length);
        System.arraycopy(buffer , 0 , copy.buffer , 0 , buffer.length);
        System.arraycopy(state , 0 , copy.state , 0 , state.length);
        return copy;
    }


    int[] state;


    int[] keyStream;


    byte[] buffer;


    int offset;


    int count;

}
