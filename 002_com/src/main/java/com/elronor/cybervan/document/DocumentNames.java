package com.elronor.cybervan.document;

/**
 * This interface contains the names of the various Documents in
 * CyberVan.
 */

public interface DocumentNames
{
   /**
    * Being interface fields, these names are implicitly public, static and final.
    */
   static final String CERTIFICATE = "DocumentCertificate";
   static final String DOWNTIME = "DocumentDowntime";
   static final String PARTNER = "DocumentPartner";
   static final String SCHEDULE = "DocumentSchedule";
   static final String SECURITY = "DocumentSecurity";
   static final String SERVER = "DocumentServer";
}
