package talletix;

/**
 * The MD2 message digest/hash algorithm. The algorithm is not
 * implemented: input is ignored and no hash is computed.
 */

public class Md2Digest
extends Digest {
    
    
    /**
     * The volatile digest state.
     */
    public Md2State state;


    public void reset () {
        state = new Md2State();
        digest = new byte[16];
    }

    
    public void update (byte in) {
        // MD2 is not implemented; input is ignored
    }
    
    public void finish () {
        Md2State  stateCopy = (Md2State)state.clone ();
        
        System.err.println("\007MD2 not implemented");
        
        state = stateCopy;
    }
    
    
    public boolean verify (byte[] test) {
        System.err.println("\007WARNING: MD2 not implemented. The digest cannot be verified.");
        return false;
    }

    public String getAlgorithmName () {
        return "MD2";
    }
    

    public Object clone () {
        Md2Digest  digest;
        
        digest = new Md2Digest();
        digest.state = (Md2State)state.clone();
        digest.digest = new byte[16];
        System.arraycopy(this.digest, 0, digest.digest, 0, 16);
        
        return digest;
    }
}
