package com.elronor.packager.digester;

import com.elronor.crossworks.AlgorithmIdentifier;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MessageDigester provides a default implementation of the 
 * MessageDigestProvider.
 */
public class MessageDigester implements MessageDigestProvider
{
    /** The digest algorithm */
    protected AlgorithmIdentifier digestAlgorithm;

	/**
	 * The MessageDigest used to compute the message digest.
	 */
	protected MessageDigest messageDigest;

	/**
	 * MessageDigester constructor.
	 */
	public MessageDigester()
	{
	}

	/**
	 * MessageDigester constructor with an algorithm parameter.
	 *
	 * @param algorithm Algorithm identifier.
	 * @exception NoSuchAlgorithmException
	 */
	public MessageDigester(AlgorithmIdentifier algorithm)
		throws NoSuchAlgorithmException 
	{
		this();
		setDigestAlgorithm(algorithm);
	}

	/**
	 * Returns the current digest, or null if no digest algorithm is set.
	 * 
	 * @return				A byte array of the digest.
	 */
	public byte[] getDigest() {
		// Calling digest() finishes and resets the MessageDigest, so a second call without new
		// data returns the digest of empty input.
		if (getMessageDigest() == null) {
			return (null);
		}
		return (getMessageDigest().digest());
	}

    /**
	 * Return the algorithm used to generate the message digest.
	 * @return				the algorithm for the message digest.
	 */
    public AlgorithmIdentifier getDigestAlgorithm() 
    { 
        return digestAlgorithm; 
    }

   /**
	* Returns an InputStream.  If overridden, the subclass should return
	* an InputStream that calculates and stores the message digest. 
	*
	* @param childStream 		the child stream to be wrapped.
	* @return				InputStream that calculates the message digest
	*/
	public InputStream getDigestedStream(InputStream childStream)
	{
		MessageDigest digest = getMessageDigest();
		if (digest != null) {
			// The one MessageDigest is shared by every stream this class returns; resetting drops
			// bytes from an earlier stream, and two streams open at once feed the same digest.
			digest.reset();
			childStream = new DigestInputStream(childStream, digest);
		}
		return childStream;
	}

   /**
	* Returns an OutputStream.  If overridden, the subclass should return
	* an OutputStream that calculates and stores the message digest. 
	*
	* @param childStream 		the child stream to be wrapped.
	* @return				OutputStream that calculates the message digest
	*/
	public OutputStream getDigestedStream(OutputStream childStream)
	{
		MessageDigest digest = getMessageDigest();
		if (digest != null) {
			// Same shared, reset MessageDigest as for the input stream wrapper; getDigest reads
			// whatever was written through the most recent wrapper.
			digest.reset();
			childStream = new DigestOutputStream(childStream, digest);
		}
		return childStream;
	}

	/**
	 * Returns the message digest object.
	 * @return			MessageDigest object used to create the message digest.
	 */
	protected MessageDigest getMessageDigest() {
		return (messageDigest);
	}

	/**
	 * Set the digest algorithm.
	 * @param digestAlgorithm		the new algorithm to use for the digest.
	 * @exception NoSuchAlgorithmException 
	 */
    public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm) 
		throws NoSuchAlgorithmException 
	{
        this.digestAlgorithm = digestAlgorithm;
        // A null algorithm clears the MessageDigest, after which getDigest returns null and both
        // getDigestedStream methods return the stream unwrapped.
        if (digestAlgorithm == null) {
            setMessageDigest(null);
        } else {
            // The lookup uses the identifier's name; a name no installed provider knows raises
            // NoSuchAlgorithmException.
            setMessageDigest(MessageDigest.getInstance(getDigestAlgorithm().getName()));
        }
    }

	/**
	 * Set the MessageDigest object.
	 * @param messageDigest		MessageDigest object used to create the message digest.
	 */
	protected void setMessageDigest(MessageDigest messageDigest) {
		this.messageDigest = messageDigest;
	}

}
