/*
 * Stand-in for Validity of the IBM XML Security Suite (com.ibm.xml.dsig), which no registry
 * serves. The outcome of verifying a signature: the signature value and each reference.
 */
package com.ibm.xml.dsig;

public class Validity {

    boolean signedInfoValidity;
    String signedInfoMessage;
    boolean[] referenceValidity;
    String[] referenceMessage;
    String[] referenceType;
    String[] referenceURI;

    Validity(int references) {
        referenceValidity = new boolean[references];
        referenceMessage = new String[references];
        referenceType = new String[references];
        referenceURI = new String[references];
    }

    /**
     * True when the signature value and every reference are valid.
     */
    public boolean getCoreValidity() {
        if (!signedInfoValidity) {
            return false;
        }
        for (int i = 0; i < referenceValidity.length; i++) {
            if (!referenceValidity[i]) {
                return false;
            }
        }
        return true;
    }

    public boolean getSignedInfoValidity() {
        return signedInfoValidity;
    }

    public String getSignedInfoMessage() {
        return signedInfoMessage;
    }

    public int getNumberOfReferences() {
        return referenceValidity.length;
    }

    public boolean getReferenceValidity(int index) {
        return referenceValidity[index];
    }

    public String getReferenceMessage(int index) {
        return referenceMessage[index];
    }

    public String getReferenceType(int index) {
        return referenceType[index];
    }

    public String getReferenceURI(int index) {
        return referenceURI[index];
    }
}
