<?xml version="1.0" encoding="UTF-8"?>
<!-- RNIF 2.0: the service content of a receipt acknowledgment. It carries the digest of the
     message it answers (OriginalMessageDigest, when one is given), where the accessors read it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="OriginalMessageDigest"/>

  <xsl:template match="/">
    <ReceiptAcknowledgment>
      <xsl:if test="string($OriginalMessageDigest)">
        <NonRepudiationInformation>
          <OriginalMessageDigest><xsl:value-of select="$OriginalMessageDigest"/></OriginalMessageDigest>
        </NonRepudiationInformation>
      </xsl:if>
    </ReceiptAcknowledgment>
  </xsl:template>
</xsl:stylesheet>
