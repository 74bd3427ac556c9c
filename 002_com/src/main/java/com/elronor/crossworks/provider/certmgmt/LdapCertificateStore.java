package com.elronor.crossworks.provider.certmgmt;

import java.security.cert.CRLSelector;
import java.security.cert.CertSelector;
import java.security.cert.CertStoreException;
import java.security.cert.CertStoreParameters;
import java.security.cert.CertStoreSpi;
import java.security.cert.LDAPCertStoreParameters;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.certmgmt.CrlSelector;
import com.elronor.crossworks.certmgmt.LdapCertStoreParameters;
import com.elronor.crossworks.certmgmt.X509CertSelector;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.util.DebugLog;

import java.io.ByteArrayInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchProviderException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 *
 *
 *  A <code>CertificateStoreSpi</code> implementation for storing and retrieving certificates and
 *  CRLs in an LDAPv3 directory
 */
public class LdapCertificateStore extends CertStoreSpi {
    /**
     * The factory class to use in the hashtable passed to
     * <code>InitialDirectoryContext</code>
     */
    public static final String LDAP_CTX_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

    /**
     * The value for the <code>REFERRAL</code> environment property
     * in the hashtable passed to <code>InitialDirectoryContext</code>
     */
    public static final String REFERRAL_FOLLOW = "follow";

    /** The name of the attribute used to store user certificates */
    public static final String USER_CERT_ATTR = "userCertificate";

    /** The name of the binary version of the attribute used to store user certificates */
    public static final String USER_CERT_BINARY_ATTR = "userCertificate;binary";

    /** The name of the attribute used to store CA certificates */
    public static final String CA_CERT_ATTR = "caCertificate";

    /** The name of the binary version of the attribute used to store CA certificates */
    public static final String CA_CERT_BINARY_ATTR = "caCertificate;binary";

    /** The name of the attribute used to store CRLs */
    public static final String CRL_ATTR = "certificateRevocationList";

    /** The name of the binary version of the attribute used to store CRLs */
    public static final String CRL_BINARY_ATTR = "certificateRevocationList;binary";

    /**
     * The base distinguished name to use when searching the directory.
     * Empty unless supplied by the store parameters.
     */
    protected String baseDn = "";

    /** The certificate factory used to generate <code>X509Certificate</code> instances */
    protected CertificateFactory certFactory;

    /**
     * Class representing a context for performing directory
     * operations.<p>
     */
    protected DirContext dirContext;

    /**
     * The default <code>SearchControls</code> instance to use in
     * searching the directory.
     */
    protected SearchControls searchControls;

    /** The parameters used to construct this certificate store */
    protected CertStoreParameters params;

    /**
     * The names of the attributes examined in searching for certificates
     */
    protected String[] certAttributeNames;

    /**
     * The names of the attributes examined in searching for CRLs
     */
    protected String[] crlAttributeNames;

    /** Debugging log (if enabled) */
    protected static final DebugLog log = DebugLog.getLogger("ldapstore");

    /**
     * The default <code>Collection</code> type to create.
     */
    protected Collection createCollection() {
        // A HashSet merges equal certificates or CRLs found under several attributes or entries.
        // Java certificates compare equal by their encoding. Subclasses may override this to
        // change the collection type used throughout the class.
        return new HashSet();
    }

    /**
     * Gets the certificates matching the selection in the selector.
     *
     * @param sel           The criteria for which certificates are to
     *                      be retrieved.
     * @return java.util.Collection The collection of certificates.
     *
     */
    public Collection engineGetCertificates(CertSelector sel) throws CertStoreException {
        if (log != null) log.log("engineGetCertificates with " + sel);
        // A null selector becomes an empty X509CertSelector. selectCertificates then throws,
        // because no subject, common name or email address is set.
        if (sel == null) sel = new X509CertSelector();

        if (!(sel instanceof X509CertSelector)) {
            throw new CertStoreException("LDAPCertificateStore asked to get " + "certificates with " + sel.getClass().getName() + ", not X509CertSelector");
        }

        X509CertSelector firstPassSel = (X509CertSelector) sel;
        Collection certs = selectCertificates(firstPassSel);

        // Get clone of original selector, but with certain values cleared so that only values that
        // are searched against in the directory are filtered here!
        X509CertSelector secondPassSel = (X509CertSelector) firstPassSel.clone();
        // The directory lookup in selectCertificates already matched on subject, common name or
        // email address, so those criteria are cleared before the local pass. The selector is
        // cloned first so the caller's selector keeps its values. All other criteria set on the
        // selector are still checked by filterCertificates.
        secondPassSel.setSubject(null);
        secondPassSel.setSubjectCommonName(null);
        secondPassSel.setSubjectEmailAddress(null);
        return filterCertificates(certs, secondPassSel);
    }

    /**
     * Gets the CRLs matching the selection in the selector.
     *
     * @param sel           The criteria for which CRLs are to
     *                      be retrieved.
     * @return java.util.Collection The collection of CRLs.
     *
     */
    public Collection engineGetCRLs(CRLSelector sel) throws CertStoreException {
        if (log != null) log.log("engineGetCRLs with " + sel);
        // A null selector becomes a CrlSelector with no issuer, so findCRLsBySelector throws
        // instead of returning every CRL.
        if (sel == null) sel = new com.elronor.crossworks.certmgmt.CrlSelector();

        if (!(sel instanceof com.elronor.crossworks.certmgmt.CrlSelector)) {
            throw new CertStoreException("LDAPCertificateStore asked to get CRLs with " + sel.getClass().getName() + ", not X509CRLSelector");
        }

        com.elronor.crossworks.certmgmt.CrlSelector x509Sel = (com.elronor.crossworks.certmgmt.CrlSelector) sel;
        return findCRLsBySelector(x509Sel);
    }

    /*
     * Constructor, specifying parameters necessary to connect
     * to the LDAP server and select and match certificates.
     */
    public LdapCertificateStore(CertStoreParameters params) throws InvalidAlgorithmParameterException {
        // All setup, including opening the directory connection, happens during construction. A
        // store instance that exists is therefore always connected and holds a certificate
        // factory.
        super(params);
        if (log != null) log.log("Constructing LDAPCertificateStore with " + params);
        this.params = params;
        initialize();
    }

    /**
     * Gets the base distinguished name to use when searching the
     * LDAP directory structure.
     *
     * @return java.lang.String The base DN, or empty string if
     * none was supplied.
     */
    protected String getBaseDn() {
        return baseDn;
    }

    /**
     * Gets the certificate factory used to generate certificate objects
     * from binary encodings.
     *
     * @return java.security.cert.CertificateFactory The certificate
     * factory.
     */
    protected CertificateFactory getCertFactory() {
        return certFactory;
    }

    /**
     * Gets the <code>DirContext</code>.
     *
     * @return javax.naming.directory.DirContext The
     * initial directory context.
     */
    protected DirContext getDirContext() {
        return dirContext;
    }

    /**
     * Create the DirContext using the provided host name and port.
     *
     * @param host The host name or IP address of the LDAP server.
     * @param port The port on the host where the LDAP server resides.
     *
     * @throws InvalidAlgorithmParameterException If a directory context can not be created using
     * the provided information.
     */
    protected void createDirContext(String host, int port) throws InvalidAlgorithmParameterException {
        // Create connection to server and open an initial Directory Context
        Hashtable env = new Properties();
        String ldapUrl = "ldap://" + host + ":" + port;
        if (log != null) log.log("createInitialDirectoryContext with \"" + ldapUrl + '"');
        env.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CTX_FACTORY);
        env.put(Context.PROVIDER_URL, ldapUrl);
        try {
            // The referral setting is only added when the environment does not already define one,
            // so a value supplied through JNDI's own configuration is kept. "follow" makes the
            // provider chase referrals itself instead of throwing a ReferralException.
            dirContext = new InitialDirContext(env);

            // Allow referrals
            if (dirContext.getEnvironment().get(Context.REFERRAL) == null) dirContext.addToEnvironment(Context.REFERRAL, REFERRAL_FOLLOW);
        } catch (NamingException ne) {
            if (log != null) {
                log.log("createInitialDirContext about to throw InvalidAlgorithmParameterException");
                ne.printStackTrace();
            }
            throw new InvalidAlgorithmParameterException("Unable to create InitialDirContext using supplied parameters: " + ne.toString());
        }
    }

    /**
     * Parse a binary representation of a certificate and return a
     * <code>java.security.cert.Certificate</code>.
     *
     * @param encoded Bytestream of the Certificate, either a plain
     * encoded certificate or one wrapped in an ASN.1 OCTET STRING.
     *
     * @return java.security.cert.Certificate The created certificate.
     *
     * @exception CertificateException If the certificate factory cannot
     * parse the encoding.
     */
    protected Certificate parseCertificate(byte[] encoded) throws CertificateException, Asn1Exception {
        // A DER certificate begins with a SEQUENCE tag, and 0x04 is the universal OCTET STRING
        // tag. The check lets the store accept values stored either bare or wrapped once in an
        // OCTET STRING. An empty array throws ArrayIndexOutOfBoundsException here, and
        // certificatesFromAttribute reports that as a CertStoreException.
        if (encoded[0] == 4) {
            // Tag 4 is an OCTET STRING; unwrap it to get the certificate encoding
            Asn1OctetString os = (Asn1OctetString) Asn1Coder.decodeFromBytes(encoded);
            encoded = (byte[]) os.getValue();
        }

        return getCertFactory().generateCertificate(new ByteArrayInputStream(encoded));
    }

    /**
     * Extract a collection of <code>java.security.cert.Certificate</code>s from the
     * <code>javax.naming.directory.Attribute</code>.
     *
     * @param attr The <code>Attribute</code> which is to contain the binary
     * certficate values.
     *
     * @throws CertStoreException If there is a problem accessing the certificates from the
     * <code>Attribute</code> or if there is an unexpected object type contained in the
     * <code>Attribute</code>s <code>NamingEnumeration</code>.
     */
    protected Collection certificatesFromAttribute(Attribute attr) throws CertStoreException {
        Collection certs = createCollection();
        if (attr == null) return certs;

        try {
            NamingEnumeration nEnum = attr.getAll();
            while (nEnum.hasMore()) {
                Object o = nEnum.next();
                if (o instanceof String) {
                    if (log != null)
                        log.log("LDAPCertificateStore.getCertificates(): " + "Element from Attribute NamingEnumeration is a String: " + (String) o);
                }
                // A String value is only logged, and then this cast throws. Because of the catch
                // below, one such value makes the whole attribute fail with a CertStoreException.
                Certificate x509 = parseCertificate((byte[]) o);
                certs.add(x509);
            }
        } catch (Exception e) {
            throw new CertStoreException("LDAPCertificateStore unable to get certificates from an Attribute", e);
        }
        return certs;
    }

    /**
     * Escapes any forward slash ("/") characters in the supplied string
     * that are not already preceded by a backslash.
     *
     * @param name The string in which we are looking for "/" (forward slash)
     * characters to escape.
     *
     * @return The String, with escaped forward slashes, if applicable.
     */
    protected String escapeForwardSlashes(String name) {
        if (name == null || name.indexOf('/') == -1) return name;

        int length = name.length();
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < length; ++i) {
            char ch = name.charAt(i);
            if (ch == '/') {
                // JNDI parses string names as composite names in which '/' separates components,
                // so a bare slash inside a DN would split it. A slash already preceded by a
                // backslash is left alone, and the i == 0 test keeps charAt(i - 1) in range.
                // Example: "CN=a/b,O=x" becomes "CN=a\/b,O=x", and "CN=a\/b" is returned
                // unchanged.
                if (i == 0 || name.charAt(i - 1) != '\\') buf.append('\\');
            }
            buf.append(ch);
        }

        return buf.toString();
    }

    /**
     * Get the <code>SearchControls</code> instance that is used in
     * searching.  If the current searchControls
     * instance is unitialized, it is initialized with a limit of 0
     * (unlimited).
     *
     * @return The current <code>SearchControls</code> instance.
     */
    protected SearchControls getSearchControls() {
        if (searchControls == null) {
            // Controls are created lazily with no limit when configure has not run, which is the
            // case for plain LDAPCertStoreParameters.
            initSearchControls(0);
        }
        return searchControls;
    }

    /**
     * Initialize the <code>SearchControls</code> instance that is used in
     * searching.  This creates a new instance of the
     * <code>SearchControls</code> class, assigns it to the
     * <code>searchControls</code> instance variable, and also
     * initializes its <code>scope</code> (<code>SUBTREE_SCOPE</code>)
     * and <code>countLimit</code> properties to the values
     * specified.
     *
     * @param countLimit The countLimit to set on the new
     * SearchControlsInstance.
     */
    protected void initSearchControls(long countLimit) {
        searchControls = new SearchControls();
        searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // A count limit of 0 means no limit in JNDI. When a nonzero limit is reached, the search
        // throws SizeLimitExceededException, and findCertificatesByFilter keeps the results
        // gathered up to that point.
        searchControls.setCountLimit(countLimit);
    }

    /**
     * Selects the certificates from the directory that match the
     * selector passed in.  One of the certificate's subject (an X.500
     * DistinguishedName), subject common name, or subject email
     * address must be specified.
     * <p>
     * Using the subject distinguished name, this method attempts to
     * retrieve an attribute directly from the directory entry with
     * that name.<p>
     * Using the subject common name or email address, a filter search
     * is performed using LDAPv3 features, so those features must be
     * supported by the directory server in order for this method
     * to succeed.
     * <p>
     * In any case where multiple certificates are stored immediately
     * under the DN, multiple attributes are directly within an entry,
     * or multiple certificates are found under the same name in
     * filter searching, all of those certificates are returned by
     * this method.
     *
     * @param sel the selector whose subject, subjectCommonName, or
     * subjectEmailAddress specify the certificates which are to
     * be selected.
     *
     * @return The selected certificates.
     *
     * @throws CertStoreException If none of subject, subject common name or
     * subject email address is set, or if the directory lookup fails.
     *
     */
    protected Collection selectCertificates(X509CertSelector sel) throws CertStoreException {
        // We know that X509Certificate has the subject that interests us

        // This method will perform and LDAP searches
        // First, get any certificates directly stored under the distinguished name
        if (sel.getSubject() != null) {
            // Only one criterion drives the directory lookup, in this precedence: subject, then
            // common name, then email address. A lower-ranked criterion is never applied, because
            // getCertificates clears all three before the local pass.
            return findCertificatesBySubject(sel.getSubject());
        }

        // Second, if the subjectCommonName is not null, try to match certs with that common name
        else if (sel.getSubjectCommonName() != null) return findCertificatesByCommonName(sel.getSubjectCommonName());

        // Third, if the subjectEmailAddress is not null, try to match certs with that email address
        else if (sel.getSubjectEmailAddress() != null) return findCertificatesByEmail(sel.getSubjectEmailAddress());

        throw new CertStoreException("One of subject, subject common name or subject email address " + "must be specified in selector");
    }

    /**
     * Gets the names of the attributes held under the distinguished
     * name which may contain certificates, obeying our known LDAP
     * schemas.  Included is the String "userCertificate" (and its
     * binary extension "userCertificate;binary") and the String
     * "caCertificate" (and its binary extension "caCertificate;binary").
     *
     * @return java.lang.String[] The attribute names
     */
    protected String[] getCertAttributes() {
        // The array is built once and cached, and its order fixes the order used by
        // certificatesFromAttributes. A subclass can preassign certAttributeNames to change the
        // names or their order.
        if (certAttributeNames == null)
            certAttributeNames = new String[] { USER_CERT_ATTR,
                                          USER_CERT_BINARY_ATTR,
                                          CA_CERT_ATTR,
                                          CA_CERT_BINARY_ATTR };
        return certAttributeNames;
    }

    /**
     * Gets the certificates enumerated under the list of attributes passed in.
     *
     * @param attrs The attributes from the directory.
     * @return java.util.Collection A collection of certificates.
     *
     * @throws CertStoreException If the selection fails.
     */
    protected Collection certificatesFromAttributes(Attributes attrs) throws CertStoreException {
        String[] attrNames = getCertAttributes();
        Collection coll = null;
        for (int i = 0; i < attrNames.length; i++) {
            // The first attribute name, in getCertAttributes order, that yields any certificate
            // wins, and the remaining attributes of the same entry are ignored. An entry holding
            // both userCertificate and caCertificate values contributes only its userCertificate
            // values here. findCertificatesBySubject, by contrast, unions all four attributes.
            coll = certificatesFromAttribute(attrs.get(attrNames[i]));
            if (coll.size() > 0) return coll;
        }
        return createCollection();
    }

    /**
     * Find certificates matching the specified LDAP filter
     * string.  The base of the search is the DN specified in
     * the LDAPCertStoreParameters used to create this
     * certificate store.  The search scope is fixed as
     * <code>SearchControls.SUBTREE_SCOPE</code>.
     *
     * @param filter The filter for the search query, specified by RFC 2254
     *
     * @return java.util.Collection The certificates
     *
     * @throws CertStoreException If the selection fails.
     */
    protected Collection findCertificatesByFilter(String filter) throws CertStoreException {
        if (log != null) log.log("Finding certificates matching filter \"" + filter + '"');
        Collection certs = createCollection();
        NamingEnumeration nEnum = null;
        SearchControls sCtrls;
        int entryCount = 0;

        try {
            sCtrls = getSearchControls();
            nEnum = getDirContext().search(getBaseDn(), filter, sCtrls);
        } catch (NameNotFoundException nnfe) {
            // The search base does not exist; nothing to return
            if (log != null) log.log("Found " + certs.size() + " certificates matching filter \"" + filter + '"');
            // A missing search base is treated as no matches, not as an error.
            return certs;
        } catch (NamingException ne) {
            throw new CertStoreException("Unable to find certificates matching filter \"" + filter + '"', ne);
        }

        try {
            // Results are accumulated entry by entry. If the size limit cuts the enumeration
            // short, the certificates already added are still returned.
            while (nEnum != null && nEnum.hasMore()) {
                entryCount++;
                SearchResult searchResult = (SearchResult) nEnum.next();
                Attributes attrs = searchResult.getAttributes();
                certs.addAll(certificatesFromAttributes(attrs));
            }
        } catch (SizeLimitExceededException slee) {
            // This is a soft error - we're limiting the size returned deliberately
        } catch (NamingException ne1) {
            throw new CertStoreException("Unable to find certificates matching filter \"" + filter + '"', ne1);
        } finally {
            if (nEnum != null) {
                try {
                    nEnum.close();
                } catch (NamingException ne2) {}
            }
        }

        if (log != null) log.log("Found " + certs.size() + " certificates in " + entryCount + " entries matching filter \"" + filter + '"');
        return certs;
    }

    /**
     * Return any certificates in the entry corresponding to the DN, that have
     * one of these contained attributes:
     * <P><UL><LI>userCertificate;binary</LI><LI>userCertificate</LI>
     * <LI>caCertificate;binary</LI><LI>caCertificate</LI></UL></P>
     *               The search will return certificates specified directly under the subject but stored
     *               under the alternative attribute values.
     *
     * @param subjectDn The DN of the Subject for which to find the certificates.
     *
     * @return java.util.Collection The selected certificates.
     *
     * @throws CertStoreException If the selection fails.
     */
    protected Collection findCertificatesBySubject(DistinguishedName subjectDn) throws CertStoreException {
        String subjectDnString = escapeForwardSlashes(subjectDn.toString());
        if (log != null) log.log("Finding certificates matching subject \"" + subjectDnString + '"');
        Collection certs = createCollection();
        String[] attrNames = getCertAttributes();
        for (int i = 0; i < attrNames.length; i++) {
            // Each attribute is fetched in its own request, so an entry may be read up to four
            // times. Duplicates found under both the plain and the ";binary" names collapse in the
            // set.
            certs.addAll(findCertificatesBySubjectAndAttr(subjectDnString, attrNames[i]));
        }
        if (log != null) log.log("Found " + certs.size() + " certificates matching subject \"" + subjectDnString + '"');
        return certs;
    }

    /**
     * Find certificates with the specified common name.  The common
     * name is looked for in any entry under this store's baseDn,
     * under any "CN" attribute.
     *
     * @param commonName The commonName of the Subject for which to find the certificates.
     *
     * @return java.util.Collection The selected certificates.
     *
     * @throws CertStoreException If the selection fails.
     */
    protected Collection findCertificatesByCommonName(String commonName) throws CertStoreException {
        // The value is escaped so that characters such as '*' match literally and cannot alter the
        // filter.
        return findCertificatesByFilter("(CN=" + escapeFilterValue(commonName) + ')');
    }

    /**
     * Find certificates with the given email address, under the mail
     * attribute.  The certificate must have the email address under
     * the mail attribute to be returned.
     *
     * @param emailAddress The email address of the Subject for which to find the certificates.
     *
     * @return java.util.Collection The selected certificates.
     *
     * @throws CertStoreException If the selection fails.
     */
    protected Collection findCertificatesByEmail(String emailAddress) throws CertStoreException {
        return findCertificatesByFilter("(mail=" + escapeFilterValue(emailAddress) + ')');
    }

    /**
     * Filters out any objects in coll not matching the entries from
     * the selector.  The collection contains X509Certificates, but in
     * the implementation it may actually contain anything.
     *
     * @param certs A Collection of certificates
     * which are filtered based on the selector.
     * @param sel The X509CertSelector against which to compare the certificates
     *
     * @return java.util.Collection The selected certificates.
     *
     */
    protected Collection filterCertificates(Collection certs, X509CertSelector sel) throws CertStoreException {
        Collection filtered = createCollection();
        Iterator it = certs.iterator();
        while (it.hasNext()) {
            // Every element must be a Certificate, or this cast throws ClassCastException.
            Certificate x509 = (Certificate) it.next();
            if (sel.matches(x509)) filtered.add(x509);
        }
        return filtered;
    }

    /**
     * Initialize the LdapCertificateStore with the parameters passed into the constructor.
     *
     * @throws InvalidAlgorithmParameterException If any of the parameters are invalid.
     */
    protected void initialize() throws InvalidAlgorithmParameterException {
        // Any LDAPCertStoreParameters is accepted. Only the LdapCertStoreParameters subtype supplies a
        // base DN and count limit; otherwise the base stays "" and the search count is unlimited.
        if (!(params instanceof LDAPCertStoreParameters)) throw new InvalidAlgorithmParameterException("Parameters are " + params.getClass().getName() + ", not LDAPCertStoreParameters");

        // Attempt to open an initial context with the LDAP server
        connectFromParams((LDAPCertStoreParameters) params);

        if (params instanceof LdapCertStoreParameters) configure((LdapCertStoreParameters) params);

        // Obtain a CertificateFactory for X509Certificate instances
        try {
            // This requires a security provider registered under the name "Crossworks". Without
            // it, NoSuchProviderException is turned into InvalidAlgorithmParameterException and
            // construction fails.
            certFactory = CertificateFactory.getInstance("X.509", "Crossworks");
        } catch (java.security.cert.CertificateException ce) {
            throw new InvalidAlgorithmParameterException("Unable to create CertificateFactory for X.509: " + ce.toString());
        } catch (NoSuchProviderException nspe) {
            throw new InvalidAlgorithmParameterException("Unable to create CertificateFactory for X.509: " + nspe.toString());
        }
    }

    /**
     * When LdapCertStoreParameters are specified, store the information so that the store
     * can be properly configured.
     *
     * @param ldapParams The LdapCertStoreParameters given to the store.
     */
    protected void configure(LdapCertStoreParameters ldapParams) {
        baseDn = ldapParams.getBase();
        initSearchControls(ldapParams.getCountLimit());
    }

    /**
     * Connect to the directory specified by the store parameters.
     *
     * @param sParams The store parameters used to connect to the directory.
     *
     * @throws InvalidAlgorithmParameterException If the directory context cannot be created.
     */
    protected void connectFromParams(LDAPCertStoreParameters sParams) throws InvalidAlgorithmParameterException {
        // The connection is opened before configure runs and before the factory is created. A bad
        // host or port therefore fails construction even when the rest of the parameters are
        // valid.
        createDirContext(sParams.getServerName(), sParams.getPort());
    }

    /**
     * Escape special chars for filter values
     */
    protected String escapeFilterValue(String s) {
        if (s == null) return s;

        int length = s.length();
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            if (ch == '(' || ch == ')' || ch == '*' || ch == '\\') {
                // Each special character becomes a backslash and its hex code, as RFC 2254 filter
                // values require. All four codes lie between 0x10 and 0xff, so toHexString always
                // gives exactly two digits. Example: "Smith (J)*" becomes "Smith \28J\29\2a".
                buf.append('\\').append(Integer.toHexString(ch));
            } else {
                buf.append(ch);
            }
        }

        return buf.toString();
    }

    /**
     * The context is closed when the store is garbage collected. Close errors are ignored, and the
     * field is cleared so a repeated call does nothing.
     */
    protected void finalize() {
        if (dirContext != null) {
            try {
                dirContext.close();
                dirContext = null;
            } catch (NamingException ne) {}
        }
    }

    /**
     * Do the final step of the directory-based selection of certificates
     * with the subject DN and a given attribute name.
     *
     * @param subject The subject of the entry.
     * @param attrName The attribute name to search for the entry from the subject.
     *
     * @return java.util.Collection A collection of the selected certificates.
     *
     * @throws CertStoreException If the directory lookup fails.
     */
    protected Collection findCertificatesBySubjectAndAttr(String subject, String attrName) throws CertStoreException {
        if (log != null) log.log("Finding certificates maching subject \"" + subject + "\" and attribute \"" + attrName + '"');
        Collection certs;

        try {
            // A missing entry raises NameNotFoundException and yields an empty collection. An
            // entry without this attribute makes get() return null, which
            // certificatesFromAttribute also turns into an empty collection.
            Attribute attr = getDirContext().getAttributes(subject, new String[] { attrName }).get(attrName);
            certs = certificatesFromAttribute(attr);
        } catch (NameNotFoundException nnfe) {
            certs = createCollection();
        } catch (NamingException ne) {
            throw new CertStoreException("LDAPCertificateStore unable to find certificates matching" + " subject \"" + subject + "\" and attribute \"" + attrName + '"', ne);
        }

        if (log != null)
            log.log("Found " + certs.size() + " certificates matching subject \"" + subject + "\" and attribute \"" + attrName + '"');
        return certs;
    }

    /*******************
     ******* CRLs ******
     *******************
     */

    /**
     * Parse a binary representation of a certificate revocation list
     * and return a
     * <code>java.security.cert.CRL</code>.
     *
     * @param encoded Bytestream of the CRL, either a plain encoded CRL
     * or one wrapped in an ASN.1 OCTET STRING.
     *
     * @return java.security.cert.CRL The created CRL.
     *
     * @exception CRLException If the certificate factory cannot
     * parse the encoding.
     */
    protected CRL parseCRL(byte[] encoded) throws CRLException, Asn1Exception {
        // This is the same OCTET STRING unwrapping as in parseCertificate, applied to CRL
        // encodings.
        if (encoded[0] == 4) {
            // Tag 4 is an OCTET STRING; unwrap it to get the CRL encoding
            Asn1OctetString os = (Asn1OctetString) Asn1Coder.decodeFromBytes(encoded);
            encoded = (byte[]) os.getValue();
        }

        return getCertFactory().generateCRL(new ByteArrayInputStream(encoded));
    }

    /**
     * Gets the CRLs enumerated under the attribute passed in.
     *
     * @param attr The attribute from the directory.
     *
     * @return java.util.Collection A collection of CRLs.
     *
     * @throws CertStoreException If the selection fails.
     */
    protected Collection crlsFromAttribute(Attribute attr) throws CertStoreException {
        Collection crls = createCollection();
        if (attr == null) return crls;

        try {
            NamingEnumeration nEnum = attr.getAll();
            while (nEnum.hasMore()) {
                Object o = nEnum.next();
                if (o instanceof String) {
                    if (log != null)
                        log.log("LDAPCertificateStore.getCRLs(): " + "Element from Attribute NamingEnumeration is a String: " + (String) o);
                }
                // As with certificates, a String value is logged, and then the cast fails and
                // surfaces as a CertStoreException for the whole attribute.
                CRL x509 = parseCRL((byte[]) o);
                crls.add(x509);
            }
        } catch (Exception e) {
            throw new CertStoreException("LDAPCertificateStore unable to get CRLs from an Attribute", e);
        }
        return crls;
    }

    /**
     * Selects the CRLs from the directory that match the
     * selector passed in.  The selector must have the issuer name set.  
     * <p>
     * The name must match the name of a directory entry which contains
     * one of these attributes:
     *
     * <ul><li>certificateRevocationList</li>
     * <li>certificateRevocationList;binary</li></ul>
     *
     * @param sel the selector whose issuer specifies the CRLs
     * which are to be selected.
     *
     * @return The selected CRLs.
     *
     * @throws CertStoreException If no issuer is set or the directory
     * lookup fails.
     *
     */
    protected Collection findCRLsBySelector(CrlSelector sel) throws CertStoreException {
        // This method will perform and LDAP searches
        // Get any CRLs directly stored under the distinguished name
        if (sel.getIssuerName() != null) {
            // CRLs are looked up only by the issuer's DN. Any other criteria in the selector are
            // not applied here.
            return findCRLsByName(sel.getIssuerName());
        }
        throw new CertStoreException("Issuer must be specified in selector");
    }

    /**
     * Gets the names of the attributes held under the distinguished
     * name which may contain CRLs, obeying our known LDAP schemas.  Included
     * is the String "certificateRevocationList" (and its binary extension 
     * "certificateRevocationList;binary").
     *
     * @return java.lang.String[] The attribute names
     */
    protected String[] getCrlAttributes() {
        // This is cached like the certificate attribute names. A subclass can preassign
        // crlAttributeNames to replace it.
        if (crlAttributeNames == null)
            crlAttributeNames = new String[] { CRL_ATTR, CRL_BINARY_ATTR };
        return crlAttributeNames;
    }

    /**
     * Return any CRLs in the entry corresponding to the DN, that have
     * one of these contained attributes:
     * <P><UL><LI>certificateRevocationList;binary</LI><LI>certificateRevocationList</LI></UL></P>
     * The search will return CRLs specified directly under the name but stored
     * under the alternative attribute values.
     *
     * @param issuerDn The DN of the Subject for which to find the CRLs.
     *
     * @return java.util.Collection The selected CRLs.
     *
     * @throws CertStoreException If the selection fails.
     */
    protected Collection findCRLsByName(DistinguishedName issuerDn) throws CertStoreException {
        String issuerDnString = escapeForwardSlashes(issuerDn.toString());
        if (log != null) log.log("Finding CRLs matching name \"" + issuerDnString + '"');
        Collection crls = createCollection();
        String[] attrNames = getCrlAttributes();
        for (int i = 0; i < attrNames.length; i++) {
            // Both CRL attribute names are read and their results merged, so a CRL stored under
            // both names appears once.
            crls.addAll(findCRLsByNameAndAttr(issuerDnString, attrNames[i]));
        }
        if (log != null) log.log("Found " + crls.size() + " CRLs matching name \"" + issuerDnString + '"');
        return crls;
    }

    /**
     * Do the final step of the directory-based selection of CRLs
     * with the name DN and a given attribute name.
     *
     * @param subject The subject of the entry.
     * @param attrName The attribute name to search for the entry from the subject.
     *
     * @return java.util.Collection A collection of the selected CRLs.
     *
     */
    protected Collection findCRLsByNameAndAttr(String subject, String attrName) throws CertStoreException {
        if (log != null) log.log("Finding CRLs maching name \"" + subject + "\" and attribute \"" + attrName + '"');
        Collection crls;

        try {
            // As for certificates, a missing entry or a missing attribute both give an empty
            // collection, and any other naming error is rethrown.
            Attribute attr = getDirContext().getAttributes(subject, new String[] { attrName }).get(attrName);
            crls = crlsFromAttribute(attr);
        } catch (NameNotFoundException nnfe) {
            crls = createCollection();
        } catch (NamingException ne) {
            throw new CertStoreException("LDAPCertificateStore unable to find CRLs matching" + " name \"" + subject + "\" and attribute \"" + attrName + '"', ne);
        }

        if (log != null)
            log.log("Found " + crls.size() + " CRLs matching name \"" + subject + "\" and attribute \"" + attrName + '"');
        return crls;
    }
}
