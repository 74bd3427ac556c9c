/*
 * Supplies the SOAP admin host, port and TLS store settings by reading SOAP.Admin keys from the
 * properties returned by DbConfig.loadProperties. Nothing is cached: each getter reloads the
 * properties on every call, so edits to the configuration take effect at once. Host and port fall
 * back to SystemSettings when the key is absent or empty and a database connection exists. Every
 * getter catches its own exceptions and returns its starting value or whatever was assigned before
 * the failure, so callers never see an error, only a possibly null, empty or zero result.
 */
package com.elronor.remote;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.DbConfig;
import com.elronor.util.Encryption;

import java.util.Properties;

// SOAP admin settings, including the trust and key stores

class SoapProperties implements DataListener  {
    /**
     * Created by instance() on its first call and reused by every later call.
     */
    private static SoapProperties theSoapProperties = null;

    private SoapProperties() {
    }

    static SoapProperties instance() {
        if (theSoapProperties == null) {
            theSoapProperties = new SoapProperties();
        }
        return theSoapProperties;
    }

    String getHost() {
        // Stays empty only if loading throws; a missing key with no database connection returns
        // null, because the null from getProperty is passed through unchanged.
        String rtn = "";
        try {
            Properties p = DbConfig.loadProperties();
            rtn = p.getProperty("SOAP.Admin.Host");
            // fall back to the system settings when a database connection exists
            if (rtn == null || rtn.length() == 0) {
                if (Toolbox.getDbConnection() != null) {
                    SystemSettings properties = SystemSettings.getInstance();
                    rtn = properties.getSetting6166();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtn;
    }

    public int getPort() {
        int rtn = 0;
        try {
            Properties p = DbConfig.loadProperties();
            String s = p.getProperty("SOAP.Admin.Port");
            // fall back to the system settings
            if (s == null || s.length() == 0) {
                if (Toolbox.getDbConnection() != null)
                    rtn = SystemSettings.getInstance().getSetting6194();
            } else {
                // A non-numeric value throws NumberFormatException, which the catch below absorbs,
                // so the result stays 0.
                rtn = new Integer(s).intValue();
            }
        } catch (Exception e) {
            // only reported in debug mode
            Toolbox.printStackTraceIfDebugMode(e);
        }
        return rtn;
    }

    boolean checkTrust() {
      boolean chk = false;
      try {
        Properties p = DbConfig.loadProperties();
        String s = p.getProperty("SOAP.Admin.CheckTrust");
        // The Boolean constructor yields true only for "true" in any letter case, so a missing key
        // or any other text gives false.
        chk = new Boolean(s).booleanValue();
      } catch (Exception e) {
        e.printStackTrace();
      }
      return chk;
    }
    
    String getTrustStore() {
      String rtn = "";
      try {
        Properties p = DbConfig.loadProperties();
        // Returns null when the key is absent, not the empty default.
        rtn = p.getProperty("SOAP.Admin.TrustStore");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return rtn;
    }
    
    String getTrustStorePassword() {
      String rtn = "";
      try {
        Properties p = DbConfig.loadProperties();
        // The stored value is decrypted with the shared key from DBConnect; if decryption throws,
        // the empty default is returned.
        rtn = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, p.getProperty("SOAP.Admin.TrustStorePassword"));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return rtn;
    }
    
    String getKeyStore() {
      String rtn = "";
      try {
        Properties p = DbConfig.loadProperties();
        rtn = p.getProperty("SOAP.Admin.KeyStore");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return rtn;
    }

    String getKeyStorePassword() {
      String rtn = "";
      try {
        Properties p = DbConfig.loadProperties();
        // Decrypted the same way as the trust store password, with the same empty result on
        // failure.
        rtn = Encryption.decrypt(DBConnect.USER_PWD_ENCRYPTION_KEY, p.getProperty("SOAP.Admin.KeyStorePassword"));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return rtn;
    }
    
} // end of class SoapProperties
