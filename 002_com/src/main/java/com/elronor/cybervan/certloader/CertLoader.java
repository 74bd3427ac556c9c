package com.elronor.cybervan.certloader;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.SocketTimeoutConfiguration;
import com.elronor.cybervan.helper.Toolbox;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

/**
 * The CertLoader is used to setup the initial keystore controller access.  This utility can
 * generate a self signed cert, load a pkcs12 cert or dump out the current keystore contents.
 *
 */
public class CertLoader implements Persistable {
    private static final ResourceBundle resBundle = Toolbox.getResourceBundle();
    private static final int DEFAULT_KEY_LENGTH = 2048;
    private static final int DEFAULT_VALIDITY_QUALIFIER = 1;
    private static final int DEFAULT_VALIDITY_LENGTH = 5;

    private boolean apiCert;
    private boolean dump;
    private boolean loadP12;
    private String p12Filename;
    private String p12Password;
    private String commonName;
    private String orgName;
    private String orgUnitName;
    private String locality;
    private String country;
    private String emailAddress;
    private int keyLength;
    private int validityQualifier;
    private int validityLength;

    private DBConnect dbConnectConfig;

    /**
     * Determines whether we should display the help menu
     * @param args
     * @return yes if we should display help, no otherwise
     */
    private boolean shouldDisplayHelp(String[] args) {
        boolean result = false;

        int totalArgs = args.length;
        for (int i  =  0; i < totalArgs; i++) {
            if (args[i].equalsIgnoreCase("-h")) {
                result = true;
                break;
            } 
            
            if (args[i].equalsIgnoreCase("-help")) {
                result = true;
                break;
            } 
            
            if (args[i].equals("-?")) {
                result = true;
                break;
            }            
        }

        return result;
    }

    /**
     * Parses the command line arguments to find out what option we are going to execute
     * @param args arguments from the command line
     * @throws Exception thrown when some kind of error occurs
     */
    private void parseArgs(String[] args) throws Exception {
        if ((args.length < 2) || (args.length > 18))
            throw new CommandLineException();

        startDb();

        int index = 0;
        apiCert = loadApiCert(args[index++]);
        
        parseGenerateArg(args[index++]);
        if (dump) {
            parseDumpArgs(args);
        } else {
            setDefaults();
            if (loadP12) {
                parseLoadArgs(args);
            } else {
                parseGenerateArgs(args);
            }
        }
    }    

    /**
     * Sets default values for the commandline arguments
     */
    private void setDefaults() throws Exception {
        try {
            commonName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }

        orgName = new SocketTimeoutConfiguration(dbConnectConfig).getValue(6152);
        keyLength = DEFAULT_KEY_LENGTH;
        validityQualifier = DEFAULT_VALIDITY_QUALIFIER;
        validityLength = DEFAULT_VALIDITY_LENGTH;
    }

    /**
     * Starts up and connects to the database
     * @throws Exception
     */
    private void startDb() throws Exception {
        try {
            if (!Toolbox.initSecurity()) {
                throw new Exception("Security initialization failed");
            }
    
            DBConnect.setEventLog(false);
            
            DBConnect.setNoGui(true);
            
            dbConnectConfig = new DBConnect(1);
            Toolbox.initProperties(dbConnectConfig, dbConnectConfig);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(resBundle.getString("CERT_LOADER_DB_CONNECTION_ERROR"));
            throw e;          
        }
    }

    /**
     * Determines if the current certificate is an api or rpc cert
     * @param typeArg the text pulled from the command line
     * @return true for an api cert and false for an rpc cert
     * @throws CommandLineException thrown if something other than -api or -rpc is specified
     */
    private boolean loadApiCert(String typeArg) throws CommandLineException {
        if (typeArg.equals("-api"))
            return true;
        else if (typeArg.equals("-rpc"))
            return false;
        else
            throw new CommandLineException("Failure parsing mode");
    }

    /**
     * Parses the choice of generating/loading/dumping a certificate
     * @param option
     * @throws CommandLineException
     */
    private void parseGenerateArg(String option) throws CommandLineException {
        loadP12 = dump = false;
        // load the appropriate options
        if ( option.equals("-g")) {
            ; // just generating -  do nothing
        } else if (option.equals("-l")) {
            loadP12 = true;
        } else if (option.equals("-dump")) {
            dump = true;
        } else {
            throw new CommandLineException("Failure parsing generate/load");
        }
    }

    /**
     * Parses the arguments for the dump command
     * @param args arguments pulled from the command line
     * @throws CommandLineException
     */
    private void parseDumpArgs(String[] args) throws CommandLineException {
        // check number of args
        if ((args.length) != 2)
            throw new CommandLineException("Failure parsing dump args");
    }

    /**
     * Parses the arguments for a load command
     * @param args arguments pulled from the command line
     * @throws CommandLineException
     */
    private void parseLoadArgs(String[] args) throws CommandLineException {
        if ((args.length) != 4)
            throw new CommandLineException("Failure parsing load args");

        p12Filename = args[2];
        p12Password = args[3];
    }

    /**
     * Parses the arguments for a generate command
     * @param args arguments pulled from the command line
     * @throws CommandLineException
     */
    private void parseGenerateArgs(String[] args) throws CommandLineException {
        int totalArgs = args.length;

        // check num args
        if ((totalArgs % 2) > 0)
            throw new CommandLineException("Failure parsing generate args - invalid number of args");

        for (int i = 2; i < totalArgs; i += 2) {
            if (args[i].equals("-c")) {
                parseCommonName(args[i + 1]);
            } else if (args[i].equals("-o")) {
                parseOrgName(args[i + 1]);
            } else if (args[i].equals("-u")) {
                parseOrgUnit(args[i + 1]);
            } else if (args[i].equals("-loc")) {
                parseLocality(args[i + 1]);
            } else if (args[i].equals("-cty")) {
                parseCountry(args[i + 1]);
            } else if (args[i].equals("-e")) {
                parseEmailAddress(args[i + 1]);
            } else if (args[i].equals("-len")) {
                parseKeyLength(args[i + 1]);
            } else if (args[i].equals("-v")) {
                parseValidity(args[i + 1]);
            } else {
                throw new CommandLineException("Failure parsing generate args");
            }
        }

        if (commonName == null)
            throw new CommandLineException("Failure parsing common name");
    }

    /**
     * Parses out the common name
     * @param commonName
     */
    private void parseCommonName(String commonName) {
        this.commonName = commonName;
    }

    /**
     * Parses out the organization name
     * @param orgName
     */
    private void parseOrgName(String orgName) {
        this.orgName = orgName;
    }
    
    /**
    * Parses out the organization unit name
    *
    * @exception com.elronor.cybervan.certloader.CommandLineException
    * @return  void
    */
   private void parseOrgUnit(String orgUnit) throws CommandLineException {
       if (orgUnitName != null) {
           throw new CommandLineException("Failure parsing org unit");
       }
       
       orgUnitName = orgUnit;
   }

   /**
    * Parses out the locality
    *
    * @exception com.elronor.cybervan.certloader.CommandLineException
    * @return  void
    */
   private void parseLocality(String locality) throws CommandLineException {
       if (this.locality != null)
           throw new CommandLineException("Failure parsing locality");
       
       this.locality = locality;
   }

   /**
    * Parses out the country
    *
    * @exception com.elronor.cybervan.certloader.CommandLineException
    * @return  void
    */
   private void parseCountry(String country) throws CommandLineException {
       if (this.country != null) {
           throw new CommandLineException("Failure parsing country");
       }
       
       this.country = country;
   }

   /**
    * Parses out the email address
    *
    * @exception com.elronor.cybervan.certloader.CommandLineException
    * @return void
    */
   private void parseEmailAddress(String email) throws CommandLineException {
       if(this.emailAddress != null) {
           // trying to set the email address twice!
           throw new CommandLineException("Failure parsing email address");
       }
       
       this.emailAddress = email;
   }

   /**
    * Parses out the key length
    *
    * @exception com.elronor.cybervan.certloader.CommandLineException
    * @return void
    */
   private void parseKeyLength(String len) throws CommandLineException {
       try {
           keyLength = Integer.parseInt(len);
           if ((keyLength != 512) && (keyLength != 1024) && (keyLength != 2048))
               throw new CommandLineException("Failure parsing key length");
       } catch (NumberFormatException e) {
           // Integer.parseInt failed
           throw new CommandLineException("Failure parsing key length");
       }
   }

   /**
    * Parses the validity period
    * @param validity
    * @throws CommandLineException
    */
   private void parseValidity(String validity) throws CommandLineException {
       int totalChars = validity.length();
       char lastChar = validity.charAt(totalChars - 1);
       if (lastChar == 'd') {
           validityQualifier = 5;
       } else if (lastChar == 'm') {
           validityQualifier = 2;
       } else if (lastChar == 'y') {
           validityQualifier = 1;
       } else {
           throw new CommandLineException("Failure parsing validity");
       }

       String val = validity.substring(0, totalChars - 1);

       try {
           validityLength = Integer.parseInt(val);
           if (validityLength <= 0)
               throw new CommandLineException("failure parsing validity");
       } catch (NumberFormatException e) {
           throw new CommandLineException("failure parsing validity");
       }
   }

   /**
    * Displays the options contained in the command line
    */
   private void printOptions() {
       if (dump) {
           System.out.println("\tDumping a cert");
       } else {
           if (loadP12) {
               System.out.println("\tLoading the P12 Cert");
               System.out.println("\t\tfilename " + p12Filename);
               System.out.println("\t\tpassword " + (p12Password != null ? "********" : null));
           } else {
               System.out.println("\tGenerating the Cert");

               System.out.println("\t\tCommon name " + commonName);
               System.out.println("\t\tOrganization name " + orgName);
               System.out.println("\t\tOrganization unit " + orgUnitName);
               System.out.println("\t\tLocality " + locality);
               System.out.println("\t\tCountry " + country);
               System.out.println("\t\tEmail Address " + emailAddress);
               System.out.println("\t\tKey length " + keyLength);
               System.out.println("\t\tValidity " + validityLength + " "  + validityQualifier);
           }
       }
   }

   /**
    * Creates the appropriate cert dumper
    * @return
    */
   private CertDumper getDumper() {
       if (apiCert)
           return new ApiCertDumper(dbConnectConfig);
       return new SoapRpcCertDumper(dbConnectConfig);       
   }

   /**
    * Creates the appropriate cert generator
    * @return
    */
   private CertGenerator getGenerator() {
       CertGenerator generator;

       if (apiCert) {
           generator = new ApiCertGenerator(dbConnectConfig);
       } else {
           generator = new SoapRpcCertGenerator(dbConnectConfig);
       }

       if (loadP12) {
           generator.setLoadCertificate();
           generator.setP12Filename(p12Filename);
           generator.setP12Password(p12Password);
       } else {
           generator.setGenerateCertificate();
           generator.setCommonName(commonName);
           generator.setOrganizationName(orgName);
           generator.setOrganizationUnitName(orgUnitName);
           generator.setCountry(country);
           generator.setLocality(locality);
           generator.setEmailAddress(emailAddress);
           generator.setCertificateKeyLength(keyLength);
           generator.setValidityLength(validityLength);
           generator.setValidityQualifier(validityQualifier);
       }

       return generator;
   }
       
   /**
    * Loads the cert
    */
   private void load() throws Exception {
       try {
           if (dump) {
               System.out.println(getDumper().toString());
           } else {
               if (loadP12) {
                   System.out.println(resBundle.getString("CERT_LOADER_LOADING_CERTIFICATE"));
                   getGenerator().generate();
                   System.out.println(resBundle.getString("CERT_LOADER_COMPLETEED_LOADING_CERTIFICATE"));
               } else {
                   System.out.println(resBundle.getString("CERT_LOADER_GENERATING_CERTIFICATE"));
                   getGenerator().generate();
                   System.out.println(resBundle.getString("CERT_LOADER_COMPLETED_GENERATING_CERTIFICATE"));
               }
           }
           
           if(dbConnectConfig != null) {
               dbConnectConfig.Disconnect();
           }
       } catch (Exception e) {
           if(dbConnectConfig != null) {
               dbConnectConfig.Disconnect();
           }
           
           throw e;
       }
   }
   
   /**
    * Main method
    * @param args
    */
   public static void main(String[] args) {
      try {
           CertLoader certLoader = new CertLoader();
           
           if (certLoader.shouldDisplayHelp(args)) {
        	   System.out.println(CertLoader.resBundle.getString("CERT_LOADER_COMMANDLINE"));
           } else {
               certLoader.parseArgs(args);
               certLoader.load();
           }
           
       } catch (CommandLineException e) {
           System.out.println(CertLoader.resBundle.getString("CERT_LOADER_COMMANDLINE_EXCEPTION"));
           System.out.println(CertLoader.resBundle.getString("CERT_LOADER_COMMANDLINE"));
       } catch (Exception e) {
           e.printStackTrace();
           System.out.println(CertLoader.resBundle.getString("CERT_LOADER_RUNTIME_EXCEPTION"));
       }
   }
}
