package com.elronor.packager.util;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.certstore.CertificateStore;
import com.elronor.crossworks.certstore.CertificateNotFoundException;
import com.elronor.crossworks.dnparser.DistinguishedNameException;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.packager.TransmogrifierDebugEvent;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.util.Constant;
import com.elronor.util.StringUtil;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.util.Vector;

/**
 * Class implementing static conversion and lookup functions
 * for Packager objects and structure elements.
 * <p>
 * All functions are static.
 */
public class PackagerUtility
{
	//  -------   ALGORITHM IDENTIFIERS AND INTERNAL CONSTANTS   -------
	
	// these tables relate the BER-encoded algorithm identifiers,
	// the internal algorithm constants, and MIME algorithm strings.
	// lookups return the first matching row.
	
	// DigestAlgorithm conversion information
	
	private static final Object[][] DIGEST_TABLE = {
		{DigestAlgorithm.MAC,			AlgorithmIdentifier.hmacSha1,	null},
		{DigestAlgorithm.MD2,			AlgorithmIdentifier.md2,		null},
		{DigestAlgorithm.MD4,			AlgorithmIdentifier.md4,		null},
		{DigestAlgorithm.MD5,			AlgorithmIdentifier.md5,		"md5"},
		{DigestAlgorithm.MD5,			AlgorithmIdentifier.md5,		"md5"},
		{DigestAlgorithm.MD5,			AlgorithmIdentifier.md5,		"rsa-md5"},
		{DigestAlgorithm.SHA1,			AlgorithmIdentifier.sha1,		"sha1"},
		{DigestAlgorithm.SHA1,			AlgorithmIdentifier.sha1,		"sha"},
		{DigestAlgorithm.SHA1,			AlgorithmIdentifier.sha1,		"sha1"},
		{DigestAlgorithm.SHA1,			AlgorithmIdentifier.sha1,		"sha-1"},
		{DigestAlgorithm.SHA1,			AlgorithmIdentifier.sha1,		"rsa-sha1"},
		{DigestAlgorithm.SHA, 			AlgorithmIdentifier.sha1,		"sha1"}
	};
	
	private static final int DIGEST_MIME_COLUMN = 2;
	
	/**
	 * Converts a specified identifier to an equivalent message digest algorithm.
	 */
    public static DigestAlgorithm digestAlgorithmIdentifierToInternal(AlgorithmIdentifier identifier)
	{
		return (DigestAlgorithm) findConstantByIdentifier(DIGEST_TABLE, identifier, 1, 0);
	}

	/**
	 * Converts a specified message digest algorithm to an equivalent identifier.
	 */
	public static AlgorithmIdentifier digestAlgorithmInternalToIdentifier(DigestAlgorithm constant)
	{
		AlgorithmIdentifier identifier = findIdentifierByConstant(DIGEST_TABLE, constant, 0, 1);
		return identifier != null ? (AlgorithmIdentifier) identifier.clone() : null;
	}
	
	/**
	 * Converts a specified message digest algorithm to an equivalent MIME string.
	 */
	public static String digestAlgorithmInternalToMime(DigestAlgorithm constant)
	{
		return findStringByConstant(DIGEST_TABLE, constant, 0, DIGEST_MIME_COLUMN);
	}
	
	/**
	 * Converts a specified MIME string to an equivalent message digest algorithm.
	 */
	public static DigestAlgorithm digestAlgorithmMimeToInternal(String digestAlgorithm)
	{
		return (DigestAlgorithm) findConstantByString(DIGEST_TABLE, digestAlgorithm, DIGEST_MIME_COLUMN, 0);
	}

	// DispositionDetail conversion information
	
	private static final Object[][] DISPOSITION_DETAIL_TABLE = {
		{DispositionDetail.AUTHENTICATION_FAILED,		"authentication-failed",		null,							null},
		{DispositionDetail.DECRYPTION_FAILED,			"decryption-failed",			null,							null},
		{DispositionDetail.INTEGRITY_CHECK_FAILED,		"integrity-check-failed",		null,							null},
		{DispositionDetail.UNEXPECTED_PROCESSING_ERROR,	"unexpected-processing-error",	null,							null},
		{DispositionDetail.DUPLICATE_DOCUMENT,			null,							"duplicate-document",			null},
		{DispositionDetail.UNSUPPORTED_FORMAT,			null,							null,							"unsupported format"},
		{DispositionDetail.UNSUPPORTED_MIC_ALGORITHM,	null,							null,							"unsupported MIC-algorithms"},
		{DispositionDetail.NO_PARTNER,			        null,							null,							"no-partner"},
		{DispositionDetail.SENDER_EQUALS_RECEIVER,		null,							null,							"sender-equals-receiver"},
		{DispositionDetail.UNMATCHED_MDN,				null,							null,							"unmatched-mdn"},
		{DispositionDetail.NOT_SIGNED,				    null,							null,							"not-signed"}
	};
	
	private static final int DETAIL_INTERNAL_COLUMN = 0;
	private static final int DETAIL_ERROR_COLUMN = 1;
	private static final int DETAIL_WARNING_COLUMN = 2;
	private static final int DETAIL_FAILURE_COLUMN = 3;

	/**
	 * Converts a specified error string to an equivalent disposition detail.
	 */
	public static DispositionDetail dispositionDetailsErrorToInternal(String error)
	{
		return (DispositionDetail) findConstantByString(DISPOSITION_DETAIL_TABLE, error, DETAIL_ERROR_COLUMN, DETAIL_INTERNAL_COLUMN);
	}
	
	/**
	 * Converts a specified failure string to an equivalent disposition detail.
	 */
	public static DispositionDetail dispositionDetailsFailureToInternal(String failure)
	{
		return (DispositionDetail) findConstantByString(DISPOSITION_DETAIL_TABLE, failure, DETAIL_FAILURE_COLUMN, DETAIL_INTERNAL_COLUMN);
	}
	
	/**
	 * Converts a specified disposition detail to an equivalent error string.
	 */
	public static String dispositionDetailsInternalToError(DispositionDetail constant)
	{
		return findStringByConstant(DISPOSITION_DETAIL_TABLE, constant, DETAIL_INTERNAL_COLUMN, DETAIL_ERROR_COLUMN);
	}
	
	/**
	 * Converts a specified disposition detail to an equivalent failure string.
	 */
	public static String dispositionDetailsInternalToFailure(DispositionDetail constant)
	{
		return findStringByConstant(DISPOSITION_DETAIL_TABLE, constant, DETAIL_INTERNAL_COLUMN, DETAIL_FAILURE_COLUMN);
	}
	
	/**
	 * Converts a specified disposition detail to a disposition modifier string.
	 */
	public static String dispositionDetailsInternalToModifier(DispositionDetail constant)
	{
		if (findStringByConstant(DISPOSITION_DETAIL_TABLE, constant, DETAIL_INTERNAL_COLUMN, DETAIL_ERROR_COLUMN) != null)
		{
			return "error";
		}
		else if (findStringByConstant(DISPOSITION_DETAIL_TABLE, constant, DETAIL_INTERNAL_COLUMN, DETAIL_WARNING_COLUMN) != null)
		{
			return "warning";
		}
		else if (findStringByConstant(DISPOSITION_DETAIL_TABLE, constant, DETAIL_INTERNAL_COLUMN, DETAIL_FAILURE_COLUMN) != null)
		{
			return "failure";
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Converts a specified disposition detail to an equivalent warning string.
	 */
	public static String dispositionDetailsInternalToWarning(DispositionDetail constant)
	{
		return findStringByConstant(DISPOSITION_DETAIL_TABLE, constant, DETAIL_INTERNAL_COLUMN, DETAIL_WARNING_COLUMN);
	}
	
	/**
	 * Converts a specified warning string to an equivalent disposition detail.
	 */
	public static DispositionDetail dispositionDetailsWarningToInternal(String warning)
	{
		return (DispositionDetail) findConstantByString(DISPOSITION_DETAIL_TABLE, warning, DETAIL_WARNING_COLUMN, DETAIL_INTERNAL_COLUMN);
	}

	// Disposition conversion information
	
	private static final Object[][] DISPOSITION_TABLE = {
		{Disposition.FAILED,				"failed"},
		{Disposition.PROCESSED,				"processed"},
		{Disposition.PROCESSED,				"displayed"},
		{Disposition.PROCESSED,				"dispatched"},
		{Disposition.FAILED,				"notprocessed"},
		{Disposition.PROCESSED,				"autoprocessed"},
		{Disposition.PROCESSED,				"autoprocessed-with-warning"}
	};

	private static final int DISPOSITION_STRING_COLUMN = 1;

	/**
	 * Converts a specified disposition to an equivalent string for a MDN.
	 */
	public static String dispositionTypeInternalToMdn(Disposition constant)
	{
		return findStringByConstant(DISPOSITION_TABLE, constant, 0, DISPOSITION_STRING_COLUMN);
	}
	
	/**
	 * Converts a specified string from a MDN to an equivalent disposition.
	 */
	public static Disposition dispositionTypeMdnToInternal(String disposition)
	{
		return (Disposition) findConstantByString(DISPOSITION_TABLE, disposition, DISPOSITION_STRING_COLUMN, 0);
	}

	// ContentType conversion information
	
	private static final Object[][] CONTENT_TYPE_TABLE = {
		{"application/EDI-X12",			ContentType.X12},
		{"EDI-X12",						ContentType.X12},
		{"X12",							ContentType.X12},
		{"application/EDIFACT",			ContentType.EDIFACT},
		{"EDIFACT",						ContentType.EDIFACT},
		{"application/XML",				ContentType.XML},
		{"XML",							ContentType.XML},
		{"application/octet-stream",	ContentType.BINARY},
		{"binary",						ContentType.BINARY}
	};
	
	private static final int SUBJECT_COLUMN = 0;
	private static final int CONTENT_TYPE_INTERNAL_COLUMN = 1;
	
	/**
	 * Converts a specified content type string to an equivalent document type.
	 */
	public static ContentType documentTypeSubjectFieldToInternal(String subjectFieldValue)
	{
		return (ContentType) findConstantByString(CONTENT_TYPE_TABLE, subjectFieldValue, SUBJECT_COLUMN, CONTENT_TYPE_INTERNAL_COLUMN);
	}

	// EncryptionAlgorithm conversion information

	private static final Object[][] ENCRYPTION_TABLE = {
		{EncryptionAlgorithm.RC2_CBC,		AlgorithmIdentifier.rc2_CBC,	"128"},
		{EncryptionAlgorithm.RC4,			AlgorithmIdentifier.rc4,		"128"},
		{EncryptionAlgorithm.DES_CBC,		AlgorithmIdentifier.des_CBC,	"56"},
		{EncryptionAlgorithm.TRIPLE_DES_EDE_CBC,	AlgorithmIdentifier.des_EDE3_CBC,	"168"}
	};
	
	private static final int ENCRYPTION_INTERNAL_COLUMN = 0;
	private static final int ENCRYPTION_IDENTIFIER_COLUMN = 1;
	private static final int ENCRYPTION_KEY_LENGTH_COLUMN = 2;
	
	/**
	 * Converts a specified identifier to an equivalent encryption algorithm.
	 */
	public static EncryptionAlgorithm encryptionAlgorithmIdentifierToInternal(AlgorithmIdentifier identifier)
	{
		return (EncryptionAlgorithm) findConstantByIdentifier(ENCRYPTION_TABLE, identifier, ENCRYPTION_IDENTIFIER_COLUMN, ENCRYPTION_INTERNAL_COLUMN);
	}
	
	/**
	 * Converts a specified encryption algorithm to an equivalent identifier.
	 */
	public static AlgorithmIdentifier encryptionAlgorithmInternalToIdentifier(EncryptionAlgorithm constant)
	{
		AlgorithmIdentifier identifier = findIdentifierByConstant(ENCRYPTION_TABLE, constant, ENCRYPTION_INTERNAL_COLUMN, ENCRYPTION_IDENTIFIER_COLUMN);
		return identifier != null ? (AlgorithmIdentifier) identifier.clone() : null;
	}
	
	/**
	 * Converts a specified encryption algorithm to an equivalent key length.
	 */
	public static int encryptionAlgorithmInternalToKeyLength(EncryptionAlgorithm constant)
	{
		String keyLength = findStringByConstant(ENCRYPTION_TABLE, constant, ENCRYPTION_INTERNAL_COLUMN, ENCRYPTION_KEY_LENGTH_COLUMN);
		return keyLength == null ? -1 : Integer.parseInt(keyLength);
	}

	
	//  -------   MISCELLANEOUS PACKAGER FUNCTIONS   -------
	
	/**
	 * Obtains the certificate that matches an issuer-name/serial-number
	 * pair from the certificate store.
	 * <p>
	 * The serial number is parsed as decimal first; if that fails, it is
	 * parsed as hexadecimal.
	 *
	 * @param entityName issuer name.
	 * @param serialNumber serial number, as decimal or hex string.
	 * @param certificateStore certificate store to search.
	 * @return First matching certificate.
	 * @throws DistinguishedNameException invalid entity name.
	 * @throws CertificateNotFoundException
	 * requested certificate does not exist in certificate store.
	 */
	public static CyberCertificate getCertificate(String entityName, String serialNumber, CertificateStore certificateStore) throws DistinguishedNameException, CertificateNotFoundException
	{
		// cert store cannot be used with null args
		
		if (entityName == null)
		{
			throw new IllegalArgumentException("Null issuer name");
		}
		else if (serialNumber == null)
		{
			throw new IllegalArgumentException("Null serial number");
		}
		else if (certificateStore == null)
		{
			throw new IllegalArgumentException("Null cert store");
		}
		
		// if BigInteger cannot parse the serial number in either radix,
		// an exception will be thrown
		
		BigInteger serialNumberBigInteger = null;
        
        try 
        {
            // Try radix 10 first
            serialNumberBigInteger = new BigInteger(serialNumber, 10);
        } 
        catch (NumberFormatException nfe) 
        {
            // Try radix 16
            serialNumberBigInteger = new BigInteger(serialNumber, 16);
	    }
        
		// create vector that will contain the matching certificate
		Vector certs = new Vector();

		// try to find the cert
		DistinguishedName distinguishedName = DistinguishedName.parse(entityName);
		certificateStore.findCertificates(distinguishedName, serialNumberBigInteger, certs);
	
		if (certs.isEmpty())
		{
			// no match made it to the vector
			throw new CertificateNotFoundException("Could not retrieve certificate for issuer name: " + distinguishedName + " and serial number: " + serialNumber);
		}

		// return the first certificate in the vector
		return (CyberCertificate) certs.elementAt(0);
	}
    
    /**
     * Retrieves a crossworks key store instance.
     *
     * @param keyStoreName Name of the key store file.
     * @param user User name for key store entry.
     * @param password Password for key store entry. This cannot be null.
     * @exception KeyStoreException if the selected key store is invalid or inaccessible.
     */
    public static CycloneKeyStore getCycloneKeyStore (String keyStoreName, String user, String password)
    	throws KeyStoreException 
    {
		new TransmogrifierDebugEvent("CreatingKeyStore", keyStoreName + ", " + user).fire();
		
        if (StringUtil.isNullOrEmpty(keyStoreName))
            throw new KeyStoreException("No key store file name supplied");
        if (StringUtil.isNullOrEmpty(user))
            throw new KeyStoreException("No key store user name supplied");
        if (password == null)
            throw new KeyStoreException("No key store user password supplied");
        
        CycloneKeyStore ks = CycloneKeyStore.getInstance(keyStoreName, user, password.toCharArray());
        
        return ks;
    }
	
	
	//  -------   PRIVATE METHODS   -------
	
	/**
	 * Finds the zero-based row (first dimension index) containing an element of an
	 * object array map matching an identifier in a specified column.
	 * Returns the value in the same row as in a specified column.
	 *
	 * @param table The object array map to search.
	 * @param key The identifier key value to look for.
	 * @param lookupColumn The column (second dimension index) in which to find the key.
	 * @param returnColumn The column (second dimension index) from which to extract the result.
	 * @return The constant value in the row where the key was found. 
	 */
	private static Constant findConstantByIdentifier(Object[][] table, AlgorithmIdentifier key, int lookupColumn, int returnColumn)
	{
		if (key == null)
			return null;
		
		for (int i = 0; i < table.length; i++)
			if (key.equals(table[i][lookupColumn]))
				return (Constant) table[i][returnColumn];
				
		return null;
	}
	
	/**
	 * Finds the zero-based row (first dimension index) containing an element of an
	 * object array map matching a constant in a specified column.
	 * Returns the value in the same row as in a specified column.
	 *
	 * @param table The object array map to search.
	 * @param key The constant key value to look for.
	 * @param lookupColumn The column (second dimension index) in which to find the key.
	 * @param returnColumn The column (second dimension index) from which to extract the result.
	 * @return The identifier value in the row where the key was found. 
	 */
	private static AlgorithmIdentifier findIdentifierByConstant(Object[][] table, Constant key, int lookupColumn, int returnColumn)
	{
		if (key == null)
			return null;
			
		for (int i = 0; i < table.length; i++)
			if (key.equals((Constant) table[i][lookupColumn]))
				return (AlgorithmIdentifier) table[i][returnColumn];
			
		return null;
	}
	
	/**
	 * Finds the zero-based row (first dimension index) containing an element of an
	 * object array map matching a constant in a specified column.
	 * Returns the value in the same row as in a specified column.
	 *
	 * @param table The object array map to search.
	 * @param key The constant key value to look for.
	 * @param lookupColumn The column (second dimension index) in which to find the key.
	 * @param returnColumn The column (second dimension index) from which to extract the result.
	 * @return The string value in the row where the key was found. 
	 */
	private static String findStringByConstant(Object[][] table, Constant key, int lookupColumn, int returnColumn)
	{
		if (key == null)
			return null;
			
		for (int i = 0; i < table.length; i++)
			if (key.equals((Constant) table[i][lookupColumn]))
				return (String) table[i][returnColumn];
			
		return null;
	}
	
	/**
	 * Finds the zero-based row (first dimension index) containing an element of an
	 * object array map matching a string in a specified column.
	 * The match is a case-insensitive string comparison.
	 * Returns the value in the same row as in a specified column.
	 *
	 * @param table The object array map to search.
	 * @param key The string to look for.
	 * @param lookupColumn The column (second dimension index) in which to find the key.
	 * @param returnColumn The column (second dimension index) from which to extract the result.
	 * @return The constant value in the row where the key was found. 
	 */
	private static Constant findConstantByString(Object[][] table, String key, int lookupColumn, int returnColumn)
	{
		if (key == null)
			return null;
		
		for (int i = 0; i < table.length; i++)
			if (key.equalsIgnoreCase((String) table[i][lookupColumn]))
				return (Constant) table[i][returnColumn];
				
		return null;
	}
	
	/**
	 * Finds the zero-based row (first dimension index) containing an element of an
	 * object array map matching a string in a specified column.
	 * The match is a case-insensitive string comparison.
	 * Returns the value in the same row as in a specified column.
	 *
	 * @param table The object array map to search.
	 * @param key The string to look for.
	 * @param lookupColumn The column (second dimension index) in which to find the key.
	 * @param returnColumn The column (second dimension index) from which to extract the result.
	 * @return The string value in the row where the key was found. 
	 */
	private static String findStringByString(Object[][] table, String key, int lookupColumn, int returnColumn)
	{
		if (key == null)
			return null;
		
		for (int i = 0; i < table.length; i++)
			if (key.equalsIgnoreCase((String) table[i][lookupColumn]))
				return (String) table[i][returnColumn];
				
		return null;
	}
	
    
    public static String addressToURL(String address) 
	{
        if (StringUtil.isNullEmptyOrBlank(address))
            return address;
            
        String trimmedAddress = address.trim();
        String lowerCaseAddress = trimmedAddress.toLowerCase();
        
        if (lowerCaseAddress.startsWith("http:") || lowerCaseAddress.startsWith("https:") || 
            lowerCaseAddress.startsWith("mailto:")  || lowerCaseAddress.startsWith("ftp:") || lowerCaseAddress.startsWith("file:"))
            return trimmedAddress;
            
        if (trimmedAddress.indexOf('@') > 0)
            return "mailto:" + trimmedAddress;
        else
            return "file:" + trimmedAddress;
    }
    
    public static String urlToAddress(String url) 
	{
        if (StringUtil.isNullEmptyOrBlank(url))
            return url;
            
        String trimmedURL = url.trim();
        String lowerCaseURL = trimmedURL.toLowerCase();
        
        if (lowerCaseURL.startsWith("http:"))
            return trimmedURL;
        else if (lowerCaseURL.startsWith("https:"))
            return trimmedURL;
        else if (lowerCaseURL.startsWith("mailto:"))
            return trimmedURL.substring(7);
        else if (lowerCaseURL.startsWith("ftp:"))
            return trimmedURL.substring(4);
        else if (lowerCaseURL.startsWith("file:"))
            return trimmedURL.substring(5);
        else 
            return trimmedURL;
    }
    
    /*
     * Returns the current host name
     */
    public static String getHostName() 
    {
        try 
        {
            return InetAddress.getLocalHost().getHostName();
        } 
        catch (UnknownHostException ex) 
        {
            return "localhost";
        }
    }
    
}
