/*
 * Holds a digest value and the name of its algorithm and renders them as a DigestInfo XML element.
 * Both children are always present, indented two spaces per level with CRLF line ends.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class DigestInfo {

  /**
   * Both fields start as null rather than empty, and toXml writes them without a check.
   */
  private String digestValue;
  private String digestAlgorithm;

  public void setDigestValue(String digestValue) {
    this.digestValue = digestValue;
  }
  public String getDigestValue() {
    return digestValue;
  }

  public void setDigestAlgorithm(String digestAlgorithm) {
    this.digestAlgorithm = digestAlgorithm;
  }
  public String getDigestAlgorithm() {
    return digestAlgorithm;
  }

  public String toXml(int level) {
    StringBuffer returnString = new StringBuffer();
    String indent = "";
    String endTagString = "";

    for (int i = 0; i < level; i++) {
      indent += "  ";
    }

    String tagIndent = indent + "  ";

    returnString.append(indent + "<DigestInfo>\r\n");

    returnString.append(tagIndent + "<DigestValue>" + this.digestValue +
        "</DigestValue>\r\n");
    returnString.append(tagIndent + "<DigestAlgorithm>" + this.digestAlgorithm +
        "</DigestAlgorithm>\r\n");

    returnString.append(indent + "</DigestInfo>\r\n");

    return returnString.toString();
  }

}
