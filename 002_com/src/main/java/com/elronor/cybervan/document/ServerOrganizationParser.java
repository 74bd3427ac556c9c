/*
 * Copies the settings in an organization configuration XML element into an ExchangeProfile.
 * setDocument checks and stores the profile in the organization field, then applyConfiguration
 * looks up each optional section (status attribute, organization profile, preferences, routings,
 * system directories, integration, tuning, other transports) and hands each one that is present to
 * its own parse method. Some sections are applied only under a LicenseEdition check. Every parse
 * method writes through the shared organization field, so setDocument must run before any of them.
 * Integration parsing builds one SystemIntegrationDocument per document type and fills its FTP,
 * MQ, JMS and post-processing children, and a reprocess path under the root data directory is
 * stored last.
 */
package com.elronor.cybervan.document;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.LicenseEdition;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.meta.ServerMeta2;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.xml.jdomutils.ElementParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Implementation of a persistable parser for an ICP Server Organization.
 */
public class ServerOrganizationParser extends ElementParser implements Persistable 
{
    private Element rootElement = null;
    /**
     * Passed to the DbQuery in parseMappings and to every SystemIntegrationDocument and transport
     * configuration object created while parsing integration entries.
     */
    private DBConnect dbConnect;
    /**
     * Profile being filled. Only setDocument assigns it, and every parse method reads and writes
     * through it, so calling a parse method before setDocument finds it null.
     */
    private ExchangeProfile organization;
    private Hashtable table;
    
    /**
     * Creates a new object with the given Document.
     * @param dbConnect database connection.
     * @param doc Document to parse.
     */
    public ServerOrganizationParser(DBConnect dbConnect, Document doc, String copNamespace) 
    {
        // Delegates with the document's root element, so both constructors parse from the same
        // starting point.
        this(dbConnect, doc.getRootElement(), copNamespace);
    }

    /**
     * Creates a new object with the given Element.
     * @param dbConnect database connection.
     * @param rootElement Element to parse.
     */
    public ServerOrganizationParser(DBConnect dbConnect, Element rootElement, String copNamespace) 
    {
        // Hands the namespace string to ElementParser before the element and connection are
        // stored.
        super(copNamespace);
        
        this.rootElement = rootElement;
		this.dbConnect = dbConnect;
    }
    
    /**
     * Sets the Document Object to have the possibly same values of the
     * Document that is being parsed.
     * 
     * @param docData the organization document to fill
     */
    public synchronized void setDocument(OrganizationProfileData docData) throws Exception
    {
        // Rejects any other OrganizationProfileData type before the cast below, so the
        // IllegalArgumentException is raised instead of a ClassCastException.
        if ( !(docData instanceof ExchangeProfile) )
            throw new IllegalArgumentException(
                "Document parameter must be an instance of DocumentServerOrganization.");
        
        // The field must be assigned before applyConfiguration runs, because each parse method it
        // calls writes into this profile. The method is synchronized, so two setDocument calls on
        // one parser cannot interleave their writes to the field.
        organization = (ExchangeProfile) docData;
        applyConfiguration();
    }

    /**
     * Applies the parsed elements to the current document.
     */
    protected void applyConfiguration() throws Exception 
    {
        // Most sections are looked up in the ICP namespace. The organization profile section, and
        // several child fields read later, use COPConstant.NS_COP instead.
        Namespace namespace = InterchangeProfileNames.icpNamespace;
        
		Attribute attr = rootElement.getAttribute(
				XmlConstant.statusTag.getValue() );
		// A missing status attribute leaves the profile's active flag as it was. When the
		// attribute is present, only the exact active value keeps the profile active; any other
		// value, an empty one included, makes it inactive.
		if ( attr != null )
		{
			String status = attr.getValue();
			if ( !XmlConstant.activeValue.equals( status ) )
				organization.setActive(false);
			else
                organization.setActive(true);
		}
        
        // Process the optional organization profile
        Element optional = getChild( 
            rootElement, COPConstant.ORANIZATION_PROFILE, COPConstant.NS_COP );
        // The optional profile section is parsed by a TransportParser into an OrganizationProfile
        // built around this same organization, so the parsed values land in the profile being
        // filled.
        if ( optional != null )
        {
            TransportParser copParser = 
                new TransportParser(optional, getContext());
            
            OrganizationProfile organizationProf = 
                new OrganizationProfile(organization);
            
            copParser.parseInto(organizationProf);
        }

        Element preferences = getChild( 
            rootElement, InterchangeProfileNames.preferencesElement.getValue(), 
                namespace);
        // Each of the following sections is optional. A missing element skips its parse method and
        // leaves the matching profile fields untouched.
        if ( preferences != null )
            parseSecurity( preferences, namespace );

        Element routings = getChild( 
            rootElement, InterchangeProfileNames.xmlRoutingsElement.getValue(), 
                namespace);
        if ( routings != null )
            parseMappings( routings, namespace );

        Element dirs = getChild( 
                rootElement, 
                    InterchangeProfileNames.systemDirectoriesElement.getValue(), 
                        namespace);
        if( dirs != null )
            parseSettings( dirs, namespace );

        Element integration = getChild( 
            rootElement, InterchangeProfileNames.integrationElement.getValue(), 
                namespace);
        
        // Integration is applied only when the element exists and the license check passes. The
        // queue limit is first set from ServerMeta2.customValue; parseProtocols may then overwrite
        // it with noneValue when no integration list is present. A non-numeric value makes
        // parseInt throw NumberFormatException, and nothing here catches it, so it leaves
        // applyConfiguration.
        if ( integration != null && LicenseEdition.isEnterpriseAlt() )
        {
			organization.setQueueLimit(Integer.parseInt(ServerMeta2.customValue));
            parseProtocols( integration, namespace );
        }

        Element tuning = getChild( 
            rootElement, InterchangeProfileNames.tuningElement.getValue(), 
                namespace);
        // Tuning entries are gated by a different license check than integration, so one can be
        // applied without the other.
        if ( tuning != null && LicenseEdition.isEnterpriseAltTwo() )
            parseConnections( tuning, namespace );

        Element others = getChild( 
                rootElement, 
                    InterchangeProfileNames.otherTransportsElement.getValue(), 
                        namespace);
        if ( others != null )
            parseEndpoints( others, namespace );

        // Builds the organization's data folder from the root path and the routing id. Example:
        // root "/opt/app", separator "/", routing id "ACME" gives "/opt/app/data/ACME/", and the
        // stored value becomes "/opt/app/data/ACME/reprocess".
        String orgName = FilenameValidator
        	.trimTrailingSpaces( organization.getRoutingId() );

        String separator = Toolbox.getServerFileSeparator();        
        String dataPath = Toolbox.getRootPath() + separator + "data" + 
		    separator + orgName + separator;
        
        // Stored under key 11015 after every section has been parsed, so it uses whatever routing
        // id the profile holds at this point.
        organization.setStringValue(
            11015, dataPath + "reprocess");
    }
    
    /** 
     * Parses the <i>DocumentBackupData</i>
     * contained within the provided parent element, then saves them in
     * the object.
     */
    protected void parseSecurity(Element parent, Namespace namespace) 
    {
        // Supplies the fallback inbound and outbound backup modes used when a parsed value is out
        // of range.
        DocumentSettings settings = new DocumentSettings();
        
        Element alerts = getChild( 
            parent, InterchangeProfileNames.alertsElement.getValue(), 
                namespace);
        if ( alerts != null )
        {
            // The text of the SMTP host child inside the alerts element becomes the profile's
            // reference.
            organization.setReference( getChildText(
                alerts, InterchangeProfileNames.smtpHostElement, 
                    namespace) );
        }

        List backups = getChildren( parent, 
            InterchangeProfileNames.documentBackupElement.getValue(), 
                namespace );
        // An entry is used only if it has both a type attribute and text. Types other than
        // inbound, outbound and packaged are ignored.
        int size = backups.size();
        for ( int i = 0;  i < size;  ++i )
        {
            Element backup = (Element) backups.get( i );
            Attribute attr = backup.getAttribute( 
                InterchangeProfileNames.typeAttribute.getValue() );
            String value = backup.getText();
            
            if ( attr != null && value != null )
            {
                String type = attr.getValue();
                // Stays -1 when the text is not an integer. -1 falls outside every accepted range
                // below, so unparsable text always ends up as the default. Example: text "abc" on
                // an inbound entry gives getInboundBackupMode().
                int flag = -1;
                try
                {
                    flag = Integer.parseInt( value );
                }
                catch ( NumberFormatException nfe )
                {
                    Toolbox.printStackTraceIfDebugMode( nfe );
                }
                
                if ( InterchangeProfileNames.inboundValue.equals( type ) )
                {
                    // Inbound accepts 0 to 2. Example: "3" is replaced by the DocumentSettings
                    // default, while "0" is kept.
                    if ( flag < 0 || flag > 2 )
                        flag = settings.getInboundBackupMode();
                    
                    organization.setInboundBackupOption(flag);
                }
                else if ( InterchangeProfileNames.outboundValue.equals( type ) )
                {
                    // Outbound accepts only 1 or 2, so "0" is replaced by the default here even
                    // though the other two types accept it.
                    if ( flag < 1 || flag > 2 )
                        flag = settings.getOutboundBackupMode();
                    
                    organization.setOutboundBackupOption(flag);
                }
                else if ( InterchangeProfileNames.packagedValue.equals( type ) )
                {
                    // Packaged accepts 0 to 2 and falls back to the constant 2 rather than to a
                    // DocumentSettings value.
                    if ( flag < 0 || flag > 2 )
                        flag = 2;
                    
                    organization.setPackagedBackupOption(flag);
                }
            }
        }
        // Auto-archive is read from the binary re-routing element, and only under this license
        // check; otherwise the profile's current value is kept.
        if ( LicenseEdition.isEvaluationOrServiceProviderAlt() )
        {
            organization.setAutoArchive( 
                getChildBoolean( parent, InterchangeProfileNames.binaryReRoutingElement, 
                    namespace ) );
        }
    }
    
    /**
     * Applies one tuning entry. For inbound entries the type attribute names a transport, and for
     * outbound entries a document type. That code selects default poll rate, documents per cycle
     * and thread count from DocumentServer, and the rate, cycle and threads attributes can
     * override each default.
     */
    protected void parseConnection( 
        Element child, boolean inbound, Namespace namespace )
    {
        Attribute attr = child.getAttribute( 
            InterchangeProfileNames.typeAttribute.getValue() );
        if ( attr == null )
            return;
        
        String type = attr.getValue();
        int  doctype = 0, transport = 0,
             proc = 0, defaultProc = 0,
             retrieve = 0, defaultRetrieve = 0, 
             threads = 0, defaultThreads = 0; 

        // Only one of transport and doctype is filled; the other stays 0 and is not used by the
        // writes for that direction.
        if ( inbound ) 
        {
            transport = InterchangeProfileNames.getTransportCodeByName( type );
            defaultProc = DocumentServer.getDefaultPollRate(transport);
            defaultRetrieve = DocumentServer.getDefaultDocsPerCycle(transport);
            defaultThreads = DocumentServer.getDefaultThreads(transport);
        }
        else
        {
            doctype = InterchangeProfileNames.getDocumentTypeCodeByName(type);
            defaultProc = DocumentServer.getAltPollRate( doctype );
            defaultRetrieve = DocumentServer.getAltDocsPerCycle( doctype );
            defaultThreads = DocumentServer.getAltThreads( doctype );
        }
            
        // Each value starts from its default and is replaced only by an attribute that parses as
        // an integer. Example: rate="abc" logs the exception and keeps defaultProc; a missing
        // cycle attribute keeps defaultRetrieve.
        proc = defaultProc;
        Attribute local = child.getAttribute( 
            InterchangeProfileNames.rateAttribute.getValue() );
        if ( local != null )
        {
            try 
            {
                proc = Integer.parseInt( local.getValue() );
            }
            catch ( NumberFormatException nfe )
            {
                Toolbox.printStackTraceIfDebugMode( nfe );
            }
        }
        
        retrieve = defaultRetrieve;
        local = child.getAttribute( 
            InterchangeProfileNames.cycleAttribute.getValue() );
        if ( local != null )
        {
            try 
            {
                retrieve = Integer.parseInt( local.getValue() );
            }
            catch ( NumberFormatException nfe )
            {
                Toolbox.printStackTraceIfDebugMode( nfe );
            }
        }
        
        threads = defaultThreads;
        local = child.getAttribute( 
            InterchangeProfileNames.threadsAttribute.getValue() );
        if ( local != null )
        {
            try 
            {
                threads = Integer.parseInt( local.getValue() );
            }
            catch ( NumberFormatException nfe )
            {
                Toolbox.printStackTraceIfDebugMode( nfe );
            }
        }
        
        if ( inbound )
        {
            try
            {
                // Values are stored under keys 16899, 16898 and 16900, indexed by the transport
                // code. If setIntValue throws IllegalArgumentException, the writes still pending
                // in this block are skipped and the exception is logged, not rethrown.
                organization.setIntValue(
                    16899, transport, 
                        proc );
                organization.setIntValue(
                    16898, transport, 
                        retrieve );
                // The thread count is written only under this license check, for both directions;
                // the parsed value is otherwise dropped.
                if ( LicenseEdition.isAdvancedEditionB() )
                {
                    organization.setIntValue(
                        16900, transport, 
                            threads );
                }
            }
            catch ( IllegalArgumentException iae )
            {
                Toolbox.printStackTraceIfDebugMode( iae );
            }
            
            // Synchronous flags are read only for inbound entries and only under this license
            // check.
            if ( LicenseEdition.isEnterpriseOrAdvanced() )
                parseFlags( child, namespace );
        }
        else
        {
            try
            {
                // Outbound values go under keys 17155, 17154 and 17156, indexed by the document
                // type code instead of a transport code.
                organization.setIntValue(
                    17155,
                        doctype, proc );
                organization.setIntValue(
                    17154,
                        doctype, retrieve );
                if ( LicenseEdition.isAdvancedEditionB() )
                {
                    organization.setIntValue(
                        17156,
                            doctype, threads );
                }
            }
            catch ( IllegalArgumentException iae )
            {
                Toolbox.printStackTraceIfDebugMode( iae );
            }
        }
    }

    /**
     * Reads the synchronous attribute only for the three bundled transport types; other types and
     * a missing attribute leave the profile unchanged.
     */
    protected void parseFlags( Element parent, Namespace namespace )
    {
        Attribute attr = parent.getAttribute( 
            InterchangeProfileNames.typeAttribute.getValue() );
        if ( attr == null )
            return;
        String type = attr.getValue();

        if ( InterchangeProfileNames.bundledHttpValue.equals( type ) 
            || InterchangeProfileNames.bundledHttpsValue.equals( type ) 
            || InterchangeProfileNames.bundledSmtpValue.equals( type ) )
        {
            attr = parent.getAttribute( 
                InterchangeProfileNames.synchronousAttribute.getValue() );
            if ( attr != null )
            {
                // Boolean(String) yields true only for "true" in any letter case, so any other
                // text sets the flag to false.
                boolean flag = new Boolean( attr.getValue() ).booleanValue();
                // Each bundled type writes a different profile flag: HTTP goes to setHold, HTTPS
                // to setPending and SMTP to setExpired.
                if ( InterchangeProfileNames.bundledHttpValue.equals( type ) )
                    organization.setHold( flag );
                else if ( InterchangeProfileNames.bundledHttpsValue
                    .equals( type ) )
                {
                    organization.setPending( flag );
                }
                else if ( InterchangeProfileNames.bundledSmtpValue
                    .equals( type ) )
                {
                    organization.setExpired( flag );
                }
            }
        }
    }

    protected void parseEndpoints( Element dirs, Namespace namespace ) 
    {
        List http = getChildren( dirs, 
            InterchangeProfileNames.httpCompanyGetElement, namespace );
        int size = http.size();
        // At most the first two HTTP company entries are read. The SSL flag picks which three
        // profile fields receive the values, so two entries with the same flag make the second
        // overwrite the first.
        for ( int i = 0;  i < size && i < 2;  ++i )
        {
            Element child = (Element) http.get( i );
            // The URL is read in the passed namespace, while the user name and password are read
            // in NS_COP.
            String url = getChildText( child, COPConstant.URL, namespace );
            String userName = getChildText(child, COPConstant.USERNAME, 
                COPConstant.NS_COP);
            String password = getChildText(child, COPConstant.PASSWORD, 
                COPConstant.NS_COP);
                
            if ( getChildBoolean( child, 
                InterchangeProfileNames.useSslElement, namespace ) ) 
            {
                organization.setFieldA(url);
                organization.setFieldB(userName);
                organization.setFieldC(password);
            } else {
                organization.setLocalId(url);
                organization.setRemoteId(userName);
                organization.setGroupId(password);
            }
        }

        Element email = getChild( 
            dirs, InterchangeProfileNames.standardEmailElement, namespace );
        // The presence of the standard email element alone sets the acknowledgement flag to true;
        // when it is absent, that flag and the fields below keep their current values.
        if ( email != null )
        {
            organization.setAckNeeded(true);
            organization.setSmtpRecipient( 
                getChildText( email, COPConstant.RECIPIENT, namespace ) );
            // Host, user name and password come from NS_COP children, while the recipient and both
            // boolean flags come from children in the passed namespace.
            organization.setSignerCertificate( 
                getChildText( email, COPConstant.HOST, COPConstant.NS_COP ) );
            organization.setEncryptionCertificate( 
                getChildText( email, COPConstant.USERNAME, COPConstant.NS_COP ) );
            organization.setDecryptionKey( 
                getChildText( email, COPConstant.PASSWORD, COPConstant.NS_COP ) );
            organization.setSyncEnabled( 
                getChildBoolean( email, COPConstant.COMPLIANT, namespace ) );
            organization.setSkipValidation( 
                    getChildBoolean( email, 
                        InterchangeProfileNames.useSslElement, namespace ) );
            }
    }

    protected void parseMappings( Element routings, Namespace namespace ) 
    {
        // Calls markFrozen on every record the profile already holds before any new routing rows
        // are added below.
        Enumeration e = organization.getRecords2().elements();
        while( e.hasMoreElements() )
        {
            ((Row)e.nextElement()).markFrozen();
        }

        // One query object, built with 13568, creates a row for every routing entry in this call.
        DbQuery iniQuery = new DbQuery(dbConnect,13568);

        List xmls = getChildren( routings, 
            InterchangeProfileNames.xmlRoutingElement.getValue(), namespace );
        int size = xmls.size();
        for ( int i = 0;  i < size;  ++i ) 
        {
            Element child = (Element) xmls.get( i );
            Attribute attr = child.getAttribute( 
                InterchangeProfileNames.nameAttribute.getValue() );
                
            // Entries without a name attribute, or with an empty one, are skipped. Repeated names
            // are not checked, so each one adds its own row.
            if ((attr != null) && (attr.getValue() != null) && (attr.getValue().length() > 0))
            {
                Row row = iniQuery.newRow();

                String name = attr.getValue();
                // Fills columns 13568 to 13571 with the routing id, the routing name, the sender
                // text and the receiver text, in that order.
                row.setString(13568,organization.getRoutingId());
                row.setString(13569,name);

                String value = getChildText( child, 
                    InterchangeProfileNames.senderElement, namespace );
                row.setString(13570,value);

                value = getChildText( child, 
                    InterchangeProfileNames.receiverElement, namespace );
                row.setString(13571,value);

                organization.addRecord(row);
            }
        }
    }

    protected void parseSettings( Element prefs, Namespace namespace )  
    {
        List paths = getChildren( prefs, 
            InterchangeProfileNames.systemDirectoryElement.getValue(), 
                namespace );
        // Each directory entry needs a non-empty type attribute and non-empty text. The type picks
        // exactly one profile setter, unknown types are ignored, and a repeated type overwrites
        // the earlier value.
        int size = paths.size();
        for ( int i = 0;  i < size;  ++i ) 
        {
            Element child = (Element) paths.get( i );
            String value, att;

            Attribute attr = child.getAttribute(
                InterchangeProfileNames.typeAttribute.getValue());
            if(attr != null)
            {
                att = attr.getValue();
                value = child.getText();
                if((att != null) && (att.length() > 0) && (value != null) && (value.length() > 0))
                {
                    if (InterchangeProfileNames.inboundEdiValue.equals(att))
                    {
                        organization.setPrimaryName(value);
                    }
                    else if (InterchangeProfileNames.outboundEdiValue.equals(att))
                    {
                        organization.setSecondaryName(value);
                    }
                    else if (InterchangeProfileNames.inboundXmlValue.equals(att))
                    {
                        organization.setNamePartA(value);
                    }
                    else if (InterchangeProfileNames.outboundXmlValue.equals(att))
                    {
                        organization.setNamePartB(value);
                    }
                    else if (InterchangeProfileNames.inboundBinaryValue.equals(att))
                    {
                        organization.setNamePartC(value);
                    }
                    else if (InterchangeProfileNames.outboundBinaryValue.equals(att))
                    {
                        organization.setNamePartD(value);
                    }
                    else if (InterchangeProfileNames.otherValue.equals(att))
                    {
                        organization.setNamePartE(value);
                    }
                    else if (InterchangeProfileNames.rejectedValue.equals(att))
                    {
                        organization.setNamePartF(value);
                    }
                    else if (InterchangeProfileNames.archivedValue.equals(att))
                    {
                        // The archived type goes to setNamePartH and the backup type to
                        // setNamePartG, not in letter order.
                        organization.setNamePartH(value);
                    }
                    else if (InterchangeProfileNames.backupValue.equals(att))
                    {
                        organization.setNamePartG(value);
                    }
                    else if (InterchangeProfileNames.httpPollingValue.equals(att))
                    {
                        organization.setNamePartI(value);
                    }
                    else if (InterchangeProfileNames.httpsPollingValue.equals(att))
                    {
                        organization.setNamePartJ(value);
                    }
                    else if (InterchangeProfileNames.emailPollingValue.equals(att))
                    {
                        organization.setNamePartK(value);
                    }
                }
            }
        }
    }

    protected void parseProtocols( Element integration, Namespace namespace )  
    {
        List ediList, xmlList, binaryList;

        boolean anySystemDocuments = false;
        ediList = getChildren( 
            integration, 
                InterchangeProfileNames.ediIntegrationElement.getValue(), 
                    namespace );
        // For each document type, a non-empty list builds a new SystemIntegrationDocument, stores
        // it on the profile, replaces its children with an empty table and then parses the
        // entries. An empty list stores null instead.
        if ( !ediList.isEmpty() )
        {
            anySystemDocuments = true;
            String documentType = "EDI";
            SystemIntegrationDocument systemDocument =
                new SystemIntegrationDocument(dbConnect, 
                    organization.getRoutingId(),documentType );
            // Has to be stored on the profile before parseTransportList runs, because
            // parseTransportElements fetches the document back from the profile and returns early
            // on null.
            organization.setEdiDocument(systemDocument);
            systemDocument.replaceChildren(new Hashtable());
            parseTransportList( ediList, documentType, namespace );
        } else {
            organization.setEdiDocument((SystemIntegrationDocument) null);
        }
        
        xmlList = getChildren( 
            integration, 
                InterchangeProfileNames.xmlIntegrationElement.getValue(),
                    namespace );
        if ( !xmlList.isEmpty() )
        {
            anySystemDocuments = true;
            String documentType = "XML"; 
            SystemIntegrationDocument systemDocument =
                new SystemIntegrationDocument(dbConnect, 
                    organization.getRoutingId(), documentType );
            organization.setXmlDocument(systemDocument);
            systemDocument.replaceChildren(new Hashtable());
            parseTransportList( xmlList, documentType, namespace );
        } else {
            organization.setXmlDocument((SystemIntegrationDocument) null);
        }

        binaryList = getChildren( 
            integration, 
                InterchangeProfileNames.binaryIntegrationElement.getValue(), 
                    namespace );
        if ( !binaryList.isEmpty() )
        {
            anySystemDocuments = true;
            String documentType = "BINARY";
            SystemIntegrationDocument systemDocument = 
                new SystemIntegrationDocument(dbConnect, 
                    organization.getRoutingId(), documentType);
            organization.setBinaryDocument(systemDocument);
            systemDocument.replaceChildren(new Hashtable());
            parseTransportList( binaryList, documentType, namespace );
        } else {
            organization.setBinaryDocument((SystemIntegrationDocument) null);
        }

        // Determine the queue limit of the document.
        if(!anySystemDocuments)
        {
            // Reached only when all three lists are empty. It overwrites the queue limit that
            // applyConfiguration had just set from customValue.
            organization.setQueueLimit(Integer.parseInt(ServerMeta2.noneValue));
        }
    }

    protected void parseTransportList( 
        List transports, String typeName, Namespace namespace )
    {
        // Binary lists are read in full, while EDI and XML lists are capped at the first two
        // entries. Example: three EDI entries use indexes 0 and 1 only.
        boolean binary = typeName.equals( "BINARY" );
        boolean isValid=true;
        String partnerId=null;

        int size = transports.size();
        for ( int i = 0;   i < size && ( binary || i < 2 );  ++i )
        {
            Element parent = (Element) transports.get( i );
            // Reset for every entry, so one entry's invalid partner id or partner id does not
            // carry over to the next.
            isValid = true;
            partnerId = null;
            
            // Don't process entry if it has no direction attribute.
            Attribute attr = parent.getAttribute(
                InterchangeProfileNames.directionAttribute.getValue());
            // Entries without a direction attribute are skipped entirely.
            if(attr == null)
                continue;
                        
            // The flag passed on as direction is true exactly when the direction attribute equals
            // the inbound value's text.
            boolean outbound = attr.getValue().equals(
                InterchangeProfileNames.inboundValue.getValue());

            if (typeName.equals("BINARY"))
            {
                // An empty partner id marks the entry as invalid.
                Attribute partnerIdAttr = parent.getAttribute(
                        InterchangeProfileNames.partnerIdElement.getValue());
                // A binary entry is skipped only when its partner id attribute is present but
                // blank. When the attribute is absent, partnerId stays null and the entry is still
                // processed.
                if (partnerIdAttr != null)
                {
                    partnerId = partnerIdAttr.getValue();
                    if ((partnerId == null) || partnerId.trim().equals(""))
                    {
                    	isValid = false;
                    }
                }
            }
            if (isValid)
            {
                // Passes every child element of the entry and always uses NS_COP, not the
                // namespace argument.
                parseTransportElements(parent.getChildren().iterator(), typeName, COPConstant.NS_COP, partnerId, outbound);
            }
        }
    }
    
    protected void parseTransportElements(
        Iterator protocols,  String documentType, Namespace namespace, String partnerId, 
            boolean direction)
    {
        SystemIntegrationDocument systemDocument = null;
        
        if(documentType.equals("EDI"))
        {
            systemDocument = organization.getEdiDocument();
        }
        else if (documentType.equals("XML"))
        {
            systemDocument = organization.getXmlDocument();
        }
        else if (documentType.equals("BINARY"))
        {
            systemDocument = organization.getBinaryDocument();
        }
           
        // Returns when parseProtocols did not create a document for this type, or when the type is
        // not EDI, XML or BINARY.
        if (systemDocument == null) 
            return;
        
        // Children are matched by element name. FTP, MQ and JMS configurations are looked up by
        // type and partner id; a new one is created and registered through resetChildren only when
        // none exists, so later entries for the same partner fill the same object. Unknown names
        // are ignored.
        while ( protocols.hasNext() )
        {
            Element child = (Element) protocols.next();
            
            if(COPConstant.FTP_TRANSPORT.equals(child.getName()))
            {
                FtpConfigDocument ftpDocument = (FtpConfigDocument) systemDocument.getChild(
                    SystemIntegrationDocument.TYPE_FTP, partnerId);
                if (ftpDocument == null)
                {
                    ftpDocument = 
                        new FtpConfigDocument(dbConnect, 
                                organization.getRoutingId(), documentType, partnerId);
                    systemDocument.resetChildren(ftpDocument);
                }
                parseFtpTransport(ftpDocument, child, namespace, direction);
            }
            else if(COPConstant.MQSERIES_TRANSPORT.equals(child.getName()))
            {
                MqSeriesConfiguration mqDocument = (MqSeriesConfiguration) systemDocument.getChild(
                    SystemIntegrationDocument.TYPE_MQ, partnerId);
                if (mqDocument == null)
                {
                    mqDocument =
                        new MqSeriesConfiguration(dbConnect, 
                            organization.getRoutingId(), documentType, partnerId);
                    systemDocument.resetChildren(mqDocument);
                }
                parseMqTransport(mqDocument, child, namespace, direction);
            }
            else if(COPConstant.JMS_TRANSPORT.equals(child.getName()))
            {
                JmsConfigDocument jmsDocument = (JmsConfigDocument) systemDocument.getChild(
                    SystemIntegrationDocument.TYPE_JMS, partnerId);
                if (jmsDocument == null)
                {
                    jmsDocument = 
                        new JmsConfigDocument(dbConnect, organization.getRoutingId(), documentType, partnerId);
                    systemDocument.resetChildren(jmsDocument);
                }
                parseJmsTransport(jmsDocument, child, namespace, direction);
            }
            else if (InterchangeProfileNames.postProcessingElement.equals(child.getName()))
            {
                PostProcessingConfiguration postProcessingDocument = 
                    (PostProcessingConfiguration) systemDocument.getChild(
                        SystemIntegrationDocument.TYPE_POST_PROCESSING, partnerId);
                if (postProcessingDocument == null)
                {
                    postProcessingDocument = 
                        new PostProcessingConfiguration(dbConnect, 
                            organization.getRoutingId(), documentType, partnerId);
                    systemDocument.resetChildren(postProcessingDocument);
                }
                // Post-processing takes only the element's text, stored as the description.
                postProcessingDocument.setDescription(child.getText());
            }
        }
    }

    protected void parseFtpTransport( 
        FtpConfigDocument ftp, Element child, Namespace namespace, boolean outbound ) 
    {
        String value = getChildText( child, COPConstant.TRANSFER_TYPE, namespace );
        boolean flag = false;
        // Only the exact text "Binary" sets the flag; "binary" or a missing child leaves it false.
        // Likewise only "Passive" sets the second flag.
        if ( value != null && value.equals( "Binary" ) )
            flag = true;
        
        value = getChildText( child, COPConstant.MODE, namespace );
        boolean secondaryFlag = false;
        if ( value != null && value.equals( "Passive" ) )
            secondaryFlag = true;

        // Both directions read the host, port, user name and password children but pass them to
        // different setters. Outbound then reads the temp directory, and inbound reads the pickup
        // directory.
        if ( outbound ) 
        {
            ftp.setPassword( getChildText( child, COPConstant.HOST, namespace ) );
            ftp.setTimeout( getChildInt( child, COPConstant.PORT, namespace ) );
            ftp.setDirectory( getChildText( child, COPConstant.USERNAME, namespace ) );
            ftp.setRemoteName( getChildText( child, COPConstant.PASSWORD, namespace ) );
            ftp.setLocalName( getChildText( child, COPConstant.TEMP_DIR, namespace ) );
            ftp.setBinary( flag );
            ftp.setPassive( secondaryFlag );
        } 
        else 
        {
            ftp.setProxy( getChildText( child, COPConstant.HOST, namespace ) );
            ftp.setRetries( getChildInt( child, COPConstant.PORT, namespace ) );
            ftp.setKeyName( getChildText( child, COPConstant.USERNAME, namespace ) );
            ftp.setCharset( getChildText( child, COPConstant.PASSWORD, namespace ) );
            ftp.setLogFile( getChildText( child, COPConstant.PICKUP_DIR, namespace ) );
            ftp.setVerbose( flag );
            ftp.setSecure( secondaryFlag );
        }
    }

    protected void parseMqTransport( 
        MqSeriesConfiguration mq, Element child, Namespace namespace, boolean outbound )
    {
        // Both directions read the same seven child elements and pass each one to a different
        // setter depending on direction.
        if ( outbound )
        {
            mq.setPassword( getChildText( child, COPConstant.HOST, namespace ) );
            mq.setRetryCount( getChildInt( child, COPConstant.PORT, namespace ) );
            mq.setKeyFile( getChildText( child, COPConstant.USERNAME, namespace ) );
            mq.setTruststore( getChildText( child, COPConstant.PASSWORD, namespace ) );
            mq.setHostname( getChildText( child, COPConstant.QUEUE_MANAGER, namespace ) );
            mq.setPort( getChildText( child, COPConstant.QUEUE, namespace ) );
            mq.setUserId( getChildText( child, COPConstant.CHANNEL, namespace ) );
        }
        else
        {
            mq.setKeystore( getChildText( child, COPConstant.HOST, namespace ) );
            mq.setTimeout( getChildInt( child, COPConstant.PORT, namespace ) );
            mq.setCertPath( getChildText( child, COPConstant.USERNAME, namespace ) );
            mq.setCertPassword( getChildText( child, COPConstant.PASSWORD, namespace ) );
            mq.setSslProtocol( getChildText( child, COPConstant.QUEUE_MANAGER, namespace ) );
            mq.setCipher( getChildText( child, COPConstant.QUEUE, namespace ) );
            mq.setAlias( getChildText( child, COPConstant.CHANNEL, namespace ) );
        }
    }

    protected void parseJmsTransport( 
        JmsConfigDocument jms, Element child, Namespace namespace, boolean outbound )
    {    
        // Only outbound entries are applied; an inbound JMS entry leaves the configuration object
        // as created or as already filled.
        if ( !outbound ) return;
    
        jms.setExtra7( getChildText( child, COPConstant.USERNAME, namespace ) );
        jms.setExtra8( getChildText( child, COPConstant.PASSWORD, namespace ) );
        jms.setExtra5( getChildText( child, COPConstant.CONNECTION_FACTORY, namespace ) );
        jms.setExtra6( getChildText( child, COPConstant.CONSUMER, namespace ) );
        
        Element jndi = getChild( child, COPConstant.JNDI.getValue(), namespace );
        // The JNDI subelement is optional; when it is missing, those four values are left as they
        // were.
        if ( jndi != null )
        {
            jms.setExtra1( getChildText( jndi, COPConstant.LOCATION, namespace ) );
            jms.setExtra3( getChildText( jndi, COPConstant.USERNAME, namespace ) );
            jms.setExtra4( getChildText( jndi, COPConstant.PASSWORD, namespace ) );
            jms.setExtra2( getChildText( jndi, COPConstant.CONTEXT_FACTORY, namespace ) );
        }
    }

    protected void parseConnections( Element tuning, Namespace namespace ) 
    {
        List records = 
            getChildren( tuning, 
                InterchangeProfileNames.inboundTuningElement.getValue(), 
                    namespace );
        int size = records.size();
        // All inbound tuning entries are applied first and then all outbound ones. Each entry is
        // handled on its own by parseConnection, which applies its own license checks.
        for ( int i = 0;  i < size;  ++i ) 
        {
            Element child = (Element) records.get( i );
            parseConnection( child, true, namespace );
        }

        records = 
            getChildren( tuning, 
                InterchangeProfileNames.outboundTuningElement.getValue(), 
                    namespace );
        size = records.size();
        for ( int i = 0;  i < size;  ++i ) 
        {
            Element child = (Element) records.get( i );
            parseConnection( child, false, namespace );
        }
    }
}
