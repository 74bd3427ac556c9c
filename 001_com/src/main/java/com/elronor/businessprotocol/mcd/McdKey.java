/*
 * Key that pairs a messaging standard with a version. The standard is stored upper-cased and must
 * not be null, while a null version is stored as an empty string.
 */
package com.elronor.businessprotocol.mcd;

public class McdKey {
    protected String _standard = null;
    protected String _version  = null;

    public McdKey(String standard, String version) {
        if(standard == null) {
            throw new IllegalArgumentException("protocol is null");
        }

        _standard = standard.toUpperCase();

        if(version == null) {
            _version = "";
        }
        else {
            _version = version;
        }
    }

    public String getStandard() {
        return _standard;
    }
    public String getVersion() {
        return _version;
    }


    public boolean equals(Object obj) {
        boolean retObj = false;

        // The standard is already upper-cased on both sides but the version is compared exactly,
        // so ("edi","1") equals ("EDI","1") while ("EDI","v1") does not equal ("EDI","V1").
        if((obj instanceof McdKey)
        && ((McdKey)obj).getStandard().equals(_standard)
        && ((McdKey)obj).getVersion().equals(_version)) {
            retObj = true;
        }

        return(retObj);
    }

    public int hashCode() {
        // Summing both string hashes keeps hashCode consistent with equals, because equal keys
        // hold equal strings.
        return(_standard.hashCode() + _version.hashCode());
    }
}
