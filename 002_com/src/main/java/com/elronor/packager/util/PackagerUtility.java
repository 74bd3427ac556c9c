package com.elronor.packager.util;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.TransmogrifierDebugEvent;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DigestAlgorithm;
import com.elronor.packager.framework.Disposition;
import com.elronor.packager.framework.DispositionDetail;
import com.elronor.packager.framework.EncryptionAlgorithm;
import com.elronor.util.Constant;
import com.elronor.util.StringUtil;

import java.math.BigInteger;
import java.security.KeyStoreException;
import java.util.Vector;

/**
 * <p>Utility class for Packager that provides various helper functions
 * to simplify Packager implementation classes.</p>
 * 
 */
public class PackagerUtility
{
	/**
	 * Table of translations into and out of AlgorithmIdentifier Object
	 * and Constant equivalents, and Mime equivalents where the digest algorithms
	 * are used to generate S/MIME messages.
	 */
	private static final Object[][] digestAlgorithmMap =
	{
		{ DigestAlgorithm.MAC,	AlgorithmIdentifier.hmacSha1,	null },
		{ DigestAlgorithm.MD2,	AlgorithmIdentifier.md2,	null },
		{ DigestAlgorithm.MD4,	AlgorithmIdentifier.md4,	null },
		{ DigestAlgorithm.MD5,	AlgorithmIdentifier.md5,	"md5" },
		{ DigestAlgorithm.MD5,	AlgorithmIdentifier.md5,	"md5" },
		{ DigestAlgorithm.MD5,	AlgorithmIdentifier.md5,	"rsa-md5" },
		{ DigestAlgorithm.SHA1,	AlgorithmIdentifier.sha1,	"sha1" },
		{ DigestAlgorithm.SHA1,	AlgorithmIdentifier.sha1,	"sha" },
		{ DigestAlgorithm.SHA1,	AlgorithmIdentifier.sha1,	"sha1" },
		{ DigestAlgorithm.SHA1,	AlgorithmIdentifier.sha1,	"sha-1" },
		{ DigestAlgorithm.SHA1,	AlgorithmIdentifier.sha1,	"rsa-sha1" },
		{ DigestAlgorithm.SHA,	AlgorithmIdentifier.sha1,	"sha1" },		
	};

	/**
	 * Index of mapping Content-MIC algorithm parameter value and an internal
	 * constant.
	 */
	private static final int ALGORITHM_MIME_INDEX = 2;

	/**
	 * Table of translations into and out of AlgorithmIdentifier Object
	 * and Constant equivalents, and key length where the encryption algorithms
	 * are used to generate S/MIME messages.
	 */
	private static final Object[][] encryptionAlgorithmMap =
	{
		{ EncryptionAlgorithm.RC2_CBC,			AlgorithmIdentifier.rc2_CBC,		"128" },
		{ EncryptionAlgorithm.RC4,				AlgorithmIdentifier.rc4,			"128" },
		{ EncryptionAlgorithm.DES_CBC,			AlgorithmIdentifier.des_CBC,		"56" },
		{ EncryptionAlgorithm.TRIPLE_DES_EDE_CBC,	AlgorithmIdentifier.des_EDE3_CBC,	"168" },
	};

	/**
	 * Index of Internal algorithm value into an internal constant.
	 */
	private static final int ALGORITHM_INTERNAL_INDEX = 0;

	/**
	 * Index of AlgorithmIdentifier Object into an internal constant
	 */
	private static final int ALGORITHM_IDENTIFIER_INDEX = 1;

	/**
	 * Index of Encryption-Keysize parameter value into an internal constant.
	 */
	private static final int KEY_LENGTH_INDEX = 2;

	/**
	 * Table of mappings between internal Disposition types and MDN values.  Note
	 * that several MDN values map to the same internal Disposition type.
	 */
	private static final Object[][] dispositionTypeMap =
	{
		{ Disposition.FAILED,							"failed" },
		{ Disposition.PROCESSED,						"processed" },
		{ Disposition.PROCESSED,						"displayed" },
		{ Disposition.PROCESSED,						"dispatched" },
		{ Disposition.FAILED,							"notprocessed" },
		{ Disposition.PROCESSED,						"autoprocessed" },
		{ Disposition.PROCESSED,						"autoprocessed-with-warning" },
	};

	/**
	 * Index of the MDN disposition type value.
	 */
	private static final int DISPOSITION_MDN_INDEX = 1;

	/**
	 * Table of mappings from various MDN values and internal DispositionDetail
	 * constants.
	 */
	private static final Object[][] dispositionDetailsMap =
	{
		{ DispositionDetail.AUTHENTICATION_FAILED,			"authentication-failed",	null,												null },
		{ DispositionDetail.DECRYPTION_FAILED,				"decryption-failed",		null,												null }, 
		{ DispositionDetail.INTEGRITY_CHECK_FAILED,			"integrity-check-failed",	null,												null },
		{ DispositionDetail.UNEXPECTED_PROCESSING_ERROR,	"unexpected-processing-error",	null,												null },
		{ DispositionDetail.DUPLICATE_DOCUMENT,				null,						"duplicate-document",								null },
		{ DispositionDetail.UNSUPPORTED_FORMAT,				null,						null,												"unsupported format" },
		{ DispositionDetail.UNSUPPORTED_MIC_ALGORITHM,		null,						null,												"unsupported MIC-algorithms" },
		{ DispositionDetail.NO_PARTNER,						null,						null,												"no-partner" },
		{ DispositionDetail.SENDER_EQUALS_RECEIVER,			null,						null,												"sender-equals-receiver" },
		{ DispositionDetail.UNMATCHED_MDN,					null,						null,												"unmatched-mdn" },
		{ DispositionDetail.NOT_SIGNED,						null,                       null,                                       "not-signed" },
	};

	/**
	 * Index of mapping DispositionDetail internal type into an internal constant.
	 */
	private static final int DISPOSITION_INTERNAL_INDEX = 0;

	/**
	 * Index of DispositionDetail error value into an internal constant.
	 */
	private static final int DISPOSITION_ERROR_INDEX = 1;

	/**
	 * Index of DispositionDetail warning value into an internal constant.
	 */
	private static final int DISPOSITION_WARNING_INDEX = 2;

	/**
	 * Index of DispositionDetail failure value into an internal constant.
	 */
	private static final int DISPOSITION_FAILURE_INDEX = 3;

	/**
	 * Table of mappings from document subject lines to document types using internal
	 * constants.
	 */
	private static final Object[][] documentTypeMap =
	{
		{ "application/EDI-X12",	 ContentType.X12 },
		{ "EDI-X12",				ContentType.X12 },
		{ "X12",					ContentType.X12 },
		{ "application/EDIFACT",	ContentType.EDIFACT },
		{ "EDIFACT",				ContentType.EDIFACT },
		{ "application/XML",		ContentType.XML },
		{ "XML",					ContentType.XML },
		{ "application/octet-stream",	ContentType.BINARY },
		{ "binary",					ContentType.BINARY },
	};

	/**
	 * Index of mapping document subject value into an internal constant.
	 */
	private static final int TYPE_SUBJECT_INDEX = 0;

	/**
	 * Index of mapping document type internal constant value into a subject line.
	 */
	private static final int TYPE_INTERNAL_INDEX = 1;

	/**
	 * Converts an AlgorithmIdentifier to a packager DigestAlgorithm
	 */
	public static DigestAlgorithm digestAlgorithmIdentifierToInternal(AlgorithmIdentifier algorithmIdentifier)
	{
		return (DigestAlgorithm)findAlgorithmIdentifierReturnConstant(digestAlgorithmMap, algorithmIdentifier, ALGORITHM_IDENTIFIER_INDEX, ALGORITHM_INTERNAL_INDEX);
	}

	/**
	 * Converts a packager DigestAlgorithm to AlgorithmIdentifier
	 */
	public static AlgorithmIdentifier digestAlgorithmInternalToIdentifier(DigestAlgorithm digestAlgorithm)
	{
		AlgorithmIdentifier algorithmIdentifier = findConstantReturnAlgorithmIdentifier(digestAlgorithmMap, digestAlgorithm, ALGORITHM_INTERNAL_INDEX, ALGORITHM_IDENTIFIER_INDEX);
		return (algorithmIdentifier != null) ? (AlgorithmIdentifier)algorithmIdentifier.clone() : null;
	}

	/**
	 * Converts a packager DigestAlgorithm to a Content-MIC parameter
	 */
	public static String digestAlgorithmInternalToMime(DigestAlgorithm digestAlgorithm)
	{
		return findConstantReturnString(digestAlgorithmMap, digestAlgorithm, ALGORITHM_INTERNAL_INDEX, ALGORITHM_MIME_INDEX);
	}

	/**
	 * Converts a Content-MIC parameter to a packager DigestAlgorithm
	 */
	public static DigestAlgorithm digestAlgorithmMimeToInternal(String digestAlgorithmName)
	{
		return (DigestAlgorithm)findStringReturnConstant(digestAlgorithmMap, digestAlgorithmName, ALGORITHM_MIME_INDEX, ALGORITHM_INTERNAL_INDEX);
	}

	/**
	 * Converts an AlgorithmIdentifier to a packager EncryptionAlgorithm
	 */
	public static EncryptionAlgorithm encryptionAlgorithmIdentifierToInternal(AlgorithmIdentifier algorithmIdentifier)
	{
		return (EncryptionAlgorithm)findAlgorithmIdentifierReturnConstant(encryptionAlgorithmMap, algorithmIdentifier, ALGORITHM_IDENTIFIER_INDEX, ALGORITHM_INTERNAL_INDEX);
	}

	/**
	 * Converts a packager EncryptionAlgorithm to AlgorithmIdentifier
	 */
	public static AlgorithmIdentifier encryptionAlgorithmInternalToIdentifier(EncryptionAlgorithm encryptionAlgorithm)
	{
		AlgorithmIdentifier algorithmIdentifier = findConstantReturnAlgorithmIdentifier(encryptionAlgorithmMap, encryptionAlgorithm, ALGORITHM_INTERNAL_INDEX, ALGORITHM_IDENTIFIER_INDEX);
		return (algorithmIdentifier != null) ? (AlgorithmIdentifier)algorithmIdentifier.clone() : null;
	}

	/**
	 * Converts a packager EncryptionAlgorithm to Encryption-Keysize
	 */
	public static int encryptionAlgorithmInternalToKeyLength(EncryptionAlgorithm encryptionAlgorithm)
	{
		String keyLength = findConstantReturnString(encryptionAlgorithmMap, encryptionAlgorithm, ALGORITHM_INTERNAL_INDEX, KEY_LENGTH_INDEX);
		return (keyLength == null) ? -1 : Integer.parseInt(keyLength);
	}

	/**
	 * Converts an MDN disposition type to a packager Disposition
	 */
	public static Disposition dispositionTypeMdnToInternal(String mdnType)
	{
		return (Disposition)findStringReturnConstant(dispositionTypeMap, mdnType, DISPOSITION_MDN_INDEX, DISPOSITION_INTERNAL_INDEX);
	}

	/**
	 * Converts a packager Disposition to an MDN disposition type.
	 *
	 * @param disposition The internal disposition to map to an MDN disposition type.
	 * @return The mapped disposition type or <code>null</code> if there is not
	 *         disposition type correspondence.
	 */
	public static String dispositionTypeInternalToMdn(Disposition disposition)
	{
		return findConstantReturnString(dispositionTypeMap, disposition, DISPOSITION_INTERNAL_INDEX, DISPOSITION_MDN_INDEX);
	}

	/**
	 * Returns the modifier that the specified disposition detail implies.  For
	 * example, the {@link DispositionDetail#AUTHENTICATION_FAILED} constant is 
	 * an error modifier.
	 *
	 * @param dispositionDetail The disposition detail to classify
	 */
	public static String dispositionDetailsInternalToModifier(DispositionDetail dispositionDetail)
	{
		String s = findConstantReturnString(dispositionDetailsMap, dispositionDetail, DISPOSITION_INTERNAL_INDEX, DISPOSITION_ERROR_INDEX);
		if (s != null)
		{
			return "error";
		}

		s = findConstantReturnString(dispositionDetailsMap, dispositionDetail, DISPOSITION_INTERNAL_INDEX, DISPOSITION_WARNING_INDEX);
		if (s != null)
		{
			return "warning";
		}

		s = findConstantReturnString(dispositionDetailsMap, dispositionDetail, DISPOSITION_INTERNAL_INDEX, DISPOSITION_FAILURE_INDEX);
		if (s != null)
		{
			return "failure";
		}

		return null;
	}

	/**
	 * Converts an MDN disposition modifier to a packager DispositionDetail
	 */
	public static DispositionDetail dispositionDetailsErrorToInternal(String mdnError)
	{
		return (DispositionDetail)findStringReturnConstant(dispositionDetailsMap, mdnError, DISPOSITION_ERROR_INDEX, DISPOSITION_INTERNAL_INDEX);
	}

	/**
	 * Converts a packager DispositionDetail to an MDN disposition modifier.
	 *
	 * @param dispositionDetail The internal disposition detail to map to an
	 *                             MDN disposition modifier.
	 * @return The mapped modifier or <code>null</code> if there is not
	 *         modifier correspondence.
	 */
	public static String dispositionDetailsInternalToError(DispositionDetail dispositionDetail)
	{
		return findConstantReturnString(dispositionDetailsMap, dispositionDetail, DISPOSITION_INTERNAL_INDEX, DISPOSITION_ERROR_INDEX);
	}

	/**
	 * Converts an MDN disposition modifier to a packager DispositionDetail
	 */
	public static DispositionDetail dispositionDetailsWarningToInternal(String mdnWarning)
	{
		return (DispositionDetail)findStringReturnConstant(dispositionDetailsMap, mdnWarning, DISPOSITION_WARNING_INDEX, DISPOSITION_INTERNAL_INDEX);
	}

	/**
	 * Converts a packager DispositionDetail to an MDN disposition modifier.
	 *
	 * @param dispositionDetail The internal disposition detail to map to an
	 *                             MDN disposition modifier.
	 * @return The mapped modifier or <code>null</code> if there is not
	 *         modifier correspondence.
	 */
	public static String dispositionDetailsInternalToWarning(DispositionDetail dispositionDetail)
	{
		return findConstantReturnString(dispositionDetailsMap, dispositionDetail, DISPOSITION_INTERNAL_INDEX, DISPOSITION_WARNING_INDEX);
	}

	/**
	 * Converts an MDN disposition modifier to a packager DispositionDetail
	 */
	public static DispositionDetail dispositionDetailsFailureToInternal(String mdnFailure)
	{
		return (DispositionDetail)findStringReturnConstant(dispositionDetailsMap, mdnFailure, DISPOSITION_FAILURE_INDEX, DISPOSITION_INTERNAL_INDEX);
	}

	/**
	 * Converts a packager DispositionDetail to an MDN disposition modifier.
	 *
	 * @param dispositionDetail The internal disposition detail to map to an
	 *                             MDN disposition modifier.
	 * @return The mapped modifier or <code>null</code> if there is not
	 *         modifier correspondence.
	 */
	public static String dispositionDetailsInternalToFailure(DispositionDetail dispositionDetail)
	{
		return findConstantReturnString(dispositionDetailsMap, dispositionDetail, DISPOSITION_INTERNAL_INDEX, DISPOSITION_FAILURE_INDEX);
	}

	/**
	 * Converts a document subject field to a packager ContentType
	 */
	public static ContentType documentTypeSubjectFieldToInternal(String subjectField)
	{
		return (ContentType)findStringReturnConstant(documentTypeMap, subjectField, TYPE_SUBJECT_INDEX, TYPE_INTERNAL_INDEX);
	}

	public static CrossworksCertificate getCertificate(String issuerName, String serialNumber, CertStore certStore)
		throws DnParseException, CertStoreException
	{
		if (issuerName == null)
		{
			throw new IllegalArgumentException("Null issuer name");
		}
		if (serialNumber == null)
		{
			throw new IllegalArgumentException("Null serial number");
		}
		if (certStore == null)
		{
			throw new IllegalArgumentException("Null cert store");
		}

		// The serial number may be given in decimal or hexadecimal
		BigInteger bigSerialNumber;
		try
		{
			bigSerialNumber = new BigInteger(serialNumber, 10);
		}
		catch (NumberFormatException nfe)
		{
			bigSerialNumber = new BigInteger(serialNumber, 16);
		}
		
		// Get the certificate by issuer and serial number by searching the certificate store
		Vector<?> certificateVector = new Vector<Object>();
		DistinguishedName issuerDN = DistinguishedName.parse(issuerName);
		certStore.findBySerial(issuerDN, bigSerialNumber, certificateVector);
		
		if (certificateVector.isEmpty())
		{
			throw new CertStoreException("Could not retrieve certificate for issuer name: " + issuerDN +
					" and serial number: " + serialNumber);
		}
		else
		{
			return (CrossworksCertificate)certificateVector.elementAt(0);
		}
	}

	/**
	 * Creates and returns an instance of the <code>CycloneKeyStore</code> class. 
	 * 
	 * @param keyStoreFile The location of the keystore
	 * @param userName The key store user name
	 * @param password The key store user password
	 * 
	 * @return CycloneKeyStore The returned CycloneKeyStore
	 * 
	 * @throws KeyStoreException Invalid key store loading key or certs
	 */
	public static CycloneKeyStore getCycloneKeyStore(String keyStoreFile, String userName, String password)
		throws KeyStoreException
	{
		new TransmogrifierDebugEvent("CreatingKeyStore", keyStoreFile + ", " + userName).log();

		// Make sure parameters are there
		if (StringUtil.isNullOrEmpty(keyStoreFile))
		{
			throw new KeyStoreException("No key store file name supplied");
		}
		if (StringUtil.isNullOrEmpty(userName))
		{
			throw new KeyStoreException("No key store user name supplied");
		}
		if (password == null)
		{
			throw new KeyStoreException("No key store user password supplied");
		}

		return CycloneKeyStore.getInstance(keyStoreFile, userName, password.toCharArray());
	}

	/**
	 * Translates from one list of packager constants to another using AlgorithmIdentifier
	 */
	private static Constant findAlgorithmIdentifierReturnConstant(Object[][] translationTable, AlgorithmIdentifier from, int indexFrom, int indexTo)
	{
		if (from == null)
			return null;

		for (int i = 0; i < translationTable.length; i++)
		{
			if (from.equals(translationTable[i][indexFrom]))
				return (Constant)translationTable[i][indexTo];
		}

		return null;
	}

	/**
	 * Performs reverse translation (constant -> AlgorithmIdentifer)
	 */
	private static AlgorithmIdentifier findConstantReturnAlgorithmIdentifier(Object[][] translationTable, Constant from, int indexFrom, int indexTo)
	{
		if (from == null)
			return null;

		for (int i = 0; i < translationTable.length; i++)
		{
			if (from.equals((Constant)translationTable[i][indexFrom]))
				return (AlgorithmIdentifier)translationTable[i][indexTo];
		}

		return null;
	}

	/**
	 * Translates from a constant to a String
	 */
	private static String findConstantReturnString(Object[][] translationTable, Constant from, int indexFrom, int indexTo)
	{
		if (from == null)
			return null;

		for (int i = 0; i < translationTable.length; i++)
		{
			if (from.equals((Constant)translationTable[i][indexFrom]))
				return (String)translationTable[i][indexTo];
		}

		return null;
	}
	/**
	 * Translates from a String to a constant
	 */
	private static Constant findStringReturnConstant(Object[][] translationTable, String from, int indexFrom, int indexTo)
	{
		if (from == null)
			return null;

		for (int i = 0; i < translationTable.length; i++)
		{
			if (from.equalsIgnoreCase((String)translationTable[i][indexFrom]))
				return (Constant)translationTable[i][indexTo];
		}

		return null;
	}

	/**
	 * Translates from one list of packager strings to another
	 */
	@SuppressWarnings("unused")
	private static String findStringReturnString(Object[][] translationTable, String from, int indexFrom, int indexTo)
	{
		if (from == null)
		{
			return null;
		}

		for (int i = 0; i < translationTable.length; i++)
		{
			if (from.equalsIgnoreCase((String)translationTable[i][indexFrom]))
			{
				return (String)translationTable[i][indexTo];
			}
		}

		return null;
	}

	/**
	 * Returns a URL given an address.
	 */
	public static String addressToURL(String address)
	{
		if (StringUtil.isNullEmptyOrBlank(address))
		{
			return address;
		}

		// filter out bogus prefixes here as well
		address = address.trim();

		// only check for most common and a catchall
		String a = address.toLowerCase();

		if (a.startsWith("http:") || a.startsWith("https:") || a.startsWith("mailto:") || a.startsWith("ftp:") || a.startsWith("file:"))
		{
			return address;
		}

		// backward compatible logic
		if (address.indexOf('@') > 0)
		{
			return "mailto:" + address;
		}
		else
		{
			return "file:" + address;
		}
	}

	/**
	 * Returns an address given an URL
	 */
	public static String urlToAddress(String url)
	{
		if (StringUtil.isNullEmptyOrBlank(url))
		{
			return url;
		}

		// filter out bogus prefixes here as well
		url = url.trim();

		// only check for most common and a catchall
		String u = url.toLowerCase();

		if (u.startsWith("http:") || u.startsWith("https:"))
		{
			return url;
		}
		else if (u.startsWith("mailto:"))
		{
			return url.substring(7);
		}
		else if (u.startsWith("ftp:"))
		{
			return url.substring(4);
		}
		else if (u.startsWith("file:"))
		{
			return url.substring(5);
		}
		else
		{
			return url;
		}
	}
    /*
     * Returns the current host name
     */
    public static String getHostName() 
    {
        try 
        {
            return java.net.InetAddress.getLocalHost().getHostName();
        } 
        catch (java.net.UnknownHostException ex) 
        {
            return "localhost";
        }
    }
}
