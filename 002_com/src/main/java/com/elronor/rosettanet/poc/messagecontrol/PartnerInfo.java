/*
 * Groups sender, receiver and initiator details and renders them as one PartnerInfo XML element,
 * holding their three child elements in that order.
 */
package com.elronor.rosettanet.poc.messagecontrol;

public class PartnerInfo {

  /**
   * The field named partnerDetail holds a SenderInfo, and its element comes first.
   */
  private SenderInfo partnerDetail;
  private ReceiverInfo receiverInfo;
  private InitiatorInfo initiatorInfo;

  public void setPartnerDetail(SenderInfo partnerDetail) {
    this.partnerDetail = partnerDetail;
  }
  public SenderInfo getPartnerDetail() {
    return partnerDetail;
  }

  public void setReceiverInfo(ReceiverInfo receiverInfo) {
    this.receiverInfo = receiverInfo;
  }
  public ReceiverInfo getReceiverInfo() {
    return receiverInfo;
  }

  public void setInitiatorInfo(InitiatorInfo initiatorInfo) {
    this.initiatorInfo = initiatorInfo;
  }
  public InitiatorInfo getInitiatorInfo() {
    return initiatorInfo;
  }

  /**
   * All three parts start as null and are rendered without checks, so each must be set before
   * toXml is called. Each is rendered at level + 1, one step inside the PartnerInfo tags. At level
   * 1 those tags get 2 spaces and the child tags get 4.
   */
  public String toXml(int level) {
    StringBuffer returnString = new StringBuffer();
    String indent = "";
    String endTagString = "";

    for (int i = 0; i < level; i++) {
      indent += "  ";
    }

    String tagIndent = indent + "  ";

    String partnerDetailXml = this.partnerDetail.toXml(level + 1);
    String receiverInfoXml = this.receiverInfo.toXml(level + 1);
    String initiatorInfoXml = this.initiatorInfo.toXml(level + 1);

    returnString.append(indent + "<PartnerInfo>\r\n");

    returnString.append(partnerDetailXml);
    returnString.append(receiverInfoXml);
    returnString.append(initiatorInfoXml);

    returnString.append(indent + "</PartnerInfo>\r\n");

    return returnString.toString();
  }

}
