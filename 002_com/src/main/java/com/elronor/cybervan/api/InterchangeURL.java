package com.elronor.cybervan.api;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * This class constructs the URL string for an InterchangeServer servlet.
 *
 * The URL has the form http[s]://server[:port]/InterchangeAPI?KEY=value&KEY=value...
 * where only keys with a non-empty value are included.
 */
public class InterchangeURL implements Serializable
{
   /** Beginning of the InterchangeServer 'key' string that is part of the URL */
   public static final String URL_INTERCHANGE_API      = "InterchangeAPI";

   /** 'key' variable name for SenderID */
   public static final String URL_VAR_SENDERID         = "SENDERID";

   /** 'key' variable name for SenderEDIID */
   public static final String URL_VAR_SENDEREDIID      = "SENDEREDIID";

   /** 'key' variable name for SenderTrueID */
   public static final String URL_VAR_SENDERTRUEID     = "SENDERTRUEID";

   /** 'key' variable name for SenderName */
   public static final String URL_VAR_SENDERNAME       = "SENDERNAME";

   /** 'key' variable name for ReceiverID */
   public static final String URL_VAR_RECEIVERID       = "RECEIVERID";

   /** 'key' variable name for ReceiverEDIID */
   public static final String URL_VAR_RECEIVEREDIID    = "RECEIVEREDIID";

   /** 'key' variable name for ReceiverTrueID */
   public static final String URL_VAR_RECEIVERTRUEID   = "RECEIVERTRUEID";

   /** 'key' variable name for ReceiverName */
   public static final String URL_VAR_RECEIVERNAME     = "RECEIVERNAME";

   /** 'key' variable name for Name */
   public static final String URL_VAR_NAME             = "NAME";

   /** 'key' variable name for Original Name */
   public static final String URL_VAR_ORIGINALNAME     = "ORIGINALNAME";

   /** 'key' variable name for Document Type */
   public static final String URL_VAR_DOCUMENTTYPE     = "DOCTYPE";

   /** 'key' variable name for Control ID */
   public static final String URL_VAR_CONTROLID        = "CONTROLID";

   /** 'key' variable name for Reference */
   public static final String URL_VAR_REFERENCE        = "REF";

   /** 'key' variable name for backup or not */
   public static final String URL_VAR_BACKUPDOC        = "BACKUP";

   /** 'key' variable name for synchronous send */
   public static final String URL_VAR_SYNCHRONOUSSEND  = "SYNCSEND";

   /** 'key' variable name for correlation id */
   public static final String URL_VAR_CORRELATIONID    = "CORRID";

   /** 'key' variable name for reference to message id */
   public static final String URL_VAR_REF_TO_MESSAGEID = "REFID";

   /**
    * Set once by the constructor and never changed; getURL and toString both return it.
    */
   private String             url                             = null;
   /**
    * Counts the key=value pairs appended so far. buildVar uses 0 to choose '?' over '&', so
    * getPath yields a correct query only on its first call for an instance.
    */
   private int                varIndex                        = 0;

   /**
    * Main constructor for the InterchangeURL class.
    *
    * @param server             Host name to which the <i>IntegrationDocument</i> is to be sent
    * @param port               Port number of the Interchange Server to which the
    *                           <i>IntegrationDocument</i> is to be sent
    * @param doc                <i>IntegrationDocument</i> that is to be sent to the Interchange
    *                           Server
    * @param backup             If <code>true</code>, an internal backup of the integration
    *                           document will be stored on a shared memory device; true by default
    * @param useHttps           If <code>true</code>, https will be used instead of http; false by
    *                           default
    * @param synchronousResponse If synchronousResponse is true, then the API will block until the
    *                           Interchange Server responds.
    */
   public InterchangeURL(String server, String port, IntegrationDocument doc, boolean backup,
                         boolean useHttps, boolean synchronousResponse)
   {
      // Built in a fixed order: scheme, server, optional port, then the path with its query
      // string.
      StringBuffer sb = new StringBuffer();

      if (useHttps)
         sb.append("https://" + server);
      else
         sb.append("http://" + server);

      // A null port leaves the port out, so the scheme's default port applies.
      if (null != port)
         sb.append(":" + port);

      // doc must be non-null, and so must its sender id, receiver id and type, since getPath
      // dereferences each of them.
      sb.append(this.getPath(doc, backup, synchronousResponse));
      url = sb.toString();
   }

   /**
    * Secondary constructor for the InterchangeURL class.
    *
    * @param server             Host name to which the <i>IntegrationDocument</i> is to be sent
    * @param port               Port number of the Interchange Server to which the
    *                           <i>IntegrationDocument</i> is to be sent
    * @param doc                <i>IntegrationDocument</i> that is to be sent to the Interchange
    *                           Server
    * @param backup             If <code>true</code>, an internal backup of the integration
    *                           document will be stored on a shared memory device; true by default
    * @param useHttps           If <code>true</code>, https will be used instead of http; false by
    *                           default
    */
   public InterchangeURL(String server, String port, IntegrationDocument doc, boolean backup,
                         boolean useHttps)
   {
      // Synchronous send is false by default.
      this(server, port, doc, backup, useHttps, false);
   }

   /**
    * Secondary constructor for the InterchangeURL class.
    *
    * @param server Host name to which the <i>IntegrationDocument</i> is to be sent
    * @param port   Port number of the Interchange Server to which the
    *               <i>IntegrationDocument</i> is to be sent
    * @param doc    <i>IntegrationDocument</i> that is to be sent to the Interchange Server
    * @param backup If <code>true</code>, an internal backup of the integration document will be stored on a
    *               shared memory device; true by default
    */
   public InterchangeURL(String server, String port, IntegrationDocument doc, boolean backup)
   {
      // Https is false by Default.
      this(server, port, doc, backup, false, false);
   }

   /**
    * Secondary constructor for the InterchangeURL class.
    *
    * @param server Host name to which the <i>IntegrationDocument</i> is to be sent
    * @param port   Port number of the Interchange Server to which the
    *               <i>IntegrationDocument</i> is to be sent
    * @param doc    <i>IntegrationDocument</i> that is to be sent to the Interchange Server
    */
   public InterchangeURL(String server, String port, IntegrationDocument doc)
   {
      this(server, port, doc, true, false, false);
   }

   /**
    * Builds the path portion of the URI.
    *
    * @param doc              <i>IntegrationDocument</i> that is to be sent to the Interchange
    *                         Server
    * @param backup           If <code>true</code>, an internal backup of the integration document
    *                         will be stored on a shared memory device; true by default
    * @param synchronousResponse if synchronousResponse is true, then the API will block until the
    *                         Interchange Server responds
    * @return String representation of the URI 'path' portion.
    */
   private String getPath(IntegrationDocument doc, boolean backup, boolean synchronousResponse)
   {
      // Example: with every document field empty, backup true and synchronousResponse false, this
      // returns "/InterchangeAPI?BACKUP=true&SYNCSEND=false". BACKUP and SYNCSEND always have a
      // value, so the path always carries a query string.
      StringBuffer sb = new StringBuffer();

      // Send Document servlet portion of URI
      sb.append("/" + URL_INTERCHANGE_API);

      // Sender ID
      CompanyId comp = doc.getSenderId();
      // The same CompanyId supplies four keys; any of its values that is null or empty is left
      // out.
      sb.append(this.buildVar(URL_VAR_SENDERID, comp.getIdWithoutQualifier()));
      sb.append(this.buildVar(URL_VAR_SENDEREDIID, comp.getId()));
      sb.append(this.buildVar(URL_VAR_SENDERTRUEID, comp.getTrueId()));
      sb.append(this.buildVar(URL_VAR_SENDERNAME, comp.getName()));

      // Receiver ID
      comp = doc.getReceiverId();
      sb.append(this.buildVar(URL_VAR_RECEIVERID, comp.getIdWithoutQualifier()));
      sb.append(this.buildVar(URL_VAR_RECEIVEREDIID, comp.getId()));
      sb.append(this.buildVar(URL_VAR_RECEIVERTRUEID, comp.getTrueId()));
      sb.append(this.buildVar(URL_VAR_RECEIVERNAME, comp.getName()));

      // Document name
      sb.append(this.buildVar(URL_VAR_NAME, doc.getName()));

      // Document original name
      sb.append(this.buildVar(URL_VAR_ORIGINALNAME, doc.getOriginalName()));

      // Document Type
      sb.append(this.buildVar(URL_VAR_DOCUMENTTYPE, doc.getType().getType()));

      // Control ID
      sb.append(this.buildVar(URL_VAR_CONTROLID, doc.getControlId()));

      //0-maxReferences references
      for (int i = 0; i < doc.getMaxReferences(); i++)
      {
         // Keys run from REF0 to REF(max-1). An empty reference is skipped without renumbering, so
         // REF0 and REF2 can appear with no REF1.
         String refVal = doc.getReference(i);
         sb.append(this.buildVar(URL_VAR_REFERENCE + String.valueOf(i), refVal));
      }

      // Backup
      sb.append(this.buildVar(URL_VAR_BACKUPDOC, String.valueOf(backup)));

      // Synchronous send
      sb.append(this.buildVar(URL_VAR_SYNCHRONOUSSEND, String.valueOf(synchronousResponse)));

      // Correlation ID
      sb.append(this.buildVar(URL_VAR_CORRELATIONID, doc.getCorrelationId()));

      // RefToMessage ID
      sb.append(this.buildVar(URL_VAR_REF_TO_MESSAGEID, doc.getRefToMessageId()));

      return sb.toString();
   }

   /* Construct a key=value pair for the URI.
    *
    * If variable is the first variable, a '?' is concatenated, otherwise a '&' is used.
    * Null or empty values produce an empty string.
    *
    * @param key      Name of the variable.
    * @param value    Value associated with the key.
    * @return         The contents of key=value properly formatted for the InterchangeURL.
    */
   private String buildVar(String key, String value)
   {
      String var = "";

      // Null and empty values add nothing and leave varIndex unchanged, so the first value that is
      // present still gets the '?'.
      if ((null != value) && (value.length() > 0))
      {
         // The key is appended as is; only the value is form-encoded with the platform default
         // charset, so a space becomes '+'.
         if (0 == this.varIndex)
            var = "?" + key + "=" + URLEncoder.encode(value);
         else
            var = "&" + key + "=" + URLEncoder.encode(value);

         // Only pairs actually written advance the count.
         this.varIndex++;
      }

      return var;
   }

   /**
    * Returns url string for the <i>IntegrationDocument</i>.
    *
    * @return URL string.
    */
   public String getURL()
   {
      return this.url;
   }


   /**
    * Return the URL formated properly for the InterchangeServer.
    *
    * @return URL string
    */
   public String toString()
   {
      return this.url;
   }
}
