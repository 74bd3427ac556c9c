/*
 * Keeps one side's SSL session state: handshake and close flags, sequence counters, the negotiated
 * cipher suite, and every secret from the premaster secret through the per-direction keys. After a
 * handshake sets premasterSecret and both randoms, deriveMasterSecret must run before
 * deriveKeyBlock. initWriteCipher and initReadCipher then key the ciphers from its output.
 * computeFinishedHashes combines masterSecret with the running md5 and sha1 digests. Sessions can
 * be saved to and restored from SessionState objects and a Hashtable cache, and clearSecrets wipes
 * the key material.
 */
package talletix.SSL;

import talletix.BadKeyException;
import talletix.ByteSourceRandom;
import talletix.ByteUtils;
import talletix.CbcCipher;
import talletix.HashedRandom;
import talletix.Md5Digest;
import talletix.RawKey;
import talletix.RsaPrivateKey;
import talletix.Sha1Digest;
import talletix.SymmetricCipher;

import java.util.Hashtable;

/// Maintains the state of an SSL session.
/**
 * The states of the read and write sides are independent. 
 */
class SecureSession 
{

	/// The connection associated with this session
	public SSLSocket connection;
	/// Parameter describing various aspects of the connection
	public SecurityParameters parameters;
	/// True if this is the client side of the session
	public boolean client;
	/// Handshake state variables
	public boolean handshaking, finished, closed, rehandshake, serverHelloReceived, sessionResumed;
	/// Alert and close state: a fatal alert was sent, close_notify sent/received, session aborted
	public boolean alertSent, closeSent, peerClosed, aborted, renegotiated;
	/// Write sequence counter
	public long writeSeq;
	/// Read sequence counter
	public long readSeq;
	public int recordCount = 0;
	/**
	 * Drives the MAC, key and IV sizes in deriveKeyBlock and supplies the cipher objects that
	 * initWriteCipher and initReadCipher key.
	 */
	public CipherSuite cipherSuite;
	/// Session ID
	public SessionID sessionId;
	/// Session cache if enabled
	public Hashtable sessionCache;
	/// Secrets 
	public byte masterSecret[], clientMacSecret[], serverMacSecret[],
			clientKey[], serverKey[], clientIv[], serverIv[];
	/// Cipher objects used by the write/read states
	public SymmetricCipher writeCipher, readCipher;
	/// MAC secrets used by the write/read states
	public byte writeMacKey[], readMacKey[];
	/// MAC algorithms used by the write/read states
	public int writeMacAlg, readMacAlg;
	/// Random values sent by the server/client
	public HandshakeRandom serverRandom, clientRandom;
	/// Object describing the key exchange
	public ServerKeyExchange serverKeyExchange;
	/// Certificates of the server/client
	public Certificate2 serverCertificate, clientCertificate;
	/// Private key of this side
	public RsaPrivateKey rsaPrivateKey;
	/// Secret exchanged with the peer
	public byte premasterSecret[];
	/// Source of random bytes
	public ByteSourceRandom random;
	/// Flag enabling/disabling debugging output
	public static boolean debug = false;

	/// Digests used for the hash of the Finished messages
	public Md5Digest md5;
	/**
	 * Like md5, this is cloned rather than finished in computeFinishedHashes, so it keeps
	 * accumulating after each use.
	 */
	public Sha1Digest sha1;
	/// Finished message hashes for the client and server sides
	public byte clientMd5Hash[], clientShaHash[], serverMd5Hash[], serverShaHash[];

	public SecureSession( SSLSocket connection, boolean client )
		throws BadKeyException
	{
		this( connection, client, new SecurityParameters() );
	}

	public SecureSession( SSLSocket connection, boolean client, SecurityParameters parameters )
		throws BadKeyException
	{
		this.connection = connection;
		this.client = client;
		sessionResumed = serverHelloReceived = rehandshake = closed = finished = handshaking = false;
		readSeq = writeSeq = 0L;
		cipherSuite = new CipherSuite();
		// The secrets start as one shared empty array, so the two init calls below can key the
		// ciphers of the default CipherSuite before any key is derived.
		clientMacSecret = serverMacSecret = clientKey = serverKey = clientIv = serverIv = new byte[0];
		initWriteCipher(); initReadCipher();
		// configure runs after the ciphers are set, and on a client with resumeState it can
		// replace cipherSuite and masterSecret.
		configure( parameters );
		md5 = new Md5Digest();
		sha1 = new Sha1Digest();
	}

	public void configure( SecurityParameters parameters )
	{
		this.parameters = parameters;
		// debug is static, so the session configured last sets it for every session.
		debug = this.parameters.debug;
		if ( this.parameters.random != null ) random = this.parameters.random;
		// A random source from an earlier configure survives; a new reseeded HashedRandom is
		// created only when none exists.
		if ( random == null )
		{
			random = new HashedRandom(); ((HashedRandom)random).reseed();
		}
		if ( this.client )
		{
			clientCertificate = this.parameters.peerCertificate;
			// This side's own certificate gets the parameters' private key only when it has none.
			if ( clientCertificate != null && clientCertificate.privateKey == null ) clientCertificate.privateKey = this.parameters.privateKey;
		}
		else
		{
			serverCertificate = this.parameters.certificate;
			if ( serverCertificate != null && serverCertificate.privateKey == null ) serverCertificate.privateKey = this.parameters.privateKey;
		}
		if ( this.parameters.privateKey != null )
		{
			rsaPrivateKey = this.parameters.privateKey;
		}
		// Resumption state is applied only on the client, and the session cache is taken only on
		// the server.
		if ( this.parameters.resumeState != null && this.client )
		{
			restoreSessionState( this.parameters.resumeState );
		}
		if ( this.parameters.sessionCache != null && !this.client )
		{
			sessionCache = this.parameters.sessionCache;
		}
	}

	/// Derives the MasterSecret from the PremasterSecret and the HandshakeRandom objects. 
	public void deriveMasterSecret()
	{
		masterSecret = new byte[48];
		// Three rounds of 16 MD5 bytes fill the 48-byte secret. Round i first feeds SHA-1 the
		// letter 'A'+i repeated i+1 times (A, BB, CCC), then the premaster secret and both
		// randoms. MD5 then hashes the premaster secret followed by that SHA-1 digest.
		for ( int i = 0; i < 3; i++ )
		{
			Md5Digest md5 = new Md5Digest();
			Sha1Digest sha1 = new Sha1Digest();
			for ( int j = 0; j < i + 1; j++ ) sha1.update( (byte)( 'A' + i ) );
			sha1.updateBytes( premasterSecret );
			sha1.updateBytes( ByteUtils.toBytes( clientRandom ) );
			sha1.updateBytes( ByteUtils.toBytes( serverRandom ) );
			sha1.finish();
			md5.updateBytes( premasterSecret );
			md5.updateBytes( sha1.digest );
			md5.finish();
			System.arraycopy( md5.digest, 0, masterSecret, i * 16, 16 );
		}
		// The premaster secret is zeroed after use, so deriving again needs a new premasterSecret.
		ByteUtils.fill( premasterSecret, (byte)0 );
	}

	/**
	 * Expands masterSecret into the MAC secrets, keys and IVs, using 16-byte MD5 rounds built like
	 * those in deriveMasterSecret.
	 */
	public void deriveKeyBlock()
	{
		int macKeyLength = CipherSuite.PAD_LENGTHS[cipherSuite.macAlgorithm];
		int keyLength = cipherSuite.keyMaterial;
		int exportLength = cipherSuite.expKeyMaterial;
		int ivLength = cipherSuite.ivSize;
		boolean weak = cipherSuite.isExportable;
		byte cr[] = ByteUtils.toBytes( clientRandom );
		byte sr[] = ByteUtils.toBytes( serverRandom );
		clientMacSecret = new byte[macKeyLength];
		serverMacSecret = new byte[macKeyLength];
		clientKey = new byte[keyLength];
		serverKey = new byte[keyLength];
		clientIv = new byte[ivLength];
		serverIv = new byte[ivLength];
		int totalLength = macKeyLength + keyLength;
		// Exportable suites take no IVs from the key block; their IVs are computed from the
		// randoms further down.
		if ( !weak ) totalLength += ivLength;
		totalLength = 2 * totalLength;
		// Rounds are rounded up. For example, with a 20-byte MAC, 16-byte key, 8-byte IV and a
		// non-exportable suite: totalLength = 2*(20+16+8) = 88, numRounds = 87/16+1 = 6, and
		// keyBlock has 96 bytes, of which the last 8 are unused.
		int numRounds = ( totalLength - 1 ) / 16 + 1;
		byte keyBlock[] = new byte[ numRounds * 16  ];
		for ( int i = 0; i < numRounds; i++ )
		{
			Md5Digest md5 = new Md5Digest();
			Sha1Digest sha1 = new Sha1Digest();
			for ( int j = 0; j < i + 1; j++ )
			{
				sha1.update( (byte)( 'A' + i ) );
				if ( debug ) debugWrite( "" + (char)( 'A' + i ) );
			}
			if ( debug ) debugNewline();
			sha1.updateBytes( masterSecret );
			// The server random comes before the client random here, the reverse of the order in
			// deriveMasterSecret.
			sha1.updateBytes( sr );
			sha1.updateBytes( cr );
			sha1.finish();
			md5.updateBytes( masterSecret );
			md5.updateBytes( sha1.digest );
			md5.finish();
			System.arraycopy( md5.digest, 0, keyBlock, i * 16, 16 );
		}
		if ( debug ) debugPrint( "key block length = " + keyBlock.length );
		// The block is sliced in order: client MAC secret, server MAC secret, client key, server
		// key, then client IV and server IV.
		System.arraycopy( keyBlock, 0, clientMacSecret, 0, macKeyLength );
		System.arraycopy( keyBlock, macKeyLength, serverMacSecret, 0, macKeyLength );
		System.arraycopy( keyBlock, 2 * macKeyLength, clientKey, 0, keyLength );
		System.arraycopy( keyBlock, 2 * macKeyLength + keyLength, serverKey, 0, keyLength );
		if ( !weak )
		{
			System.arraycopy( keyBlock, 2 * ( macKeyLength + keyLength ), clientIv, 0, ivLength );
			System.arraycopy( keyBlock, 2 * ( macKeyLength + keyLength ) + ivLength, serverIv, 0, ivLength );
		}
		else
		{
			// Exportable IVs are the first ivLength bytes of MD5(client random, server random) for
			// the client and MD5(server random, client random) for the server, so ivLength can be
			// at most 16.
			Md5Digest md5 = new Md5Digest(); md5.updateBytes( cr ); md5.updateBytes( sr ); md5.finish();
			System.arraycopy( md5.digest, 0, clientIv, 0, ivLength );
			md5 = new Md5Digest(); md5.updateBytes( sr ); md5.updateBytes( cr ); md5.finish();
			System.arraycopy( md5.digest, 0, serverIv, 0, ivLength );
		}
		if ( weak )
		{
			Md5Digest md5 = new Md5Digest();
			md5.updateBytes( clientKey );
			md5.updateBytes( ByteUtils.toBytes( clientRandom ) );
			md5.updateBytes( ByteUtils.toBytes( serverRandom ) );
			md5.finish();
			clientKey = new byte[exportLength];
			System.arraycopy( md5.digest, 0, clientKey, 0, exportLength );
			md5 = new Md5Digest();
			md5.updateBytes( serverKey );
			md5.updateBytes( ByteUtils.toBytes( serverRandom ) );
			md5.updateBytes( ByteUtils.toBytes( clientRandom ) );
			md5.finish();
			serverKey = new byte[exportLength];
			System.arraycopy( md5.digest, 0, serverKey, 0, exportLength );
		}
		if ( debug )
		{
			debugPrint( "Client MAC secret length = " + clientMacSecret.length );
			debugPrint( "Server MAC secret length = " + serverMacSecret.length );
			debugPrint( "Client key length = " + clientKey.length );
			debugPrint( "Server key length = " + serverKey.length );
			debugPrint( "Client IV length = " + clientIv.length );
			debugPrint( "Server IV length = " + serverIv.length );
		}
	}

	/// Activates the pending write state: the client writes with the client write secrets, the server with the server ones.
	public void initWriteCipher()
		throws BadKeyException
	{
		writeCipher = client ? cipherSuite.clientCipher : cipherSuite.serverCipher;
		writeCipher.setKey( new RawKey( client ? clientKey : serverKey ) );
		if ( writeCipher instanceof CbcCipher )
		{
			( (CbcCipher)writeCipher ).setIv( ( client ? clientIv : serverIv ).clone() );
		}
		writeMacAlg = cipherSuite.macAlgorithm;
		// The MAC key is the same array as the secret, so zeroing one zeroes the other.
		writeMacKey = client ? clientMacSecret : serverMacSecret;
	}

	/// Activates the pending read state: the client reads with the server write secrets, the server with the client ones.
	public void initReadCipher()
		throws BadKeyException
	{
		readCipher = client ? cipherSuite.serverCipher : cipherSuite.clientCipher;
		readCipher.setKey( new RawKey( client ? serverKey : clientKey ) );
		if ( readCipher instanceof CbcCipher )
		{
			( (CbcCipher)readCipher ).setIv( ( client ? serverIv : clientIv ).clone() );
		}
		readMacAlg = cipherSuite.macAlgorithm;
		// Here the roles are mirrored: a client verifies with the server MAC secret, and a server
		// with the client one.
		readMacKey = client ? serverMacSecret : clientMacSecret;
	}

    public static void debugPrint( String s )
    {
        if ( debug ) System.out.println( s );
    }

    /// Debugging output of the SSL classes
    public static void log( String s )
    {
        debugPrint( s );
    }

    public static void debugPrint( Object o )
    {
        // Calls toString on o, so o must not be null.
        debugPrint( o.toString() );
    }

    /// Prints debugging output without a line break
    public static void debugWrite( String s )
    {
        if ( debug ) System.out.print( s );
    }

    public static void debugNewline()
    {
        if ( debug ) System.out.println();
    }

	/// Computes the hashes of the Handshake messages used in the Finished messages.
	public void computeFinishedHashes()
	{
		// Client side
		byte padding1[] = new byte[48];
		// MD5 uses 48 bytes each of 0x36 and 0x5C as padding; SHA-1 uses 40 bytes of each below.
		byte padding2[] = new byte[48];
		ByteUtils.fill( padding1, (byte)0x36 );
		ByteUtils.fill( padding2, (byte)0x5C );
		// Cloning leaves the running handshake hash untouched, so it can be used again for the
		// server hash and later messages.
		Md5Digest md5inner = (Md5Digest)md5.clone();
		Md5Digest md5outer = new Md5Digest();
		// Inner hash: the handshake messages so far, the sender value, masterSecret, then the 0x36
		// padding. Outer hash: masterSecret, the 0x5C padding, then the inner digest.
		md5inner.updateInt( Finished.SENDER_CLIENT );
		md5inner.updateBytes( masterSecret );
		md5inner.updateBytes( padding1 );
		md5inner.finish();
		md5outer.updateBytes( masterSecret );
		md5outer.updateBytes( padding2 );
		md5outer.updateBytes( md5inner.digest );
		md5outer.finish();
		clientMd5Hash = md5outer.digest;
		// Server side
		md5inner = (Md5Digest)md5.clone();
		md5outer = new Md5Digest();
		// The server hash differs from the client one only in the sender value.
		md5inner.updateInt( Finished.SENDER_SERVER );
		md5inner.updateBytes( masterSecret );
		md5inner.updateBytes( padding1 );
		md5inner.finish();
		md5outer.updateBytes( masterSecret );
		md5outer.updateBytes( padding2 );
		md5outer.updateBytes( md5inner.digest );
		md5outer.finish();
		serverMd5Hash = md5outer.digest;
		byte padding3[] = new byte[40];
		byte padding4[] = new byte[40];
		ByteUtils.fill( padding3, (byte)0x36 );
		ByteUtils.fill( padding4, (byte)0x5C );
		// Client side
		Sha1Digest sha1inner = (Sha1Digest)sha1.clone();
		Sha1Digest sha1outer = new Sha1Digest();
		sha1inner.updateInt( Finished.SENDER_CLIENT );
		sha1inner.updateBytes( masterSecret );
		sha1inner.updateBytes( padding3 );
		sha1inner.finish();
		sha1outer.updateBytes( masterSecret );
		sha1outer.updateBytes( padding4 );
		sha1outer.updateBytes( sha1inner.digest );
		sha1outer.finish();
		clientShaHash = sha1outer.digest;
		// Server side
		sha1inner = (Sha1Digest)sha1.clone();
		sha1outer = new Sha1Digest();
		sha1inner.updateInt( Finished.SENDER_SERVER );
		sha1inner.updateBytes( masterSecret );
		sha1inner.updateBytes( padding3 );
		sha1inner.finish();
		sha1outer.updateBytes( masterSecret );
		sha1outer.updateBytes( padding4 );
		sha1outer.updateBytes( sha1inner.digest );
		sha1outer.finish();
		serverShaHash = sha1outer.digest;
	}

	/**
	 * Copies masterSecret, so a saved state is unaffected when clearSecrets later zeroes this
	 * session's arrays. The stored peer certificate is the other side's certificate.
	 */
	public SessionState createSessionState()
	{
		SessionState result = new SessionState();
		result.sessionID = sessionId;
		result.peerCertificate = client ? serverCertificate : clientCertificate;
		result.cipherSuite = cipherSuite.cipherSuite;
		result.masterSecret = new byte[masterSecret.length];
		System.arraycopy( masterSecret, 0, result.masterSecret, 0, masterSecret.length );
		result.timestamp = System.currentTimeMillis();
		return result;
	}

	/**
	 * Restores only the identity, peer certificate, cipher suite and a copy of the master secret;
	 * the key block still has to be derived from new randoms.
	 */
	public void restoreSessionState( SessionState sessionState )
	{
		sessionId = sessionState.sessionID;
		if ( client )
		{
			serverCertificate = sessionState.peerCertificate;
		}
		else
		{
			clientCertificate = sessionState.peerCertificate;
		}
		cipherSuite = new CipherSuite( sessionState.cipherSuite );
		masterSecret = new byte[sessionState.masterSecret.length];
		System.arraycopy( sessionState.masterSecret, 0, masterSecret, 0, masterSecret.length );
	}

	/// Caches the current session parameters for later reuse.
	public void cacheSession()
	{
		if ( sessionCache == null ) sessionCache = new Hashtable();
		// Hashtable rejects null keys, so sessionId must be set, and masterSecret must be non-null
		// for createSessionState.
		sessionCache.put( sessionId, createSessionState() );
	}

	/// Removes the current session parameters from the cache.
	public void uncacheSession()
	{
		if ( sessionCache != null && sessionId != null )
		{
			sessionCache.remove( sessionId );
		}
	}

	/**
	 * Zeroes each non-null secret array in place, clears the cipher keys and drops both ciphers.
	 * initWriteCipher and initReadCipher must run again before the ciphers can be used.
	 */
	public void clearSecrets()
	{
		byte[][] secrets = { premasterSecret, masterSecret, clientMacSecret, serverMacSecret,
			clientKey, serverKey, clientIv, serverIv, writeMacKey, readMacKey };
		for ( int i = 0; i < secrets.length; i++ )
		{
			if ( secrets[i] != null ) ByteUtils.fill( secrets[i], (byte)0 );
		}
		if ( writeCipher != null ) writeCipher.clearKeys();
		if ( readCipher != null ) readCipher.clearKeys();
		readCipher = writeCipher = null;
		debugPrint( "Secrets erased" );
	}

	/// Releases the session: the secrets are erased.
	public void dispose()
	{
		clearSecrets();
	}

}
