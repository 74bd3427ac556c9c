<?xml version="1.0" encoding="UTF-8"?>
<!-- RNIF 1.1: the service content of a receipt acknowledgment exception: the parties, dates and
     document id as in ServiceHeaderToAckPayload1_1.xsl (whose templates it repeats, as each
     stylesheet is loaded on its own), and why the message was refused (Reason). Its input is the
     service header or the service content of that message: both name the roles. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="SenderId"/>
  <xsl:param name="ReceiverId"/>
  <xsl:param name="SenderGlobalSupplyChainCode"/>
  <xsl:param name="ReceiverGlobalSupplyChainCode"/>
  <xsl:param name="ProprietaryDocumentIdentifier"/>
  <xsl:param name="MessageDateTime"/>
  <xsl:param name="ReceivedDocumentDateTime"/>
  <xsl:param name="ContactName"/>
  <xsl:param name="EmailAddress"/>
  <xsl:param name="ContactEmail"/>
  <xsl:param name="PhoneNumber"/>
  <xsl:param name="ContactPhone"/>
  <xsl:param name="Reason"/>

  <xsl:template match="/">
    <ReceiptAcknowledgmentException>
      <xsl:call-template name="parties"/>
      <reason><FreeFormText><xsl:value-of select="$Reason"/></FreeFormText></reason>
    </ReceiptAcknowledgmentException>
  </xsl:template>

  <xsl:template name="parties">
    <xsl:call-template name="role">
      <xsl:with-param name="element" select="'fromRole'"/>
      <xsl:with-param name="role" select="(//toRole//GlobalPartnerRoleClassificationCode)[1]"/>
      <xsl:with-param name="id" select="$SenderId"/>
      <xsl:with-param name="supplyChain" select="$SenderGlobalSupplyChainCode"/>
      <xsl:with-param name="contact" select="true()"/>
    </xsl:call-template>
    <GlobalAdministeringAuthorityCode>RosettaNet</GlobalAdministeringAuthorityCode>
    <receivedDocumentDateTime>
      <DateTimeStamp><xsl:value-of select="$ReceivedDocumentDateTime"/></DateTimeStamp>
    </receivedDocumentDateTime>
    <thisDocumentIdentifier>
      <ProprietaryDocumentIdentifier><xsl:value-of select="$ProprietaryDocumentIdentifier"/></ProprietaryDocumentIdentifier>
    </thisDocumentIdentifier>
    <thisMessageDateTime>
      <DateTimeStamp><xsl:value-of select="$MessageDateTime"/></DateTimeStamp>
    </thisMessageDateTime>
    <xsl:call-template name="role">
      <xsl:with-param name="element" select="'toRole'"/>
      <xsl:with-param name="role" select="(//fromRole//GlobalPartnerRoleClassificationCode)[1]"/>
      <xsl:with-param name="id" select="$ReceiverId"/>
      <xsl:with-param name="supplyChain" select="$ReceiverGlobalSupplyChainCode"/>
      <xsl:with-param name="contact" select="false()"/>
    </xsl:call-template>
  </xsl:template>

  <xsl:template name="role">
    <xsl:param name="element"/>
    <xsl:param name="role"/>
    <xsl:param name="id"/>
    <xsl:param name="supplyChain"/>
    <xsl:param name="contact"/>
    <xsl:element name="{$element}">
      <PartnerRoleDescription>
        <xsl:if test="$contact">
          <ContactInformation>
            <contactName><FreeFormText><xsl:value-of select="$ContactName"/></FreeFormText></contactName>
            <EmailAddress><xsl:value-of select="concat($EmailAddress, $ContactEmail)"/></EmailAddress>
            <telephoneNumber>
              <CommunicationsNumber><xsl:value-of select="concat($PhoneNumber, $ContactPhone)"/></CommunicationsNumber>
            </telephoneNumber>
          </ContactInformation>
        </xsl:if>
        <GlobalPartnerRoleClassificationCode><xsl:value-of select="$role"/></GlobalPartnerRoleClassificationCode>
        <PartnerDescription>
          <BusinessDescription>
            <GlobalBusinessIdentifier><xsl:value-of select="$id"/></GlobalBusinessIdentifier>
            <GlobalSupplyChainCode><xsl:value-of select="$supplyChain"/></GlobalSupplyChainCode>
          </BusinessDescription>
        </PartnerDescription>
      </PartnerRoleDescription>
    </xsl:element>
  </xsl:template>
</xsl:stylesheet>
