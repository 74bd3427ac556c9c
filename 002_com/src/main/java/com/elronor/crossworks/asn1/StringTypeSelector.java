package com.elronor.crossworks.asn1;

/**
 * A utility that determines whether a String must be encoded as an ASN.1
 * PrintableString or BMPString.
 */
public class StringTypeSelector {
  /**
   * Create a new CharacterString object with the appropriate wide or narrow
   * encoding for the value.
   * @param value the character String value
   * @return a PrintableString if isPrintable() accepts the value and a
   * BMPString for any other value.
   */
  public CharacterString create(String value) {
    if(isPrintable(value))
      return new PrintableString(value);
    else
      return new BMPString(value);
  }

  /**
   * Get the DER tag number appropriate for the given String.
   * @param value the string to encode
   * @return PRINTABLE_STRING or BMP_STRING, depending on the content of
   * the string.
   * @see com.elronor.crossworks.asn1.Asn1Tag
   */
  public int getTag(String value) {
    // Uses the same test as create(), so the tag and the object type chosen for a value agree.
    if(isPrintable(value))
      return Asn1Tag.PRINTABLE_STRING.getTagNumber();
    else
      return Asn1Tag.BMP_STRING.getTagNumber();
  }

  /**
   * Check a String value to determine whether it can be represented as a 
   * narrow character ASN.1 string or needs a wide character (BMPString)
   * representation.
   * @param value the String to test
   * @return true if every character is an ASCII letter, digit, space or one of
   * ' ( ) + , - . / : = ?, false otherwise.
   */
  public boolean isPrintable(String value) {
    // An empty string passes, since no character fails the test.
    for(int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);

      // Only ASCII letters, digits and the plain space pass this test, so characters like 'é' or a
      // no-break space need a BMPString.
      if(!((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == ' ') &&
      (c != '\'') &&
      (c != '(') &&
      (c != ')') &&
      (c != '+') &&
      (c != ',') &&
      (c != '-') &&
      (c != '.') &&
      (c != '/') &&
      (c != ':') &&
      (c != '=') &&
      (c != '?'))
        return false;
    }
    return true;
  }
}
