/*
 * Declares the fixed strings of the ICAPI configuration XML: the schema URL, element and value
 * names, and a JDOM namespace with prefix "icapi" built from that URL. NS_ICAPI is declared after
 * URL_ICAPI, so static initialization creates the URL constant first. Moving the namespace above
 * it would pass a null constant to getValue.
 */
package com.elronor.cybervan.api;

import com.elronor.util.StringConstant;

import org.jdom.Namespace;

/**
 * With only a private constructor, the constants declared here are the sole instances, so callers
 * compare against these fields rather than building new ones.
 */
public class ConfigAPIConstant extends StringConstant
{

	/**
	 * Creates a constant with the given value.
	 */
	private ConfigAPIConstant(String s)
	{
		// The value is kept by StringConstant and read back through getValue, as the namespace
		// below does with the URL.
		super(s);
	}

	// The URL of the ICAPI schema.
	public static final ConfigAPIConstant URL_ICAPI
		= new ConfigAPIConstant("http://www.vendor.example/Schemas/2001/09/icapi");


	// elements
	public static final ConfigAPIConstant PROFILE_QUERY
		= new ConfigAPIConstant("ProfileQuery");
	public static final ConfigAPIConstant CURSOR
		= new ConfigAPIConstant("Cursor");
	/**
	 * XML names are case-sensitive, so this lower-case "maxProfiles" must stay spelled exactly as
	 * written.
	 */
	public static final ConfigAPIConstant MAX_PROFILES
		= new ConfigAPIConstant("maxProfiles");
	public static final ConfigAPIConstant SEARCH_BY
		= new ConfigAPIConstant("SearchBy");
	public static final ConfigAPIConstant PROFILE_ID
		= new ConfigAPIConstant("ProfileId");
	public static final ConfigAPIConstant PROFILE_NAME
		= new ConfigAPIConstant("ProfileName");
    public static final ConfigAPIConstant PROFILE_STATUS
		= new ConfigAPIConstant("ProfileStatus");
	public static final ConfigAPIConstant ACTIVE
		= new ConfigAPIConstant("ACTIVE");
	public static final ConfigAPIConstant INACTIVE
		= new ConfigAPIConstant("INACTIVE");
	public static final ConfigAPIConstant PARTNER_GROUP
		= new ConfigAPIConstant("PartnerGroup");
	/**
	 * The string value, EXCLUDE_CERTIFICATES, differs from the field name, so code that builds or
	 * matches XML should use the value.
	 */
	public static final ConfigAPIConstant CERTIFICATELESS_FORMAT
		= new ConfigAPIConstant("EXCLUDE_CERTIFICATES");
	public static final ConfigAPIConstant COMPANY_VALIDATION_MESSAGES
		= new ConfigAPIConstant("CompanyValidationMessages");
	public static final ConfigAPIConstant PARTNER_VALIDATION_MESSAGES
		= new ConfigAPIConstant("PartnerValidationMessages");


	/**
	 * From here on the constants carry the remaining element names used by the ICAPI documents,
	 * each value spelled exactly as it must appear.
	 */
	public static final ConfigAPIConstant IDENTITY_INFO
		= new ConfigAPIConstant("IdentityInfo");
	public static final ConfigAPIConstant PREFERENCES
		= new ConfigAPIConstant("Preferences");
	public static final ConfigAPIConstant TRANSPORTS
		= new ConfigAPIConstant("Transports");
    public static final ConfigAPIConstant XML_CONFIGURATION
		= new ConfigAPIConstant("XMLConfiguration");
	public static final ConfigAPIConstant SYSTEM_DIRECTORIES
		= new ConfigAPIConstant("SystemDirectories");
    public static final ConfigAPIConstant INTEGRATION
		= new ConfigAPIConstant("Integration");
	public static final ConfigAPIConstant TUNING_PARAMS
		= new ConfigAPIConstant("TuningParams");
    public static final ConfigAPIConstant SECONDARY_IDS
		= new ConfigAPIConstant("SecondaryIds");
    public static final ConfigAPIConstant FIREWALL_INFO
		= new ConfigAPIConstant("FirewallInfo");
    public static final ConfigAPIConstant SECURITY_INFO
		= new ConfigAPIConstant("SecurityInfo");
	public static final ConfigAPIConstant BINARY_DIRECTORIES
		= new ConfigAPIConstant("BinaryDirectories");
	public static final ConfigAPIConstant VALIDATION_MESSAGE
		= new ConfigAPIConstant("ValidationMessage");

	// icapi namespace
	public static Namespace NS_ICAPI
		= Namespace.getNamespace("icapi", URL_ICAPI.getValue());

}
