package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.License;

/**
 * The checks of ActionPermissionChecker for a company row: the transport bits are the company's
 * own switches, 11543 POP, 11577 SMTP, 11544 FTP, 11545 HTTP, 11546 HTTPS, 11579 MQSeries,
 * 11603 file system, 11605 indirect HTTP, 11606 indirect HTTPS and 11607 JMS.
 */
class UpgradeChecks extends ActionPermissionChecker {
   static final int[] COMPANY_COLUMNS = {11543, 11577, 11544, 11545, 11546, 11579, 11603, 11605, 11606, 11607};

   UpgradeChecks(License owner, DbRecord company) {
      super(owner, ActiveProtocols.activeFlags(company, COMPANY_COLUMNS));
   }
}
