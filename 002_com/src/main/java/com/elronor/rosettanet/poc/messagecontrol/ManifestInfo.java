/*
 * Combines one ServiceContentInfo header and an array of AttachmentInfo objects into a
 * ManifestInfo element. It asks each part for its own XML one level deeper and nests the strings
 * in order: header first, then attachments in array order.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class ManifestInfo {

  private ServiceContentInfo header;
  private AttachmentInfo[] attachments;

  public void setHeader(ServiceContentInfo header) {
    this.header = header;
  }
  public ServiceContentInfo getHeader() {
    return header;
  }

  public void setAttachments(AttachmentInfo[] attachments) {
    this.attachments = attachments;
  }
  public AttachmentInfo[] getAttachments() {
    return attachments;
  }

  public String toXml(int level) {
    String attachmentXml = "";
    StringBuffer returnString = new StringBuffer();
    String indent = "";
    String endTagString = "";

    for (int i = 0; i < level; i++) {
      indent += "  ";
    }

    String tagIndent = indent + "  ";

    // The header is dereferenced with no null check, so it must be set before toXml is called.
    String headerXml = this.header.toXml(level + 1);

    // Iterate through attachments array and get xml for each one.
    if ((this.attachments != null) && (this.attachments.length > 0)) {
      for (int i = 0; i < this.attachments.length; i++) {
        attachmentXml += attachments[i].toXml(level + 1);
      }
    }

    returnString.append(indent + "<ManifestInfo>\r\n");

    returnString.append(headerXml);

    if (attachmentXml != null) {
      returnString.append(attachmentXml);
    }

    returnString.append(indent + "</ManifestInfo>\r\n");

    return returnString.toString();
  }

}
