package com.elronor.crossworks.asn1;

/**
 * This is an interface for high-level abstraction classes for composite ASN.1
 * structures.
 */
public interface Encodable {
  /**
   * Decode this object into its components
   * @param obj the object which contains the encoded data.
   * @throws Asn1Exception if the object is not properly encoded.
   */
  void decode(Asn1Object obj) throws Asn1Exception;

  /**
   * Encode this composite object
   * @returns a complete ASN.1 object loaded with the encoded data
   */
  Asn1Object toASN1Object() throws Asn1Exception;
}
