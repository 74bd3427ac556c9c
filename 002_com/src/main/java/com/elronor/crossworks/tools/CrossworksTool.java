/*
 * Command-line front end for a certificate library: it parses dash-prefixed arguments into
 * protected fields, picks one command flag and dispatches it to a handler. Handlers work on a
 * local JDBC-backed certificate store, on an LDAP certificate store built from host, port and
 * base, or on personal security environments (PSEs) with their keystores, trusted certificates and
 * policies. main builds a tool, whose constructor sets defaults and initializes the shared
 * CrossworksContext. run then calls parseArgs and only afterwards doCommand, because every handler
 * reads nothing but the fields parseArgs filled in. Each handler checks the options it needs and
 * throws IllegalArgumentException when one is absent. Results are printed through a family of
 * print helpers whose detail depends on the -v flag.
 */
package com.elronor.crossworks.tools;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.CertificateId;
import com.elronor.crossworks.certmgmt.CertificateStore;
import com.elronor.crossworks.certmgmt.CertificateTester;
import com.elronor.crossworks.certmgmt.CmpCertificateParameters;
import com.elronor.crossworks.certmgmt.CrlSelector;
import com.elronor.crossworks.certmgmt.LdapCertStoreParameters;
import com.elronor.crossworks.certmgmt.LocalId;
import com.elronor.crossworks.certmgmt.ManagedCertAttributes;
import com.elronor.crossworks.certmgmt.ManagedCertUsage;
import com.elronor.crossworks.certmgmt.ManagedCrlException;
import com.elronor.crossworks.certmgmt.ManagedCrlSelector;
import com.elronor.crossworks.certmgmt.ManagedX509CRL;
import com.elronor.crossworks.certmgmt.ManagedX509CertSelector;
import com.elronor.crossworks.certmgmt.ManagedX509Certificate;
import com.elronor.crossworks.certmgmt.PersonalCertificate;
import com.elronor.crossworks.certmgmt.PersonalSecurityEnvironment;
import com.elronor.crossworks.certmgmt.PseId;
import com.elronor.crossworks.certmgmt.PseSelector;
import com.elronor.crossworks.certmgmt.SelfIssuedCertParams;
import com.elronor.crossworks.certmgmt.TriState;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.certmgmt.X509CertSelector;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.pki.Transport2;
import com.elronor.crossworks.pki.TransportFactory;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Command-line tool for managing certificates, CRLs and personal security environments.
 */

public class CrossworksTool
{



    /**
     * Any exception from construction, option parsing or a command is caught here and reported on
     * standard error with its stack trace, so main returns normally instead of letting the
     * exception escape the JVM entry point.
     */
    public static void main(String[] args)
    {
        CrossworksTool toolApp = null;
        try {
            toolApp = new CrossworksTool();
            toolApp.run(args);
        }
        catch (Exception ex) {
            System.err.println("Caught exception: " + ex);
            System.err.println();
            ex.printStackTrace();
        }
    }



    /**
     * Defaults apply before parsing: 2048-bit keys, sha1WithRSAEncryption, 730 days of validity,
     * LDAP port 389 and usage ANY. Any of them can be overridden by an option.
     */
    public CrossworksTool() throws Exception
    {
        chain = false;
        // command starts as "none", which matches no CMD_ constant, so when no command flag
        // appears on the command line doCommand falls through to printUsage.
        command = "none";
        keyLength = 2048;
        certUsage = ManagedCertUsage.ANY;
        sigalg = "sha1WithRSAEncryption";
        validity = 2*365;
        port = 389;
        // Context initialization runs once per tool instance, before any option is parsed, so
        // every handler works against an initialized CrossworksContext; a subclass can change this
        // by overriding setUp.
        setUp();
    }


    public void run(String[] args) throws Exception
    {
        // With an empty argument array only the usage text is printed, and printUsage ends the
        // JVM, so nothing else runs.
        if (args.length == 0){
            printUsage();
        }
        else{
            // Parsing must precede dispatch: doCommand and every handler read only the fields that
            // parseArgs sets, and options given after the command flag count just as much as those
            // before it.
            parseArgs(args);
            doCommand(); 
        }
    }


    /**
     * Arguments that do not start with a dash are skipped unless consumed as an option value. Each
     * option check is a separate if, and a value-taking option advances i so its value is never
     * re-read as a flag; for example "-name -help" sets friendlyName to "-help" and leaves command
     * unchanged. When a flag repeats, the last occurrence wins, and the same holds for command
     * flags: "-listcerts -listpse" runs -listpse.
     */
    void parseArgs(String[] args) throws Exception
    {
        String arg = null;

        for(int i = 0; i < args.length; i++) {
            arg = args[i];
            if (arg.startsWith("-")) {
                if(isCommand(arg))
                    command = arg;

                if(arg.equals(OPT_AUTH)) {
                    // Every value-taking option throws when it is the last argument, so a trailing
                    // option without a value stops the tool before any command runs.
                    if(i == args.length-1)
                        throw new Exception("error: missing authorization");
                    authorization = args[++i];
                }

                if(arg.equals(OPT_BASE)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing search base");
                    base = args[++i];
                }
                
                if(arg.equals(OPT_CERTID)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing certid");
                    certid = new CertificateId(args[++i]);
                }

                if(arg.equals(OPT_CHAIN)) {
                    chain = true;
                }

                if(arg.equals(OPT_COMMON_NAME)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing common name");
                    commonName = args[++i];
                }

                if(arg.equals(OPT_CRLID)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing crlid");
                    crlid = new LocalId(args[++i]);
                }

                if(arg.equals(OPT_DN)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing distinguished name");
                    dname = args[++i];
                }

                if(arg.equals(OPT_EMAIL)) {
                    if (i == args.length-1)
                        throw new Exception("error: missing email address");
                    emailAddr = args[++i];
                }

                if(arg.equals(OPT_FILE)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing file name");
                    filename = args[++i];
                }

                if(arg.equals(OPT_HOST)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing host name");
                    host = args[++i];
                }

                if(arg.equals(OPT_ISSUER)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing issuer distinguished name");
                    issuer = args[++i];
                }

                if(arg.equals(OPT_KEYLEN)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing key length value");
                    // keyLength, port and validity go through Integer.parseInt, so a non-numeric
                    // value throws NumberFormatException out of parseArgs and is reported by main.
                    keyLength = Integer.parseInt(args[++i]);
                }

                if(arg.equals(OPT_NAME)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing friendly name");
                    friendlyName = args[++i];
                }

                if(arg.equals(OPT_PASSWD)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing password");
                    passwd = args[++i];
                }
    
                if(arg.equals(OPT_PORT)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing port number");
                    port = Integer.parseInt(args[++i]);
                }

                if(arg.equals(OPT_PSEID)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing PSE ID");
                    pseid = new PseId(args[++i]);
                }

                if(arg.equals(OPT_REF)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing reference");
                    reference = args[++i];
                }

                if(arg.equals(OPT_SERIALNO)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing serial number");
                    // The serial number is read as decimal first with a fallback to hexadecimal;
                    // see getBigInteger for how an ambiguous string is resolved.
                    serialNo = getBigInteger(args[++i]);
                }

                if(arg.equals(OPT_SIGALG)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing signature algorithm");
                    sigalg = args[++i];
                }

                if(arg.equals(OPT_SUBJECT)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing subject distinguished name");
                    subject = args[++i];
                }

                if(arg.equals(OPT_TYPE)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing type");
                    type = args[++i];
                }

                if(arg.equals(OPT_USAGE)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing type");
                    // Usage names are matched without regard to case by getCertificateUsage, which
                    // throws IllegalArgumentException for anything other than its three accepted
                    // names.
                    certUsage = getCertificateUsage(args[++i]);
                }

                if(arg.equals(OPT_VALIDITY)) {
                    if(i == args.length-1)
                        throw new Exception("error: missing keystore filename");
                    validity = Integer.parseInt(args[++i]);
                }

                if(arg.equals(OPT_VERBOSE)) {
                    verbose = true;
                }
            }
        }
    }

    /**
     * Only strings equal to one of the CMD_ constants count as commands, so command always holds
     * either its initial "none" or one of these constants; adding a command needs a constant, an
     * entry here and a branch in doCommand.
     */
    protected boolean isCommand(String arg){
        if (arg.equals(CMD_CERT_DELETE) ||
            arg.equals(CMD_CERT_EXPORT) ||
            arg.equals(CMD_CERT_FIND)   ||
            arg.equals(CMD_CERT_IMPORT) ||
            arg.equals(CMD_CERT_PRINT)  ||
            arg.equals(CMD_CERT_NAME)   ||
            arg.equals(CMD_CERTS_LIST)  ||
            arg.equals(CMD_CERTS_LIST_DEL) ||
            arg.equals(CMD_CRL_DELETE)  ||
            arg.equals(CMD_CRL_IMPORT)  ||
            arg.equals(CMD_CRL_LIST) ||
            arg.equals(CMD_CRL_PRINT) ||
            arg.equals(CMD_HELP)        ||
            arg.equals(CMD_PCERT_CREATE) ||
            arg.equals(CMD_PCERT_EXPORT) ||
            arg.equals(CMD_PCERT_IMPORT) ||
            arg.equals(CMD_PCERT_DELETE) ||
            arg.equals(CMD_PCERT_LIST) ||
            arg.equals(CMD_PCERT_UPD) ||
            arg.equals(CMD_POLICY_PREF_SIGN) ||
            arg.equals(CMD_POLICY_PREF_ENC) ||
            arg.equals(CMD_POLICY_REV_CHK) ||
            arg.equals(CMD_PSE_CREATE)  ||
            arg.equals(CMD_PSE_GET)     ||
            arg.equals(CMD_PSE_DELETE)  ||
            arg.equals(CMD_PSE_LIST) ||
            arg.equals(CMD_TRUST) ||
            arg.equals(CMD_TRUST_LIST) ||
            arg.equals(CMD_TRUST_DELETE)){
            return true;
        }
        return false;
    }

    /**
     * Dispatches the single command chosen by parseArgs to its handler; -help and an unset command
     * both end in printUsage, which exits the process.
     */
    public void doCommand() throws Exception
    {
        if (command.equals(CMD_HELP)){
            printUsage();
        }
        
        else if (command.equals(CMD_CERT_DELETE)){
            doCertDelete();
        }

        else if (command.equals(CMD_CERT_EXPORT)){
            doCertExport();
        }

        else if (command.equals(CMD_CERT_FIND)){
            doCertFind();
        }

        else if (command.equals(CMD_CERT_IMPORT)){
            doCertImport();
        }

        else if (command.equals(CMD_CERT_PRINT)){
            doCertPrint();
        }

        else if (command.equals(CMD_CERT_NAME)){
            doCertName();
        }

        else if (command.equals(CMD_CERTS_LIST)){
            doCertList();
        }

        else if (command.equals(CMD_CERTS_LIST_DEL)){
            doCertListDeletable();
        }

        else if (command.equals(CMD_CRL_DELETE)){
            doCRLDelete();
        }

        else if (command.equals(CMD_CRL_IMPORT)){
            doCRLImport();
        }

        else if (command.equals(CMD_CRL_LIST)){
            doCRLList();
        }

        else if (command.equals(CMD_CRL_PRINT)){
            doCRLPrint();
        }

        else if (command.equals(CMD_PCERT_CREATE)){
            doPersonalCertCreate();
        }

       else if (command.equals(CMD_PCERT_DELETE)){
            doPersonalCertDelete();
        }

       else if (command.equals(CMD_PCERT_EXPORT)){
            doPersonalCertExport();
        }

       else if (command.equals(CMD_PCERT_IMPORT)){
            doPersonalCertImport();
        }

       else if (command.equals(CMD_PCERT_LIST)){
            doPersonalCertList();
        }

       else if (command.equals(CMD_PCERT_UPD)){
            doPersonalCertUpdate();
        }

       else if (command.equals(CMD_POLICY_PREF_SIGN)){
            doPolicySetPrefSignCert();
        }

       else if (command.equals(CMD_POLICY_PREF_ENC)){
            doPolicySetPrefEncryptCert();
        }

       else if (command.equals(CMD_POLICY_REV_CHK)){
            doPolicySetRevocationChecking();
        }

        else if (command.equals(CMD_PSE_CREATE)){
            doPSECreate();
        }

        else if (command.equals(CMD_PSE_DELETE)){
            doPSEDelete();
        }

        else if (command.equals(CMD_PSE_GET)){
            doPSEGet();
        }
        
        else if (command.equals(CMD_PSE_LIST)){
            doPSEList();
        }

       else if (command.equals(CMD_TRUST)){
            doTrust();
        }

       else if (command.equals(CMD_TRUST_DELETE)){
            doTrustDelete();
        }

       else if (command.equals(CMD_TRUST_LIST)){
            doTrustList();
        }

        else{    
            // default cmd is -help
            printUsage();
          }
    }


    /**
     * Initializes the CrossworksContext singleton; because the constructor calls it, a subclass
     * overriding it changes initialization for every command.
     */
    protected void setUp() throws Exception
    {
        CrossworksContext.getInstance().initialize();
    }


    public void doCertDelete() throws Exception
    {
        if (certid == null)
            throw new IllegalArgumentException("certid missing");
        // The local repository is always opened as the "JDBC" store with null parameters; every
        // handler that works on local certificates or CRLs opens it the same way.
        CertificateStore certStore = CertificateStore.createStore("JDBC", null);
        certStore.deleteCertificate(certid);
    }


    /**
     * The output file is opened before the certificate is looked up, so a failing lookup still
     * leaves the file created or truncated; the finally block closes the stream on both the
     * success and the failure path.
     */
    public void doCertExport() throws Exception
    {
        FileOutputStream out = null;

        if (certid == null)
            throw new IllegalArgumentException("certid missing");

        if (filename == null)
            throw new IllegalArgumentException("filename missing");

        out = new FileOutputStream(filename);
        try{
            if (chain) // output one certificate + chain to an outputstream
                ManagedX509Certificate.getInstance(certid).exportPath(out);
            else // output one certificate to an outputstream
                ManagedX509Certificate.getInstance(certid).encode(out);
        }
        finally{
            out.close();
        }
    }


    /**
     * Without -host the local JDBC store is searched with a ManagedX509CertSelector, which also
     * supports filtering by certid; with -host an LDAP store built from host, port and base is
     * searched with a plain X509CertSelector. Each criterion is set on the selector only when its
     * option was given.
     */
    public void doCertFind() throws Exception
    {
        CertificateStore store = null;
        Collection certs = null;
        X509CertSelector selector = null;

        if(host == null){
            store = CertificateStore.createStore("JDBC", null);
            selector = new ManagedX509CertSelector();
            if (verbose)
                System.out.println("Searching local repository");
        }
        else{
            store = getLDAPCertificateStore();
            selector = new X509CertSelector();
            printRemoteActionsParams("Searching");
        }

        if(commonName != null){
            selector.setSubjectCommonName(commonName);
        }

        if(emailAddr != null){
            selector.setSubjectEmailAddress(emailAddr);
        }
        
        if(subject != null){
            selector.setSubjectName(subject);
        }

        if(issuer != null){
            // The non-short-circuit & gives the same result here as &&. The issuer criterion is
            // skipped only when both -v and -host are present; in a quiet remote search it is
            // still set on the selector.
            if (verbose & (host != null)) // remote case only
                System.out.println("-findcert can't find certificates in directory by issuer");
            else
                selector.setIssuerName(issuer);
        }

        if(serialNo != null){
            if (verbose & (host != null)) // remote case only
                System.out.println("-findcert can't find certificates in directory by serial number");
            else
                selector.setSerialNumber(serialNo);
        }

        if(certid != null){
            // certid is applied only through ManagedX509CertSelector, so in a remote search, where
            // the selector is a plain X509CertSelector, it never reaches the selector whatever the
            // verbose setting.
            if (verbose & (host != null)) // remote case only
                System.out.println("-findcert can't find certificates in directory by certid");
            else if (selector instanceof ManagedX509CertSelector)
                ((ManagedX509CertSelector)selector).setId(certid);
        }

        if (verbose)
            System.out.println("Searching for certificates matching: " + selector);

        // printCerts is called with count set, so in verbose mode the number of matches is printed
        // before the list.
        certs = store.getCertificates(selector);

        printCerts(certs, true);
    }


    public void doCertImport() throws Exception
    {
        // When both -file and -host are given the file takes priority and the host is ignored.
        if (filename != null)
            doCertImportFromFile();
        else if (host != null)
            doCertImportFromLDAP();
        else
            throw new IllegalArgumentException("A filename or host is missing");
    }

    public void doCertImportFromFile() throws Exception
    {
        if (filename == null)
            throw new IllegalArgumentException("filename missing");

        // The whole file is handed to addCertificates, which returns the stored entries for
        // printing; the stream is closed in the finally block even when parsing or storing fails.
        FileInputStream in = new FileInputStream(filename);
        try{
            Collection importedCerts = null;
            CertificateStore certStore = CertificateStore.createStore("JDBC", null);
            importedCerts = certStore.addCertificates(in);
            printCerts(importedCerts, true);
        }
        finally {
            in.close();
        }
    }

    /**
     * Fetches certificates whose subject equals the -dname value from the LDAP store and copies
     * each one into the local JDBC store, then prints what the local store returned.
     */
    protected void doCertImportFromLDAP() throws Exception
    {
        if(dname == null)
            throw new IllegalArgumentException("dname missing");

        Collection ldapCertsCollection = null;
        CertificateStore ldapCertStore = null;
        CertificateStore certRepository = null;
        X509CertSelector selector = null;

        printRemoteActionsParams("Importing from");

        ldapCertStore = getLDAPCertificateStore();
        selector = new X509CertSelector();
        selector.setSubjectName(dname);
        if(chain){
            System.out.println("chain option isn't implemented yet.");
            return;
        }
        else {
            ldapCertsCollection = ldapCertStore.getCertificates(selector);
        }

        if (verbose)
            System.out.println( "Retrieved "+ ldapCertsCollection.size() + " certificate(s) from directory matching <<" + dname +">>");

        certRepository = CertificateStore.createStore("JDBC", null);
        Collection storedCertsCollecton = new ArrayList();
        Iterator ldapCertsIter = ldapCertsCollection.iterator();
        Certificate ldapCert = null;
        Object repositoryCert = null;
        // Certificates are added one at a time, and the object returned by addCertificate, not the
        // fetched certificate, is collected, so the printout shows the local repository entries.
        while(ldapCertsIter.hasNext()) {
            ldapCert = (Certificate)ldapCertsIter.next();
            repositoryCert = certRepository.addCertificate(ldapCert);
            storedCertsCollecton.add(repositoryCert);
        }
        printCerts(storedCertsCollecton, true);
    }


    public void doCertList() throws Exception
    {
        CertificateStore store = CertificateStore.createStore("JDBC", null);
        Collection certs = null;

        // An empty ManagedX509CertSelector sets no criteria, so the request carries no filter on
        // subject, issuer, serial number or ID.
        certs = store.getCertificates(new ManagedX509CertSelector());
        printCerts(certs, true);
    }


    public void doCertListDeletable() throws Exception
    {
        CertificateStore store = CertificateStore.createStore("JDBC", null);
        Collection certs = null;

        // The null argument is cast to CertificateTester so that the compiler selects the
        // getDeletableCertificates overload taking that type.
        certs = store.getDeletableCertificates((CertificateTester) null);
        printCerts(certs, true);
    }


    public void doCertPrint() throws Exception
    {
        // Unlike -importcert, this reads the file through getCertsFromFile and prints its
        // certificates without storing anything.
        if(filename == null)
            throw new IllegalArgumentException("missing certificate filename");
        Collection certCollection = getCertsFromFile(filename);
        printCerts(certCollection, true);
    }

    public void doCertName() throws Exception
    {
        if(friendlyName == null)
            throw new IllegalArgumentException("missing friendly name");
        // The friendly name goes onto the repository entry looked up by -certid; -name is the only
        // option checked here.
        ManagedX509Certificate.getInstance(certid).assignFriendlyName(friendlyName);
    }


    public void doCRLDelete() throws Exception
    {
        CertificateStore store = null;

        if (crlid == null)
            throw new IllegalArgumentException("crlid missing");

        // The CRL identified by -crlid is removed from the local JDBC store; no LDAP store is
        // involved.
        store = CertificateStore.createStore("JDBC", null);
        store.deleteCRL(crlid);
    }

    public void doCRLImport() throws Exception
    {
        // As with certificate import, -file takes priority over -host when both are present.
        if (filename != null)
            doCRLImportFromFile();
        else if (host != null)
            doCRLImportFromLDAP();
        else
            throw new IllegalArgumentException("A filename or host is missing");
    }

    protected void doCRLImportFromFile() throws Exception
    {
        if (filename == null)
            throw new IllegalArgumentException("filename missing");

        FileInputStream in = new FileInputStream(filename);
        try{
            CertificateStore certStore = CertificateStore.createStore("JDBC", null);
            // addCRL reads one CRL from the stream and returns its managed repository entry, which
            // printCRL shows as its ID, or in full with -v.
            ManagedX509CRL managedCRL = certStore.addCRL(in);
            printCRL(managedCRL);
        }
        finally {
            in.close();
        }
    }

    /**
     * The ManagedCrlSelector carries the -dname value as issuer name and is passed to the LDAP
     * store's addCertificates; each CRL in the collection it returns is then added to the local
     * JDBC store with addCRL.
     */
    protected void doCRLImportFromLDAP() throws Exception
    {
        Collection ldapCRLsCollection = null;
        CertificateStore ldapCertStore = null;
        CertificateStore crlRepository = null;
        CrlSelector selector = null;

        if(dname == null)
            throw new IllegalArgumentException("dname missing");

        printRemoteActionsParams("Importing from");

        ldapCertStore = getLDAPCertificateStore();
        selector = new ManagedCrlSelector();
        selector.setIssuerName(dname);
        ldapCRLsCollection = ldapCertStore.addCertificates(selector);

        if (verbose)
            System.out.println( "Retrieved "+ ldapCRLsCollection.size() + " CRL(s) from directory matching <<" + dname +">>");

        crlRepository = CertificateStore.createStore("JDBC", null);
        Collection storedCRLsCollecton = new ArrayList();
        Iterator ldapCRLsIter = ldapCRLsCollection.iterator();
        CRL ldapCRL = null;
        Object repositoryCRL = null;
        // The objects collected are those returned by addCRL, so the printout reflects what the
        // local store returned rather than the fetched CRLs.
        while(ldapCRLsIter.hasNext()) {
            ldapCRL = (CRL)ldapCRLsIter.next();
            repositoryCRL = crlRepository.addCRL(ldapCRL);
            storedCRLsCollecton.add(repositoryCRL);
        }
        printCRLs(storedCRLsCollecton, true);
    }

    public void doCRLList() throws Exception
    {
        CertificateStore store = CertificateStore.createStore("JDBC", null);
        Collection crls = null;

        // An empty ManagedCrlSelector is passed to the local store's addCertificates, and the
        // returned collection is printed as CRLs with a count in verbose mode.
        crls = store.addCertificates(new ManagedCrlSelector());
        printCRLs(crls, true);
    }


    /**
     * Parses the file as a CRL and prints it, then tries to verify its signature with the public
     * key of each local certificate whose subject equals the CRL's issuer. A line is printed for
     * every candidate, success or failure; only SignatureException is caught, so any other
     * exception from verify ends the command. For example, two matching certificates where only
     * the second key fits print one failure line and then one success line.
     */
    public void doCRLPrint() throws Exception
    {
       if (filename == null)
           throw new IllegalArgumentException("missing CRL filename");
       byte[] crlBytes = ByteUtil.readFile(filename);
       CrossworksCrl crl = new CrossworksCrl(crlBytes);
       System.out.println("CRL: ");
       System.out.println(crl.toString());

       // verify with certstore
       CertificateStore store = CertificateStore.createStore("JDBC", null);
       X509CertSelector selector = new ManagedX509CertSelector();
       selector.setSubject(crl.getIssuer());
       Collection certs = store.getCertificates(selector);
       Iterator certiter = certs.iterator();
       Certificate cert = null;
       while(certiter.hasNext()){
           cert = (Certificate)certiter.next();
           try{
               crl.verify(cert.getPublicKey());
               System.out.println();
               System.out.println("Verified the integrity of the CRL.");
           }catch(SignatureException se){
               System.out.println("Unable to verify the integrity of the CRL with " + cert);
           }
        }
        // With no candidate certificate the loop body never runs, so only this message tells the
        // user that no verification took place.
        if (certs.size() == 0)
            System.out.println("No enough information to verify the integrity of the CRL.");

    }


    /**
     * Builds issuance parameters according to -type, compared without regard to case, then asks
     * the PSE named by -pseid to generate certificates of that type. -type must be given, because
     * the first equalsIgnoreCase call dereferences it.
     */
    public void doPersonalCertCreate() throws Exception
    {
        CertStorable certParams = null;
        Transport2 transport = null;

        // The two CMP-style types differ only in the transport name passed to TransportFactory;
        // both require -auth and -ref and connect to -host on -port, which is 389 unless -port is
        // given.
        if(type.equalsIgnoreCase("Entrust/CMP")) {
            if (authorization == null)
                throw new IllegalArgumentException("authorization code missing");
	        if (reference == null)
                throw new IllegalArgumentException("reference number missing");

            transport = TransportFactory.createTransportForHost("CMP_DIRECT_TCP", host, port);
            certParams = new CmpCertificateParameters(reference, authorization, transport);
        }
        else if(type.equalsIgnoreCase("Entrust/SEP")) {
            if (authorization == null)
                throw new IllegalArgumentException("authorization code missing");
	        if (reference == null)
                throw new IllegalArgumentException("reference number missing");

            transport = TransportFactory.createTransportForHost("SEP_DIRECT_TCP", host, port);
            certParams = new CmpCertificateParameters(reference, authorization, transport);
        }
        else if(type.equalsIgnoreCase("Verisign/XKMS")) {
            // The XKMS type passes host, authorization, reference and password through without any
            // checks, so any of them may still be null here.
            certParams = new ManagedCertAttributes(host, authorization, reference, passwd);
        }
        else if(type.equalsIgnoreCase("SelfIssued")) { // Build params for self-issued certificate
	        if(dname == null)
	            throw new IllegalArgumentException("dname missing");

            // A DSA signature algorithm replaces any -usage value with VERIFICATION, because
            // certUsage is reassigned here after parsing.
            if(sigalg.equalsIgnoreCase(AlgorithmIdentifier.dsaWithSHA1.getName()))
                certUsage = ManagedCertUsage.VERIFICATION;
            // The validity count is paired with Calendar.DATE; without -validity it is the
            // constructor default of 2*365 = 730.
            ValidityPeriod vper = new ValidityPeriod(validity, Calendar.DATE);
            // A -dname string that DistinguishedName.parse rejects stops the command here, before
            // the PSE is asked to generate anything.
            DistinguishedName subjDN = DistinguishedName.parse(dname);
            certParams = new SelfIssuedCertParams(sigalg, keyLength, certUsage, vper, subjDN);
        }
        else
            throw new Exception("Unsupported vendor/protocol <<" + type + ">>");

        // The PSE is looked up only after the parameters are built, so a bad -type or a missing
        // -auth or -ref fails before the PSE is touched.
        Collection certs = PersonalSecurityEnvironment.getInstance(pseid).generatePersonalCertificates(type,certParams);

        // The same friendly name is assigned to the repository entry of every generated
        // certificate; without -name no name is assigned.
        if(friendlyName != null){
            Iterator iter = certs.iterator();
            PersonalCertificate pcert = null;
            while(iter.hasNext()){
                pcert = (PersonalCertificate) iter.next();
                pcert.getCertificateEntry().assignFriendlyName(friendlyName);
            } 
            
        }
        printCerts(certs, true);
    }


    public void doPersonalCertDelete() throws Exception
    {
        // Both identifiers are required; the certificate is removed through the PSE that -pseid
        // names.
        if(certid == null)
            throw new IllegalArgumentException("certid missing");
        if(pseid == null)
            throw new IllegalArgumentException("pseid missing");

        PersonalSecurityEnvironment pse = PersonalSecurityEnvironment.getInstance(pseid);
        pse.deletePersonalCertificate(certid);
    }


    /**
     * Writes the personal certificate named by -certid as PKCS#12 protected by -passwd. All four
     * inputs are checked before the output file is opened, so a missing option leaves no file
     * behind; the stream is closed in the finally block.
     */
    public void doPersonalCertExport() throws Exception
    {
        FileOutputStream out = null;
        
        if(certid == null)
            throw new IllegalArgumentException("certid missing");

        if(pseid == null)
            throw new IllegalArgumentException("pseid missing");

        if(filename == null)
            throw new IllegalArgumentException("filename missing");

        if(passwd == null)
            throw new IllegalArgumentException("passwd missing");

        out = new FileOutputStream(filename);
        try{
            PersonalSecurityEnvironment pse = PersonalSecurityEnvironment.getInstance(pseid);
            PersonalCertificate pCert = pse.getPersonalCertificate(certid);
            pCert.exportPkcs12(out, passwd);
        }
        finally{
            out.close();
        }
    }


    public void doPersonalCertImport() throws Exception
    {
        if(pseid == null)
            throw new IllegalArgumentException("pseid missing");

        if(filename == null)
            throw new IllegalArgumentException("filename missing");

        if(passwd == null)
            throw new IllegalArgumentException("passwd missing");

        FileInputStream in = new FileInputStream(filename);
        try{
            PersonalSecurityEnvironment pse = PersonalSecurityEnvironment.getInstance(pseid);
            // importPkcs12 reads the PKCS#12 stream with -passwd into the PSE and returns the
            // personal certificate, whose repository entry is printed.
            PersonalCertificate pCert = pse.importPkcs12(in, passwd);
            printCert(pCert.getCertificateEntry());
        }
        finally{
            in.close();
        }
    }


    public void doPersonalCertList() throws Exception
    {
        System.err.println("Not implemented yet.");
    }


    public void doPersonalCertUpdate() throws Exception
    {
        System.err.println("Not implemented yet.");
    }

    public void doPolicySetPrefEncryptCert() throws Exception
    {
	if(pseid == null)
	    throw new IllegalArgumentException("pseid missing");
	if(certid == null)
	    throw new IllegalArgumentException("certid missing");
	// Records -certid as the preferred encryption certificate in the policy of the PSE named by
	// -pseid; the signing variant below does the same for signing.
	PersonalSecurityEnvironment.getInstance(pseid).getPolicy().setPreferredEncryptionId(certid);
    }

    public void doPolicySetPrefSignCert() throws Exception
    {
	if(pseid == null)
	    throw new IllegalArgumentException("pseid missing");
	if(certid == null)
	    throw new IllegalArgumentException("certid missing");
	PersonalSecurityEnvironment.getInstance(pseid).getPolicy().setPreferredSigningId(certid);
    }

    public void doPolicySetRevocationChecking() throws Exception
    {
	if(pseid == null)
	    throw new IllegalArgumentException("pseid missing");
	// The -type value chooses the revocation policy without regard to case: always maps to YES,
	// never to NO, possible to MAYBE; any other value throws IllegalArgumentException, and a
	// missing -type throws from the first equalsIgnoreCase call.
	TriState rchk = null;
	if(type.equalsIgnoreCase("always")){
	    rchk = TriState.YES;
	}else if(type.equalsIgnoreCase("never")){
	    rchk = TriState.NO;
	}else if(type.equalsIgnoreCase("possible")){
	    rchk = TriState.MAYBE;
	}else{
	    throw new IllegalArgumentException("Invalid revocation policy: " + type);
	}
	PersonalSecurityEnvironment.getInstance(pseid).getPolicy().setRevocationCheckingPolicy(rchk);
    }


    public void doPSECreate() throws Exception
    {
        PersonalSecurityEnvironment pse = null;

        if(friendlyName == null)
            throw new IllegalArgumentException("name missing");

        // Creates a PSE with -name as its friendly name; printPSE then shows only the new PSE ID
        // unless -v is given.
        pse = PersonalSecurityEnvironment.create(friendlyName);
        printPSE(pse);
    }


    public void doPSEDelete() throws Exception
    {
        if(pseid == null)
            throw new IllegalArgumentException("pseid missing");

        PersonalSecurityEnvironment pse = PersonalSecurityEnvironment.getInstance(pseid);
        // The PSE is looked up by -pseid and removes itself through deleteSelf.
        pse.deleteSelf();
    }


    public void doPSEGet() throws Exception
    {
        Collection pses = null;
        PseSelector pseSelector = null;
        Iterator itPses = null;

        if(friendlyName == null)
            throw new IllegalArgumentException("name missing");

        // Friendly names are matched through a PseSelector, so zero, one or several PSEs may be
        // printed; an empty result prints nothing at all.
        pseSelector = new PseSelector();
        pseSelector.setFriendlyName(friendlyName);
        pses = PersonalSecurityEnvironment.findBySelector(pseSelector);
        itPses = pses.iterator();
        
        while(itPses.hasNext())
                printPSE((PersonalSecurityEnvironment)itPses.next());
    }


    public void doPSEList() throws Exception
    {
        Collection pses = null;
        PseSelector pseSelector = null;
        Iterator itPses = null;

        pseSelector = new PseSelector();
        
        // The selector stays empty when -pseid is absent, so every PSE that findBySelector returns
        // for an empty selector is printed.
        if (pseid != null){
            pseSelector.setPseId(pseid);
        }
        
        pses = PersonalSecurityEnvironment.findBySelector(pseSelector);
        itPses = pses.iterator();
        
        while(itPses.hasNext())
            printPSE( (PersonalSecurityEnvironment) itPses.next());
    }

    public void doTrust() throws Exception
    {
        if(pseid == null)
            throw new IllegalArgumentException("pseid missing");
        if(certid == null)
            throw new IllegalArgumentException("certid missing");
        PersonalSecurityEnvironment pse = PersonalSecurityEnvironment.getInstance(pseid);
        // Adds the repository certificate -certid to the trusted certificates of the PSE named by
        // -pseid.
        pse.addTrustedCertificate(certid);
    }

    public void doTrustList() throws Exception
    {
        PseSelector pseSelector = new PseSelector();

        // Without -pseid the trusted certificates of every PSE are listed.
        if (pseid != null)
            pseSelector.setPseId(pseid);

        Iterator itPses = PersonalSecurityEnvironment.findBySelector(pseSelector).iterator();
        // Each PSE's trusted certificates are printed as a separate group, each with its own count
        // line in verbose mode.
        while(itPses.hasNext())
            printCerts(((PersonalSecurityEnvironment) itPses.next()).getTrustedCertificates(), true);
    }
    

    public void doTrustDelete() throws Exception
    {
        if(pseid == null)
            throw new IllegalArgumentException("pseid missing");
        if(certid == null)
            throw new IllegalArgumentException("certid missing");
        PersonalSecurityEnvironment pse = PersonalSecurityEnvironment.getInstance(pseid);
        // Removes -certid from the trusted certificates of the PSE named by -pseid.
        pse.deleteTrustedCertificate(certid);
    }

   
    /**
     * Prints the syntax of the commands and their options and then ends the JVM with exit status
     * 0, so nothing after a call to it runs; this covers -help, a missing command and an empty
     * argument list.
     */
    void printUsage()
    {
        String usage = "CrossworksTool usage: ";
        System.out.println();System.out.println();
        System.out.println(usage);
        System.out.println();
        System.out.println(CMD_HELP);

        System.out.println();
        System.out.println(CMD_CERT_DELETE + "\t -certid certid [-v]");
        System.out.println();
        System.out.println(CMD_CERT_EXPORT + "\t -certid certid -file cert_file [-chain] [-v]");
        System.out.println();
        System.out.println(CMD_CERT_FIND +   "\t [-v] [-host hostname [-port port] [-base search_base]]");
        System.out.println("\t\t [[-cn common_name] [-email email_address] [-subject subject]");
        System.out.println("\t\t  [-issuer issuer] [-serialno serial_number] [-certid certid]]");
        System.out.println();
        System.out.println(CMD_CERT_IMPORT + "\t [-file cert_file] [-v]");
        System.out.println();
        System.out.println(CMD_CERT_PRINT + "\t [-file cert_file] [-v]");
        System.out.println();
        System.out.println(CMD_CERT_NAME +   "\t -certid certid -name friendly_name");
        System.out.println();
        System.out.println(CMD_CERTS_LIST +   "\t [-v]");
        System.out.println();
        System.out.println(CMD_CERTS_LIST_DEL +   "\t [-v]");
        System.out.println();
        System.out.println(CMD_CRL_DELETE +  "\t -crlid crlid [-v]");
        System.out.println();
        System.out.println(CMD_CRL_IMPORT +  "\t (-file crl_file | -host hostname [-port port] -dname dname [-chain]) [-v]");
        System.out.println();
        System.out.println(CMD_CRL_LIST +  "\t [-v]");
        System.out.println();
        System.out.println(CMD_CRL_PRINT +  "\t [-file crl_file] [-v]");

        // The type and usage lists are lowercased for display only; the parsers compare these
        // names without regard to case, so either spelling is accepted.
        String types      = "SelfIssued|Entrust/CMP|Entrust/SEP|Verisign/XKMS"; 
        String usages     = "Encryption|Verification|Any";

        System.out.println();
        System.out.println(CMD_PCERT_CREATE +  "\t -type " + types.toLowerCase());
        System.out.println("\t\t -pseid pseid");
        System.out.println("\t\t [[-host hostname [-port port]]");
        System.out.println("\t\t  [-ref reference_info} [-auth authentication_info]");
        System.out.println("\t\t  [-passwd revocation_passphrase]]");
        System.out.println("\t\t [-dname dname [-keylength bitlength] [-validity valDays]");
        System.out.println("\t\t  [-usage " + usages.toLowerCase() + "]"); 
        System.out.println("\t\t  [-sigalg md5WithRSAEncryption|sha1WithRSAEncryption|dsaWtihSHA1]]");
        System.out.println("\t\t [-name friendly_name] [-v]");
        System.out.println();
        System.out.println(CMD_PCERT_DELETE +  "\t -pseid pseid -certid certid");
        System.out.println();
        System.out.println(CMD_PCERT_EXPORT +  "\t -pseid pseid -certid certid -file p12_file -passwd p12_password [-v]");
        System.out.println();
        System.out.println(CMD_PCERT_IMPORT +  "\t -pseid pseid -file p12_file -passwd p12_password [-v]");
        System.out.println();
        System.out.println(CMD_PCERT_LIST +  "\t [-v]");
        System.out.println();
        System.out.println(CMD_PCERT_UPD +  "\t -type vendor/protocol -pseid pseid");
        System.out.println("\t\t [[-host hostname] [-port port]]");
        System.out.println("\t\t [-ref reference_info} [-auth authentication_info]");
        System.out.println("\t\t [-passwd revocation_passphrase] [-v]");
        System.out.println();
        System.out.println(CMD_POLICY_PREF_ENC + "\t -pseid pseid -certid certid");
        System.out.println();
        System.out.println(CMD_POLICY_PREF_SIGN + "\t -pseid pseid -certid certid");
        System.out.println();
        System.out.println(CMD_POLICY_REV_CHK + "\t\t -pseid pseid -type always|never|possible");
        System.out.println();
        System.out.println(CMD_PSE_CREATE +   "\t -name friendly_name");
        System.out.println();
        System.out.println(CMD_PSE_DELETE +  "\t -pseid pseid");
        System.out.println();
        System.out.println(CMD_PSE_GET +       "\t\t -name friendly_name [-v]");
        System.out.println();
        System.out.println(CMD_PSE_LIST +  "\t [-pseid pseid] [-certid certid] [-v]");
        System.out.println();
        System.out.println(CMD_TRUST +  "\t [-pseid pseid] [-certid certid]");
        System.out.println();
        System.out.println(CMD_TRUST_DELETE +  "\t [-pseid pseid] [-certid certid]");
        System.out.println();
        System.out.println(CMD_TRUST_LIST + "\t [-pseid pseid]");
        System.out.println();
        System.exit(0);
    }

    
    /**
     * Command flags: isCommand and doCommand compare arguments against these exact strings, so
     * changing one changes the command line.
     */
    static final String CMD_CERT_IMPORT = "-importcert";
    static final String CMD_CERT_EXPORT = "-exportcert";
    static final String CMD_CERT_FIND   = "-findcert";
    static final String CMD_CERT_DELETE = "-deletecert";
    static final String CMD_CERTS_LIST  = "-listcerts";
    static final String CMD_CERTS_LIST_DEL =  "-listdelcerts";
    static final String CMD_CERT_PRINT  = "-printcert"; 
    static final String CMD_CERT_NAME   = "-namecert";
    static final String CMD_CRL_IMPORT  = "-importcrl";
    static final String CMD_CRL_LIST    = "-listcrls";
    static final String CMD_CRL_PRINT   = "-printcrl";
    static final String CMD_CRL_DELETE  = "-deletecrl";
    static final String CMD_HELP        = "-help";
    static final String CMD_PCERT_CREATE= "-createpersonal";
    static final String CMD_PCERT_DELETE= "-deletepersonal";
    static final String CMD_PCERT_EXPORT= "-exportpersonal";
    static final String CMD_PCERT_IMPORT= "-importpersonal";
    static final String CMD_PCERT_LIST  = "-listpersonal";
    static final String CMD_PCERT_UPD   = "-updpersonal";
    static final String CMD_POLICY_PREF_ENC  = "-prefenc";
    static final String CMD_POLICY_PREF_SIGN = "-prefsign";
    static final String CMD_POLICY_REV_CHK = "-revchk";
    static final String CMD_PSE_CREATE  = "-createpse";
    static final String CMD_PSE_GET     = "-getpse";
    static final String CMD_PSE_DELETE  = "-deletepse";
    static final String CMD_PSE_LIST    = "-listpse";
    static final String CMD_TRUST_LIST  = "-listtrusted";
    static final String CMD_TRUST       = "-addtrusted";
    static final String CMD_TRUST_DELETE = "-deletetrusted";

    /**
     * Option flags read by parseArgs; -chain and -v are switches, while every other option takes
     * the next argument as its value.
     */
    static final String OPT_AUTH        = "-auth";
    static final String OPT_BASE        = "-base";
    static final String OPT_CERTID      = "-certid";
    static final String OPT_CHAIN       = "-chain";
    static final String OPT_COMMON_NAME = "-cn";
    static final String OPT_CRLID       = "-crlid";
    static final String OPT_DN          = "-dname";
    static final String OPT_EMAIL       =  "-email";
    static final String OPT_FILE        = "-file";
    static final String OPT_HOST        = "-host";
    static final String OPT_ISSUER      = "-issuer";
    static final String OPT_KEYLEN      = "-keylength";
    static final String OPT_NAME        = "-name";
    static final String OPT_PASSWD      = "-passwd";
    static final String OPT_PORT        = "-port";
    static final String OPT_PSEID       = "-pseid";
    static final String OPT_REF         = "-ref";
    static final String OPT_SERIALNO    = "-serialno";
    static final String OPT_SIGALG      = "-sigalg";
    static final String OPT_SUBJECT     = "-subject";
    static final String OPT_TYPE        = "-type";
    static final String OPT_VALIDITY    = "-validity";
    static final String OPT_USAGE       = "-usage";
    static final String OPT_VERBOSE     = "-v";

    /**
     * LINE separates records in verbose output; the three usage names are matched without regard
     * to case by getCertificateUsage.
     */
    static final String LINE = "********************************************************************************"; 
    static final String ENCRYPTION = "Encryption";
    static final String VERIFICATION = "Verification";
    static final String ANY = "Any";

    /**
     * Option state filled by parseArgs and read by the handlers; fields without a constructor
     * default stay null, zero or false until their option appears.
     */
    protected String       command;
    protected String       authorization;
    protected String       base;
    protected CertificateId certid;
    protected ManagedCertUsage certUsage;
    protected boolean      chain;
    protected String       commonName;
    protected LocalId       crlid;
    protected String       dname;
    protected String       emailAddr;
    protected String       filename;
    protected String       friendlyName;
    protected String       host;
    protected String       issuer;
    protected int          keyLength;
    protected String       passwd;
    protected int          port;
    protected PseId        pseid;
    protected String       reference;
    protected String       sigalg;
    protected BigInteger   serialNo;
    protected String       subject;
    protected String       type;
    protected int          validity;
    protected boolean      verbose;

    /**
     * Decimal is tried first, so a string valid in both bases such as "10" is read as ten, not
     * sixteen, while "1A2F" fails as decimal and becomes 6703 from hexadecimal. A string valid in
     * neither base, including a 0x-prefixed one, throws NumberFormatException from the second
     * constructor.
     */
    protected BigInteger getBigInteger(String number){
        BigInteger bigNumber = null;

        try{
            bigNumber = new BigInteger(number);
        } catch(NumberFormatException nfe){ // try assume hex number
            bigNumber = new BigInteger(number, 16);
        }
        return bigNumber;
    }
    

    /**
     * In verbose mode prints the PSE summary and then each keystore alias through printPSEEntry,
     * with LINE separators; otherwise prints only the PSE ID.
     */
    public void printPSE(PersonalSecurityEnvironment certRep) throws Exception
    {
        Enumeration certLabels = null;

        if(verbose){
            System.out.println(LINE);
            printPSEInfo(certRep);
            // Aliases come from the PSE's keystore, not from the database, so the entries listed
            // follow the keystore contents.
            certLabels = certRep.getKeyStore().aliases();
            System.out.println();
            System.out.println(LINE);

            System.out.println(LINE);
            System.out.println();

            while(certLabels.hasMoreElements())  {
                printPSEEntry(certRep, (String)certLabels.nextElement());
                System.out.println(LINE);
            }
        }
        else{
            System.out.println(certRep.getPseId());
        }
    }


    /**
     * Counts come from two sources: keystore aliases, where certificate entries count as trusted
     * and every other alias as personal, and the database collections returned by
     * getTrustedCertificates and getPersonalCertificates. For example, a keystore with three
     * aliases of which one is a certificate entry reports 1 trusted, 2 personal and 3 in total.
     */
    public void printPSEInfo(PersonalSecurityEnvironment certRep) throws Exception
    {
        if(verbose){
            System.out.println("PSE:");
            System.out.println();
            System.out.println("PSE ID: " + certRep.getPseId());
            System.out.println("Friendly Name: " + certRep.getFriendlyName());
            System.out.println();
            System.out.println("Policy:");
            System.out.println("Preferred Encryption Certificate ID: " + certRep.getPolicy().getPreferredEncryptionId());
            System.out.println("Preferred Signing Certificate ID: " + certRep.getPolicy().getPreferredSigningId());
            System.out.println("Revocation Checking Policy: " + certRep.getPolicy().getRevocationCheckingPolicy());
            int trustsKs = 0;
            int identitiesKs = 0;
            Enumeration certLabels = null;
            CycloneKeyStore ks = certRep.getKeyStore();
            certLabels = ks.aliases();
            while(certLabels.hasMoreElements())  {
                String s = (String)certLabels.nextElement();
                if (ks.isCertificateEntry(s))
                    trustsKs++;
                else
                    identitiesKs++;
            }
            int totalKs = trustsKs + identitiesKs;
            int trustsDb = certRep.getTrustedCertificates().size();
            int identitiesDb = certRep.getPersonalCertificates().size();
            int totalDb = trustsDb + identitiesDb;
            System.out.println();
            System.out.println("Statistics:");
            System.out.println("Number of trusted certificates in database: " + trustsDb);
            System.out.println("Number of trusted certificates in keystore: " + trustsKs);
            System.out.println("Number of personal certificates in database: " + identitiesDb);
            System.out.println("Number of personal certificates in keystore: " + identitiesKs);
            System.out.println("Total Number of certificates in database: " + totalDb);
            // The last line is printed without a newline; printPSE follows it with println before
            // the entries.
            System.out.print("Total Number of certificates in keystore: " + totalKs);
        }
        else{
            System.out.println(certRep.getPseId());
        }
    }


    /**
     * Certificate entries are printed as a single trusted certificate; every other alias is
     * printed as a personal certificate chain, whose elements are cast to CrossworksCertificate
     * and listed without the count header.
     */
    protected void printPSEEntry(PersonalSecurityEnvironment certRep, String alias) throws Exception
    {
        CycloneKeyStore ks = certRep.getKeyStore();

        if(ks.isCertificateEntry(alias)) {
            CrossworksCertificate cert = (CrossworksCertificate)ks.getCertificate(alias);

            System.out.println("Entry type: Trusted Certificate");
            System.out.println("Alias: '" + alias + "'");
            System.out.println();
            printCert(cert);
        }
        else {
            CrossworksCertificate[] certChain = null;
            certChain = (CrossworksCertificate[])ks.getCertificateChain(alias);
            System.out.println("Entry type: Personal Certificate");
            System.out.println("Alias: '" + alias + "'");
            System.out.println();
            System.out.println("Chain length: " + certChain.length);
            printCerts(Arrays.asList(certChain), false);
        }
    }

    /**
     * count matters only in verbose mode, where it adds the total before the list; verbose also
     * numbers the entries from 0 and separates them with LINE. Without -v each certificate is
     * printed by printCert followed by a newline.
     */
    public void printCerts(Collection certs, boolean count) throws Exception
    {
        Iterator certIter = certs.iterator();
        Object certO = null;
        int index = 0;
        PrintStream out = System.out;
        
        if (verbose && count)
            out.println("Number of Certificates: " + certs.size());
        
        if (verbose) out.println(LINE);
   
        while(certIter.hasNext()) {
            if (verbose)
                out.println("[" + index + "]" + " Certificate: ");

            certO = certIter.next();
            printCert(certO);
            out.println();

            if (verbose) out.println(LINE);
            index++;
        }
    }

    /**
     * Takes any object, so printCerts can pass repository entries, parsed certificates or personal
     * certificates from the different commands without converting them first.
     */
    public void printCert(Object cert) throws Exception
    {
        PrintStream out = System.out;
        
        // The checks run in order: managed repository entry, raw certificate, personal
        // certificate, and then anything else through toString. In non-verbose mode the managed
        // and personal entries print only their IDs.
        if (cert instanceof ManagedX509Certificate){
            ManagedX509Certificate managedCert = (ManagedX509Certificate)cert;
            if (!verbose)
                out.print(managedCert.getId());
            else{
                managedCert.getCertificate();
                out.print(managedCert);
            }
        }
        else if (cert instanceof CrossworksCertificate)
            out.print(((CrossworksCertificate)cert).describe(verbose));
        else if (cert instanceof PersonalCertificate){
            PersonalCertificate personalCert = (PersonalCertificate)cert;
            if (!verbose)
                out.print(personalCert.getCertId());
            else{
                out.println(personalCert);
                out.print(personalCert.getCertificateEntry());
            }
        }
        else
            out.print(cert);
    }

    /**
     * Works like printCerts for CRLs: a count line when both verbose and count are set, entries
     * numbered from 0, and LINE separators in verbose mode.
     */
    public void printCRLs(Collection crls, boolean count) throws Exception
    {
        Iterator crlIter = crls.iterator();
        Object crlO = null;
        int index = 0;
        PrintStream out = System.out;
        
        if (verbose && count)
            out.println("Number of CRLs: " + crls.size());
        
        if (verbose) out.println(LINE);
   
        while(crlIter.hasNext()) {
            if (verbose)
                out.println("[" + index + "]" + " CRL: ");

            crlO = crlIter.next();
            printCRL(crlO);
            out.println();

            if (verbose) out.println(LINE);
            index++;
        }
    }

    /**
     * Managed CRL entries print their CRL ID, or the whole entry with -v; any other object is
     * printed through its string form.
     */
    protected void printCRL(Object crlObject) throws ManagedCrlException
    {
        PrintStream out = System.out;

        if (crlObject instanceof ManagedX509CRL){
            ManagedX509CRL managedCRL = (ManagedX509CRL)crlObject;
            if (!verbose)
                out.print(managedCRL.getCrlId());
            else{
                managedCRL.getCrl();
                out.print(managedCRL);
            }
        }
        else
            out.print(crlObject);
    }


     /**
      * Parses a certificate file into a collection: the file is closed in the finally block
      * whether parsing succeeds or fails, and a file that cannot be opened fails at the
      * FileInputStream with its own exception.
      */
     public Collection getCertsFromFile(String filename) throws Exception
     {
         Collection certs = null;
         FileInputStream in = null;

         if(filename == null) {
             throw new Exception("error: missing certificate filename");
         }
         in = new FileInputStream(filename);
         try {

             try { 
                 certs = new ArrayList(1);

                 // The extension check is case-sensitive, so only lowercase .p7c and .p7b names
                 // are read as a certificates message; any other file is parsed as exactly one
                 // certificate.
                 if(filename.endsWith(".p7c") || filename.endsWith(".p7b")) {
                     CertificatesMessage certsMsg = new CertificatesMessage(in);
                     // Arrays.asList returns a fixed-size list backed by the array, which replaces
                     // the one-slot ArrayList created above.
                     certs = Arrays.asList(certsMsg.getCertificates());
                 }
                                  
                 else {
                     certs.add(new CrossworksCertificate(in));
                 }
             }
             catch (Exception ex) {
                 // Parse failures are rethrown as a plain Exception carrying only the original
                 // message, without the original exception as cause.
                 throw new Exception("Certificate file could not be parsed: " + ex.getMessage());
             }
             
             return certs;
         }
         finally { 
             in.close();
         }
     }
    
     /**
      * Used to determine certificate usage type as given on command line via
      * the -usage option.
      *
      * Returns a constant representing the certificate usage type. Options
      * that can be mapped to a type include: Encryption, Verification, Any
      *
      * @param costr      String value for certificate usage type as appears on command line
      * @return           constant used internally by application to represent key usage
      */
     protected ManagedCertUsage getCertificateUsage(String costr)
     {
         // A null argument matches none of the names, since equalsIgnoreCase returns false for
         // null, and so ends in the IllegalArgumentException below.
         if (ENCRYPTION.equalsIgnoreCase(costr)) {
             return ManagedCertUsage.ENCRYPTION;
         }
         else if (VERIFICATION.equalsIgnoreCase(costr)) {
             return ManagedCertUsage.VERIFICATION;
         }
         else if (ANY.equalsIgnoreCase(costr)) {
             return ManagedCertUsage.ANY;
         }
         else {
             throw new IllegalArgumentException("Invalid usage: " + costr);
         }
     }

     protected CertificateStore getLDAPCertificateStore() throws NoSuchAlgorithmException, InvalidAlgorithmParameterException
     {
         // Builds an LDAP store from -host and -port and sets -base as the search base only when
         // it was given; the callers in this class reach it only when host is set.
         LdapCertStoreParameters ldapParams = new LdapCertStoreParameters(host, port);

         if (base != null)
              ldapParams.setBase(base);

         CertificateStore certStore = CertificateStore.createStore("LDAP", ldapParams);
         return certStore;
     }

    private void printRemoteActionsParams(String action)
    {
        // Verbose only: prints, for example, "Searching <<host>> relative to <<base>>", leaving
        // out the relative part when no base is set.
        if (verbose){
            System.out.print(action + " <<" + host + ">>");
            if(base != null)
                System.out.print(" relative to <<" + base + ">>");
            System.out.println();
        }
    }
}
