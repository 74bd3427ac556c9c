package com.elronor.packager.mime;

import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.MimeReceiptUnpackager;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

/**
 *  This class represents the Mime multipart/report object which is defined in RFC
 *  1892.  This object is used to contain a receipt.  It may contain a human and
 *  machine readable part as well as possibly containing the original header(s)
 *  and/or message this report is for.  The human readable part is always the first
 *  part, the machine readable is second, and the headers or message is the optional
 *  third part. <p>
 *
 *  The "multipart/report" content type defined here is intended for use as a format
 *  for electronic mail status report. This content type is herein referred to as a
 *  "report". A report contains descriptive information about the result of
 *  processing one or more earlier messages sent by a Mail User Agent (a "mailer").
 *  A report contains up to three parts: <p>
 *
 *  <ul>
 *    <li>A human readable explanation of the report.</li>
 *    <li>A machine parsable description of the message(s) that the report
 *        concerns.</li>
 *    <li>Optionally, the returned message or a portion of the returned
 *        message.</li>
 *  </ul>
 */
public class MimeMultipartReport extends MimeMultipartContent
{
   /**
    *  The optional report type parameter of the Content-Type header.
    */
   protected String reportType;

   /**
    *  Creates a new, empty instance.
    */
   public MimeMultipartReport()
   {
      // "report" is the subtype, giving multipart/report.
      super("report");

   }  /* end:  MimeMultipartReport() */

   /**
    *  Create a new MimeMultipartReport from "source".  This is
    *  intended to be used as part of a DataContentHandler
    *  implementation.
    *
    *  @param source Source for object content.
    *
    *  @exception MessagingException Content is bad or malformed.
    */
   public MimeMultipartReport(DataSource source) throws MessagingException
   {
      super(source);

      // The subtype is set explicitly after parsing, so this object always writes out as
      // multipart/report.
      setSubType("report");

   }  /* end:  MimeMultipartReport(DataSource) */

   /**
    *  Returns human readable content from this object.
    *
    *  @return The human readable content.
    *
    *  @exception IOException Thrown by nested methods.
    *  @exception MessagingException Thrown by nested methods.
    */
   public String getHumanReadableContent() throws IOException,
                                                  MessagingException
   {
      // The part order is fixed: index 0 is human readable, 1 is machine readable, and 2 is the
      // optional returned headers or message.
      return getBodyPart(0).getContent().toString();

   }  /* end:  getHumanReadableContent() */

   /**
    *  Returns the machine readable content from this object.
    *
    *  @return The machine readable content.
    *
    *  @exception IOException Thrown by nested methods.
    *  @exception MessagingException Thrown by nested methods.
    */
   public Object getMachineReadableContent() throws IOException,
                                                    MessagingException
   {
      return getBodyPart(1).getContent();

   }  /* end:  getMachineReadableContent() */

   /**
    *  Returns the Content-Type of the machine readable part of this object.
    *
    *  @return The Content-Type of the machine readable part of this object.
    *
    *  @exception MessagingException Thrown by nested methods.
    */
   public String getMachineReadableContentType() throws MessagingException
   {
      return getBodyPart(1).getContentType();

   }  /* end:  getMachineReadableContentType() */

   /**
    *  Returns the RFC 822 headers in this object (if it has them).
    *
    *  @see MimeMultipartReport#hasReturnedHeaders()
    *
    *  @return RFC 822 headers in this object; null if none contained within.
    *
    *  @exception IOException Thrown by nested methods.
    *  @exception MessagingException Thrown by nested methods.
    */
   public Rfc822Headers getReturnedHeaders() throws IOException, MessagingException
   {
      if (hasReturnedHeaders())
      {
         // The cast depends only on the text/rfc822-headers type check in hasReturnedHeaders.
         return (Rfc822Headers) getBodyPart(2).getContent();
      }
      else
      {
         return null;
      }

   }  /* end:  getReturnedHeaders() */

   /**
    *  Returns the RFC 822 message in this object (if it has them).
    *
    *  @see MimeMultipartReport#hasReturnedMessage()
    *
    *  @return RFC 822 message in this object; null if none contained within.
    *
    *  @exception IOException Thrown by nested methods.
    *  @exception MessagingException Thrown by nested methods.
    */
   public MimeMessage getReturnedMessage() throws IOException, MessagingException
   {
      if (hasReturnedMessage())
      {
         // The cast depends only on the message/rfc822 type check in hasReturnedMessage.
         return (MimeMessage) getBodyPart(2).getContent();
      }
      else
      {
         return null;
      }

   }  /* end:  getReturnedMessage() */

   /**
    *  Checks if this object contains RFC 822 headers.
    *
    *  @return True if this object contains RFC 822 headers; false otherwise.
    */
   public boolean hasReturnedHeaders()
   {
      try
      {
         // The count is checked first so getBodyPart(2) is never called on a report with fewer
         // than three parts. Any MessagingException counts as false.
         return (getCount() > 2
                 &&
                 getBodyPart(2).isMimeType("text/rfc822-headers"));
      }
      catch (MessagingException me)
      {
         return false;
      }

   }  /* end:  hasReturnedHeaders() */

   /**
    *  Checks if this object contains a RFC 822 message.
    *
    *  @return True if this object contains a RFC 822 message; false otherwise.
    */
   public boolean hasReturnedMessage()
   {
      try
      {
         return (getCount() > 2
                 &&
                 getBodyPart(2).isMimeType("message/rfc822"));
      }
      catch (MessagingException me)
      {
         return false;
      }

   }  /* end:  hasReturnedMessage() */

   /**
    *  Sets the human readable content part to "text", replacing any existing
    *  human readable part.
    *
    *  @param text Text to set the human readable contents of this object to.
    *
    *  @exception MessagingException Only thrown by nested methods.
    */
   public void setHumanReadableContent(String text) throws MessagingException
   {
      if (getCount() > 0)
      {
         // The old part is removed and the new one is inserted at the same index, so the other
         // parts keep their positions.
         removeBodyPart(0);
      }

      MimeBodyPart mp = createMimeBodyPart();
      mp.setText(text);

      addBodyPart(mp, 0);

   }  /* end:  setHumanReadableContent(String) */

   /**
    *  Sets the machine readable content part of this object.  The machine readable
    *  content must be set after the human readable content.
    *
    *  @param content Object to set as the machine readable content.
    *  @param mimeType MIME type of the machine readable content.
    *
    *  @exception MessagingException if the human readable content is not set, or
    *                                thrown by nested methods.
    */
   public void setMachineReadableContent(Object content, String mimeType)
          throws MessagingException
   {
      // This ordering rule keeps the machine readable part at index 1, because it cannot be
      // inserted there when no part 0 exists.
      if (getCount() < 1)
      {
         throw new MessagingException("Human readable must be set before " +
                                      "setting machine readable");
      }

      if (getCount() > 1)
      {
         removeBodyPart(1);
      }

      MimeBodyPart mp = createMimeBodyPart();
      mp.setContent(content, mimeType);

      addBodyPart(mp, 1);

      // report-type is set only for a disposition notification. Other content leaves any earlier
      // report type as it was.
      if (content instanceof MessageDispositionNotification)
      {
         setReportType("disposition-notification");
      }

   }  /* end:  setMachineReadableContent(Object,String) */

   /**
    *  Sets the returned RFC 822 headers part for this object.
    *
    *  @param headers RFC 822 headers to set as the returned object content.
    *
    *  @exception MessagingException if the human and machine readable content is
    *                                not set, or thrown by nested methods.
    */
   public void setReturnedHeaders(Rfc822Headers headers) throws MessagingException
   {
      // Requires parts 0 and 1 first so the returned part lands at index 2.
      if (getCount() < 2)
      {
         throw new MessagingException("Human and machine readable must be " +
                                      "set before setting returned headers");
      }

      // Index 2 holds either returned headers or a returned message, so setting one replaces the
      // other.
      if (getCount() > 2)
      {
         removeBodyPart(2);
      }

      MimeBodyPart mp = createMimeBodyPart();
      headers.setAsContent(mp);

      addBodyPart(mp, 2);

   }  /* end:  setReturnedHeaders(Rfc822Headers) */

   /**
    *  Sets the returned RFC 822 message part for this object.
    *
    *  @param message RFC 822 message to set as the returned object content.
    *
    *  @exception MessagingException if the human and machine readable content is
    *                                not set, or thrown by nested methods.
    */
   public void setReturnedMessage(MimeMessage message) throws MessagingException
   {
      if (getCount() < 2)
      {
         throw new MessagingException("Human and machine readable must be " +
                                      "set before setting returned message");
      }

      if (getCount() > 2)
      {
         removeBodyPart(2);
      }

      MimeBodyPart mp = createMimeBodyPart();
      mp.setContent(message, "message/rfc822");

      addBodyPart(mp, 2);

   }  /* end:  setReturnedMessage(MimeMessage) */

   /**
    *  Passes the unpackager (which handles the traversal of this package) a reference
    *  to this object.
    *
    *  @param unpackager The Unpackager that is unpackaging this object.
    *
    *  @exception Exception Thrown from unpackaging (and usually indicates an error
    *                       with the content of the package).
    *  @exception GeneralSecurityException Thrown from unpackaging (a signature
    *                                      verification failure would cause this).
    */
   public void unpackage(Unpackager unpackager) throws Exception, GeneralSecurityException
   {
      (new MimeReceiptUnpackager(unpackager)).unpackage(this);

   }  /* end:  unpackage(Unpackager) */

   /**
    *  Sets the report-type parameter that is set in the Content-Type header.
    *
    *  @param reportType Report type to set the Content-Type parameter to.  Can be
    *                    null (this is the default) to not specify a report type in
    *                    the Content-Type header.
    */
   public void setReportType(String reportType)
   {
      // null (the default) leaves the report-type parameter out of the Content-Type header.
      this.reportType = reportType;

   }  /* end:  setReportType(String) */

   /**
    *  Return the mime content type parameters specific to this object.
    *
    *  @see MimeMultipartContent#getContentTypeParameters()
    *
    *  @return The report-type parameter; null if no report type is set.
    *
    *  @exception MessagingException
    */
   protected String getContentTypeParameters() throws MessagingException
   {
      // A blank report type adds no parameter to the Content-Type header.
      if (StringUtil.isNullEmptyOrBlank(reportType))
      {
         return null;
      }
      else
      {
         // The value is written unquoted. For example, "disposition-notification" gives
         // "report-type=disposition-notification".
         return "report-type=" + reportType;
      }

   }  /* end:  getContentTypeParameters() */

}  /* end:  MimeMultipartReport */
