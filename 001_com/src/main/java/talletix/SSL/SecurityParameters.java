/*
 * Mutable settings that SecureSession.configure reads: cipher suite lists, certificates and
 * private key, trust data, Diffie-Hellman parameters, session reuse and cache, the random source
 * and the timeout. The constructor fills in defaults. Two setters change lists as a side effect:
 * setCertificate narrows the supported suites to those compatible with the certificate, and
 * setResumeState replaces the suite list with the resumed suite. A later call to the plain setter
 * of the same list overrides either effect, so call order matters.
 */
package talletix.SSL;

import talletix.ByteSourceRandom;
import talletix.DistinguishedName;
import talletix.RsaPrivateKey;

import java.math.BigInteger;
import java.util.Hashtable;

/// Various parameters influencing the connection setup.
public class SecurityParameters
{

	// Cipher suites
	public final static short ANON_NULL_NULL = 0;
	public final static short RSA_NULL_MD5 = 1;
	public final static short RSA_NULL_SHA = 2;
	public final static short RSA_EXPORT_RC4_40_MD5 = 3;
	public final static short RSA_RC4_128_MD5 = 4;
	public final static short RSA_RC4_128_SHA = 5;
	public final static short RSA_EXPORT_DES40_SHA = 8;
	public final static short RSA_DES_SHA = 9;
	public final static short RSA_3DES_SHA = 10;
	public final static short DH_DSA_EXPORT_DES40_SHA = 17;
	public final static short DH_DSA_DES_SHA = 18;
	public final static short DH_DSA_3DES_SHA = 19;
	public final static short DH_RSA_EXPORT_DES40_SHA = 20;
	public final static short DH_RSA_DES_SHA = 21;
	public final static short DH_RSA_3DES_SHA = 22;
	public final static short ANON_EXPORT_RC4_40_MD5 = 23;
	public final static short ANON_RC4_128_MD5 = 24;
	public final static short ANON_EXPORT_DES40_SHA = 25;
	public final static short ANON_DES_SHA = 26;
	public final static short ANON_3DES_SHA = 27;

	// Authentication methods
	public final static int RSA_SIGN = 1;
	public final static int DSS_SIGN = 2;
	public final static int RSA_FIXED_DH = 3;
	public final static int DSS_FIXED_DH = 4;
	public final static int RSA_EPHEMERAL_DH = 5;
	public final static int DSS_EPHEMERAL_DH = 6;
	public final static int FORTEZZA_DMS = 20;

	protected boolean debug;
	protected boolean verifyPeer;
	protected boolean allowFallback;
	protected short cipherSuites[];
	protected short supportedCipherSuites[];
	protected Certificate2 certificate;
	protected Certificate2 peerCertificate;
	protected byte keyHashes[][];
	protected DistinguishedName certificateAuthorities[];
	protected byte compressionMethods[];
	protected BigInteger dhPrime, dhGenerator;
	protected Hashtable sessionCache;
	protected boolean sessionReuse;
	protected SessionState resumeState;
	protected ByteSourceRandom random;
	protected RsaPrivateKey privateKey;
	protected byte[][] certificateChain;
	protected int timeout;
	/// The server requests (and requires) a client certificate
	protected boolean requireClientAuth;
	/// MD5 fingerprints of the client certificates a server accepts (null: any)
	protected byte[][] clientFingerprints;
	/// The client opens with a client hello in SSL 2 format
	protected boolean v2Hello;

	private static Hashtable cipherSuiteCache;

	/**
	 * Defaults: timeout zero, peer verification on, fallback off, a short suite list and a longer
	 * supported list. Built-in compression methods, a Diffie-Hellman prime with generator 4, and
	 * key hashes are also set.
	 */
	public SecurityParameters()
	{
		this.timeout = 0;
		this.debug = false;
		this.verifyPeer = true;
		this.allowFallback = false;
		this.cipherSuites = new short[]{
			RSA_RC4_128_SHA,
			RSA_RC4_128_MD5,
			RSA_EXPORT_DES40_SHA,
			DH_RSA_EXPORT_DES40_SHA,
			DH_DSA_EXPORT_DES40_SHA,
			RSA_EXPORT_RC4_40_MD5,
		};
		this.supportedCipherSuites = new short[]{
			RSA_DES_SHA,
			RSA_EXPORT_DES40_SHA,
			RSA_3DES_SHA,
			RSA_RC4_128_SHA,
			RSA_RC4_128_MD5,
			RSA_EXPORT_RC4_40_MD5,
			RSA_NULL_SHA,
			RSA_NULL_MD5,
			DH_RSA_3DES_SHA,
			DH_RSA_DES_SHA,
			DH_RSA_EXPORT_DES40_SHA,
			DH_DSA_3DES_SHA,
			DH_DSA_DES_SHA,
			DH_DSA_EXPORT_DES40_SHA, 
			ANON_RC4_128_MD5,
			ANON_3DES_SHA,
			ANON_DES_SHA,
			ANON_EXPORT_DES40_SHA,
			ANON_EXPORT_RC4_40_MD5,
		};
		this.compressionMethods = new byte[]{ 1, 2 };
		this.dhPrime = new BigInteger( "120643146720241146742674304125842117998143805514448411061865279761243058990649481072105630130828388727635875191903594522667236243814198374174583764874551505977117158828808948871254284977481256982921449561013872693509294426425418748315498252459326106907106292694972398318898182271154478282562159489207828934059" );
		this.dhGenerator = BigInteger.valueOf( 4 );
		this.keyHashes = new byte[][] {
			{
				0x11, 0x56, 0x32, (byte)0xb0, (byte)0xc4, 0x27, 0x39, 0x45, 
				(byte)0x8d, 0x5c, (byte)0xf4, 0x41, (byte)0x89, 0x5f, 0x1c, 0x72
			},
			{
				(byte)0xef, 0x74, 0x0a, 0x05, (byte)0xf9, 0x4d, 0x5a, (byte)0xa2, 
				0x19, 0x71, 0x74, (byte)0x82, 0x39, (byte)0xa2, 0x14, 0x68
			},
			{
				(byte)0xed, 0x41, 0x01, (byte)0xff, (byte)0xf1, 0x4b, (byte)0x93, 0x23, 
				0x37, 0x4c, 0x17, 0x16, (byte)0xe9, 0x4a, (byte)0xf3, 0x0b
			},
		};
	}

	/**
	 * Copied into the static SecureSession.debug when a session is configured, so it then applies
	 * to every session.
	 */
	public void setDebug( boolean debug )
	{
		this.debug = debug;
	}

	public boolean isDebug()
	{
		return debug;
	}

	/**
	 * Two passes keep the original order: the first counts compatible suites to size the array,
	 * and the second copies them. Filtering starts from the current list, so a second call can
	 * only shrink it further. If no suite is compatible, the list becomes empty.
	 */
	public void setCertificate( Certificate2 certificate )
	{
		this.certificate = certificate;
		short[] oldSupportedCipherSuites = supportedCipherSuites;
		int count = 0;
		for ( int i = 0; i < oldSupportedCipherSuites.length; i++ )
		{
			CipherSuite suite = getCipherSuite( oldSupportedCipherSuites[i] );
			if ( suite.isCompatibleWith( certificate ) ) count++;
		}
		this.supportedCipherSuites = new short[ count ];
		count = 0;
		for ( int i = 0; i < oldSupportedCipherSuites.length; i++ )
		{
			CipherSuite suite = getCipherSuite( oldSupportedCipherSuites[i] );
			if ( suite.isCompatibleWith( certificate ) )
			{
				this.supportedCipherSuites[ count++ ] = oldSupportedCipherSuites[i];
			}
		}
	}

	/**
	 * Lazily built, synchronized cache shared by all instances, holding one CipherSuite per suite
	 * code. Repeated setCertificate calls therefore reuse the same objects.
	 */
	private static synchronized CipherSuite getCipherSuite( short suite )
	{
		if ( cipherSuiteCache == null )
		{
			cipherSuiteCache = new Hashtable();
		}
		// Keys are boxed Shorts, whose equals compares values, so equal codes find the same entry.
		Object result = cipherSuiteCache.get( new Short( suite ) );
		if ( result == null )
		{
			result = new CipherSuite( suite );
			cipherSuiteCache.put( new Short( suite ), result );
		}
		return (CipherSuite)result;
	}

	public Certificate2 getCertificate()
	{
		return certificate;
	}

	/**
	 * A client session takes this as its own clientCertificate in configure.
	 */
	public void setPeerCertificate( Certificate2 peerCertificate )
	{
		this.peerCertificate = peerCertificate;
	}

	public Certificate2 getPeerCertificate()
	{
		return peerCertificate;
	}

	/**
	 * The caller's array is kept by reference, so later changes to it show through.
	 */
	public void setCipherSuites( short suites[] )
	{
		this.cipherSuites = suites;
	}

	public short[] getCipherSuites()
	{
		return cipherSuites;
	}

	/**
	 * Replaces the whole list, including any filtering done earlier by setCertificate.
	 */
	public void setSupportedCipherSuites( short suites[] )
	{
		this.supportedCipherSuites = suites;
	}

	public short[] getSupportedCipherSuites()
	{
		return supportedCipherSuites;
	}

	public void setVerifyPeer( boolean verifyPeer )
	{
		this.verifyPeer = verifyPeer;
	}

	public boolean isVerifyPeer()
	{
		return verifyPeer;
	}

	public void setAllowFallback( boolean allowFallback )
	{
		this.allowFallback = allowFallback;
	}

	public boolean isAllowFallback()
	{
		return allowFallback;
	}
	
	public void setCertificateChain( byte[][] certificateChain )
	{
		this.certificateChain = certificateChain;
	}

	public void setKeyHashes( byte keyHashes[][] )
	{
		this.keyHashes = keyHashes;
	}
	
	public byte[][] getKeyHashes()
	{
		return keyHashes;
	}

	public void setCertificateAuthorities( DistinguishedName certificateAuthorities[] )
	{
		this.certificateAuthorities = certificateAuthorities;
	}

	public DistinguishedName[] getCertificateAuthorities()
	{
		return certificateAuthorities;
	}
	
	public void setCompressionMethods( byte compressionMethods[] )
	{
		this.compressionMethods = compressionMethods;
	}
	
	public byte[] getCompressionMethods()
	{
		return compressionMethods;
	}
	
	public void setDhPrime( BigInteger p )
	{
		this.dhPrime = p;
	}
	
	public BigInteger getDhPrime()
	{
		return dhPrime;
	}

	public void setDhGenerator( BigInteger g )
	{
		this.dhGenerator = g;
	}
	
	public BigInteger getDhGenerator()
	{
		return dhGenerator;
	}

	/**
	 * Read only by server-side sessions in configure.
	 */
	public void setSessionCache( Hashtable sessionCache )
	{
		this.sessionCache = sessionCache;
	}
	
	public Hashtable getSessionCache()
	{
		return sessionCache;
	}

	public void setSessionReuse( boolean sessionReuse )
	{
		this.sessionReuse = sessionReuse;
	}
	
	public boolean isSessionReuse()
	{
		return sessionReuse;
	}
	
	/**
	 * resumeState must be non-null. The suite list becomes just its suite, replacing any earlier
	 * setCipherSuites list.
	 */
	public void setResumeState( SessionState resumeState )
	{
		this.resumeState = resumeState;
		this.cipherSuites = new short[1];
		this.cipherSuites[0] = resumeState.cipherSuite;
	}
	
	public SessionState getResumeState()
	{
		return resumeState;
	}

	/**
	 * With null, configure keeps the session's existing source or creates a HashedRandom.
	 */
	public void setRandom( ByteSourceRandom random )
	{
		this.random = random;
	}
	
	public ByteSourceRandom getRandom()
	{
		return random;
	}

	/**
	 * configure also attaches this key to the session's own certificate when that certificate has
	 * none.
	 */
	public void setPrivateKey( RsaPrivateKey privateKey )
	{
		this.privateKey = privateKey;
	}
	
	public RsaPrivateKey getPrivateKey()
	{
		return privateKey;
	}
	
	public void setTimeout( int timeout )
	{
		this.timeout = timeout;
	}
	
	public int getTimeout()
	{
		return timeout;
	}

	public void setRequireClientAuth( boolean requireClientAuth )
	{
		this.requireClientAuth = requireClientAuth;
	}

	public boolean isRequireClientAuth()
	{
		return requireClientAuth;
	}

	public void setClientFingerprints( byte[][] clientFingerprints )
	{
		this.clientFingerprints = clientFingerprints;
	}

	public byte[][] getClientFingerprints()
	{
		return clientFingerprints;
	}

	public void setV2Hello( boolean v2Hello )
	{
		this.v2Hello = v2Hello;
	}

	public boolean isV2Hello()
	{
		return v2Hello;
	}

	public byte[][] getCertificateChain()
	{
		return certificateChain;
	}

}
