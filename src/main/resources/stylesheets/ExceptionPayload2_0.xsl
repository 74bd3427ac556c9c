<?xml version="1.0" encoding="UTF-8"?>
<!-- RNIF 2.0: the service content of an exception signal: what went wrong (ExceptionTypeCode,
     ExceptionCode, ErrorDescription) and in which part of the message (OffendingComponent). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="ExceptionCode"/>
  <xsl:param name="ErrorDescription"/>
  <xsl:param name="OffendingComponent"/>
  <xsl:param name="ExceptionTypeCode"/>

  <xsl:template match="/">
    <Exception>
      <ExceptionDescription>
        <errorClassification>
          <GlobalMessageExceptionCode><xsl:value-of select="$ExceptionCode"/></GlobalMessageExceptionCode>
          <GlobalMessageExceptionTypeCode><xsl:value-of select="$ExceptionTypeCode"/></GlobalMessageExceptionTypeCode>
        </errorClassification>
        <errorDescription><FreeFormText><xsl:value-of select="$ErrorDescription"/></FreeFormText></errorDescription>
        <xsl:if test="string($OffendingComponent)">
          <offendingMessageComponent>
            <GlobalMessageComponentCode><xsl:value-of select="$OffendingComponent"/></GlobalMessageComponentCode>
          </offendingMessageComponent>
        </xsl:if>
      </ExceptionDescription>
    </Exception>
  </xsl:template>
</xsl:stylesheet>
