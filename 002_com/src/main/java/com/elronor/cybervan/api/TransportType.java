package com.elronor.cybervan.api;

/**
 * Defines the transport type of a connector.
 */
public interface TransportType
{
   /**
    * Transport is POP3.
    */
   public static final int TT_POP                = 1;

   /**
    * Transport is FTP.
    */
   public static final int TT_FTP                = 2;

   /**
    * Transport is HTTP Direct.
    */
   public static final int TT_HTTP_DIRECT        = 3;

   /**
    * Transport is HTTP Indirect.
    */
   public static final int TT_HTTP_INDIRECT      = 4;

   /**
    * Transport is HTTP Direct with SSL.
    */
   public static final int TT_HTTPS_DIRECT       = 5;

   /**
    * Transport is HTTP Indirect with SSL.
    */
   public static final int TT_HTTPS_INDIRECT     = 6;

   /**
    * Transport is SMTP
    */
   public static final int TT_SMTP               = 7;

   /**
    * Transport is MQ Series
    */
   public static final int TT_MQSERIES           = 8;

   /**
    * Transport is File System
    */
   public static final int TT_FILESYSTEM         = 9;

   /**
    * Transport is Java Message Service
    */
   public static final int TT_JMS                = 10;
}
