<?xml version="1.0" encoding="UTF-8"?>
<!-- RNIF 1.1: the service header of a receipt signal, made from the service header of the
     action it answers (Rosettanet1_1McdHandler, Rosettanet1_1MessageServiceHandler). Services,
     roles and partners trade places, and the ActionControl becomes a SignalControl that names the
     signal (SignalCode) and, in inResponseTo, the action, where RnifMessageReader reads them. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="SignalCode"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="fromService">
    <fromService><xsl:apply-templates select="../toService/node()"/></fromService>
  </xsl:template>
  <xsl:template match="toService">
    <toService><xsl:apply-templates select="../fromService/node()"/></toService>
  </xsl:template>
  <xsl:template match="fromRole">
    <fromRole><xsl:apply-templates select="../toRole/node()"/></fromRole>
  </xsl:template>
  <xsl:template match="toRole">
    <toRole><xsl:apply-templates select="../fromRole/node()"/></toRole>
  </xsl:template>
  <xsl:template match="fromPartner">
    <fromPartner><xsl:apply-templates select="../toPartner/node()"/></fromPartner>
  </xsl:template>
  <xsl:template match="toPartner">
    <toPartner><xsl:apply-templates select="../fromPartner/node()"/></toPartner>
  </xsl:template>

  <xsl:template match="ActionControl">
    <SignalControl>
      <inResponseTo><xsl:apply-templates select="ActionIdentity"/></inResponseTo>
      <xsl:apply-templates select="ActionIdentity/InstanceIdentifier"/>
      <xsl:apply-templates select="PartnerRoute"/>
      <SignalIdentity>
        <GlobalBusinessSignalCode><xsl:value-of select="$SignalCode"/></GlobalBusinessSignalCode>
        <xsl:apply-templates select="ActionIdentity/VersionIdentifier"/>
      </SignalIdentity>
    </SignalControl>
  </xsl:template>
</xsl:stylesheet>
