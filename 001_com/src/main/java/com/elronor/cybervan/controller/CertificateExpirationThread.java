/*
 * Runs a background loop that checks certificate rows about once a day and logs an event for each
 * row whose date falls within CompanyRegistry.queueSize days of now. run calls checkExpirations,
 * which queries rows through applyFilters. Each row whose column 2572 is not positive is tested
 * with isExpiringSoon and, if due, handed to processCertificate. processCertificate picks one of
 * three notify methods by the value in column 2563 and then writes the current time into column
 * 2572. That timestamp is the value checkExpirations tests to skip rows on later passes.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Calendar;
import java.util.Date;

class CertificateExpirationThread extends ManagedTask
{
  private static final String taskName = "CrossworksCertificate expiration check";

  @Override
  public void run()
  {
    while (!isStopped())
    {
      ControllerLog.updateStatus(taskName,ControllerDisplayWindow.SYSTEM_LABEL,ControllerDisplayWindow.RUNNING_LABEL);
      checkExpirations();
      ControllerLog.updateStatus(taskName,ControllerDisplayWindow.SYSTEM_LABEL,ControllerDisplayWindow.STOPPED_LABEL);
      
      if (isStopped()) break;

      // Sleeps 24 hours (86,400,000 ms). An interrupt is swallowed, so the while condition, not
      // the interrupt, decides whether another pass runs.
      try { Thread.sleep(86400000L); }
      catch (InterruptedException ex)
      {
        // do nothing
      }
    }
  }

  private void checkExpirations()
  {
    // The table is filtered and selected by applyFilters before the loop walks it with firstRow
    // and nextRow.
    DbTable certificates = new DbTable(Toolbox.getDbConnection(),2560);
    applyFilters(certificates);

    for (DbRecord record = certificates.firstRow(); record != null; record = certificates.nextRow())
    {
      if (com.elronor.cybervan.util.DebugFlags.isEnabled(512))
      {
        System.out.println("[debug certs] CertificateExpirationThread checking: " + record.getValue(2561));
      }

      // a positive notify time means the notification was already sent
      if (record.getLong(2572) <= 0)
      {
        // The stored long in column 2568 is converted to a Calendar, which is used both for the
        // expiry test and for the date text in the event message.
        Calendar effectiveDate = DateUtil.toCalendar(new Long(record.getLong(2568)));

        if (isExpiringSoon(effectiveDate))
          processCertificate(record,effectiveDate);
      }
      else
      {
        if (com.elronor.cybervan.util.DebugFlags.isEnabled(512))
          System.out.println("[debug certs] CertificateExpirationThread ignoring cert that already had notification sent." );
      }
    }
  }

  private void applyFilters(DbTable table)
  {
    WhereClauseBuilder builder = new WhereClauseBuilder(table);
    // Builds (2565 = 2) AND (2563 = 1 OR 2563 = 3 OR 2563 = 2). The parentheses keep the AND
    // applying to all three type values. The three values are the ones processCertificate
    // dispatches on.
    builder.whereEquals(2565,2);
    builder.and();
    builder.openParen();

    builder.whereEquals(2563,1);
    builder.or();

    builder.whereEquals(2563,3);
    builder.or();

    builder.whereEquals(2563,2);
    builder.closeParen();
    
    table.setFilter(builder);
    table.selectAll();
  }

  boolean isExpiringSoon(Calendar expirationDate)
  {
    boolean isExpiring = false;
    Calendar compareDate = Calendar.getInstance();
    compareDate.setTime(new Date(System.currentTimeMillis()));
    // The threshold is now plus queueSize days. For example, with 30, a date 29 days ahead is
    // reported and one 31 days ahead is not.
    compareDate.add(Calendar.DAY_OF_MONTH,CompanyRegistry.queueSize);

    if (com.elronor.cybervan.util.DebugFlags.isEnabled(512))
    {
      System.out.println("[debug certs] CertificateExpirationThread alert days: " + CompanyRegistry.queueSize);
      System.out.println("[debug certs] CertificateExpirationThread expiration date: " + expirationDate.toString());
      System.out.println("[debug certs] CertificateExpirationThread compare date: " + compareDate.toString());
    }

    // The comparison is in epoch milliseconds and includes equality. Dates already in the past are
    // also below the threshold, so they are reported too.
    if (expirationDate.getTime().getTime() <= compareDate.getTime().getTime())
    {
      isExpiring = true;

      if (com.elronor.cybervan.util.DebugFlags.isEnabled(512))
        System.out.println("[debug certs] CertificateExpirationThread: certificate is expiring soon!");
    }

    return isExpiring;
  }

  private void processCertificate(DbRecord record, Calendar effectiveDate)
  {
    int certType = record.getInt(2563);
    if (certType == 1)
      notifyCompanyCert(record,effectiveDate);
    else if (certType == 3)
      notifyApiCert(record,effectiveDate);
    else if (certType == 2)
      notifySoapRpcCert(record,effectiveDate);
    else if (com.elronor.cybervan.util.DebugFlags.isEnabled(512))
      System.out.println("[debug certs] CertificateExpirationThread: invalid cert type: " + certType);

    // The timestamp is written after any branch, including the unknown-type branch, so such a row
    // is stamped without an event being logged.
    record.setValue(2572,new Date().getTime());
    record.isSaveable();
  }

  private void notifyCompanyCert(DbRecord record, Calendar effectiveDate)
  {
    // When no company matches the value in column 2561, nothing is logged, but processCertificate
    // still stamps the row.
    Company company = CompanyRegistry.findByEdiId(record.getValue(2561));

    if (company != null)
    {
      // Columns 2566 and 2567 are passed in the order the issuer-serial lookup takes them.
      CrossworksCertificate cert = SecurityHelper.getCertificateByIssuerSerial(
        record.getValue(2566),
        record.getValue(2567));

      String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_9_1"),ORMUtil.getLocale(),
        company.getDisplayName(),
        DateUtil.formatDate(effectiveDate),
        cert.toString());
      // The event is logged against the matched company with event code 2013, the same code used
      // by the other two notify methods.
      EventLogger.logEvent(company,null,EventConstants.SOURCE_SERVER,
        "CertificateExpirationThread","notifyOnCompanyCert",message,2013,
        null,null,null,true);
    }
  }

  private void notifyApiCert(DbRecord record, Calendar effectiveDate)
  {
    CrossworksCertificate cert = SecurityHelper.getCertificateByIssuerSerial(
      record.getValue(2566),
      record.getValue(2567));

    // No company lookup is done for this type, so the message has only the date and the
    // certificate text.
    String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_9_2"),ORMUtil.getLocale(),
      DateUtil.formatDate(effectiveDate),
      cert.toString());
    // logEventForAllProfiles is used because this event is tied to no single company.
    EventLogger.logEventForAllProfiles(null,EventConstants.SOURCE_SERVER,
      "CertificateExpirationThread","notifyOnApiCert",message,2013,
      null,null,null,true);
  }

  private void notifySoapRpcCert(DbRecord record, Calendar effectiveDate)
  {
    CrossworksCertificate cert = SecurityHelper.getCertificateByIssuerSerial(
      record.getValue(2566),
      record.getValue(2567));

    String message = ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_9_3"),ORMUtil.getLocale(),
      DateUtil.formatDate(effectiveDate),
      cert.toString());
    EventLogger.logEventForAllProfiles(null,EventConstants.SOURCE_SERVER,
      "CertificateExpirationThread","notifySoapRpcCert",message,2013,
      null,null,null,true);
  }

}
