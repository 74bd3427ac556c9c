<?xml version="1.0" encoding="UTF-8"?>
<!-- RNIF 2.0: the service header of a receipt signal, made from the service header of the
     action it answers. Roles and services trade places, the manifest names the signal
     (SignalCode, no attachments) instead of the action, and inReplyTo names the action and its
     tracking id (OriginalMessageId), where Rnif20ElementAccessor reads them. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="OriginalMessageId"/>
  <xsl:param name="SignalCode"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="MessageControl">
    <xsl:copy>
      <fromRole><xsl:apply-templates select="toRole/node()"/></fromRole>
      <fromService><xsl:apply-templates select="toService/node()"/></fromService>
      <inReplyTo>
        <ActionControl>
          <xsl:apply-templates select="Manifest/ServiceContentControl/ActionIdentity"/>
          <messageTrackingID>
            <InstanceIdentifier><xsl:value-of select="$OriginalMessageId"/></InstanceIdentifier>
          </messageTrackingID>
        </ActionControl>
      </inReplyTo>
      <xsl:apply-templates select="Manifest"/>
      <toRole><xsl:apply-templates select="fromRole/node()"/></toRole>
      <toService><xsl:apply-templates select="fromService/node()"/></toService>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="Manifest">
    <xsl:copy>
      <numberOfAttachments><CountableAmount>0</CountableAmount></numberOfAttachments>
      <ServiceContentControl>
        <SignalIdentity>
          <GlobalBusinessSignalCode><xsl:value-of select="$SignalCode"/></GlobalBusinessSignalCode>
          <xsl:apply-templates select="ServiceContentControl/ActionIdentity/VersionIdentifier"/>
        </SignalIdentity>
      </ServiceContentControl>
    </xsl:copy>
  </xsl:template>
</xsl:stylesheet>
