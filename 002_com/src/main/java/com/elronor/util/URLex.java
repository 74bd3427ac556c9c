package com.elronor.util;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Wraps java.net.URL. An "https" spec is rewritten to "http" before parsing, and the https flag
 * restores the scheme in getProtocol and the default port in getPort.
 */
public class URLex
{
   private URL url;
   private boolean https;
   private String spec;

   /**
    *  Sole constructor
    *
    *@param  protoURL             the URL to parse; "https" URLs are parsed as
    *      "http" and remembered as secure
    *@exception  MalformedURLException  if the URL is null or malformed
    */
   public URLex(String protoURL) throws MalformedURLException
   {
      if (protoURL == null)
      {
         throw new MalformedURLException();
      }
      if (protoURL.startsWith("https"))
      {
         https = true;
         this.spec = new StringBuffer().append("http").append(
               protoURL.substring("https".length())).toString();
      }
      else
      {
         https = false;
         this.spec = protoURL;
      }
      url = new URL(spec);
   }

   /**
    *  Gets the file attribute of the URLex object
    *
    *@return    The file value
    */
   public String getFile()
   {
      return url.getFile();
   }

   /**
    *  Gets the host attribute of the URLex object
    *
    *@return    The host value
    */
   public String getHost()
   {
      return url.getHost();
   }

   /**
    *  Gets the port attribute of the URLex object
    *
    *@return    The port value, 80 if port is not specified, 443 if https
    */
   public int getPort()
   {
      int port = url.getPort();
      if (port == -1)
      {
         if (https)
         {
            port = 443;
         }
         else
         {
            port = 80;
         }
      }
      return port;
   }

   /**
    *  Gets the protocol attribute of the URLex object
    *
    *@return    The protocol value "https" if needed, otherwise result of
    *      URL.getProtocol()
    */
   public String getProtocol()
   {
      if (https)
      {
         return "https";
      }
      else
      {
         return url.getProtocol();
      }
   }

   /**
    *  Gets the ref attribute of the URLex object
    *
    *@return    The ref value
    */
   public String getRef()
   {
      return url.getRef();
   }
}
