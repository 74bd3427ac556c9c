/*
 * String codes for integration component types; IntegrationEnablement compares component strings
 * such as "3" and "4" against database rows.
 */
package com.elronor.cybervan.controller;

public interface ConfigTypeCodes
{
  String TYPE_0 = "0";
  String TYPE_1 = "1";
  String TYPE_2 = "2";
  String MQ_TYPE = "3";
  String FTP_TYPE = "4";
  String POST_PROCESSING_TYPE = "5";
  String JMS_TYPE = "6";
  String TYPE_7 = "7";
  String TYPE_8 = "8";
  String TYPE_9 = "9";
  String TYPE_10 = "10";
}
