/*
 * Command-line tool that manages a local certificate store: it imports certificates and CRLs from
 * files or an LDAP directory, and lists, prints, exports, searches, validates, finds and deletes
 * them. The constructor initializes the Crossworks context and parses argv into instance fields
 * through extractCmdLineValues. It then dispatches on the chosen command to one handler method and
 * finally closes the store through cleanup. Handlers read the parsed fields and share one
 * CertStore, which getCertificateStore opens lazily on first use. File helpers choose between a
 * single-certificate file and a CertificatesMessage by file extension, and remote commands open an
 * LdapCertStore, connect, and disconnect in a finally block.
 */
package com.elronor.crossworks.tools;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.certstore.LdapCertStore;
import com.elronor.crossworks.message.CertificatesMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CertificatePathValidator;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.CrossworksCrl;
import com.elronor.util.StringUtil;
import com.elronor.util.codec.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * All work happens during construction: each instance parses one argument list and runs one
 * command. Handler methods read the option fields, so they rely on extractCmdLineValues having
 * already filled in the values they need.
 */
public class Certs {
    /**
     * Command switches choose which handler the constructor runs. If several appear on one command
     * line, the last one wins, because extractCmdLineValues overwrites command each time it sees
     * one.
     */
    static final String CMD_EXPORT_ALL_CERTS =  "-exportcerts";
    static final String CMD_DELETE_ALL_CERTS =  "-deletecerts";
    static final String CMD_DELETE_ALL_CRLS =  "-deletecrls";
    static final String CMD_HELP =              "-help";
    static final String CMD_IMPORT =            "-import";
    static final String CMD_IMPORT_CRL =        "-importcrl";
    static final String CMD_LIST =              "-list";
    static final String CMD_LIST_CRLS =         "-listcrls";
    static final String CMD_PRINT_CERT =        "-printcert";
    static final String CMD_PRINT_CERT_SQL =    "-printcertsql";
    static final String CMD_PRINT_CRL =         "-printcrl";
    static final String CMD_REMOTE =            "-remote";
    static final String CMD_SEARCH =            "-search";
    static final String CMD_VALIDATE =          "-validate";
    static final String CMD_FIND =              "-find";

    /**
     * Option switches. Every one except -nocrl, -chain and -v takes the following argument as its
     * value.
     */
    static final String OPT_FILE =              "-file";
    static final String OPT_KEYSTORE =          "-keystore";
    static final String OPT_KEYPASSWD =         "-passwd";
    static final String OPT_ALIAS =             "-alias";
    static final String OPT_DN =                "-dn";
    static final String OPT_FILTER =            "-filter";
    static final String OPT_BASE =              "-base";
    static final String OPT_HOST =              "-host";
    static final String OPT_PORT =              "-port";
    static final String OPT_NO_CRL =            "-nocrl";
    static final String OPT_CHAIN =             "-chain";
    static final String OPT_SERIALNO =          "-serialno";
    static final String OPT_VERBOSE =          "-v";

    /**
     * Standard LDAP port. It is used when -port is absent, and searchRemote also substitutes it
     * when it is given 0.
     */
    static final int DEFAULT_LDAP_PORT = 389;
    /**
     * 80-dash separator printed between entries in every listing.
     */
    static final String LINE = "--------------------------------------------------------------------------------";

    /**
     * Set to "none" before parsing. Any value that matches no branch, "none" included, falls
     * through to printUsage.
     */
    String command;
    String filename;
    String keystoreFilename;
    String keystoreAlias;
    String keystorePasswd;
    String host;
    int        port = DEFAULT_LDAP_PORT;
    String dn;
    String serialNumber;
    String base;
    String filter;
    /**
     * Set by -nocrl and read only by validateCert.
     */
    boolean noCrlCheck = false;
    /**
     * Set by -chain and read only by importRemote, which then fetches the issuer chain along with
     * the certificate.
     */
    boolean retreiveChain = false;
    /**
     * Set by -v and read only by printCerts(), where it switches describe to verbose output.
     */
    boolean verbose = false;

    /**
     * Shared store, null until getCertificateStore first runs. cleanup closes it only if some
     * command opened it.
     */
    CertStore certStore;

public Certs( String argv[]) throws Exception {
    CrossworksContext.getInstance().initialize();
    // printUsage calls System.exit(0), so with no arguments the process ends here after printing
    // help and parsing never starts.
    if ( argv.length == 0 ) printUsage();
    command = "none";
    extractCmdLineValues( argv );
    if ( command.equals( CMD_HELP )) {
        printUsage();
    } else if ( command.equals( CMD_IMPORT )) {
        importCerts();
    } else if ( command.equals( CMD_REMOTE )) {
        importRemote();
    } else if ( command.equals( CMD_SEARCH )) {
        searchRemote( host, port, base, filter );
    } else if ( command.equals( CMD_EXPORT_ALL_CERTS )) {
        // The export needs an output name. The finally block closes the stream even when
        // exportAllCerts throws.
        if ( filename == null ) {
            throw new Exception( "error: missing output filename.p7c" );
        }
        FileOutputStream fos = new FileOutputStream( filename );
        try {
            exportAllCerts( fos );
        } finally {
            fos.close();
        }

   } else if ( command.equals( CMD_PRINT_CERT_SQL )) {
        printCertSQL();
    } else if (  command.equals( CMD_PRINT_CERT ) ) {
        printCerts();
    } else if (  command.equals( CMD_PRINT_CRL ) ) {
        printCRL();
    } else if ( command.equals( CMD_VALIDATE )) {
        validateCert();
    } else if ( command.equals( CMD_LIST )) {
        // The listing goes to standard output unless -file names an output file, in which case a
        // PrintStream with autoflush enabled wraps that file.
        PrintStream out = System.out;
        if ( filename != null ) {
            FileOutputStream fos = new FileOutputStream( filename );
            out = new PrintStream( fos, true );
        }
        listCerts( out );
        out.close();
    } else if ( command.equals( CMD_LIST_CRLS )) {
        PrintStream out = System.out;
        if ( filename != null ) {
            FileOutputStream fos = new FileOutputStream( filename );
            out = new PrintStream( fos, true );
        }
        listCRLs( out );
        out.close();
    } else if ( command.equals( CMD_IMPORT_CRL ) ) {
        importCrl();
    } else if ( command.equals( CMD_FIND ) ) {
        findCertificate();
    } else if ( command.equals( CMD_DELETE_ALL_CERTS ) ) {
        deleteAllCerts();
    } else if ( command.equals( CMD_DELETE_ALL_CRLS ) ) {
        deleteAllCRLs();
    } else {
        printUsage();
    }
    // Closes the lazily opened store once the chosen handler has returned normally.
    cleanup();
}

/**
 * Prints one usage entry per command with its options and then exits with status 0. Square
 * brackets mark optional parts. s5 and s5p1 hold the same text, as do s6 and s6p1.
 */
void printUsage() {
    String  s1 = "Certs usage: ";
    String  s2 = OPT_FILE +
        " <*.p7c,*.cer>";

    String  s3 = OPT_HOST +
        " <address> [" + OPT_PORT + " <port>] " +
        OPT_DN + " <DN> " +
        "[" + OPT_FILE + " <.cer,.p7c>] " +
        "[" + OPT_CHAIN + "]";

    String  s4 = OPT_HOST + " <host> " +
        OPT_BASE + " <search base> " +
        OPT_FILTER + " <filter>";

    String  s5 = OPT_FILE + " <*.p7c,*.cer>";

    String  s5p1 = OPT_FILE + " <*.p7c,*.cer>";

    String  s6 = "[" + OPT_FILE  + " <output file>]";

    String  s6p1 = "[" + OPT_FILE  + " <output file>]";

    String  s7 = OPT_FILE  + " <*.p7c>";

    String  s8 = OPT_FILE  + " <*.cer,*.p7c> " +
        OPT_KEYSTORE  + " <trusted certs> " +
        OPT_ALIAS  + " <alias> " +
        OPT_KEYPASSWD  + " <storepasswd> " +
        "[" + OPT_NO_CRL + "]";

    String  s9 = "[" + OPT_HOST + " <address> " + "[" + OPT_PORT + " <port>] " +
        OPT_DN + " <CA DN> " +
        "[" + OPT_FILE + " <.p7c>]] | ["+
        OPT_FILE + " <.crl>]";

    String  s10 = OPT_DN +
        " <issuer name with serialno, subject name without serialno> " +
        "[" + OPT_SERIALNO + " <serial number base 16 or 10>] " +
        "[" + OPT_FILE  + " <.cer,.p7c>]";

     String  s11 = CMD_HELP;


    System.out.println();
    System.out.println( s1 );
    System.out.println();

    System.out.println( CMD_DELETE_ALL_CERTS );
    System.out.println();
    System.out.println( CMD_DELETE_ALL_CRLS );
    System.out.println();
    System.out.print( CMD_EXPORT_ALL_CERTS ); System.out.print( "\t" );
    System.out.println( s7 );
    System.out.println();
    System.out.println( CMD_HELP );
    System.out.println();
    System.out.print( CMD_IMPORT ); System.out.print( "\t\t" );
    System.out.println( s2 );
    System.out.println();
    System.out.print( CMD_IMPORT_CRL ); System.out.print( "\t" );
    System.out.println( s9 );
    System.out.println();
    System.out.print( CMD_LIST ); System.out.print( "\t\t" );
    System.out.println( s6 );
    System.out.println();
    System.out.print( CMD_LIST_CRLS ); System.out.print( "\t" );
    System.out.println( s6p1 );
    System.out.println();
    System.out.print( CMD_PRINT_CERT ); System.out.print( "\t" );
    System.out.println( s5p1 );
    System.out.println();
    System.out.print( CMD_PRINT_CRL ); System.out.print( "\t" );
    System.out.println( s5 );
    System.out.println();
    System.out.print( CMD_REMOTE ); System.out.print( "\t\t" );
    System.out.println( s3 );
    System.out.println();
    System.out.print( CMD_SEARCH ); System.out.print( "\t\t" );
    System.out.println( s4 );
    System.out.println();
    System.out.print( CMD_VALIDATE ); System.out.print( "\t" );
    System.out.println( s8 );
    System.out.println();
    System.out.print( CMD_FIND ); System.out.print( "\t\t" );
    System.out.println( s10 );
    System.out.println();



    // Because of this exit, every path that prints usage ends the process, including -help and
    // unknown commands.
    System.exit(0);
 }

/**
 * Parses -dn and queries the store. Without -serialno the lookup goes through findByIssuer with
 * that name; with it, findBySerial is used with the name and the serial. Matches are printed and,
 * when -file is given, also saved through saveCertsToFile.
 */
public void findCertificate() throws Exception {
    if ( dn == null ) {
        throw new IllegalArgumentException( "No distinuished name" );
    }
    Vector vecCerts = new Vector();
    DistinguishedName subjectDn = DistinguishedName.parse( dn );
    System.out.println( "Finding certificate with name: " + subjectDn );
    if( serialNumber == null ) {
      getCertificateStore().findByIssuer( subjectDn, vecCerts );
    } else {
      BigInteger number  = null;
      // Decimal is tried first and hex only if that fails. For example, "1F" is not decimal, so
      // base 16 gives 31. "10", however, is read as ten, never sixteen, so a hex serial made only
      // of the digits 0-9 is taken as decimal. A string that is neither decimal nor hex throws
      // NumberFormatException from the second parse.
      try {
         number = new BigInteger( serialNumber );
      } catch ( NumberFormatException ne ) {
         number = new BigInteger( serialNumber, 16 );
       }
      getCertificateStore().findBySerial( subjectDn, number, vecCerts );
      // Echoes the serial in hex, so the 31 from "1F" prints as 1f.
      System.out.println( "Finding certificate with serial number: " + number.toString( 16 ));
   }
    if ( vecCerts.size() > 0 ) {
        printCerts( vecCerts, System.out, false );
        if ( filename != null ) {
            saveCertsToFile( vecCerts, filename );
        }
    } else {
        System.out.println( "No certificate found." );
    }
}

/**
 * With -host, it searches the LDAP directory under -base for CRLs of -dn and writes them to -file
 * if that was given. Without a host, it reads exactly one CRL from -file. Every CRL gathered
 * either way is then added to the store and printed.
 */
public void importCrl() throws Exception {
    Vector v = new Vector();
    if ( host != null ) {
        LdapCertStore ldap = new LdapCertStore( host, port, base );
        ldap.connect();
        System.out.println( "Finding CRL for: <<" + dn + ">>" );
        // Disconnecting in finally releases the LDAP connection even when searchCrls throws.
        try {
            v = ldap.searchCrls( dn );
        } finally {
            ldap.disconnect();
        }
        // saveCRLsToFile does nothing when filename is null, so -file is optional on the remote
        // path.
        saveCRLsToFile( v, filename );
    }  else if ( filename != null ) {
        FileInputStream fis = new FileInputStream( filename );
        try {
            CrossworksCrl crl = new CrossworksCrl( fis );
            v.add( crl );
        } finally {
            fis.close();
        }
    } else {
       throw new Exception( "Unable to import CRL because a filename or host wasn't specified." );
    }
    CertStore certStore = getCertificateStore();
    System.out.println( LINE );
    for ( int i = 0; i < v.size(); i++ ) {
        System.out.println( "[" + i + "] " + "Storing CRL: " );
         CrossworksCrl crl =  (CrossworksCrl) v.elementAt( i );
        certStore.addCRL( crl );
        System.out.println( crl.toString() );
        System.out.println( LINE );
    }
}

/**
 * getCertsFromFile returns either one certificate or every certificate of a .p7c/.p7b bundle. Each
 * one is added to the store in file order.
 */
public void importCerts() throws Exception {
    CrossworksCertificate[] certs = getCertsFromFile( filename );
    Vector v = new Vector();
    int i ;
    for ( i = 0; i < certs.length; i++ ) {
        v.addElement( certs[i] );
    }
    saveCertsToDb( v );
}

public void importRemote() throws Exception {
    if ( host == null ) {
        throw new IllegalArgumentException( "error: missing host name or address" );
    }
    if ( dn == null ) {
        throw new IllegalArgumentException( "error: missing distinguised name" );
    }
    // An argument beginning with '@' is replaced by the first line of the named file, resolved
    // against the working directory. For example, "@ca.txt" reads user.dir/ca.txt.
    dn = getDN( dn );
    String base = null;
    Vector v = new Vector();
    LdapCertStore ldap = new LdapCertStore( host, port, base );
    try {
        ldap.connect();
        System.out.println( "Finding: <<" + dn + ">>" );
        CrossworksCertificate cert = ldap.readCertificate( dn );
        // With -chain, buildChain supplies the issuers and the requested certificate is inserted
        // at index 0. The saved file and the store therefore receive the end certificate first,
        // followed by the chain in buildChain's order.
        if ( retreiveChain ) {
            v = ldap.buildChain( cert );
            v.insertElementAt( cert, 0 );
        } else {
            v.addElement( cert );
        }
        if ( v.size() > 0 ) {
            // The file is written before the store is updated. The file step is skipped when -file
            // is absent.
            saveCertsToFile( v, filename );
            saveCertsToDb( v );
        } else {
            System.out.println( "Certificate not found for: " + dn );
        }
    }
    finally {
        ldap.disconnect();
    }
}

/**
 * Takes host, port, base and filter as parameters rather than reading the fields, so it can be
 * called with other values. A port of 0 means the default 389.
 */
public void searchRemote( String host, int port, String base, String filter ) throws Exception {
    if ( host == null ) {
        throw new IllegalArgumentException( "error: missing host name or address" );
    }
    if ( filter == null ) {
        throw new IllegalArgumentException( "error: missing search filter" );
    }
    if ( port == 0 ) {
        port = DEFAULT_LDAP_PORT;
    }
    String searchBase = base;
    LdapCertStore ldap = new LdapCertStore( host, port, searchBase );
    try {
        ldap.connect();
        System.out.println( "Searching for: <<" + filter + ">>" );
        Vector v = ldap.searchCertificates( filter, searchBase );
        // A null result is reported as no certificates. An empty vector takes the other branch and
        // prints "Number of Certificates: 0".
        if ( v != null ) {
            CrossworksCertificate[] certs = new CrossworksCertificate[v.size()];
            v.copyInto( certs );
            printCerts( certs, System.out, false );
        } else {
            System.out.println( "No certificates found." );
        }
    } finally {
            ldap.disconnect();
    }
}

/**
 * Prints one INSERT statement per certificate in -file, aimed at a Certs table. Issuer and subject
 * come from toBase64, and the serial is written in lowercase hex, so 255 becomes 'ff'. The full
 * encoding uses encodeWithoutLineSuffix, which keeps each statement on a single line.
 */
public void printCertSQL() throws Exception {
    CrossworksCertificate[] certs = getCertsFromFile( filename );
    for( int i = 0; i < certs.length; i++ ){
        String encodedCert = Base64.encodeWithoutLineSuffix( certs[i].getEncoded() );
        String sql = "INSERT INTO Certs(issuerName, serialNumber, subjectName, encodedCert) VALUES (" +
            singleQuote( certs[i].getIssuer().toBase64() ) + ", " +
            singleQuote( certs[i].getSerialNumber().toString( 16 ) ) + ", " +
            singleQuote( certs[i].getSubject().toBase64() ) + ", " +
            singleQuote( encodedCert ) + ")";
        System.out.println( sql );
        System.out.println();
    }
}

/**
 * Wraps a value in SQL single quotes after passing it through StringUtil.escapeApostrophes, so
 * apostrophes inside the value are handled before quoting.
 */
protected String singleQuote( String s ) {
    return( "'" + StringUtil.escapeApostrophes( s ) + "'" );
}

public void printCerts() throws Exception {
    printCerts( getCertsFromFile( filename ), System.out, verbose );
}

/**
 * Shows the count and asks for confirmation on stderr. Only a YES reply calls removeAll. The count
 * printed afterwards shows the result in either case.
 */
public void deleteAllCerts() throws Exception {
    CertStore certStore = getCertificateStore();
    int iCertificates = certStore.countCertificates();
    System.out.println( "Number of certificates to be deleted: " + iCertificates );
    String strReply = getYesNoReply( "Delete all the certificates? (Y/N) " );
    if ( strReply.equals( "YES" ) ) {
        certStore.removeAll();
    }
    System.out.println( "Certificates remaining: " + certStore.countCertificates() );
}

/**
 * Drains the store's enumeration into an array and writes it to os as one CertificatesMessage. The
 * caller owns os and must close it. The confirmation message names the filename field, not os.
 */
public void exportAllCerts( OutputStream os ) throws Exception {
    Enumeration en;
    Vector certificates = new Vector();
    CertificatesMessage cerMessage;
    CrossworksCertificate[] certs;
    en  = getCertificateStore().getCertificates();
    while ( en.hasMoreElements() ) {
        certificates.add( en.nextElement() );
    }
    certs = new CrossworksCertificate[certificates.size()];
    certificates.copyInto( certs );
    cerMessage = new CertificatesMessage( certs );
    cerMessage.write( os );
    System.out.println( "Created CA certs only file: " + filename );
    System.out.println( "File contains: " + certs.length );
}

/**
 * All four values are required: keystore file, alias, password and certificate file. The checks
 * run before the keystore is opened.
 */
public void validateCert() throws Exception {
    if ( keystoreFilename == null ) {
        throw new IllegalArgumentException( "keystore filename missing" );
    }
    if ( keystoreAlias == null ) {
        throw new IllegalArgumentException( "keystore alias missing" );
    }
    if ( keystorePasswd == null ) {
        throw new IllegalArgumentException( "keystore password missing" );
    }
    if ( filename == null ) {
        throw new IllegalArgumentException( "certificate filename missing" );
    }
    // The keystore is opened with the password as a char array. The validator then receives both
    // this keystore and the shared CertStore.
    CycloneKeyStore keyStore = CycloneKeyStore.getInstance( keystoreFilename, keystoreAlias, keystorePasswd.toCharArray());
    CertificatePathValidator certificatePathVal = new CertificatePathValidator();
    certificatePathVal.setCertStore( getCertificateStore() );
    certificatePathVal.setKeyStore( keyStore );
    // Revocation checking is switched off only with -nocrl; otherwise whatever default the
    // validator has applies.
    if ( noCrlCheck ) {
         certificatePathVal.setRevocationChecking( false );
    }
    CrossworksCertificate[] certs = getCertsFromFile( filename );
    boolean isTrusted ;
    // Exactly one certificate goes to isTrusted. Any other count, including an empty .p7c bundle,
    // goes to isChainTrusted as a whole array.
    if ( certs.length == 1 ) {
       isTrusted = certificatePathVal.isTrusted( (Certificate) certs[0] );
    } else {
        isTrusted = certificatePathVal.isChainTrusted( certs );
    }
    System.out.println( "Certificate trust =  " +  isTrusted );

}

/**
 * Numbers the store's certificates from 1 and prints each one to ps in non-verbose form, followed
 * by a separator.
 */
public void listCerts( PrintStream ps ) throws Exception {
    Enumeration en;
    CrossworksCertificate certificate;
    Vector certificates = new Vector();
    CertStore certStore = getCertificateStore();
    int i = 1;
    en  = certStore.getCertificates();
    ps.println( LINE );
    while ( en.hasMoreElements() ) {
        certificate = ( CrossworksCertificate ) en.nextElement();
        ps.println(  "[" + i++ + "]" + " Certificate: " );
        printCert( certificate, ps, false );
        ps.println( LINE );
    }
}

/**
 * Prints a count header, then each certificate numbered from 1, with a separator after each one.
 */
public static void printCerts ( CrossworksCertificate certs[], PrintStream ps, boolean verboseOutput ) throws Exception {
    int i;
    CrossworksCertificate c;
    System.out.println( "Number of Certificates: " + certs.length );
    System.out.println( LINE );
    for( i = 0; i < certs.length; i++ ) {
        c = certs[i];
        System.out.println(  "[" + ( i + 1 ) + "]" + " Certificate: " );
        printCert( c, System.out, verboseOutput );
        System.out.println( LINE );
    }
}

/**
 * Copies the collection into an array of matching size and delegates to the array version. Every
 * element must be a CrossworksCertificate, or toArray throws ArrayStoreException.
 */
public static void printCerts( Collection certs, PrintStream ps, boolean verboseOutput ) throws Exception {
    CrossworksCertificate[] certificates = new CrossworksCertificate[certs.size()];
    printCerts( ( CrossworksCertificate[]) certs.toArray( certificates ), ps, verboseOutput );
}

/**
 * The text comes from describe, and verboseOutput selects the longer form.
 */
public static void printCert ( CrossworksCertificate c, PrintStream ps, boolean verboseOutput ) {
    ps.println( c.describe( verboseOutput ));
}

/**
 * Reads the whole CRL file and prints it. It then looks up a certificate for the CRL's issuer name
 * and verifies the CRL signature with that certificate's public key.
 */
public void printCRL() throws Exception {
        if (  filename == null ) {
            throw new Exception( "error: missing CRL filename" );
        }
        byte[] crlData = ByteUtil.readFile( filename );
        CrossworksCrl c = new CrossworksCrl( crlData );
        System.out.println( "CRL: " );
        System.out.println( c.toString() );
        CrossworksCertificate issuerCertificate;
        try {
            // The first certificate returned by findByIssuer for the CRL's issuer name supplies
            // the verification key. A null result means no verification is attempted.
            issuerCertificate = findCertificateByName( c.getIssuer() );
            if ( issuerCertificate != null ) {
                c.verify( issuerCertificate.getPublicKey() );
                System.out.println();
                System.out.println( "Verified the integrity of the CRL." );
            } else {
                System.out.println( "No enough information to verify the integrity of the CRL." );
            }
        } catch ( SignatureException se ) {
            System.out.println( "Unable to verify the integrity of the CRL." );
        }
}

public CrossworksCertificate[] getCertsFromFile( String filename ) throws Exception {

    CrossworksCertificate[] certs = null;
    if ( filename == null ) {
        throw new Exception( "error: missing certificate filename" );
    }
    FileInputStream fis;
    // The file is opened before the try, so a missing file surfaces as the FileNotFoundException
    // itself rather than as the wrapped parse message.
    fis = new FileInputStream( filename );
    try {
        certs = new CrossworksCertificate[1];
        // The format is chosen only by a case-sensitive suffix check. "a.p7c" and "a.p7b" are read
        // as a CertificatesMessage, while "a.P7C" or "a.cer" are read as one certificate, so that
        // path always returns an array of length one.
        boolean encodingIsPKCS7 = filename.endsWith( ".p7c" ) ||
            filename.endsWith( ".p7b" );
        if ( encodingIsPKCS7 ) {
            CertificatesMessage certMessage = new CertificatesMessage( fis );
            certs = certMessage.getCertificates();
        } else {
            certs[0] = new CrossworksCertificate( fis );
        }
    } catch ( Exception ex ) {
        throw new Exception( "Certificate file could not be parsed: " + ex.getMessage() );
    } finally {
        fis.close();
    }
    return certs;
}

public static void saveCertsToFile( Vector certs, String filename )
    throws IOException, EnvelopedMessageException, CertificateEncodingException {
    if ( filename != null ) {
        // Only exactly one certificate with a .cer name is written as a single certificate.
        // Anything else, such as two certificates to x.cer or one certificate to x.p7c, produces a
        // CertificatesMessage file. A null filename writes nothing.
        if ( certs.size() == 1 && filename.endsWith( ".cer" )) {
            CrossworksCertificate cert = (CrossworksCertificate) certs.firstElement();
            cert.writeToFile( filename );
        } else {
            FileOutputStream fos = new FileOutputStream( filename );
            try {
                CertificatesMessage cerMessage = new CertificatesMessage();
                for ( int i = 0; i < certs.size(); i++ ) {
                    CrossworksCertificate cert = (CrossworksCertificate) certs.elementAt( i );
                    cerMessage.addCertificate( cert );
                }
                cerMessage.write( fos );
            } finally {
                fos.close();
            }
        }
    }
}

/**
 * The first CRL is written to filename itself, and each later one gets an index prefix. For
 * example, three CRLs with "ca.crl" give ca.crl, 1_ca.crl and 2_ca.crl. A null filename writes
 * nothing.
 */
public static void saveCRLsToFile( Vector crls, String filename )
    throws IOException, CRLException {
    if ( filename != null ) {
        for ( int i = 0; i < crls.size(); i++ ) {
            String crlFilename;
            if ( i != 0 ) {
                crlFilename = i + "_" + filename;
                CrossworksCrl crl = (CrossworksCrl) crls.elementAt( i );
                crl.writeToFile( crlFilename );
            } else {
                CrossworksCrl crl = (CrossworksCrl) crls.elementAt( i );
                crl.writeToFile( filename );
            }
        }
    }
}

/**
 * Each certificate is added before it is printed. A CertStoreException therefore stops the loop,
 * leaving the earlier certificates already stored and printed.
 */
public void saveCertsToDb( Vector certs ) throws CertStoreException  {
    CertStore certStore = getCertificateStore();
    System.out.println( LINE );
    for ( int i = 0; i < certs.size(); i++ ) {
        certStore.addCertificate(( CrossworksCertificate) certs.elementAt( i ));
        System.out.println( "[" + ( i + 1 ) + "] " +  "Storing Certificate: " );
        printCert( ( CrossworksCertificate) certs.elementAt( i ), System.out, false );
        System.out.println( LINE );
    }
}

/**
 * Returns the first match of findByIssuer for the name, or null when the store has none.
 */
protected CrossworksCertificate findCertificateByName( DistinguishedName certName ) throws Exception {
    Vector vecCerts = new Vector();
    CrossworksCertificate foundCert = null;
    getCertificateStore().findByIssuer( certName, vecCerts );
    if ( vecCerts.size() > 0 ) {
        foundCert = (CrossworksCertificate) vecCerts.firstElement();
    }
    return foundCert;
}

/**
 * The store is opened once and reused by every handler in the run. cleanup is what closes it.
 */
protected CertStore getCertificateStore() throws CertStoreException {
    if ( certStore == null ) {
        certStore = new CertStore();
        certStore.open();
    }
    return certStore;
}

/**
 * Close errors are printed to stderr instead of being thrown, so a close failure does not become
 * the command's outcome.
 */
protected void cleanup() {
    try {
        if ( certStore != null ) {
            certStore.close();
        }
    } catch ( Exception e ) {
        e.printStackTrace( System.err );
    }
}

/**
 * If the '@' file does not exist, the argument is returned unchanged with its '@' still attached.
 * An empty file yields null from readLine.
 */
protected String getDN( String tmpDN ) throws IOException {
    String dn = tmpDN;
    if ( tmpDN.startsWith( "@" ) ) {
        String fileName = System.getProperty( "user.dir" ) + "/" + tmpDN.substring( 1 );
        File f = new File( fileName );
        System.out.println( "Reading DN from file: " + f );
        if ( f.exists() ) {
            FileReader r = new FileReader( f );
            BufferedReader br = new BufferedReader( r );
            try {
                dn = br.readLine();
            } finally {
                // Closing the BufferedReader and then the FileReader happens in finally, so the
                // file is released even if readLine throws.
                br.close();
                r.close();
            }
        }
    }
    return( dn );
}

/**
 * Prompts on stderr so the question stays visible when stdout is redirected. It loops until the
 * reply is recognized and returns only "YES" or "NO".
 */
protected String getYesNoReply( String questionPhrase ) throws IOException {
    String response = null;
    while ( response == null ) {
        System.err.print( questionPhrase );
        System.err.flush();
        BufferedReader inputReader = new BufferedReader( new InputStreamReader( System.in ));
        String reply = inputReader.readLine();
        // An empty line counts as NO, as do "n" and "no" in any case. For example, "Y" and "yes"
        // give YES, while "maybe" prints "Try again" and asks again.
        if ( reply.equals( "" ) || reply.equalsIgnoreCase( "n" ) || reply.equalsIgnoreCase( "no" )) {
            response = "NO";
        }
        else if ( reply.equalsIgnoreCase( "y" ) || reply.equalsIgnoreCase( "yes" )) {
            response = "YES";
        }
        else {
            System.err.println( "Try again" );
            response = null;
        }
    }
    return response;
}

/**
 * All work happens in the constructor. Any exception it throws is printed as a stack trace, and
 * main then returns.
 */
public static void main(String argv[]) {
    Certs certs = null;
    try {
        certs = new Certs( argv );
    } catch ( Exception e ) {
        e.printStackTrace();
    }
}

/**
 * Single pass over argv in any order. Flags set booleans, command switches overwrite command, and
 * value options take the next argument.
 */
void extractCmdLineValues( String argv[] ) throws Exception {
    String option = null;
    // Arguments that do not begin with '-' are ignored unless consumed as a value. Unrecognized
    // dash options are ignored as well.
    for( int i = 0; i <  argv.length; i++ ) {
        option = argv[ i ];
        if ( option.startsWith( "-" ) ) {
            if ( option.equals( CMD_HELP ) ) command = CMD_HELP;
            if ( option.equals( CMD_DELETE_ALL_CERTS ) ) command = CMD_DELETE_ALL_CERTS;
            if ( option.equals( CMD_DELETE_ALL_CRLS ) ) command = CMD_DELETE_ALL_CRLS;
            if ( option.equals( CMD_EXPORT_ALL_CERTS ) ) command = CMD_EXPORT_ALL_CERTS;
            if ( option.equals( CMD_IMPORT_CRL ) ) command = CMD_IMPORT_CRL;
            if ( option.equals( CMD_FIND ) ) command = CMD_FIND;
            if ( option.equals( CMD_IMPORT ) ) command = CMD_IMPORT;
            if ( option.equals( CMD_REMOTE ) ) command = CMD_REMOTE;
            if ( option.equals( CMD_SEARCH ) ) command = CMD_SEARCH;
            if ( option.equals( CMD_PRINT_CERT ) ) command = CMD_PRINT_CERT;
            if ( option.equals( CMD_PRINT_CERT_SQL ) ) command = CMD_PRINT_CERT_SQL;
            if ( option.equals( CMD_PRINT_CRL ) ) command = CMD_PRINT_CRL;
            if ( option.equals( CMD_LIST ) ) command = CMD_LIST;
            if ( option.equals( CMD_LIST_CRLS ) ) command = CMD_LIST_CRLS;
            if ( option.equals( CMD_VALIDATE ) ) command = CMD_VALIDATE;
            if ( option.equals( OPT_NO_CRL ) ) noCrlCheck = true;
            if ( option.equals( OPT_CHAIN ) ) retreiveChain = true;
            if ( option.equals( OPT_VERBOSE ) ) verbose = true;
            if ( option.equals( OPT_KEYSTORE ) ) {
                // A value option given as the last argument has nothing to take, so it throws here
                // instead of reading past the array.
                if ( i == argv.length - 1) {
                    throw new Exception( "error: missing keystore filename" );
                }
                // Pre-incrementing i makes the loop skip the consumed value, so a value beginning
                // with '-' is never treated as a switch.
                keystoreFilename = argv[ ++i ];
            }
            if ( option.equals( OPT_KEYPASSWD )) {
                if ( i == argv.length - 1) {
                    throw new Exception( "error: missing keystore password" );
                }
                keystorePasswd = argv[ ++i ];
            }
            if ( option.equals( OPT_ALIAS )) {
                if ( i == argv.length - 1) {
                    throw new Exception( "error: missing keystore alias" );
                }
                keystoreAlias = argv[ ++i ];
            }
            if ( option.equals( OPT_FILE ) )  {
                if ( i == argv.length - 1 ) {
                    throw new Exception( "error: missing certificate filename" );
                }
                filename = argv[ ++i ];
            }
            if ( option.equals( OPT_HOST ) ) {
                if ( i == argv.length - 1 ) {
                    throw new Exception( "error: missing host name" );
                }
                host = argv[ ++i ];
            }
            if ( option.equals( OPT_PORT ) )  {
                if ( i == argv.length - 1 ) {
                    throw new Exception( "error: missing port number" );
                }
                // Integer.parseInt throws NumberFormatException when the port is not numeric.
                port = Integer.parseInt( argv[ ++i ] );
            }
            if ( option.equals( OPT_DN ) )    {
                if ( i == argv.length - 1 ) {
                    throw new Exception( "error: missing distinguished name" );
                }
                dn = argv[ ++i ];
            }
            if ( option.equals( OPT_SERIALNO )) {
                if ( i == argv.length - 1) {
                    throw new Exception( "error: missing serial number" );
                }
                serialNumber = argv[ ++i ];
            }
            if ( option.equals( OPT_BASE ) )  {
                if ( i == argv.length - 1 ) {
                    throw new Exception( "error: missing search base" );
                }
                base = argv[ ++i ];
            }
            if ( option.equals( OPT_FILTER ) ) {
                if ( i == argv.length - 1 ) {
                    throw new Exception( "error: missing search filter" );
                }
                filter = argv[ ++i ];
            }
        }
    }
}

/**
 * The count is the number of issuers with CRLs. When it is zero, the method returns without
 * prompting. Only a YES reply calls removeAllCRLs.
 */
public void deleteAllCRLs() throws Exception {
    CertStore certStore = getCertificateStore();
    int iIssuers = certStore.countCRLs();
    if ( iIssuers == 0 ) {
        System.out.println( "There are no CRLs to be deleted" );
        return;
    }
    String strReply = getYesNoReply( "Delete all CRLs for " + iIssuers + " issuers? (Y/N) " );
    if ( strReply.equals( "YES" ) ) {
        certStore.removeAllCRLs();
    }
    System.out.println( "CRLs remaining for " + certStore.countCRLs() + " issuers" );
}

/**
 * For each issuer the store knows, prints its name followed by the path of every CRL file the
 * store holds for it, one per tab-indented line.
 */
public void listCRLs( PrintStream ps ) throws Exception {
    CertStore certStore = getCertificateStore();
    Collection issuers = certStore.getIssuers();
    ps.println( "Completed load of "  + issuers.size() + " CRL issuers" );
    ps.println( LINE );
    for( Iterator iter = issuers.iterator(); iter.hasNext(); ) {
        DistinguishedName issuer = (DistinguishedName) iter.next();
        ps.println( issuer.toString() );
        File[] crlFiles = certStore.getCRLFiles( issuer );
        for ( int i = 0; i < crlFiles.length; i++) {
            ps.println( "\t" + crlFiles[i].getPath() );
        }
        ps.println( LINE );
    }
}
}
