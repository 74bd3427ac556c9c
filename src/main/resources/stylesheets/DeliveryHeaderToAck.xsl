<?xml version="1.0" encoding="UTF-8"?>
<!-- RNIF 2.0: the delivery header of a receipt signal, made from the delivery header of the
     message it answers (Rosettanet2_0McdHandler, Rosettanet2_0MessageServiceHandler). Sender and
     receiver trade places, the date is the signal's own (MessageDateTime), and the tracking id is
     the original one with that date appended, so the signal has an id of its own. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="MessageDateTime"/>

  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>

  <xsl:template match="messageReceiverIdentification">
    <messageReceiverIdentification>
      <xsl:apply-templates select="../messageSenderIdentification/node()"/>
    </messageReceiverIdentification>
  </xsl:template>

  <xsl:template match="messageSenderIdentification">
    <messageSenderIdentification>
      <xsl:apply-templates select="../messageReceiverIdentification/node()"/>
    </messageSenderIdentification>
  </xsl:template>

  <xsl:template match="messageDateTime/DateTimeStamp">
    <DateTimeStamp><xsl:value-of select="$MessageDateTime"/></DateTimeStamp>
  </xsl:template>

  <xsl:template match="messageTrackingID/InstanceIdentifier">
    <InstanceIdentifier><xsl:value-of select="concat(., '-', $MessageDateTime)"/></InstanceIdentifier>
  </xsl:template>
</xsl:stylesheet>
