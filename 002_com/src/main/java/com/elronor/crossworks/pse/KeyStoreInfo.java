/*
 * Holds one JKS key store read from a file, together with its password, the file's modification
 * time at load, and a lock whose class is named in the context properties. load swaps in a freshly
 * read KeyStore, or an empty one when the file is absent, and store writes it back under the same
 * password. lock and unlock act only when the lock's current state calls for it, so repeated calls
 * do nothing extra. CycloneKeyStore locks before changing entries and unlocks after store. Checked
 * failures surface as KeyStoreWrappedException.
 */
package com.elronor.crossworks.pse;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.util.CrossWorksException;
import com.elronor.crossworks.util.Lockable;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;

class KeyStoreInfo {

  /**
   * Null until load runs, so getKeyStore returns null before the first load.
   */
  KeyStore keyStore;
  Lockable            lock;
  String               storeName;
  char[]                  storePassword;
  /**
   * Taken from File.lastModified, which gives 0 when the file does not exist.
   */
  long                     lastModified;
    
  protected KeyStoreInfo(String     storeName, 
                         char[]  storePassword) throws KeyStoreException { 

    this.storeName          =  storeName;
    this.storePassword      =  storePassword;
    this.lock               =  createLock();

    // The lock path is the store path plus ".lck", e.g. "/data/pse.jks" gives "/data/pse.jks.lck".
    lock.setPath(storeName + ".lck");

  }

  protected KeyStore getKeyStore() {
    return keyStore;
  }

  protected Lockable createLock() throws KeyStoreException {
    try { 
      String configFile = CrossworksContext.getInstance().getProperties().getLockClass();
      // The configured class needs an accessible no-argument constructor; lookup or instantiation
      // failures are wrapped.
      return (Lockable)Class.forName(configFile).newInstance();
    }
    catch(ClassNotFoundException e) {
      throw new KeyStoreWrappedException(e);
    }
    catch(InstantiationException e) {
      throw new KeyStoreWrappedException(e);
    }
    catch(IllegalAccessException e) {
      throw new KeyStoreWrappedException(e);
    }
  }

  protected void lock() throws KeyStoreException {
    try { 
      // Skipping acquire when already locked lets several setters call lock before a single store.
      if (!lock.isLocked()) {
        CycloneKeyStore.debug("PSE.LOCKING: " + storeName);
        lock.acquire();
      } 
    }
    catch(CrossWorksException de) {
      throw new KeyStoreWrappedException(de);
    }
  }

  protected void unlock() throws KeyStoreException {
    try { 
      if (lock.isLocked()) {
        CycloneKeyStore.debug("PSE.UNLOCKING: " + storeName);
        lock.release();
      }
    }
    catch(CrossWorksException de) {
      throw new KeyStoreWrappedException(de);
    }
  }

  protected void load() throws KeyStoreException {

    FileInputStream in = null;

    try { 

      // Each load creates a new KeyStore, discarding any entries changed but not yet stored.
      keyStore = java.security.KeyStore.getInstance("JKS");

      java.io.File keyFile = new java.io.File(storeName);
      lastModified = keyFile.lastModified();

      if(keyFile.exists())
        in = new java.io.FileInputStream(storeName);

      // A null stream makes KeyStore.load start an empty store, so a missing file is not an error.
      keyStore.load(in, storePassword);

      CycloneKeyStore.debug("PSE loaded for: " + storeName + ", last modified: " + lastModified);

    }

    catch(java.security.cert.CertificateException ce) {
      throw new KeyStoreWrappedException(ce);
    }
    catch(java.io.IOException io) {
      throw new KeyStoreWrappedException(io);
    }
    catch(java.security.NoSuchAlgorithmException na) {
      throw new KeyStoreWrappedException(na);
    }
    finally { 
      if (in != null) {
        try { in.close(); } catch(IOException io) { }
      }
    }

  }

  /**
   * Writes out the key store that we've changed thus far.
   */
  protected void store  () throws KeyStoreException  {

    FileOutputStream out           =  null;

    try { 

      // Synchronizes on the same KeyStore monitor CycloneKeyStore uses, so no entry changes while
      // it is written.
      synchronized(keyStore) {

        out = new FileOutputStream(storeName);
        keyStore.store( out, storePassword);
        out.close();
      }

    }
    catch(IOException io) {
      throw new KeyStoreWrappedException(io);
    }
    catch(java.security.cert.CertificateException ce) {
      throw new KeyStoreWrappedException(ce);
    }
    catch(java.security.NoSuchAlgorithmException na) {
      throw new KeyStoreWrappedException(na);
    }
    finally {
      // Closes the stream when store throws before the close inside the try.
      if (out != null) { 
        try { out.close(); } catch(IOException io) { }
      }
    }
  }
  


}
