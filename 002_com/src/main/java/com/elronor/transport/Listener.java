package com.elronor.transport;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;

import talletix.Certificate2;
import talletix.DistinguishedName;
import talletix.KeyLoadException;
import talletix.RsaPrivateKey;
import talletix.SSL.SecurityParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listener is an abstract that is intended to be implemented by specific
 * Integration Service listeners. The <code>Listener</code> provides support
 * facilities that are common to all listeners.
 */
public abstract class Listener
	{
	/**
	 * Thread Group for handler threads. It can be stopped or dumped, copies
	 * of the docs_in directories and their contents can be obtained, etc.
	 */
	protected ThreadGroup __handlerGroup;

	/**
	 * <p> Directory for temp files to be placed.</p>
	 */
	protected String __tempDir;

	/**
	 * <p>Hashtable containing the Auth Person ID's for an Auth Org as keys (parm 1)
	 * and the actual temp directories mapping to those ID's.  The top-level
	 * directory for a given Auth Person ID will have the ID as its name.  This top
	 * level directory will have ten subdirectories (0 - 9).  These are the actual
	 * docs_in directories.</p>
	 */
	protected Hashtable __hDir;

	/**
	 * <p>Signal sent to the Listener to gracefully shut down.</p>
	 */
	protected boolean __shutDown = false;

	/**
	 * <p>Maximum number of kilobytes a single POST submitted by a single
	 * Integration Service Client.</p>
	 */
	protected long __maxFileSize = -1;

	/**
	 * <p>Length of time that an Integration Service Client can be inactive
	 * before the Integration Service Listener terminates its connection
	 * (in minutes).  If 0, then no timeout is in effect.</p>
	 */
	protected long __timeout = -1;

	/**
	 * <p>SSL parameters.</p>
	 */
	protected SecurityParameters __params;

	/**
	 * <p>Server certificate (without private key).</p>
	 */
	protected talletix.SSL.Certificate2 __serverCert;

	/**
	 * <p>Hashtable containing all session ID's (for session resumption).</p>
	 */
	protected Hashtable __sessionIDs = new Hashtable();

	protected long __gcSessionIDTime = 0;

	/**
	 * <p>ListenerBase constructor.<p>
	 * @param tempDir
	 *        String The directory for temp files.
	 * @param docDirs
	 *        Hashtable The docs in directories.
	 * @param maxFileSize
	 *        long Maximum number of kilobytes a single POST can attempt to pass
	 *        through the Integration Service Client.
	 * @param timeout
	 *        long Amount of time an Integration Service Client connection can be
	 *        idle before being forcefully disconnected.
	 */
	public Listener( String tempDir, Hashtable docDirs, long maxFileSize, long timeout)
		{
		__tempDir = tempDir;
		__hDir= docDirs;

		// A non-positive size leaves the default -1, meaning no limit.
		if (maxFileSize > 0)
			setMaxFileSize(maxFileSize);

		// A non-positive timeout leaves the default -1.
		if (timeout > 0)
			setRequestTimeout(timeout);
		}

	/**
	 * <p>ListenerBase constructor.<p>
	 * @param docsInDirs
	 *        Hashtable Hashtable of Hashtables.  The outermost Hashtable keys
	 *        are Auth Org ID's.  Each value in the outermost Hashtable is
	 *        a Hashtable itself which is a group of Auth Person ID directories
	 *        (and their children) in which docs for that particular person are
	 *        to be placed.
	 * @param maxFileSize
	 *        long Maximum number of kilobytes a single POST can attempt to pass
	 *        through the Integration Service Client.
	 * @param timeout
	 *        long Amount of time an Integration Service Client connection can be
	 *        idle before being forcefully disconnected.
	 */
	public Listener( Hashtable docsInDirs, long maxFileSize, long timeout)
		{
		// No temp directory is set in this form, so getTempDir() returns null.
		this(null, docsInDirs, maxFileSize, timeout);
		}

	/**
	 * <p>Instantiates a new Thread Group.</p>
	 * @param sName
	 *        String Name of ThreadGroup.
	 */
	protected void setThreadGroupName(String sName)
		{
		// stop() polls this group, so it must be set before stop() is called.
		__handlerGroup = new ThreadGroup(sName);
		}

	/**
	 * <p>Returns the docs in directory hashtable.</p>
	 */
	public Hashtable getDocDirs()
		{
		return __hDir;
		}

	/**
	 * <p>Returns the docs in directory a given user ID.</p>
	 * @param userId
	 *        String
	 */
	public String getDocDir( String userId )
		{
		// Returns null for an unknown user ID. A stored value that is not a String fails with
		// ClassCastException.
		return ( String )__hDir.get(userId);
		}

	/**
	 * <p>Returns the temp directory.</p>
	 */
	public String getTempDir()
		{
		return __tempDir;
		}
	
	/**
	 * <p>Returns the maximum number of bytes which can be sent in a single
	 * POST through this Integration Service Client.</p>
	 */
	public long getMaxFileSize()
		{
		return __maxFileSize;
		}

	/**
	 * <p>Sets the maximum number of bytes which can be sent in a single
	 * POST through this Integration Service Client.</p>
	 * @param newSize
	 *        String Number of bytes that can be posted to the Integration Service Listener at once.  If 0
	 *        or a negative value, then there is no limit.
	 */
	public void setMaxFileSize( long newSize )
		{
		__maxFileSize = newSize;
		}

	/**
	 * <p>Returns the length of time a connection to this Integration Service Client
	 * can be idle before being terminated.</p>
	 */
	public long getRequestTimeout()
		{
		return __timeout;
		}

	/**
	 * The value is stored as given, with no unit conversion and no check for zero or negative
	 * values.
	 */
	public void setRequestTimeout( long milliSecs )
		{
		__timeout = milliSecs;
		}

	public void stop()
		{
		// Handlers are expected to poll this flag. The method only waits for them and never
		// interrupts them.
		__shutDown = true;

		// Polls every two seconds until every thread in the group has ended. Interrupts are
		// ignored, so this can block indefinitely.
		while (__handlerGroup.activeCount() > 0)
			{
			try
				{
				// Wait for every ListenerHandler to shut down gracefully.

				Thread.currentThread().sleep(2000);
				}
			catch (java.lang.InterruptedException ie)
				{
				}
			}
		}

  /**
   * Initializes the SSL parameters given the certs passed in and the server private
   * key.
   * @param certs VirtualData[] The DER format certs to pass thru with the server's root cert.
   * First cert is server's root and the last cert is the server's SSL client cert.
   * @param key VirtualData The server's private key.
   */

  protected void initSSL(VirtualData[] certs, VirtualData key)
  		throws KeyLoadException, IOException
  	{
    __params = new SecurityParameters();

    // This call is made only when that debug flag bit is on.
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL))
      {
      __params.setDebug(true);
      }

    // Set server cert.
    __serverCert = new talletix.SSL.Certificate2();
    __serverCert.certificates = new Vector();
    DistinguishedName[] serverCerts = new DistinguishedName[1];

    // With no certificates, no chain or key is set, and serverCerts keeps a single null element.
    if (certs != null)
    	{
    	for (int i = 0; i < certs.length; i++)
      	{
        byte[] xferBytes = new byte[ certs[i].length() ];
        // The marker is saved and restored so the caller's read position in each certificate is
        // left unchanged.
        int nMark = certs[i].getReadPosMarker();
        certs[i].read(xferBytes);
        certs[i].setReadPosMarker( nMark );
      	ByteArrayInputStream certBis = new ByteArrayInputStream(xferBytes);
	Certificate2 chainEntry = new Certificate2(certBis);
      	__serverCert.certificates.addElement(chainEntry);
      	}

    	ByteArrayOutputStream baos =
	new ByteArrayOutputStream(40960);
      	// The key is re-encoded before use. If it cannot be parsed, the original bytes are used as
      	// they are.
      	key = stripPrivateKey(key);
      	key.writeTo(baos);
      	__serverCert.privateKey = new RsaPrivateKey(baos.toByteArray());
      	baos.close();

      	// Server cert for global params
      	Certificate2 firstEntry =
	(Certificate2)__serverCert.certificates.elementAt(0);
      	// Element 0 is the first certificate passed in. A non-null but empty certs array fails
      	// here.
      	serverCerts[0] = firstEntry.getSubjectName();
    	__params.setCertificate(__serverCert);
    	}

    __params.setCertificateAuthorities(serverCerts);
    __params.setVerifyPeer(true);
    __params.setRequireClientAuth(false);

    // Set cipher suites.
    short[] ciphers = {10};
    __params.setCipherSuites(ciphers);
  	}

  /**
   * Re-encodes the private key through RSAPrivateKey. If the key cannot be
   * parsed, the given data is returned unchanged.
   * @param data VirtualData The key to re-encode.
   */

  private VirtualData stripPrivateKey(VirtualData data)
  	{
    // A null key is returned as null.
    if (data != null)
    	{
      try
      	{
        byte[] encoded = new byte[data.length()];
	// The whole key is read from position 0, so the incoming read marker is not respected.
	data.setReadPosMarker( 0 );
        data.read(encoded);
        RSAPrivateKey key = new RSAPrivateKey(encoded);
	return new VirtualData(key.encode());
      	}
    catch (Asn1Exception asne)
    	{
      	// A parse failure is printed only in debug mode and falls through to return the input.
      	Toolbox.printStackTraceIfDebugMode(asne);
    	}
    	}
    return data;
  	}
	}
