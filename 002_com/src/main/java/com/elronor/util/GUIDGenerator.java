package com.elronor.util;

/**
 * GUIDGenerator is a class used to generate GUIDs.
 */
public class GUIDGenerator {

    protected long _seq;
    protected String _location;
    protected static GUIDGenerator _GUIDGenerator;


    protected GUIDGenerator(long seed){
        _seq = seed;
    }



    /**
     * Get GUIDGenerator instancce
     */
    public static synchronized GUIDGenerator getInstance(){
        if (_GUIDGenerator == null){
        	_GUIDGenerator = new GUIDGenerator(0);
        }
        return _GUIDGenerator;
    }

    /**
     * Set current location for GUIDGenerator.
     * @param loc locaation of whhere used.
     */
    public void setLocation(String loc){
        _location = loc;
    }
    
    /**
     * Get current location used for GUIDGenerator.
     * @return current location for GUIDGenerator.
     */
    public  String getLocation(){
        return _location;
    }

    /**
     * Set sequence number seed.
     * @param seq sequence number seed
     */
    public void setSequenceSeed(long seq){
        _seq = seq;
    }

    /**
     * Return GUID.
     *
     * @return GUID.
     */
    public String getGUID() {
        return getGUID(null);
    }

    /**
     * Return GUID.
     *
     * @param prefix prefix of GUID.
     * @return GUID.
     */
    public String getGUID(String prefix) {
        StringBuffer GUID = new StringBuffer(100);

        if (prefix != null) {
            GUID.append(prefix);
        }
        GUID.append(System.currentTimeMillis());
        GUID.append('.');
        GUID.append(getSequence());
        GUID.append('-');
        if (_location != null){
            GUID.append(_location);
        }
        return GUID.toString();
    }


    /**
     * Thread safe method to get next sequence number
     *
     * @return next GUID sequence number
     */
    protected synchronized long getSequence() {
        return _seq++;
    }
}
