/*
 * Holds one attachment's metadata and body as strings, each defaulting to empty, and renders them
 * through toXml as an indented AttachmentInfo element with CRLF line endings. Callers fill it
 * through the setters, then call toXml with a nesting level; ManifestInfo places the result inside
 * its own element one level deeper.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class AttachmentInfo {

  private String contentId = "";
  private String mimeContentType = "";
  private String description = "";
  private String uri = "";
  private String body = "";

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }
  public String getContentId() {
    return contentId;
  }

  public void setMimeContentType(String mimeContentType) {
    this.mimeContentType = mimeContentType;
  }
  public String getMimeContentType() {
    return mimeContentType;
  }

  public void setDescription(String description) {
    this.description = description;
  }
  public String getDescription() {
    return description;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }
  public String getUri() {
    return uri;
  }

  public void setBody(String body) {
    this.body = body;
  }
  public String getBody() {
    return body;
  }

  /**
   * Level counts two-space steps: level 2 puts the wrapper at 4 spaces, its children at 6 and the
   * CDATA line at 8. Every child element is written even when its value is empty, and only the
   * description goes through TransactionInfo.escapeXml.
   */
  public String toXml(int level) {
    StringBuffer returnString = new StringBuffer();
    String indent = "";
    String endTagString = "";
    String startTagString = "";

    for (int i = 0; i < level; i++) {
      indent += "  ";
    }

    String tagIndent = indent + "  ";
    String tagDataIndent = tagIndent + "  ";

    returnString.append(indent + "<AttachmentInfo>\r\n");

    returnString.append(tagIndent + "<MIMEContentID>" + this.contentId +
        "</MIMEContentID>\r\n");
    returnString.append(tagIndent + "<MimeContentType>" + this.mimeContentType +
        "</MimeContentType>\r\n");
    returnString.append(tagIndent + "<Description>" + TransactionInfo.escapeXml(this.description) +
        "</Description>\r\n");
    returnString.append(tagIndent + "<URI>" + this.uri +
        "</URI>\r\n");

    returnString.append(tagIndent + "<Body>\r\n");
    // The body is placed inside a CDATA section exactly as stored, on its own line between the
    // Body tags.
    returnString.append(tagDataIndent + "<![CDATA[" + this.body + "]]>\r\n");
    returnString.append(tagIndent + "</Body>\r\n");

    returnString.append(indent + "</AttachmentInfo>\r\n");

    return returnString.toString();
  }

}
