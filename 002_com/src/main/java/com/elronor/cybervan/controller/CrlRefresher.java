/*
 * Loads CRL source rows from a database table, keeps the rows flagged "1" as in-memory records,
 * and for every other row removes the CRL of any stored issuer from the certificate store and
 * clears that issuer column. refresh() walks the records and fetches CRLs over HTTP or LDAP for
 * any record that has no date or whose date has passed. Each CRL is stored in the certificate
 * store, the store is flushed, and updateEntry writes the CRL's next update time and encoded
 * issuer back to both the row and the cached record. That next update time is what keeps the
 * record from being fetched again before then.
 */
package com.elronor.cybervan.controller;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import netscape.ldap.LDAPException;

/**
 * A class for refreshing Certificate Revocation Lists.
 * The list of HTTP and LDAP locations is read from a database table,
 * which also stores the next update time and the issuer of each CRL.
 */
class CrlRefresher implements Persistable, ControllerConstants
{
   private static ResourceBundle messages = Toolbox.getResourceBundle();

   /**
    * A Vector containing the entries contained in the database
    */
   private Vector entries = new Vector();

   /**
    * The public constructor for CrlRefresher.
    * It reads the location entries from the database
    * into a Vector for easier storage of the
    * objects contained; for the other rows a stored issuer
    * is removed from the certificate store and cleared.
    */
   public CrlRefresher()
   {
      DbQuery q = new DbQuery(Toolbox.getDbConnection(), 15360);
      q.selectAll();
      Row found = q.first();

      while (found != null)
      {
         EntryRecord tmpRecord = new EntryRecord();
         // The value in this column decides the branch: "1" keeps the row as a refresh entry, and
         // any other value sends it to issuer cleanup.
         if (found.getString(15360).equals("1"))
         {
            tmpRecord.row = found;
            tmpRecord.entryName = found.getString(15361);
            String entryID = found.getString(15362);
            // An optional ":port" suffix is split off, so "crl.host:8080" gives entryId "crl.host"
            // and priority 8080; a non-numeric suffix is logged and priority is not set here.
            int idx = entryID.indexOf(':');
            if (idx != -1)
            {
               tmpRecord.entryId = entryID.substring(0, idx).trim();
               String prio = entryID.substring(idx + 1).trim();
               try { tmpRecord.priority = Integer.parseInt(prio); } 
               catch (NumberFormatException nf) { Toolbox.printStackTraceIfDebugMode(nf); }
            }
            else
            {
               tmpRecord.entryId = entryID;
               tmpRecord.priority = 389; // default LDAP
            }
            tmpRecord.path = found.getString(15363);
            try
            {
               String dateStr = found.getString(15364);
               // A missing or empty date leaves createdDate null, which makes refresh fetch this
               // entry on its first pass.
               if (dateStr != null && dateStr.length() > 0)
                  tmpRecord.createdDate = new Date(Long.parseLong(found.getString(15364)));
            } 
            catch (NumberFormatException ex) { Toolbox.printStackTraceIfDebugMode(ex); }
            entries.addElement(tmpRecord);
         }
         else
         {
            String issuer = found.getString(15365);
            if (issuer != null && issuer.length() > 0)
            {
               try
               {
                  // The issuer column is cleared and written back only after the delete and flush
                  // succeed; on a CertStoreException the issuer stays and the row is handled again
                  // the next time a refresher is constructed.
                  SecurityHelper.deleteCRL2(issuer);
                  SecurityHelper.saveCertStore(); // flush certstore
                  found.setString(15365, (String) null);
                  q.updateChanged(found);
               }
               catch (CertStoreException e) { Toolbox.printStackTraceIfDebugMode(e);}
            } // end if length > 0
         } // end else
         found = q.next();
      }
   }

   /**
    * Refreshes the CRLs whose next update time has passed.
    */
   public void refresh()
   {
      long oneDay = 86400000L;
      for (int i=0; i<entries.size(); i++)
      {
         EntryRecord cur = (EntryRecord)entries.elementAt(i);
         long ct = System.currentTimeMillis();
         // createdDate holds the next update time set by updateEntry, so only never-fetched or
         // expired entries reach the network.
         if (cur.createdDate == null || ct > cur.createdDate.getTime())
         {
            // The transport is chosen case-insensitively; any name other than "http" is treated as
            // LDAP.
            if (cur.entryName.equalsIgnoreCase("http"))        // use HTTP Client
            {
               try
               {
                  StringBuffer sb = new StringBuffer();
                  sb.append("http://");
                  sb.append(cur.entryId);
                  sb.append(':');
                  sb.append(cur.priority);
                  sb.append('/');
                  sb.append(cur.path);
                  String urlstr = new String(sb);
                  URL u = new URL(urlstr);                     
                  URLConnection urlc = u.openConnection();
                  InputStream is = urlc.getInputStream();
                  // The inner finally closes the stream even when parsing the CRL or storing it
                  // fails.
                  try
                  {
                  CrossworksCrl crl = new CrossworksCrl(is);

                  try
                  {
                     if (crl != null)
                     {
                        SecurityHelper.storeCRL(crl);
                        SecurityHelper.saveCertStore(); // flush certstore
                        // The certificate store is flushed before the row is updated, so the
                        // database never records an issuer whose CRL was not saved.
                        updateEntry(i, cur, crl.getNextUpdate(), crl.getIssuer());
                     }
                  }
                  catch (CertStoreException e) { Toolbox.printStackTraceIfDebugMode(e); }
                  }
                  finally { is.close(); }
               }
               catch (IOException ie) { Toolbox.printStackTraceIfDebugMode(ie); }
               catch (Asn1Exception ae) { Toolbox.printStackTraceIfDebugMode(ae); }
            }
            else // Assume LDAP
            {
               try
               {
                  // The path is given both to the store constructor and to searchCrls as the place
                  // to look for CRLs.
                  com.elronor.crossworks.certstore.LdapCertStore ldapcs = new com.elronor.crossworks.certstore.LdapCertStore(cur.entryId, cur.priority, cur.path);
                  ldapcs.connect();
                  try
                  {
                  Vector crls = ldapcs.searchCrls(cur.path);			
                  CrossworksCrl crl;

                  // Every CRL found updates the same entry, so the row ends up with the next
                  // update time and issuer of the last CRL stored successfully.
                  for (int j=0; j<crls.size(); j++)
                  {
                     crl = (CrossworksCrl)crls.elementAt(j);
                     try
                     {
                        if (crl != null)
                        {
                            SecurityHelper.storeCRL(crl);
                            SecurityHelper.saveCertStore(); // flush certstore
                            updateEntry(j, cur, crl.getNextUpdate(), crl.getIssuer());
                        }
                     }
                     catch (CertStoreException e) { Toolbox.printStackTraceIfDebugMode(e); }
                  }
                  }
                  finally { ldapcs.disconnect(); }
               }
               catch (LDAPException e) { Toolbox.printStackTraceIfDebugMode(e); }
            }
         } // end if
      }
   }

   /**
    * This method updates the entry's row in the database 
    * from information received.
    */
   private void updateEntry(int ii, EntryRecord oldRow, Date nextUpdate, DistinguishedName issuer)
   {
      DbQuery q = new DbQuery(Toolbox.getDbConnection(), 15360);
      Row oldRec = oldRow.row;
      Row newRec = q.newRow();
      // Starting from the stored issuer means a null or unencodable issuer keeps the previous
      // value.
      String curIssuer = oldRec.getString(15365);

      if (issuer!=null)
      {
         try
         {
            byte[] tmp = issuer.getEncoded();
            // The issuer is stored as Base64 of its encoded form, which is the value the
            // constructor later hands to deleteCRL2.
            curIssuer = new String(com.elronor.util.codec.Base64.encodeWithoutLineSuffix(tmp));
         }
         catch (Asn1Exception e) { Toolbox.printStackTraceIfDebugMode(e); }
      }

      // A null next update is stored as an empty string, which the constructor reads back as no
      // date, so that entry is fetched on every refresh.
      String next = (nextUpdate == null) ? "" : Long.toString(nextUpdate.getTime());

      newRec.setString(15364, next);
      newRec.setString(15365, curIssuer);
      // The update is committed at once for each CRL, pairing the cached row with a new row that
      // carries only the two changed columns.
      q.update(oldRec, newRec);
      q.commit();

      // Mirroring the new values into the cached row and record keeps later updates and the date
      // test in refresh consistent with the database.
      oldRec.setString(15364, next);
      oldRec.setString(15365, curIssuer);
      oldRow.createdDate = nextUpdate;
   }
}
