package com.elronor.packager.mime;

import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.util.MimeUtility;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

/**
 *  MIME multipart/related content (RFC 2387): multiple sections of information that
 *  are to be used together.  One of these sections may be the "root" part, whose
 *  Mime type is given by the type parameter of the Content-Type header and which
 *  may be identified by the start parameter.
 */
public class MimeMultipartRelated extends MimeMultipartMixed
{
   /**
    *  The primary Mime type of the data in the root part.
    */
   protected String rootPrimaryType;

   /**
    *  The sub Mime type of the data in the root part.
    */
   protected String rootSubType;

   /**
    *  The Content-ID of the root part (the start parameter).
    */
   protected String rootStart;

   /**
    *  Implementation defined information another entity processing this object
    *  might need to know (the start-info parameter).
    */
   protected String rootStartInfo;

   /**
    *  Creates a new, empty instance.
    */
   public MimeMultipartRelated()
   {
      // "related" is the subtype, giving multipart/related.
      super("related");

   }  /* end:  MimeMultipartRelated() */

   /**
    *  Create a new MimeMultipartRelated from "source".  This is intended to be
    *  used as part of a DataContentHandler implementation.
    *
    *  @param source Source for object content.
    *
    *  @exception MessagingException if content is malformed or contains bad data
    */
   public MimeMultipartRelated(DataSource source) throws MessagingException
   {
      super(source);
      // The parts are read by super first, then the related parameters come from the same source's
      // Content-Type. A missing type parameter makes the constructor fail.
      setContentTypeParameters(source);

   }  /* end:  MimeMultipartRelated(DataSource) */

   /**
    *  Sets the primary type of the root content.
    *
    *  @param rootPrimaryType The primary type of the root content.
    */
   public void setRootPrimaryType(String rootPrimaryType)
   {
      this.rootPrimaryType = rootPrimaryType;

   }  /* end:  setRootPrimaryType(String) */

   /**
    *  Sets the sub-type of the root content.
    *
    *  @param rootSubType The sub-type of the root part.
    */
   public void setRootSubType(String rootSubType)
   {
      this.rootSubType = rootSubType;

   }  /* end:  setRootSubType(String) */

   /**
    *  Sets the Mime type of the root primary content.
    *
    *  @param rootPrimaryType  The primary Mime type of the root part.
    *  @param rootSubType      The sub Mime type of the root part.
    */
   public void setRootType(String     rootPrimaryType,
                           String     rootSubType)
   {
      // Unlike setRootType(String), this does no parsing or validation.
      setRootPrimaryType(rootPrimaryType);
      setRootSubType(rootSubType);

   }  /* end:  setRootType(String, String) */

   /**
    *  Sets the value to use for the start parameter (the Content-ID of the root
    *  part).
    *
    *  @param rootStart The value to use for the start parameter.
    */
   public void setRootStart(String rootStart)
   {
      this.rootStart = rootStart;

   }  /* end:  setRootStart(String) */

   /**
    *  Sets the implementation related data for the root part of this multipart/related
    *  object.
    *
    *  @param rootStartInfo The implementation related data.
    */
   public void setRootStartInfo(String rootStartInfo)
   {
      this.rootStartInfo = rootStartInfo;

   }  /* end:  setRootStartInfo(String) */

   /**
    *  Returns the primary Mime type of the root part of this multipart/related object.
    *
    *  @return The primary Mime type of the root part of this multipart/related object.
    */
   public String getRootPrimaryType()
   {
      return rootPrimaryType;

   }  /* end:  getRootPrimaryType() */

   /**
    *  Returns the sub Mime type of the root part of this multipart/related object.
    *
    *  @return The sub Mime type of the root part of this multipart/related object.
    */
   public String getRootSubType()
   {
      return rootSubType;

   }  /* end:  getRootSubType() */

   /**
    *  Returns the Mime type of the root part of this multipart/related object.
    *
    *  @return The Mime type of the root part of this multipart/related object in
    *           &lt;primary-type&gt;/&lt;sub-type&gt; form; null if either part is not set.
    */
   public String getRootType()
   {
      // If either half is blank the type counts as unset. getContentTypeParameters then falls back
      // to the root body part.
      if (StringUtil.isNullEmptyOrBlank(rootPrimaryType) ||
          StringUtil.isNullEmptyOrBlank(rootSubType))
      {
         return null;
      }
      else
      {
         return new StringBuffer().append(rootPrimaryType)
                                  .append('/')
                                  .append(rootSubType).toString();
      }

   }  /* end:  getRootType() */

   /**
    *  Returns the Content-ID of the root part (for use with the
    *  start parameter).
    *
    *  @see MimeMultipartRelated#setRootStart(String)
    *
    *  @return The Content-ID of the root part.
    */
   public String getRootStart()
   {
      return rootStart;

   }  /* end:  getRootStart() */

   /**
    *  Returns the start-info parameter.
    *
    *  @see MimeMultipartRelated#setRootStartInfo(String)
    *
    *  @return The start-info parameter.
    */
   public String getRootStartInfo()
   {
      return rootStartInfo;

   }  /* end:  getRootStartInfo() */

   /**
    *  Overridden to provide the multipart/related specific Content-Type
    *  parameters.  If no root type is set, it is taken from the root body part.
    *
    *  @return Mime content type parameters.
    *
    *  @exception MessagingException Missing required parameters.
    */
   protected String getContentTypeParameters() throws MessagingException
   {
      String rootType = getRootType();
      if (StringUtil.isNullEmptyOrBlank(rootType))
      {
         // When no root type is set, it is taken from the root part and stored, so later calls do
         // not look the part up again. For example, a root part of "text/xml; charset=utf-8" gives
         // type "text/xml".
         rootType = getRootTypeFromBodyPart();
         if (rootType != null)
         {
            setRootType(rootType);
         }
      }

      if (StringUtil.isNullEmptyOrBlank(rootType))
      {
         // The type parameter is required for multipart/related, so the header cannot be built
         // without it.
         throw new MessagingException("Content-Type type parameter not " +
                                      "specified for " +
                                      "multipart/related");
      }
      else
      {
         StringBuffer sb = new StringBuffer();

         sb.append("type=");
         // The type is always quoted because its '/' is a MIME special character and may not
         // appear in a bare parameter value.
         sb.append('"').append(rootType).append('"');

         if (!StringUtil.isNullEmptyOrBlank(rootStart))
         {
            // optional
            sb.append("; start=");
            // The start value is stored without angle brackets (see setContentTypeParameters), and
            // the brackets are added back when it is written out.
            sb.append('"').append(MimeUtility.addEnclosingAngleBrackets(rootStart)).append('"');
         }

         if (!StringUtil.isNullEmptyOrBlank(rootStartInfo))
         {
            // optional
            sb.append("; start-info=");
            sb.append('"').append(rootStartInfo).append('"');
         }

         return sb.toString();
      }

   }  /* end:  getContentTypeParameters() */

   /**
    *  Reads the multipart/related specific parameters (type, start and start-info)
    *  from the Content-Type of "source".
    *
    *  @param source The source of the content-type header.
    *
    *  @exception MessagingException if the Content-Type is malformed or has no
    *                                type parameter.
    */
   protected void setContentTypeParameters(DataSource source) throws MessagingException
   {
      // Validate the Content-Type
      String        contentType   = source.getContentType();
      ContentType   ctObj         = null;
      try
      {
         ctObj = new ContentType(contentType);
      }
      catch (ParseException pe)
      {
         throw new MessagingException("Bad " +
                                      "multipart/related" +
                                      " Content-Type: " +
                                      contentType);
      }

      // The type parameter is mandatory here. getParameter returns null when it is missing, and
      // construction then fails.
      String tmpString = ctObj.getParameter("type");
      if (tmpString == null)
      {
         throw new MessagingException("No type parameter in " +
                                      "multipart/related" +
                                      " Content-Type: " +
                                      contentType);
      }
      // Splits a value such as "text/xml" into primary type "text" and subtype "xml". A malformed
      // value throws MessagingException.
      setRootType(tmpString);

      // The start parameter is stored without brackets. The body part lookup then tries the bare
      // id first, and header output adds the brackets once.
      tmpString = MimeUtility.stripEnclosingAngleBrackets
                  (ctObj.getParameter("start"));

      setRootStart(tmpString);

      tmpString = ctObj.getParameter("start-info");
      setRootStartInfo(tmpString);

   }  /* end:  setContentTypeParameters(DataSource) */

   /**
    *  Set the "type" parameter of the Content-type header.  Also sets the rootPrimaryType
    *  and rootSubType.
    *
    *  @param type The "type" parameter of the Content-type header.
    *
    *  @exception MessagingException if the type parameter is not a valid MIME type.
    */
   public void setRootType(String type) throws MessagingException
   {
      // Passing null clears both halves, so getRootType returns null afterwards.
      if (type == null)
      {
         setRootPrimaryType(null);
         setRootSubType(null);
      }
      else
      {
         try
         {
            ContentType ctObj = new ContentType(type);
            // Set the root Content-Type if it was valid
            setRootPrimaryType(ctObj.getPrimaryType());
            setRootSubType(ctObj.getSubType());
         }
         catch (ParseException pe)
         {
            throw new MessagingException("Bad " +
                                         "multipart/related" +
                                         " Content-Type type parameter: " +
                                         type);
         }
      }

   }  /* end:  setRootType(String) */

   /**
    *  Create a MimeMultipartRelated object from "source".  This is intended to be
    *  used as part of a DataContentHandler implementation.
    *
    *  @param source Source for object content.
    *
    *  @return The new MimeMultipartRelated represented by "source".
    *
    *  @exception MessagingException
    *  @exception IOException
    */
   public static MimeMultipartRelated createContent(DataSource source)
          throws MessagingException, IOException
   {
      return (new MimeMultipartRelated(source));

   }  /* end:  createContent(DataSource) */

   /**
    *  This method will try and determine the Mime type for the
    *  root part of this object: the part named by the start parameter,
    *  or the first part if no start parameter has been specified.
    *
    *  @return The Mime Type for the root part of this object; null if it
    *          cannot be determined.
    */
   protected String getRootTypeFromBodyPart()
   {
      try
      {
         BodyPart messagePart = null;

         // With no start parameter the first body part is the root.
         if (rootStart == null)
         {
            // default to first body part
            messagePart = getBodyPart(0);
         }
         else
         {
            // The lookup is by Content-ID. The stored id has no brackets, while Content-ID headers
            // usually carry them, so a second lookup with brackets follows.
            messagePart = getBodyPart(rootStart);
            if (messagePart == null)
            {
               // retry with the id enclosed in < >
               messagePart = getBodyPart(MimeUtility.addEnclosingAngleBrackets(rootStart));
            }
         }

         if (messagePart == null)
         {
            return null;
         }
         else
         {
            DataHandler mcDataHandler = messagePart.getDataHandler();
            if (mcDataHandler == null)
            {
               return null;
            }
            else
            {
               ContentType mcContentType = new ContentType(mcDataHandler.getContentType());
               // The base type drops any parameters. For example, "text/xml; charset=utf-8" gives
               // "text/xml".
               String mcMimeType = mcContentType.getBaseType();

               return mcMimeType;
            }
         }
      }
      catch (java.lang.IndexOutOfBoundsException e)
      {
         // An empty multipart or an unreadable part yields null rather than an exception. The
         // caller then reports the missing type parameter.
         return null;
      }
      catch (MessagingException me)
      {
         return null;
      }

   }  /* end:  getRootTypeFromBodyPart() */

   /**
    *  Unpackages this object.  A ChemXML or RosettaNet root type sets the
    *  corresponding packaging type on the unpackager; the base class then
    *  handles the content.
    *
    *  @param unpackager The Unpackager unpackaging this object.
    *
    *  @exception Exception
    *  @exception GeneralSecurityException
    */
   public void unpackage(Unpackager unpackager) throws Exception,
                                                GeneralSecurityException
   {
      UnpackagerTraceEvent uT =
         new UnpackagerTraceEvent("UnpackagingMimeMultipartRelated");
      uT.log();

      // The match ignores case. When getRootType returns null, equalsIgnoreCase returns false and
      // no packaging type is set.
      if ("application/x-ChemXML".equalsIgnoreCase(getRootType()))
      {
         // The packaging type is set before the base class unpackages the parts, so that
         // unpackaging sees it.
         unpackager.setPackagingType(PackagerType.CIDX,
                                     "01.10");
      }
      else
      if ("application/x-RosettaNet".equalsIgnoreCase(getRootType()))
      {
         unpackager.setPackagingType(PackagerType.ROSETTANET,
                                     "01.10");
      }

      // Let the base class handle it, it'll dispatch accordingly
      super.unpackage(unpackager);

      UnpackagerTraceEvent uE =
         new UnpackagerTraceEvent("UnpackagedMimeMultipartRelated");
      // The end event fires only when the base class unpackaging returns without throwing.
      uE.log();

   }  /* end:  unpackage(Unpackager) */

}  /* end:  MimeMultipartRelated */
