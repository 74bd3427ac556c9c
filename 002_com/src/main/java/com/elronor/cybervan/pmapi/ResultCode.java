/*
 * Defines a fixed set of PMAPI result codes, each pairing a three-digit code string with a
 * localized description from the resource bundle. Every instance registers itself in a static map
 * when constructed, so forCode can turn a code string back into its constant. The leading digit
 * groups the codes: 0 success, 1 success with errors, 2 failure, 3 to 6 certificate, not-found,
 * administrator and subscriber cases, and 9 XML, ID and server errors.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.cybervan.helper.Toolbox;

import java.util.HashMap;
import java.util.ResourceBundle;

public class ResultCode
{
	/**
	 * Must stay declared above the constants: static fields initialize in text order, and each
	 * constructor call puts into this map, which would otherwise still be null. The same holds for
	 * bundle.
	 */
	private static HashMap codes = new HashMap();
	/**
	 * Read once at class initialization; a missing key throws while the constants are created,
	 * which fails initialization of the class.
	 */
	private static ResourceBundle bundle = Toolbox.getResourceBundle();

	private String code = null;
	private String description = null;

	private ResultCode( String code, String description )
	{
		this.code = code;
		this.description = description;
		// A second constant with the same code would replace the first one in the map.
		codes.put( code, this );
	}

	public String getCode()
	{
		return code;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Compares only the code, and also accepts a plain String, so CREATE_ORG_SUCCESS.equals("000")
	 * is true.
	 */
	public boolean equals( Object other )
	{
		if( other instanceof String )
		{
			return code.equals( (String) other );
		}
		if( other instanceof ResultCode )
		{
			ResultCode r = (ResultCode) other;
			return code.equals( r.getCode() );
		}
		return false;
	}

	public String toString()
	{
		// Returns the localized description rather than the code.
		return getDescription();
	}

	/**
	 * Returns null for a code with no constant, such as "202".
	 */
	public static ResultCode forCode( String code )
	{
		return (ResultCode) codes.get( code );
	}

	public static final ResultCode CREATE_ORG_SUCCESS = new ResultCode(
		"000",
		bundle.getString( "PMAPI_DISP_ORG_CREATE_SUCCESS" ) );
	public static final ResultCode UPDATE_ORG_SUCCESS = new ResultCode(
		"001",
		bundle.getString( "PMAPI_DISP_ORG_UPDATE_SUCCESS" ) );
	public static final ResultCode DELETE_ORG_SUCCESS = new ResultCode(
		"002",
		bundle.getString( "PMAPI_DISP_ORG_DELETE_SUCCESS" ) );

	public static final ResultCode CREATE_ORG_SUCCESS_WITH_ERRORS = new ResultCode(
		"100",
		bundle.getString( "PMAPI_DISP_ORG_CREATE_SUCCESS_ERRORS" ) );
	public static final ResultCode UPDATE_ORG_SUCCESS_WITH_ERRORS = new ResultCode(
		"101",
		bundle.getString( "PMAPI_DISP_ORG_UPDATE_SUCCESS_ERRORS" ) );

	public static final ResultCode CREATE_ORG_FAILURE = new ResultCode(
		"200",
		bundle.getString( "PMAPI_DISP_ORG_CREATE_FAILURE" ) );
	public static final ResultCode UPDATE_ORG_FAILURE = new ResultCode(
		"201",
		bundle.getString( "PMAPI_DISP_ORG_UPDATE_FAILURE" ) );

	public static final ResultCode DELETE_ORG_FAILURE = new ResultCode(
		"203",
		bundle.getString( "PMAPI_DISP_ORG_DELETE_FAILURE" ) );

	public static final ResultCode CERT_IMPORT_FAILURE = new ResultCode(
		"300",
		bundle.getString( "PMAPI_DISP_ORG_CERT_IMPORT_FAILURE" ) );

	public static final ResultCode ORG_NOT_FOUND = new ResultCode(
		"400",
		bundle.getString( "PMAPI_DISP_ORG_NOT_FOUND" ) );

	public static final ResultCode CREATE_ADMIN_FAILURE = new ResultCode(
		"500",
		bundle.getString( "PMAPI_DISP_ADMINISTRATOR_CREATE_FAILURE" ) );
	public static final ResultCode UPDATE_ADMIN_FAILURE = new ResultCode(
		"501",
		bundle.getString( "PMAPI_DISP_ADMINISTRATOR_UPDATE_FAILURE" ) );
	public static final ResultCode ADMIN_NOT_FOUND = new ResultCode(
		"502",
		bundle.getString( "PMAPI_DISP_ADMINISTRATOR_NOT_FOUND" ) );

	public static final ResultCode CREATE_SUBSCRIBER_FAILURE = new ResultCode(
		"503",
		bundle.getString( "PMAPI_DISP_SUBSCRIBER_CREATE_FAILURE" ) );
	public static final ResultCode UPDATE_SUBSCRIBER_FAILURE = new ResultCode(
		"504",
		bundle.getString( "PMAPI_DISP_SUBSCRIBER_UPDATE_FAILURE" ) );
	public static final ResultCode SUBSCRIBER_NOT_FOUND = new ResultCode(
		"505",
		bundle.getString( "PMAPI_DISP_SUBSCRIBER_NOT_FOUND" ) );

	public static final ResultCode INVALID_CERT = new ResultCode(
		"600",
		bundle.getString( "PMAPI_DISP_INVALID_CERT" ) );
	public static final ResultCode CERT_CREATE_FAILURE = new ResultCode(
		"601",
		bundle.getString( "PMAPI_DISP_CERT_CREATE_FAILURE" ) );

	public static final ResultCode XML_PARSING_ERROR = new ResultCode(
		"900",
		bundle.getString( "PMAPI_DISP_XML_PARSING_ERROR" ) );
	public static final ResultCode INVALID_XML = new ResultCode(
		"901",
		bundle.getString( "PMAPI_DISP_INVALID_XML" ) );

	public static final ResultCode INVALID_ORG_ID = new ResultCode(
		"902",
		bundle.getString( "PMAPI_DISP_INVALID_ORG_ID" ) );
	public static final ResultCode ORG_ID_NOT_FOUND = new ResultCode(
		"903",
		bundle.getString( "PMAPI_DISP_ORG_ID_NOT_FOUND" ) );

	public static final ResultCode SERVER_ERROR = new ResultCode(
		"904",
		bundle.getString( "PMAPI_DISP_SERVER_ERROR" ) );
}
