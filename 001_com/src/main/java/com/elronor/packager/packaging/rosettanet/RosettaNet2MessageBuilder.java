package com.elronor.packager.packaging.rosettanet;

import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.packaging.PackagerTraceEvent;

import javax.mail.MessagingException;

/**
 * RosettaNet 2.x MIME message builder.
 */
public class RosettaNet2MessageBuilder extends RosettaNetMessageBuilder
{

/**
 * The RosettaNet request for the type of response expected following
 * transmission of the packaged document. Applies only when the transport is
 * HTTP.
 */
public static final String ROSETTANET_RESPONSE_TYPE = "X-RN-Response-Type";
/**
 * The RosettaNet specification version number.
 */
public static final String ROSETTANET_VERSION = "X-RN-Version";
/**
 * Indicates whether a synchronous response is requested.
 */
protected boolean isSynchronousResponseRequested;

/**
 * Constructs a RosettaNet2MessageBuilder to build a message from the message
 * content and packager passed to the constructor.
 *
 * @param messageContent a MimeContent
 * @param packager a RosettaNetPackager
 */
public RosettaNet2MessageBuilder(MimeContent messageContent,
                                 RosettaNetPackager packager)
{
  super(messageContent, packager);
  new PackagerTraceEvent("ConstructedRosettaNet2MessageBuilder",
    messageContent.getClass().toString() + ", " + packager).log();
}
/**
 * Builds default HTTP MIME message headers for RosettaNet.
 *
 * @exception MessagingException indicates an error building headers
 */
protected void buildDefaultHeaders()
  throws MessagingException, DocumentAccessException
{
  // Build default super class headers.
  super.buildDefaultHeaders();

  // Build RosettaNet response type header.
  buildRosettaNetResponseTypeHeader();

  // Build RosettaNet version Header.
  buildRosettaNetVersionHeader();
}
/**
 * Builds the RosettaNet response type header field with the specified value.
 *
 * @exception MessagingException indicates an error adding the header
 */
protected void buildRosettaNetResponseTypeHeader()
  throws MessagingException
{
  // The value is null when the transport is not HTTP.
  buildHeader(ROSETTANET_RESPONSE_TYPE, getRosettaNetResponseType());
}
/**
 * Builds the RosettaNet version header field with the specified value.
 *
 * @exception MessagingException indicates an error adding the header
 */
protected void buildRosettaNetVersionHeader()
  throws MessagingException
{
  buildHeader(ROSETTANET_VERSION, getRosettaNetVersion());
}
/**
 * Gets the value of the RosettaNet response type header field: "sync" if a
 * synchronous response is requested, otherwise "async". This method should
 * be overridden to return different response types.
 *
 * @return the response type if the transport is HTTP; otherwise, returns null
 */
protected String getRosettaNetResponseType()
{
  // The cases are HTTP with a synchronous reply giving "sync", HTTP otherwise giving "async", and
  // any other transport giving null.
  return (isTransportProtocolHTTP())
         ? (isSynchronousResponseRequested())
           ? "sync"
           : "async"
         : null;
}
/**
 * Gets the value of the RosettaNet version header indicating the specification
 * version number of RosettaNet.
 *
 * @return the value of the version header field
 */
protected String getRosettaNetVersion()
{
  // RosettaNetV2MessageBuilder overrides this to "RosettaNet/V02.00".
  return "RosettaNet/02.00";
}
/**
 * Initializes response request information.
 *
 * @exception DocumentAccessException indicates an error accessing the
 *              document (e.g., request information).
 */
protected void initializeResponseRequestInfo()
  throws DocumentAccessException
{
  // Until this runs the field is false, so over HTTP the response type would read "async".
  isSynchronousResponseRequested = getDocument().isSynchronousReplyRequested();
}
/**
 * Indicates whether the <code>ApplicationDocument</code> requests a
 * synchronous reply.
 *
 * @return true if a synchronous reply has been requested; otherwise, false
 */
protected boolean isSynchronousResponseRequested()
{
  return isSynchronousResponseRequested;
}
/**
 * Initializes the message builder.
 *
 * @exception DocumentAccessException indicates an error accessing the
 *              document (e.g., request information)
 * @exception PackagerException indicates an error initializing builder
 */
protected void initialize()
  throws DocumentAccessException, PackagerException
{
  // The superclass is initialized first, then the response request flag is read from the document.
  super.initialize();
  initializeResponseRequestInfo();
}
}
