/*
 * Keeps stored CRLs current from configured HTTP or LDAP sources through an hourly loop in a
 * lazily created singleton. setEnabled either starts a managed thread running this task, or waits
 * for that thread to finish and removes every stored CRL. Each pass of run calls loadEntries, then
 * refreshEntries. loadEntries rebuilds the in-memory entry list from rows with column 15360 set
 * and removes the stored CRL of every other row. refreshEntries fetches a CRL for each entry whose
 * next-update time has passed and records it through storeUpdate. Each row keeps its encoded CRL
 * in column 15365, which is what later removal passes to the cert store.
 */
package com.elronor.cybervan.controller;

import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.certstore.LdapCertStore;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.StringUtil;
import com.elronor.util.codec.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import netscape.ldap.LDAPException;

class CrlManager extends ManagedTask
                 implements DataListener, ControllerConstants2
{
  /**
   * Holds the EntryRecord objects for the current pass. Only the run loop replaces or reads it.
   */
  private Vector entries;

  // one hour refresh interval
  private static long refreshIntervalMillis = 3600000; 
  private static ResourceBundle messages = Toolbox.getResourceBundle();
  /**
   * The thread running this task. It is null whenever the task has been disabled.
   */
  private ManagedThread crlThread = null;
  private boolean enabled = false;
  private static CrlManager instance = null;
  
  private CrlManager()
  {    
  }

  /**
   * The method is synchronized on the class, so concurrent first calls still create a single
   * instance.
   */
  public static synchronized CrlManager getInstance()
  {
    if (instance == null)
    {
      instance = new CrlManager();
    }
    
    return instance;
  }

  /**
   * @param isEnabled true to start the CRL refresh thread, false to stop it
   * and delete the stored CRLs
   */
  public synchronized void setEnabled(boolean isEnabled)
  {
    enabled = isEnabled;

    if (!enabled)
    {
      if (crlThread != null)
      {
        try
        {
          ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_CRLS"),
                        messages.getString("CONTROLLER_DISPLAY_SYSTEM"),
                        messages.getString("CONTROLLER_DISPLAY_STOPPING"));

          // An interrupt during the wait is ignored, and crlThread is cleared either way.
          crlThread.awaitCompletion();
        }
        catch (InterruptedException ignore)
        {
        }

        crlThread = null;

        ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_CRLS"),
                      messages.getString("CONTROLLER_DISPLAY_SYSTEM"),
                      messages.getString("CONTROLLER_DISPLAY_STOPPED"));
      }

      // This runs even when no thread was running, so every disable removes the stored CRLs.
      clearStoredCrls();
    }
    else if (crlThread == null || !crlThread.isAlive())
    {
      // A task is started only when none is running; a repeated enable keeps the current one.
      crlThread = ThreadGroupManager.newManagedThread(3,this,1,"Certificate Revocation List");
      crlThread.start();
    }
  }

  public synchronized boolean isEnabled()
  {
    return enabled;
  }

  @Override
  public void run()
  {
    // The stop flag is checked before each pass and again before the sleep. An interrupt only ends
    // the sleep early and leads to a new check of the flag.
    while (true)
    {
      if (isStopped()) break;
      try
      {
        ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_CRLS"),
                    messages.getString("CONTROLLER_DISPLAY_SYSTEM"),
                    messages.getString("CONTROLLER_DISPLAY_RUNNING"));
        loadEntries();
        refreshEntries();
        ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_CRLS"),
                            messages.getString("CONTROLLER_DISPLAY_SYSTEM"),
                            messages.getString("CONTROLLER_DISPLAY_IDLE"));
        if (isStopped()) break;
        Thread.sleep(refreshIntervalMillis);
      }
      catch (InterruptedException e)
      {
        // ignored, the abort flag decides when to stop
      }
    }
  }

  private void loadEntries()
  {
    // A new vector is built each pass, so rows that were deleted or switched off drop out of the
    // refresh.
    entries = new Vector();
    DbQuery crls = new DbQuery(Toolbox.getDbConnection(),15360);
    crls.selectAll();
    DbRecord crl = null;

    for (crl = crls.firstRow(); crl != null; crl = crls.nextRow())
    {
      EntryRecord entry = new EntryRecord();

      // Rows with column 15360 set become refresh entries. All other rows go to the else branch,
      // which removes their previously stored CRL.
      if (crl.isTrue(15360))
      {
        entry.row = (Row) crl;
        entry.entryName = crl.getValue(15361);
        String hostAndPort = crl.getValue(15362);
        // The column holds "host:port". For example, "host:636" gives entryId "host" and priority
        // 636. The priority field is used as the port in both the HTTP URL and the LDAP connect.
        int colonOffset = hostAndPort.indexOf(':');

        if (colonOffset != -1)
        {
          entry.entryId = hostAndPort.substring(0, colonOffset).trim();
          String portStr = hostAndPort.substring(colonOffset + 1).trim();

          try
          {
            entry.priority = Integer.parseInt(portStr);
          }
          catch (NumberFormatException nfe)
          {
            // A bad port is only printed; the entry is still added with whatever port EntryRecord
            // starts with.
            Toolbox.printStackTraceIfDebugMode(nfe);
          }
        }
        else
        {
          entry.entryId = hostAndPort;
          // With no colon, the whole value becomes the host and 389 is used as the port, whatever
          // the entry type.
          entry.priority = 389;
        }

        entry.path = crl.getValue(15363);

        try
        {
          // A null or empty value leaves createdDate null, and refreshEntries treats that as due
          // for a fetch.
          String tmp = crl.getValue(15364);
          if (tmp != null && tmp.length() > 0)
            entry.createdDate = new Date(Long.parseLong(crl.getValue(15364)));
        }
        catch (NumberFormatException nfe)
        {
          Toolbox.printStackTraceIfDebugMode(nfe);
        }

        entries.addElement(entry);
      }
      else
      {
        // For a row that is switched off, the CRL is removed from the cert store and the store is
        // saved. The column is then cleared and written back, so the same CRL is not removed again
        // on the next pass.
        String encodedCrl = crl.getValue(15365);

        if (!StringUtil.isNullOrEmpty(encodedCrl))
        {
          try
          {
            SecurityHelper.deleteCRL2(encodedCrl);
            SecurityHelper.saveCertStore();
            crl.setValue(15365,(String)null);
            crls.updateChanged(crl);
          }
          catch (CertStoreException certEx)
          {
            Toolbox.printStackTraceIfDebugMode(certEx);
          }
        }
      }
    }
  }

  private void refreshEntries()
  {
    for (int i = 0; i < entries.size(); i++)
    {
      EntryRecord entry = (EntryRecord)entries.elementAt(i);
      long currentTime = System.currentTimeMillis();

      // If next update has passed, update cert cache with new CRL
      if (entry.createdDate == null || currentTime > entry.createdDate.getTime())
      {
        if (entry.entryName.equalsIgnoreCase("http"))
        {
          try
          {
            String url = "http://" + entry.entryId + ":" + entry.priority + "/" +
                entry.path;
            URL crlUrl = new URL(url);
            URLConnection crlConn = crlUrl.openConnection();
            InputStream crlIn = crlConn.getInputStream();
            CrossworksCrl crl;
            try
            {
              crl = new CrossworksCrl(crlIn);
            }
            finally
            {
              // The stream is closed whether or not parsing the CRL throws.
              crlIn.close();
            }

            try
            {
              if (crl != null)
              {
                // Storing, saving and recording happen in this order. If the cert store throws,
                // storeUpdate is skipped, so createdDate is unchanged and the entry is due again
                // next pass.
                SecurityHelper.storeCRL(crl);
                SecurityHelper.saveCertStore();
                storeUpdate(entry, crl.getNextUpdate(), crl);
              }
            }
            catch (CertStoreException certEx)
            {
              Toolbox.printStackTraceIfDebugMode(certEx);
            }
          }
          catch (IOException ioe)
          {
            Toolbox.printStackTraceIfDebugMode(ioe);
          }
          catch (Asn1Exception asn)
          {
            Toolbox.printStackTraceIfDebugMode(asn);
          }
        }
        else
        {
          try
          {
            // Any entry whose name is not "http" (ignoring case) is treated as an LDAP source.
            LdapCertStore ldapCrl = new LdapCertStore(entry.entryId, entry.priority,
                    entry.path);
            ldapCrl.connect();
            try
            {
            // storeUpdate is called once per CRL found against the same row, so the row ends up
            // with the encoding and next-update time of the last CRL in the vector.
            Vector crls = ldapCrl.searchCrls(entry.path);

            for (int j = 0; j < crls.size(); j++)
            {
              CrossworksCrl crl = (CrossworksCrl)crls.
                  elementAt(j);

              try
              {
                if (crl != null)
                {
                  SecurityHelper.storeCRL(crl);
                  SecurityHelper.saveCertStore();
                  storeUpdate(entry, crl.getNextUpdate(), crl);
                }
              }
              catch (CertStoreException certEx)
              {
                Toolbox.printStackTraceIfDebugMode(certEx);
              }
            }

            }
            finally
            {
              // The disconnect runs in a finally block, so the connection is closed even when
              // searching or storing fails.
              ldapCrl.disconnect();
            }
          }
          catch (LDAPException le)
          {
            Toolbox.printStackTraceIfDebugMode(le);
          }
        }
      }
    }
  }

  /**
   * Unlike loadEntries, this pass covers every row regardless of column 15360, removing each
   * stored CRL and clearing its column.
   */
  private void clearStoredCrls()
  {
    DbTable crls = new DbTable(Toolbox.getDbConnection(),15360);
    crls.selectAll();

    for (DbRecord crl = crls.firstRow(); crl != null; crl = crls.nextRow())
    {
      String encodedCrl = crl.getValue(15365);

      if (!StringUtil.isNullOrEmpty(encodedCrl))
      {
        try
        {
          SecurityHelper.deleteCRL2(encodedCrl);
          SecurityHelper.saveCertStore();
          crl.setValue(15365,(String)null);
          crls.updateChanged(crl);
        }
        catch (CertStoreException certEx)
        {
          Toolbox.printStackTraceIfDebugMode(certEx);
        }
      }
    }
  }

  /**
   * Persists a fetched CRL and its next-update time for the entry's row, then mirrors both into
   * the cached row and the entry. A null nextUpdate stores null and leaves createdDate null, so
   * the entry is fetched again on the next pass.
   */
  private void storeUpdate(EntryRecord entry, Date nextUpdate,
                                  CrossworksCrl memCrl)
  {
    DbTable crls = new DbTable(Toolbox.getDbConnection(),15360);
    DbRecord cachedCrl = entry.row;
    DbRecord crlUpdate = crls.newRow();
    // The previous encoding is the starting value, so if encoding the new CRL fails, the row keeps
    // its old value.
    String encodedCrl = cachedCrl.getValue(15365);

    if (memCrl != null)
    {
      try
      {
        byte[] binCrl = memCrl.getEncodedBytes();
        // The bytes are Base64-encoded without line suffixes, so the stored text is a single line.
        encodedCrl = new String(Base64.encodeWithoutLineSuffix(binCrl));
      }
      catch (Asn1Exception ignore)
      {
        Toolbox.printStackTraceIfDebugMode(ignore);
      }
    }

    String strNextUpdate = null;
    if (nextUpdate != null)
    {
      strNextUpdate = String.valueOf(nextUpdate.getTime());
    }

    crlUpdate.setValue(15364,strNextUpdate);
    crlUpdate.setValue(15365,encodedCrl);
    // updateRows takes the cached row as the row to match and crlUpdate as the new column values,
    // and commit makes the change durable.
    crls.updateRows(cachedCrl,crlUpdate);
    crls.commit();

    // update record in memory
    cachedCrl.setValue(15364,strNextUpdate);
    cachedCrl.setValue(15365,encodedCrl);
    // Setting createdDate to the next-update time makes refreshEntries skip this entry until that
    // time has passed.
    entry.createdDate = nextUpdate;
  }
  
}
