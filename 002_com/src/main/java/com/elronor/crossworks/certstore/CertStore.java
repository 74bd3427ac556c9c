/*
 * Keeps X.509 certificates and CRL locations in two SQL tables reached through JDBC, with
 * in-memory indexes in front of them: an IndexedCertStore for certificates and a CrlStore for
 * CRLs. A caller first opens a connection with open, initialize, connect or connectWithDriver, and
 * configureDatabaseType adapts the table and column names to the detected database. Certificate
 * rows hold the issuer and subject written with toBase64, the serial number in hex and the DER
 * encoding in Base64. Lookups try the cache first, then scan matching rows, parse each hit and add
 * it to the cache. CRL bytes live in files in the configured directory, and the CRL table maps
 * each issuer string to a file path. buildPath chains findIssuer calls, checking signatures, up to
 * a self-issued certificate.
 */
package com.elronor.crossworks.certstore;

import com.elronor.crossworks.CrossworksCertPathException;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.CrossworksProperties;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certmgmt.CertificateId;
import com.elronor.crossworks.database.ReconnectingConnection;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.util.DebugLog;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.util.StringUtil;
import com.elronor.util.codec.Base64;
import com.elronor.util.file.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * Provides a SQL database with interface to the JDBCStandard API.
 */

public class CertStore
{


	/**
	 * Values for the strict argument of insertCertificate: ADD_OVERWRITE replaces rows with the
	 * same issuer and serial number, and ADD_STRICT fails when such a row exists.
	 */
	public final static int ADD_OVERWRITE = 0;
	public final static int ADD_STRICT = 1;

	/**
	 * Default table names, copied into certTableName and crlTableName by the constructor;
	 * configureDatabaseType may replace them, and the getQualified methods add the namespace
	 * prefix.
	 */
	public final static String CERTS_TABLE = "Certs";
	public final static String CRLS_TABLE = "CRLs";

	/**
	 * Default column names, copied into the per-instance column fields that every SQL statement
	 * actually uses.
	 */
	public static final String ISSUER_NAME_COLUMN = "issuerName";

	/**
	 * Shared logger: certificate lookups and path building log only while it is non-null, and
	 * configure replaces it when debug is enabled.
	 */
	protected static DebugLog LOG = DebugLog.getLogger("certstore");
	public static final String SERIAL_NUMBER_COLUMN = "serialNumber";
	public static final String SUBJECT_NAME_COLUMN = "subjectName";
	// trusted cert columns
	public static final String ENCODED_CERT_COLUMN = "encodedCert";
	public static final String ID_COLUMN = "id";
	/**
	 * The CRL directory is read from and written to CrossworksContext through getTempDirectory and
	 * setTempDirectory, not through this field.
	 */
	protected static File tempDirectory;

	// crl support
	public static final String URL_COLUMN = "url";

	/**
	 * Column name that holds the Base64 DER certificate; DB2 setup changes it to an uppercase
	 * name.
	 */
	protected String certColumn;

	protected String certTableName;

	/**
	 * Set to "ALL" only by the Sybase branch of configureDatabaseType.
	 */
	private String connectionScope;

	private boolean supportsTempTables;

	private boolean caseSensitive;

	/**
	 * Set only for Sybase; it makes setConnectionAuthentication run its session option statement
	 * after connect.
	 */
	private boolean needsAuthOption;

	/**
	 * When true, values are bound through PreparedStatement placeholders instead of being inlined
	 * as quoted literals.
	 */
	private boolean isOS390;

	/**
	 * Certificate index: filled by inserts and by database lookups, emptied by close and
	 * removeAll.
	 */
	protected IndexedCertStore cache;

	/**
	 * CRL index keyed by issuer; loadCRLs returns a cached entry only while it is current and has
	 * a next-update time.
	 */
	protected CrlStore crlCache;

	/**
	 * Null until connect wraps a driver connection or setConnection adopts a caller's connection;
	 * every query method dereferences it.
	 */
	protected Connection connection;

	protected String dbName;

	protected String driver;

	/**
	 * True when the connection came from setConnection; close then leaves it open for its owner.
	 */
	protected boolean externalConnection;

	protected String issuerColumn;
	protected String serialColumn;
	protected String subjectColumn;
	/**
	 * Taken from CrossworksProperties.isRmiServer in configure.
	 */
	private boolean strictMode;
	protected String url;
	protected String user;
	protected String password;

	private boolean dirty;
	protected String crlTableName;

	protected String urlColumn;

	/**
	 * Prefix concatenated directly to the table names, so "SEC." gives "SEC.Certs"; the empty
	 * default leaves the names unqualified.
	 */
	private String namespace = "";

	/**
	 * Default constructor.
	 * 
	 */
	public CertStore()
	{
		// Start with the default names; configureDatabaseType, run during connect or initialize,
		// may override them for DB2 or Compaq.
		certTableName = CERTS_TABLE;
		crlTableName = CRLS_TABLE;
		issuerColumn = ISSUER_NAME_COLUMN;
		serialColumn = SERIAL_NUMBER_COLUMN;
		subjectColumn = SUBJECT_NAME_COLUMN;
		certColumn = ENCODED_CERT_COLUMN;
		urlColumn = URL_COLUMN;
		externalConnection = false;
		connection = null;
		cache = new IndexedCertStore();
		crlCache = new CrlStore();
		// Exact match against the JVM os.name property; only the value "OS/390" switches to
		// placeholder-bound statements.
		isOS390 = System.getProperty("os.name").equals("OS/390");
	}

	/**
	 * Inserts a certificate as a row in the table.
	 * 
	 * @parm cert the certificate to insert into the table
	 */
	protected void insertCertificate(CrossworksCertificate cert, int strict)
			throws CertStoreException
	{
		// Collects any stored certificates with the same issuer and serial; findBySerial checks
		// the cache first, so these may come from memory.
		Vector vcerts = new Vector();
		try
		{
			findBySerial(cert.getIssuer(), cert.getSerialNumber(), vcerts, false, false);
			if (!vcerts.isEmpty())
			{
				// Strict mode refuses a duplicate before any SQL is run.
				if (strict == ADD_STRICT)
					throw new CertStoreException("Certificate already exists");
				else
				{
					// assume overwrite, so clear indexes
					Iterator i = vcerts.iterator();
					while (i.hasNext())
					{
						// Each existing match is handed to the cache's indexByIssuerAndSerial
						// before its row is replaced.
						cache.indexByIssuerAndSerial((CrossworksCertificate) i.next());
					}
				}
			}
			// The serial goes in as lowercase hex, so serial 255 is stored as "ff"; findBySerial
			// and removeCertificate build the same string, so all three must stay in step.
			String encodedIssuer = cert.getIssuer().toBase64();
			String encodedSerial = cert.getSerialNumber().toString(16);
			String encodedSubject = cert.getSubject().toBase64();
			String encodedCert = encodeBase64(cert.getEncoded());
			PreparedStatement ps;
			Statement st;
			String s;
			int count = 0;
			// Outside OS/390 all four values are inlined as literals, each passed through quote.
			if (!isOS390)
			{
				// serialNumber values should be stored as hex strings
				s =
						"INSERT INTO " + getQualifiedCertTable() + "(" + issuerColumn + ", "
								+ serialColumn + ", " + subjectColumn + ", " + certColumn
								+ ") VALUES (" + quote(encodedIssuer) + ", " + quote(encodedSerial)
								+ ", " + quote(encodedSubject) + ", " + quote(encodedCert) + ")";
				st = connection.createStatement();
				// No existing row means a plain insert; otherwise the old rows are removed first
				// so the issuer and serial pair appears in just one row.
				if (vcerts.size() == 0)
				{
					count = st.executeUpdate(s);
				}
				else if (strict != ADD_STRICT)
				{
					// removeCertificate deletes every row with this serial whose stored issuer
					// matches, and drops the certificate from the cache.
					removeCertificate((CrossworksCertificate) vcerts.elementAt(0));
					count = st.executeUpdate(s);
				}
				st.close();
				st = null;
			}
			else
			{
				// os390's jsse driver doesn't parse escaped string properly
				// so use a statement. ps should pass the parameters correctly.
				s =
						"INSERT INTO " + getQualifiedCertTable() + "(" + issuerColumn + ", "
								+ serialColumn + ", " + subjectColumn + ", " + certColumn
								+ ") VALUES (" + "?," + quote(encodedSerial) + ", " + "?," + "? )";
				// Issuer, subject and encoded certificate are bound as parameters 1 to 3 in that
				// order; the hex serial stays inline.
				ps = connection.prepareStatement(s);
				ps.setString(1, encodedIssuer);
				ps.setString(2, encodedSubject);
				ps.setString(3, encodedCert);
				if (vcerts.size() == 0)
				{
					count = ps.executeUpdate();
				}
				else
				{
					removeCertificate((CrossworksCertificate) vcerts.elementAt(0));
					count = ps.executeUpdate();
				}
				ps.close();
				ps = null;
			}
			// A zero update count is reported as failure; only a successful insert puts the
			// certificate in the cache.
			if (count == 0)
				throw new CertStoreException("Certificate wasn't added to the store.");
			else
				cache.add(cert);
			// The certificate management tables (certmgmt.CertsTable) read each row by its id.
			ps = connection.prepareStatement("UPDATE " + getQualifiedCertTable() + " SET " + ID_COLUMN
					+ " = ? WHERE " + issuerColumn + " = ? AND " + serialColumn + " = ? AND " + ID_COLUMN + " IS NULL");
			// A fresh CertificateId is written only where id IS NULL, so the update reaches the
			// newly inserted row and leaves ids already set on other rows alone.
			ps.setString(1, new CertificateId().toString());
			ps.setString(2, encodedIssuer);
			ps.setString(3, encodedSerial);
			ps.executeUpdate();
			ps.close();
		}
		catch (SQLException e)
		{
			// Each checked failure is rethrown as a CertStoreException that carries only the
			// original exception's toString text.
			throw new CertStoreException(e.toString());
		}
		catch (CertificateEncodingException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (IOException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (Asn1Exception e)
		// converting base64
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * Adds a certificate to the table, replacing an existing one with the same
	 * issuer and serial number.
	 * 
	 * @parm cert the certificate to insert into the table
	 */
	public void addCertificate(CrossworksCertificate cert) throws CertStoreException
	{
		// Overwrite mode: an existing certificate with the same issuer and serial number is
		// deleted and the new one inserted.
		insertCertificate(cert, ADD_OVERWRITE);
	}

	/**
	 * Adds a certificate to the table in strict mode.
	 * 
	 * @parm cert the certificate to insert into the table @exception
	 *       CertStoreException if the certificate already exists
	 */
	public void replaceCertificate(CrossworksCertificate cert) throws CertStoreException
	{
		// Strict mode: throws CertStoreException when a certificate with the same issuer and
		// serial number is already stored.
		insertCertificate(cert, ADD_STRICT);
	}

	/**
	 * Closes the database connection.
	 * 
	 */
	public void close() throws CertStoreException
	{
		// Both caches are cleared before the connection is closed, so in-memory state is gone even
		// if closing fails.
		try
		{
			// clear the caches
			cache.clear();

			crlCache.clear();

			// A caller-supplied connection is left open; its owner closes it.
			if (!externalConnection)
				connection.close();
		}
		catch (SQLException ex)
		{
			throw new CertStoreException(ex.toString());
		}
	}

	/**
	 * Reads the connection settings from the given properties.
	 */
	protected void configure(CrossworksProperties p)
	{
		// The security type becomes dbName, which configureDatabaseType checks before the driver
		// or URL.
		dbName = p.getSecurityType();
		driver = p.getDriver();
		url = p.getUrl();
		user = p.getUser();
		password = p.getPassword();
		namespace = p.getNamespace();
		strictMode = p.isRmiServer();
		if (p.isDebug())
		{
			LOG = DebugLog.getLogger("certstore");
		}
		// The settings are printed to standard output whenever LOG is non-null; the password is
		// not printed.
		if (LOG != null)
		{
			System.out.println("Security: DBName=" + dbName);
			System.out.println("Security: Driver=" + driver);
			System.out.println("Security: Url=" + url);
			System.out.println("Security: User=" + user);
			System.out.println("Security: Namespace=" + namespace);
		}
	}

	public String describeProperties()
	{
		return ("No current properties");
	}

	protected byte[] decodeBase64(String s) throws IOException
	{
		return Base64.decode(s);
	}

	/**
	 * Removes all database rows
	 * 
	 */
	public void removeAll() throws CertStoreException
	{
		try
		{
			// Deletes every certificate row but leaves the CRL table and the CRL cache untouched;
			// the certificate cache is cleared only after the delete succeeds.
			String s = "DELETE FROM " + getQualifiedCertTable();
			Statement st = connection.createStatement();
			st.executeUpdate(s);
			st.close();
			st = null;
			cache.clear();
		}
		catch (SQLException ex)
		{
			throw new CertStoreException(ex.toString());
		}
	}

	/**
	 * Removes a certificate from the table.
	 * 
	 * @parm cert the certificate to remove from the table
	 */
	public void removeCertificate(CrossworksCertificate cert) throws CertStoreException
	{
		try
		{
			Statement st = null;
			// Rows are selected by hex serial alone, and the issuer is compared in Java by parsing
			// each stored issuer and using issuerMatches.
			String encodedSerial = cert.getSerialNumber().toString(16);
			String s =
					"SELECT * FROM " + getQualifiedCertTable() + " WHERE " + serialColumn + " = "
							+ quote(encodedSerial);
			st = connection.createStatement();
			ResultSet rs = st.executeQuery(s);
			String issuerName;
			DistinguishedName dn;
			while (rs.next())
			{
				issuerName = rs.getString(issuerColumn);
				try
				{
					dn = DistinguishedName.parse(issuerName);
				}
				catch (DnParseException ex)
				{
					// The result set and statement are closed before the parse failure is
					// rethrown, and the outer catch wraps it.
					rs.close();
					st.close();
					throw ex;
				}
				// The DELETE reuses the stored issuer and serial text, so it matches the row
				// exactly as written, whatever its spelling.
				if (CertStore.this.issuerMatches(cert.getIssuer(), dn))
				{
					String serialName = rs.getString(this.serialColumn);
					s =
							"DELETE FROM " + getQualifiedCertTable() + " WHERE "
									+ this.issuerColumn + " = " + quote(issuerName) + " AND "
									+ this.serialColumn + " = " + quote(serialName);

					// Note: don't use same Statement object to non-rs
					// update that is used to create rs
					Statement stT = connection.createStatement();

					// use stT Statement (transient instance)

					stT.executeUpdate(s);
					stT.close();
					stT = null;
				}
			}
			rs.close();
			rs = null;
			st.close();
			st = null;
			// The certificate is removed from the cache even when no row matched.
			cache.remove(cert);
		}
		catch (DnParseException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (SQLException e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	protected String encodeBase64(byte[] b) throws IOException
	{
		// No line suffix, so each stored Base64 value stays on one line.
		return Base64.encodeWithoutLineSuffix(b);
	}

	/**
	 * Returns all certificates in the table.
	 * 
	 */
	public Enumeration getCertificates() throws CertStoreException
	{
		// Reads every row through loadCertificates, which also adds each parsed certificate to the
		// cache and skips rows that fail to parse.
		Vector v = new Vector();
		try
		{
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery("SELECT * FROM " + getQualifiedCertTable());
			loadCertificates(rs, v);
			System.out.println("completed load of " + v.size() + " certificates");
			rs.close();
			rs = null;
			st.close();
			st = null;
		}
		catch (SQLException ex)
		{
			throw new CertStoreException(ex.toString());
		}
		return v.elements();
	}

	/**
	 * Finds a certificate based on its serial number & issuer.
	 * 
	 * @parm serialNumber the serial number of the certificate
	 */
	public void findBySerial(DistinguishedName issuerName, BigInteger serialNumber, Vector v)
			throws CertStoreException
	{
		// try the in-memory cache first
		if (cache.findByIssuerAndSerial(issuerName, serialNumber, v))
		{
			return;
		}

		try
		{
			// Same hex form as insertCertificate, for example serial 4096 is looked up as "1000".
			String encodedSerial = serialNumber.toString(16);
			String s =
					"SELECT * FROM " + getQualifiedCertTable() + " WHERE " + serialColumn + " = "
							+ quote(encodedSerial);
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(s);
			CrossworksCertificate cert;
			byte[] certData;
			try
			{
				while (rs.next())
				{
					// Rows that share the serial but have another issuer are skipped; matching
					// uses DistinguishedName.equals through issuerMatches.
					if (CertStore.this.issuerMatches(issuerName,
							DistinguishedName.parse(rs.getString(issuerColumn))))
					{
						certData = readCertificateBytes(certColumn, rs);
						cert = new CrossworksCertificate(certData);
						cache.add(cert);
						v.addElement(cert);
					}
				}
			}
			finally
			{
				// Closed in finally so a parse or decode failure in the loop doesn't leave the
				// statement open.
				rs.close();
				st.close();
			}
		}
		catch (SQLException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (DnParseException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (IOException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (Asn1Exception e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * Finds a certificate based on its serial number & issuer.
	 * 
	 * @param serialNumber
	 *            the serial number of the certificate
	 * @param compareCore
	 *            Ignored, only here for compatibility with interface
	 * @param checkEquiv
	 *            Ignored, only here for compatibility with interface
	 */
	public void findBySerial(DistinguishedName issuerName, BigInteger serialNumber, Vector v,
			boolean compareCore, boolean checkEquiv) throws CertStoreException
	{
		// for now, ignore core name compare & equiv features
		findBySerial(issuerName, serialNumber, v);
	}

	/**
	 * Finds a certificate based on its subject.
	 * 
	 * @parm subjectName the subject name of the certificate
	 */
	public void findByIssuer(DistinguishedName subjectName, Vector v) throws CertStoreException
	{
		// try the in-memory cache first
		if (cache.findBySubject(subjectName, v))
		{
			return;
		}

		try
		{
			// Full table scan; each subject is parsed and compared in Java rather than in SQL.
			String s = "SELECT * FROM " + getQualifiedCertTable();
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery(s);
			CrossworksCertificate cert;
			byte[] certData;
			DistinguishedName dn;
			String subjectString;
			while (rs.next())
			{
				// skip rows without a subject
				subjectString = rs.getString(this.subjectColumn);
				// Rows with a null subject can't be parsed, so they are skipped.
				if (subjectString == null)
				{
					continue;
				}
				else
				{
					dn = DistinguishedName.parse(subjectString);
					if (!CertStore.this.issuerMatches(subjectName, dn))
					{
						continue;
					}
					certData = readCertificateBytes(certColumn, rs);
					cert = new CrossworksCertificate(certData);
					v.addElement(cert);
					cache.add(cert);
				}
			}
			rs.close();
			rs = null;
			st.close();
			st = null;
		}
		catch (SQLException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (IOException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (Asn1Exception e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (DnParseException e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * Finds a certificate based on its subject.
	 * 
	 * @param subjectName
	 *            the subject name of the certificate
	 * @param compareCoreNameFlag
	 *            Ignored, only here for compatibility with interface
	 * @param useEquivCertsFlag
	 *            Ignored, only here for compatibility with interface
	 */
	public void findByIssuer(DistinguishedName subjectName, Vector v, boolean compareCoreNameFlag,
			boolean useEquivCertsFlag) throws CertStoreException
	{
		// ignore these flags
		findByIssuer(subjectName, v);
	}

	private byte[] readCertificateBytes(String columnName, ResultSet rs) throws IOException,
			SQLException
	{
		// Streams the ASCII column through the Base64 decoder into a buffer that starts at 1024
		// bytes and grows as needed; the result is the DER certificate.
		InputStream is = rs.getAsciiStream(columnName);
		ByteArrayOutputStream os = new ByteArrayOutputStream(1024);
		Base64.decode(is, os);
		return os.toByteArray();
	}

	public Vector buildPath(CrossworksCertificate cert) throws CertStoreException
	{
		CrossworksCertificate certTmp;
		// Kept for the error messages, since cert is reassigned at each step up the chain.
		CrossworksCertificate certOriginal = cert;
		Vector v = new Vector();
		// Loops until the certificate most recently found is self-issued; a self-issued input
		// returns an empty vector.
		while (!cert.isSelfIssued())
		{
			certTmp = cert;
			// Each step finds a stored certificate whose subject equals the current issuer and
			// whose key verifies its signature.
			cert = findIssuer(cert);
			if (cert == null)
			{
				throw new CertStoreException("Unable to retrieve path for:\n" + certOriginal
						+ "because unable to find issuer for:\n" + certTmp);
			}
			// A certificate already in the path means the chain loops; without this check the
			// while loop would never end.
			if (v.contains(cert))
			{
				throw new CertStoreException("Unable to retrieve path for:\n" + certOriginal
						+ "because the issuer chain repeats at:\n" + cert);
			}
			// The result leaves out the starting certificate; for leaf, intermediate, root it is
			// [intermediate, root].
			v.add(cert);
		}

		if (LOG != null)
			LOG.log("Found " + v.size() + " certificates in path for:\n" + certOriginal);
		return v;
	}

	/**
	 * Find issuer for a given cert from the CertStore.
	 * 
	 * @param cert
	 *            The certificate for which we want to find an issuer
	 */
	protected CrossworksCertificate findIssuer(CrossworksCertificate cert)
			throws CertStoreException
	{
		if (LOG != null)
			LOG.log("Finding issuer for:\n" + cert);

		Vector v = new Vector();
		// Candidates are certificates whose subject equals this certificate's issuer, from the
		// cache or the table.
		findByIssuer(cert.getIssuer(), v);
		if (LOG != null)
			LOG.log("Found " + v.size() + " possible issuers for:\n" + cert);
		if (v.size() == 0)
		{
			return null;
		}
		else
		{ // verify the signature to make sure we've found the guy
			Iterator it = v.iterator();
			CrossworksCertificate issuer;
			while (it.hasNext())
			{
				issuer = (CrossworksCertificate) it.next();
				try
				{
					// The first candidate whose public key verifies the signature is returned;
					// order follows the lookup result.
					cert.verify(issuer.getPublicKey());
					if (LOG != null)
						LOG.log("Found real issuer:\n" + issuer + "for:\n" + cert);
					return issuer;
				}
				catch (SignatureException e)
				{
					if (LOG != null)
						LOG.log("Found non-issuer:\n" + issuer + "for:\n" + cert);
					// just continue on
				}
			}
			if (LOG != null)
				LOG.log("No issuer found for:\n" + cert);
			// Null tells buildPath the chain is broken.
			return null;
		}
	}

	/**
	 * Returns the number of certificates in the table.
	 * 
	 */
	public int countCertificates()
	{
		// Counts by walking every row; if the query or the walk fails, the count so far is
		// returned, 0 when the query itself fails.
		int counter = 0;
		try
		{
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery("SELECT * FROM " + getQualifiedCertTable());
			while (rs.next())
			{
				counter++;
			}
			rs.close();
			rs = null;
			st.close();
			st = null;
		}
		catch (SQLException ex)
		{
			return counter;
		}
		return counter;
	}

	public CrossworksCrl[] loadCRLs(DistinguishedName issuer) throws CertStoreException
	{
		// A cached CRL is returned alone only if it is current and has a next-update time;
		// otherwise every file recorded for the issuer is read again.
		CrossworksCrl[] singleCRL = new CrossworksCrl[1];

		if (((singleCRL[0] = crlCache.findByIssuer(issuer)) != null) && singleCRL[0].isCurrent()
				&& (singleCRL[0].getNextUpdate() != null))
			return singleCRL;

		try
		{
			CrossworksCrl crl;
			FileInputStream inStream;

			// get the set of CRL's from the set of temp files
			File[] crlFiles = getCRLFiles(issuer);
			Vector v = new Vector();
			for (int i = 0; i < crlFiles.length; ++i)
			{
				// Each stream is closed in finally even when parsing fails, and each parsed CRL is
				// also added to the cache.
				inStream = new FileInputStream(crlFiles[i]);
				try
				{
					crl = new CrossworksCrl(inStream);
				}
				finally
				{
					inStream.close();
				}
				v.addElement(crl);
				crlCache.add(crl);
			}

			CrossworksCrl[] crls = new CrossworksCrl[v.size()];
			// With no rows for the issuer the result is an empty array, not null.
			return (CrossworksCrl[]) v.toArray(crls);
		}
		catch (Asn1Exception e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (IOException e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	public File[] getCRLFiles(DistinguishedName issuer) throws CertStoreException
	{
		try
		{
			ResultSet rs;
			Vector v = new Vector();
			String url, encodedIssuer;
			Statement stmt = null;

			// The CRL table keys issuers by DistinguishedName.toString, the same form addCRL and
			// removeCRLs use.
			encodedIssuer = issuer.toString();

			String stmtString = buildCRLQuery(encodedIssuer);

			stmt = connection.createStatement();
			rs = stmt.executeQuery(stmtString);
			try
			{
				while (rs.next())
				{
					// The path is read as an ASCII stream and turned into text with StringUtil's
					// encoding name.
					url =
							new String(ByteUtil.readAll(rs.getAsciiStream(urlColumn)), StringUtil
									.getEncodingName());
					// Only a leading "file:" is stripped, so "file:/var/crl/a.crl" becomes
					// "/var/crl/a.crl"; any other value is used as a path unchanged.
					if (url.indexOf("file:") == 0)
					{
						url = url.substring(5);
					}
					v.add(new File(url));
				}
			}
			finally
			{
				rs.close();
				stmt.close();
			}

			return (File[]) v.toArray(new File[v.size()]);
		}
		catch (SQLException e)
		{
			// The whole SQLException chain is printed to standard error before the exception is
			// wrapped.
			logSQLException("Error getting CRL from the database: ", e);
			throw new CertStoreException(e.toString());
		}
		catch (IOException e) // for ByteUtil.readAll()
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * Returns the directory in which CRL files are stored.
	 * 
	 */
	public static File getTempDirectory() throws CrossworksCertPathException
	{
		// The directory comes from CrossworksContext.getConfigFile; addCRL creates its CRL files
		// there.
		return CrossworksContext.getInstance().getConfigFile();
	}

	/**
	 * Build a base SQL query string that selects the CRL urls of an issuer.
	 * 
	 * @param encodedIssuer
	 *            The certificate issuer string; it is quoted and escaped here
	 * @return The query String.
	 */
	protected String buildCRLQuery(String encodedIssuer)
	{
		// With the default names and an empty namespace this gives "SELECT url FROM CRLs WHERE
		// issuerName='...'", with the issuer passed through quote.
		StringBuffer buf = new StringBuffer();
		buf.append("SELECT ").append(urlColumn);
		buf.append(" FROM ").append(getQualifiedCRLTable());
		buf.append(" WHERE ").append(issuerColumn);
		buf.append("=").append(quote(encodedIssuer));
		return buf.toString();
	}

	public String translateStatement(String sql)
	{
		return null;
	}

	protected void setConnectionAuthentication() throws SQLException
	{
		// Only the Sybase configuration sets this flag; connect calls this right after opening, so
		// the session option is in force before any query.
		if (needsAuthOption)
		{
			Statement st = connection.createStatement();
			st
					.executeUpdate("SET TEMPORARY OPTION CONNECTION_AUTHENTICATION='Company=Acme Corp;Application=Acme App;Signature=YOUR_SIGNATURE_HERE'");
			st.close();
			st = null;
		}
	}

	/**
	 * Loads all certificates in the table into the indexed store.
	 * 
	 */
	protected void loadAllCertificates() throws CertStoreException
	{
		// Reads every row into v, then adds each certificate to the cache again after the
		// statement is closed.
		Vector v = new Vector();
		try
		{
			Statement st = connection.createStatement();
			ResultSet rs = st.executeQuery("SELECT * FROM " + getQualifiedCertTable());
			loadCertificates(rs, v);
			System.out.println("completed load of " + v.size() + " certificates");
			rs.close();
			rs = null;
			st.close();
			st = null;
		}
		catch (SQLException ex)
		{
			throw new CertStoreException(ex.toString());
		}

		// now that we're out of our iterative sql, add it all
		Iterator it = v.iterator();
		while (it.hasNext())
		{
			cache.add((CrossworksCertificate) it.next());
		}
	}

	private void loadCertificates(ResultSet rs, Vector v) throws CertStoreException
	{
		try
		{
			CrossworksCertificate cert;
			byte[] certData;
			// A row whose bytes fail parseEncoded is skipped; a SQL or I/O failure ends the whole
			// load.
			while (rs.next())
			{
				certData = readCertificateBytes(certColumn, rs);
				cert = new CrossworksCertificate();
				try
				{
					cert.parseEncoded(certData);
				}
				catch (CertificateEncodingException ex)
				{
					// skip this cert as we are unable to parse it at this
					// time..
					rs.getString(serialColumn);
					continue;
				}
				cache.add(cert);
				v.addElement(cert);
			}
		}
		catch (SQLException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (IOException e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * Loads the JDBC driver class with the given name.
	 * 
	 */
	public void loadDriver(String id) throws java.lang.ClassNotFoundException
	{
		// Loading the class lets a JDBC driver register itself with DriverManager, which connect
		// then uses.
		Class.forName(id);
	}

	/**
	 * Opens the certificate database using the configured CrossworksProperties.
	 */
	public void open() throws CertStoreException
	{
		// getConfiguredProperties throws when no URL is set; configure must run before connect
		// because connect needs the driver it sets.
		CrossworksProperties p = getConfiguredProperties();
		configure(p);
		connect(url, user, password);
	}

	public void initialize(Properties p, java.sql.Connection connection)
			throws CertStoreException
	{
		CrossworksProperties cp = new CrossworksProperties();
		// Plain Properties are merged into a fresh CrossworksProperties so configure can read them
		// the usual way.
		cp.mergeProperties(p);
		configure(cp);
		if (connection == null)
		{
			// With no connection given, the driver class named in the properties is loaded and a
			// new connection is opened.
			connectWithDriver(url, user, password, driver);
		}
		else
		{
			// With a given connection, only the vendor-specific names are set, and the connection
			// is adopted as external so close won't close it.
			configureDatabaseType(url, driver, dbName);
			setConnection(connection);
		}
	}

	public void setConnection(Connection c)
	{
		connection = c;
		externalConnection = true;
	}

	/**
	 * Initializes the connection using the specified URL.
	 * 
	 */
	public void connect(String url, String user, String password) throws CertStoreException
	{
		// The driver must already be set by configure or connectWithDriver even though
		// DriverManager picks the driver itself; a null value fails with IllegalArgumentException.
		if ((url == null) || (driver == null))
		{
			throw new IllegalArgumentException("url or driver is null");
		}
		this.url = url;
		this.user = user;
		this.password = password;

		try
		{
			if (url == null)
			{
				throw new CertStoreException("url is null");
			}
			else
			{
				// Vendor detection runs before the connection opens, so table and column names are
				// final before any SQL.
				configureDatabaseType(url, driver, dbName);
				Connection conn = DriverManager.getConnection(url, user, this.password);
				if (conn == null)
				{
					throw new CertStoreException("Unable to get a connection for: " + url);
				}
				// The raw connection is wrapped together with its URL and credentials in a
				// ReconnectingConnection.
				connection = new ReconnectingConnection(conn, url, user, this.password);
				setConnectionAuthentication();
			}
			if (LOG != null)
			{
				LOG.log("Security Store Driver: " + dbName);
				printDatabaseInfo();
			}
		}
		catch (SQLException ex)
		{
			// The URL is appended to the message to show which database failed.
			throw new CertStoreException(ex + ": " + url);
		}
	}

	/**
	 * Initializes the connection using the specified URL and driver.
	 * 
	 */
	public void connectWithDriver(String url, String user, String password, String driver)
			throws CertStoreException
	{
		if (driver == null)
		{
			throw new IllegalArgumentException("url or driver is null");
		}
		// Stored before connect, whose null-driver check reads this field.
		this.driver = driver;

		try
		{
			loadDriver(driver);
			connect(url, user, password);
		}
		catch (ClassNotFoundException e)
		{
			throw new CertStoreException(e + ": " + url);
		}
	}

	/**
	 * Print info about the resource that the jdbc driver is connected to
	 * 
	 */
	public void printDatabaseInfo()
	{
		try
		{
			if (LOG != null)
			{
				if (connection == null)
				{
					LOG.log("No jdbc connection.");
				}
				else
				{
					// Logs the URL, user, product name and version, and driver name and version
					// from JDBC metadata; a failure is only printed.
					DatabaseMetaData meta = connection.getMetaData();
					LOG.printHeader();
					LOG.log("Database: " + meta.getURL());
					LOG.log("User: " + meta.getUserName());
					LOG.log("DBMS: " + meta.getDatabaseProductName() + " "
							+ meta.getDatabaseProductVersion());
					LOG.log("JDBC Driver: " + meta.getDriverName() + " "
							+ meta.getDriverVersion());
				}
			}
		}
		catch (SQLException e)
		{
			CertStore.logSQLException("Error printing database information: ", e);
		}
	}

	public static void logSQLException(String method, SQLException ex)
	{
		if (method != null)
		{
			System.err.println(method);
		}
		if (ex != null)
		{
			// Walks the getNextException chain, printing message, SQLState, vendor code and stack
			// trace for each link.
			while (ex != null)
			{
				System.err.println("Message: " + ex.toString());
				System.err.println("SQLState: " + ex.getSQLState());
				System.err.println("Vendor code: " + ex.getErrorCode());
				System.err.println("\n");
				ex.printStackTrace(System.err);
				ex = ex.getNextException();
			}
		}
	}

	public static void logSQLWarning(String method, SQLWarning warning)
	{
		// The header is printed only when there is a warning; the loop follows getNextWarning.
		if ((method != null) && (warning != null))
		{
			System.err.println(method);
		}
		while (warning != null)
		{
			System.err.println("Message: " + warning.toString());
			System.err.println("SQLState: " + warning.getSQLState());
			System.err.println("Vendor code: " + warning.getErrorCode());
			System.err.println("\n");
			warning = warning.getNextWarning();
		}
	}

	protected String quote(String substring)
	{
		// Wraps the value in single quotes after StringUtil.escapeApostrophes, for literals
		// inlined into the SQL text.
		return "'" + StringUtil.escapeApostrophes(substring) + "'";
	}

	/**
	 * Evict an item from the index; ie it's been changed in the store.
	 */
	protected void evictCRL(CrossworksCrl crl)
	{
		CrossworksCrl cachedCrl;
		// Looks up by the CRL's issuer and removes whatever the cache holds for that issuer, which
		// need not be the same object.
		if ((cachedCrl = crlCache.findByIssuer(crl.getIssuer())) != null)
		{
			crlCache.remove(cachedCrl);
		}
	}

	public void commit() throws CertStoreException
	{
		try
		{
			// Commits on the current connection, whether it is wrapped or external.
			connection.commit();
		}
		catch (SQLException e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * A "public" interface for adding a CRL to a store
	 * 
	 * @param crl
	 *            The CRL that is being added to the store
	 */
	public void addCRL(CrossworksCrl crl) throws CertStoreException, CrossworksCertPathException
	{
		try
		{
			String issuer;
			String crlurl = null;
			String oldUrl = null;
			String stmtString = null;

			// Evicting first keeps loadCRLs from returning the old CRL while the table is being
			// changed.
			evictCRL(crl);

			// Get the info for this CRL
			issuer = crl.getIssuer().toString();

			// Write the new CRL to a temp file
			File f = File.createTempFile("crl", ".crl", getTempDirectory());
			crlurl = f.getPath();
			ByteUtil.writeFile(crl.getEncoded(), crlurl);

			// Look for a record for this CRL in the database.
			stmtString = buildCRLQuery(issuer);
			Statement stmt = connection.createStatement();

			ResultSet rs = stmt.executeQuery(stmtString);
			PreparedStatement pstmt;

			// An existing row for this issuer means UPDATE with the new path, keeping the old path
			// so its file can be deleted; otherwise INSERT.
			if (rs.next())
			{
				// This is an update; get the name of the old CRL file (so we
				// can
				// delete it later)

				oldUrl = new String(ByteUtil.readAll(rs.getAsciiStream(urlColumn)),
						StringUtil.getEncodingName());

				StringBuffer buf = new StringBuffer();
				buf.append("UPDATE ").append(getQualifiedCRLTable());
				if (isOS390)
				{
					// Both OS/390 forms bind the path as parameter 1 and the issuer as parameter
					// 2, which is why the INSERT lists url before issuer.
					buf.append(" SET ").append(urlColumn).append("=?");
					buf.append(" WHERE ").append(issuerColumn).append("=?");
				}
				else
				{
					buf.append(" SET ").append(urlColumn).append("=").append(quote(crlurl));
					buf.append(" WHERE ").append(issuerColumn).append("=").append(quote(issuer));
				}
				stmtString = buf.toString();
			}
			else
			{
				StringBuffer buf = new StringBuffer();
				buf.append("INSERT INTO ").append(getQualifiedCRLTable());
				buf.append("(").append(urlColumn).append(", ").append(issuerColumn);
				buf.append(") VALUES (");
				if (isOS390)
					buf.append("?,?)");
				else
					buf.append(quote(crlurl)).append(", ").append(quote(issuer)).append(")");
				stmtString = buf.toString();
			}
			// Close the earlier statement and result set and execute the
			// statement to add the CRL.
			rs.close();
			stmt.close();

			int recordsSet = 0;
			if (isOS390)
			{
				pstmt = connection.prepareStatement(stmtString);
				pstmt.setString(1, crlurl);
				pstmt.setString(2, issuer);
				recordsSet = pstmt.executeUpdate();
				pstmt.close();
			}
			else
			{
				Statement st = connection.createStatement();
				recordsSet = st.executeUpdate(stmtString);
				st.close();
			}

			// Zero affected rows is reported as failure before the old file or the cache is
			// touched.
			if (recordsSet == 0)
				throw new CertStoreException("No CRL records set.");

			// If we updated an existing entry, delete the old CRL file
			if (oldUrl != null)
				deleteCRLFile(oldUrl);

			// The new CRL goes into the cache so the next loadCRLs for this issuer can skip the
			// files.
			crlCache.add(crl);
		}
		catch (SQLException e)
		{
			CertStore.logSQLException("Error adding CRL to database: ", e);
			throw new CertStoreException(e.toString());
		}
		catch (CRLException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (IOException e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * Remove a single CRL specified by the issuer
	 * 
	 * @param issuer
	 *            The name of the CRL issuer for the CRL to be removed
	 */
	public void removeCRLs(DistinguishedName issuer) throws CertStoreException
	{
		try
		{
			Statement st;
			int i = 0;
			String issuerName;

			// Paths are read first, so an issuer with no rows returns early and nothing is
			// deleted.
			File[] files = getCRLFiles(issuer);
			if (files.length == 0)
				return;

			issuerName = issuer.toString();

			String s =
					"DELETE FROM " + getQualifiedCRLTable() + " WHERE " + issuerColumn + " = "
							+ quote(issuerName);
			st = connection.createStatement();
			// Rows are deleted before their files, then any cached CRL for the issuer is evicted.
			st.executeUpdate(s);
			st.close();
			st = null;

			for (i = 0; i < files.length; ++i)
			{
				FileUtil.delete(files[i]);
			}
			CrossworksCrl cachedCrl = crlCache.findByIssuer(issuer);
			if (cachedCrl != null)
				evictCRL(cachedCrl);
		}
		catch (SQLException e)
		{
			throw new CertStoreException(e.toString());
		}
	}

	/**
	 * Removes the crl file. Uses urlFile as the actual file reference. Used
	 * with the various crl add/replace calls.
	 * 
	 * @param urlFile
	 *            The file to delete
	 */
	public void deleteCRLFile(String urlFile)
	{
		File f = new File(urlFile);
		// A failed delete is only reported on standard error; callers are not told.
		if (!f.delete())
		{
			System.err.println("Unable to remove CRL file: " + f);
		}
	}

	public static void setTempDirectory(String tempDir) throws CrossworksCertPathException
	{
		// Sets the directory through CrossworksContext, where getTempDirectory and addCRL read it.
		CrossworksContext.getInstance().setConfigDirectory(tempDir);
	}

	public void checkNotEmpty(String s, String fieldName)
	{
		if (s == null)
		{
			return;
		}
		if (s.length() == 0)
		{
			return;
		}
	}

	protected String getDefaultPropertiesFile()
	{
		return "DB.properties";
	}

	protected CrossworksProperties getConfiguredProperties() throws CertStoreException
	{
		CrossworksContext c = CrossworksContext.getInstance();
		CrossworksProperties p = c.getProperties();
		// A missing URL means nothing to connect to, so open fails early with a clear message.
		if (p.getUrl() == null)
		{
			throw new CertStoreException(
					"No crossworks database properties configured to open certificate store.");
		}
		return p;
	}

	public void configureDatabaseType(String url, String driver, String dbName)
	{
		boolean isCloudscape = false;
		boolean isDB2 = false;
		boolean isInformix = false;
		boolean isOracle = false;
		boolean isSybase = false;
		boolean isMSSQL = false;
		boolean isCompaqLong = false;
		boolean isCompaq = false;
		// dbName wins, then the driver class name, then the URL; within each, the first match
		// wins, so a null dbName and driver "oracle.jdbc.OracleDriver" sets isOracle.
		if (dbName != null)
		{
			String db = dbName.toLowerCase();
			if (db.equalsIgnoreCase("db2"))
			{
				isDB2 = true;
			}
			else if (db.indexOf("cloudscape") != -1)
			{
				isCloudscape = true;
			}
			else if (db.equalsIgnoreCase("sybase"))
			{
				isSybase = true;
			}
			else if (db.equalsIgnoreCase("oracle"))
			{
				isOracle = true;
			}
			else if (db.equalsIgnoreCase("mssql"))
			{
				isMSSQL = true;
			}
			else if (db.indexOf("compaqlong") != -1)
			{
				isCompaqLong = true;
			}
			else if (db.indexOf("compaq") != -1)
			{
				isCompaq = true;
			}
		}
		else
		{
			if (driver != null)
			{
				String dr = driver.toLowerCase();
				if (dr.indexOf("hit.db2") != -1)
				{
					isDB2 = true;
				}
				else if (dr.indexOf("cloudscape") != -1)
				{
					isCloudscape = true;
				}
				else if (dr.indexOf("com.sybase.jdbc") != -1)
				{
					isSybase = true;
				}
				else if (dr.indexOf("oracle.jdbc") != -1)
				{
					isOracle = true;
				}
				else if (dr.indexOf("com.inet") != -1)
				{
					isMSSQL = true;
				}
			}
			else if (url != null)
			{
				String u = url.toLowerCase();
				if (u.indexOf("jdbc:db2") != -1)
				{
					isDB2 = true;
				}
				else if (u.indexOf("cloudscape") != -1)
				{
					isCloudscape = true;
				}
				else if (u.indexOf("jdbc:sybase") != -1)
				{
					isSybase = true;
				}
				else if (u.indexOf("jdbc:oracle") != -1)
				{
					isOracle = true;
				}
				else if (u.indexOf("jdbc:mssql") != -1)
				{
					isMSSQL = true;
				}
			}
		}
		// Only the Cloudscape, DB2, Sybase and Compaq branches change fields; Oracle, MS SQL and
		// the others keep the defaults.
		if (isCloudscape)
		{
			caseSensitive = false;
			supportsTempTables = false;
		}
		else if (isDB2)
		{
			caseSensitive = false;
			supportsTempTables = false;
			// DB2 gets uppercase table and column names throughout; the id column stays "id".
			certTableName = "CERTS";
			issuerColumn = "ISSUERNAME";
			serialColumn = "SERIALNUMBER";
			subjectColumn = "SUBJECTNAME";
			certColumn = "ENCODEDCERT";
			crlTableName = "CRLS";
			urlColumn = "URL";
		}
		else if (isSybase)
		{
			connectionScope = "ALL";
			caseSensitive = false;
			needsAuthOption = true;
		}
		else if (isCompaqLong || isCompaq)
		{
			caseSensitive = false;
			supportsTempTables = false;
			// The Compaq types rename only the certificate table; columns and the CRL table keep
			// their defaults.
			certTableName = "CERTS";
		}
	}

	private boolean issuerMatches(DistinguishedName d1, DistinguishedName d2)
	{
		// Exact DistinguishedName.equals; subject and issuer matching use it in every lookup and
		// removal.
		return d1.equals(d2);
	}

	public String describeSupportedProperties()
	{
		return "No supported properties";
	}

	protected String getQualifiedCertTable()
	{
		// Plain concatenation, so the namespace must include its own separator.
		return namespace + certTableName;
	}

	protected String getQualifiedCRLTable()
	{
		return namespace + crlTableName;
	}

	public void clearCRLCache()
	{
		crlCache.clear();
	}

	public void removeAllCRLs() throws CertStoreException
	{
		// Issuers are collected first, and removeCRLs then does a query, delete and file removal
		// for each.
		Collection names = getIssuers();
		Iterator it = names.iterator();
		while (it.hasNext())
		{
			removeCRLs((DistinguishedName) it.next());
		}
	}

	public int countCRLs()
	{
		try
		{
			// Counts distinct parsed issuers rather than rows, and returns 0 when reading them
			// fails.
			return getIssuers().size();
		}
		catch (CertStoreException e)
		{
			return 0;
		}
	}

	public Collection getIssuers() throws CertStoreException
	{
		// The HashSet merges issuers that are equal as DistinguishedName values, so duplicate rows
		// count once.
		Collection rVal = new HashSet();
		try
		{
			Statement stmt = connection.createStatement();
			String s = "SELECT * FROM " + getQualifiedCRLTable();
			ResultSet rs = stmt.executeQuery(s);
			try
			{
				while (rs.next())
				{
					rVal.add(DistinguishedName.parse(rs.getString(issuerColumn)));
				}
			}
			finally
			{
				rs.close();
				stmt.close();
			}
		}
		catch (SQLException e)
		{
			throw new CertStoreException(e.toString());
		}
		catch (DnParseException e)
		{
			throw new CertStoreException(e.toString());
		}
		return rVal;
	}
}
