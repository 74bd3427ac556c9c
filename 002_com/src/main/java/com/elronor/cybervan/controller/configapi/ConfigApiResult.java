/*
 * Defines the fixed set of result constants that handlers report back for each company or partner
 * request. Each constant pairs a three-digit code with a message text. CompanyDataHandler copies
 * the code into a Disposition's id and the message into its title. The company and partner sets
 * reuse the same codes, so the code alone does not say which kind of record it refers to; only the
 * message does. Each message is looked up once, when the class initializes its static fields, and
 * is then kept unchanged.
 */
package com.elronor.cybervan.controller.configapi;

import com.elronor.cybervan.helper.Toolbox;

/**
 * Return codes for config API operations
 *
 */
public class ConfigApiResult
{
   /**
    * The 0xx codes mark success. The 1xx codes mark success with validation errors. The 2xx codes
    * mark failure, 300 marks a certificate failure and 400 marks a missing record.
    */
   final static public ConfigApiResult companyCreateSuccess = new ConfigApiResult(
      "000", "CONFIG_API_COMPANY_CREATE_SUCCESS");
   final static public ConfigApiResult companyUpdateSuccess = new ConfigApiResult(
      "001", "CONFIG_API_COMPANY_UPDATE_SUCCESS");
   final static public ConfigApiResult companyDeleteSuccess = new ConfigApiResult(
      "002", "CONFIG_API_COMPANY_DELETE_SUCCESS");
   final static public ConfigApiResult companyCreateSuccessWithErrors = new ConfigApiResult(
      "100", "CONFIG_API_COMPANY_CREATE_SUCCESS_WITH_ERRORS");
   final static public ConfigApiResult companyUpdateSuccessWithErrors = new ConfigApiResult(
      "101", "CONFIG_API_COMPANY_UPDATE_SUCCESS_WITH_ERRORS");
   final static public ConfigApiResult companyCreateFailure = new ConfigApiResult(
      "200", "CONFIG_API_COMPANY_CREATE_FAILURE");
   final static public ConfigApiResult companyUpdateFailure = new ConfigApiResult(
      "201", "CONFIG_API_COMPANY_UPDATE_FAILURE");
   final static public ConfigApiResult companyDeleteFailure = new ConfigApiResult(
      "203", "CONFIG_API_COMPANY_DELETE_FAILURE");
   final static public ConfigApiResult companyCertFailure = new ConfigApiResult(
      "300", "CONFIG_API_COMPANY_CERT_FAILURE");
   final static public ConfigApiResult companyNotFound = new ConfigApiResult(
      "400", "CONFIG_API_COMPANY_NOT_FOUND");
   /**
    * Partner constants repeat the company codes one for one. For example, partnerCreateSuccess and
    * companyCreateSuccess both report "000".
    */
   final static public ConfigApiResult partnerCreateSuccess = new ConfigApiResult(
      "000", "CONFIG_API_PARTNER_CREATE_SUCCESS");
   final static public ConfigApiResult partnerUpdateSuccess = new ConfigApiResult(
      "001", "CONFIG_API_PARTNER_UPDATE_SUCCESS");
   final static public ConfigApiResult partnerDeleteSuccess = new ConfigApiResult(
      "002", "CONFIG_API_PARTNER_DELETE_SUCCESS");
   final static public ConfigApiResult partnerCreateSuccessWithErrors = new ConfigApiResult(
      "100", "CONFIG_API_PARTNER_CREATE_SUCCESS_WITH_ERRORS");
   final static public ConfigApiResult partnerUpdateSuccessWithErrors = new ConfigApiResult(
      "101", "CONFIG_API_PARTNER_UPDATE_SUCCESS_WITH_ERRORS");
   final static public ConfigApiResult partnerCreateFailure = new ConfigApiResult(
      "200", "CONFIG_API_PARTNER_CREATE_FAILURE");
   final static public ConfigApiResult partnerUpdateFailure = new ConfigApiResult(
      "201", "CONFIG_API_PARTNER_UPDATE_FAILURE");
   final static public ConfigApiResult partnerDeleteFailure = new ConfigApiResult(
      "203", "CONFIG_API_PARTNER_DELETE_FAILURE");
   final static public ConfigApiResult partnerCertFailure = new ConfigApiResult(
      "300", "CONFIG_API_PARTNER_CERT_FAILURE");
   final static public ConfigApiResult partnerNotFound = new ConfigApiResult(
      "400", "CONFIG_API_PARTNER_NOT_FOUND");

   private String code = null;
   private String message = null;

   /**
    * The constructor is private, so only the constants declared above can exist. That lets callers
    * compare them by reference, as CompanyDataHandler does by assigning them directly.
    */
   private ConfigApiResult(String code, String key)
   {
      this.code = code;
      // Stores the bundle text, not the key, so getMessage returns text that is already resolved.
      message = Toolbox.getResourceBundle().getString(key);
   }

   public String getCode()
   {
      return code;
   }

   public String getMessage()
   {
      return message;
   }
}
