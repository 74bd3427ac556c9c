package com.elronor.crossworks.pkix;

import java.util.Arrays;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.Encodable;
import com.elronor.crossworks.asn1.Asn1BitString;

/**
 * This class provides an encapsulation for the PKIFailureInfo bit string.
 */
public class PkiFailureInfo  implements Encodable {

    //--------------------------- Public Constants ---------------------------

    /**
     * Bad Algorithm.
     */
    public static final int BAD_ALG = 0x0;

    /**
     * Integrity Check Failed.
     */
    public static final int BAD_MESSAGE_CHECK = 0x1;

    /**
     * Bad Request.
     */
    public static final int BAD_REQUEST = 0x2;

    /**
     * Bad Time.
     */
    public static final int BAD_TIME = 0x3;

    /**
     * Bad Certificate Id.
     */
    public static final int BAD_CERT_ID = 0x4;

    /**
     * The Data Submitted Has The Wrong Format.
     */
    public static final int BAD_DATA_FORMAT = 0x5;

    /**
     * Wrong Authority.
     */
    public static final int WRONG_AUTHORITY = 0x6;

    /**
     * Incorrect Data.
     */
    public static final int INCORRECT_DATA = 0x7;

    /**
     * No Time Stamp Supplied.
     */
    public static final int MISSING_TIME_STAMP = 0x8;

    /**
     * Bad POP.
     */
    public static final int BAD_POP = 0x9;

    //--------------------------- Private Member Data ---------------------------

    protected boolean[] failureBits;

    /**
     * The order must follow the bit constants, since the name at index i is the name of bit i; for
     * example FAILURE_NAMES[BAD_POP] is "badPOP". The constants are bit positions, not masks.
     */
    protected static final String[] FAILURE_NAMES = {
      "badAlg",
      "badMessageCheck",
      "badRequest",
      "badTime",
      "badCertId",
      "badDataFormat",
      "wrongAuthority",
      "incorrectData",
      "missingTimeStamp",
      "badPOP"
    };

    //--------------------------- Public Methods ---------------------------

    /**
     * Standard constructor for creating a PKIFailureInfo object.
     */
    public PkiFailureInfo() {
      this.failureBits = new boolean[FAILURE_NAMES.length];
    }

    /**
     * Construct an object with the failure bits preset.
     */
    public PkiFailureInfo(boolean[] failures) {
      // The array is kept by reference, so later changes to the caller's array show here.
      failureBits = failures;
    }

    /**
     * Construct an object from a decoded ASN.1 type.
     *
     * @param decoded PKIFailureInfo as ASN.1 BITSTRING
     *
     * @throws Asn1Exception if decoded value is not a BIT STRING
     */
    public PkiFailureInfo(Asn1Object decoded) throws Asn1Exception {
      decode(decoded);
    }

    /**
     * Decode the parameter into its components.
     *
     * @param decoded PKIFailureInfo as ASN.1 BITSTRING
     *
     * @throws Asn1Exception if decoded value is not a BIT STRING
     */
    public void decode(Asn1Object decoded) throws Asn1Exception {
      if (!decoded.matchesType(Asn1Tag.BIT_STRING)) {
        throw new Asn1Exception(
         "Expected an BIT_STRING for a PKIFailureInfo value");
      }

      // The array length follows the decoded bit string and may be shorter or longer than
      // FAILURE_NAMES.
      failureBits = ((Asn1BitString) decoded).toBooleanArray();
    }

    /**
     * Returns the failure bits as an ASN.1 BIT STRING.
     */
    public Asn1Object toASN1Object() throws Asn1Exception{
      return new Asn1BitString(this.failureBits);
    }

    /**
     * Performs an equality check between objects.
     *
     * @param other The object reference being checked against.
     * @return True if they are equal.
     */
    public boolean equals(Object other) {
      if (other == null) {
        return false;
      }

      if (other == this) {
        return true;
      }

      if (!this.getClass().equals(other.getClass())) {
        return false;
      }

      PkiFailureInfo those = (PkiFailureInfo) other;
      // Arrays of different lengths compare unequal even when the extra bits are false. Two null
      // arrays compare equal.
      return Arrays.equals(failureBits, those.failureBits);
    }

    /** Provides the name of the first failure bit that is set. */
    public String getFirstFailure() {
      // The loop stops at the shorter of the two arrays, so bits with no name are ignored. For
      // example, bits {false, true} give "badMessageCheck".
      for (int i=0; i<failureBits.length && i<FAILURE_NAMES.length; i++) {
        if (failureBits[i]) return FAILURE_NAMES[i];
      }

      return "No PKI failure information";
    }

    /**
     * Returns the failure bits.
     *
     * @return <code>boolean[]</code>
     */
    public boolean[] getFailureBits() {
      // Returns the internal array itself, so changes to it alter this object.
      return failureBits;
    }

    /** To String method */
    public String toString() {
      StringBuffer sb = new StringBuffer("PKIFailureInfo: ");

      sb.append(getFirstFailure());
      return sb.toString();
    }
}
