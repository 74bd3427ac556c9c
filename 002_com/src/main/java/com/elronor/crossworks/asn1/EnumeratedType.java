package com.elronor.crossworks.asn1;

/**
 * An ASN.1 ENUMERATED builtin type
 */
public class EnumeratedType extends IntegerType {
  protected EnumeratedType() { super(); }

  /**
   * Create a new ASN.1 ENUMERATED instance with the given value type
   * @param val the enumerated type's value
   */
  public EnumeratedType(int val) {
    // Stored through IntegerType, so the value is kept as minimal two's-complement bytes.
    super(val);
  }

  /**
   * Get the ASN.1 type of this object
   * @return the value ENUMERATED
   */
  public Asn1Tag getAsnType() {
    return(Asn1Tag.ENUMERATED);
  }

  /**
   * Produce a representation of this object for diagnostics
   * @return a text string containing the type name followed by the
   * decimal value.
   */
  public String toString() {
    // The type name, " = ", then the decimal value from IntegerType.
    return(getTypeName()+" = "+super.toString());
  }
}
